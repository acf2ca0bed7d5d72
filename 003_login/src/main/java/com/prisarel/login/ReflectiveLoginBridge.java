package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectiveLoginBridge {

  private static final String fileNameA;
  private static final String fileNameB;
  public static final String className;

  private static long keySeed;
  private static String[] plainTexts;
  private static String[] cipherTexts;

  private final Constructor<?> constructor;
  private final Method method;
  private final LibraryLoaderFactory loaderContext;

  public static final PluginDescriptor2[] handlers;

  static {
    plainTexts = new String[8];
    cipherTexts = new String[8];
    loadCipherTexts();
    fileNameA = textForFileNameA(5, 0x9B096D7759EA33C4L);
    className = textForClassName(6, 0x9B096D7759EA33C4L);
    fileNameB = textForFileNameB(7, 0x9B096D7759EA33EBL ^ 0x2FL);
    handlers = new PluginDescriptor2[] {
        PluginDescriptors.authMode2,
        PluginDescriptors.bootstrap,
        PluginDescriptors.encodedStrings
    };
  }

  public ReflectiveLoginBridge(LibraryLoaderFactory loaderContext) {
    try {
      this.loaderContext = loaderContext;
      loaderContext.loadLibraries(handlers);
      Class<?> bridgedClass = loaderContext.createClassLoader(handlers).loadClass(textForBridgedClass(0, 0x9B096D7759EA33C4L));
      this.constructor = bridgedClass.getDeclaredConstructor(File.class, File.class, Map.class);
      this.constructor.setAccessible(true);
      this.method = bridgedClass.getDeclaredMethod(textForEntryMethod(1, 0x9B096D7759EA33EBL ^ 0x2FL));
      this.method.setAccessible(true);
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }
  }

  // Bootstrap for the text call sites: binds each of them to the static a(int, long) of this class.
  private static Object inv(MethodHandles.Lookup lookup, String args, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(ReflectiveLoginBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
          StringDecoder7.E("", (byte) 117, 69), ReflectiveLoginBridge.class.getClassLoader())).asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67) + args
          + StringDecoder7.F("", (byte) 117, 70) + type.toString(), ex);
    }
  }

  /**
   * Builds the value map from the descriptor's dependencies, instantiates the loaded class with the two files
   * and that map, and invokes its entry method.
   */
  public void process(File file01, File file02, PluginDescriptor2 descriptor) throws IllegalAccessException, InstantiationException, InvocationTargetException {
    Map<String, Object> descriptorValues = new HashMap<>();
    for (TextPair pair : descriptor.getDependencies()) {
      String second = pair.getSecond();
      String key01 = pair.getFirst() + textForKeySuffix(2, 0x9B096D7759EA33C4L);
      String key00 = textForValueFormat(3, 0x9B096D7759EA33EBL ^ 0x2FL);
      String value = String.format(key00, new Object[]{this.loaderContext.getBasePath(), second});
      if (!second.isEmpty()) {
        value = value + textForValueSuffix(4, 0x9B096D7759EA33C4L);
      }
      descriptorValues.put(key01, value);
    }
    Object o = this.constructor.newInstance(file01, file02, descriptorValues);
    this.method.invoke(o, new Object[0]);
  }

  // Fills the encrypted string table that a(int, long) decrypts on demand.
  private static void loadCipherTexts() {
    try {
      keySeed = -7275163363663268885L;
      long key = keySeed ^ 0xe6684e7b6ef4fa0fL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            cipherTexts[0] = StringDecoder7.D("", (byte) 82, 68);
            cipherTexts[1] = StringDecoder7.C("", (byte) 82, 67);
            cipherTexts[2] = StringDecoder7.E("", (byte) 82, 69);
            cipherTexts[3] = StringDecoder7.D("", (byte) 82, 68);
            cipherTexts[4] = StringDecoder7.B("", (byte) 82, 66);
            cipherTexts[5] = StringDecoder7.A("", (byte) 82, 65);
            cipherTexts[6] = StringDecoder7.C("", (byte) 82, 67);
            cipherTexts[7] = StringDecoder7.C("", (byte) 82, 67);
            break;
          case 1:
            cipherTexts[0] = StringDecoder7.A("", (byte) 82, 65);
            cipherTexts[1] = StringDecoder7.E("", (byte) 82, 69);
            cipherTexts[2] = StringDecoder7.C("", (byte) 82, 67);
            cipherTexts[3] = StringDecoder7.F("", (byte) 82, 70);
            cipherTexts[4] = StringDecoder7.F("", (byte) 82, 70);
            cipherTexts[5] = StringDecoder7.B("", (byte) 82, 66);
            cipherTexts[6] = StringDecoder7.B("", (byte) 82, 66);
            cipherTexts[7] = StringDecoder7.B("", (byte) 82, 66);
            break;
          case 2:
            cipherTexts[0] = StringDecoder7.D("", (byte) 82, 68);
            break;
          case 4:
            cipherTexts[0] = StringDecoder7.C("", (byte) 82, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Decrypts the table entry at the given index once and caches it.
  private static String a(int index, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = stringKey ^ 0x2fL ^ 0xe6684e7b6ef4fa0fL;
    if (plainTexts[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 81, 65));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      plainTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
    }
    return plainTexts[index];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String textForFileNameA(int count, long stringKey) {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(0);
    if (callSiteRecord == null) {
      try {
        callSiteRecord = CallSiteLinkage.keep(0, CallSiteLinkage.site(ReflectiveLoginBridge.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveLoginBridge.textSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(0, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteRecord.get()).getTarget().invokeExact(count, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(1);
    if (callSiteRecord == null) {
      try {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        callSiteRecord = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectiveLoginBridge.class, "", MethodType.methodType(Object.class, parameters)), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteRecord = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) callSiteRecord.get();
  }

  private static MethodType textSiteType() {
    Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, parameters);
  }

  private static String textForClassName(int count, long stringKey) {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(2);
    if (callSiteRecord == null) {
      try {
        callSiteRecord = CallSiteLinkage.keep(2, CallSiteLinkage.site(ReflectiveLoginBridge.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveLoginBridge.textSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(2, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteRecord.get()).getTarget().invokeExact(count, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String textForFileNameB(int count, long stringKey) {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(3);
    if (callSiteRecord == null) {
      try {
        callSiteRecord = CallSiteLinkage.keep(3, CallSiteLinkage.site(ReflectiveLoginBridge.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveLoginBridge.textSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(3, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteRecord.get()).getTarget().invokeExact(count, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String textForBridgedClass(int count, long stringKey) {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(4);
    if (callSiteRecord == null) {
      try {
        callSiteRecord = CallSiteLinkage.keep(4, CallSiteLinkage.site(ReflectiveLoginBridge.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveLoginBridge.textSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(4, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteRecord.get()).getTarget().invokeExact(count, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String textForEntryMethod(int count, long stringKey) {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(5);
    if (callSiteRecord == null) {
      try {
        callSiteRecord = CallSiteLinkage.keep(5, CallSiteLinkage.site(ReflectiveLoginBridge.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveLoginBridge.textSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(5, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteRecord.get()).getTarget().invokeExact(count, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String textForKeySuffix(int count, long stringKey) {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(6);
    if (callSiteRecord == null) {
      try {
        callSiteRecord = CallSiteLinkage.keep(6, CallSiteLinkage.site(ReflectiveLoginBridge.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveLoginBridge.textSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(6, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteRecord.get()).getTarget().invokeExact(count, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String textForValueFormat(int count, long stringKey) {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(7);
    if (callSiteRecord == null) {
      try {
        callSiteRecord = CallSiteLinkage.keep(7, CallSiteLinkage.site(ReflectiveLoginBridge.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveLoginBridge.textSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(7, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteRecord.get()).getTarget().invokeExact(count, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static String textForValueSuffix(int count, long stringKey) {
    CallSiteLinkage callSiteRecord = CallSiteLinkage.cells.get(8);
    if (callSiteRecord == null) {
      try {
        callSiteRecord = CallSiteLinkage.keep(8, CallSiteLinkage.site(ReflectiveLoginBridge.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveLoginBridge.textSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteRecord = CallSiteLinkage.keep(8, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteRecord.get()).getTarget().invokeExact(count, stringKey);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object object, LinkageError linkageError) {
      this.value = object;
      this.error = linkageError;
    }

    static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
      cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
      return cells.get(n);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle methodHandle, Object ... arguments) {
      try {
        Object object = methodHandle.invokeWithArguments(arguments);
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle methodHandle, Object ... arguments) {
      try {
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      if (reflectiveOperationException.getCause() instanceof LinkageError) {
        return (LinkageError) reflectiveOperationException.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      }
      linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
      return linkageError;
    }

    @SuppressWarnings("unchecked")
    static <X extends Throwable> RuntimeException pass(Throwable throwable) throws X {
      throw (X) throwable;
    }
  }

}
