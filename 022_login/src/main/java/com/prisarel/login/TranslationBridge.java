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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TranslationBridge {

  public static final PluginInfo2[] entries;
  public static final String stringTableA;
  private static final String stringTableC;
  private static final String stringTableB;

  private static int loaderIndex  = (0 >>> 43 | 0 << -43) & ~0;
  private static int fileParamIndex  = 0 >>> 144 | 0 << -144;
  private static int fileParamIndex2  = Integer.reverse(Integer.MIN_VALUE);
  private static int mapParamIndex  = Integer.reverse(1073741824);
  private static int accessibleFlag  = Integer.reverse(Integer.MIN_VALUE);
  private static int methodNameOffset  = (1048576 >>> 180 | 1048576 << ~180 + 1) & ~0;
  private static int noParamCount  = (0 >>> 157 | 0 << -157) & ~0;
  private static int methodAccessibleFlag  = Integer.reverse(Integer.MIN_VALUE);
  private static int separatorIndex  = Integer.reverse(1073741824);
  private static int formatIndex  = (-1073741824 >>> 62 | -1073741824 << ~62 + 1) & ~0;
  private static int suffixOffset  = 33554432 >>> 23 | 33554432 << -23;
  private static int cacheSize  = Integer.reverse(268435456);
  private static int tableSize  = Integer.reverse(268435456);
  private static int keyIndexA  = (20 >>> 66 | 20 << ~66 + 1) & ~0;
  private static int keyHighIdx  = Integer.reverse(1610612736);
  private static int maskHigh  = Integer.reverse(-536870912);
  private static int maskLow  = Integer.reverse(-1);
  private static int entryCount  = (48 >>> 36 | 48 << ~36 + 1) & ~0;
  private static int entryIndexA  = (0 >>> 185 | 0 << -185) & ~0;
  private static int entryIndexB  = (8192 >>> 173 | 8192 << -173) & ~0;
  private static int entryIndexC  = Integer.reverse(1073741824);
  private static int paramCount  = 384 >>> 71 | 384 << ~71 + 1;
  private static String[] decryptedCache  = new String[cacheSize];
  private static String[] encryptedStrings  = new String[tableSize];
  private final PermissionChecker loader;
  private final Constructor<?> constructor;
  private final Method method;

  public TranslationBridge(PermissionChecker loader) {
    try {
      this.loader = loader;
      loader.registerEntries(entries);
      Class<?> c = loader.createLoader(entries).loadClass(stringSite3(loaderIndex, loaderKeyA ^ loaderKeyB));
      Class<?>[] paramsTypes = new Class[paramCount];
      paramsTypes[fileParamIndex] = File.class;
      paramsTypes[fileParamIndex2] = File.class;
      paramsTypes[mapParamIndex] = Map.class;
      constructor = c.getDeclaredConstructor(paramsTypes);
      constructor.setAccessible(accessibleFlag != 0);
      method = c.getDeclaredMethod(stringSite4(methodNameOffset, methodNameKeyA ^ methodNameKeyB), new Class[noParamCount]);
      method.setAccessible(methodAccessibleFlag != 0);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static long loaderKeyA = Long.reverse(-1254340807270292579L);
  private static long loaderKeyB = Long.reverse(2594073385365405696L);

  private static long methodNameKeyA = Long.reverse(-1254340807270292579L);
  private static long methodNameKeyB = Long.reverse(2594073385365405696L);

  private static long keyI = Long.reverse(-1254340807270292579L);
  private static long keyG = Long.reverse(2594073385365405696L);

  private static long formatKeyA = Long.reverse(-1254340807270292579L);
  private static long formatKeyB = Long.reverse(2594073385365405696L);

  private static long suffixKey = Long.reverse(-3848414192635698275L);

  private static long keyJ = Long.reverse(-1254340807270292579L);
  private static long keyE = Long.reverse(2594073385365405696L);

  private static long keyF = Long.reverse(-3848414192635698275L);
  private static long keyH = Long.reverse(-3848414192635698275L);

  private static long cipherSeed;

  static {
    loadEncryptedStrings();

    stringTableC = stringSite0(keyIndexA, keyH);
    stringTableB = stringSite1(keyHighIdx, keyJ ^ keyE);
    stringTableA = stringSite2(maskHigh & maskLow, keyF);
  }

  static {
    entries = new PluginInfo2[entryCount];
    entries[entryIndexA] = StateType.PRIMARY;
    entries[entryIndexB] = StateType.SECONDARY;
    entries[entryIndexC] = StateType.TERTIARY;
  }

  private static void loadEncryptedStrings() {
    try {
      cipherSeed = -5060631053749327497L;
      long seed = cipherSeed ^ 0xe81434aa2631a096L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);

      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (seed << i * 8 >>> 56);
      }

      SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
      AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]); // zeroes
      cipher.init(Cipher.DECRYPT_MODE, key, iv);

      int count = 1;
      for (int index = 0; index < count; ++index) {
        switch (index) {
          case 0 -> {
            encryptedStrings[0] = StringDecoder7.F("", (byte) 85, 70);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 85, 68);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 85, 70);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 85, 65);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 85, 67);
            encryptedStrings[5] = StringDecoder7.F("", (byte) 85, 70);
            encryptedStrings[6] = StringDecoder7.D("", (byte) 85, 68);
            encryptedStrings[7] = StringDecoder7.C("", (byte) 85, 67);
          }
          case 1 -> {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 85, 65);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 85, 68);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 85, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 85, 67);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 85, 66);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 85, 66);
            encryptedStrings[6] = StringDecoder7.A("", (byte) 85, 65);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 85, 70);
          }
          case 2 -> encryptedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
          case 4 -> encryptedStrings[0] = StringDecoder7.F("", (byte) 85, 70);
          default -> {
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // looked up by name from the bootstrap method
  private static String a(int index, long param) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long seed = param ^ 0x24L ^ 0xe81434aa2631a096L;
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);

      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (seed << i * 8 >>> 56);
      }

      SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
      AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]); // zeroes
      cipher.init(Cipher.DECRYPT_MODE, key, iv);
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedCache[index];
  }

  public void writeTranslations(File minecraftDir, File file, PluginInfo2 state) throws IllegalAccessException, InstantiationException, InvocationTargetException {
    Map<String, String> translations = new HashMap<>();
    for (EncryptedString2 e : state.listEntries()) {
      String label = e.getLabel();
      String key = e.getText() + stringSite5(separatorIndex, keyI ^ keyG);
      String format = stringSite6(formatIndex, formatKeyA ^ formatKeyB);
      String value = String.format(format, loader.getValue(), label);
      if (!label.isEmpty()) {
        value = value + stringSite7(suffixOffset, suffixKey);
      }
      translations.put(key, value);
    }
    Object obj = constructor.newInstance(minecraftDir, file, translations);
    method.invoke(obj);
  }

  // bootstrap method, looked up by name
  private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(TranslationBridge.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67), TranslationBridge.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67) + name + StringDecoder7.F("", (byte) 101, 70) + type.toString(), e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String stringSite0(int arg0, long arg1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(0, null, e);
      }
    }

    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);

    if (linkage == null) {
      try {
        MethodHandle handle = MethodHandles.lookup().findStatic(TranslationBridge.class, "", bootstrapType());
        linkage = CallSiteLinkage.keep(1, handle, null);
      } catch (ReflectiveOperationException e) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(1, null, e);
      }
    }

    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, types);
  }

  private static MethodType stringSiteType() {
    Class<?>[] types = {int.class, long.class};
    return MethodType.methodType(String.class, types);
  }

  private static String stringSite1(int arg0, long arg1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(2, null, e);
      }
    }

    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static String stringSite2(int arg0, long arg1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(3, null, e);
      }
    }

    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static String stringSite3(int arg0, long arg1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(4, null, e);
      }
    }

    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static String stringSite4(int arg0, long arg1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(5, null, e);
      }
    }

    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static String stringSite5(int arg0, long arg1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(6, null, e);
      }
    }

    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static String stringSite6(int arg0, long arg1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(7, null, e);
      }
    }

    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static String stringSite7(int arg0, long arg1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(8, null, e);
      }
    }

    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  // caches lazily linked call sites and the bootstrap handle, including link failures
  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(9);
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
      Throwable cause;
      try {
        Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        cause = throwable;
      }

      throw new BootstrapMethodError(cause);
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      Throwable cause;
      try {
        Object value;

        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          value = bootstrap.invokeWithArguments(args);
        } else {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(value);
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        cause = throwable;
      }

      throw new BootstrapMethodError(cause);
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      LinkageError error;

      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      } else {
        error = new IncompatibleClassChangeError(exception.getMessage());
      }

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

    @SuppressWarnings({"unchecked", "TypeParameterExtendsFinalClass"})
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }

  }

}
