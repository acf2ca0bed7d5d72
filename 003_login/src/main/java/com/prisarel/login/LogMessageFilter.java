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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class LogMessageFilter extends AbstractFilter {

  private static long siteSeed = Long.reverse(-6049971264723228681L);

  private static long lookupKey;

  // seed of the DES key used by initEncryptedStrings
  private static long keySeed;

  private static int config = Integer.reverse(0);

  private boolean disabled;

  private static String[] decryptedStrings;
  private static String[] encryptedStrings;

  private static final Object[] noArgs;

  private static int stringCount;
  private static int encryptedCount;
  private static int noArgCount;
  private static int errorArgCount;
  private static int disableOnError;
  private static int matchOnError;

  public Result filter(Logger logger, Level level, Marker marker, Message message, Throwable throwable) {
    return this.filterMessage(logger.getName(), message, noArgs);
  }

  public Result filter(Logger logger, Level level, Marker marker, String message, Object... params) {
    return this.filterText(logger.getName(), message, params);
  }

  private Result filterMessage(String loggerName, Message message, Object[] params) {
    return message != null ? this.filterText(loggerName, message.getFormattedMessage(), params) : Result.NEUTRAL;
  }

  public Result filter(Logger logger, Level level, Marker marker, Object message, Throwable throwable) {
    return message == null ? Result.NEUTRAL : this.filterText(logger.getName(), message.toString(), noArgs);
  }

  public static void installFilter() {
    ((Logger)LogManager.getRootLogger()).addFilter(new LogMessageFilter());
  }

  private Result filterText(String loggerName, String message, Object[] params) {
    return message != null && !this.disabled && FilterRegistry.getFilters()
        .stream()
        .anyMatch(
            rule -> {
              try {
                return rule.filter(loggerName, message, params == null ? noArgs : params);
              } catch (final Throwable t) {
                FilterRegistry.logError(decryptStringSite(config, siteSeed ^ lookupKey), t,
                    new Object[errorArgCount]);
                this.disabled = disableOnError != 0;
                return matchOnError != 0;
              }
            })
        ? Result.DENY
        : Result.NEUTRAL;
  }

  public Result filter(LogEvent event) {
    if (event == null) {
      return Result.NEUTRAL;
    } else {
      final Message message = event.getMessage();
      return message == null
          ? Result.NEUTRAL
          : this.filterMessage(event.getLoggerName(), message, message.getParameters());
    }
  }

  // Decrypts and caches the string at the given index; resolved by name in bindCallSite.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long derivedKey = key ^ 0x21L ^ 0x200a27c5189e9cf7L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 36, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static String decryptStringSite(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0,
            CallSiteCache.site(bindCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle bindCallSiteHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1,
            MethodHandles.lookup().findStatic(LogMessageFilter.class, "", bindCallSiteType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static Object bindCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup.findStatic(
                  LogMessageFilter.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.A("", (byte) 43, 65),
                      LogMessageFilter.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.D("", (byte) 43, 68)
              + name
              + StringDecoder7.F("", (byte) 43, 70)
              + type.toString(),
          e);
    }
  }

  private static MethodType bindCallSiteType() {
    Class<?>[] c = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, c);
  }

  private static MethodType decryptStringType() {
    Class<?>[] c = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, c);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

    final Object value;
    final LinkageError error;

    CallSiteCache(Object paramObject, LinkageError paramLinkageError) {
      this.value = paramObject;
      this.error = paramLinkageError;
    }

    static CallSiteCache keep(final int cell, Object paramObject, LinkageError paramLinkageError) {
      cells.compareAndSet(cell, null, new CallSiteCache(paramObject, paramLinkageError));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) throw this.error;
      return this.value;
    }

    static Object site(MethodHandle paramMethodHandle, Object... paramVarArgs) {
      try {
        Object object = paramMethodHandle.invokeWithArguments(paramVarArgs);
        if (!(object instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
        if (!((java.lang.invoke.CallSite) object).getTarget().type().equals(paramVarArgs[2])) {
          throw new WrongMethodTypeException();
        }
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle paramMethodHandle, Object... paramVarArgs) {
      try {
        if (paramMethodHandle.type().parameterCount() < 2
            || paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) paramVarArgs[2]).invoke(paramMethodHandle.invokeWithArguments(paramVarArgs));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(final ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
      LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(cause.getMessage());
      linkageError.initCause(cause.getCause() == null ? cause : cause.getCause());
      return linkageError;
    }

    static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  static {
    lookupKey = Long.reverse(-8935141660703064064L);
    errorArgCount = Integer.reverse(0);
    // rotation expressions below evaluate to 1
    disableOnError = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
    matchOnError = Integer.reverse(0);
    stringCount = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191) & ~0;
    encryptedCount = (2097152 >>> 181 | 2097152 << -181) & ~0;
    noArgCount = Integer.reverse(0);
    decryptedStrings = new String[stringCount];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
    noArgs = new Object[noArgCount];
  }

  private static void initEncryptedStrings() {
    try {
      keySeed = -1159787842835820491L;
      long key = keySeed ^ 0x200a27c5189e9cf7L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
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
            encryptedStrings[0] = StringDecoder7.B("", (byte) 43, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 43, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 43, 67);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 43, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable forDebug) {
      throw sneakyThrow(forDebug);
    }
  }

}
