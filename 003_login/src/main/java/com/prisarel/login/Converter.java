package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.util.Base64;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import lombok.Generated;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each instance holds its own database provider and plugin component. Every other field is static,
 * so one copy is shared by all instances for as long as the class is loaded.
 */
public class Converter {
    /**
     * Static fields without an initializer start at the type's default value (0 for int, 0L for
     * long, null for arrays) and keep it until some code assigns them.
     */
    private static int keyInt1;
    private static int keyInt2;
    private static int keyInt3;
    private static long keyLong1;
    private static long keyLong2;
    private static int keyInt4;
    private static long keyLong3;
    private static long keyLong4;
    private static int keyInt5;
    private static int keyInt6;
    private static long keyLong5;
    private static int keyInt7;
    private static int keyInt8;
    private static int keyInt9;
    private static int keyInt10;
    private static long keyLong6;
    private static int keyInt11;
    private static int keyInt12;
    private static long keyLong7;
    private static int keyInt13;
    private static long keyLong8;
    /**
     * This is final, so every constructor must assign it exactly once before returning. It is per
     * instance, unlike the static fields around it.
     */
    private final ConnectionProvider database;
    private static long keyLong9;
    private static long keyLong10;
    private static long keyLong11;
    private static int keyInt14;
    private static long keyLong12;
    private static long keyLong13;
    private static long keyLong14;
    private static int keyInt15;
    private static int keyInt16;
    private static int keyInt17;
    private static long keyLong15;
    private static int keyInt18;
    private static int keyInt19;
    private static int keyInt20;
    private static long keyLong16;
    private static int keyInt21;
    private static int keyInt22;
    private static long keyLong17;
    private static long keyLong18;
    private static long keyLong19;
    private static int keyInt23;
    private static int keyInt24;
    private static int keyInt25;
    private static long keyLong20;
    private static int keyInt26;
    private static long keyLong21;
    private static long keyLong22;
    private static int keyInt27;
    private static int keyInt28;
    private static int keyInt29;
    private static long keyLong23;
    private static long keyLong24;
    private static long keyLong25;
    private static long keyLong26;
    private static long keyLong27;
    private static int keyInt30;
    private static long keyLong28;
    private static long keyLong29;
    private static long keyLong30;
    private static long keyLong31;
    private static int keyInt31;
    private static long keyLong32;
    private static long keyLong33;
    private static long keyLong34;
    private static int keyInt32;
    private static int keyInt33;
    private static int keyInt34;
    private static long keyLong35;
    private static int keyInt35;
    private static long keyLong36;
    private static long keyLong37;
    private static int keyInt36;
    private static long keyLong38;
    private static long keyLong39;
    private static long keyLong40;
    private static int keyInt37;
    private static long keyLong41;
    private static int keyInt38;
    private static long keyLong42;
    private static long keyLong43;
    private static long keyLong44;
    private static int keyInt39;
    private static long keyLong45;
    private static int keyInt40;
    private static int keyInt41;
    private static long keyLong46;
    private static int keyInt42;
    private static int keyInt43;
    private static int keyInt44;
    private static int keyInt45;
    private static int keyInt46;
    private static int keyInt47;
    private static long keyLong47;
    private static int keyInt48;
    private static int keyInt49;
    private static long keyLong48;
    private static int keyInt50;
    private static long keyLong49;
    private static long keyLong50;
    private static int keyInt51;
    private static int keyInt52;
    private static int keyInt53;
    private static int keyInt54;
    private static int keyInt55;
    private static int keyInt56;
    private static int keyInt57;
    private static int keyInt58;
    private static int keyInt59;
    private static long keyLong51;
    private static long keyLong52;
    private static int keyInt60;
    private static int keyInt61;
    private static int keyInt62;
    private static int keyInt63;
    private static long keyLong53;
    private static long keyLong54;
    private static int keyInt64;
    private static int keyInt65;
    private static long keyLong55;
    private static int keyInt66;
    private static int keyInt67;
    private static int keyInt68;
    private static long keyLong56;
    private static long keyLong57;
    private static int keyInt69;
    private static long keyLong58;
    private static long keyLong59;
    private static int keyInt70;
    private static long keyLong60;
    private static int keyInt71;
    private static int keyInt72;
    private static long keyLong61;
    private static long keyLong62;
    private static int keyInt73;
    private static int keyInt74;
    private static long keyLong63;
    private static long keyLong64;
    private static int keyInt75;
    private static int keyInt76;
    private static int keyInt77;
    private static long keyLong65;
    private static long keyLong66;
    private static int keyInt78;
    private static long keyLong67;
    private static int keyInt79;
    private static int keyInt80;
    private static int keyInt81;
    /**
     * This stays null until something assigns it, so indexing it before then throws
     * NullPointerException.
     */
    private static String[] stringTableB;
    private static long keyLong68;
    private static int keyInt82;
    private static int keyInt83;
    /**
     * This is a blank final, so it must be assigned exactly once during class initialization.
     * Because it has no initializer, it is not a compile-time constant. Other classes therefore
     * read its value at runtime rather than inlining it.
     */
    public static final int LIMIT;
    private static long keyLong69;
    private static long keyLong70;
    private static int keyInt84;
    private static long keyLong71;
    private static int keyInt85;
    private static long keyLong72;
    private static int keyInt86;
    private static long keyLong73;
    private static long keyLong74;
    private static int keyInt87;
    /**
     * This call runs during class initialization, in textual order with the other static
     * initializers of this class.
     */
    private static int keyInt88 = Integer.reverse(0);
    private static int keyInt89;
    private static long keyLong75;
    private static long keyLong76;
    private static int keyInt90;
    private static int keyInt91;
    private static long keyLong77;
    private static int keyInt92;
    private static int keyInt93;
    private static int keyInt94;
    private static int keyInt95;
    private static int keyInt96;
    private static long keyLong78;
    private static long keyLong79;
    private static int keyInt97;
    private static long keyLong80;
    private static long keyLong81;
    private static int keyInt98;
    private static long keyLong82;
    private static int keyInt99;
    private static long keyLong83;
    private static int keyInt100;
    private static int keyInt101;
    private static int keyInt102;
    private static int keyInt103;
    private static int keyInt104;
    private static int keyInt105;
    private static int keyInt106;
    private static int keyInt107;
    private static int keyInt108;
    private static int keyInt109;
    private static int keyInt110;
    private static int keyInt111;
    private static int keyInt112;
    private static long keyLong84;
    private static int keyInt113;
    private static long keyLong85;
    private static int keyInt114;
    /**
     * This stays null until something assigns it, so indexing it before then throws
     * NullPointerException.
     */
    private static String[] stringTableA;
    private static int keyInt115;
    private static long keyLong86;
    private static int keyInt116;
    private static int keyInt117;
    private static long keyLong87;
    private static int keyInt118;
    private static int keyInt119;
    private static int keyInt120;
    private static int keyInt121;
    private static long keyLong88;
    private static int keyInt122;
    private static long keyLong89;
    private static int keyInt123;
    private static long keyLong90;
    private static long keyLong91;
    private static long keyLong92;
    private static long keyLong93;
    private static long keyLong94;
    private static int keyInt124;
    private static long keyLong95;
    private static int keyInt125;
    private static int keyInt126;
    private static long keyLong96;
    private static long keyLong97;
    private static long keyLong98;
    private static int keyInt127;
    private static long keyLong99;
    private static int keyInt128;
    private static int keyInt129;
    private static int keyInt130;
    private static long keyLong100;
    private static long keyLong101;
    private static int keyInt131;
    private static int keyInt132;
    private static int keyInt133;
    private static int keyInt134;
    private static int keyInt135;
    private static long keyLong102;
    private static int keyInt136;
    private static long keyLong103;
    private static long keyLong104;
    private static int keyInt137;
    private static long keyLong105;
    private static long keyLong106;
    private static int keyInt138;
    private static long keyLong107;
    private static int keyInt139;
    private static int keyInt140;
    private static int keyInt141;
    private static int keyInt142;
    private static int keyInt143;
    private static int keyInt144;
    private static long keyLong108;
    private static int keyInt145;
    private static int keyInt146;
    private static int keyInt147;
    private static long keyLong109;
    private static long keyLong110;
    private static int keyInt148;
    private static long keyLong111;
    private static long keyLong112;
    private static long keyLong113;
    private static long keyLong114;
    private static int keyInt149;
    private static int keyInt150;
    private static int keyInt151;
    private static int keyInt152;
    private static long keyLong115;
    private static int keyInt153;
    private static int keyInt154;
    private static long keyLong116;
    /**
     * This is final, so every constructor must assign it exactly once. Like the database field, it
     * is per instance and not shared.
     */
    private final PluginComponent component;
    private static int keyInt155;
    private static long keyLong117;
    private static int keyInt156;
    private static int keyInt157;
    private static int keyInt158;
    private static int keyInt159;
    private static long keyLong118;
    private static int keyInt160;
    private static int keyInt161;
    private static long keyLong119;
    private static int keyInt162;
    private static int keyInt163;
    private static long keyLong120;
    private static int keyInt164;
    private static long keyLong121;
    private static int keyInt165;
    private static int keyInt166;
    private static int keyInt167;
    private static long keyLong122;
    private static long keyLong123;
    private static int keyInt168;
    private static long keyLong124;
    private static int keyInt169;
    private static long keyLong125;
    private static long keyLong126;
    private static int keyInt170;
    private static int keyInt171;
    private static int keyInt172;
    private static int keyInt173;
    private static long keyLong127;
    private static int keyInt174;
    private static long keyLong128;
    private static long keyLong129;
    private static int keyInt175;
    private static int keyInt176;
    private static int keyInt177;
    private static long keyLong130;
    private static int keyInt178;
    private static int keyInt179;
    private static long keyLong131;
    private static int keyInt180;
    private static int keyInt181;
    private static long keyLong132;
    private static int keyInt182;
    private static long keyLong133;
    private static int keyInt183;
    private static long keyLong134;
    private static int keyInt184;
    private static long keyLong135;
    private static int keyInt185;
    private static int keyInt186;
    private static int keyInt187;
    private static long keyLong136;
    private static long keyLong137;
    private static int keyInt188;
    private static int keyInt189;
    private static int keyInt190;
    private static int keyInt191;
    private static int keyInt192;
    private static long keyLong138;
    private static int keyInt193;
    private static int keyInt194;
    private static long keyLong139;
    private static int keyInt195;
    private static long keyLong140;
    private static int keyInt196;
    private static int keyInt197;
    private static int keyInt198;
    private static int keyInt199;
    private static long keyLong141;
    private static int keyInt200;
    private static long keyLong142;
    private static long keyLong143;
    private static int keyInt201;
    private static int keyInt202;
    private static int keyInt203;
    private static int keyInt204;
    private static int keyInt205;
    private static int keyInt206;
    private static int keyInt207;
    private static int keyInt208;
    private static int keyInt209;
    private static long keyLong144;
    private static int keyInt210;
    private static int keyInt211;
    private static long keyLong145;
    private static int keyInt212;
    private static long keyLong146;
    private static long keyLong147;
    private static long keyLong148;
    private static long keyLong149;
    private static long keyLong150;


    // From the piece Converter.2.java.

    private static int countErrorArgCount;
    private final DatabaseConnection authMode2;
    private static long countErrorMask;
    private static int argCountA;
    private static int keyPairErrorArgCount;
    private static long countErrorKey;
    private static int queryTailIndex;
    private static int defaultResult;
    private static int slotIndex;
    private static int keyPairErrorIndex;
    private static long queryHeadMask;
    private static int keyPairErrorMask;
    private static long keyPairErrorKey;
    private static int zeroBits = Integer.reverse(0);
    private static long settingKey;
    private static long queryTailKey;
    private static int siteIndex;
    private static int settingIndex;
    private static long settingMask;
    private static String[] sqlTemplates;
    private static int cacheIndex;
    private static int queryTailMask;
    private static int countErrorIndex;
    private final CommandOwner plugin;
    private static int entryIndex;
    private static long queryHeadKey;
    private static int columnIndex;
    private static int queryHeadIndex;
    private static int argCountB;
    private static int settingFlag;

    public int countRows() {
        String fetchSql = MessageBundle.TABLE.format(new Object[argCountA]);
        try (QueryStatement ps = authMode2.prepare(queryHead(queryHeadIndex, queryHeadKey ^ queryHeadMask) + fetchSql
                + queryTail(queryTailIndex & queryTailMask, queryTailKey), new Object[argCountB])) {
            ResultSet row = ps.executeQuery();
            if (row.next()) {
                return row.getInt(columnIndex);
            }
        } catch (Exception e) {
            Logger2.error(countErrorMessage(countErrorIndex, countErrorKey ^ countErrorMask) + fetchSql, e, new Object[countErrorArgCount]);
        }
        return defaultResult;
    }

    // Decrypts the table entry at the given slot once (DES, key derived from the seed) and caches it.
    private static String decryptString(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long rawSeed = seed ^ 0x2dL ^ 0x832d467fe8e22d9cL;
        if (sqlTemplates[slot] == null) {
            Cipher decryptCipher;
            SecretKeyFactory keyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (20 + 49),
                        (byte) (11 + 72), (byte) (13 + 34), (byte) (46 + 21), (byte) (5 + 61), (byte) (59 + 8),
                        (byte) (45 + 2), (byte) (73 + 7), (byte) (50 + 25), (byte) (30 + 37), (byte) (11 + 72), 53,
                        (byte) (7 + 73), (byte) (9 + 88), (byte) (74 + 26), 100, (byte) (55 + 50), (byte) (20 + 90),
                        (byte) (7 + 96)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), (byte) (14 + 69)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07af\u07b0\u07bb\u07ac\u07b8\u07bc\u07ac\u07b9\u07b3\u07ba\u07bf\u07ba\u07a8", (byte) 15, 67));
            }
            // Key bytes are the seed's bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (rawSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (rawSeed << i * 8 >>> 56);
            }
            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            sqlTemplates[slot] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(stringTableB[slot])), StandardCharsets.UTF_8);
        }
        return sqlTemplates[slot];
    }

    @Generated
    public CommandOwner getPlugin() {
        return plugin;
    }

    public void notifyPlugin() {
        plugin.getConfigHolder().getConfig().set(settingPath(settingIndex, settingKey ^ settingMask), settingFlag != 0).save();
    }

    public void loadKeyPair() {
        try {
            KeyPairHolder account = AccountLookup.find(authMode2);
            if (account != null) {
                AuthManager.setKeyPair(account.getKeyPair());
            }
        } catch (Exception e) {
            Logger2.error(keyPairErrorMessage(keyPairErrorIndex & keyPairErrorMask, keyPairErrorKey), e, new Object[keyPairErrorArgCount]);
        }
    }


    // From the piece Converter.3.java.


  // Keys for the encoded strings, array sizes and statement parameter indices.
  private static int auxIndex;
  private static int auxOffset;
  private static int auxCount;
  private static long auxSeed;
  private static long auxKey;
  private static long auxMask;
  private static long auxSalt;
  private static String[] cachedStrings;

  private static int loadMessageIndex = Integer.reverse(0);
  private static long loadMessageSeed;
  private static int loadMessageArgCount;
  private static int addPropertiesFlag;

  private static int firstPropKeyIndex;
  private static int firstPropKeyMask;
  private static long firstPropKeySeed;
  private static int firstPropValueIndex;
  private static int firstPropValueMask;
  private static long firstPropValueSeed;
  private static int secondPropKeyIndex;
  private static long secondPropKeySeed;
  private static long secondPropKeySalt;
  private static int secondPropValueIndex;
  private static long secondPropValueSeed;
  private static long secondPropValueSalt;
  private static int thirdPropKeyIndex;
  private static long thirdPropKeySeed;
  private static int thirdPropValueIndex;
  private static int thirdPropValueMask;
  private static long thirdPropValueSeed;

  private static int maxPoolKeyIndex;
  private static long maxPoolKeySeed;
  private static long maxPoolKeySalt;
  private static int defaultMaxPoolSize;
  private static int minIdleKeyIndex;
  private static long minIdleKeySeed;
  private static long minIdleKeySalt;
  private static int defaultMinIdle;
  private static int maxLifetimeKeyIndex;
  private static long maxLifetimeKeySeed;
  private static long maxLifetimeKeySalt;
  private static long defaultMaxLifetimeMinutes;
  private static int timeoutKeyIndex;
  private static int timeoutKeyMask;
  private static long timeoutKeySeed;
  private static long defaultTimeoutSeconds;

  private static int fileNameIndex;
  private static long fileNameSeed;
  private static long fileNameSalt;
  private static int unsupportedTypeIndex;
  private static int unsupportedTypeMask;
  private static long unsupportedTypeSeed;

  private static int setFlagKeyIndex;
  private static long setFlagKeySeed;
  private static int setFlagValue;
  private static int readFlagKeyIndex;
  private static long readFlagKeySeed;
  private static long readFlagKeySalt;
  private static int readFlagDefault;

  private static int insertSqlIndex;
  private static long insertSqlSeed;
  private static long insertSqlSalt;
  private static int insertFormatArgCount;
  private static int insertTableSlot;
  private static int insertTableParamCount;
  private static int insertKeyColumnSlot;
  private static int insertKeyColumnParamCount;
  private static int insertValueColumnSlot;
  private static int insertValueColumnParamCount;
  private static int insertQueryParamCount;
  private static int insertKeyParam;
  private static int insertKeyIndex;
  private static long insertKeySeed;
  private static int insertValueParam;

  private static int updateSqlIndex;
  private static long updateSqlSeed;
  private static int updateFormatArgCount;
  private static int updateTableSlot;
  private static int updateTableParamCount;
  private static int updateKeyColumnSlot;
  private static int updateKeyColumnParamCount;
  private static int updateValueColumnSlot;
  private static int updateValueColumnParamCount;
  private static int updateQueryParamCount;
  private static int updateValueParam;
  private static int updateKeyParam;
  private static int updateKeyIndex;
  private static int updateKeyMask;
  private static long updateKeySeed;

  private static int selectSqlIndex;
  private static long selectSqlSeed;
  private static long selectSqlSalt;
  private static int selectFormatArgCount;
  private static int selectValueColumnSlot;
  private static int selectValueColumnParamCount;
  private static int selectTableSlot;
  private static int selectTableParamCount;
  private static int selectKeyColumnSlot;
  private static int selectKeyColumnParamCount;
  private static int selectQueryParamCount;
  private static int selectKeySlot;
  private static int selectKeyIndex;
  private static int selectKeyMask;
  private static long selectKeySeed;
  private static int selectResultColumn;

  private static int secretSelectSqlIndex;
  private static long secretSelectSqlSeed;
  private static long secretSelectSqlSalt;
  private static int secretSelectFormatArgCount;
  private static int secretSelectValueColumnSlot;
  private static int secretSelectValueColumnParamCount;
  private static int secretSelectTableSlot;
  private static int secretSelectTableParamCount;
  private static int secretSelectKeyColumnSlot;
  private static int secretSelectKeyColumnParamCount;
  private static int secretSelectQueryParamCount;
  private static int secretSelectKeySlot;
  private static int secretSelectKeyIndex;
  private static long secretSelectKeySeed;
  private static int secretLength;
  private static int secretInsertSqlIndex;
  private static long secretInsertSqlSeed;
  private static int secretInsertFormatArgCount;
  private static int secretInsertTableSlot;
  private static int secretInsertTableParamCount;
  private static int secretInsertKeyColumnSlot;
  private static int secretInsertKeyColumnParamCount;
  private static int secretInsertValueColumnSlot;
  private static int secretInsertValueColumnParamCount;
  private static int secretInsertKeyParam;
  private static int secretInsertKeyIndex;
  private static long secretInsertKeySeed;
  private static int secretInsertValueParam;
  private static int insertFailedIndex;
  private static long insertFailedSeed;
  private static long insertFailedSalt;
  private static int secretResultColumn;
  private static int emptySecretIndex;
  private static int emptySecretMask;
  private static long emptySecretSeed;
  private static int loadFailedIndex;
  private static long loadFailedSeed;

  public ConnectionProvider getDatabase() {
    return database;
  }

  public Converter(PluginContext plugin, DatabaseType3 type) {
    this.plugin = plugin;
    Logger2.log(decryptText32(loadMessageIndex, loadMessageSeed), new Object[loadMessageArgCount]);
    this.database = openDatabase(plugin, type, addPropertiesFlag != 0);
  }

  public static ConnectionProvider openDatabase(
      PluginContext plugin, DatabaseType3 type, boolean applyProperties) {
    switch (type) {
      case MYSQL:
      case POSTGRESQL:
        ManagedFile managedFile = plugin.getConfigFile();
        ConnectionSettingsHolder settings = ConnectionPoolFactory.createSettings(managedFile, type);
        if (applyProperties) {
          settings.getProperties().put(decryptText5(firstPropKeyIndex & firstPropKeyMask, firstPropKeySeed),
              decryptText6(firstPropValueIndex & firstPropValueMask, firstPropValueSeed));
          settings.getProperties().put(decryptText7(secondPropKeyIndex, secondPropKeySeed ^ secondPropKeySalt),
              decryptText8(secondPropValueIndex, secondPropValueSeed ^ secondPropValueSalt));
          settings.getProperties().put(decryptText9(thirdPropKeyIndex, thirdPropKeySeed),
              decryptText10(thirdPropValueIndex & thirdPropValueMask, thirdPropValueSeed));
        }
        return ConnectionPoolFactory.createProvider(plugin, type, settings, config -> {
          config.setMaximumPoolSize(managedFile.getInt(decryptText11(maxPoolKeyIndex, maxPoolKeySeed ^ maxPoolKeySalt), defaultMaxPoolSize));
          config.setMinimumIdle(managedFile.getInt(decryptText12(minIdleKeyIndex, minIdleKeySeed ^ minIdleKeySalt), defaultMinIdle));
          config.setMaxLifetime(managedFile.getInt(decryptText13(maxLifetimeKeyIndex, maxLifetimeKeySeed ^ maxLifetimeKeySalt),
              (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
          config.setConnectionTimeout(managedFile.getInt(decryptText14(timeoutKeyIndex & timeoutKeyMask, timeoutKeySeed),
              (int) TimeUnit.SECONDS.toMillis(defaultTimeoutSeconds)));
        });
      case FLATFILE:
        File file = new File(plugin.getDataFolder(), decryptText15(fileNameIndex, fileNameSeed ^ fileNameSalt));
        Properties properties = new Properties();
        return DatabaseConnector.create(plugin, file, properties);
      default:
        throw new IllegalArgumentException(decryptText16(unsupportedTypeIndex & unsupportedTypeMask, unsupportedTypeSeed) + type);
    }
  }

  public boolean hasRecord() {
    return plugin.getStorage().getFlags().getBoolean(decryptText18(readFlagKeyIndex, readFlagKeySeed ^ readFlagKeySalt),
        readFlagDefault != 0);
  }

  public Integer loadValue() throws IOException, SQLException {
    String sql = decryptText23(selectSqlIndex, selectSqlSeed ^ selectSqlSalt);
    Object[] formatArgs = new Object[selectFormatArgCount];
    formatArgs[selectValueColumnSlot] = ConfigHolder.VALUE_COLUMN.format(new Object[selectValueColumnParamCount]);
    formatArgs[selectTableSlot] = ConfigHolder.TABLE.format(new Object[selectTableParamCount]);
    formatArgs[selectKeyColumnSlot] = ConfigHolder.KEY_COLUMN.format(new Object[selectKeyColumnParamCount]);
    String query = String.format(sql, formatArgs);
    Object[] queryArgs = new Object[selectQueryParamCount];
    queryArgs[selectKeySlot] = decryptText24(selectKeyIndex & selectKeyMask, selectKeySeed);
    try (StatementResultSet resultHandle = database.query(query, queryArgs)) {
      ResultSet result = resultHandle.getResultSet();
      if (result.next()) {
        byte[] data = result.getBytes(selectResultColumn);
        return new DataInputStream(new ByteArrayInputStream(data)).readUnsignedShort();
      }
    }
    return null;
  }

  public void storeValue(int value) {
    try {
      Integer current = loadValue();
      if (current == null) {
        String sql = decryptText19(insertSqlIndex, insertSqlSeed ^ insertSqlSalt);
        Object[] formatArgs = new Object[insertFormatArgCount];
        formatArgs[insertTableSlot] = ConfigHolder.TABLE.format(new Object[insertTableParamCount]);
        formatArgs[insertKeyColumnSlot] = ConfigHolder.KEY_COLUMN.format(new Object[insertKeyColumnParamCount]);
        formatArgs[insertValueColumnSlot] = ConfigHolder.VALUE_COLUMN.format(new Object[insertValueColumnParamCount]);
        try (StatementHandle statementHandle = database.prepare(String.format(sql, formatArgs),
            new Object[insertQueryParamCount])) {
          byte[] data = EmbeddedResources.write(output -> output.writeShort(value));
          PreparedStatement statement = statementHandle.getStatement();
          statement.setString(insertKeyParam, decryptText20(insertKeyIndex, insertKeySeed));
          statement.setBytes(insertValueParam, data);
          statement.execute();
        }
      } else if (current != value) {
        String sql = decryptText21(updateSqlIndex, updateSqlSeed);
        Object[] formatArgs = new Object[updateFormatArgCount];
        formatArgs[updateTableSlot] = ConfigHolder.TABLE.format(new Object[updateTableParamCount]);
        formatArgs[updateKeyColumnSlot] = ConfigHolder.KEY_COLUMN.format(new Object[updateKeyColumnParamCount]);
        formatArgs[updateValueColumnSlot] = ConfigHolder.VALUE_COLUMN.format(new Object[updateValueColumnParamCount]);
        try (StatementHandle statementHandle = database.prepare(String.format(sql, formatArgs),
            new Object[updateQueryParamCount])) {
          byte[] data = EmbeddedResources.write(output -> output.writeShort(value));
          PreparedStatement statement = statementHandle.getStatement();
          statement.setBytes(updateValueParam, data);
          statement.setString(updateKeyParam, decryptText22(updateKeyIndex & updateKeyMask, updateKeySeed));
          statement.execute();
        }
      }
    } catch (Throwable undeclared) {
      throw CallLinkage.pass(undeclared);
    }
  }

  public void storeKey(CallSiteLinks callSiteLinks) {
    byte[] key;
    try {
      String sql = decryptText25(secretSelectSqlIndex, secretSelectSqlSeed ^ secretSelectSqlSalt);
      Object[] formatArgs = new Object[secretSelectFormatArgCount];
      formatArgs[secretSelectValueColumnSlot] = ConfigHolder.VALUE_COLUMN.format(new Object[secretSelectValueColumnParamCount]);
      formatArgs[secretSelectTableSlot] = ConfigHolder.TABLE.format(new Object[secretSelectTableParamCount]);
      formatArgs[secretSelectKeyColumnSlot] = ConfigHolder.KEY_COLUMN.format(new Object[secretSelectKeyColumnParamCount]);
      String query = String.format(sql, formatArgs);
      Object[] queryArgs = new Object[secretSelectQueryParamCount];
      queryArgs[secretSelectKeySlot] = decryptText26(secretSelectKeyIndex, secretSelectKeySeed);
      try (StatementResultSet statementResult = database.query(query, queryArgs)) {
        ResultSet result = statementResult.getResultSet();
        if (result.next()) {
          key = result.getBytes(secretResultColumn);
          if (key == null || key.length == 0) {
            throw new IllegalArgumentException(decryptText30(emptySecretIndex & emptySecretMask, emptySecretSeed));
          }
        } else {
          key = new byte[secretLength];
          new SecureRandom().nextBytes(key);
          Connection connection = database.getConnection();
          try {
            String insertSql = decryptText27(secretInsertSqlIndex, secretInsertSqlSeed);
            Object[] insertArgs = new Object[secretInsertFormatArgCount];
            insertArgs[secretInsertTableSlot] = ConfigHolder.TABLE.format(new Object[secretInsertTableParamCount]);
            insertArgs[secretInsertKeyColumnSlot] = ConfigHolder.KEY_COLUMN.format(new Object[secretInsertKeyColumnParamCount]);
            insertArgs[secretInsertValueColumnSlot] = ConfigHolder.VALUE_COLUMN.format(new Object[secretInsertValueColumnParamCount]);
            try (PreparedStatement statement = connection.prepareStatement(String.format(insertSql, insertArgs))) {
              statement.setString(secretInsertKeyParam, decryptText28(secretInsertKeyIndex, secretInsertKeySeed));
              statement.setBytes(secretInsertValueParam, key);
              statement.execute();
            }
          } catch (Exception e) {
            throw new IllegalArgumentException(decryptText29(insertFailedIndex, insertFailedSeed ^ insertFailedSalt), e);
          } finally {
            database.release(connection);
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalArgumentException(decryptText31(loadFailedIndex, loadFailedSeed), e);
    }

    callSiteLinks.setSecret(key);
  }

  public void flushPending() {
    plugin.getStorage().getFlags().set(decryptText17(setFlagKeyIndex, setFlagKeySeed), setFlagValue != 0).save();
  }

  // Binds a dynamic call site to the static method named "a" of this class.
  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(Converter.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 121, 68),
              Converter.class.getClassLoader()))
          .asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(
          StringDecoder7.D("", (byte) 121, 68) + name + StringDecoder7.E("", (byte) 121, 69) + type.toString(),
          exception);
    }
  }


    // From the piece Converter.4.java.


  // Each method links its call site on first use, caches the result in its slot and invokes the target.
  private static String linkedText4(int kidx, long iargv) {
    // This reads slot 5, which matches the 5 passed to keep below. The two numbers must stay
    // equal, or the lookup would miss and the method would link again on every call.
    CallSiteLinker cell = CallSiteLinker.cells.get(5);
    if (cell == null) {
      try {
        // MethodHandles.lookup() is caller-sensitive, so the bootstrap receives access rights for
        // Converter itself. If this code moved to another class, the bootstrap would see that
        // class's access instead. The name string is passed to the bootstrap as it stands. Other
        // methods pass the same name but keep their own slot and site.
        cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        // A LinkageError from linking is handed to keep with a null site instead of being thrown
        // here. The call still returns a non-null cell, so execution goes on to cell.get() below.
        // Any other exception from site() propagates without keep being called, so the slot is
        // left as it was and the next call links again.
        cell = CallSiteLinker.keep(5, null, lf);
      }
    }
    try {
      // invokeExact needs the call's static type to match the target exactly: int and long in,
      // String out. The (String) cast and the int/long parameters are part of that type. Widening
      // a parameter, dropping the cast or casting to Object gives a different type, and the call
      // then fails with WrongMethodTypeException. kidx and iargv reach the target unchanged.
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      // invokeExact declares Throwable, so this catch lets the method compile without a throws
      // clause. The throw keyword lets the compiler see that no path falls out of the method
      // without a return. Whatever pass(t) returns is what callers receive.
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText5(int kidx, long iargv) {
    // Slot 6 and the 6 passed to keep must stay equal, as with every method in this class.
    CallSiteLinker cell = CallSiteLinker.cells.get(6);
    if (cell == null) {
      try {
        // This uses the same name string as slot 5 but links a separate site into slot 6. The two
        // methods therefore never share a target through the cache.
        cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(6, null, lf);
      }
    }
    try {
      // Same exact-type rule as every invokeExact here: changing (int, long) or the String cast
      // breaks the match with the linked target.
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText6(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(7);
    if (cell == null) {
      try {
        // Slot 7 is linked with a name different from slots 5 and 6. Keeping the name and slot
        // together matters when copying this block for a new method.
        cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(7, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText7(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(8);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e86", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(8, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText8(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(9);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e89", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(9, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText9(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(10);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e8c", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(10, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText10(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(11);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e8f", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(11, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText11(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(12);
    if (cell == null) {
      try {
        // This name string also appears on slots 5, 6 and 18, but slot 12 holds its own site. A
        // failure cached in another slot does not affect this one.
        cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(12, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText12(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(13);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(13, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText13(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(14);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e86", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(14, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText14(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(15);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e89", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(15, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText15(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(16);
    if (cell == null) {
      try {
        // Slot 16 is the only slot in this class linked with this name. A copied block that kept
        // this string but changed the slot would link a second, independent site for it.
        cell = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e92", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(16, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText16(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(17);
    if (cell == null) {
      try {
        // Slot 17 is also the only slot in this class using its name.
        cell = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e95", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(17, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText17(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(18);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        // If linking fails, slot 18 keeps only its own LinkageError. The other slots that use the
        // same name still link on their own first call.
        cell = CallSiteLinker.keep(18, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText18(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(19);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(19, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText19(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(20);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(20, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText20(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(21);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(21, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText21(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(22);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e86", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(22, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText22(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(23);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e89", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(23, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText23(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(24);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(24, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText24(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(25);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(25, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText25(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(26);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(26, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText26(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(27);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(27, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText27(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(28);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e86", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(28, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText28(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(29);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e89", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(29, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText29(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(30);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e8c", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(30, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText30(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(31);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e8f", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(31, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText31(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(32);
    if (cell == null) {
      try {
        // Slot 32 shares its name with slot 16. The two are linked and cached separately, and each
        // links on its own first call.
        cell = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e92", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(32, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText32(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(33);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(33, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText33(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(34);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(34, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText34(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(35);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(35, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText35(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(36);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(36, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText36(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(37);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(37, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String linkedText37(int kidx, long iargv) {
    CallSiteLinker cell = CallSiteLinker.cells.get(38);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e83", bootstrapType()), null);
      } catch (LinkageError lf) {
        cell = CallSiteLinker.keep(38, null, lf);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(kidx, iargv);
    } catch (Throwable t) {
      // Slot 38 is the highest slot used in this class. A method added after this one would take
      // slot 39, keeping the rule that the slot is one more than the number in the name.
      throw CallSiteLinker.pass(t);
    }
  }


    // From the piece Converter.5.java.


    // Each of these resolves a string through a lazily bootstrapped call site cached in CallLinkage.cells.
    private static String linkedString72(int intArgument, long longArgument) {
        // Each method reads the cell one above the number in its name, so cell 0 is never touched
        // by these methods. The lookup is repeated on every call, and linking only happens while
        // the cell is still empty.
        CallLinkage linked = Converter.CallLinkage.cells.get(73);
        if (linked == null) {
            try {
                // The argument order is lookup, name, type; site() compares the new target's type
                // against the third element, so the type must stay at index 2.
                linked = CallLinkage.keep(73, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3eec", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                // A failed link is cached like a success, so every later call rethrows this same
                // LinkageError and linking is never retried. Errors that are not LinkageErrors are
                // not cached and propagate directly.
                linked = CallLinkage.keep(73, null, error);
            }
        }

        try {
            // invokeExact needs the call shape to match the target type exactly: an int and a long
            // in, a String out. Changing the cast or an argument type makes the call throw
            // WrongMethodTypeException instead of converting.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            // This also catches the cached LinkageError thrown by get() and rethrows it unchanged,
            // without wrapping.
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString73(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(74, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3eef", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(74, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString74(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(75, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3ef2", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(75, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString75(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(76, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3ef5", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(76, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString76(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(77, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3ef8", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(77, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString77(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(78, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3efb", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(78, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString78(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(79, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3efe", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(79, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString79(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(80, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f01", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(80, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString80(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(81, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f04", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(81, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString81(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(82, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f07", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(82, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString82(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(83, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f0a", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(83, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString83(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(84, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f0d", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(84, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString84(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(85, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f10", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(85, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString85(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(86, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f13", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(86, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString86(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(87, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f16", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(87, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString87(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(88, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f19", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(88, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString88(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(89, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f1c", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(89, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString89(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(90, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f1f", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(90, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString90(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(91, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f22", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(91, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString91(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(92, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f25", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(92, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString92(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(93, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f28", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(93, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString93(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(94, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f2b", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(94, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString94(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(95, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f2e", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(95, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString95(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(96, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f31", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(96, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString96(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(97, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f34", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(97, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString97(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(98, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f37", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(98, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString98(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(99, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f3a", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(99, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString99(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(100, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f3d", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(100, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 101, the last index of the 102-slot array; a method using a higher cell would
     * go out of bounds.
     */
    private static String linkedString100(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(101, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f40", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(101, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    /**
     * One immutable outcome of linking a single cell: either the produced value or the
     * LinkageError, never replaced once stored.
     */
    private static final class CallLinkage {
        /**
         * There are 102 slots, indexed 0 to 101. A slot holds null until its first link attempt
         * finishes.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(102);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first outcome stored for a cell survives. If two threads link the same cell at
         * once, both may run the bootstrap, but the loser's result is discarded. Each caller then
         * gets back the stored winner, not necessarily the one it built.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * The error field takes priority over the value, so a failed cell can never hand out a
         * value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2]. Anything else fails here, so a mistyped target is never cached
         * for invokeExact.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // This and the WrongMethodTypeException below are not Errors, so the catch-all
                    // further down wraps them in BootstrapMethodError. The caller's LinkageError
                    // handler therefore caches them as failures.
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

        /**
         * Produces a constant value rather than a call site, with arguments[2] treated as the
         * Class of the expected value.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup. Any
                // other shape is rejected before it is invoked.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Passing the result through an identity handle for the expected class forces
                    // a conversion to that class. For example, a result that does not fit the
                    // class throws ClassCastException, which is then wrapped in
                    // BootstrapMethodError. The conversion uses invoke, not invokeExact, so boxing
                    // and unboxing are allowed.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of matching kind, keeping its message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, so no second wrapper is added
            // around it.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback for any reflective exception not
                // matched below. The three checks test unrelated exception classes, so at most one
                // of them replaces it.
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

                // The cause chain points to the underlying cause when there is one, otherwise to
                // the reflective exception itself, so the original stack trace is not lost.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        // Rethrows any throwable without declaring it as checked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Generic erasure makes this cast unchecked, so the original throwable leaves as is,
            // even a checked one. The method never returns normally; the RuntimeException return
            // type only lets callers write throw pass(...) so the compiler treats the branch as
            // ending.
            throw (T)thrown;
        }
    }
}
