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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRowLoader extends AbstractAccountLoader {
   private static long seedLong0;
   private static int offsetInt0;
   private static int offsetInt1;
   private static int flagInt0;
   private static int offsetInt2;
   private static int stateInt0;
   private static long seedLong1;
   private static long seedLong2;
   private static int offsetInt3;
   private static long seedLong3;
   private static int offsetInt4;
   private static int defaultPort;
   private static long seedLong4;
   private static long seedLong5;
   private static long seedLong6;
   private static int countInt0;
   private static long keyLong0;
   private static int offsetInt6;
   private static long seedLong7;
   private static int useFlagDefault;
   private static String[] decodedCache;
   private static int extraInt0;
   private static int extraInt1 = Integer.reverse(0);
   private static long extraLong0;
   private static int extraInt2;
   private static long extraLong1;
   private static int extraInt3;
   private static long extraLong2;
   private static int extraInt4;
   private static long extraLong3;
   private static long extraLong4;
   private static int flagInt1;
   private static int extraInt6;
   private static int extraInt7;
   private static long extraLong5;
   private static long extraLong6;
   private static long extraLong7;
   private static int extraInt8;
   private static int extraInt9;
   private static long extraLong8;
   private static int extraInt10;
   private static long extraLong9;
   private static int offsetInt5;
   private static long extraLong10;
   private static int extraInt12;
   private static int extraInt13;
   private static long extraLong11;
   private static long extraLong12;
   private static int extraInt14;
   private static int extraInt15;
   private static long extraLong13;
   private static long extraLong14;
   private static long extraLong15;
   private static int extraInt16;
   private static int extraInt17;
   private static int extraInt18;
   private static long extraLong16;
   private static long extraLong17;
   private static long extraLong18;
   private static int extraInt19;
   private static int extraInt20;
   private static long extraLong19;
   private static long extraLong20;
   private static int extraInt21;
   private static int extraInt22;
   private static long extraLong21;
   private static long extraLong22;
   private static int extraInt23;
   private static long extraLong23;
   private static int extraInt24;
   private static int decodedCacheLength;
   private static long extraLong24;
   private static long extraLong25;
   private static int extraInt26;
   private static long extraLong26;
   private static long extraLong27;
   private static int extraInt27;
   private static long extraLong28;
   private static int extraInt28;
   private static int extraInt29;
   private static long extraLong29;
   private static int extraInt30;
   private static long extraLong30;
   private static int encodedStringsLength;
   private static long extraLong31;
   private static int extraInt32;
   private boolean useFlag = AccountRowLoader.useFlagDefault != 0;
   private static int extraInt39;
   private static long extraLong38;
   private static long extraLong32;
   private static int extraInt33;
   private static long extraLong33;
   private static int extraInt34;
   private static int extraInt35;
   private static String[] encodedStrings;
   private static int extraInt36;
   private static int extraInt37;
   private static long extraLong34 = Long.reverse(-5844870366186208705L);
   private static int extraInt38;
   private static long extraLong35;
   private static long extraLong36;
   private static long extraLong37;

   public AccountRowLoader(PluginHost plugin) {
      super(plugin, SqlTableNames.tableNames, decodeString13(extraInt1, extraLong34 ^ extraLong3), decodeString14(flagInt0, extraLong29));
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 119L ^ -2093815171149212920L;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte)17, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   @Override
   protected void processRow(ResultSet row) throws SQLException {
      this.tableName = row.getString(decodeString0(extraInt29, seedLong1 ^ extraLong8));
      String primaryIdText = row.getString(decodeString1(extraInt24, seedLong6));
      if (!primaryIdText.isEmpty() && primaryIdText.charAt(primaryIdText.length() - offsetInt0) == extraInt16) {
         primaryIdText = primaryIdText.substring(extraInt20, primaryIdText.length() - extraInt15);
      }

      UUID primaryId = UuidUtils.parseUuid(primaryIdText);
      boolean hasAltId = row.getBoolean(decodeString2(extraInt14, extraLong15 ^ extraLong1));
      String altIdText = row.getString(decodeString3(extraInt6, extraLong35 ^ extraLong20));
      if (altIdText != null && !altIdText.isEmpty() && altIdText.charAt(altIdText.length() - extraInt8) == extraInt3) {
         altIdText = altIdText.substring(extraInt36, altIdText.length() - extraInt7);
      }

      UUID altId = hasAltId ? UuidUtils.parseUuid(altIdText) : null;
      boolean hasStoredValue = row.getBoolean(decodeString4(extraInt28, extraLong16 ^ extraLong9));
      String storedValue = hasStoredValue ? row.getString(decodeString5(extraInt10, extraLong18)) : null;
      if (storedValue != null && !storedValue.startsWith(decodeString6(extraInt33, extraLong4 ^ extraLong38))) {
         if (!storedValue.startsWith(decodeString7(offsetInt3, extraLong2))) {
            Logger2.log(decodeString8(extraInt39 & extraInt32, extraLong32) + onCommand.getName() + decodeString9(extraInt23, extraLong21 ^ extraLong5) + storedValue, new Object[countInt0]);
            return;
         }

         String[] segments = storedValue.split(decodeString10(extraInt34, extraLong31 ^ extraLong11));
         String firstSegment = segments[extraInt12];
         String secondSegment = segments[extraInt13];
         storedValue = decodeString11(offsetInt4, extraLong27 ^ extraLong30) + secondSegment + decodeString12(extraInt26, extraLong25 ^ extraLong12) + firstSegment;
      }

      if (this.useFlag && hasAltId && altId != null) {
         primaryId = altId;
      }

      if (hasAltId) {
         this.addAccount(this.tableName, storedValue, null, primaryId, altId);
      } else {
         this.addAccount(this.tableName, storedValue, null, primaryId);
      }
   }

   @Override
   protected File resolveDataFolder() {
      return this.plugin.getServerInfo().getType() == CipherMode.TYPE_C ? new File(this.plugin.getDataFolder().getParentFile().getParentFile(), decodeString15(extraInt38, extraLong0 ^ seedLong0)) : super.resolveDataFolder();
   }

   @Override
   protected void runQuery(ConfigFile config) {
      String type = config.getString(decodeString16(offsetInt2, extraLong23 ^ extraLong14), decodeString17(extraInt22, extraLong6 ^ seedLong3)).toUpperCase(Locale.ENGLISH);
      int selection = stateInt0;
      switch(type.hashCode()) {
      case -1841605620:
         if (type.equals(decodeString18(extraInt19, extraLong33 ^ extraLong28))) {
            selection = extraInt17;
         }
         break;
      case 73844866:
         if (type.equals(decodeString19(offsetInt5 & extraInt37, extraLong24))) {
            selection = flagInt1;
         }
      }

      String user;
      String password;
      switch(selection) {
      case 0:
         File file = new File(this.resolveDataFolder(), decodeString20(extraInt30, extraLong37));
         this.database = SqlConnectionFactory.create(this.plugin, file, new Properties());
         break;
      case 1:
         int port = config.getInt(decodeString21(extraInt27 & extraInt4, seedLong7), defaultPort);
         String host = config.getString(decodeString22(offsetInt6, extraLong10 ^ extraLong26));
         String database = config.getString(decodeString23(extraInt2, seedLong4 ^ extraLong7));
         user = config.getString(decodeString24(offsetInt1, extraLong22));
         password = config.getString(decodeString25(extraInt18 & extraInt21, extraLong19));
         boolean optionEnabled = config.getBoolean(decodeString26(extraInt0, seedLong5 ^ extraLong17));
         Properties properties = new Properties();
         properties.put(decodeString27(extraInt35, seedLong2 ^ extraLong36), Boolean.toString(optionEnabled));
         EndpointConfig endpoint = EndpointConfig.create(host, port, database, user, password, properties);
         this.database = DatabaseSource.createDefault(this.plugin, endpoint);
      }

      this.useFlag = config.getBoolean(decodeString28(extraInt9, extraLong13));
   }

   static {
      extraLong3 = Long.reverse(-1297036692682702848L);
      flagInt0 = Integer.reverse(Integer.MIN_VALUE);
      extraLong29 = Long.reverse(4675538363351269951L);
      useFlagDefault = Integer.reverse(0);
      extraInt38 = 32 >>> 196 | 32 << -196;
      extraLong0 = Long.reverse(-5844870366186208705L);
      seedLong0 = Long.reverse(-1297036692682702848L);
      offsetInt2 = Integer.reverse(-1073741824);
      extraLong23 = Long.reverse(-5844870366186208705L);
      extraLong14 = Long.reverse(-1297036692682702848L);
      extraInt22 = (Integer.MIN_VALUE >>> 61 | Integer.MIN_VALUE << ~61 + 1) & ~0;
      extraLong6 = Long.reverse(-5844870366186208705L);
      seedLong3 = Long.reverse(-1297036692682702848L);
      stateInt0 = Integer.reverse(-1);
      extraInt19 = 41943040 >>> 183 | 41943040 << ~183 + 1;
      extraLong33 = Long.reverse(-5844870366186208705L);
      extraLong28 = Long.reverse(-1297036692682702848L);
      extraInt17 = (0 >>> 195 | 0 << -195) & ~0;
      offsetInt5 = (96 >>> 68 | 96 << ~68 + 1) & ~0;
      extraInt37 = Integer.reverse(-1);
      extraLong24 = Long.reverse(4675538363351269951L);
      flagInt1 = (134217728 >>> 123 | 134217728 << ~123 + 1) & ~0;
      extraInt30 = Integer.reverse(-536870912);
      extraLong37 = Long.reverse(4675538363351269951L);
      extraInt27 = 536870912 >>> 250 | 536870912 << ~250 + 1;
      extraInt4 = -1 >>> 117 | -1 << -117;
      seedLong7 = Long.reverse(4675538363351269951L);
      defaultPort = Integer.reverse(1462763520);
      offsetInt6 = -1879048192 >>> 92 | -1879048192 << ~92 + 1;
      extraLong10 = Long.reverse(-5844870366186208705L);
      extraLong26 = Long.reverse(-1297036692682702848L);
      extraInt2 = Integer.reverse(1342177280);
      seedLong4 = Long.reverse(-5844870366186208705L);
      extraLong7 = Long.reverse(-1297036692682702848L);
      offsetInt1 = (2816 >>> 104 | 2816 << -104) & ~0;
      extraLong22 = Long.reverse(4675538363351269951L);
      extraInt18 = 6291456 >>> 179 | 6291456 << -179;
      extraInt21 = Integer.reverse(-1);
      extraLong19 = Long.reverse(4675538363351269951L);
      extraInt0 = Integer.reverse(-1342177280);
      seedLong5 = Long.reverse(-5844870366186208705L);
      extraLong17 = Long.reverse(-1297036692682702848L);
      extraInt35 = Integer.reverse(1879048192);
      seedLong2 = Long.reverse(-5844870366186208705L);
      extraLong36 = Long.reverse(-1297036692682702848L);
      extraInt9 = Integer.reverse(-268435456);
      extraLong13 = Long.reverse(4675538363351269951L);
      extraInt29 = Integer.reverse(134217728);
      seedLong1 = Long.reverse(-5844870366186208705L);
      extraLong8 = Long.reverse(-1297036692682702848L);
      extraInt24 = 8912896 >>> 51 | 8912896 << ~51 + 1;
      seedLong6 = Long.reverse(4675538363351269951L);
      offsetInt0 = Integer.reverse(Integer.MIN_VALUE);
      extraInt16 = 23552 >>> 201 | 23552 << -201;
      extraInt20 = 0 >>> 26 | 0 << -26;
      extraInt15 = Integer.reverse(Integer.MIN_VALUE);
      extraInt14 = 75497472 >>> 246 | 75497472 << -246;
      extraLong15 = Long.reverse(-5844870366186208705L);
      extraLong1 = Long.reverse(-1297036692682702848L);
      extraInt6 = (1245184 >>> 144 | 1245184 << ~144 + 1) & ~0;
      extraLong35 = Long.reverse(-5844870366186208705L);
      extraLong20 = Long.reverse(-1297036692682702848L);
      extraInt8 = 1024 >>> 106 | 1024 << ~106 + 1;
      extraInt3 = Integer.reverse(1946157056);
      extraInt36 = (0 >>> 87 | 0 << ~87 + 1) & ~0;
      extraInt7 = (4096 >>> 172 | 4096 << ~172 + 1) & ~0;
      extraInt28 = 1310720 >>> 144 | 1310720 << ~144 + 1;
      extraLong16 = Long.reverse(-5844870366186208705L);
      extraLong9 = Long.reverse(-1297036692682702848L);
      extraInt10 = (21504 >>> 10 | 21504 << ~10 + 1) & ~0;
      extraLong18 = Long.reverse(4675538363351269951L);
      extraInt33 = Integer.reverse(1744830464);
      extraLong4 = Long.reverse(-5844870366186208705L);
      extraLong38 = Long.reverse(-1297036692682702848L);
      offsetInt3 = (753664 >>> 15 | 753664 << ~15 + 1) & ~0;
      extraLong2 = Long.reverse(4675538363351269951L);
      extraInt34 = Integer.reverse(402653184);
      extraLong31 = Long.reverse(-5844870366186208705L);
      extraLong11 = Long.reverse(-1297036692682702848L);
      extraInt12 = 8388608 >>> 54 | 8388608 << ~54 + 1;
      extraInt13 = Integer.reverse(-1073741824);
      offsetInt4 = Integer.reverse(-1744830464);
      extraLong27 = Long.reverse(-5844870366186208705L);
      extraLong30 = Long.reverse(-1297036692682702848L);
      extraInt26 = 26624 >>> 202 | 26624 << -202;
      extraLong25 = Long.reverse(-5844870366186208705L);
      extraLong12 = Long.reverse(-1297036692682702848L);
      extraInt39 = 27 >>> 64 | 27 << -64;
      extraInt32 = -1 >>> 226 | -1 << -226;
      extraLong32 = Long.reverse(4675538363351269951L);
      extraInt23 = Integer.reverse(939524096);
      extraLong21 = Long.reverse(-5844870366186208705L);
      extraLong5 = Long.reverse(-1297036692682702848L);
      countInt0 = Integer.reverse(0);
      decodedCacheLength = Integer.reverse(-1207959552);
      encodedStringsLength = Integer.reverse(-1207959552);
      decodedCache = new String[decodedCacheLength];
      encodedStrings = new String[encodedStringsLength];
      initEncodedStrings();
   }

   // Fills the table of encoded strings that a(int, long) decrypts on demand.
   private static void initEncodedStrings() {
      try {
         keyLong0 = -269720606942214283L;
         long key = keyLong0 ^ -2093815171149212920L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         int step;
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int steps = 1;

         for(step = 0; step < steps; ++step) {
            switch(step) {
            case 0:
               encodedStrings[0] = StringDecoder7.D("", (byte)101, 68);
               encodedStrings[1] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[2] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[3] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[4] = StringDecoder7.C("", (byte)101, 67);
               encodedStrings[5] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[6] = StringDecoder7.D("", (byte)101, 68);
               encodedStrings[7] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[8] = StringDecoder7.D("", (byte)101, 68);
               encodedStrings[9] = StringDecoder7.E("", (byte)101, 69);
               encodedStrings[10] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[11] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[12] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[13] = StringDecoder7.C("", (byte)101, 67);
               encodedStrings[14] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[15] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[16] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[17] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[18] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[19] = StringDecoder7.D("", (byte)101, 68);
               encodedStrings[20] = StringDecoder7.E("", (byte)101, 69);
               encodedStrings[21] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[22] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[23] = StringDecoder7.C("", (byte)101, 67);
               encodedStrings[24] = StringDecoder7.D("", (byte)101, 68);
               encodedStrings[25] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[26] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[27] = StringDecoder7.E("", (byte)101, 69);
               encodedStrings[28] = StringDecoder7.F("", (byte)101, 70);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.E("", (byte)101, 69);
               encodedStrings[1] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[2] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[3] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[4] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[5] = StringDecoder7.D("", (byte)101, 68);
               encodedStrings[6] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[7] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[8] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[9] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[10] = StringDecoder7.F("", (byte)101, 70);
               encodedStrings[11] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[12] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[13] = StringDecoder7.E("", (byte)101, 69);
               encodedStrings[14] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[15] = StringDecoder7.D("", (byte)101, 68);
               encodedStrings[16] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[17] = StringDecoder7.E("", (byte)101, 69);
               encodedStrings[18] = StringDecoder7.E("", (byte)101, 69);
               encodedStrings[19] = StringDecoder7.E("", (byte)101, 69);
               encodedStrings[20] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[21] = StringDecoder7.A("", (byte)101, 65);
               encodedStrings[22] = StringDecoder7.C("", (byte)101, 67);
               encodedStrings[23] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[24] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[25] = StringDecoder7.C("", (byte)101, 67);
               encodedStrings[26] = StringDecoder7.B("", (byte)101, 66);
               encodedStrings[27] = StringDecoder7.D("", (byte)101, 68);
               encodedStrings[28] = StringDecoder7.A("", (byte)101, 65);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.E("", (byte)101, 69);
               break;
            case 3:
            default:
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.E("", (byte)101, 69);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Bootstrap that binds a call site to the static string decryptor.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AccountRowLoader.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)85, 68), AccountRowLoader.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.D("", (byte)85, 68) + name + StringDecoder7.B("", (byte)85, 66) + type.toString(), ex);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Links the call site on first use and invokes its target.
   private static String decodeString0(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(0, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(1, MethodHandles.lookup().findStatic(AccountRowLoader.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linkage = CallSiteLinkage.set(1, null, CallSiteLinkage.convertBootstrapFailure(error));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(1, null, error);
         }
      }

      return (MethodHandle)linkage.value();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeStringType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeString1(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(2, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString2(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(3, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString3(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(4, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString4(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(5, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString5(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(6, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString6(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(7, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString7(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(8, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString8(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(9, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString9(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(10, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString10(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(11);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(11, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString11(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(12);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(12, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString12(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(13);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(13, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString13(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(14);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(14, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString14(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(15);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(15, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString15(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(16);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(16, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString16(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(17);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(17, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString17(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(18);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(18, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString18(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(19);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(19, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString19(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(20);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(20, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString20(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(21);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(21, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString21(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(22);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(22, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString22(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(23);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(23, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString23(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(24);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(24, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString24(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(25);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(25, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString25(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(26);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(26, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString26(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(27);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(27, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString27(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(28);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(28, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   private static String decodeString28(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.CACHE.get(29);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.set(29, CallSiteLinkage.resolve(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.set(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.value()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrowUnchecked(thrown);
      }
   }

   // Holds a lazily linked value, or the error raised while linking it.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<AccountRowLoader.CallSiteLinkage> CACHE = new AtomicReferenceArray<>(30);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Object resolve(MethodHandle bootstrap, Object... arguments) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError convertBootstrapFailure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      static AccountRowLoader.CallSiteLinkage set(int cell, Object value, LinkageError error) {
         CACHE.compareAndSet(cell, null, new AccountRowLoader.CallSiteLinkage(value, error));
         return CACHE.get(cell);
      }

      Object value() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
