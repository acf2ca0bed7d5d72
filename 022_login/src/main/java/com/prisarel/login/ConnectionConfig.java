package com.prisarel.login;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConnectionConfig {

   private static int lengthKey, tagKey, separatorMask, separatorIndex, parseLimit, indexError,
         firstIndex, portIndex, errorCode, stringCount, cipherLength;
   private static int nullKey, maxPort, maskKey, portLimit;
   private static long separatorKey, lengthSeed, errorKey;
   private static String[] decryptedStrings;
   private final int port;
   private final String host, database, user, password;
   private final Properties properties;
   private static String[] encryptedStrings;


   private static long keyHiSalt, tagSeedHi;
   private static long keyLo, hashSeedLo;
   private static long keyHiAlt, tagSeedLo;
   private static long keyHi, hashSeedHi;
   private static int sizeKey;
   private static long keySeed;

   public String getPassword() {
      return this.password;
   }


   public int getPort() {
      return this.port;
   }


   public static ConnectionConfig parse(
         String val,
         String database,
         String user,
         String password,
         Properties properties,
         int defPort) {
      String[] parts = val.split(stringSite0(separatorMask & separatorIndex, separatorKey));
      int parsedPort;
      try {
         parsedPort = parts.length > parseLimit ? Integer.parseInt(parts[portIndex]) : defPort;
      } catch (NumberFormatException e) {
         throw new IllegalArgumentException(stringSite1(errorCode, errorKey) + parts[indexError]);
      }

      return create(parts.length > 0 ? parts[firstIndex] : val, parsedPort, database, user, password, properties);
   }

   private ConnectionConfig(
         String host, int port, String database, String user, String password, Properties properties) {
      if (host != null && !host.isEmpty()) {
         if (port > 0 && port <= maxPort) {
            if (database != null && !database.isEmpty()) {
               if (user == null) {
                  throw new IllegalArgumentException(stringSite2(lengthKey, keyHiAlt ^ tagSeedHi));
               } else if (password == null) {
                  throw new IllegalArgumentException(stringSite3(tagKey, keyHiSalt ^ tagSeedLo));
               } else {
                  this.host = host;
                  this.port = port;
                  this.database = database;
                  this.user = user;
                  this.password = password;
                  this.properties = properties;
               }
            } else {
               throw new IllegalArgumentException(stringSite4(sizeKey & maskKey, lengthSeed));
            }
         } else {
            throw new IllegalArgumentException(stringSite5(portLimit, keyLo ^ hashSeedLo) + port);
         }
      } else {
         throw new IllegalArgumentException(stringSite6(nullKey, keyHi ^ hashSeedHi));
      }
   }

   public String getHost() {
      return host;
   }

   public String getDatabase() {
      return database;
   }

   public Properties getProperties() {
      return properties;
   }

   public static ConnectionConfig create(
         String host, int port, String database, String user, String password, Properties properties) {
      return new ConnectionConfig(host, port, database, user, password, properties);
   }

   public String getUser() {
      return user;
   }

   // Resolved by name through bootstrap(), which looks up a method called "a".
   private static String a(int index, long key)
         throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      long keyValue = key ^ 0x5bL ^ 0x9bb6ea722d9f32d9L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(
               new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F(
               "", (byte) 106, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(keyValue >>> 56);
         for (int i = 1; i < 8; i++)
            keyBytes[i] = (byte)(keyValue << i * 8 >>> 56);
         cipher.init(
            Cipher.DECRYPT_MODE,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(
               encryptedStrings[index])),
            StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = 7544533888075737499L;
         long key = keySeed ^ 0x9bb6ea722d9f32d9L;

         Cipher cipher = Cipher.getInstance(
            new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
            new byte[] {}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++)
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         cipher.init(
            Cipher.DECRYPT_MODE,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8]));

         // The loop runs once, so only case 0 is ever reached.
         for (int arrayId = 0; arrayId < 1; arrayId++) {
            switch (arrayId) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E(
                     "",
                     (byte) 102, 69);
                  encryptedStrings[1] = StringDecoder7.A(
                     "",
                     (byte) 102, 65);
                  encryptedStrings[2] = StringDecoder7.A(
                     "",
                     (byte) 102, 65);
                  encryptedStrings[3] = StringDecoder7.A(
                     "",
                     (byte) 102, 65);
                  encryptedStrings[4] = StringDecoder7.A(
                     "", (byte) 102, 65);
                  encryptedStrings[5] = StringDecoder7.F(
                     "", (byte) 102, 70);
                  encryptedStrings[6] = StringDecoder7.F("", (byte) 102, 70);
                  break;

               case 1:
                  encryptedStrings[0] = StringDecoder7.D(
                     "",
                     (byte) 102, 68);
                  encryptedStrings[1] = StringDecoder7.B(
                     "", (byte) 102,
                     66);
                  encryptedStrings[2] =
                     StringDecoder7.B("", (byte) 102, 66);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 102, 67);
                  encryptedStrings[4] = StringDecoder7.B("",
                     (byte) 102, 66);
                  encryptedStrings[5] = StringDecoder7.F(
                     "", (byte) 102,
                     70);
                  encryptedStrings[6] = StringDecoder7.A(
                     "",
                     (byte) 102, 65);
                  break;

               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 102, 70);
                  break;

               case 4:
                  encryptedStrings[0] = StringDecoder7.E(
                     "", (byte) 102, 69);
                  break;

               default:
                  break;
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static Object bootstrap(
      MethodHandles.Lookup lookup, String str, MethodType mt) {
      try {
         MethodHandle mh =
            lookup.findStatic(
               ConnectionConfig.class, new String(new byte[] {
                  97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                  StringDecoder7.F("", (byte) 65, 70),
                  ConnectionConfig.class.getClassLoader()));
         return new MutableCallSite(mh.asType(mt));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 65, 66) +
                 str +
                 StringDecoder7.A("", (byte) 65, 65) + mt.toString(),
            e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String stringSite0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            Object callSite =
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType());
            linked =
               CallSiteLinker.keep(
                  0, callSite, null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked =
         CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(
               ConnectionConfig.class,
               "",
               bootstrapType());

            linked = CallSiteLinker.keep(
               1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(
               1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[] {
         MethodHandles.Lookup.class,
         String.class,
         MethodType.class
      };
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class[] {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            Object callSite =
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType());
            linked =
               CallSiteLinker.keep(
                  2, callSite, null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            Object callSite =
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType());
            linked =
               CallSiteLinker.keep(
                  3, callSite, null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            Object callSite =
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType());
            linked =
               CallSiteLinker.keep(
                  4, callSite, null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            Object callSite =
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType());
            linked =
               CallSiteLinker.keep(
                  5, callSite, null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            Object callSite =
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType());
            linked =
               CallSiteLinker.keep(
                  6, callSite, null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            Object callSite =
               CallSiteLinker.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType());
            linked =
               CallSiteLinker.keep(
                  7, callSite, null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.rethrow(thrown);
      }
   }

   // Caches one resolved call site or handle per slot, or the linkage error it failed with.
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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

      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   static {
      nullKey = (0 >>> 193 | 0 << -193) & ~0;
      keyHi = Long.reverse(-2768194947561960170L);
      hashSeedHi = Long.reverse(-2738188573441261568L);
      maxPort = Integer.reverse(-65536);
      portLimit = 128 >>> 71 | 128 << ~71 + 1;
      keyLo = Long.reverse(-2768194947561960170L);
      hashSeedLo = Long.reverse(-2738188573441261568L);
      sizeKey = 4194304 >>> 213 | 4194304 << ~213 + 1;
      maskKey = (-1 >>> 41 | -1 << -41) & ~0;
      lengthSeed = Long.reverse(258224002031013142L);
      lengthKey = 6144 >>> 235 | 6144 << -235;
      keyHiAlt = Long.reverse(-2768194947561960170L);
      tagSeedHi = Long.reverse(-2738188573441261568L);
      tagKey = (524288 >>> 145 | 524288 << -145) & ~0;
      keyHiSalt = Long.reverse(-2768194947561960170L);
      tagSeedLo = Long.reverse(-2738188573441261568L);
      separatorMask = Integer.reverse(-1610612736);
      separatorIndex = -1 >>> 138 | -1 << -138;
      separatorKey = Long.reverse(258224002031013142L);
      parseLimit = Integer.reverse(Integer.MIN_VALUE);
      portIndex = Integer.reverse(Integer.MIN_VALUE);
      errorCode = (24 >>> 226 | 24 << -226) & ~0;
      errorKey = Long.reverse(258224002031013142L);
      indexError = Integer.reverse(Integer.MIN_VALUE);
      firstIndex = Integer.reverse(0);
      stringCount = 3584 >>> 169 | 3584 << ~169 + 1;
      cipherLength = Integer.reverse(-536870912);

      decryptedStrings = new String[stringCount];
      encryptedStrings = new String[cipherLength];
      initEncryptedStrings();
   }
}
