package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings2 {

  private static final int errorSaltLong;
  private static int methodNameIndex;
  private static int textSeedIndex;
  private static int sendTitleMethod;
  private static int subtitleSeedIndex;
  private static int readOffset;
  private static int bufferSize = Integer.reverse(524288);
  private static int subtitleKeyLo;
  private static String[] decryptedCache;
  private static long desKeySeed;
  private static int emptyIndex = 0 << 2 | 0 >>> -2;
  private static int fadeOutParamIndex;
  private static long queryPrefixKey;
  private static int hexRadix;
  private static int fadeInParamIndex;
  private static int emptyArgCount;
  private static int byteMask;
  private static int zeroIndex = Integer.reverse(0);
  private static int prefixSaltLong;
  private static int decryptKeyLo;
  private static int endOfStream;
  private static String[] encryptedStrings;
  private static int digestBufferSize;
  private static int defaultBufferSize = (1 << 30) << -18 | (1 << 30) >>> 18;

  static {
    readOffset = Integer.reverse(0);
    endOfStream = (-1 >>> 153 | -1 << ~153 + 1) & ~0;
    fadeInParamIndex = Integer.reverse(0);
    digestBufferSize = 128 >>> 122 | 128 << -122;
    fadeOutParamIndex = Integer.reverse(0);
    methodNameIndex = 0 >>> -216 | 0 << ~216 + 1;
    byteMask = Integer.reverse(-16777216);
    decryptKeyLo = 262144 >>> 170 | 262144 << -170;
    hexRadix = Integer.reverse(134217728);
    emptyArgCount = 536870912 >>> 61 | 536870912 << ~61 + 1;
    textSeedIndex = 0 >>> 8 | 0 << ~8 + 1;
    queryPrefixKey = Long.reverse(2591785854027502455L);
    prefixSaltLong = Integer.reverse(-201326592);
    subtitleSeedIndex = Integer.reverse(Integer.MIN_VALUE);
    subtitleKeyLo = Integer.reverse(Integer.MIN_VALUE);
    sendTitleMethod = Integer.reverse(524288);
    decryptedCache = new String[subtitleSeedIndex];
    encryptedStrings = new String[subtitleKeyLo];
    initEncryptedStrings();
    errorSaltLong = sendTitleMethod;
  }

  @CheckReturnValue
  public static ByteArrayInputStream decodeBase64Stream(byte[] encoded) {
    return new ByteArrayInputStream(Base64.getDecoder().decode(encoded));
  }

  // Bootstrap that links a call site to the static method "a" of this class.
  private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup
          .findStatic(EncryptedStrings2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType
                  .fromMethodDescriptorString(StringDecoder7.F("", (byte) 120, 70),
                      EncryptedStrings2.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 120, 65) + name
          + StringDecoder7.E("", (byte) 120, 69) + type.toString(), e);
    }
  }

  @CheckReturnValue
  public static byte[] readAllBytes(InputStream inputStream,
      int initialBufferCapacity) throws IOException {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    byte[] bytes;
    try {
      copyStream(inputStream, outputStream, initialBufferCapacity);
      bytes = outputStream.toByteArray();
    } catch (Throwable thrown) {
      if (Collections.singletonList(outputStream).get(zeroIndex) != null) {
        outputStream.close();
      }

      throw thrown;
    }

    if (Collections.singletonList(outputStream).get(emptyIndex) != null) {
      outputStream.close();
    }

    return bytes;
  }

  public static byte[] writeBytes(Consumer<CacheBuilder> consumer) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    consumer.accept(new CacheBuilder(new DataOutputStream(outputStream)));
    return outputStream.toByteArray();
  }

  @CheckReturnValue
  public static ByteArrayInputStream toStream(String s, Charset charset) {
    return decodeBase64Stream(s.getBytes(charset));
  }

  @CheckReturnValue
  public static ByteArrayInputStream toStream(String s) {
    return toStream(s, StandardCharsets.UTF_8);
  }

  // Fills the table of encrypted strings that decryption reads from.
  private static void initEncryptedStrings() {
    try {
      desKeySeed = -1240586833671491648L;
      long key = (desKeySeed ^ 0x13b08189c30e741L);
      Cipher cipher = Cipher
          .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory
          .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] input = new byte[8];
      input[0] = (byte) (int) (key >>> 56);

      for (int i = 1; i < 8; i++) {
        input[i] = (byte) (int) (key << (i * 8) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(input)),
          new IvParameterSpec(new byte[8]));
      int id = 1;

      for (int i = 0; i < id; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 77, 67);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nullable
  @CheckReturnValue
  public static InputStream openResource(String plainPath) {
    ClassLoader loader = EncryptedStrings2.class.getClassLoader();
    if (!(loader instanceof MemClassLoader)) {
      throw new IllegalArgumentException(linkCallSite(textSeedIndex, queryPrefixKey)
          + loader.getClass().getCanonicalName());
    } else {
      MemClassLoader memLoader = (MemClassLoader) loader;
      InputStream stream = memLoader.getInJarResourceAsStream(plainPath);
      if (stream == null) {
        stream = memLoader.getInJarResourceAsStream((char) prefixSaltLong + plainPath);
      }

      return stream;
    }
  }

  public static void copyStream(InputStream inputStream,
      OutputStream outputStream) throws IOException {
    copyStream(inputStream, outputStream, defaultBufferSize);
  }

  @CheckReturnValue
  public static byte[] readAllBytes(InputStream inputStream)
      throws IOException {
    return readAllBytes(inputStream, bufferSize);
  }

  public static void copyStream(InputStream inputStream,
      OutputStream outputStream, int bufferSize) throws IOException {
    byte[] buffer = new byte[bufferSize];

    int read;
    while ((read = inputStream.read(buffer, readOffset,
        buffer.length)) != endOfStream) {
      outputStream.write(buffer, fadeInParamIndex, read);
    }

    outputStream.flush();
  }

  public static String digestToHex(InputStream inputStream,
      MessageDigest messageDigest) {
    try {
      byte[] buffer = new byte[digestBufferSize];

      int read;
      while ((read = inputStream.read(buffer)) > 0) {
        messageDigest.update(buffer, fadeOutParamIndex, read);
      }

      byte[] hash = messageDigest.digest();
      StringBuilder hex = new StringBuilder();
      byte[] bytes = hash;
      int length = bytes.length;

      for (int index = methodNameIndex; index < length; index++) {
        hex.append(Integer
            .toString((bytes[index] & byteMask) + decryptKeyLo, hexRadix)
            .substring(emptyArgCount));
      }

      return hex.toString();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Looked up by name from createCallSite; decrypts and caches one table entry.
  private static String a(int index, long mask)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = (mask ^ 4L ^ 0x13b08189c30e741L);
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory skf;

      try {
        cipher = Cipher
            .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory
            .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 15, 70));
      }

      byte[] input = new byte[8];
      input[0] = (byte) (int) (key >>> 56);

      for (int i = 1; i < 8; i++) {
        input[i] = (byte) (int) (key << (i * 8) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(input)),
          new IvParameterSpec(new byte[8]));
      decryptedCache[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }

    return decryptedCache[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t)
      throws T {
    throw (T) t;
  }

  private static String linkCallSite(int index, long key) {
    CallSiteLinkage stub = CallSiteLinkage.cells.get(0);
    if (stub == null) {
      try {
        stub = CallSiteLinkage
            .keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles
                .lookup(), "", decryptType()), (LinkageError) null);
      } catch (LinkageError error) {
        stub = CallSiteLinkage.keep(0, (Object) null, error);
      }
    }
    try {
      return (java.lang.String) ((CallSite) stub.get()).getTarget()
          .invokeExact(index, key);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage stub = CallSiteLinkage.cells.get(1);
    if (stub == null) {
      try {
        stub = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
            EncryptedStrings2.class, "",
            bootstrapType()), (LinkageError) null);
      } catch (ReflectiveOperationException error) {
        stub = CallSiteLinkage.keep(1, (Object) null,
            CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        stub = CallSiteLinkage.keep(1, (Object) null, error);
      }
    }
    return (java.lang.invoke.MethodHandle) stub.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] p = new Class<?>[]{MethodHandles.Lookup.class, String.class,
        MethodType.class};
    return MethodType.methodType(Object.class, p);
  }

  private static MethodType decryptType() {
    Class<?>[] p = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, p);
  }

  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        } else if (!((java.lang.invoke.CallSite) result).getTarget()
            .type()
            .equals(args[2])) {
          throw new WrongMethodTypeException();
        } else {
          return result;
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 ||
            bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        } else {
          Object constant = bootstrap.invokeWithArguments(args);
          return MethodHandles.identity((Class) args[2]).invoke(constant);
        }
      } catch (Error r) {
        throw r;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      } else {
        LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
          linkageError = new IllegalAccessError(e.getMessage());
        }

        if (e instanceof NoSuchMethodException) {
          linkageError = new NoSuchMethodError(e.getMessage());
        }

        if (e instanceof NoSuchFieldException) {
          linkageError = new NoSuchFieldError(e.getMessage());
        }

        linkageError.initCause(e.getCause() == null ? e : e.getCause());
        return linkageError;
      }
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
