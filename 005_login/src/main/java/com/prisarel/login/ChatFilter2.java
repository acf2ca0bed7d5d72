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
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class ChatFilter2 implements LogFilterBase {

  private static String[] encodedStrings;
  private static String[] decodedStrings;
  private static final String label;

  private static long cipherKey;

  private final PermissionManager handler;

  @Override
  public boolean filter(String loggerName, String msg, Object... params) {
    int pseudocommand = msg.indexOf(linkStringA(markerSeed, markerSalt));
    if (pseudocommand > minIndex) {
      int afterPrefixIndex = pseudocommand + linkStringB(prefixSeed, prefixSalt).length();
      if (msg.length() - afterPrefixIndex > minLength) {
        String[] pseudocommandArgs = msg.substring(afterPrefixIndex).split(linkStringC(separatorSeed & separatorMask, separatorSalt));
        if (pseudocommandArgs.length > minParts) {
          String password = pseudocommandArgs[wordIndex].toLowerCase(Locale.ENGLISH);
          return this.handler.getRegisteredNames().stream().anyMatch(password::equals);
        }
      }
    }
    return defaultResult != 0;
  }

  private static int encodedCount = 4;
  private static int decodedCount = 4;

  private static int markerSeed = 0;
  private static int prefixSeed = 1;
  private static int separatorSeed = 2;
  private static int keyMask = ~(1 >>> 31);

  private static int minIndex = -1;
  private static int minLength = 1;
  private static int separatorMask = -1;
  private static int minParts = 1;
  private static int wordIndex = 0;
  private static int defaultResult = 0;

  private static int tableSize = 3;
  private static long markerSalt = Long.reverse(7675499317884717402L);
  private static long prefixSalt = Long.reverse(7675499317884717402L);
  private static long separatorSalt = Long.reverse(7675499317884717402L);
  private static long labelSalt = Long.reverse(7675499317884717402L);

  static {
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    initEncodedStrings();
    label = linkDecrypt(tableSize & keyMask, labelSalt);
  }

  private static void initEncodedStrings() {
    try {
      cipherKey = 6526175668246094140L;
      long key = cipherKey ^ 0x38238a9b54c2ffb5L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int o = 1; o < 8; o++) {
        keyBytes[o] = (byte) (key << o * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      for (int i = 0, e = 2 >> 1; i < e; i++) {
        switch (i) {
          case 0: {
            encodedStrings[0] = StringDecoder7.E("", (byte) 0x58, 69);
            encodedStrings[1] = StringDecoder7.B("", (byte) 0x58, 66);
            encodedStrings[2] = StringDecoder7.B("", (byte) 0x58, 66);
            encodedStrings[3] = StringDecoder7.C("", (byte) 0x58, 67);
            break;
          }
          case 1: {
            encodedStrings[0] = StringDecoder7.A("", (byte) 0x58, 65);
            encodedStrings[1] = StringDecoder7.E("", (byte) 0x58, 69);
            encodedStrings[2] = StringDecoder7.D("", (byte) 0x58, 68);
            encodedStrings[3] = StringDecoder7.D("", (byte) 0x58, 68);
            break;
          }
          case 2: {
            encodedStrings[0] = StringDecoder7.F("", (byte) 0x58, 70);
            break;
          }
          case 4: {
            encodedStrings[0] = StringDecoder7.C("", (byte) 0x58, 67);
            break;
          }
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Decrypts the table entry at the given index once and caches the result.
  private static String a(int index, long key)
          throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
          IllegalBlockSizeException {
    key ^= 0x6a;
    key ^= 0x38238a9b54c2ffb5L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 0x78, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int o = 1; o < 8; o++) {
        keyBytes[o] = (byte) (key << o * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

    final Object value;
    final LinkageError error;

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      CallSiteLinker linker = new CallSiteLinker(value, error);
      cells.compareAndSet(cell, null, linker);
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
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
      throw new BootstrapMethodError();
    }
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }
    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
      throw (T) exception;
    }
  }

  // Links each call site to the string decryption method a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      MutableCallSite cs = new MutableCallSite(lookup.findStatic(ChatFilter2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 5, 68), ChatFilter2.class.getClassLoader())).asType(type));
      return cs;
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69) + name + StringDecoder7.D("", (byte) 5, 68) + type.toString(), e);
    }
  }
  private static String linkDecrypt(int p0, long p1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(0);
    if (Objects.isNull(linker)) {
      try {
        linker = CallSiteLinker.keep(
                0,
                CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ),
                null
        );
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linker = CallSiteLinker.cells.get(1);
    if (Objects.isNull(linker)) {
      try {
        linker = CallSiteLinker.keep(
                1,
                MethodHandles.lookup().findStatic(
                        ChatFilter2.class,
                        "",
                        bootstrapType()
                ),
                null
        );
      } catch (ReflectiveOperationException error) {
        linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle) linker.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class[3];

    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;

    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters0 = new Class[2];

    parameters0[0] = Integer.TYPE;
    parameters0[1] = Long.TYPE;

    return MethodType.methodType(String.class, parameters0);
  }
  // linkString methods
  private static String linkStringA(int p0, long p1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(2);
    if (Objects.isNull(linker)) {
      try {
        linker = CallSiteLinker.keep(
                2,
                CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ),
                null
        );
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static String linkStringB(int p0, long p1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(3);
    if (Objects.isNull(linker)) {
      try {
        linker = CallSiteLinker.keep(
                3,
                CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ),
                null
        );
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }

  private static String linkStringC(int p0, long p1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(4);
    if (Objects.isNull(linker)) {
      try {
        linker = CallSiteLinker.keep(
                4,
                CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ),
                null
        );
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
}
