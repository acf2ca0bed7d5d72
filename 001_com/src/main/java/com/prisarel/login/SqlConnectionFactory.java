/*
 * Opens JDBC connections to an SQLite database file, choosing one of two ways to do so when the
 * object is built. If the auth config has the DEFAULT action and auth is enabled, the constructor
 * only makes sure a driver class can be loaded, and openConnection later goes through
 * DriverManager. Otherwise it loads a connection class through a class loader defined from three
 * checkers, and openConnection calls that class's (String, String, Properties) constructor. URL
 * prefixes, class names and error messages come from small helpers that each link a call site
 * once, cache it in a Linkage cell and then call it with an index and a key. The static
 * initializer must set those indexes, keys and string tables before any helper runs.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlConnectionFactory extends ConnectionProviderBase {
   /**
    * Index, mask and key fields are arguments for the string helpers. A mask of
    * Integer.reverse(-1) is -1, all bits set, so index & mask leaves the index unchanged, and
    * Integer.reverse(0) is 0.
    */
   private static int driverClassIndex = Integer.reverse(0);
   private static int firstDependencyIndex;
   private static int connectionClassIndex;
   private static int missingDriverIndex;
   /**
    * Null selects the DriverManager path in openConnection. Non-null selects the reflective path.
    * The constructor assigns it exactly once in each branch.
    */
   private final Constructor<?> driverConstructor;
   private static long urlPrefixKey;
   private static long connectionClassKeyHigh;
   private static int directoryErrorPrefixIndex;
   private static int decodedCacheSize;
   private static int parameterCount;
   /**
    * Passed unchanged to whichever connection path runs. It is not copied here.
    */
   private final Properties connectionProperties;
   /**
    * A cache that a() fills on demand. A null slot means that entry has not been computed yet.
    */
   private static String[] decodedStrings;
   private static int driverClassMask = Integer.reverse(-1);
   private static int urlParameterIndex;
   private static int thirdDependencyIndex;
   private static long directoryErrorSuffixKey;
   private static long directoryErrorPrefixKeyLow;
   private static long directoryErrorPrefixKeyHigh;
   /**
    * Holds the absolute file path only. Each connection path adds its own URL prefix in front of
    * it.
    */
   private final String databaseUrl;
   /**
    * Base64 inputs for a(), written by loadEncodedStrings during static initialization.
    */
   private static String[] encodedStrings;
   private static long driverUrlPrefixKeyLow;
   private static long missingDriverKey;
   private static int dependencyCount;
   private static int urlArgIndex;
   private static long driverUrlPrefixKeyHigh;
   private static int driverUrlPrefixIndex;
   private static long driverClassKey = Long.reverse(-8637796331667475410L);
   private static int propertiesParameterIndex;
   private static int urlPrefixMask;
   private static int directoryErrorSuffixIndex;
   private static int urlPrefixIndex;
   private static int encodedCacheSize;
   private static int constructorArgCount;
   private static int fileParameterIndex;
   private static int directoryErrorSuffixMask;
   private static int propertiesArgIndex;
   private static int missingDriverMask;
   private static long connectionClassKeyLow;
   private static long masterKey;
   private static int secondDependencyIndex;
   private static int fileArgIndex;

   static {
      // The sizes must be set before the two arrays below are allocated, and loadEncodedStrings
      // writes into encodedStrings, so it has to run last.
      missingDriverIndex = Integer.reverse(Integer.MIN_VALUE);
      missingDriverMask = Integer.reverse(-1);
      missingDriverKey = Long.reverse(-8637796331667475410L);
      dependencyCount = Integer.reverse(-1073741824);
      firstDependencyIndex = Integer.reverse(0);
      // x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n and Java uses only the
      // low five bits of an int shift distance. With n = 160 the distance is 160 mod 32 = 0, so
      // the value stays 1.
      secondDependencyIndex = (1 >>> 160 | 1 << ~160 + 1) & ~0;
      // Same rotation: 16 mod 32 = 16, so 131072 >>> 16 is 2, and 131072 << 16 overflows to 0,
      // giving index 2.
      thirdDependencyIndex = 131072 >>> 16 | 131072 << ~16 + 1;
      connectionClassIndex = 128 >>> 166 | 128 << -166;
      connectionClassKeyHigh = Long.reverse(-7917220391288196050L);
      connectionClassKeyLow = Long.reverse(1873497444986126336L);
      parameterCount = Integer.reverse(-1073741824);
      urlParameterIndex = 0 >>> 135 | 0 << ~135 + 1;
      fileParameterIndex = Integer.reverse(Integer.MIN_VALUE);
      propertiesParameterIndex = Integer.reverse(1073741824);
      directoryErrorPrefixIndex = Integer.reverse(-1073741824);
      directoryErrorPrefixKeyHigh = Long.reverse(-7917220391288196050L);
      directoryErrorPrefixKeyLow = Long.reverse(1873497444986126336L);
      directoryErrorSuffixIndex = Integer.reverse(536870912);
      // Rotating -1 by any distance leaves all bits set, so this mask also keeps the index
      // unchanged.
      directoryErrorSuffixMask = -1 >>> 156 | -1 << -156;
      directoryErrorSuffixKey = Long.reverse(-8637796331667475410L);
      constructorArgCount = Integer.reverse(-1073741824);
      urlArgIndex = Integer.reverse(0);
      urlPrefixIndex = 40960 >>> 205 | 40960 << ~205 + 1;
      urlPrefixMask = Integer.reverse(-1);
      urlPrefixKey = Long.reverse(-8637796331667475410L);
      // 120 mod 32 = 24, so 16777216 >>> 24 is 1 and the left shift by 8 overflows to 0. The file
      // argument goes in slot 1, which matches fileParameterIndex.
      fileArgIndex = 16777216 >>> 120 | 16777216 << -120;
      propertiesArgIndex = (512 >>> 104 | 512 << -104) & ~0;
      driverUrlPrefixIndex = Integer.reverse(1610612736);
      driverUrlPrefixKeyHigh = Long.reverse(-7917220391288196050L);
      driverUrlPrefixKeyLow = Long.reverse(1873497444986126336L);
      decodedCacheSize = (58720256 >>> 119 | 58720256 << ~119 + 1) & ~0;
      encodedCacheSize = Integer.reverse(-536870912);
      decodedStrings = new String[decodedCacheSize];
      encodedStrings = new String[encodedCacheSize];
      loadEncodedStrings();
   }

   @Override
   public DatabaseType getDatabaseType() {
      return DatabaseType.SQLITE;
   }

   @Override
   protected Connection openConnection() throws SQLException {
      if (this.driverConstructor != null) {
         try {
            Constructor constructor = this.driverConstructor;
            // Slots match the parameter types built in the constructor: URL at 0, bare path at 1,
            // properties at 2.
            Object[] arguments = new Object[constructorArgCount];
            arguments[urlArgIndex] = connectionUrlPrefix(urlPrefixIndex & urlPrefixMask, urlPrefixKey) + databaseUrl;
            arguments[fileArgIndex] = databaseUrl;
            arguments[propertiesArgIndex] = connectionProperties;
            // Constructor.newInstance wraps exceptions thrown by the constructor in
            // InvocationTargetException, which is a ReflectiveOperationException, so the real
            // failure is found through getCause.
            return (Connection) constructor.newInstance(arguments);
         } catch (ReflectiveOperationException e) {
            // A wrapped SQLException is rethrown as is, so callers see the same exception type as
            // on the DriverManager path. Any other reflective failure becomes unchecked.
            if (e.getCause() instanceof SQLException) {
               throw (SQLException) e.getCause();
            }
            throw new RuntimeException(e);
         }
      }
      // Relies on the driver class that the constructor loaded with Class.forName. By JDBC
      // convention, loading a driver class registers it with DriverManager.
      return DriverManager.getConnection(driverManagerUrlPrefix(driverUrlPrefixIndex, driverUrlPrefixKeyHigh ^ driverUrlPrefixKeyLow) + databaseUrl, connectionProperties);
   }

   /**
    * Builds a new instance on each call. Nothing is cached or shared between instances.
    */
   public static SqlConnectionFactory create(PluginAccessor<?> plugin, File file, Properties properties) {
      return new SqlConnectionFactory(plugin, file, properties);
   }

   private SqlConnectionFactory(PluginAccessor<?> plugin, File file, Properties properties) {
      // The choice made here fixes the connection path for the object's lifetime, because
      // driverConstructor is final.
      if (plugin.getAuthConfig().getAction() == AuthAction.DEFAULT && plugin.getAuthConfig().isAuthEnabled()) {
         try {
            // The class is loaded only for its side effect. A ClassNotFoundException becomes a
            // RuntimeException with a helper-supplied message and keeps the original as its cause.
            Class.forName(driverClassName(driverClassIndex & driverClassMask, driverClassKey));
         } catch (ClassNotFoundException e) {
            throw new RuntimeException(missingDriverMessage(missingDriverIndex & missingDriverMask, missingDriverKey), e);
         }
         driverConstructor = null;
      } else {
         // Load the driver through a class loader built from the required dependencies
         CheckerBuilder scheduler = plugin.getScheduler();
         // Sized by dependencyCount and filled at indexes 0, 1 and 2.
         BytecodeChecker[] dependencies = new BytecodeChecker[dependencyCount];
         dependencies[firstDependencyIndex] = CheckerSet.DRIVER;
         dependencies[secondDependencyIndex] = CheckerSet.DRIVER_API;
         dependencies[thirdDependencyIndex] = CheckerSet.DRIVER_NATIVES;
         DefiningClassLoader classLoader = scheduler.defineClasses(dependencies);
         try {
            // The key is the XOR of two fields, so the helper receives only the combined value.
            Class connectionClass = classLoader.loadClass(connectionClassName(connectionClassIndex, connectionClassKeyHigh ^ connectionClassKeyLow));
            Class[] parameterTypes = new Class[parameterCount];
            parameterTypes[urlParameterIndex] = String.class;
            parameterTypes[fileParameterIndex] = String.class;
            parameterTypes[propertiesParameterIndex] = Properties.class;
            // getConstructor finds only public constructors. A missing match throws
            // NoSuchMethodException, which the catch below wraps.
            driverConstructor = connectionClass.getConstructor(parameterTypes);
         } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
         }
      }
      // exists() is checked first so an existing directory is not an error. mkdirs also creates
      // missing intermediate directories and returns false on failure, which aborts construction.
      File parentFile = file.getParentFile();
      if (!parentFile.exists() && !parentFile.mkdirs()) {
         throw new RuntimeException(directoryErrorPrefix(directoryErrorPrefixIndex, directoryErrorPrefixKeyHigh ^ directoryErrorPrefixKeyLow) + parentFile + directoryErrorSuffix(directoryErrorSuffixIndex & directoryErrorSuffixMask, directoryErrorSuffixKey));
      }
      // getAbsolutePath resolves a relative file against the working directory at construction
      // time, not at connect time.
      databaseUrl = file.getAbsolutePath();
      this.connectionProperties = properties;
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two fixed constants before it is turned into key bytes.
      long derivedKey = key ^ 0x58L ^ 0xf11a91d84e6c4beaL;
      // Decryption happens only on the first request for an index. There is no lock, so two
      // threads may both compute the entry and each store a result.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 96, 65));
         }
         // Big-endian split: byte 0 is the top 8 bits. For position p, the left shift by 8p moves
         // the wanted byte to the top and >>> 56 extracts it, so position 1 takes bits 48 to 55.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted and then read as UTF-8 before it is
         // cached.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   /**
    * Returns a MutableCallSite whose target is a static method of this class, adapted with asType
    * to the requested type. Lookup failures are rethrown with the name and type added to the
    * message.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(SqlConnectionFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 59, 67), SqlConnectionFactory.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69) + name + StringDecoder7.B("", (byte) 59, 66) + type.toString(), e);
      }
   }

   /**
    * Sets masterKey, prepares a cipher in the same way as a(), and fills encodedStrings. Any
    * Throwable is rethrown unchanged through sneakyThrow, which makes class initialization fail.
    */
   private static void loadEncodedStrings() {
      try {
         masterKey = 8371509022234641481L;
         long derivedKey = masterKey ^ 0xf11a91d84e6c4beaL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 60, 70);
                  encodedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
                  encodedStrings[3] = StringDecoder7.A("", (byte) 60, 65);
                  encodedStrings[4] = StringDecoder7.E("", (byte) 60, 69);
                  encodedStrings[5] = StringDecoder7.C("", (byte) 60, 67);
                  encodedStrings[6] = StringDecoder7.A("", (byte) 60, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                  encodedStrings[1] = StringDecoder7.E("", (byte) 60, 69);
                  encodedStrings[2] = StringDecoder7.D("", (byte) 60, 68);
                  encodedStrings[3] = StringDecoder7.B("", (byte) 60, 66);
                  encodedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
                  encodedStrings[5] = StringDecoder7.B("", (byte) 60, 66);
                  encodedStrings[6] = StringDecoder7.A("", (byte) 60, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast to T is erased, so checked exceptions leave without being declared. The
    * RuntimeException return type lets callers write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * On the first call it links cell 0 by running the bootstrap handle with decoderType. A
    * LinkageError is stored in the cell, so later calls rethrow the same error instead of
    * retrying. invokeExact needs the exact (int, long)String shape, which is why the arguments are
    * primitives and the result is cast to String.
    */
   private static String connectionUrlPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the one bootstrap handle that all the helpers share. Reflective lookup failures
    * are converted to LinkageError by Linkage.failure before they are stored.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlConnectionFactory.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * The (Lookup, String, MethodType)Object shape used to find the bootstrap method.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long)String type that every string helper's call site must have. Linkage.site
    * checks the target against it.
    */
   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern on cell 2. openConnection uses it for the DriverManager URL prefix.
    */
   private static String driverManagerUrlPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern on cell 3. It supplies the class name that the constructor loads with
    * Class.forName.
    */
   private static String driverClassName(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern on cell 4, for the message thrown when that driver class is missing.
    */
   private static String missingDriverMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern on cell 5, for the class name loaded through the defined class loader.
    */
   private static String connectionClassName(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern on cell 6, for the text placed before the directory in the directory
    * error.
    */
   private static String directoryErrorPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern on cell 7, for the text placed after the directory in the directory
    * error.
    */
   private static String directoryErrorSuffix(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, keeping the first result or linkage error per cell
   private static final class Linkage {
      /**
       * Eight cells, one per helper: cells 0 and 2 to 7 hold call sites and cell 1 holds the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer fill a cell. Threads that lose the race read back
       * the winner's entry, so all callers share one call site per cell.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on every call, so a cell whose linking failed stays failed.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Accepts only a CallSite whose target type equals arguments[2], the requested MethodType.
       * Errors pass through unchanged, and anything else is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError subclass, with
       * IncompatibleClassChangeError as the default. A cause that is already a LinkageError is
       * returned as is. Otherwise the original cause, or the exception itself, is attached as the
       * cause.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Rethrows any Throwable without declaring it, using the same erased-cast trick as
       * sneakyThrow.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
