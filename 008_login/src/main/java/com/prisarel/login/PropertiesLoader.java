/*
 * Opens a JDBC connection to a database stored at a given file path, choosing between two ways of
 * reaching the driver. The constructor picks the route. It either loads a driver class by name for
 * later use with DriverManager, or it loads a connection class through a library class loader and
 * keeps its (String, String, Properties) constructor. Text such as URL prefixes, class names and
 * error messages comes from helper methods. Each helper links a MutableCallSite to a static method
 * that decrypts Base64 table entries with a key built from DESKeySpec and caches the result.
 * CallSiteLinkage records each linked handle, or the LinkageError from linking it, once in a
 * shared atomic array, so later calls reuse the same outcome.
 */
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
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the connection-opening step and the settings type for AbstractDatabaseConnection.
 * Instances come only from create, because the constructor is private.
 */
public class PropertiesLoader extends AbstractDatabaseConnection {
  
  /**
   * Absolute path of the database file. It is appended to the decrypted URL prefix and also passed
   * on its own as the second constructor argument.
   */
  private final String filePath;
  private final Properties properties;
  /**
   * Null when the constructor chose the DriverManager route; openConnection branches on this
   * field.
   */
  private final Constructor<?> connectionConstructor;
  
  /**
   * The constructor does the driver lookup and parent-directory creation, so this factory can
   * throw RuntimeException.
   */
  public static PropertiesLoader create(PluginHandle<?> handle, File file, Properties properties) {
    return new PropertiesLoader(handle, file, properties);
  }
  
  @Override
  protected Connection openConnection() throws SQLException {
    if (connectionConstructor != null) {
      try {
        // The first argument is the decrypted prefix joined with the path, the second is the bare
        // path. urlPrefixKey & urlPrefixMask forms the table index, and urlPrefixSeed the key
        // part.
        return (Connection) connectionConstructor.newInstance(decryptUrlPrefix(urlPrefixKey & urlPrefixMask, urlPrefixSeed) + filePath, filePath, properties);
      } catch (ReflectiveOperationException e) {
        // newInstance wraps anything the constructor throws in InvocationTargetException.
        // Unwrapping lets callers see the declared SQLException, while every other reflective
        // failure becomes unchecked.
        if (e.getCause() instanceof SQLException) {
          throw (SQLException) e.getCause();
        }
        throw new RuntimeException(e);
      }
    } else {
      // Reached only after the constructor loaded the driver class by name. DriverManager then
      // resolves the driver from the prefixed URL.
      return DriverManager.getConnection(decryptJdbcUrlPrefix(jdbcUrlKey & jdbcUrlMask, jdbcUrlSeed) + filePath, properties);
    }
  }
  
  @Override
  public ProviderType getSettings() {
    return ProviderType.DEFAULT;
  }
  
  private PropertiesLoader(PluginHandle<?> handle, File file, Properties properties) {
    // Both conditions must hold, sender type TYPE_B and a console sender; any other sender takes
    // the class-loader route.
    if (handle.getCommandSender().getType() == PacketType2.TYPE_B && handle.getCommandSender().isConsole()) {
      try {
        // Class.forName initialises the driver class, which is how JDBC drivers typically register
        // with DriverManager.
        Class.forName(decryptDriverClassName(ProxyAccess, classNameKey));
      } catch (ClassNotFoundException e) {
        // A missing driver is turned into an unchecked exception with a decrypted message, so
        // construction fails immediately rather than at the first connection.
        throw new RuntimeException(decryptMissingClassMessage(missingClassKey, missingClassMask ^ keyPartA), e);
      }
      // A null constructor tells openConnection to use DriverManager.
      this.connectionConstructor = null;
    } else {
      // Load the driver through a dedicated class loader and use its constructor directly
      HostList hostList = handle.getConfig();
      // The loader is built from the handle's configuration with three fixed check entries, so the
      // driver class comes from that loader and not from the caller's class path.
      LibraryClassLoader loader = hostList.createLoader(new CheckEntry[]{ChatAction.FIRST, ChatAction.SECOND,
        ChatAction.THIRD});
      try {
        Class<?> connectionClass = loader.loadClass(decryptLoaderClassName(loaderClassKey, minArgCount ^ loadClassMask));
        // Requires a public constructor taking exactly (String, String, Properties), matching the
        // argument order used in openConnection.
        this.connectionConstructor = connectionClass.getConstructor(String.class, String.class, Properties.class);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    }
    
    File parentFile = file.getParentFile();
    // Requires file to have a parent directory, since parentFile is used without a null check.
    // mkdirs is tried only when the directory is missing, and failure aborts construction.
    if (!parentFile.exists() && !parentFile.mkdirs()) {
      throw new RuntimeException(decryptParentErrorPrefix(keyPartE, keyPartF ^ passwordArgIndex) + parentFile + decryptParentErrorSuffix(passwordDefault, secondArgIndex ^ secondDefault));
    }
    // The fields are assigned only after the driver and directory checks succeed, so a failed
    // check yields no instance.
    this.filePath = file.getAbsolutePath();
    this.properties = properties;
  }
  
  /**
   * Table indexes and key parts for the decrypt helpers. Call sites combine them with ^ or & to
   * form each helper's (index, key) pair.
   */
  private static final long classNameKey = Long.reverse(7779886657571984737L);
  private static final int ProxyAccess = (0 >>> 12) | (0 << -12);
  private static final long urlPrefixSeed = Long.reverse(7779886657571984737L);
  private static final int urlPrefixKey = 41943040 >>> 247 | 41943040 << -247;
  private static final int jdbcUrlKey = Integer.reverse(1610612736);
  private static final long jdbcUrlSeed = Long.reverse(7779886657571984737L);
  private static final long loadClassMask = Long.reverse(7061644215716937728L);
  private static final int decryptedStringCount = Integer.reverse(-536870912);
  private static final int loaderClassKey = (1024 >>> 201) | (1024 << -201);
  /**
   * Cache of decrypted text, filled lazily per index by a and never cleared.
   */
  private static final String[] decryptedStrings = new String[decryptedStringCount];
  private static final long keyPartF = Long.reverse(718242441855047009L);
  private static final long keyPartA = Long.reverse(7061644215716937728L);
  private static final int urlPrefixMask = Integer.reverse(-1);
  private static final int encryptedStringLength = Integer.reverse(-536870912);
  private static final int missingClassKey = (1048576 >>> 116) | (1048576 << -116);
  /**
   * Base64 ciphertext entries, filled by the static initializer before any helper can read them.
   */
  private static final String[] encryptedStrings = new String[encryptedStringLength];
  private static final int passwordDefault = Integer.reverse(536870912);
  private static final int jdbcUrlMask = Integer.reverse(-1);
  private static final long key = -8743590722203160688L;
  private static final long missingClassMask = Long.reverse(718242441855047009L);
  private static final long secondDefault = Long.reverse(7061644215716937728L);
  private static final int keyPartE = (96 >>> 101) | (96 << -101);
  private static final long passwordArgIndex = Long.reverse(7061644215716937728L);
  private static final long minArgCount = Long.reverse(718242441855047009L);
  private static final long secondArgIndex = Long.reverse(718242441855047009L);
  
  static {
    // Runs during class initialisation, so the table is filled before the first decrypt call.
    initEncryptedStrings();
  }
  
  private static void initEncryptedStrings() {
    try {
      // The key value is mixed with a fixed constant to form the 64-bit key material.
      long masterKey = key ^ 0xa2ce568e491fc895L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyData = new byte[8];
      // Splits masterKey into eight big-endian bytes. For example, 0x0102030405060708L gives 01
      // through 08; for i = 3 the left shift by 24 drops the top three bytes and >>> 56 keeps the
      // fourth.
      keyData[0] = (byte)(masterKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyData[i] = (byte)(masterKey << (i * 8) >>> 56);
      }
      // Decrypt mode with an all-zero eight-byte IV.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
      
      int count = 1;
      // With count set to 1, the loop body runs once, with entry 0, which fills slots 0 to 6.
      for (int entry = 0; entry < count; entry++) {
        switch (entry) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 36, 68);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 36, 66);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 36, 65);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 36, 67);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 36, 69);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 36, 70);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.D("", (byte) 36, 68);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 36, 65);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 36, 68);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 36, 69);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 36, 66);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 36, 66);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 36, 67);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
            break;
          }
        }
      }
    } catch (Throwable throwable) {
      // rethrow lets any throwable leave the initializer without being wrapped, so class
      // initialisation fails with the original problem.
      throw rethrow(throwable);
    }
  }
  
  // Looked up by name ("a") from bootstrap()
  private static String a(int index, long hashPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Each call derives its own key from hashPart, so the index and key arguments must match the
    // pair used to encrypt that entry.
    long decryptionKey = hashPart ^ 70L ^ 0xa2ce568e491fc895L;
    // Decryption happens only on the first request for an index; later calls return the cached
    // string.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69));
      }
      byte[] keyData = new byte[8];
      keyData[0] = (byte)(decryptionKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyData[i] = (byte)(decryptionKey << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, decrypted, then read as UTF-8.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
        StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Finds a static method of this class from a descriptor string and adapts it with asType to the
   * requested type, so invokeExact at the call sites matches. Failures are rethrown with the name
   * and type in the message.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(PropertiesLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 43, 69), PropertiesLoader.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 43, 70) + name + StringDecoder7.E("", (byte) 43, 69) + type.toString(), e);
    }

  }

  private static String decryptUrlPrefix(int encryptedStringLength, long hashPart) {
    // Slot 0 belongs to this helper. The other helpers use slots 2 to 7, and slot 1 holds the
    // shared bootstrap handle.
    CallSiteLinkage callSiteHandle = CallSiteLinkage.cells.get(0);
    if (callSiteHandle == null) {
      try {
        // A LinkageError is stored instead of the site, so every later call rethrows the same
        // error rather than linking again.
        callSiteHandle = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        callSiteHandle = CallSiteLinkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the target type to be exactly (int, long) to String. The asType in
      // bootstrap and the type check in site guarantee this.
      return (String) ((CallSite) callSiteHandle.get()).getTarget().invokeExact(encryptedStringLength, hashPart);
    } catch (Throwable e) {
      // pass rethrows the throwable unchanged, including checked exceptions from decryption.
      throw CallSiteLinkage.pass(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // The bootstrap handle is looked up once and shared by all helpers through slot 1.
    CallSiteLinkage bootstrapHandleCache = CallSiteLinkage.cells.get(1);
    if (bootstrapHandleCache == null) {
      try {
        bootstrapHandleCache = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PropertiesLoader.class,
                "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        // failure turns a reflective exception into a LinkageError so it fits the cache's error
        // slot.
        bootstrapHandleCache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError e) {
        bootstrapHandleCache = CallSiteLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) bootstrapHandleCache.get();
  }

  private static MethodType bootstrapType() {
    // Matches bootstrap's (Lookup, String, MethodType) to Object signature.
    Class<?>[] namePool = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, namePool);
  }

  private static MethodType decryptType() {
    // The exact type the linked target must have, (int, long) to String, as declared by a.
    Class<?>[] namePool = {int.class, long.class};
    return MethodType.methodType(String.class, namePool);
  }

  /**
   * Same linking pattern as decryptUrlPrefix, cached in slot 2.
   */
  private static String decryptJdbcUrlPrefix(int encryptedStringLength, long hashPart) {
    CallSiteLinkage callSiteHandle = CallSiteLinkage.cells.get(2);
    if (callSiteHandle == null) {
      try {
        callSiteHandle = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        callSiteHandle = CallSiteLinkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) callSiteHandle.get()).getTarget().invokeExact(encryptedStringLength, hashPart);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Same pattern, slot 3; supplies the class name used by Class.forName.
   */
  private static String decryptDriverClassName(int encryptedStringLength, long hashPart) {
    CallSiteLinkage callSiteHandle = CallSiteLinkage.cells.get(3);
    if (callSiteHandle == null) {
      try {
        callSiteHandle = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        callSiteHandle = CallSiteLinkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) callSiteHandle.get()).getTarget().invokeExact(encryptedStringLength, hashPart);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Same pattern, slot 4; supplies the message for a missing driver class.
   */
  private static String decryptMissingClassMessage(int encryptedStringLength, long hashPart) {
    CallSiteLinkage callSiteHandle = CallSiteLinkage.cells.get(4);
    if (callSiteHandle == null) {
      try {
        callSiteHandle = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        callSiteHandle = CallSiteLinkage.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) callSiteHandle.get()).getTarget().invokeExact(encryptedStringLength, hashPart);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Same pattern, slot 5; supplies the class name passed to the library loader.
   */
  private static String decryptLoaderClassName(int encryptedStringLength, long hashPart) {
    CallSiteLinkage callSiteHandle = CallSiteLinkage.cells.get(5);
    if (callSiteHandle == null) {
      try {
        callSiteHandle = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        callSiteHandle = CallSiteLinkage.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) callSiteHandle.get()).getTarget().invokeExact(encryptedStringLength, hashPart);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Same pattern, slot 6; supplies the text placed before the directory in the mkdirs error.
   */
  private static String decryptParentErrorPrefix(int encryptedStringLength, long hashPart) {
    CallSiteLinkage callSiteHandle = CallSiteLinkage.cells.get(6);
    if (callSiteHandle == null) {
      try {
        callSiteHandle = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        callSiteHandle = CallSiteLinkage.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) callSiteHandle.get()).getTarget().invokeExact(encryptedStringLength, hashPart);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Same pattern, slot 7; supplies the text placed after the directory.
   */
  private static String decryptParentErrorSuffix(int encryptedStringLength, long hashPart) {
    CallSiteLinkage callSiteHandle = CallSiteLinkage.cells.get(7);
    if (callSiteHandle == null) {
      try {
        callSiteHandle = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        callSiteHandle = CallSiteLinkage.keep(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) callSiteHandle.get()).getTarget().invokeExact(encryptedStringLength, hashPart);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * The cast to the type variable T is erased, so checked throwables propagate without being
   * declared. The return type lets callers write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static final class CallSiteLinkage {
    /**
     * Eight slots, indexes 0 to 7, one per cached link. Entries are never replaced once set.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet from null keeps the first result stored. A thread that loses the race gets
      // the winner's entry, so all threads see one outcome.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }
    Object get() {
      // A stored failure is rethrown on every access.
      if (error != null) {
        throw error;
      }
      return value;
    }
    /**
     * Calls the bootstrap with (lookup, name, type). It then checks that the result is a CallSite
     * whose target type equals args[2], the requested type.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!(((CallSite) result).getTarget().type().equals(args[2]))) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable error) {
        throw new BootstrapMethodError(error);
      }
    }
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Rejects a bootstrap with fewer than two parameters, or whose first parameter is not
        // Lookup, before invoking it.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // identity over the class in args[2] checks the bootstrap result against that type before
        // returning it.
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable error) {
        throw new BootstrapMethodError(error);
      }
    }
    static LinkageError failure(ReflectiveOperationException error) {
      // A LinkageError cause is returned as is. Otherwise the exception type picks the error; for
      // example, NoSuchMethodException becomes NoSuchMethodError with the same message.
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        linkage = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        linkage = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        linkage = new NoSuchFieldError(error.getMessage());
      }
      // The new error's cause is the original cause when there is one, otherwise the reflective
      // exception itself.
      linkage.initCause(error.getCause() == null ? error : error.getCause());
      return linkage;
    }
    /**
     * Same unchecked rethrow as the outer rethrow, used by the helpers' catch blocks.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
