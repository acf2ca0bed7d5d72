package com.prisarel.login;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

public class DriverConnectionFactory extends AbstractDatabase {
   private final String databaseFilePath;
   private final Properties connectionProperties;
   private final Constructor<?> driverConstructor;

   private DriverConnectionFactory(PluginFacade<?> host, File file, Properties props) {
      if (host.getStorage().getType() == ActionType4.CLASSPATH
         && host.getStorage().isRemote()) {
         // the driver is expected on the classpath
         try {
            Class.forName(stringSite(siteSeedInt, seedLongE));
         } catch (ClassNotFoundException ex) {
            throw new RuntimeException(stringSite1(exceptionCode, seedLong), ex);
         }
         driverConstructor = null;
      } else {
         // otherwise the driver is loaded through an isolated class loader
         CipherProvider cipherSpec = host.getPlayerManager();
         PluginDescriptor2[] descriptors = new PluginDescriptor2[paramCount];
         descriptors[lookupIndex] = DescriptorIndex.APP_NAME;
         descriptors[classIndex] = DescriptorIndex.PREFIX;
         descriptors[identityIndex] = DescriptorIndex.SUFFIX;
         IsolatedClassLoader loader = cipherSpec.createLoader(descriptors);
         try {
            Class<?> loadedClass = loader.loadClass(stringSite2(loadClassIndex, loadClassSeed));
            Class[] paramTypes = new Class[classArrayLength];
            paramTypes[zeroIndex] = String.class;
            paramTypes[stringIndex] = String.class;
            paramTypes[propsIndex] = Properties.class;
            driverConstructor = loadedClass.getConstructor(paramTypes);
         } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
         }
      }
      File parentFile = file.getParentFile();
      if (!(parentFile.exists() || parentFile.mkdirs())) {
         throw new RuntimeException(stringSite3(parentErrorSeed, parentSeedLong) + parentFile + stringSite4(errorPrefixSeed, parentSeedLongB));
      }
      this.databaseFilePath = file.getAbsolutePath();
      this.connectionProperties = props;
   }

   @Override
   public DatabaseType2 getDriverType() {
      return DatabaseType2.FILE;
   }

   public static DriverConnectionFactory create(PluginFacade<?> host, File file, Properties properties) {
      return new DriverConnectionFactory(host, file, properties);
   }

   @Override
   protected Connection openConnection() throws SQLException {
      if (this.driverConstructor != null) {
         try {
            return (Connection) this.driverConstructor.newInstance(stringSite5(urlSeedInt, seedLongB)
               + this.databaseFilePath, this.databaseFilePath, this.connectionProperties);
         } catch (ReflectiveOperationException ex) {
            if (ex.getCause() instanceof SQLException) {
               throw (SQLException) ex.getCause();
            }
            throw new RuntimeException(ex);
         }
      } else {
         return DriverManager.getConnection(stringSite6(urlSeedIntY, seedLongD ^ seedLongC) + this.databaseFilePath, connectionProperties);
      }
   }

   private static int siteSeedInt = Integer.reverse(0);

   private static long seedLongE;

   private static int exceptionCode;

   private static String stringSite(int seed, long rand) {
      try {
         return a(seed, rand);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static long seedLong;

   private static int paramCount;

   private static int zeroIndex;

   private static int propsIndex;

   private static int lookupIndex;

   private static long seedLongB;

   private static String stringSite1(int seed, long rand) {
      try {
         return a(seed, rand);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static String stringSite2(int seed, long rand) {
      try {
         return a(seed, rand);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static long seedLongC;

   private static String stringSite3(int seed, long rand) {
      try {
         return a(seed, rand);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static int errorPrefixSeed;

   private static String[] decryptedCache;

   private static int classIndex;

   private static String stringSite4(int seed, long rand) {
      try {
         return a(seed, rand);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static int identityIndex;

   private static int classArrayLength;

   private static int stringIndex;

   private static long seedLongD;

   private static String stringSite5(int seed, long rand) {
      try {
         return a(seed, rand);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static String stringSite6(int seed, long rand) {
      try {
         return a(seed, rand);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // decrypts and caches the string at the given index
   private static String a(int arrayIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 111L ^ 0x85cc3964703b8cecL;
      if (decryptedCache[arrayIndex] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 81, 66));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[arrayIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[arrayIndex])), StandardCharsets.UTF_8);
      }
      return decryptedCache[arrayIndex];
   }

   private static Object siteBootstrap(MethodHandles.Lookup callerLookup, String invokedName, MethodType invokedType) {
      try {
         MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 89, 67), DriverConnectionFactory.class.getClassLoader());
         return new MutableCallSite(callerLookup.findStatic(DriverConnectionFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType).asType(invokedType));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69)
                                    + invokedName + StringDecoder7.A("", (byte) 89, 65) + invokedType.toString(), e);
      }
   }

   static {
      seedLongE = Long.reverse(2652629585019776776L);
      exceptionCode = 1;
      seedLong = Long.reverse(2652629585019776776L);
      paramCount = 3;
      lookupIndex = 0;
      classIndex = 1;
      identityIndex = 2;
      loadClassIndex = 2;
      loadClassSeed = Long.reverse(2652629585019776776L);
      classArrayLength = 3;
      zeroIndex = 0;
      stringIndex = 1;
      propsIndex = 2;
      parentErrorSeed = 3;
      parentSeedLong = Long.reverse(2652629585019776776L);
      errorPrefixSeed = 4;
      parentSeedLongB = Long.reverse(2652629585019776776L);
      objectArrayLength = 3;
      urlArgIndex = 0;
      urlSeedInt = 5;
      seedLongB = Long.reverse(2652629585019776776L);
      urlIndex = 1;
      propsArgIndex = 2;
      urlSeedIntY = 6;
      seedLongD = Long.reverse(-3256093126090313976L);
      seedLongC = Long.reverse(-720575940379279360L);
      decryptedLength = 7;
      encryptedLength = 7;
      decryptedCache = new String[DriverConnectionFactory.decryptedLength];
      encryptedStrings = new String[DriverConnectionFactory.encryptedLength];
      init();
   }

   private static long desKeyBits;

   private static String[] encryptedStrings;

   private static int loadClassIndex;

   private static int urlSeedIntY;

   private static long loadClassSeed;

   private static int decryptedLength;

   private static int encryptedLength;

   private static int urlSeedInt;

   private static int urlIndex;

   private static int urlArgIndex;

   private static int objectArrayLength;

   private static long parentSeedLong;

   private static long parentSeedLongB;

   private static int parentErrorSeed;

   private static int propsArgIndex;

   // fills the table of encrypted strings
   private static void init() {
      try {
         desKeyBits = 1222115857372547915L;
         long desKeyBits =
            DriverConnectionFactory.desKeyBits ^ 0x85cc3964703b8cecL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (desKeyBits >>> 56);
         for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (desKeyBits << i * 8 >>> 56);
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int stageCount = 1;
         for (int stage = 0; stage < stageCount; stage++) {
            switch (stage) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 61, 69);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 61, 65);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 61, 67);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 61, 69);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 61, 67);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 61, 67);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 61, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 61, 68);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 61, 70);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 61, 65);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 61, 68);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 61, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
