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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.SneakyThrows;

public class StringCipherHolder {

  private static int encryptedCount = Integer.reverse(0x80000000);
  private static int cacheSize = Integer.reverse(0x80000000);
  private static String[] encryptedStrings = new String[encryptedCount];
  private static String[] decryptedCache = new String[cacheSize];
  @Getter private final String token;

  @Getter private final int attempts;
  @Getter private final Object payload;

  private static int zeroKey = Integer.reverse(0x00000000);
  private static long keyPart = Long.reverse(-2414898691161728641L);
  private static long keyMask = Long.reverse(3602879701896396800L);

  private static long desKeySeed;

  @SneakyThrows
  private static void initDesKey() {
    desKeySeed = -100208360339456389L;
    long desKeySeedMixed = desKeySeed;
    desKeySeedMixed ^= 0x41366f3bf670ab77L;
    Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    byte[] desKeyBytes = new byte[8];
    desKeyBytes[0] = (byte) (desKeySeedMixed >>> 56);
    for (int i = 1; i < 8; ++i) {
      desKeyBytes[i] = (byte) (desKeySeedMixed << i * 8 >>> 56);
    }
    desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));

    for (byte i = 0; i < encryptedCount; ++i) {
      switch (i) {
        case 0: {
          encryptedStrings[0] = StringDecoder7.F("", (byte) 41, 70);
          break;
        }
        case 1: {
          encryptedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
          break;
        }
        case 2: {
          encryptedStrings[0] = StringDecoder7.D("", (byte) 41, 68);
          break;
        }
        case 4: {
          encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
          break;
        }
        default:
          break;
      }
    }
  }

  // Looked up by the name "a" from bootstrapSite; decrypts and caches the entry at index.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    String string = null;
    long keyFinal = key;
    keyFinal ^= 0x4cL;
    keyFinal ^= 0x41366f3bf670ab77L;
    if (decryptedCache[index] == null) {
      Cipher desCipher;
      SecretKeyFactory keyFactory;
      try {
        desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 113, 68));
      }
      byte[] desKeyBytes = new byte[8];
      desKeyBytes[0] = (byte) (keyFinal >>> 56);
      for (int i = 1; i < 8; ++i) {
        desKeyBytes[i] = (byte) (keyFinal << i * 8 >>> 56);
      }
      desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
      decryptedCache[index] = string = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    } else {
      string = decryptedCache[index];
    }
    return string;
  }

  public static final AttributeKey<StringCipherHolder> KEY;

  public StringCipherHolder(int attempts, String token, Object payload) {
    this.attempts = attempts;
    this.token = token;
    this.payload = payload;
  }

  private static Object bootstrapSite(MethodHandles.Lookup lookup, String dynamicMethodName,
      MethodType dynamicMethodType) {
    try {
      return (Object)new MutableCallSite(lookup
          .findStatic(StringCipherHolder.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.C("", (byte) 46, 67),
                  StringCipherHolder.class.getClassLoader()))
          .asType(dynamicMethodType));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.F("", (byte) 46, 70) + dynamicMethodName + StringDecoder7.D(
              "", (byte) 46, 68) + dynamicMethodType.toString(), e);
    }
  }

  // Links the decrypting call site on first use and invokes it.
  private static String callSite(int index, long key) {
    int offset = 0;
    CallSiteCache cached = CallSiteCache.cells.get(offset);
    if (cached == null) {
      try {
        MethodHandle handle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        MethodType type = callSiteType();
        Object linked = CallSiteCache.site(handle, lookup, "", type);
        cached = CallSiteCache.keep(offset, linked, null);
      } catch (LinkageError firstFailure) {
        cached = CallSiteCache.keep(offset, null, firstFailure);
      }
    }
    try {
      Object raw = cached.get();
      MethodHandle invoker = ((CallSite) raw).getTarget();
      return (String)invoker.invokeExact(index, key);
    } catch (Throwable callFailure) {
      throw CallSiteCache.pass(callFailure);
    }
  }

  private static MethodHandle bootstrapHandle() {
    int offset = 1;
    MethodType desc = bootstrapType();
    CallSiteCache cached = CallSiteCache.cells.get(offset);
    if (cached == null) {
      try {
        MethodHandle resolved = MethodHandles.lookup().findStatic(StringCipherHolder.class, "", desc);
        cached = CallSiteCache.keep(offset, resolved, null);
      } catch (ReflectiveOperationException failure) {
        ReflectiveOperationException translated = failure;
        cached = CallSiteCache.keep(offset, null, CallSiteCache.failure(translated));
      } catch (LinkageError failure2) {
        cached = CallSiteCache.keep(offset, null, failure2);
      }
    }
    Object raw = cached.get();
    return (MethodHandle)raw;
  }

  private static MethodType bootstrapType() {
    Class[] ptypes = new Class[3];
    ptypes[0] = MethodHandles.Lookup.class;
    ptypes[1] = String.class;
    ptypes[2] = MethodType.class;
    return MethodType.methodType(Object.class, ptypes);
  }

  private static MethodType callSiteType() {
    Class[] ptypes = new Class[2];
    ptypes[0] = Integer.TYPE;
    ptypes[1] = Long.TYPE;
    return MethodType.methodType(String.class, ptypes);
  }

  private static final class CallSiteCache {

    private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
    private final Object value;
    private final LinkageError error;

    private CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    private static CallSiteCache keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }

    private Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    private static Object site(MethodHandle bootstrap, Object ... arguments) {
      int offset = 2;
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)result).getTarget().type().equals(arguments[offset])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    private static Object constant(MethodHandle bootstrap, Object ... arguments) {
      int offset = 2;
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Object value = bootstrap.invokeWithArguments(arguments);
        return MethodHandles.identity((Class)arguments[offset]).invoke(value);
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    private static LinkageError failure(ReflectiveOperationException source) {
      if (source.getCause() instanceof LinkageError) {
        return (LinkageError)source.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(source.getMessage());
      if (source instanceof IllegalAccessException) {
        error = new IllegalAccessError(source.getMessage());
      }
      if (source instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(source.getMessage());
      }
      if (source instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(source.getMessage());
      }
      error.initCause(source.getCause() == null ? source : source.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  static {
    initDesKey();
    KEY = AttributeKeys.attributeKey(callSite(zeroKey, keyPart ^ keyMask));
  }
}
