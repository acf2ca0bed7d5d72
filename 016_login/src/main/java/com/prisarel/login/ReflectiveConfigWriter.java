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

public class ReflectiveConfigWriter {

  private final DriverValidator classSource;
  private final Constructor<?> loaderConstructor;
  private final Method runMethod;

  public static final DataFolderProvider[] classKinds;

  private static int classNameIndex = (0 >>> 135 | 0 << ~135 + 1) & ~0;
  private static long classNameKeyA = Long.reverse(7448620675406448045L);
  private static long classNameKeyB;

  private static int constructorParamCount;
  private static int firstFileParamIndex;
  private static int secondFileParamIndex;
  private static int mapParamIndex;
  private static int constructorAccessible;

  private static int methodNameIndex;
  private static long methodNameKeyA;
  private static long methodNameKeyB;
  private static int methodParamCount;
  private static int methodAccessible;

  private static int suffixIndex;
  private static long suffixKeyA;
  private static long suffixKeyB;
  private static int formatIndex;
  private static int formatIndexMask;
  private static long formatKey;
  private static int formatArgCount;
  private static int prefixArgIndex;
  private static int valueArgIndex;
  private static int extraIndex;
  private static int extraIndexMask;
  private static long extraKey;

  private static int constructorArgCount;
  private static int firstFileArgIndex;
  private static int secondFileArgIndex;
  private static int mappingArgIndex;
  private static int runArgCount;

  private static int decodedCount;
  private static int encodedCount;

  private static int internalTextIndex;
  private static long internalTextKeyA;
  private static long internalTextKeyB;
  private static int publicTextIndex;
  private static long publicTextKeyA;
  private static long publicTextKeyB;
  private static int extraTextIndex;
  private static long extraTextKeyA;
  private static long extraTextKeyB;

  private static int kindCount;
  private static int firstKindIndex;
  private static int secondKindIndex;
  private static int thirdKindIndex;

  private static String[] decryptedCache;
  private static String[] encodedStrings;

  private static long cipherKey;
  private static final String INTERNAL_TEXT;
  public static final String PUBLIC_TEXT;
  private static final String EXTRA_TEXT;

  static {
    classNameKeyB = Long.reverse(-7782220156096217088L);
    constructorParamCount = Integer.reverse(-1073741824);
    firstFileParamIndex = 0 >>> 245 | 0 << ~245 + 1;
    secondFileParamIndex = Integer.reverse(Integer.MIN_VALUE);
    mapParamIndex = 1024 >>> 169 | 1024 << -169;
    constructorAccessible = Integer.reverse(Integer.MIN_VALUE);
    methodNameIndex = Integer.reverse(Integer.MIN_VALUE);
    methodNameKeyA = Long.reverse(7448620675406448045L);
    methodNameKeyB = Long.reverse(-7782220156096217088L);
    methodParamCount = Integer.reverse(0);
    methodAccessible = (4 >>> 2 | 4 << -2) & ~0;
    suffixIndex = (128 >>> 102 | 128 << ~102 + 1) & ~0;
    suffixKeyA = Long.reverse(7448620675406448045L);
    suffixKeyB = Long.reverse(-7782220156096217088L);
    formatIndex = Integer.reverse(-1073741824);
    formatIndexMask = (-1 >>> 148 | -1 << -148) & ~0;
    formatKey = Long.reverse(-910060232993192531L);
    formatArgCount = Integer.reverse(1073741824);
    prefixArgIndex = (0 >>> 190 | 0 << -190) & ~0;
    valueArgIndex = 16384 >>> 142 | 16384 << -142;
    extraIndex = 32 >>> 227 | 32 << -227;
    extraIndexMask = Integer.reverse(-1);
    extraKey = Long.reverse(-910060232993192531L);
    constructorArgCount = 402653184 >>> 27 | 402653184 << -27;
    firstFileArgIndex = Integer.reverse(0);
    secondFileArgIndex = 8192 >>> 237 | 8192 << -237;
    mappingArgIndex = (16 >>> 35 | 16 << -35) & ~0;
    runArgCount = 0 >>> 193 | 0 << -193;
    decodedCount = 256 >>> 5 | 256 << ~5 + 1;
    encodedCount = 64 >>> 35 | 64 << -35;
    internalTextIndex = 163840 >>> 15 | 163840 << -15;
    internalTextKeyA = Long.reverse(7448620675406448045L);
    internalTextKeyB = Long.reverse(-7782220156096217088L);
    publicTextIndex = 25165824 >>> 118 | 25165824 << -118;
    publicTextKeyA = Long.reverse(7448620675406448045L);
    publicTextKeyB = Long.reverse(-7782220156096217088L);
    extraTextIndex = (458752 >>> 112 | 458752 << ~112 + 1) & ~0;
    extraTextKeyA = Long.reverse(7448620675406448045L);
    extraTextKeyB = Long.reverse(-7782220156096217088L);
    kindCount = Integer.reverse(-1073741824);
    firstKindIndex = Integer.reverse(0);
    secondKindIndex = Integer.reverse(Integer.MIN_VALUE);
    thirdKindIndex = Integer.reverse(1073741824);

    com.prisarel.login.ReflectiveConfigWriter.decryptedCache = new String[decodedCount];
    com.prisarel.login.ReflectiveConfigWriter.encodedStrings = new String[encodedCount];
    initEncryptedStrings();

    INTERNAL_TEXT = stringSite0(internalTextIndex, internalTextKeyA ^ internalTextKeyB);
    PUBLIC_TEXT = stringSite1(publicTextIndex, publicTextKeyA ^ publicTextKeyB);
    EXTRA_TEXT = stringSite2(extraTextIndex, extraTextKeyA ^ extraTextKeyB);

    DataFolderProvider[] kinds = new DataFolderProvider[kindCount];
    kinds[firstKindIndex] = com.prisarel.login.ClassKindTable.PRIMARY;
    kinds[secondKindIndex] = com.prisarel.login.ClassKindTable.SECONDARY;
    kinds[thirdKindIndex] = com.prisarel.login.ClassKindTable.TERTIARY;
    classKinds = kinds;
  }

  // Links the string call sites to the decoding method a(int, long).
  private static Object bootstrap(MethodHandles.Lookup callerLookup, String slotName, MethodType type) {
    try {
      return new MutableCallSite(callerLookup
          .findStatic(
              com.prisarel.login.ReflectiveConfigWriter.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.C("", (byte) 47, 67),
                  com.prisarel.login.ReflectiveConfigWriter.class.getClassLoader()
              ))
          .asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(
          StringDecoder7.D("", (byte) 47, 68)
          + slotName + StringDecoder7.A("", (byte) 47, 65)
          + type.toString(), exception);
    }
  }

  private static void initEncryptedStrings() {
    try {
      cipherKey = -5358478661168432410L;
      long combinedKey = cipherKey ^ 0xad95ed237e34f490L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (combinedKey >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = (byte) (combinedKey << pos * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));

      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0: {
            encodedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
            encodedStrings[1] = StringDecoder7.C("", (byte) 118, 67);
            encodedStrings[2] = StringDecoder7.F("", (byte) 118, 70);
            encodedStrings[3] = StringDecoder7.D("", (byte) 118, 68);
            encodedStrings[4] = StringDecoder7.C("", (byte) 118, 67);
            encodedStrings[5] = StringDecoder7.E("", (byte) 118, 69);
            encodedStrings[6] = StringDecoder7.E("", (byte) 118, 69);
            encodedStrings[7] = StringDecoder7.B("", (byte) 118, 66);
            break;
          }
          case 1: {
            encodedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
            encodedStrings[1] = StringDecoder7.B("", (byte) 118, 66);
            encodedStrings[2] = StringDecoder7.B("", (byte) 118, 66);
            encodedStrings[3] = StringDecoder7.F("", (byte) 118, 70);
            encodedStrings[4] = StringDecoder7.B("", (byte) 118, 66);
            encodedStrings[5] = StringDecoder7.E("", (byte) 118, 69);
            encodedStrings[6] = StringDecoder7.F("", (byte) 118, 70);
            encodedStrings[7] = StringDecoder7.F("", (byte) 118, 70);
            break;
          }
          case 2: {
            encodedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
            break;
          }
          case 4: {
            encodedStrings[0] = StringDecoder7.B("", (byte) 118, 66);
            break;
          }
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  // Decodes the stored string at the given index on first use and caches it.
  private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long combinedKey = offset ^ 41L ^ 0xad95ed237e34f490L;
    if (com.prisarel.login.ReflectiveConfigWriter.decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 109, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (combinedKey >>> 56);

      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = (byte) (combinedKey << pos * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      byte[] bytes = Base64.getDecoder().decode(com.prisarel.login.ReflectiveConfigWriter.encodedStrings[index]);

      com.prisarel.login.ReflectiveConfigWriter.decryptedCache[index] = new String(cipher.doFinal(bytes),
          StandardCharsets.UTF_8);
    }
    return com.prisarel.login.ReflectiveConfigWriter.decryptedCache[index];
  }

  public ReflectiveConfigWriter(DriverValidator classSource) {
    try {
      this.classSource = classSource;
      classSource.prepare(classKinds);
      Class<?> targetClass = classSource.createClassLoader(classKinds)
          .loadClass(stringSite3(classNameIndex, classNameKeyA ^ classNameKeyB));
      Class<?>[] parameterTypes = new Class<?>[constructorParamCount];
      parameterTypes[firstFileParamIndex] = File.class;
      parameterTypes[secondFileParamIndex] = File.class;
      parameterTypes[mapParamIndex] = Map.class;
      this.loaderConstructor = targetClass.getDeclaredConstructor(parameterTypes);
      this.loaderConstructor.setAccessible(constructorAccessible != 0);
      runMethod = targetClass.getDeclaredMethod(stringSite4(methodNameIndex, methodNameKeyA ^ methodNameKeyB),
          new Class<?>[methodParamCount]);
      runMethod.setAccessible(methodAccessible != 0);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void transform(File input, File output, DataFolderProvider provider)
      throws IllegalAccessException, InstantiationException, InvocationTargetException {
    Map<String, String> mappings = new HashMap<>();
    for (NameMapping mapping : provider.getMappings()) {
      String replacement = mapping.getReplacement();
      String key = mapping.getOriginal() + stringSite5(suffixIndex, suffixKeyA ^ suffixKeyB);
      String format = stringSite6(formatIndex & formatIndexMask, formatKey);
      Object[] formatArgs = new Object[formatArgCount];
      formatArgs[prefixArgIndex] = classSource.getPrefix();
      formatArgs[valueArgIndex] = replacement;
      String value = String.format(format, formatArgs);
      if (!replacement.isEmpty()) {
        value = value + stringSite7(extraIndex & extraIndexMask, extraKey);
      }
      mappings.put(key, value);
    }
    Constructor<?> constructor = this.loaderConstructor;
    Object[] constructorArgs = new Object[constructorArgCount];
    constructorArgs[firstFileArgIndex] = input;
    constructorArgs[secondFileArgIndex] = output;
    constructorArgs[mappingArgIndex] = mappings;
    Object instance = constructor.newInstance(constructorArgs);
    runMethod.invoke(instance, new Object[runArgCount]);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
    throw (T) exception;
  }

  private static String stringSite0(int slotIndex, long key) {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(0);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            0,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(slotIndex, key);
    } catch (Throwable throwable) {
      throw com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(1);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            1,
            MethodHandles.lookup().findStatic(com.prisarel.login.ReflectiveConfigWriter.class, "",
                bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(1, null,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.failure(error));
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) cachedSite.get();
  }

  private static MethodType bootstrapType() {
    Class[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType stringSiteType() {
    Class[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    return MethodType.methodType(String.class, parameters);
  }

  private static String stringSite1(int slotIndex, long key) {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(2);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            2,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(slotIndex, key);
    } catch (Throwable throwable) {
      throw com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.pass(throwable);
    }
  }

  private static String stringSite2(int slotIndex, long key) {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(3);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            3,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(slotIndex, key);
    } catch (Throwable throwable) {
      throw com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.pass(throwable);
    }
  }

  private static String stringSite3(int slotIndex, long key) {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(4);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            4,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(slotIndex, key);
    } catch (Throwable throwable) {
      throw com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.pass(throwable);
    }
  }

  private static String stringSite4(int slotIndex, long key) {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(5);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            5,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(slotIndex, key);
    } catch (Throwable throwable) {
      throw com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.pass(throwable);
    }
  }

  private static String stringSite5(int slotIndex, long key) {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(6);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            6,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(slotIndex, key);
    } catch (Throwable throwable) {
      throw com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.pass(throwable);
    }
  }

  private static String stringSite6(int slotIndex, long key) {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(7);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            7,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(slotIndex, key);
    } catch (Throwable throwable) {
      throw com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.pass(throwable);
    }
  }

  private static String stringSite7(int slotIndex, long key) {
    com.prisarel.login.ReflectiveConfigWriter.CallSiteCache cachedSite;
    cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(8);
    if (cachedSite == null) {
      try {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(
            8,
            com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()),
            null);
      } catch (LinkageError error) {
        cachedSite = com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(slotIndex, key);
    } catch (Throwable throwable) {
      throw com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.pass(throwable);
    }
  }

  private static final class CallSiteCache {

    static final AtomicReferenceArray<com.prisarel.login.ReflectiveConfigWriter.CallSiteCache> cells;
    final Object value;
    final LinkageError error;

    static {
      cells = new AtomicReferenceArray<>(9);
    }

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static com.prisarel.login.ReflectiveConfigWriter.CallSiteCache keep(int slotIndex,
        Object callSite, LinkageError error) {
      com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.compareAndSet(slotIndex, null,
          new com.prisarel.login.ReflectiveConfigWriter.CallSiteCache(callSite, error));
      return com.prisarel.login.ReflectiveConfigWriter.CallSiteCache.cells.get(slotIndex);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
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
        Class<?> expected = (Class<?>) args[2];
        return MethodHandles.identity(expected).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      LinkageError error;
      Throwable cause = exception.getCause();
      if (cause instanceof LinkageError) {
        return (LinkageError) cause;
      }
      error = new IncompatibleClassChangeError(exception.getMessage());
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
