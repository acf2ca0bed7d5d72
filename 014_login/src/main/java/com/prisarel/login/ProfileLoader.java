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

public class ProfileLoader extends AbstractRowLoader {
  // Opaque constants that select and key the encrypted strings.
  private static int slotEk;
  private static int slotFh;
  private static int slotHc;
  private static long slotEp;
  private static long slotEu;
  private static long slotHu;
  private static int slotBk;
  private static long slotEm;
  private static int slotGs;
  private static int slotIn;
  private static long slotBb;
  private static long slotGu;
  private static int slotCr;
  private static int slotBt;
  private static int slotCh;
  private static int slotCk;
  private static int slotFj;
  private static int slotBq;
  private static long slotEx;
  private static int slotCe;
  private static int slotEf;
  private static long slotCl;
  private static long slotEs;
  private static int slotCd;
  private static long slotGr;
  private static long slotBe;
  private static long slotEz;
  private static int slotCv;
  private static long slotGq;
  private static int slotEc;
  private static int slotBn;
  private static long slotBg;
  private static int slotBh;
  private static long slotGb;
  private static long slotFy;
  private static int slotD = Integer.reverse(0);
  private static long slotEd;
  private static long slotFq;
  private static long slotBc;
  private static int slotGv;
  private static int slotHk;
  private static int slotHp;
  private static int slotDq;
  private static int slotIp;
  private static long slotHg;
  private static int slotEt;
  private static long slotBx;
  private static int slotFm;
  private static long slotBm;
  private static int slotIm;
  private static long slotHi;
  private static int slotIj;
  private static long slotDc;
  private static int slotCy;
  private static long slotGw;
  private boolean useGivenUuid;
  private static long slotL;
  private static int slotFe;
  private static long slotEg;
  private static long slotGf;
  private static long slotCu;
  private static long slotCc;
  private static long slotBj;
  private static long slotW;
  private static long slotCz;
  private static long slotCo;
  private static int slotHz;
  private static String[] encryptedStrings;
  private static long slotCq;
  private static int slotIo;
  private static int slotEo;
  private static int slotDt;
  private static int slotIc;
  private static long slotCa;
  private static long slotN = Long.reverse(-6747652820713803793L);
  private static int slotBv;
  private static long slotDy;
  private static int slotHy;
  private static long slotHo;
  private static long slotEb;
  private static int slotFa;
  private static long slotDp;
  private static long slotFc;
  private static int slotFl;
  private static String[] decryptedStrings;
  private static int slotGd;
  private static long slotEh;
  private static int blockCount;
  private static long slotDs;
  private static long slotIe;
  private static int slotGa;
  private static long slotEq;
  private static int slotCt;
  private static int slotFo;
  private static int slotDr;
  private static int slotDe;
  private static int slotHt;
  private static int slotEy;
  private static int slotGt;
  private static int slotEi;
  private static long slotDv;
  private static long slotCf;
  private static int slotAi;
  private static int slotEr;
  private static int slotGo;
  private static int slotDx;
  private static long slotBp;
  private static long slotFd;
  private static int slotDl;
  private static long slotHx;
  private static long slotFi;
  private static int slotBi;
  private static long slotCw;
  private static long slotHl;
  private static int slotHs;
  private static long slotIl;
  private static int slotHw;
  private static int slotHf;
  private static long slotDm;
  private static long slotGg;
  private static long slotGz;
  private static int slotFw;
  private static long slotGc;
  private static int slotBz;
  private static int slotBd;
  private static int slotCn;
  private static int slotFx;
  private static long slotIk;
  private static long slotBu;
  private static int slotBl;

  static {
    slotW = Long.reverse(3026418949592973312L);
    slotAi = 536870912 >>> 125 | 536870912 << ~125 + 1;
    slotBb = Long.reverse(-6747652820713803793L);
    slotBc = Long.reverse(3026418949592973312L);
    slotBd = (134217728 >>> 218 | 134217728 << ~218 + 1) & ~0;
    slotBe = Long.reverse(-6747652820713803793L);
    slotBg = Long.reverse(3026418949592973312L);
    slotBh = 1610612736 >>> 221 | 1610612736 << -221;
    slotBi = (-1 >>> 130 | -1 << ~130 + 1) & ~0;
    slotBj = Long.reverse(-8621150265699930129L);
    slotBk = 64 >>> 228 | 64 << ~228 + 1;
    slotBl = Integer.reverse(-1);
    slotBm = Long.reverse(-8621150265699930129L);
    slotBn = Integer.reverse(-1610612736);
    slotBp = Long.reverse(-8621150265699930129L);
    slotBq = Integer.reverse(Integer.MIN_VALUE);
    blockCount = 1610612736 >>> 28 | 1610612736 << -28;
    slotBt = Integer.reverse(-1);
    slotBu = Long.reverse(-8621150265699930129L);
    slotBv = 896 >>> 135 | 896 << -135;
    slotBx = Long.reverse(-8621150265699930129L);
    slotBz = Integer.reverse(268435456);
    slotCa = Long.reverse(-6747652820713803793L);
    slotCc = Long.reverse(3026418949592973312L);
    slotCd = 18 >>> 225 | 18 << ~225 + 1;
    slotCe = Integer.reverse(-1);
    slotCf = Long.reverse(-8621150265699930129L);
    slotCh = 1962934278 >>> 151 | 1962934278 << ~151 + 1;
    slotCk = (-2147483646 >>> 94 | -2147483646 << -94) & ~0;
    slotCl = Long.reverse(-8621150265699930129L);
    slotCn = Integer.reverse(-805306368);
    slotCo = Long.reverse(-6747652820713803793L);
    slotCq = Long.reverse(3026418949592973312L);
    slotCr = (100663296 >>> 215 | 100663296 << ~215 + 1) & ~0;
    slotCt = Integer.reverse(-1);
    slotCu = Long.reverse(-8621150265699930129L);
    slotCv = (-1610612735 >>> 61 | -1610612735 << ~61 + 1) & ~0;
    slotCw = Long.reverse(-8621150265699930129L);
    slotCy = Integer.reverse(1879048192);
    slotCz = Long.reverse(-6747652820713803793L);
    slotDc = Long.reverse(3026418949592973312L);
    slotDe = Integer.reverse(0);
    slotDl = Integer.reverse(-268435456);
    slotDm = Long.reverse(-6747652820713803793L);
    slotDp = Long.reverse(3026418949592973312L);
    slotDq = Integer.reverse(0);
    slotDr = Integer.reverse(134217728);
    slotDs = Long.reverse(-8621150265699930129L);
    slotDt = 4352 >>> 40 | 4352 << ~40 + 1;
    slotDv = Long.reverse(-8621150265699930129L);
    slotDx = 9216 >>> 137 | 9216 << -137;
    slotDy = Long.reverse(-6747652820713803793L);
    slotEb = Long.reverse(3026418949592973312L);
    slotEc = 152 >>> 195 | 152 << ~195 + 1;
    slotEd = Long.reverse(-8621150265699930129L);
    slotEf = 20 >>> 32 | 20 << ~32 + 1;
    slotEg = Long.reverse(-6747652820713803793L);
    slotEh = Long.reverse(3026418949592973312L);
    slotEi = Integer.reverse(-1476395008);
    slotEk = -1 >>> 98 | -1 << ~98 + 1;
    slotEm = Long.reverse(-8621150265699930129L);
    slotEo = Integer.reverse(1744830464);
    slotEp = Long.reverse(-6747652820713803793L);
    slotEq = Long.reverse(3026418949592973312L);
    slotEr = Integer.reverse(-402653184);
    slotEs = Long.reverse(-8621150265699930129L);
    slotEt = 100663296 >>> 118 | 100663296 << -118;
    slotEu = Long.reverse(-6747652820713803793L);
    slotEx = Long.reverse(3026418949592973312L);
    slotEy = Integer.reverse(-1744830464);
    slotEz = Long.reverse(-8621150265699930129L);
    slotFa = 13631488 >>> 83 | 13631488 << ~83 + 1;
    slotFc = Long.reverse(-6747652820713803793L);
    slotFd = Long.reverse(3026418949592973312L);
    slotFe = Integer.reverse(-671088640);
    slotFh = Integer.reverse(-1);
    slotFi = Long.reverse(-8621150265699930129L);
    slotFj = 33554432 >>> 216 | 33554432 << ~216 + 1;
    slotFl = 1048576 >>> 116 | 1048576 << ~116 + 1;
    slotFm = Integer.reverse(939524096);
    slotFo = (-1 >>> 0 | -1 << ~0 + 1) & ~0;
    slotFq = Long.reverse(-8621150265699930129L);
    slotFw = Integer.reverse(-1207959552);
    slotFx = (-1 >>> 152 | -1 << ~152 + 1) & ~0;
    slotFy = Long.reverse(-8621150265699930129L);
    slotGa = Integer.reverse(2013265920);
    slotGb = Long.reverse(-6747652820713803793L);
    slotGc = Long.reverse(3026418949592973312L);
    slotGd = Integer.reverse(-134217728);
    slotGf = Long.reverse(-6747652820713803793L);
    slotGg = Long.reverse(3026418949592973312L);
    slotGo = Integer.reverse(67108864);
    slotGq = Long.reverse(-6747652820713803793L);
    slotGr = Long.reverse(3026418949592973312L);
    slotGs = 8650752 >>> 242 | 8650752 << -242;
    slotGt = Integer.reverse(-1);
    slotGu = Long.reverse(-8621150265699930129L);
    slotGv = Integer.reverse(1140850688);
    slotGw = Long.reverse(-6747652820713803793L);
    slotGz = Long.reverse(3026418949592973312L);
    slotHc = 512 >>> 135 | 512 << -135;
    slotHf = Integer.reverse(-1006632960);
    slotHg = Long.reverse(-6747652820713803793L);
    slotHi = Long.reverse(3026418949592973312L);
    slotHk = 294912 >>> 237 | 294912 << ~237 + 1;
    slotHl = Long.reverse(-6747652820713803793L);
    slotHo = Long.reverse(3026418949592973312L);
    slotHp = Integer.reverse(0);
    slotHs = Integer.reverse(-1543503872);
    slotHt = -1 >>> 90 | -1 << ~90 + 1;
    slotHu = Long.reverse(-8621150265699930129L);
    slotHw = Integer.reverse(1677721600);
    slotHx = Long.reverse(-8621150265699930129L);
    slotHy = Integer.reverse(0);
    slotHz = Integer.reverse(-469762048);
    slotIc = Integer.reverse(-1);
    slotIe = Long.reverse(-8621150265699930129L);
    slotIj = 41943040 >>> 116 | 41943040 << ~116 + 1;
    slotIk = Long.reverse(-6747652820713803793L);
    slotIl = Long.reverse(3026418949592973312L);
    slotIm = Integer.reverse(-1073741824);
    slotIn = (0 >>> 149 | 0 << -149) & ~0;
    slotIo = Integer.reverse(-1811939328);
    slotIp = 21495808 >>> 19 | 21495808 << ~19 + 1;
    decryptedStrings = new String[slotIo];
    encryptedStrings = new String[slotIp];
    initStrings();
  }

  // Found by name ("a") from the bootstrap method below.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    key ^= 84L;
    key ^= 0x9fe16b8ebd578d8fL;
    if (decryptedStrings[index] == null) {
      Cipher des;
      SecretKeyFactory keyFactory;
      try {
        des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }

      des.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      decryptedStrings[index] =
          new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  public ProfileLoader(CallSiteTable context) {
    super(context,
        AccountTableSpec.DEFAULT,
        decodeString0(slotD, slotN ^ slotW),
        decodeString1(slotAi, slotBb ^ slotBc));
  }

  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  ProfileLoader.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 11, 67),
                      ProfileLoader.class.getClassLoader()))
              .asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68)
          + name
          + StringDecoder7.C("", (byte) 11, 67)
          + type.toString(),
          ex);
    }
  }

  private File resolveDataFile(String fileName) {
    String path = fileName.replace(decodeString2(slotFa, slotFc ^ slotFd), decodeString3(slotFe & slotFh, slotFi));
    if (path.length() >= slotFj) {
      path = path.substring(slotFl);
      return new File(getDataFolder(), path);
    } else {
      throw new IllegalArgumentException(decodeString4(slotFm & slotFo, slotFq) + fileName);
    }
  }

  @Override
  protected void configure(FileBackedStore settings) {
    String fileName = settings.getStringOrDefault(decodeString5(slotBd, slotBe ^ slotBg), decodeString6(slotBh & slotBi, slotBj));
    if (fileName.isEmpty()) {
      throw new IllegalArgumentException(decodeString7(slotBk & slotBl, slotBm));
    }

    useGivenUuid = settings.getBooleanOrDefault(decodeString8(slotBn, slotBp), slotBq != 0);

    String dbType = settings.getString(decodeString9(blockCount & slotBt, slotBu)).trim().toLowerCase(Locale.ENGLISH);
    if (dbType.contains(decodeString10(slotBv, slotBx))) {
      databaseConnection =
          FileSqlDatabase.create(runtimeGuard, resolveDataFile(fileName), new Properties());
    } else if (dbType.contains(decodeString11(slotBz, slotCa ^ slotCc))) {
      databaseConnection =
          ReflectiveConnectionFactory.create(runtimeGuard, DatabaseDialect.MYSQL, resolveDataFile(fileName), new Properties());
    } else {
      int port = settings.getIntOrDefault(decodeString12(slotCd & slotCe, slotCf), slotCh);
      String host = settings.getString(decodeString13(slotCk, slotCl));
      String password = settings.getStringOrDefault(decodeString14(slotCn, slotCo ^ slotCq), decodeString15(slotCr & slotCt, slotCu));
      String database = settings.getString(decodeString16(slotCv, slotCw));
      boolean extend = settings.getBooleanOrDefault(decodeString17(slotCy, slotCz ^ slotDc), slotDe != 0);
      Properties properties = new Properties();

      if (extend) {
        boolean useSSL = settings.getBooleanOrDefault(decodeString18(slotDl, slotDm ^ slotDp), slotDq != 0);
        String encoding = settings.getString(decodeString19(slotDr, slotDs));
        String serverTimezone = settings.getStringOrDefault(decodeString20(slotDt, slotDv), decodeString21(slotDx, slotDy ^ slotEb));

        properties.put(decodeString22(slotEc, slotEd), useSSL);
        properties.put(decodeString23(slotEf, slotEg ^ slotEh), encoding);
        properties.put(decodeString24(slotEi & slotEk, slotEm), serverTimezone);
      }

      if (dbType.contains(decodeString25(slotEo, slotEp ^ slotEq))) {
        databaseConnection =
            SqlStorageFactory.create(
                runtimeGuard, ConnectionInfo.create(host, port, fileName, password, database, properties));
      } else if (dbType.contains(decodeString26(slotEr, slotEs))) {
        databaseConnection =
            HikariDataSourceProvider.createWithoutConsumer(
                runtimeGuard, ConnectionInfo.create(host, port, fileName, password, database, properties));
      } else if (dbType.contains(decodeString27(slotEt, slotEu ^ slotEx))) {
        databaseConnection =
            DataSourceSettings.createSimple(
                runtimeGuard, ConnectionInfo.create(host, port, fileName, password, database, properties));
      } else {
        throw new UnsupportedOperationException(decodeString28(slotEy, slotEz) + dbType);
      }
    }
  }

  private void updateUuid(String username, UUID uuid) {
    if (username == null) {
      throw new IllegalArgumentException(decodeString29(slotGo, slotGq ^ slotGr));
    }

    if (username.isEmpty()) {
      throw new IllegalArgumentException(decodeString30(slotGs & slotGt, slotGu));
    }

    if (uuid == null) {
      throw new IllegalArgumentException(decodeString31(slotGv, slotGw ^ slotGz));
    }

    if (uuid.version() != slotHc) {
      throw new IllegalStateException(decodeString32(slotHf, slotHg ^ slotHi) + username + decodeString33(slotHk, slotHl ^ slotHo) + UuidHelper.toCompactString(uuid));
    }

    AccountDatabase accounts = runtimeGuard.getConfig();
    AccountProfile2 account = accounts.findAccount(username, uuid, null, slotHp != 0);
    if (null == account) {
      throw new RuntimeException(decodeString34(slotHs & slotHt, slotHu) + username + decodeString35(slotHw, slotHx));
    } else if (!account.exists()) {
      account = accounts.findAccount(username, null, null, slotHy != 0);
      if (null == account) {
        throw new RuntimeException(decodeString36(slotHz & slotIc, slotIe) + username + decodeString37(slotIj, slotIk ^ slotIl));
      }
    }

    account.setUuid(uuid);

    UUID currentUuid = account.getUuid();
    if (currentUuid == null) {
      currentUuid = useGivenUuid ? uuid : UuidHelper.offlineUuid(username);
    } else if (currentUuid.version() == slotIm && useGivenUuid) {
      currentUuid = uuid;
    }

    account.setAccountUuid(currentUuid);
    if (accounts.registerAccount(proxyHolder, account, new PluginHolder[slotIn])) {
      ++counter;
    }
  }

  private static void initStrings() {
    try {
      slotL = -578979075211535803L;

      long key = slotL;
      key ^= 0x9fe16b8ebd578d8fL;
      Cipher des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }

      des.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));

      // Only the first pass runs.
      int passes = 1;
      for (int pass = 0; pass < passes; ++pass) {
        switch (pass) {
          case 0:
            encryptedStrings[0] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[1] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[2] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[3] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[4] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[5] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[6] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[7] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[8] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[9] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[10] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[11] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[12] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[13] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[14] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[15] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[16] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[17] =
                StringDecoder7.A("", (byte) 72, 65);
            encryptedStrings[18] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[19] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[20] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[21] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[22] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[23] =
                StringDecoder7.A("", (byte) 72, 65);
            encryptedStrings[24] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[25] =
                StringDecoder7.A("", (byte) 72, 65);
            encryptedStrings[26] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[27] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[28] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[29] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[30] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[31] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[32] =
                StringDecoder7.A("", (byte) 72, 65);
            encryptedStrings[33] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[34] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[35] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[36] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[37] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[38] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[39] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[40] =
                StringDecoder7.F("", (byte) 72, 70);
            break;
          case 1:
            encryptedStrings[0] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[1] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[2] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[3] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[4] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[5] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[6] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[7] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[8] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[9] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[10] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[11] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[12] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[13] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[14] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[15] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[16] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[17] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[18] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[19] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[20] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[21] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[22] =
                StringDecoder7.A("", (byte) 72, 65);
            encryptedStrings[23] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[24] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[25] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[26] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[27] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[28] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[29] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[30] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[31] =
                StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[32] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[33] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[34] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[35] =
                StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[36] =
                StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[37] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[38] =
                StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[39] =
                StringDecoder7.B("", (byte) 72, 66);
            encryptedStrings[40] =
                StringDecoder7.D("", (byte) 72, 68);
            break;
          case 2:
            encryptedStrings[0] =
                StringDecoder7.F("", (byte) 72, 70);
            break;
          case 4:
            encryptedStrings[0] =
                StringDecoder7.D("", (byte) 72, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  protected void readRow(ResultSet rs) throws SQLException {
    currentName = rs.getString(decodeString38(slotFw & slotFx, slotFy));
    if (rs.getBoolean(decodeString39(slotGa, slotGb ^ slotGc))) {
      UUID premiumUuid = UuidHelper.parseUuid(rs.getString(decodeString40(slotGd, slotGf ^ slotGg)));
      if (premiumUuid != null) {
        updateUuid(currentName, premiumUuid);
      }
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decodeString0(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(0);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                0,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(0, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker uv = CallSiteLinker.cells.get(1);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                1,
                MethodHandles
                .lookup()
                .findStatic(ProfileLoader.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException e) {
        uv = CallSiteLinker.store(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(1, null, error);
      }
    return (MethodHandle) uv.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameterSlots = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameterSlots);
  }

  private static MethodType stringSiteType() {
    Class<?>[] parameterSlots = {int.class, long.class};
    return MethodType.methodType(String.class, parameterSlots);
  }

  private static String decodeString1(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(2);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                2,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(2, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString2(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(3);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                3,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(3, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString3(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(4);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                4,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(4, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString4(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(5);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                5,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(5, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString5(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(6);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                6,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(6, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString6(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(7);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                7,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(7, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString7(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(8);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                8,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(8, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString8(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(9);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                9,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(9, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString9(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(10);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                10,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(10, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString10(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(11);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                11,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(11, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString11(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(12);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                12,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(12, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString12(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(13);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                13,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(13, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString13(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(14);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                14,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(14, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString14(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(15);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                15,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(15, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString15(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(16);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                16,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(16, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString16(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(17);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                17,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(17, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString17(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(18);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                18,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(18, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString18(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(19);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                19,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(19, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString19(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(20);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                20,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(20, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString20(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(21);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                21,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(21, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString21(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(22);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                22,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(22, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString22(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(23);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                23,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(23, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString23(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(24);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                24,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(24, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString24(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(25);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                25,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(25, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString25(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(26);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                26,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(26, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString26(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(27);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                27,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(27, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString27(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(28);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                28,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(28, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString28(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(29);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                29,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(29, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString29(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(30);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                30,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(30, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString30(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(31);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                31,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(31, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString31(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(32);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                32,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(32, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString32(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(33);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                33,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(33, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString33(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(34);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                34,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(34, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString34(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(35);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                35,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(35, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString35(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(36);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                36,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(36, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString36(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(37);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                37,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(37, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString37(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(38);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                38,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(38, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString38(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(39);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                39,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(39, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString39(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(40);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                40,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(40, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static String decodeString40(int arg0, long arg1) {
    CallSiteLinker uv = CallSiteLinker.cells.get(41);
    if (uv == null)
      try {
        uv =
            CallSiteLinker
            .store(
                41,
                CallSiteLinker.createCallSite(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    stringSiteType()),
                null);
      } catch (LinkageError error) {
        uv = CallSiteLinker.store(41, null, error);
      }
    try {
      return (String) ((CallSite) uv.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.passThrough(t);
    }
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(42);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker store(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object createCallSite(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object createConstant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles
            .identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      error.initCause(
          exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException passThrough(Throwable throwable)
        throws T {
      throw (T) throwable;
    }
  }
}
