package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class Converter {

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

  private final PluginContext plugin;
  private final ConnectionProvider database;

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
      throw rethrow$(undeclared);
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
}
