package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSoftware;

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

public class SqliteConnectionFactory extends AbstractDatabase {
   private static int pathArgIndex;
   private static int propertiesArgIndex;
   private static long dirErrorSuffixMask;
   private static long jdbcUrlMask;
   private static int thirdParamIndex;
   private static int decryptedCount;
   private static long hybridErrorKey;
   private static int dirErrorPrefixIndex;
   private final Properties properties;
   private static int encryptedCount;
   private static int jdbcUrlIndex;
   private static int hybridErrorIndex;
   private static long stringKey;
   private static int driverClassIndex;
   private static int constructorParamCount;
   private static int secondLibraryIndex;
   private static String[] decryptedStrings;
   private static long keyMixA;
   private static int libraryCount;
   private static long jdbcUrlKey;
   private static int secondParamIndex;
   private final Constructor<?> connectionConstructor;
   private static long dirErrorPrefixMask;
   private static long dirErrorPrefixKey;
   private static long keyMaskA;
   private static long dirErrorSuffixKey;
   private static int urlPrefixIndex;
   private static long driverClassKey;
   private static long urlPrefixMask;
   private static int firstParamIndex;
   private static long urlPrefixKey;
   private final String absolutePath;
   private static int firstLibraryIndex;
   private static int keySeed = Integer.reverse(0);
   private static int urlArgIndex;
   private static int argumentCount;
   private static String[] encryptedStrings;
   private static int dirErrorSuffixIndex;
   private static int thirdLibraryIndex;

   private static void initStrings() {
      try {
         stringKey = 1383770114102413457L;
         long key = stringKey ^ 0xa9dba52dd92a96f1L;
         Cipher cipher;
         SecretKeyFactory keyFactory;
         cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int sections;
         sections = 1;
         int section = 0;

         while(true) {
            if (section < sections) {
               switch(section) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)91, 65);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)91, 68);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)91, 67);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)91, 68);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)91, 68);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)91, 68);
                  encryptedStrings[6] = StringDecoder7.A("", (byte)91, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)91, 69);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)91, 69);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)91, 68);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)91, 68);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)91, 68);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)91, 70);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)91, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)91, 66);
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)91, 68);
               }

               ++section;
               continue;
            }

            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
   private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = mask ^ 0x44L ^ 0xa9dba52dd92a96f1L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)25, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap for the decodeString call sites; binds them to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(SqliteConnectionFactory.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)13, 69),
                     SqliteConnectionFactory.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)13, 70) + name
               + StringDecoder7.B("", (byte)13, 66) + type.toString(), e);
      }
   }

   private SqliteConnectionFactory(PoolRegistry<?> registry, File file, Properties properties) {
      if (registry.getMessages().getConnectionMode() == ConnectionMode.NATIVE && BukkitSoftware.getSoftware().isHybrid()) {
         try {
            Class.forName(decodeString0(keySeed, keyMaskA ^ keyMixA));
         } catch (ClassNotFoundException e) {
            throw new RuntimeException(decodeString1(hybridErrorIndex, hybridErrorKey), e);
         }

         this.connectionConstructor = null;
      } else {
         ClassLoaderFactory loaderFactory = registry.getDatabase();
         PoolDescriptor[] descriptors = new PoolDescriptor[libraryCount];
         descriptors[firstLibraryIndex] = ClassKindTable.keyCodeA;
         descriptors[secondLibraryIndex] = ClassKindTable.keyMaskA;
         descriptors[thirdLibraryIndex] = ClassKindTable.reloadResultB;
         ParallelUrlClassLoader classLoader = loaderFactory.createClassLoader(descriptors);

         try {
            Class connectionClass = classLoader.loadClass(decodeString2(driverClassIndex, driverClassKey));
            Class[] parameterTypes = new Class[constructorParamCount];
            parameterTypes[firstParamIndex] = String.class;
            parameterTypes[secondParamIndex] = String.class;
            parameterTypes[thirdParamIndex] = Properties.class;
            this.connectionConstructor = connectionClass.getConstructor(parameterTypes);
         } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
         }
      }

      File parentFile = file.getParentFile();
      if (!parentFile.exists() && !parentFile.mkdirs()) {
         throw new RuntimeException(decodeString3(dirErrorPrefixIndex, dirErrorPrefixKey ^ dirErrorPrefixMask) + parentFile + decodeString4(dirErrorSuffixIndex, dirErrorSuffixKey ^ dirErrorSuffixMask));
      } else {
         this.absolutePath = file.getAbsolutePath();
         this.properties = properties;
      }
   }

   public static SqliteConnectionFactory create(PoolRegistry<?> registry, File file, Properties properties) {
      return new SqliteConnectionFactory(registry, file, properties);
   }

   @Override
   protected Connection openConnection2() throws SQLException {
      if (this.connectionConstructor != null) {
         try {
            Constructor constructor = this.connectionConstructor;
            Object[] arguments = new Object[argumentCount];
            arguments[urlArgIndex] = decodeString5(urlPrefixIndex, urlPrefixKey ^ urlPrefixMask) + this.absolutePath;
            arguments[pathArgIndex] = this.absolutePath;
            arguments[propertiesArgIndex] = this.properties;
            return (Connection)constructor.newInstance(arguments);
         } catch (ReflectiveOperationException e) {
            if (e.getCause() instanceof SQLException) {
               throw (SQLException)e.getCause();
            } else {
               throw new RuntimeException(e);
            }
         }
      } else {
         return DriverManager.getConnection(decodeString6(jdbcUrlIndex, jdbcUrlKey ^ jdbcUrlMask) + this.absolutePath, this.properties);
      }
   }

   @Override
   public ActionType getDataSource() {
      return ActionType.SQLITE;
   }

   // String table indices, key parts and array sizes used above.
   static {
      keyMaskA = Long.reverse(-8569778712432333624L);
      keyMixA = Long.reverse(2449958197289549824L);
      hybridErrorIndex = (128 >>> 39 | 128 << ~39 + 1) & ~0;
      hybridErrorKey = Long.reverse(-6119820515142783800L);
      libraryCount = Integer.reverse(-1073741824);
      firstLibraryIndex = Integer.reverse(0);
      secondLibraryIndex = 524288 >>> 147 | 524288 << -147;
      thirdLibraryIndex = (268435456 >>> 155 | 268435456 << -155) & ~0;
      driverClassIndex = (1 >>> 223 | 1 << ~223 + 1) & ~0;
      driverClassKey = Long.reverse(-6119820515142783800L);
      constructorParamCount = Integer.reverse(-1073741824);
      firstParamIndex = 0 >>> 193 | 0 << ~193 + 1;
      secondParamIndex = (262144 >>> 50 | 262144 << -50) & ~0;
      thirdParamIndex = Integer.reverse(1073741824);
      dirErrorPrefixIndex = 1572864 >>> 211 | 1572864 << ~211 + 1;
      dirErrorPrefixKey = Long.reverse(-8569778712432333624L);
      dirErrorPrefixMask = Long.reverse(2449958197289549824L);
      dirErrorSuffixIndex = Integer.reverse(536870912);
      dirErrorSuffixKey = Long.reverse(-8569778712432333624L);
      dirErrorSuffixMask = Long.reverse(2449958197289549824L);
      argumentCount = Integer.reverse(-1073741824);
      urlArgIndex = Integer.reverse(0);
      urlPrefixIndex = Integer.reverse(-1610612736);
      urlPrefixKey = Long.reverse(-8569778712432333624L);
      urlPrefixMask = Long.reverse(2449958197289549824L);
      pathArgIndex = Integer.reverse(Integer.MIN_VALUE);
      propertiesArgIndex = (4 >>> 33 | 4 << -33) & ~0;
      jdbcUrlIndex = Integer.reverse(1610612736);
      jdbcUrlKey = Long.reverse(-8569778712432333624L);
      jdbcUrlMask = Long.reverse(2449958197289549824L);
      decryptedCount = Integer.reverse(-536870912);
      encryptedCount = Integer.reverse(-536870912);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeString0(int index, long mask) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
                1, MethodHandles.lookup().findStatic(SqliteConnectionFactory.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeString1(int index, long mask) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString2(int index, long mask) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString3(int index, long mask) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString4(int index, long mask) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString5(int index, long mask) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString6(int index, long mask) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, one cell each.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
