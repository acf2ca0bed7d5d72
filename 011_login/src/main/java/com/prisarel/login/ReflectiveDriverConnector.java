package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectiveDriverConnector extends AbstractConnectionProvider {

  private final DriverFlavor connectionType;
  private final String jdbcUrl;
  private final Properties properties;
  private final Constructor<?> driverConstructor;
  @Nullable private final String databaseName;
  @Nullable private final Object extraArg;

  /**
   * Creates a connector that opens connections through a driver class loaded at runtime.
   *
   * @param pluginContext the plugin context
   * @param connectionType the driver flavor
   * @param file the database file
   * @param baseProperties the connection properties
   * @return the connector for this configuration
   */
  public static ReflectiveDriverConnector open(
      PluginContext<?> pluginContext,
      DriverFlavor connectionType,
      File file,
      Properties baseProperties) {
    return open(pluginContext, connectionType, file, baseProperties, null, null);
  }

  /**
   * Creates a connector that opens connections through a driver class loaded at runtime.
   *
   * @param pluginContext the plugin context
   * @param connectionType the driver flavor
   * @param file the database file
   * @param baseProperties the connection properties
   * @param databaseName the database name
   * @param extraArg extra argument passed to the driver constructor
   * @return the connector for this configuration
   */
  public static ReflectiveDriverConnector open(
      PluginContext<?> pluginContext,
      DriverFlavor connectionType,
      File file,
      Properties baseProperties,
      @Nullable String databaseName,
      @Nullable Object extraArg) {
    return new ReflectiveDriverConnector(
        pluginContext, connectionType, file, baseProperties, databaseName, extraArg);
  }

  private ReflectiveDriverConnector(
      PluginContext<?> pluginContext,
      DriverFlavor connectionType,
      File file,
      Properties baseProperties,
      @Nullable String databaseName,
      @Nullable Object extraArg) {
    PoolFactory pool = pluginContext.decodedStrings();
    PoolHandleType[] handleTypes = new PoolHandleType[handleTypeCount];
    handleTypes[typeIndex] = connectionType.rawPayload;
    final ClassLoaderFactory classLoader = pool.createLoader(handleTypes);
    try {
      Class<?> driverClass =
          classLoader.loadClass(
              decryptSite0(classNameDecryptIndex, classNameKey ^ classNameKeyMask));
      Constructor<?> constructor;
      if (connectionType == DriverFlavor.LEGACY) {
        Class<?>[] paramTypes = new Class<?>[shortParamCount];
        paramTypes[shortStringParamIndex] = String.class;
        paramTypes[propertiesParamIndex] = Properties.class;
        constructor = driverClass.getConstructor(paramTypes);
      } else {
        Class<?>[] paramTypes = new Class<?>[fullParamCount];
        paramTypes[fullStringParamIndex] = String.class;
        paramTypes[fullPropertiesParamIndex] = Properties.class;
        paramTypes[fullSecondStringParamIndex] = String.class;
        paramTypes[fullObjectParamIndex] = Object.class;
        paramTypes[fullFlagParamIndex] = boolean.class;
        constructor = driverClass.getConstructor(paramTypes);
      }
      this.driverConstructor = constructor;
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }

    File destDir = file.getParentFile();
    if (!destDir.exists() && !destDir.mkdirs()) {
      throw new RuntimeException(
          decryptSite1(messageDecryptIndex, messageKey ^ messageKeyMask)
              + destDir
              + decryptSite2(errorDecryptIndex & errorMask, errorSuffixKey));
    }

    String urlFile = file.getAbsolutePath();
    if (urlFile.endsWith(decryptSite3(seedP, endingKey ^ endingKeyMask))) {
      urlFile =
          urlFile.substring(
              substringStart,
              urlFile.length()
                  - decryptSite4(classSuffixIndex, classSuffixKey ^ classSuffixKeyMask)
                      .length());
    }

    this.connectionType = connectionType;
    this.jdbcUrl = decryptSite5(urlPrefixIndex, urlPrefixKey ^ urlPrefixKeyMask) + urlFile;
    this.properties = baseProperties;
    this.databaseName = databaseName;
    this.extraArg = extraArg;
  }

  private static int handleTypeCount = Integer.reverse(Integer.MIN_VALUE);
  private static long classNameKey = Long.reverse(7078141220510777295L);
  private static long classNameKeyMask = Long.reverse(-7638104968020361216L);
  private static long messageKey = Long.reverse(7078141220510777295L);
  private static long messageKeyMask = Long.reverse(-7638104968020361216L);
  private static long errorSuffixKey = Long.reverse(-848194123661295665L);
  private static long endingKey = Long.reverse(7078141220510777295L);
  private static long endingKeyMask = Long.reverse(-7638104968020361216L);
  private static long classSuffixKey = Long.reverse(7078141220510777295L);
  private static long classSuffixKeyMask = Long.reverse(-7638104968020361216L);
  private static long urlPrefixKey = Long.reverse(7078141220510777295L);
  private static long urlPrefixKeyMask = Long.reverse(-7638104968020361216L);
  private static long cipherSeed;

  private static int typeIndex = (0 >>> 199 | 0 << ~199 + 1) & ~0;
  private static int classNameDecryptIndex = Integer.reverse(0);
  private static int shortParamCount = 32 >>> 68 | 32 << ~68 + 1;
  private static int shortStringParamIndex = (0 >>> 214 | 0 << -214) & ~0;
  private static int propertiesParamIndex = Integer.reverse(Integer.MIN_VALUE);
  private static int fullParamCount = Integer.reverse(-1610612736);
  private static int fullStringParamIndex = (0 >>> 165 | 0 << -165) & ~0;
  private static int fullPropertiesParamIndex = Integer.reverse(Integer.MIN_VALUE);
  private static int fullSecondStringParamIndex = (262144 >>> 17 | 262144 << -17) & ~0;
  private static int fullObjectParamIndex = (3 >>> 64 | 3 << -64) & ~0;
  private static int fullFlagParamIndex = 512 >>> 199 | 512 << -199;
  private static int messageDecryptIndex = Integer.reverse(Integer.MIN_VALUE);
  private static int errorDecryptIndex = (1024 >>> 137 | 1024 << -137) & ~0;
  private static int errorMask = -1 >>> 81 | -1 << ~81 + 1;
  private static int seedP = (805306368 >>> 124 | 805306368 << -124) & ~0;
  private static int substringStart = (0 >>> 210 | 0 << -210) & ~0;
  private static int classSuffixIndex = Integer.reverse(536870912);
  private static int urlPrefixIndex = Integer.reverse(-1610612736);
  private static int fullArgCount = (10240 >>> 11 | 10240 << -11) & ~0;
  private static int urlIndex = (0 >>> 120 | 0 << ~120 + 1) & ~0;
  private static int propertiesIndex = Integer.reverse(Integer.MIN_VALUE);
  private static int databaseNameIndex = (16384 >>> 173 | 16384 << -173) & ~0;
  private static int extraIndex = (48 >>> 68 | 48 << -68) & ~0;
  private static int flagIndex = Integer.reverse(536870912);
  private static int flagValue = 0 >>> 250 | 0 << -250;
  private static int shortArgCount = Integer.reverse(1073741824);
  private static int shortUrlIndex = 0 >>> 106 | 0 << ~106 + 1;
  private static int shortPropertiesIndex = 8388608 >>> 215 | 8388608 << -215;
  private static int decodedStringCount = Integer.reverse(1610612736);
  private static int encodedStringCount = 196608 >>> 175 | 196608 << ~175 + 1;

  private static String[] decodedStrings = new String[decodedStringCount];
  private static String[] encodedStrings = new String[encodedStringCount];

  static {
    initStrings();
  }

  @Override
  protected Connection openConnection() throws SQLException {
    try {
      Object instance;
      if (connectionType.compareTo(DriverFlavor.MODERN) >= 0) {
        Object[] args = new Object[fullArgCount];
        args[urlIndex] = jdbcUrl;
        args[propertiesIndex] = properties;
        args[databaseNameIndex] = databaseName;
        args[extraIndex] = extraArg;
        args[flagIndex] = flagValue != 0;
        instance = driverConstructor.newInstance(args);
      } else {
        Object[] args = new Object[shortArgCount];
        args[shortUrlIndex] = jdbcUrl;
        args[shortPropertiesIndex] = properties;
        instance = driverConstructor.newInstance(args);
      }

      return (Connection) instance;
    } catch (ReflectiveOperationException e) {
      if (e.getCause() instanceof SQLException) throw (SQLException) e.getCause();

      throw new RuntimeException(e);
    }
  }

  // Decrypts and caches the string at the given index; the bootstrap method finds it by name.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long k = key ^ 0x69L ^ 0x2e227e52dc356265L;

    if (decodedStrings[index] == null) {
      Cipher des;
      SecretKeyFactory keyFactory;
      try {
        des = Cipher.getInstance("");
        keyFactory = SecretKeyFactory.getInstance("");
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 46, 70));
      }

      // 8-byte DES key taken from the long, most significant byte first
      byte[] desKeyBytes = new byte[8];
      desKeyBytes[0] = (byte) (k >>> 56);
      for (int i = 1; i < 8; i++) {
        desKeyBytes[i] = (byte) (k << i * 8 >>> 56);
      }

      des.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(desKeyBytes)),
          new IvParameterSpec(new byte[8]));
      decodedStrings[index] =
          new String(
              des.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
              StandardCharsets.UTF_8);
    }

    return decodedStrings[index];
  }

  @Override
  public PluginHost getDialect() {
    return PluginHost.EMBEDDED;
  }

  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
          caller
              .findStatic(
                  ReflectiveDriverConnector.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.A("", (byte) 63, 65),
                      ReflectiveDriverConnector.class.getClassLoader()))
              .asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(
          StringDecoder7.D("", (byte) 63, 68)
              + name
              + StringDecoder7.A("", (byte) 63, 65)
              + type.toString(),
          ex);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T) ex;
  }

  private static String decryptSite0(int index, long key) {
    CallSiteLinker cacheCell = CallSiteLinker.cells.get(0);
    if (cacheCell == null)
      try {
        cacheCell =
            CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError linkageError) {
        cacheCell = CallSiteLinker.keep(0, null, linkageError);
      }
    try {
      return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker cacheCell = CallSiteLinker.cells.get(1);
    if (cacheCell == null) try {
      cacheCell =
          CallSiteLinker.keep(1, MethodHandles.lookup().
              findStatic(ReflectiveDriverConnector.class,
                  "", bootstrapType()), null);
    } catch (ReflectiveOperationException reflectiveOperationException) {
      cacheCell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
    } catch (LinkageError linkageError) {
      cacheCell = CallSiteLinker.keep(1, null, linkageError);
    }
    return (MethodHandle) cacheCell.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType stringSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptSite1(int index, long key) {
    CallSiteLinker cacheCell = CallSiteLinker.cells.get(2);
    if (cacheCell == null)
      try {
        cacheCell =
            CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError linkageError) {
        cacheCell = CallSiteLinker.keep(2, null, linkageError);
      }
    try {
      return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite2(int index, long key) {
    CallSiteLinker cacheCell = CallSiteLinker.cells.get(3);
    if (cacheCell == null)
      try {
        cacheCell =
            CallSiteLinker.keep(3, CallSiteLinker.site
                    (bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                null);
      } catch (LinkageError linkageError) {
        cacheCell = CallSiteLinker.keep(3, null, linkageError);
      }
    try {
      return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite3(int index, long key) {
    CallSiteLinker cacheCell = CallSiteLinker.cells.get(4);
    if (cacheCell == null)
      try {
        cacheCell =
            CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError linkageError) {
        cacheCell = CallSiteLinker.keep(4, null, linkageError);
      }
    try {
      return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite4(int index, long key) {
    CallSiteLinker cacheCell = CallSiteLinker.cells.get(5);
    if (cacheCell == null)
      try {
        cacheCell =
            CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError linkageError) {
        cacheCell = CallSiteLinker.keep(5, null, linkageError);
      }
    try {
      return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static String decryptSite5(int index, long key) {
    CallSiteLinker cacheCell = CallSiteLinker.cells.get(6);
    if (cacheCell == null)
      try {
        cacheCell =
            CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError linkageError) {
        cacheCell =
            CallSiteLinker.keep(6, null, linkageError);
      }
    try {
      return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinker.pass(thrown);
    }
  }

  private static void initStrings() {
    try {
      cipherSeed = -865789007729435578L;
      long key = cipherSeed ^ 0x2e227e52dc356265L;
      Cipher cipher = Cipher.getInstance("");
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));

      int l;
      l = 1;

      for (int i = 0; i < l; i++) {
        switch (i) {
          case 0:
            encodedStrings[0] =
                StringDecoder7.B("", (byte) 102, 66);
            encodedStrings[1] =
                StringDecoder7.B("", (byte) 102, 66);
            encodedStrings[2] =
                StringDecoder7.F("", (byte) 102, 70);
            encodedStrings[3] =
                StringDecoder7.F("", (byte) 102, 70);
            encodedStrings[4] =
                StringDecoder7.E("", (byte) 102, 69);
            encodedStrings[5] =
                StringDecoder7.E("", (byte) 102, 69);
            break;
          case 1:
            encodedStrings[0] =
                StringDecoder7.D("", (byte) 102, 68);
            encodedStrings[1] =
                StringDecoder7.F("", (byte) 102, 70);
            encodedStrings[2] =
                StringDecoder7.E("", (byte) 102, 69);
            encodedStrings[3] =
                StringDecoder7.A("", (byte) 102, 65);
            encodedStrings[4] =
                StringDecoder7.D("", (byte) 102, 68);
            encodedStrings[5] =
                StringDecoder7.B("", (byte) 102, 66);
            break;
          case 2:
            encodedStrings[0] =
                StringDecoder7.B("", (byte) 102, 66);
            break;
          case 4:
            encodedStrings[0] =
                StringDecoder7.F("", (byte) 102, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  // Caches the linked call sites and the bootstrap handle used by the decryptSite methods.
  private static final class CallSiteLinker {
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object built = bootstrap.invokeWithArguments(args);
        if (!(built instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) built).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return built;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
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
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException)
        e = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException)
        e = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException)
        e = new NoSuchFieldError(cause.getMessage());
      e.initCause(cause.getCause() == null ? cause : cause.getCause());
      return e;
    }

    @SuppressWarnings("all")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
