package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceDecryptor {

  private static long keyBase = Long.reverse(-3597671245311793627L);
  private static long xorMask = Long.reverse(-2882303761517117440L);
  private static int streamCloseIndex = Integer.reverse(0);
  private static int readerCloseIndex = Integer.reverse(0);
  private static int hashCheck = Integer.reverse(0);
  private static int stringCacheSize = (1 >>> 160 | 1 << -160) & ~0;
  private static int stringTableSize = 1 >>> 192 | 1 << ~192 + 1;
  private static long encryptedKeyBlob;
  private static String[] decryptedStrings;
  private static String[] encryptedStrings;

  static {
    decryptedStrings = new String[stringCacheSize];
    encryptedStrings = new String[stringTableSize];
    initStrings();
  }


  public static @Nullable ConfigEntry loadConfig() {
    try {
      InputStream inputStream = ResourceDecryptor.class.getClassLoader().getParent()
          .getResourceAsStream(callSite(hashCheck, keyBase ^ xorMask));
      try {
        if (inputStream == null) {
          return null;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        try {
          return ConfigEntry.parse(bufferedReader.readLine());
        } finally {
          if (Collections.singletonList(bufferedReader).get(readerCloseIndex) != null) {
            bufferedReader.close();
          }
        }
      } finally {
        if (Collections.singletonList(inputStream).get(streamCloseIndex) != null) {
          inputStream.close();
        }
      }

    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  // Looked up by name from bootstrap(); decrypts and caches the string at the given index.
  private static String a(int fakeParam1, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long adjustedKey = key ^ 0x1bL ^ 0x949be5e74c424eadL;

    if (decryptedStrings[fakeParam1] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;

      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 12, 66));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (adjustedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (adjustedKey << i * 8 >>> 56);
      }

      byte[] iv = new byte[8];
      java.security.Key key2 = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
      IvParameterSpec ivSpec = new IvParameterSpec(iv);
      cipher.init(2, key2, ivSpec);

      byte[] decoded = Base64.getDecoder().decode(encryptedStrings[fakeParam1]);
      decryptedStrings[fakeParam1] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
    }
    return decryptedStrings[fakeParam1];
  }

  private static void initStrings() {
    try {
      encryptedKeyBlob = -6600674850392422285L;
      long adjustedKey2 = encryptedKeyBlob ^ 0x949be5e74c424eadL;

      Cipher cipher2 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] keyBytes2 = new byte[8];
      keyBytes2[0] = (byte) (adjustedKey2 >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes2[i] = (byte) (adjustedKey2 << i * 8 >>> 56);
      }

      byte[] iv2 = new byte[8];
      java.security.Key key2 = secretKeyFactory2.generateSecret(new DESKeySpec(keyBytes2));
      IvParameterSpec ivSpec2 = new IvParameterSpec(iv2);
      cipher2.init(2, key2, ivSpec2);

      int loopLimit = 1;

      for (int i = 0; i < loopLimit; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
            break;
          case 3:
          default:

            break;
        }
      }
      return;
    } catch (Throwable e) {

      throw rethrow(e);
    }
  }

  // Bootstrap that binds a call site to the string decryption method a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup2, String string, MethodType methodType) {
    try {
      return new MutableCallSite(
          lookup2.findStatic(
              ResourceDecryptor.class,
              new String(
                  new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.A("", (byte) 117, 65),
                  ResourceDecryptor.class.getClassLoader()))
              .asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + string
          + StringDecoder7.A("", (byte) 117, 65)
          + methodType.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String callSite(int fakeParam1, long key) {
    CallSiteLinkage wrapper = CallSiteLinkage.cells.get(0);
    if (wrapper == null) {
      try {
        wrapper = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError err) {
        wrapper = CallSiteLinkage.keep(0, null, err);
      }
    }
    try {
      return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(fakeParam1, key);
    } catch (Throwable e2) {
      throw CallSiteLinkage.pass(e2);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage wrapper = CallSiteLinkage.cells.get(1);
    if (wrapper == null) {
      try {
        wrapper = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ResourceDecryptor.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        wrapper = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError err) {
        wrapper = CallSiteLinkage.keep(1, null, err);
      }
    }
    return (MethodHandle) wrapper.get();
  }

  private static MethodType bootstrapType() {
    final Class<?>[] bootstrapParams = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, bootstrapParams);
  }

  private static MethodType decryptType() {
    final Class<?>[] decryptParams = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, decryptParams);
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
      cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
      return cells.get(idx);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (java.lang.Error e2) {
        throw e2;
      } catch (Throwable e3) {
        throw new BootstrapMethodError(e3);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (java.lang.Error e2) {
        throw e2;
      } catch (Throwable e3) {
        throw new BootstrapMethodError(e3);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(cause.getMessage());
      }
      linkageError.initCause(cause.getCause() == null ? cause : cause.getCause());
      return linkageError;
    }

    static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
      throw (T) cause;
    }
  }
}
