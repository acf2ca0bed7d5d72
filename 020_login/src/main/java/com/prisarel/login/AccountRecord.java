package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecord extends AbstractAccountLoader {
   public AccountRecord(PluginHost host) {
      super(host, ConfigKeys.ACCOUNT_LOADER, decodeL37(intKey01 & intKey96, longKey64), decodeL38(intKey107, longKey65 ^ longKey117));
   }

   @Override
   protected File getDataFile() {
      return new File(this.plugin.getFile().getParentFile(), this.storageType.getName().toLowerCase(Locale.ENGLISH));
   }

   // Selects the storage backend from the configured driver name.
   @Override
   protected void runQuery(ConfigFile config) {
      String driver = config.getString(decodeL0(intKey118 & intKey63, longKey15), decodeL1(intKey52, longKey38 ^ longKey33)).toLowerCase(Locale.ROOT);
      byte driverIndex = -1;
      switch(driver.hashCode()) {
      case -2105481388:
         if (driver.equals(decodeL12(intKey05, longKey61 ^ longKey71))) {
            driverIndex = 4;
         }
         break;
      case -894935028:
         if (driver.equals(decodeL13(intKey99, longKey44 ^ longKey68))) {
            driverIndex = 1;
         }
         break;
      case 3274:
         if (driver.equals(decodeL14(intKey101, longKey72 ^ longKey112))) {
            driverIndex = 0;
         }
         break;
      case 104382626:
         if (driver.equals(decodeL16(intKey35, longKey55 ^ longKey26))) {
            driverIndex = 2;
         }
         break;
      case 839186932:
         if (driver.equals(decodeL17(intKey76, longKey80 ^ longKey95))) {
            driverIndex = 3;
         }
      }

      switch(driverIndex) {
      case 0:
         this.filter = decodeL18(intKey56, longKey34);
         this.connection = DriverConnection.create(this.plugin, ConfigSource.LOCAL, new File(config.getFile().getParentFile(), decodeL19(intKey127, longKey103 ^ longKey88)), new Properties());
         break;
      case 1:
         this.filter = decodeL2(intKey116, longKey42 ^ longKey36);
         this.connection = SqlConnectionFactory.create(this.plugin, new File(config.getFile().getParentFile(), decodeL20(intKey108, longKey111)), new Properties());
         break;
      case 2:
      case 3:
      case 4:
         String host = config.getString(decodeL21(intKey22 & intKey57, longKey100), decodeL22(intKey113, longKey37 ^ longKey83));
         String user = config.getString(decodeL23(intKey74, longKey23 ^ longKey78), decodeL24(intKey47 & intKey120, longKey09));
         String password = config.getString(decodeL26(intKey79, longKey46), decodeL27(intKey82, longKey29 ^ longKey105));
         String database = config.getString(decodeL28(intKey126, longKey92 ^ longKey30), decodeL29(intKey75, longKey94 ^ longKey06));
         Properties properties = new Properties();
         String options = config.getString(decodeL3(intKey97 & intKey41, longKey08), decodeL30(intKey13, longKey93 ^ longKey86));
         if (options.length() >= intKey03 && options.charAt(intKey123) == intKey98) {
            String[] pairs = options.substring(intKey106).split(decodeL31(intKey28, longKey04 ^ longKey25));
            int count = pairs.length;

            for(int i = intKey67; i < count; ++i) {
               String pair = pairs[i];
               String[] keyValue = pair.split(decodeL32(intKey102, longKey16 ^ longKey110));
               if (keyValue.length == intKey59) {
                  properties.put(keyValue[intKey70], keyValue[intKey125]);
               }
            }
         }

         byte providerIndex = -1;
         switch(driver.hashCode()) {
         case -2105481388:
            if (driver.equals(decodeL33(intKey11 & intKey104, longKey121))) {
               providerIndex = 2;
            }
            break;
         case 104382626:
            if (driver.equals(decodeL34(intKey122, longKey27))) {
               providerIndex = 1;
            }
            break;
         case 839186932:
            if (driver.equals(decodeL35(intKey89, longKey32))) {
               providerIndex = 0;
            }
         }

         switch(providerIndex) {
         case 0:
            this.connection = MysqlProviderFactory.create(this.plugin, EndpointConfig.create(host, database, user, password, properties, ConfigDefaults.MYSQL.getValue()));
            break;
         case 1:
            this.connection = DatabaseSource.create(this.plugin, EndpointConfig.create(host, database, user, password, properties, ConfigDefaults.DATABASE.getValue()));
            break;
         case 2:
            this.connection = PoolConfig.create(this.plugin, EndpointConfig.create(host, database, user, password, properties, ConfigDefaults.POOL.getValue()));
         }

         return;
      default:
         throw new UnsupportedOperationException(decodeL36(intKey87 & intKey60, longKey02) + driver);
      }
   }

   @Override
   protected void processRow(ResultSet rs) throws SQLException {
      this.tableName = rs.getString(decodeL39(intKey45, longKey85 ^ longKey114));
      String hashedPassword = rs.getString(decodeL4(intKey14, longKey51 ^ longKey69));
      String saltValue = rs.getString(decodeL5(intKey50, longKey18));
      long unixSeconds = rs.getLong(decodeL6(intKey54, longKey91));
      UUID uuid = UUIDUtils.parse(rs.getString(decodeL7(intKey90, longKey53 ^ longKey48)));
      UUID premiumUuid = UUIDUtils.parse(rs.getString(decodeL8(intKey12, longKey73 ^ longKey21)));
      if (hashedPassword != null) {
         hashedPassword = hashedPassword.replace(decodeL9(intKey07, longKey109 ^ longKey84), decodeL10(intKey62, longKey81 ^ longKey17));
      }

      Consumer<Account> updater = (acc) -> {
         acc.setTimestamps((long)unixSeconds, (long)unixSeconds);
      };
      if (premiumUuid != null) {
         this.importAccount(this.tableName, hashedPassword, saltValue, uuid, premiumUuid, updater);
      } else {
         this.importAccount(this.tableName, hashedPassword, saltValue, uuid, updater);
      }

   }

   private static int intKey01 = (0 >>> 103 | 0 << -103) & ~0;
   private static long longKey02 = Long.reverse(3905046623591095050L);
   private static int intKey03 = 2048 >>> 138 | 2048 << ~138 + 1;
   private static long longKey04 = Long.reverse(8228502265866771210L);
   private static int intKey05 = 256 >>> 229 | 256 << ~229 + 1;
   private static long longKey06 = Long.reverse(4899916394579099648L);
   private static int intKey07 = Integer.reverse(-1006632960);
   private static long longKey08 = Long.reverse(3905046623591095050L);
   private static long longKey09 = Long.reverse(3905046623591095050L);
   private static long longKey10;
   private static int intKey11 = Integer.reverse(-671088640);
   private static int intKey12 = Integer.reverse(1140850688);
   private static int intKey13 = Integer.reverse(1744830464);
   private static int intKey14 = Integer.reverse(2013265920);
   private static long longKey15 = Long.reverse(3905046623591095050L);
   private static long longKey16 = Long.reverse(8228502265866771210L);
   private static long longKey17 = Long.reverse(4899916394579099648L);
   private static long longKey18 = Long.reverse(3905046623591095050L);
   private static int intKey19 = (2 >>> 224 | 2 << ~224 + 1) & ~0;
   private static int intKey20 = Integer.reverse(-1073741824);
   private static long longKey21 = Long.reverse(4899916394579099648L);
   private static int intKey22 = (52 >>> 194 | 52 << -194) & ~0;
   private static long longKey23 = Long.reverse(8228502265866771210L);
   private static int intKey24 = Integer.reverse(536870912);
   private static long longKey25 = Long.reverse(4899916394579099648L);
   private static long longKey26 = Long.reverse(4899916394579099648L);
   private static long longKey27 = Long.reverse(3905046623591095050L);
   private static int intKey28 = 12058624 >>> 51 | 12058624 << -51;
   private static long longKey29 = Long.reverse(8228502265866771210L);
   private static long longKey30 = Long.reverse(4899916394579099648L);
   private static int intKey31 = (155189248 >>> 246 | 155189248 << ~246 + 1) & ~0;
   private static long longKey32 = Long.reverse(3905046623591095050L);
   private static long longKey33 = Long.reverse(4899916394579099648L);
   private static long longKey34 = Long.reverse(3905046623591095050L);
   private static int intKey35 = 6291456 >>> 244 | 6291456 << -244;
   private static long longKey36 = Long.reverse(4899916394579099648L);
   private static long longKey37 = Long.reverse(8228502265866771210L);
   private static long longKey38 = Long.reverse(8228502265866771210L);
   private static String[] decryptedStrings;
   private static int intKey40 = Integer.reverse(-1543503872);
   private static int intKey41 = -1 >>> 154 | -1 << -154;
   private static long longKey42 = Long.reverse(8228502265866771210L);
   private static int intKey43 = Integer.reverse(0);
   private static long longKey44 = Long.reverse(8228502265866771210L);
   private static int intKey45 = Integer.reverse(-1207959552);
   private static long longKey46 = Long.reverse(3905046623591095050L);
   private static int intKey47 = Integer.reverse(134217728);
   private static long longKey48 = Long.reverse(4899916394579099648L);
   private static int intKey49 = (2048 >>> 171 | 2048 << -171) & ~0;
   private static int intKey50 = Integer.reverse(-134217728);
   private static long longKey51 = Long.reverse(8228502265866771210L);
   private static int intKey52 = (3145728 >>> 20 | 3145728 << -20) & ~0;
   private static long longKey53 = Long.reverse(8228502265866771210L);
   private static int intKey54 = Integer.reverse(67108864);
   private static long longKey55 = Long.reverse(8228502265866771210L);
   private static int intKey56 = Integer.reverse(-1879048192);
   private static int intKey57 = -1 >>> 11 | -1 << ~11 + 1;
   private static int intKey58 = Integer.reverse(-1);
   private static int intKey59 = 4194304 >>> 21 | 4194304 << ~21 + 1;
   private static int intKey60 = Integer.reverse(-1);
   private static long longKey61 = Long.reverse(8228502265866771210L);
   private static int intKey62 = (2359296 >>> 208 | 2359296 << -208) & ~0;
   private static int intKey63 = -1 >>> 146 | -1 << -146;
   private static long longKey64 = Long.reverse(3905046623591095050L);
   private static long longKey65 = Long.reverse(8228502265866771210L);
   private static int intKey66 = Integer.reverse(0);
   private static int intKey67 = Integer.reverse(0);
   private static long longKey68 = Long.reverse(4899916394579099648L);
   private static long longKey69 = Long.reverse(4899916394579099648L);
   private static int intKey70 = Integer.reverse(0);
   private static long longKey71 = Long.reverse(4899916394579099648L);
   private static long longKey72 = Long.reverse(8228502265866771210L);
   private static long longKey73 = Long.reverse(8228502265866771210L);
   private static int intKey74 = Integer.reverse(-268435456);
   private static int intKey75 = Integer.reverse(671088640);
   private static int intKey76 = 224 >>> 5 | 224 << -5;
   private static int intKey77 = Integer.reverse(1073741824);
   private static long longKey78 = Long.reverse(4899916394579099648L);
   private static int intKey79 = 71303168 >>> 22 | 71303168 << -22;
   private static long longKey80 = Long.reverse(8228502265866771210L);
   private static long longKey81 = Long.reverse(8228502265866771210L);
   private static int intKey82 = (150994944 >>> 215 | 150994944 << -215) & ~0;
   private static long longKey83 = Long.reverse(4899916394579099648L);
   private static long longKey84 = Long.reverse(4899916394579099648L);
   private static long longKey85 = Long.reverse(8228502265866771210L);
   private static long longKey86 = Long.reverse(4899916394579099648L);
   private static int intKey87 = (28672 >>> 170 | 28672 << ~170 + 1) & ~0;
   private static long longKey88 = Long.reverse(4899916394579099648L);
   private static int intKey89 = (800 >>> 165 | 800 << -165) & ~0;
   private static int intKey90 = Integer.reverse(-2080374784);
   private static long longKey91 = Long.reverse(3905046623591095050L);
   private static long longKey92 = Long.reverse(8228502265866771210L);
   private static long longKey93 = Long.reverse(8228502265866771210L);
   private static long longKey94 = Long.reverse(8228502265866771210L);
   private static long longKey95 = Long.reverse(4899916394579099648L);
   private static int intKey96 = Integer.reverse(-1);
   private static int intKey97 = Integer.reverse(-1476395008);
   private static int intKey98 = (4128768 >>> 208 | 4128768 << ~208 + 1) & ~0;
   private static int intKey99 = (1342177280 >>> 220 | 1342177280 << -220) & ~0;
   private static long longKey100 = Long.reverse(3905046623591095050L);
   private static int intKey101 = Integer.reverse(536870912);
   private static int intKey102 = 98304 >>> 108 | 98304 << ~108 + 1;
   private static long longKey103 = Long.reverse(8228502265866771210L);
   private static int intKey104 = Integer.reverse(-1);
   private static long longKey105 = Long.reverse(4899916394579099648L);
   private static int intKey106 = 536870912 >>> 61 | 536870912 << -61;
   private static int intKey107 = Integer.reverse(Integer.MIN_VALUE);
   private static int intKey108 = Integer.reverse(805306368);
   private static long longKey109 = Long.reverse(8228502265866771210L);
   private static long longKey110 = Long.reverse(4899916394579099648L);
   private static long longKey111 = Long.reverse(3905046623591095050L);
   private static long longKey112 = Long.reverse(4899916394579099648L);
   private static int intKey113 = (1792 >>> 231 | 1792 << -231) & ~0;
   private static long longKey114 = Long.reverse(4899916394579099648L);
   private static int intKey115 = (-1 >>> 68 | -1 << ~68 + 1) & ~0;
   private static int intKey116 = (45056 >>> 204 | 45056 << ~204 + 1) & ~0;
   private static long longKey117 = Long.reverse(4899916394579099648L);
   private static int intKey118 = Integer.reverse(1073741824);
   private static int intKey119 = Integer.reverse(Integer.MIN_VALUE);
   private static int intKey120 = -1 >>> 137 | -1 << ~137 + 1;
   private static long longKey121 = Long.reverse(3905046623591095050L);
   private static int intKey122 = (218103808 >>> 151 | 218103808 << ~151 + 1) & ~0;
   private static int intKey123 = 0 >>> 166 | 0 << -166;
   private static String[] encryptedStrings2;
   private static int intKey125 = (1024 >>> 10 | 1024 << ~10 + 1) & ~0;
   private static int intKey126 = Integer.reverse(-939524096);
   private static int intKey127 = 335544320 >>> 249 | 335544320 << ~249 + 1;

   static {
      decryptedStrings = new String[intKey40];
      encryptedStrings2 = new String[intKey31];
      initStrings();
   }

   // Bootstrap for the string call sites; links them to a(int, long).
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AccountRecord.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)15, 69), AccountRecord.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)15, 69) + name + StringDecoder7.D("", (byte)15, 68) + type.toString(), e);
      }
   }

   // Decrypts and caches the string at the given index; looked up by name from createCallSite.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
       final long key = seed ^ 34L ^ 0xf4668b15edf8d57bL;
       if (decryptedStrings[index] == null) {
           Cipher des;
           SecretKeyFactory desFactory;
           try {
               String algorithm = new String(new byte[0], StandardCharsets.UTF_8);
               des = Cipher.getInstance(algorithm);
               desFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
           } catch (Exception ex2) {
               throw new RuntimeException(StringDecoder7.C("", (byte)74, 67));
           }
           
           byte[] desKey = new byte[8];
           desKey[0] = (byte)(key >>> 56);
           
           for (int i = 1; i < 8; ++i) {
               desKey[i] = (byte)(key << (i * 8) >>> 56);
           }
           
           des.init(2, desFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
           decryptedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])), StandardCharsets.UTF_8);
       }
       
       return decryptedStrings[index];
   }

   private static void initStrings() {
       try {
           longKey10 = 5826037767783681102L;
           long keySeed = longKey10 ^ 0xf4668b15edf8d57bL;

           String algorithmDES = new String(new byte[]{}, StandardCharsets.UTF_8);
           Cipher des = Cipher.getInstance(algorithmDES);
           String algorithmSecretKeyFactory = new String(new byte[]{}, StandardCharsets.UTF_8);
           SecretKeyFactory desFactory = SecretKeyFactory.getInstance(algorithmSecretKeyFactory);

           byte[] desKey = new byte[8];
           desKey[0] = (byte)(int)(keySeed >>> 56);

           for (int i = 1; i < 8; ++i) {
               desKey[i] = (byte)(int)(keySeed << i * 8 >>> 56);
           }

           des.init(2, desFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

           int rounds = 1;
           for (int round = 0; round < rounds; ++round) {
               switch(round) {
               case 0:
                   encryptedStrings2[0] = StringDecoder7.B("", (byte)102, 66);
                   encryptedStrings2[1] = StringDecoder7.A("", (byte)102, 65);
                   encryptedStrings2[2] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[3] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[4] = StringDecoder7.B("", (byte)102, 66);
                   encryptedStrings2[5] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[6] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[7] = StringDecoder7.A("", (byte)102, 65);
                   encryptedStrings2[8] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[9] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[10] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[11] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[12] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[13] = StringDecoder7.B("", (byte)102, 66);
                   encryptedStrings2[14] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[15] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[16] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[17] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[18] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[19] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[20] = StringDecoder7.A("", (byte)102, 65);
                   encryptedStrings2[21] = StringDecoder7.A("", (byte)102, 65);
                   encryptedStrings2[22] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[23] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[24] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[25] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[26] = StringDecoder7.B("", (byte)102, 66);
                   encryptedStrings2[27] = StringDecoder7.A("", (byte)102, 65);
                   encryptedStrings2[28] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[29] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[30] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[31] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[32] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[33] = StringDecoder7.B("", (byte)102, 66);
                   encryptedStrings2[34] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[35] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[36] = StringDecoder7.D("", (byte)102, 68);
                   break;
               case 1:
                   encryptedStrings2[0] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[1] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[2] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[3] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[4] = StringDecoder7.B("", (byte)102, 66);
                   encryptedStrings2[5] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[6] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[7] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[8] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[9] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[10] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[11] = StringDecoder7.B("", (byte)102, 66);
                   encryptedStrings2[12] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[13] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[14] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[15] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[16] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[17] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[18] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[19] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[20] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[21] = StringDecoder7.A("", (byte)102, 65);
                   encryptedStrings2[22] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[23] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[24] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[25] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[26] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[27] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[28] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[29] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[30] = StringDecoder7.F("", (byte)102, 70);
                   encryptedStrings2[31] = StringDecoder7.C("", (byte)102, 67);
                   encryptedStrings2[32] = StringDecoder7.B("", (byte)102, 66);
                   encryptedStrings2[33] = StringDecoder7.A("", (byte)102, 65);
                   encryptedStrings2[34] = StringDecoder7.D("", (byte)102, 68);
                   encryptedStrings2[35] = StringDecoder7.E("", (byte)102, 69);
                   encryptedStrings2[36] = StringDecoder7.F("", (byte)102, 70);
                   break;
               case 2:
                   encryptedStrings2[0] = StringDecoder7.A("", (byte)102, 65);
                   break;
               case 4:
                   encryptedStrings2[0] = StringDecoder7.E("", (byte)102, 69);
                   break;
               default:
                   break;
               }
           }
       } catch (Throwable thrown) {
           throw rethrow(thrown);
       }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeL0(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static MethodHandle bootstrap() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountRecord.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }
   private static MethodType methodType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }
   private static String decodeL1(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL12(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL13(int index, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL14(int index, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL16(int index, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL17(int index, long seed) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL18(int index, long seed) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL19(int index, long seed) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL2(int index, long seed) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL20(int index, long seed) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL21(int index, long seed) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL22(int index, long seed) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL23(int index, long seed) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL24(int index, long seed) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL26(int index, long seed) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL27(int index, long seed) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL28(int index, long seed) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL29(int index, long seed) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL3(int index, long seed) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL30(int index, long seed) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL31(int index, long seed) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL32(int index, long seed) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL33(int index, long seed) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL34(int index, long seed) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL35(int index, long seed) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL36(int index, long seed) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL37(int index, long seed) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL38(int index, long seed) {
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(29, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL39(int index, long seed) {
      Linkage linked = Linkage.cells.get(30);
      if (linked == null) {
         try {
            linked = Linkage.keep(30, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(30, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL4(int index, long seed) {
      Linkage linked = Linkage.cells.get(31);
      if (linked == null) {
         try {
            linked = Linkage.keep(31, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(31, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL5(int index, long seed) {
      Linkage linked = Linkage.cells.get(32);
      if (linked == null) {
         try {
            linked = Linkage.keep(32, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(32, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL6(int index, long seed) {
      Linkage linked = Linkage.cells.get(33);
      if (linked == null) {
         try {
            linked = Linkage.keep(33, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(33, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL7(int index, long seed) {
      Linkage linked = Linkage.cells.get(34);
      if (linked == null) {
         try {
            linked = Linkage.keep(34, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(34, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL8(int index, long seed) {
      Linkage linked = Linkage.cells.get(35);
      if (linked == null) {
         try {
            linked = Linkage.keep(35, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(35, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL9(int index, long seed) {
      Linkage linked = Linkage.cells.get(36);
      if (linked == null) {
         try {
            linked = Linkage.keep(36, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(36, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   private static String decodeL10(int index, long seed) {
      Linkage linked = Linkage.cells.get(37);
      if (linked == null) {
         try {
            linked = Linkage.keep(37, Linkage.site(bootstrap(), MethodHandles.lookup(), "", methodType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(37, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily resolved call-site cells, one per string site plus the bootstrap handle.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(38);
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
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
               return identity.invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
