package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A configurator implementation that configures the {@link HikariConfig} object with the
 * datasource properties from the specified {@link ConfigFactory}.
 */
public class DataSourceConfigurator extends AbstractSqlDatabase {

  private static long cipherKey = Long.reverse(4832796734053203296L);
  private static int keyLongQ = (16384 >>> 13 | 16384 << -13) & -1;
  private static long handleArrayLength = Long.reverse(-4246460114725716640L);
  private static long siteArrayLength = Long.reverse(-8791026472627208192L);
  private static int keyIntV = 192 >>> 134 | 192 << -134;
  private static int keyLongY = Integer.reverse(-1);
  private static long plugin = Long.reverse(4832796734053203296L);
  private static int attributes = Integer.reverse(-2147483648);
  private static int context = Integer.reverse(0);
  private static long keyLongI = Long.reverse(-4246460114725716640L);
  private static long keyLongL = Long.reverse(-8791026472627208192L);
  private static int dataSourceClassIndexA = (65536 >>> 206 | 65536 << -206) & -1;
  private static int dataSourceClassIndexB = Integer.reverse(-1);
  private static long dataSourceClassKey = Long.reverse(4832796734053203296L);
  private static int propertyIndex1 = Integer.reverse(-1610612736);
  private static long propertyKeyA1 = Long.reverse(-4246460114725716640L);
  private static long propertyKeyB1 = Long.reverse(-8791026472627208192L);
  private static int propertyIndex2 = 6 >>> 0 | 6 << -0;
  private static long propertyKeyA2 = Long.reverse(-4246460114725716640L);
  private static long propertyKeyB2 = Long.reverse(-8791026472627208192L);
  private static int propertyIndex3 = Integer.reverse(-536870912);
  private static long propertyKeyA3 = Long.reverse(-4246460114725716640L);
  private static long propertyKeyB3 = Long.reverse(-8791026472627208192L);
  private static int propertyIndex4 = (131072 >>> 142 | 131072 << ~142 + 1) & -1;
  private static long propertyKeyA4 = Long.reverse(-4246460114725716640L);
  private static long propertyKeyB4 = Long.reverse(-8791026472627208192L);
  private static int propertyIndex5 = (18874368 >>> 85 | 18874368 << -85) & -1;
  private static long propertyKeyA5 = Long.reverse(-4246460114725716640L);
  private static long propertyKeyB5 = Long.reverse(-8791026472627208192L);
  private static int removedPropertyIndex = (20 >>> 225 | 20 << -225) & -1;
  private static long removedPropertyKey = Long.reverse(4832796734053203296L);
  private static int removedPropertyIndexA = Integer.reverse(-805306368);
  private static int removedPropertyIndexB = Integer.reverse(-1);
  private static long removedPropertyKey2 = Long.reverse(4832796734053203296L);
  private static int decryptedCacheSize = Integer.reverse(805306368);
  private static int encryptedTableSize = (12288 >>> 42 | 12288 << ~42 + 1) & -1;
  private static long encodedStrings2;
  private static String[] decryptedStrings3;
  private static String[] encryptedStrings;

  static {
    decryptedStrings3 = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedTableSize];
    initStringTable();
  }

  @Override
  protected void configureDataSource(HikariConfig config, ConfigFactory mainConfig) {
    config.setDataSourceClassName(
        decryptString0(dataSourceClassIndexA & dataSourceClassIndexB, dataSourceClassKey));
    config.addDataSourceProperty(
        decryptString1(propertyIndex1, propertyKeyA1 ^ propertyKeyB1), mainConfig.getHost());
    config.addDataSourceProperty(
        decryptString2(propertyIndex2, propertyKeyA2 ^ propertyKeyB2),
        Integer.toString(mainConfig.getPort()));
    config.addDataSourceProperty(
        decryptString3(propertyIndex3, propertyKeyA3 ^ propertyKeyB3), mainConfig.getDatabase());
    config.addDataSourceProperty(
        decryptString4(propertyIndex4, propertyKeyA4 ^ propertyKeyB4), mainConfig.getUsername());
    config.addDataSourceProperty(
        decryptString5(propertyIndex5, propertyKeyA5 ^ propertyKeyB5), mainConfig.getPassword());
  }

  @Override
  protected String getDriverClassName() {
    return decryptString6(context, keyLongI ^ keyLongL);
  }

  /**
   * Creates a new instance of the DataSourceConfigurator with the specified parameters.
   *
   * @param plugin the PluginHost instance to be used with the new DataSourceConfigurator
   * @param mainConfig the ConfigFactory instance to be used with the new DataSourceConfigurator
   * @return the new DataSourceConfigurator instance
   */
  public static DataSourceConfigurator create(PluginHost<?> plugin, ConfigFactory mainConfig) {
    return new DataSourceConfigurator(
        plugin,
        mainConfig,
        null,
        ConfiguratorFactories.defaultFactory);
  }

  // Looked up by this exact name from bootstrap(), so the name stays "a".
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    long key = seed ^ 0x61L ^ 0x7c90d17fbfceaaf2L;
    if (decryptedStrings3[index] == null) {
      javax.crypto.Cipher dectyptCipher;
      SecretKeyFactory decryptSkf;
      try {
        dectyptCipher =
            javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        decryptSkf =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70));
      }
      byte[] d = new byte[8];
      d[0] = (byte) (key >>> 56);
      for (int j = 1; j < 8; j++) d[j] = (byte) (key << j * 8 >>> 56);
      dectyptCipher.init(
          javax.crypto.Cipher.DECRYPT_MODE,
          decryptSkf.generateSecret(new DESKeySpec(d)),
          new IvParameterSpec(new byte[8]));
      decryptedStrings3[index] =
          new String(
              dectyptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings3[index];
  }

  /**
   * Creates a new instance of the DataSourceConfigurator class with the specified PluginHost and
   * ConfigFactory instances and no consumer.
   *
   * @param plugin the PluginHost instance used by the configurator
   * @param mainConfig the ConfigFactory instance used by the configurator
   * @return the newly created DataSourceConfigurator instance
   */
  public static DataSourceConfigurator of(PluginHost<?> plugin, ConfigFactory mainConfig) {
    return ofWithConsumer(plugin, mainConfig, null);
  }

  /**
   * Applies the superclass handling to the supplied properties, then removes two properties from
   * them.
   *
   * @param properties The properties to adjust.
   * @param enable The flag passed on to the superclass.
   */
  @Override
  protected void applyFlag(Properties properties, boolean enable) {
    super.applyFlag(properties, enable);
    properties.remove(decryptString7(removedPropertyIndex, removedPropertyKey));
    properties.remove(
        decryptString8(removedPropertyIndexA & removedPropertyIndexB, removedPropertyKey2));
  }

  /**
   * Builds the connection string from the host, port and database of the given ConfigFactory.
   *
   * @param mainConfig the ConfigFactory object containing the configuration properties
   * @return the connection string
   */
  @Override
  protected String getDriverName(ConfigFactory mainConfig) {
    return decryptString9(attributes, cipherKey)
        + mainConfig.getHost()
        + decryptString10(keyLongQ, handleArrayLength ^ siteArrayLength)
        + mainConfig.getPort()
        + decryptString11(keyIntV & keyLongY, plugin)
        + mainConfig.getDatabase();
  }

  private DataSourceConfigurator(
      PluginHost<?> plugin,
      ConfigFactory mainConfig,
      Consumer<HikariConfig> propConsumer,
      ConfiguratorFactories configuratorFactories) {

    super(ConfigKey.context, plugin, mainConfig, propConsumer, configuratorFactories);
  }

  // Fills the table of encrypted strings read by a(int, long).
  private static void initStringTable() {
    try {
      encodedStrings2 = 485569882915702947L;
      long n = encodedStrings2 ^ 0x7c90d17fbfceaaf2L;
      javax.crypto.Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      javax.crypto.SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] d = new byte[8];
      d[0] = (byte) (n >>> 56);
      for (int i = 1; i < 8; i++) d[i] = (byte) (n << i * 8 >>> 56);
      c.init(javax.crypto.Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(d)),
          new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int j = 0; j < count; j++)
        switch (j) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 17, 69);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 17, 67);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 17, 66);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 17, 66);
            encryptedStrings[5] = StringDecoder7.A("", (byte) 17, 65);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 17, 66);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 17, 70);
            encryptedStrings[8] = StringDecoder7.B("", (byte) 17, 66);
            encryptedStrings[9] = StringDecoder7.E("", (byte) 17, 69);
            encryptedStrings[10] = StringDecoder7.B("", (byte) 17, 66);
            encryptedStrings[11] = StringDecoder7.F("", (byte) 17, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 17, 69);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 17, 68);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 17, 68);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 17, 65);
            encryptedStrings[4] = StringDecoder7.A("", (byte) 17, 65);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 17, 66);
            encryptedStrings[6] = StringDecoder7.A("", (byte) 17, 65);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 17, 70);
            encryptedStrings[8] = StringDecoder7.C("", (byte) 17, 67);
            encryptedStrings[9] = StringDecoder7.F("", (byte) 17, 70);
            encryptedStrings[10] = StringDecoder7.F("", (byte) 17, 70);
            encryptedStrings[11] = StringDecoder7.B("", (byte) 17, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 17, 68);
            break;
          default:
            break;
        }
    } catch (final Throwable th) {
      throw rethrowChecked(th);
    }
  }

  /**
   * Creates a new instance of the DataSourceConfigurator class with the specified PluginHost,
   * ConfigFactory, and Consumer objects.
   *
   * @param plugin The PluginHost object that the DataSourceConfigurator is associated with.
   * @param mainConfig The ConfigFactory object that the DataSourceConfigurator uses to configure
   *     its data source.
   * @param propConsumer An optional Consumer that further customizes the {@link HikariConfig}.
   * @return A new DataSourceConfigurator instance with the specified plugin, mainConfig, and
   *     propConsumer, using the consumerFactory from ConfiguratorFactories.
   */
  public static DataSourceConfigurator ofWithConsumer(
      PluginHost<?> plugin, ConfigFactory mainConfig, Consumer<HikariConfig> propConsumer) {
    return new DataSourceConfigurator(
        plugin,
        mainConfig,
        propConsumer,
        ConfiguratorFactories.consumerFactory);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowChecked(Throwable t) throws T {
    throw (T) t;
  }

  private static String decryptString0(int index, long seed) {
    CallSiteCache cached;
    CallSiteCache previous = CallSiteCache.cells.get(0);
    if (previous == null)
      try {
        cached = CallSiteCache.store(0, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(0, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString1(int index, long seed) {
    CallSiteCache previous;
    CallSiteCache cached;
    previous = CallSiteCache.cells.get(2);
    if (previous == null)
      try {
        cached = CallSiteCache.store(2, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(2, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString2(int index, long seed) {
    CallSiteCache previous = CallSiteCache.cells.get(3);
    CallSiteCache cached;
    if (previous == null)
      try {
        cached = CallSiteCache.store(3, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(3, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString3(int index, long seed) {
    CallSiteCache previous = CallSiteCache.cells.get(4);
    CallSiteCache cached;
    if (previous == null)
      try {
        cached = CallSiteCache.store(4, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(4, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString4(int index, long seed) {
    CallSiteCache previous;
    CallSiteCache cached;
    previous = CallSiteCache.cells.get(5);
    if (previous == null)
      try {
        cached = CallSiteCache.store(5, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(5, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString5(int index, long seed) {
    CallSiteCache previous = CallSiteCache.cells.get(6);
    CallSiteCache cached;
    if (previous == null)
      try {
        cached = CallSiteCache.store(6, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(6, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString6(int index, long seed) {
    CallSiteCache previous = CallSiteCache.cells.get(7);
    CallSiteCache cached;
    if (previous == null)
      try {
        cached = CallSiteCache.store(7, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(7, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString7(int index, long seed) {
    CallSiteCache previous = CallSiteCache.cells.get(8);
    CallSiteCache cached;
    if (previous == null)
      try {
        cached = CallSiteCache.store(8, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(8, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString8(int index, long seed) {
    CallSiteCache previous = CallSiteCache.cells.get(9);
    CallSiteCache cached;
    if (previous == null)
      try {
        cached = CallSiteCache.store(9, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(9, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString9(int index, long seed) {
    CallSiteCache previous = CallSiteCache.cells.get(10);
    CallSiteCache cached;
    if (previous == null)
      try {
        cached = CallSiteCache.store(10, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(10, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString10(int index, long seed) {
    CallSiteCache previous;
    CallSiteCache cached;
    previous = CallSiteCache.cells.get(11);
    if (previous == null)
      try {
        cached = CallSiteCache.store(11, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        cached = CallSiteCache.store(11, null, error);
      }
    else
      cached = previous;
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static String decryptString11(int index, long seed) {
    CallSiteCache c;
    CallSiteCache previous = CallSiteCache.cells.get(12);
    if (previous == null)
      try {
        c = CallSiteCache.store(12, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (final LinkageError error) {
        c = CallSiteCache.store(12, null, error);
      }
    else
      c = previous;
    try {
      return (String) ((CallSite) c.get()).getTarget().invokeExact(index, seed);
    } catch (final Throwable th) {
      throw CallSiteCache.rethrowUnchecked(th);
    }
  }

  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    CallSiteCache previous = CallSiteCache.cells.get(1);
    CallSiteCache c;
    if (previous == null)
      try {
        c =
            CallSiteCache.store(
                1,
                MethodHandles.lookup()
                    .findStatic(DataSourceConfigurator.class, "", bootstrapType()),
                null);
      } catch (final ReflectiveOperationException error) {
        c = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
      } catch (final LinkageError error) {
        c = CallSiteCache.store(1, null, error);
      }
    else
      c = previous;
    return (MethodHandle) c.get();
  }

  private static java.lang.invoke.MethodType bootstrapType() {
    java.lang.Class<?>[] parameterTypes;
    parameterTypes =
        new java.lang.Class<?>[] {
          java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class
        };
    return java.lang.invoke.MethodType.methodType(Object.class, parameterTypes);
  }

  private static java.lang.invoke.MethodType decryptType() {
    Class<?>[] parameterTypes;
    parameterTypes = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, parameterTypes);
  }

  private static Object bootstrap(
      java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  DataSourceConfigurator.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.F("", (byte) 116, 70),
                      DataSourceConfigurator.class.getClassLoader()))
              .asType(type));
    } catch (final java.lang.Exception cause) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 116, 67) + name + StringDecoder7.C("", (byte) 116, 67) + type.toString(), cause);
    }
  }

  // Holds each linked call site or bootstrap handle, or the linkage error raised while linking it.
  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);

    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache store(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object bootstrapSite(
        java.lang.invoke.MethodHandle handle, java.lang.Object... arguments) {
      try {
        Object result;
        result = handle.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) result).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException();
        return result;
      } catch (final Error err) {
        throw err;
      } catch (final Throwable th) {
        throw new BootstrapMethodError(th);
      }
    }

    static Object bootstrapConstant(
        java.lang.invoke.MethodHandle handle, java.lang.Object... arguments) {
      try {
        if (handle.type().parameterCount() < 2
            || handle.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(handle.invokeWithArguments(arguments));
      } catch (final Error err) {
        throw err;
      } catch (final Throwable th) {
        throw new BootstrapMethodError(th);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError bme = new IncompatibleClassChangeError(error.getMessage());
      bme = error instanceof IllegalAccessException ? new IllegalAccessError(error.getMessage()) : bme;
      bme = error instanceof NoSuchMethodException ? new NoSuchMethodError(error.getMessage()) : bme;
      bme = error instanceof NoSuchFieldException ? new NoSuchFieldError(error.getMessage()) : bme;
      bme.initCause(error.getCause() == null ? error : error.getCause());
      return bme;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable th) throws T {
      throw (T) th;
    }
  }
}
