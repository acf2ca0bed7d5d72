package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SignatureVerifier {

  @SuppressWarnings("all")
  private static int hashKeyIndex = (0 >>> 78 | 0 << -78) & ~0,
      suffixOffset = Integer.reverse(0), cacheSize = Integer.reverse(-2147483648),
      stringTableSize = (128 >>> 135 | 128 << -135) & ~0,
      bytesOffset = Integer.reverse(0),
      messageOffset = Integer.reverse(167772160), signatureOffset = Integer.reverse(0),
      prefixCharCode = Integer.reverse(-570425344);
  @SuppressWarnings("all")
  private static long keyMask = Long.reverse(5764607523034234880L),
      keySeed = Long.reverse(-2174974567569637953L);

  @SuppressWarnings("all")
  private static int prefixDestOffset = Integer.reverse(0),
      prefixSourceOffset = Integer.reverse(0);

  @SuppressWarnings("all")
  private static long cipherKeySeed;

  @SuppressWarnings("all")
  private static String[] decryptedCache = new String[cacheSize],
      encryptedStrings = new String[stringTableSize]; static { initStringTable(); }

  private static void initStringTable() {
    try {
      cipherKeySeed = -162972903882683513L;
      long keyValue = cipherKeySeed ^ 0x7c0ae134c702587dL;
      Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyValue >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
      }
      desCipher.init(2, desKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int entryCount = 1;
      for (int index = 0; index < entryCount; index++) {
        switch (index) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 76, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 76, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    try {
      return new MutableCallSite(
          lookup.findStatic(
              SignatureVerifier.class,
              new String(new byte[] {
                  97
              }, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.E("", (byte) 55, 69),
                  SignatureVerifier.class.getClassLoader()))
              .asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.E("", (byte) 55, 69) + name
              + StringDecoder7.C("", (byte) 55, 67) + methodType.toString(), e);
    }
  }

  @Generated
  public String getPrefix() {
    return this.prefix;
  }

  private final String prefix;

  @Generated
  public SignatureVerifier(String prefix, String suffix) {
    this.prefix = prefix;
    this.suffix = suffix;
  }

  public boolean verifySignature(JSONObject sessionData, String name, byte[] signatureBytes) {
    String expectedMac = sessionData.getString(invokeDecryptString(hashKeyIndex, keySeed ^ keyMask));
    byte[] nameBytes = (((char) (prefixCharCode)) + name.substring(messageOffset))
        .getBytes(StandardCharsets.UTF_8);
    byte[] prefixBytes = this.prefix.getBytes(StandardCharsets.UTF_8);
    byte[] suffixBytes = this.suffix.getBytes(StandardCharsets.UTF_8);

    byte[] message = new byte[
        prefixBytes.length + signatureBytes.length + nameBytes.length + suffixBytes.length];
    System.arraycopy(prefixBytes, prefixSourceOffset, message, prefixDestOffset,
        prefixBytes.length);
    System.arraycopy(signatureBytes, signatureOffset, message, prefixBytes.length, signatureBytes.length);

    System.arraycopy(nameBytes, bytesOffset, message, prefixBytes.length + signatureBytes.length, nameBytes.length);

    System.arraycopy(suffixBytes, suffixOffset, message, prefixBytes.length + signatureBytes.length + nameBytes.length,
        suffixBytes.length);
    String calculatedMac = HashEncoder.INSTANCE.encode(message);
    return expectedMac != null && MessageDigest.isEqual(
        calculatedMac.getBytes(StandardCharsets.UTF_8),
        expectedMac.getBytes(StandardCharsets.UTF_8));
  }

  // Resolved by name ("a") from the bootstrap method, so the name must stay.
  @SuppressWarnings("all")
  private static String a(int idx, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long realKey = keySeed ^ 0xaL ^ 0x7c0ae134c702587dL;
    if (decryptedCache[idx] == null) {
      Cipher desCipher;
      SecretKeyFactory desKeyFactory;
      try {
        desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 45, 65));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (realKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (realKey << i * 8 >>> 56);
      }
      desCipher.init(2,
          desKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));

      decryptedCache[idx] = new String(
          desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
    }
    return decryptedCache[idx];
  }

  @Generated
  public String getSuffix() {
    return this.suffix;
  }

  private final String suffix;

  @SuppressWarnings({"rawtypes", "unchecked"})
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String invokeDecryptString(int p0, long p1) {

    CallSiteLinkage cell = CallSiteLinkage.cells.get(0);

    if (cell == null) {
      try {
        cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), decryptStringType()), null);
      } catch (LinkageError error) {
        cell = CallSiteLinkage.keep(0, null, error);
      }
    }

    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {

    CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
    if (cell == null) {
      try {
        cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SignatureVerifier.class, new String(new byte[] {}, StandardCharsets.UTF_8), bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        cell = CallSiteLinkage.keep(1, null, error);
      }
    }

    return (MethodHandle) cell.get();
  }

  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int pos, Object value, LinkageError error) {
      cells.compareAndSet(pos, null, new CallSiteLinkage(value, error));
      return cells.get(pos);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      Object site;
      try {
        Object yield = bootstrap.invokeWithArguments(args);
        if (!(yield instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) yield).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        site = yield;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
      return site;
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() >= 2) {
          if (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
          }
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
      throw new BootstrapMethodError();
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      LinkageError error;
      if (thrown.getCause() instanceof LinkageError) {
        error = (LinkageError) thrown.getCause();
      } else {
        error = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
        if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
        if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      }

      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  private static MethodType bootstrapType() {
    Class<?> cl[] = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, cl);
  }

  private static MethodType decryptStringType() {
    Class<?> cl[] = new Class[] {int.class, long.class};
    return MethodType.methodType(String.class, cl);
  }
}
