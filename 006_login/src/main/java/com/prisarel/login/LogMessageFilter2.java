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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LogMessageFilter2 implements Filter {
  private static long stringKey;
  private static int passFlag;
  private static int blockFlag;
  private static String[] encrypted;
  private static int acceptFlag = 1;
  private static long failureKeyMask;
  private static int disableOnError;
  private static int cacheSize;
  private static int errorResult;
  private static long failureKeyPart;
  private final Filter delegate;
  private boolean failed;
  private static int encryptedCount;
  private static int replacementIndex;
  private static int emptyParameterCount;
  private static final Object[] emptyParameters;
  private static int failureIndex;
  private static String[] decrypted;
  private static int replacedResult;
  private static int rejectFlag = 0;
  private static long replacementKey;

  static {
    passFlag = 1;
    blockFlag = 0;
    replacementIndex = 0;
    replacementKey = Long.reverse(7426403898170221212L);
    replacedResult = 0;
    failureIndex = 1;
    failureKeyPart = Long.reverse(-5399847840580951396L);
    failureKeyMask = Long.reverse(-3314649325744685056L);
    disableOnError = 1;
    errorResult = 0;
    cacheSize = 2;
    encryptedCount = 2;
    emptyParameterCount = 0;
    decrypted = new String[cacheSize];
    encrypted = new String[encryptedCount];
    init();
    emptyParameters = new Object[emptyParameterCount];
  }

  // Decrypts the string at the given index once and caches the result
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x4bL ^ 0x387e713678ea61c3L;
    if (decrypted[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 107, 68));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    }

    return decrypted[index];
  }

  @Override
  public boolean isLoggable(LogRecord record) {
    if (record != null && record.getMessage() != null && !failed) {
      Object[] parameters = record.getParameters();
      if (ErrorLogger.filters().stream()
          .noneMatch(
              f -> {
                try {
                  return f.filter(
                      record.getLoggerName(),
                      record.getMessage(),
                      parameters == null ? emptyParameters : parameters);
                } catch (Throwable e) {
                  ErrorLogger.log(failureMessage(failureIndex, failureKeyPart ^ failureKeyMask), e);
                  failed = disableOnError != 0;
                  return errorResult != 0;
                }
              })) {
        return delegate == null || delegate.isLoggable(record)
            ? (passFlag & 1) != 0
            : (blockFlag & 1) != 0;
      } else {
        record.setMessage(replacementMessage(replacementIndex, replacementKey));
        return replacedResult != 0;
      }
    } else {
      return delegate == null || delegate.isLoggable(record)
          ? (acceptFlag & 1) != 0
          : (rejectFlag & 1) != 0;
    }
  }

  private static void init() {
    try {
      stringKey = 4126634977763258541L;
      long key = stringKey ^ 0x387e713678ea61c3L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encrypted[0] = StringDecoder7.C("", (byte) 123, 67);
            encrypted[1] = StringDecoder7.B("", (byte) 123, 66);
            break;
          case 1:
            encrypted[0] = StringDecoder7.B("", (byte) 123, 66);
            encrypted[1] = StringDecoder7.E("", (byte) 123, 69);
            break;
          case 2:
            encrypted[0] = StringDecoder7.C("", (byte) 123, 67);
            break;
          case 4:
            encrypted[0] = StringDecoder7.D("", (byte) 123, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Bootstrap that links the string call sites to the decryption method
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(LogMessageFilter2.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 122, 69),
              LogMessageFilter2.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70) + name
          + StringDecoder7.F("", (byte) 122, 70) + type.toString(), e);
    }
  }

  public LogMessageFilter2(Filter delegate) {
    this.delegate = delegate;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String failureMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
            MethodHandles.lookup()
                .findStatic(LogMessageFilter2.class, "", bootstrapType()), null);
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

  private static MethodType stringSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String replacementMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

  // Lazily resolved call site or handle, or the linkage error it failed with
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
