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

public class SqlAccountStore2 extends DatabaseQueryTask {
    private static int intSlot1;
    private static int intSlot2;
    private static int intSlot3;
    private static int intSlot4;
    private static long longSlot8;
    private static long longSlot2;
    private static long longSlot3;
    private static int intSlot5;
    private static int intSlot6;
    private static long longSlot4;
    private static long longSlot5;
    private static int intSlot7;
    private static int intSlot8;
    private static long longSlot6;
    private static long longSlot7;
    private static int intSlot9;
    private static long keySeed;
    private static long longSlot9;
    private static long longSlot10;
    private static long longSlot11;
    private static int intSlot10;
    private static int intSlot11;
    private static long longSlot12;
    private static int intSlot12;
    private static long longSlot13;
    private static long longSlot14;
    private static String[] encryptedStrings;
    private static long longSlot15;
    private static long longSlot16;
    private static long longSlot17;
    private static int intSlot13;
    private static int intSlot14;
    private static long longSlot18;
    private static int intSlot38;
    private static int intSlot16;
    private static long longSlot19;
    private static int intSlot17;
    private static long longSlot20;
    private static int intSlot18;
    private static long longSlot21;
    private static long longSlot22;
    private static int intSlot19;
    private static long longSlot23;
    private static long longSlot24;
    private static long longSlot25;
    private static long longSlot26;
    private static int intSlot20;
    private static long longSlot1;
    private static long longSlot28;
    private static int intSlot21;
    private static int intSlot22;
    private static int intSlot23;
    private static long longSlot29;
    private static int intSlot24;
    private static long longSlot30;
    private static int intSlot25;
    private boolean preferGivenUuid;
    private static int intSlot26;
    private static int intSlot27;
    private static long longSlot31;
    private static long longSlot32;
    private static int intSlot28;
    private static int intSlot29;
    private static int intSlot30;
    private static long longSlot33;
    private static int intSlot31;
    private static long longSlot34;
    private static int intSlot32;
    private static long longSlot35;
    private static int intSlot35;
    private static long longSlot36;
    private static int intSlot33;
    private static int intSlot34;
    private static long longSlot37;
    private static long longSlot38;
    private static long longSlot39;
    private static int intSlot36;
    private static int intSlot37;
    private static int intSlot40;
    private static int intSlot39;
    private static int intSlot43;
    private static long longSlot40;
    private static long longSlot41;
    private static int intSlot41;
    private static int intSlot42;
    private static long longSlot42;
    private static int intSlot60;
    private static int intSlot44;
    private static long longSlot43;
    private static int intSlot45;
    private static int intSlot46;
    private static long longSlot44;
    private static long longSlot45;
    private static long longSlot46;
    private static long longSlot47;
    private static long longSlot48;
    private static int intSlot47;
    private static int intSlot48;
    private static int intSlot49;
    private static int intSlot50;
    private static long longSlot49;
    private static long longSlot50;
    private static int intSlot51;
    private static long longSlot51;
    private static int intSlot52;
    private static int intSlot53;
    private static int intSlot54;
    private static int intSlot55;
    private static long longSlot52;
    private static long longSlot53;
    private static long longSlot54;
    private static int intSlot56;
    private static int intSlot57;
    private static long longSlot55;
    private static long longSlot56;
    private static int intSlot58;
    private static String[] decryptedStrings;
    private static long longSlot57;
    private static long longSlot58;
    private static long longSlot59;
    private static int intSlot59;
    private static int intSlot15 = 0 >>> 110 | 0 << ~110 + 1;
    private static long longSlot60;
    private static int intSlot61;
    private static int intSlot62;
    private static int intSlot63;
    private static int intSlot64;
    private static long longSlot61;
    private static int intSlot65;
    private static int intSlot66;

    static {
        longSlot1 = Long.reverse(2096477531711552331L);
        intSlot38 = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
        intSlot40 = Integer.reverse(-1);
        longSlot8 = Long.reverse(2096477531711552331L);
        intSlot33 = 1 >>> 159 | 1 << ~159 + 1;
        longSlot57 = Long.reverse(-8856276762053493941L);
        longSlot46 = Long.reverse(-7493989779944505344L);
        intSlot1 = Integer.reverse(-1073741824);
        longSlot17 = Long.reverse(-8856276762053493941L);
        longSlot26 = Long.reverse(-7493989779944505344L);
        intSlot32 = (8388608 >>> 213 | 8388608 << -213) & ~0;
        intSlot58 = -1 >>> 67 | -1 << ~67 + 1;
        longSlot60 = Long.reverse(2096477531711552331L);
        intSlot6 = 5242880 >>> 180 | 5242880 << ~180 + 1;
        longSlot35 = Long.reverse(2096477531711552331L);
        intSlot34 = (1048576 >>> 52 | 1048576 << ~52 + 1) & ~0;
        intSlot11 = -1073741824 >>> 61 | -1073741824 << ~61 + 1;
        longSlot4 = Long.reverse(-8856276762053493941L);
        longSlot52 = Long.reverse(-7493989779944505344L);
        intSlot10 = -2147483645 >>> 223 | -2147483645 << ~223 + 1;
        longSlot39 = Long.reverse(2096477531711552331L);
        intSlot57 = 536870912 >>> 26 | 536870912 << ~26 + 1;
        intSlot26 = Integer.reverse(-1);
        longSlot37 = Long.reverse(2096477531711552331L);
        intSlot3 = 36 >>> 130 | 36 << ~130 + 1;
        intSlot41 = Integer.reverse(-1);
        longSlot30 = Long.reverse(2096477531711552331L);
        intSlot7 = Integer.reverse(1462763520);
        intSlot66 = Integer.reverse(1342177280);
        longSlot61 = Long.reverse(-8856276762053493941L);
        longSlot59 = Long.reverse(-7493989779944505344L);
        intSlot52 = Integer.reverse(-805306368);
        longSlot40 = Long.reverse(-8856276762053493941L);
        longSlot34 = Long.reverse(-7493989779944505344L);
        intSlot55 = Integer.reverse(805306368);
        longSlot29 = Long.reverse(-8856276762053493941L);
        longSlot49 = Long.reverse(-7493989779944505344L);
        intSlot8 = 109051904 >>> 247 | 109051904 << -247;
        longSlot15 = Long.reverse(2096477531711552331L);
        intSlot61 = Integer.reverse(1879048192);
        intSlot48 = Integer.reverse(-1);
        longSlot44 = Long.reverse(2096477531711552331L);
        intSlot28 = (0 >>> 152 | 0 << -152) & ~0;
        intSlot27 = Integer.reverse(-268435456);
        intSlot29 = Integer.reverse(-1);
        longSlot11 = Long.reverse(2096477531711552331L);
        intSlot44 = (0 >>> 137 | 0 << -137) & ~0;
        intSlot14 = 67108864 >>> 54 | 67108864 << ~54 + 1;
        longSlot28 = Long.reverse(2096477531711552331L);
        intSlot46 = 570425344 >>> 89 | 570425344 << ~89 + 1;
        longSlot14 = Long.reverse(-8856276762053493941L);
        longSlot56 = Long.reverse(-7493989779944505344L);
        intSlot17 = 2304 >>> 103 | 2304 << ~103 + 1;
        longSlot25 = Long.reverse(-8856276762053493941L);
        longSlot43 = Long.reverse(-7493989779944505344L);
        intSlot62 = Integer.reverse(-939524096);
        longSlot13 = Long.reverse(-8856276762053493941L);
        longSlot51 = Long.reverse(-7493989779944505344L);
        intSlot64 = Integer.reverse(671088640);
        longSlot7 = Long.reverse(-8856276762053493941L);
        longSlot45 = Long.reverse(-7493989779944505344L);
        intSlot35 = Integer.reverse(-1476395008);
        longSlot12 = Long.reverse(-8856276762053493941L);
        longSlot38 = Long.reverse(-7493989779944505344L);
        intSlot31 = Integer.reverse(1744830464);
        longSlot53 = Long.reverse(-8856276762053493941L);
        longSlot50 = Long.reverse(-7493989779944505344L);
        intSlot37 = Integer.reverse(-402653184);
        longSlot23 = Long.reverse(2096477531711552331L);
        intSlot53 = 3145728 >>> 113 | 3145728 << ~113 + 1;
        longSlot22 = Long.reverse(2096477531711552331L);
        intSlot49 = 400 >>> 4 | 400 << ~4 + 1;
        intSlot24 = Integer.reverse(-1);
        longSlot41 = Long.reverse(2096477531711552331L);
        intSlot4 = Integer.reverse(1476395008);
        longSlot31 = Long.reverse(-8856276762053493941L);
        longSlot5 = Long.reverse(-7493989779944505344L);
        intSlot25 = 226492416 >>> 215 | 226492416 << ~215 + 1;
        intSlot22 = (-1 >>> 253 | -1 << ~253 + 1) & ~0;
        longSlot21 = Long.reverse(2096477531711552331L);
        intSlot18 = Integer.reverse(1073741824);
        intSlot39 = 524288 >>> 147 | 524288 << -147;
        intSlot9 = (7340032 >>> 50 | 7340032 << -50) & ~0;
        longSlot10 = Long.reverse(2096477531711552331L);
        intSlot19 = Integer.reverse(-1207959552);
        longSlot6 = Long.reverse(-8856276762053493941L);
        longSlot47 = Long.reverse(-7493989779944505344L);
        intSlot65 = Integer.reverse(2013265920);
        longSlot2 = Long.reverse(2096477531711552331L);
        intSlot2 = Integer.reverse(-134217728);
        intSlot5 = -1 >>> 57 | -1 << -57;
        longSlot9 = Long.reverse(2096477531711552331L);
        intSlot13 = 131072 >>> 108 | 131072 << -108;
        intSlot12 = -1 >>> 148 | -1 << -148;
        longSlot36 = Long.reverse(2096477531711552331L);
        intSlot16 = (134217729 >>> 187 | 134217729 << -187) & ~0;
        intSlot36 = Integer.reverse(-1);
        longSlot33 = Long.reverse(2096477531711552331L);
        intSlot45 = Integer.reverse(1140850688);
        longSlot16 = Long.reverse(-8856276762053493941L);
        longSlot3 = Long.reverse(-7493989779944505344L);
        intSlot20 = 16 >>> 66 | 16 << ~66 + 1;
        intSlot63 = Integer.reverse(-1006632960);
        longSlot18 = Long.reverse(-8856276762053493941L);
        longSlot32 = Long.reverse(-7493989779944505344L);
        intSlot56 = Integer.reverse(603979776);
        longSlot42 = Long.reverse(-8856276762053493941L);
        longSlot55 = Long.reverse(-7493989779944505344L);
        intSlot21 = Integer.reverse(0);
        intSlot23 = Integer.reverse(-1543503872);
        longSlot19 = Long.reverse(-8856276762053493941L);
        longSlot24 = Long.reverse(-7493989779944505344L);
        intSlot59 = (2432 >>> 166 | 2432 << ~166 + 1) & ~0;
        intSlot47 = (-1 >>> 189 | -1 << ~189 + 1) & ~0;
        longSlot54 = Long.reverse(2096477531711552331L);
        intSlot50 = 0 >>> 173 | 0 << ~173 + 1;
        intSlot51 = Integer.reverse(-469762048);
        longSlot58 = Long.reverse(-8856276762053493941L);
        longSlot48 = Long.reverse(-7493989779944505344L);
        intSlot30 = (671088640 >>> 216 | 671088640 << ~216 + 1) & ~0;
        longSlot20 = Long.reverse(2096477531711552331L);
        intSlot42 = Integer.reverse(-1073741824);
        intSlot54 = Integer.reverse(0);
        intSlot43 = Integer.reverse(-1811939328);
        intSlot60 = Integer.reverse(-1811939328);
        decryptedStrings = new String[intSlot43];
        encryptedStrings = new String[intSlot60];
        populateEncryptedStrings();
    }

    public SqlAccountStore2(CacheEventBridge bridge) {
        super(bridge, BootstrapSupplier.INSTANCE, stringSite12(intSlot15, longSlot1), stringSite13(intSlot38 & intSlot40, longSlot8));
    }

    @Override
    protected void configure(FileStore fileStore) {
        String database = fileStore.getString(stringSite17(intSlot33, longSlot57 ^ longSlot46), stringSite18(intSlot1, longSlot17 ^ longSlot26));
        if (database.isEmpty()) {
            throw new IllegalArgumentException(stringSite19(intSlot32 & intSlot58, longSlot60));
        }

        this.preferGivenUuid = fileStore.getBoolean(stringSite20(intSlot6, longSlot35), intSlot34 != 0);

        String type = fileStore.getValue(stringSite21(intSlot11, longSlot4 ^ longSlot52)).trim().toLowerCase(Locale.ENGLISH);
        if (type.contains(stringSite22(intSlot10, longSlot39))) {
            this.connector = DatabaseConnector.create(this.bridge, cacheFile(database), new Properties());
        } else if (type.contains(stringSite23(intSlot57 & intSlot26, longSlot37))) {
            this.connector = ReflectiveConnectionFactory.create(this.bridge, DriverKind.EMBEDDED, cacheFile(database), new Properties());
        } else {
            int port = fileStore.getInt(stringSite24(intSlot3 & intSlot41, longSlot30), intSlot7);
            String host = fileStore.getValue(stringSite25(intSlot66, longSlot61 ^ longSlot59));

            String table = fileStore.getString(stringSite26(intSlot52, longSlot40 ^ longSlot34), stringSite27(intSlot55, longSlot29 ^ longSlot49));
            String properties = fileStore.getValue(stringSite28(intSlot8, longSlot15));

            boolean useSsl = fileStore.getBoolean(stringSite29(intSlot61 & intSlot48, longSlot44), intSlot28 != 0);
            Properties props = new Properties();
            if (useSsl) {
                boolean verifyCert = fileStore.getBoolean(stringSite30(intSlot27 & intSlot29, longSlot11), intSlot44 != 0);
                String sslMode = fileStore.getValue(stringSite31(intSlot14, longSlot28));
                String caCert = fileStore.getString(stringSite32(intSlot46, longSlot14 ^ longSlot56), stringSite33(intSlot17, longSlot25 ^ longSlot43));
                props.put(stringSite34(intSlot62, longSlot13 ^ longSlot51), verifyCert);
                props.put(stringSite35(intSlot64, longSlot7 ^ longSlot45), sslMode);
                props.put(stringSite36(intSlot35, longSlot12 ^ longSlot38), caCert);
            }

            if (type.contains(stringSite37(intSlot31, longSlot53 ^ longSlot50))) {
                this.connector = SecretDataSourceConfigurator.create(this.bridge, ServerEndpoint.create(host, port, database, table, properties, props));
            } else if (type.contains(stringSite38(intSlot37, longSlot23))) {
                this.connector = SqlConnectionFactory.create(this.bridge, ServerEndpoint.create(host, port, database, table, properties, props));
            } else if (type.contains(stringSite39(intSlot53, longSlot22))) {
                this.connector = DatabaseConnectionConfig.create(this.bridge, ServerEndpoint.create(host, port, database, table, properties, props));
            } else {
                throw new UnsupportedOperationException(stringSite40(intSlot49 & intSlot24, longSlot41) + type);
            }
        }
    }

    private File cacheFile(String database) {
        String fileName = database.replace(stringSite14(intSlot4, longSlot31 ^ longSlot5), stringSite15(intSlot25 & intSlot22, longSlot21));
        if (fileName.length() >= intSlot18) {
            fileName = fileName.substring(intSlot39);
        } else  {
            throw new IllegalArgumentException(stringSite16(intSlot9, longSlot10) + database);
        }
        return new File(dataFolder(), fileName);
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        this.currentUser = resultSet.getString(stringSite9(intSlot19, longSlot6 ^ longSlot47));
        if (resultSet.getBoolean(stringSite10(intSlot65, longSlot2))) {
            UUID uuid = UuidUtils.parseUuid(resultSet.getString(stringSite11(intSlot2 & intSlot5, longSlot9)));
            if (uuid != null) {
                bindUuid(this.currentUser, uuid);
            }
        }
    }

    private void bindUuid(String user, UUID uuid) {
        if (user == null) {
            throw new IllegalArgumentException(stringSite0(intSlot13 & intSlot12, longSlot36));
        } else if (user.isEmpty()) {
            throw new IllegalArgumentException(stringSite1(intSlot16 & intSlot36, longSlot33));
        } else if (uuid == null) {
            throw new IllegalArgumentException(stringSite2(intSlot45, longSlot16 ^ longSlot3));
        } else if (uuid.version() != intSlot20) {
            throw new IllegalStateException(stringSite3(intSlot63, longSlot18 ^ longSlot32) + user + stringSite4(intSlot56, longSlot42 ^ longSlot55) + UuidUtils.formatUuid(uuid));
        } else {
            AccountDatabase database = this.bridge.accountDatabase();

            AccountRecord samePlayer = database.findAccount(user, uuid, null, intSlot21 != 0);
            if (samePlayer == null) {
                throw new RuntimeException(stringSite5(intSlot23, longSlot19 ^ longSlot24) + user + stringSite6(intSlot59 & intSlot47, longSlot54));
            } else {
                if (!samePlayer.exists()) {
                    samePlayer = database.findAccount(user, null, null, intSlot50 != 0);
                    if (samePlayer == null) {
                        throw new RuntimeException(stringSite7(intSlot51, longSlot58 ^ longSlot48) + user + stringSite8(intSlot30, longSlot20));
                    }
                }

                samePlayer.setOnlineUuid(uuid);

                UUID lastUuid = samePlayer.getUniqueId();
                if (lastUuid == null) {
                    lastUuid = this.preferGivenUuid
                            ? uuid
                            : UuidUtils.nameUuidFromString(user);
                } else if (lastUuid.version() == intSlot42 && this.preferGivenUuid) {
                    lastUuid = uuid;
                }

                samePlayer.setUniqueId(lastUuid);
                if (database.saveAccount(this.importSource, samePlayer, new AccountStateHolder[intSlot54])) {
                    ++this.importedCount;
                }
            }
        }
    }

    // Bootstrap for the string call sites.
    private static Object linkStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStore2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 63, 68), SqlAccountStore2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 63, 69) + name + StringDecoder7.D("", (byte) 63, 68)
                    + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings; only the first round of the loop runs.
    private static void populateEncryptedStrings() {
        try {
            keySeed = -3252581101181069151L;
            long key = keySeed ^ 0x88b03c5e5948cbffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[17] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[20] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[21] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[23] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[24] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[25] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[26] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[27] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[28] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[29] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[30] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[31] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[32] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[33] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[34] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[35] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[36] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[37] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[38] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[39] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[40] = StringDecoder7.C("",
                                (byte) 124, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[15] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[19] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[22] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[23] = StringDecoder7.B("",
                                (byte) 124, 66);
                        encryptedStrings[24] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[25] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[26] = StringDecoder7.E("",
                                (byte) 124, 69);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[28] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[29] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[30] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[31] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[32] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[33] = StringDecoder7.C("",
                                (byte) 124, 67);
                        encryptedStrings[34] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[35] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[36] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[37] = StringDecoder7.A("",
                                (byte) 124, 65);
                        encryptedStrings[38] = StringDecoder7.F("",
                                (byte) 124, 70);
                        encryptedStrings[39] = StringDecoder7.D("",
                                (byte) 124, 68);
                        encryptedStrings[40] = StringDecoder7.B("",
                                (byte) 124, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 124, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 124, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x19L ^ 0x88b03c5e5948cbffL;
        if (SqlAccountStore2.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 4, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            SqlAccountStore2.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SqlAccountStore2.decryptedStrings[index];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlAccountStore2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] call = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, call);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite16(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite17(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite18(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite19(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite20(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite21(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite22(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite23(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite24(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite25(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite26(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite27(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite28(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite29(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite30(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite31(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite32(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite33(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite34(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite35(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(36, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite36(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(37, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite37(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(38, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite38(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(39, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite39(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(40, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite40(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(41, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
            new AtomicReferenceArray<>(42);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                                != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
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
