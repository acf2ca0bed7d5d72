package com.prisarel.login;

import java.io.File;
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

public abstract class FileScanner extends BaseTask {

  private final String folderName;

  public FileScanner(PluginContext context, RequestOptions options, String folderName, boolean enabled) {
    super(context, options, enabled);
    this.folderName = folderName;
  }

  @Override
  protected void scan(CommandSender2 sender) {
    File dir = new File(baseDirectory(), folderName);
    if (!dir.isDirectory()) {
      return;
    }
    File[] files = dir.listFiles();
    if (files == null) {
      if (sender != null) {
        sender.sendMessage(decryptSite0(keyA & keyB, listingKey));
      }
      return;
    }
    total = files.length;
    for (File file : files) {
      try {
        scanFile(file);
      } catch (Exception e) {
        ErrorLogger.error(decryptSite1(prefixIndex, prefixKeyA ^ prefixKeyB) + source.getName()
            + decryptSite2(middleIndex, middleKey) + file.getName()
            + decryptSite3(suffixIndex, suffixKeyA ^ suffixKeyB), e);
      } finally {
        ++processed;
      }
    }
    finish(sender);
  }

  protected abstract void scanFile(File file);

  private final static long key = 0xf98c264a993935dfL;

  private static int keyA = Integer.reverse(0);
  private static int keyB = Integer.reverse(-1);

  private static long listingKey = Long.reverse(-8763127021077163429L);
  private static int prefixIndex = 16777216 >>> 152 | 16777216 << -152;
  private static long prefixKeyA = Long.reverse(748475391929324123L);
  private static long prefixKeyB = Long.reverse(-8358680908399640576L);
  private static int middleIndex = Integer.reverse(1073741824);
  private static long middleKey = Long.reverse(-8763127021077163429L);
  private static int suffixIndex = Integer.reverse(-1073741824);
  private static long suffixKeyA = Long.reverse(748475391929324123L);
  private static long suffixKeyB = Long.reverse(-8358680908399640576L);

  private static int cacheSize = (67108864 >>> 24 | 67108864 << -24) & ~0;
  private static int stringCount = Integer.reverse(536870912);

  private static String[] decryptedCache = new String[cacheSize];
  private static String[] encryptedStrings = new String[stringCount];

  private static long seedKey;

  static {
    loadStrings();
  }

  private static void loadStrings() {
    try {
      seedKey = -2717490529469675952L;
      long workingKey = seedKey ^ key;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (workingKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (workingKey << i * 8 >>> 56);
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int k = 0; k < count; k++) {
        switch (k) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 112, 70);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 112, 70);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 112, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 112, 69);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 112, 65);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 112, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 112, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 112, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method
  private static String a(int decryptionKey, long encryptedKey)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException {
    long key = encryptedKey ^ 0x31L ^ FileScanner.key;
    if (decryptedCache[decryptionKey] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory =
            SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68));
      }
      byte[] decryptedKey = new byte[8];
      decryptedKey[0] = (byte) (key >>> 56);
      for (int currentIndex = 1; currentIndex < 8; currentIndex++) {
        decryptedKey[currentIndex] = (byte) (key << currentIndex * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(decryptedKey)),
          new IvParameterSpec(new byte[8]));
      byte[] encBytes = Base64.getDecoder().decode(encryptedStrings[decryptionKey]);
      decryptedCache[decryptionKey] = new String(cipher.doFinal(encBytes), StandardCharsets.UTF_8);
    }
    return decryptedCache[decryptionKey];
  }

  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callerName, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(FileScanner.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
              .fromMethodDescriptorString(StringDecoder7.A("", (byte) 84, 65),
                  FileScanner.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.F("", (byte) 84, 70)
              + callerName + StringDecoder7.B("", (byte) 84, 66) + type.toString(), e);
    }
  }

  private static String decryptSite0(int decryptionKey, long encryptedKey) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", decryptType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptionKey, encryptedKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(FileScanner.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes =
        {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameterTypes);
  }

  private static MethodType decryptType() {
    Class<?>[] parameterTypes = {int.class, long.class};
    return MethodType.methodType(String.class, parameterTypes);
  }

  private static String decryptSite1(int decryptionKey, long encryptedKey) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", decryptType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptionKey, encryptedKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String decryptSite2(int decryptionKey, long encryptedKey) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", decryptType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptionKey, encryptedKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String decryptSite3(int decryptionKey, long encryptedKey) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "", decryptType()), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(decryptionKey, encryptedKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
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

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }

  }

}
