/*
 * Adapts Bukkit YAML configurations to the ConfigAccess interface. Each accessor casts the passed
 * Object to FileConfiguration and delegates to it. load builds a YamlConfiguration from a UTF-8
 * reader and, after a NoSuchMethodError, switches to loading straight from the file. Its log
 * message comes from decodeString, which links a MutableCallSite once through bootstrap and the
 * CallSiteLinker cells, then calls a, which DES-decrypts and caches entries of encodedStrings. The
 * static block must allocate encodedStrings and decodedCache before initEncodedStrings fills slot
 * 0, and checked failures leave undeclared through rethrow.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

@SuppressWarnings({
  "deprecation"
})
class YamlConfigAdapter implements ConfigAccess {

  // Supplies the data folder through its environment and is set once in the constructor.
  final PluginVerifier host;

  // The two reverses cancel, so this index is zero; load passes it to decodeString as the slot to
  // decode.
  private static int siteKey =
      Integer.reverse(Integer.reverse(0));

  // Zero, so load opens the file with an empty OpenOption array.
  private static int noOptions =
      Integer.reverse(Integer.reverse(0));

  // Length of encodedStrings, allocated in the static block.
  private static int encodedCount =
      (8388608 >>> 183 | (8388608 << -183)) & ~0;

  private static int streamIndex =
      Integer.reverse(Integer.reverse(0));

  // Assigned in initEncodedStrings, where it seeds the key derivation.
  private static long keySeed;

  // Length of decodedCache, which a fills at the same index it reads from encodedStrings.
  private static int cacheSize =
      (16384 >>> 46 | (16384 << -46)) & ~0;

  // Zero, so getKeys asks for direct children only, not nested paths.
  private static int deepKeys =
      Integer.reverse(Integer.reverse(0));

  // Starts false; once set, every later load reads straight through config.load(file).
  private boolean fallbackLoad;

  // XORed with siteSeed to form the rounds value that load passes to decodeString.
  private static long keyTail =
      Long.reverse(1297036692682702848L);

  private static int streamErrorIndex =
      Integer.reverse(Integer.reverse(0));

  private static String[] encodedStrings;

  private static int readerErrorIndex =
      Integer.reverse(Integer.reverse(0));

  // After a NoSuchMethodError, load copies whether this is nonzero into fallbackLoad.
  private static int legacyFlag =
      (-2147483648 >>> 191 | (-2147483648 << -191)) & ~0;

  private static String[] decodedCache;

  private static long siteSeed =
      Long.reverse(-7043957970237435035L);

  private static int readerIndex =
      (0 >>> 206 | (0 << -206)) & 0;

  // Returns def, not Bukkit's own default, whenever path is not set.
  @Override
  public List<String> getStringList2(Object config, String path, List<String> def) {
    return isSet2(config, path) ? asConfig(config).getStringList(path) : def;
  }

  @Override
  public File getDataFolder() {
    return host.environment.getFile();
  }

  // Looked up by name from the bootstrap method.
  private static String a(int index, long rounds) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The DES key depends only on rounds, but only the first call per index decrypts; later calls
    // return the cached text whatever rounds is.
    long transformedSeed = rounds ^ 0x48L ^ 0xd7cc534b6634af4dL;

    if (decodedCache[index] == null) {
      Cipher encodingCipher;
      SecretKeyFactory keyFactory;
      try {
        encodingCipher =
            Cipher.getInstance(new String(
                new byte[] {},
                StandardCharsets.UTF_8));

        keyFactory =
            SecretKeyFactory.getInstance(new String(
                new byte[] {},
                StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.D(
            "",
            (byte) 55, 68));
      }
      byte[] keyBytes =
          new byte[8];
      // Splits the seed big-endian: shifting left by pos*8 and then right by 56 keeps byte pos, so
      // 0x0102030405060708 gives key bytes 1 through 8.
      keyBytes[0] = (byte) (transformedSeed >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] =
            (byte) (transformedSeed << (pos * 8) >>> 56);
      }
      // The IV is a fresh eight-byte array, so the result depends only on the derived key and the
      // stored text.
      encodingCipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(
              keyBytes)),
          new IvParameterSpec(
              new byte[8]));
      // Base64-decodes the stored text before decrypting and keeps the result as UTF-8.
      decodedCache[index] =
          new String(encodingCipher.doFinal(Base64.getDecoder().decode(
              encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  // A plain cast that every other accessor goes through, so anything but a FileConfiguration
  // throws ClassCastException.
  @Override
  public FileConfiguration asConfig(Object config) {
    return (FileConfiguration) config;
  }

  @Override
  public void save2(Object config, File file) {
    asConfig(config).save(file);
  }

  @Override
  public List<?> getListOrDefault(Object config, String path, List<?> def) {
    return isSet2(config, path) ? asConfig(config).getList(path, def) : def;
  }

  // Links a MutableCallSite to a static method of this class named by a byte array, with a
  // descriptor from StringDecoder7.A, adapted by asType to the requested call type.
  private static Object bootstrap(MethodHandles.Lookup lookup, String callRef, MethodType callType) {
    try {
      return new MutableCallSite(
          lookup.findStatic(
              YamlConfigAdapter.class,
              new String(
                  new byte[] {97},
                  StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.A(
                      "",
                      (byte) 70, 65),
                  YamlConfigAdapter.class.getClassLoader())).asType(callType));
    } catch (Exception exception) {
      // The message names the call reference and type that failed to link and keeps the original
      // exception as cause.
      throw new RuntimeException(StringDecoder7.A(
          "",
          (byte) 70, 65) + callRef + StringDecoder7.B(
          "",
          (byte) 70, 66) + callType.toString(), exception);
    }
  }

  @Override
  public Object load(File file) {
    try {
      YamlConfiguration config =
          new YamlConfiguration();
      if (fallbackLoad) {
        config.load(file);
      } else {
        // The reader fixes UTF-8 regardless of the platform charset, and try-with-resources closes
        // the reader and the stream.
        try (BufferedInputStream inputStream = FileUtils.openInputStream(file, new OpenOption[noOptions]); InputStreamReader reader =
            new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
          config.load(reader);
        } catch (NoSuchMethodError error) {
          fallbackLoad = legacyFlag != 0;
          Logger2.log(decodeString(siteKey, siteSeed ^ keyTail));

          return load(file);
        }
      }
      return config;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static void initEncodedStrings() {
    try {
      Cipher encodingCipher;
      SecretKeyFactory keyFactory;
      // XORed with the same constant that a uses, so the key bytes come out of the same big-endian
      // split.
      keySeed = -6428065106438161287L;
      long transformedSeed = keySeed ^ 0xd7cc534b6634af4dL;
      encodingCipher =
          Cipher.getInstance(new String(
              new byte[] {},
              StandardCharsets.UTF_8));

      keyFactory =
          SecretKeyFactory.getInstance(new String(
              new byte[] {},
              StandardCharsets.UTF_8));
      byte[] keyBytes =
          new byte[8];
      keyBytes[0] = (byte) (transformedSeed >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] =
            (byte) (transformedSeed << (pos * 8) >>> 56);
      }
      encodingCipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(
              keyBytes)),
          new IvParameterSpec(
              new byte[8]));
      // Holds only step 0, so only the first case runs and slot 0 comes from StringDecoder7.F.
      int[] decodeSteps = {
        0
      };
      for (int decodeStep : decodeSteps) {
        switch (decodeStep) {
          case 0:
            encodedStrings[0] =
                StringDecoder7.F(
                    "",
                    (byte) 6, 70);
            break;
          case 1:
            encodedStrings[0] =
                StringDecoder7.D(
                    "",
                    (byte) 6, 68);
            break;
          case 2:
            encodedStrings[0] =
                StringDecoder7.E(
                    "",
                    (byte) 6, 69);
            break;
          case 4:
            encodedStrings[0] =
                StringDecoder7.E(
                    "",
                    (byte) 6, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void setHeader(Object config, String header) {
    asConfig(config)
        .options()
        .header(header);
  }

  @Override
  public void set2(Object config, String key, Object value) {
    // In Bukkit, a null value removes the key.
    asConfig(config).set(key, value);
  }

  @Override
  public boolean isSet2(Object config, String key) {
    return asConfig(config).isSet(key);
  }

  @Override
  public Object get2(Object config, String key) {
    return asConfig(config).get(key);
  }

  @Override
  @SuppressWarnings("DataFlowIssue")
  public Set<String> getKeys(Object config, String path) {
    ConfigurationSection configurationSection =
        asConfig(config).getConfigurationSection(path);
    // A missing or non-section path yields a new empty, mutable set instead of null.
    return (configurationSection != null) ? configurationSection.getKeys(deepKeys != 0) : new HashSet<>();
  }

  YamlConfigAdapter(PluginVerifier host) {
    this.host = host;
  }
  static {
    // Both arrays must exist before initEncodedStrings writes slot 0, or that write throws
    // NullPointerException.
    encodedStrings =
        new String[encodedCount];
    decodedCache =
        new String[cacheSize];

    initEncodedStrings();
  }

  // Throws any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is erased, so the original throwable propagates, and the RuntimeException return
    // type lets callers write throw rethrow(...).
    throw (T) thrown;
  }

  // Memoizes one linkage outcome per cell, either a value or the LinkageError it failed with, so
  // each cell links at most once and later calls replay the same result.
  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells =
        new AtomicReferenceArray<>(2);

    final LinkageError error;

    final Object value;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first stored outcome when threads race, and reading the cell back
      // returns whichever outcome won.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    /**
     * Checks a bootstrap result as the JVM would: it must be a CallSite whose target type equals
     * the MethodType passed third. Errors pass through, and other throwables become
     * BootstrapMethodError.
     */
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
      } catch (Error error) {
        throw error;
      } catch (Throwable cause) {
        throw new BootstrapMethodError(cause);
      }
    }
    /**
     * Requires a bootstrap that takes at least two parameters with a Lookup first, then casts its
     * result through identity on the Class passed third.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable cause) {
        throw new BootstrapMethodError(cause);
      }
    }
    /**
     * Maps a reflective failure to the matching LinkageError, where later matches replace the
     * IncompatibleClassChangeError default. The cause is the failure's own cause when it has one,
     * otherwise the failure itself.
     */
    static LinkageError failure(ReflectiveOperationException failure) {
      if (failure.getCause() instanceof LinkageError) {
        return (LinkageError) failure.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException) {
        error = new IllegalAccessError(failure.getMessage());
      }
      if (failure instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(failure.getMessage());
      }
      if (failure instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(failure.getMessage());
      }
      error.initCause(failure.getCause() == null ? failure : failure.getCause());
      return error;
    }
    static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
      throw (T) failure;
    }
  }
  // Calls the string decoder through a lazily linked call site.
  private static String decodeString(int index, long rounds) {
    // Cell 0 holds either the linked call site or the error its linking raised.
    CallSiteLinker linker = CallSiteLinker.cells.get(0);
    if (linker == null) {
      try {
        // The arguments mirror a bootstrap call: lookup, name, and the (int, long)String type that
        // site checks against.
        linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError bootstrapFailure) {
        // A failed link is stored too, so later calls rethrow the same error instead of retrying.
        linker = CallSiteLinker.keep(0, null, bootstrapFailure);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String shape, and the cast to String is part of
      // that shape.
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, rounds);
    } catch (Throwable frameworkFailure) {
      // Exceptions from decoding pass through unwrapped and undeclared.
      throw CallSiteLinker.pass(frameworkFailure);
    }
  }
  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the bootstrap handle that findStatic finds with bootstrapType.
    CallSiteLinker linker = CallSiteLinker.cells.get(1);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(YamlConfigAdapter.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException bootstrapFailure) {
        // Reflective failures are converted to LinkageError before storing, so get can throw them
        // unchecked.
        linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(bootstrapFailure));
      } catch (LinkageError bootstrapFailure) {
        linker = CallSiteLinker.keep(1, null, bootstrapFailure);
      }
    }
    return (MethodHandle) linker.get();
  }
  // Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
  private static MethodType bootstrapType() {
    Class<?>[] descriptorTypes = {
      MethodHandles.Lookup.class,
      String.class,
      MethodType.class
    };
    return MethodType.methodType(Object.class, descriptorTypes);
  }
  // Matches a(int, long) returning String, the shape invokeExact expects.
  private static MethodType decodeType() {
    Class<?>[] descriptorTypes = {
      int.class,
      long.class
    };
    return MethodType.methodType(String.class, descriptorTypes);
  }

}
