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

public class PropertiesFileLoader extends AbstractConnectionProvider {
 private final String filePath;
 private final Constructor<?> connectionConstructor;
 private final Properties properties;
 private static String[] decryptedStrings;
 private static String[] encryptedStrings;
 private static int decryptedCount;
 private static int encryptedCount;
 private static int driverClassIndex = (0 >>> 253 | 0 << ~253 + 1) & ~0;
 private static long driverClassKey = Long.reverse(-2221281406863493835L);
 private static int driverErrorIndex;
 private static long driverErrorKey;
 private static int headerCount;
 private static int primaryHeaderSlot;
 private static int secondaryHeaderSlot;
 private static int tertiaryHeaderSlot;
 private static int connectionClassIndex;
 private static long connectionClassKey;
 private static long connectionClassMask;
 private static int parameterCount;
 private static int urlParameterSlot;
 private static int pathParameterSlot;
 private static int propertiesParameterSlot;
 private static int mkdirsPrefixIndex;
 private static long mkdirsPrefixKey;
 private static int mkdirsSuffixIndex;
 private static long mkdirsSuffixKey;
 private static long mkdirsSuffixMask;
 private static int argumentCount;
 private static int urlArgumentSlot;
 private static int driverUrlIndex;
 private static long driverUrlKey;
 private static long driverUrlMask;
 private static int pathArgumentSlot;
 private static int propertiesArgumentSlot;
 private static int jdbcUrlIndex;
 private static long jdbcUrlKey;
 private static long jdbcUrlMask;
 private static long stringTableSeed;

 private PropertiesFileLoader(DatabaseType2<?> databaseType, File file, Properties properties) {
  if (databaseType.getSettings().getState() == AuthState2.DEFAULT && databaseType.getSettings().isBuiltinDriver()) {
   try {
    Class.forName(driverClassName(driverClassIndex, driverClassKey));
   } catch (ClassNotFoundException e) {
    throw new RuntimeException(driverErrorMessage(driverErrorIndex, driverErrorKey), e);
   }

   this.connectionConstructor = null;
  } else {
   LibraryClassLoader libraryLoader = databaseType.getLibraryLoader();
   Header[] headers = new Header[headerCount];
   headers[primaryHeaderSlot] = LaunchTypeRegistry.PRIMARY_HEADER;
   headers[secondaryHeaderSlot] = LaunchTypeRegistry.SECONDARY_HEADER;
   headers[tertiaryHeaderSlot] = LaunchTypeRegistry.TERTIARY_HEADER;
   DriverClassLoader driverLoader = libraryLoader.createClassLoader(headers);

   try {
    Class<?> clazz = driverLoader.loadClass(connectionClassName(connectionClassIndex, connectionClassKey ^ connectionClassMask));
    Class[] parameterTypes = new Class[parameterCount];
    parameterTypes[urlParameterSlot] = String.class;
    parameterTypes[pathParameterSlot] = String.class;
    parameterTypes[propertiesParameterSlot] = Properties.class;
    this.connectionConstructor = clazz.getConstructor(parameterTypes);
   } catch (ReflectiveOperationException e) {
    throw new RuntimeException(e);
   }
  }

  File parentFile = file.getParentFile();
  if (!parentFile.exists() && !parentFile.mkdirs()) {
   throw new RuntimeException(mkdirsErrorPrefix(mkdirsPrefixIndex, mkdirsPrefixKey) + parentFile
      + mkdirsErrorSuffix(mkdirsSuffixIndex, mkdirsSuffixKey ^ mkdirsSuffixMask));
  }
  this.filePath = file.getAbsolutePath();
  this.properties = properties;
 }

 @Override
 protected Connection openConnection() throws SQLException {
  if (this.connectionConstructor != null) {
   try {
    Constructor<?> constructor = this.connectionConstructor;
    Object[] arguments = new Object[argumentCount];
    arguments[urlArgumentSlot] = driverUrlPrefix(driverUrlIndex, driverUrlKey ^ driverUrlMask) + filePath;
    arguments[pathArgumentSlot] = filePath;
    arguments[propertiesArgumentSlot] = properties;
    return (Connection) constructor.newInstance(arguments);
   } catch (ReflectiveOperationException e) {
    if (e.getCause() instanceof SQLException) {
     throw (SQLException) e.getCause();
    }
    throw new RuntimeException(e);
   }
  }
  return DriverManager.getConnection(jdbcUrlPrefix(jdbcUrlIndex, jdbcUrlKey ^ jdbcUrlMask) + filePath, this.properties);
 }

 @Override
 public ClientContext getType() {
  return ClientContext.FILE;
 }

 public static PropertiesFileLoader create(DatabaseType2<?> databaseType, File file, Properties properties) {
  return new PropertiesFileLoader(databaseType, file, properties);
 }

 // Decrypts the string table entry at the given index once and caches it.
 private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
     InvalidKeySpecException,
     BadPaddingException,
     IllegalBlockSizeException {
  long seed = key ^ 0x57L ^ 0x5bc1bd9cf018febfL;
  if (decryptedStrings[index] == null) {
   Cipher cipher;
   SecretKeyFactory keyFactory;
   try {
    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
   } catch (Exception e) {
    throw new RuntimeException(StringDecoder7.B("", (byte) 101, 66));
   }

   byte[] buffer = new byte[8];
   buffer[0] = (byte) (int) (seed >>> 56);
   for (int i = 1; i < 8; i++) {
    buffer[i] = (byte) (int) (seed << i * 8 >>> 56);
   }

   cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
   decryptedStrings[index] = new String(
      cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
  }

  return decryptedStrings[index];
 }

 static {
  driverErrorIndex = Integer.reverse(Integer.MIN_VALUE);
  driverErrorKey = Long.reverse(-2221281406863493835L);
  headerCount = Integer.reverse(-1073741824);
  primaryHeaderSlot = (0 >>> 156 | 0 << -156) & ~0;
  secondaryHeaderSlot = 1024 >>> 138 | 1024 << ~138 + 1;
  tertiaryHeaderSlot = 268435456 >>> 123 | 268435456 << -123;
  connectionClassIndex = Integer.reverse(1073741824);
  connectionClassKey = Long.reverse(805137542729479477L);
  connectionClassMask = Long.reverse(-1585267068834414592L);
  parameterCount = 1536 >>> 9 | 1536 << ~9 + 1;
  urlParameterSlot = 0 >>> 59 | 0 << ~59 + 1;
  pathParameterSlot = Integer.reverse(Integer.MIN_VALUE);
  propertiesParameterSlot = Integer.reverse(1073741824);
  mkdirsPrefixIndex = 393216 >>> 113 | 393216 << ~113 + 1;
  mkdirsPrefixKey = Long.reverse(-2221281406863493835L);
  mkdirsSuffixIndex = Integer.reverse(536870912);
  mkdirsSuffixKey = Long.reverse(805137542729479477L);
  mkdirsSuffixMask = Long.reverse(-1585267068834414592L);
  argumentCount = Integer.reverse(-1073741824);
  urlArgumentSlot = (0 >>> 85 | 0 << -85) & ~0;
  driverUrlIndex = (10240 >>> 171 | 10240 << ~171 + 1) & ~0;
  driverUrlKey = Long.reverse(805137542729479477L);
  driverUrlMask = Long.reverse(-1585267068834414592L);
  pathArgumentSlot = Integer.reverse(Integer.MIN_VALUE);
  propertiesArgumentSlot = 256 >>> 39 | 256 << ~39 + 1;
  jdbcUrlIndex = 6291456 >>> 52 | 6291456 << ~52 + 1;
  jdbcUrlKey = Long.reverse(805137542729479477L);
  jdbcUrlMask = Long.reverse(-1585267068834414592L);
  decryptedCount = Integer.reverse(-536870912);
  encryptedCount = (458752 >>> 144 | 458752 << -144) & ~0;
  decryptedStrings = new String[decryptedCount];
  encryptedStrings = new String[encryptedCount];
  initStrings();
 }

 private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
  try {
   return new MutableCallSite(
      lookup.findStatic(
            PropertiesFileLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 103, 67),
                PropertiesFileLoader.class.getClassLoader()))
         .asType(type));
  } catch (Exception e) {
   throw new RuntimeException(
      StringDecoder7.E("", (byte) 103, 69) + name + StringDecoder7.F("", (byte) 103, 70)
         + type.toString(),
      e);
  }
 }

 private static void initStrings() {
  try {
   stringTableSeed = -6004110077165423408L;
   long seed = stringTableSeed ^ 0x5bc1bd9cf018febfL;
   Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
   SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
   byte[] buffer = new byte[8];
   buffer[0] = (byte) (int) (seed >>> 56);
   for (int i = 1; i < 8; i++) {
    buffer[i] = (byte) (int) (seed << i * 8 >>> 56);
   }
   cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
   int passes = 1;
   for (int pass = 0; pass < passes; pass++) {
    switch (pass) {
     case 0:
      encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
      encryptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
      encryptedStrings[2] = StringDecoder7.F("", (byte) 113, 70);
      encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
      encryptedStrings[4] = StringDecoder7.C("", (byte) 113, 67);
      encryptedStrings[5] = StringDecoder7.B("", (byte) 113, 66);
      encryptedStrings[6] = StringDecoder7.B("", (byte) 113, 66);
      break;
     case 1:
      encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
      encryptedStrings[1] = StringDecoder7.F("", (byte) 113, 70);
      encryptedStrings[2] = StringDecoder7.D("", (byte) 113, 68);
      encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
      encryptedStrings[4] = StringDecoder7.C("", (byte) 113, 67);
      encryptedStrings[5] = StringDecoder7.B("", (byte) 113, 66);
      encryptedStrings[6] = StringDecoder7.C("", (byte) 113, 67);
      break;
     case 2:
      encryptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
      break;
     case 4:
      encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
      break;
     default:
      break;
    }
   }
  } catch (Throwable thrown) {
   throw sneakyThrow(thrown);
  }
 }

 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
  throw (T) thrown;
 }

 private static String driverClassName(int index, long key) {
  Linkage linked = Linkage.cells.get(0);
  if (linked == null) {
   try {
    linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

 private static MethodHandle bootstrapHandle() {
  Linkage linked = Linkage.cells.get(1);
  if (linked == null) {
   try {
    linked = Linkage.keep(1,
       MethodHandles.lookup().findStatic(PropertiesFileLoader.class, "", bootstrapType()), null);
   } catch (ReflectiveOperationException error) {
    linked = Linkage.keep(1, null, Linkage.failure(error));
   } catch (LinkageError error) {
    linked = Linkage.keep(1, null, error);
   }
  }
  return (MethodHandle) linked.get();
 }

 private static MethodType bootstrapType() {
  Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
  return MethodType.methodType(Object.class, parameters);
 }

 private static MethodType decryptType() {
  Class<?>[] parameters = {int.class, long.class};
  return MethodType.methodType(String.class, parameters);
 }

 private static String driverErrorMessage(int index, long key) {
  Linkage linked = Linkage.cells.get(2);
  if (linked == null) {
   try {
    linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

 private static String connectionClassName(int index, long key) {
  Linkage linked = Linkage.cells.get(3);
  if (linked == null) {
   try {
    linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

 private static String mkdirsErrorPrefix(int index, long key) {
  Linkage linked = Linkage.cells.get(4);
  if (linked == null) {
   try {
    linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

 private static String mkdirsErrorSuffix(int index, long key) {
  Linkage linked = Linkage.cells.get(5);
  if (linked == null) {
   try {
    linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

 private static String driverUrlPrefix(int index, long key) {
  Linkage linked = Linkage.cells.get(6);
  if (linked == null) {
   try {
    linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

 private static String jdbcUrlPrefix(int index, long key) {
  Linkage linked = Linkage.cells.get(7);
  if (linked == null) {
   try {
    linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

 // Lazily linked call sites and method handles, each kept in its own cell once resolved.
 private static final class Linkage {
  static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
  final Object value;
  final LinkageError error;

  Linkage(Object value, LinkageError error) {
   this.value = value;
   this.error = error;
  }

  static Linkage keep(int cell, Object value, LinkageError error) {
   cells.compareAndSet(cell, null, new Linkage(value, error));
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
    if (bootstrap.type().parameterCount() < 2
       || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
     throw new BootstrapMethodError();
    }
    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
   } catch (Error error) {
    throw error;
   } catch (Throwable thrown) {
    throw new BootstrapMethodError(thrown);
   }
  }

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

  static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
   throw (T) thrown;
  }
 }
}
