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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthRecordLoader extends AbstractRowLoader {

   private static int site21Branch;
   private static long site29KeyB;
   private static long site26Key;
   private static long site32KeyB;
   private static int noBranch;
   private static int site19Index;
   private static int site24IndexB;
   private static long site21KeyA;
   private static int site3IndexA;
   private static long site11KeyB;
   private static int site20Branch;
   private static long site32KeyA;
   private static int site0Index;
   private static long site13KeyA;
   private static int site17Index;
   private static long site21KeyB;
   private static long site30KeyA;
   private static int site5Index;
   private static long site16KeyA;
   private static int site8Index;
   private static long site7Key;
   private static int site22Branch;
   private static long site13KeyB;
   private static long site30KeyB;
   private static long site27KeyA;
   private static int site18IndexA;
   private static long site27KeyB;
   private static int site1Index;
   private static int site32Index;
   private static long site10KeyA;
   private static long site5KeyB;
   private static long site28KeyB;
   private static long site9Key;
   private static long keySeed;
   private static long site25KeyB;
   private static int splitTypeIndex;
   private static int site29Index;
   private static long site16KeyB;
   private static int site9Index;
   private static int site4Index;
   private static int site2Index;
   private static long site17KeyA;
   private static long site17KeyB;
   private static long site31KeyB;
   private static long site5KeyA;
   private static int site10Index;
   private static int site12IndexA;
   private static long site29KeyA;
   private static long site1KeyB;
   private static long site24Key;
   private static long site2Key;
   private static int splitPartCount;
   private static int decryptedCount;
   private static int site21Index;
   private static int site6Index;
   private static long site0Key;
   private static int site20Index;
   private static long site23KeyB;
   private static int site28Index;
   private static long site8KeyB;
   private static int site31Index = 0 >>> 11 | 0 << ~11 + 1;
   private static int site26Index;
   private static long site4KeyA;
   private static int site14IndexA;
   private static long site11KeyA;
   private static int site16Index;
   private static long site6KeyA;
   private static long site22KeyA;
   private static long site20Key;
   private static long site23KeyA;
   private static long site3Key;
   private static long site19KeyB;
   private static int site18IndexB;
   private static int site22Index;
   private static long site15KeyB;
   private static int site13Index;
   private static long site31KeyA = Long.reverse(1209101229216403584L);
   private static int site24IndexA;
   private static long site18Key;
   private static long site22KeyB;
   private static int site14IndexB;
   private static int encryptedCount;
   private static int site7Index;
   private static int site15Index;
   private static int site27Index;
   private static String[] decrypted;
   private static long site8KeyA;
   private static long site25KeyA;
   private static long site1KeyA;
   private static String[] encrypted;
   private static long site15KeyA;
   private static long site10KeyB;
   private static int site23Index;
   private static long site28KeyA;
   private static long site14Key;
   private static int site3IndexB;
   private static long site19KeyA;
   private static int site12IndexB;
   private static long site4KeyB;
   private static long site6KeyB;
   private static int site11Index;
   private static long site12Key;
   private static int site30Index;
   private static int site25Index;

   static {
      site31KeyB = Long.reverse(-7926335344172072960L);
      site32Index = Integer.reverse(Integer.MIN_VALUE);
      site32KeyA = Long.reverse(1209101229216403584L);
      site32KeyB = Long.reverse(-7926335344172072960L);
      site18IndexA = Integer.reverse(1073741824);
      site18IndexB = Integer.reverse(-1);
      site18Key = Long.reverse(-9023077124169363328L);
      site19Index = Integer.reverse(-1073741824);
      site19KeyA = Long.reverse(1209101229216403584L);
      site19KeyB = Long.reverse(-7926335344172072960L);
      noBranch = Integer.reverse(-1);
      site21Index = (131072 >>> 175 | 131072 << -175) & ~0;
      site21KeyA = Long.reverse(1209101229216403584L);
      site21KeyB = Long.reverse(-7926335344172072960L);
      site21Branch = 0 >>> 62 | 0 << ~62 + 1;
      site20Index = (10485760 >>> 149 | 10485760 << -149) & ~0;
      site20Key = Long.reverse(-9023077124169363328L);
      site20Branch = (536870912 >>> 157 | 536870912 << -157) & ~0;
      site22Index = Integer.reverse(1610612736);
      site22KeyA = Long.reverse(1209101229216403584L);
      site22KeyB = Long.reverse(-7926335344172072960L);
      site22Branch = (Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << ~254 + 1) & ~0;
      site23Index = Integer.reverse(-536870912);
      site23KeyA = Long.reverse(1209101229216403584L);
      site23KeyB = Long.reverse(-7926335344172072960L);
      site24IndexA = Integer.reverse(268435456);
      site24IndexB = Integer.reverse(-1);
      site24Key = Long.reverse(-9023077124169363328L);
      site25Index = Integer.reverse(-1879048192);
      site25KeyA = Long.reverse(1209101229216403584L);
      site25KeyB = Long.reverse(-7926335344172072960L);
      site26Index = Integer.reverse(1342177280);
      site26Key = Long.reverse(-9023077124169363328L);
      site27Index = Integer.reverse(-805306368);
      site27KeyA = Long.reverse(1209101229216403584L);
      site27KeyB = Long.reverse(-7926335344172072960L);
      site28Index = Integer.reverse(805306368);
      site28KeyA = Long.reverse(1209101229216403584L);
      site28KeyB = Long.reverse(-7926335344172072960L);
      site29Index = 3328 >>> 232 | 3328 << ~232 + 1;
      site29KeyA = Long.reverse(1209101229216403584L);
      site29KeyB = Long.reverse(-7926335344172072960L);
      site30Index = Integer.reverse(1879048192);
      site30KeyA = Long.reverse(1209101229216403584L);
      site30KeyB = Long.reverse(-7926335344172072960L);
      site0Index = Integer.reverse(-268435456);
      site0Key = Long.reverse(-9023077124169363328L);
      site1Index = 16384 >>> 42 | 16384 << -42;
      site1KeyA = Long.reverse(1209101229216403584L);
      site1KeyB = Long.reverse(-7926335344172072960L);
      site2Index = 570425344 >>> 89 | 570425344 << -89;
      site2Key = Long.reverse(-9023077124169363328L);
      site3IndexA = Integer.reverse(1207959552);
      site3IndexB = Integer.reverse(-1);
      site3Key = Long.reverse(-9023077124169363328L);
      site4Index = -1073741820 >>> 158 | -1073741820 << -158;
      site4KeyA = Long.reverse(1209101229216403584L);
      site4KeyB = Long.reverse(-7926335344172072960L);
      site6Index = (5242880 >>> 146 | 5242880 << -146) & ~0;
      site6KeyA = Long.reverse(1209101229216403584L);
      site6KeyB = Long.reverse(-7926335344172072960L);
      site5Index = Integer.reverse(-1476395008);
      site5KeyA = Long.reverse(1209101229216403584L);
      site5KeyB = Long.reverse(-7926335344172072960L);
      site7Index = (1441792 >>> 240 | 1441792 << ~240 + 1) & ~0;
      site7Key = Long.reverse(-9023077124169363328L);
      splitPartCount = Integer.reverse(536870912);
      splitTypeIndex = Integer.reverse(Integer.MIN_VALUE);
      site8Index = Integer.reverse(-402653184);
      site8KeyA = Long.reverse(1209101229216403584L);
      site8KeyB = Long.reverse(-7926335344172072960L);
      site9Index = Integer.reverse(402653184);
      site9Key = Long.reverse(-9023077124169363328L);
      site10Index = 6400 >>> 200 | 6400 << ~200 + 1;
      site10KeyA = Long.reverse(1209101229216403584L);
      site10KeyB = Long.reverse(-7926335344172072960L);
      site11Index = 1744830464 >>> 26 | 1744830464 << -26;
      site11KeyA = Long.reverse(1209101229216403584L);
      site11KeyB = Long.reverse(-7926335344172072960L);
      site12IndexA = Integer.reverse(-671088640);
      site12IndexB = Integer.reverse(-1);
      site12Key = Long.reverse(-9023077124169363328L);
      site13Index = Integer.reverse(939524096);
      site13KeyA = Long.reverse(1209101229216403584L);
      site13KeyB = Long.reverse(-7926335344172072960L);
      site14IndexA = (30408704 >>> 116 | 30408704 << -116) & ~0;
      site14IndexB = Integer.reverse(-1);
      site14Key = Long.reverse(-9023077124169363328L);
      site15Index = Integer.reverse(2013265920);
      site15KeyA = Long.reverse(1209101229216403584L);
      site15KeyB = Long.reverse(-7926335344172072960L);
      site16Index = -134217728 >>> 123 | -134217728 << ~123 + 1;
      site16KeyA = Long.reverse(1209101229216403584L);
      site16KeyB = Long.reverse(-7926335344172072960L);
      site17Index = Integer.reverse(67108864);
      site17KeyA = Long.reverse(1209101229216403584L);
      site17KeyB = Long.reverse(-7926335344172072960L);
      decryptedCount = (-2147483632 >>> 223 | -2147483632 << -223) & ~0;
      encryptedCount = Integer.reverse(-2080374784);
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      loadEncryptedStrings();
   }

   public AuthRecordLoader(PluginContext context) {
      super(context, PluginInfo.DEFAULT, decryptSite31(site31Index, site31KeyA ^ site31KeyB), decryptSite32(site32Index, site32KeyA ^ site32KeyB));
   }

   @Override
   protected void processRow(ResultSet rs) throws SQLException {
      name = rs.getString(decryptSite0(site0Index, site0Key));
      UUID uuid = UuidUtil.parseUuid(rs.getString(decryptSite1(site1Index, site1KeyA ^ site1KeyB)));
      String password = rs.getString(decryptSite2(site2Index, site2Key));
      String salt = rs.getString(decryptSite3(site3IndexA & site3IndexB, site3Key));
      String ip = rs.getString(decryptSite4(site4Index, site4KeyA ^ site4KeyB));
      boolean premium = decryptSite6(site6Index, site6KeyA ^ site6KeyB).equals(rs.getString(decryptSite5(site5Index, site5KeyA ^ site5KeyB)));
      if (password != null) {
         String[] split = password.split(decryptSite7(site7Index, site7Key));
         if (split.length == splitPartCount) {
            String type = split[splitTypeIndex].toUpperCase(Locale.ENGLISH);
            if (!decryptSite8(site8Index, site8KeyA ^ site8KeyB).equalsIgnoreCase(type)) {
               throw new UnsupportedOperationException(decryptSite9(site9Index, site9Key) + type);
            }
         } else {
            int j = password.length();
            String suffix = salt != null ? decryptSite10(site10Index, site10KeyA ^ site10KeyB) + salt : decryptSite11(site11Index, site11KeyA ^ site11KeyB);
            if (j == 32) {
               password = decryptSite12(site12IndexA & site12IndexB, site12Key) + password + suffix;
            } else if (j == 64) {
               password = decryptSite13(site13Index, site13KeyA ^ site13KeyB) + password + suffix;
            } else if (j == 128) {
               password = decryptSite14(site14IndexA & site14IndexB, site14Key) + password + suffix;
            }
         }
      }
      Long firstValue = rs.getLong(decryptSite15(site15Index, site15KeyA ^ site15KeyB));
      Long secondValue = rs.getLong(decryptSite16(site16Index, site16KeyA ^ site16KeyB));
      String email = rs.getString(decryptSite17(site17Index, site17KeyA ^ site17KeyB));
      addAccount(name, password, ip, uuid, s -> {
         if (email != null) {
            s.details().setEmail(email);
         }
         if (premium) {
            s.markPremium();
         }
         s.setValues(firstValue, secondValue);
      });
   }

   @Override
   protected void executeStatement(ConfigSource c) {
      String dialect = c.getString(decryptSite18(site18IndexA & site18IndexB, site18Key), decryptSite19(site19Index, site19KeyA ^ site19KeyB)).toUpperCase(Locale.ENGLISH);
      int branch = noBranch;
      switch (dialect.hashCode()) {
         case 2282:
            if (dialect.equals(decryptSite20(site20Index, site20Key))) {
               branch = site20Branch;
            }
            break;
         case 73844866:
            if (dialect.equals(decryptSite21(site21Index, site21KeyA ^ site21KeyB))) {
               branch = site21Branch;
            }
            break;
         case 1954237522:
            if (dialect.equals(decryptSite22(site22Index, site22KeyA ^ site22KeyB))) {
               branch = site22Branch;
            }
      }

      switch (branch) {
         case 0:
            int port = c.getInt(decryptSite23(site23Index, site23KeyA ^ site23KeyB), AuthMode2.STANDARD.defaultPort());
            String host = c.getValue(decryptSite24(site24IndexA & site24IndexB, site24Key));
            String database = c.getValue(decryptSite25(site25Index, site25KeyA ^ site25KeyB));
            String username = c.getValue(decryptSite26(site26Index, site26Key));
            String password = c.getValue(decryptSite27(site27Index, site27KeyA ^ site27KeyB));
            Properties props = new Properties();
            dataSource = HikariSettings.of(dataSourceProvider, ConnectionSettings.create(host, port, password, database, username, props));
            break;
         case 1:
            throw new UnsupportedOperationException(decryptSite28(site28Index, site28KeyA ^ site28KeyB));
         case 2:
            throw new UnsupportedOperationException(decryptSite29(site29Index, site29KeyA ^ site29KeyB));
         default:
            throw new IllegalArgumentException(decryptSite30(site30Index, site30KeyA ^ site30KeyB) + dialect);
      }

   }

   // Fills the table of encrypted strings used by a(int, long).
   private static void loadEncryptedStrings() {
      try {
         keySeed = 74721773339927304L;
         long key = keySeed ^ 0x95db20c6bb52552bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyAsBytes = new byte[8];
         keyAsBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++)
            keyAsBytes[i] = (byte)(key << (i * 8) >>> 56);
         DESKeySpec keySpec = new DESKeySpec(keyAsBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encrypted[0] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[1] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[2] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[3] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[4] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[5] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[6] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[7] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[8] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[9] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[10] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[11] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[12] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[13] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[14] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[15] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[16] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[17] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[18] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[19] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[20] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[21] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[22] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[23] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[24] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[25] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[26] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[27] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[28] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[29] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[30] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[31] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[32] = StringDecoder7.D("", (byte)78, 68);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[1] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[2] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[3] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[4] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[5] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[6] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[7] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[8] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[9] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[10] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[11] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[12] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[13] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[14] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[15] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[16] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[17] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[18] = StringDecoder7.D("", (byte)78, 68);
                  encrypted[19] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[20] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[21] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[22] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[23] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[24] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[25] = StringDecoder7.C("", (byte)78, 67);
                  encrypted[26] = StringDecoder7.E("", (byte)78, 69);
                  encrypted[27] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[28] = StringDecoder7.A("", (byte)78, 65);
                  encrypted[29] = StringDecoder7.F("", (byte)78, 70);
                  encrypted[30] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[31] = StringDecoder7.B("", (byte)78, 66);
                  encrypted[32] = StringDecoder7.C("", (byte)78, 67);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.D("", (byte)78, 68);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.F("", (byte)78, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int callsite, long nonce) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = nonce ^ 0x49L ^ 0x95db20c6bb52552bL;
      if(decrypted[callsite] == null) {
         Cipher descipher;
         SecretKeyFactory keyFactory;
         try {
            descipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)102, 70));
         }
         byte[] keyAsBytes = new byte[8];
         keyAsBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++)
            keyAsBytes[i] = (byte)(key << (i * 8) >>> 56);
         DESKeySpec keySpec = new DESKeySpec(keyAsBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         descipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
         decrypted[callsite] = new String(descipher.doFinal(Base64.getDecoder().decode(encrypted[callsite])), StandardCharsets.UTF_8);
      }
      return decrypted[callsite];
   }

   // Bootstrap that binds a string site to a(int, long).
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {
         MethodHandle impl = lookup
                  .findStatic(AuthRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                           MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)61, 66),
                                    AuthRecordLoader.class.getClassLoader()))
            .asType(methodType);
         return new MutableCallSite(impl);
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)61, 69) + name + StringDecoder7.E("", (byte)61, 69) + methodType.toString(), e);
      }

   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decryptSite0(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(0, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
      if (cell == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(AuthRecordLoader.class, "", bootstrapType());
            cell = CallSiteLinkage.keep(1, handle, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            cell = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteLinkage.keep(1, (Object)null, error);
         }

      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptSiteType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(2, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(3, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(4, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(5, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite5(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(6, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite6(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(7, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite7(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(8, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite8(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(9, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite9(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(10, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite10(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(11, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite11(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(12, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite12(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(13, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite13(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(14, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite14(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(15, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite15(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(16, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite16(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(17, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite17(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(18, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite18(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(19, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite19(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(20, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite20(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(21, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite21(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(22, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite22(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(23, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite23(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(24, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite24(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(25, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite25(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(26, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite26(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(27, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite27(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(28, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite28(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(29, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite29(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(30, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite30(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(31, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite31(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(32, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite32(int keyInt, long salt) {
      String callsite = "";
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), callsite, decryptSiteType());
            linked = CallSiteLinkage.keep(33, made, (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, (Object)null, error);
         }

      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyInt, salt);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells;
      final Object value;
      final LinkageError error;

      static {
         cells = new AtomicReferenceArray(34);
      }

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cellIndex, Object value, LinkageError error) {
         cells.compareAndSet(cellIndex, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cellIndex);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object value = bootstrap.invokeWithArguments(args);
            if (value instanceof CallSite) {
               if (((CallSite)value).getTarget().type().equals(args[2])) {
                  return value;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            ((LinkageError)error).initCause(cause.getCause() == null ? cause : cause.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
