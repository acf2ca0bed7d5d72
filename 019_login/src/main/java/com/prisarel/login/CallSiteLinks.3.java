package com.prisarel.login;
import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import lombok.Generated;

public class CallSiteLinks {
    private static int flagPValue;
    private static int literalCount;
    private static long updateSqlMask;
    private static long publisherErrorKey;
    private static int insertValueParam;
    private static int updateNameParam;
    private static int updateValueParam;
    private static int insertNameParam;
    private static long secondPropertyValueMask;
    private static int maxLifetimeIndex;
    private static int minIdleDefault;
    private static long maxPoolSeed;
    private static int flagQIndex;
    private static long thirdPropertyValueSeed;
    private static int updateKeyColumnArgCount;
    private static int handlerErrorIndex;
    private static int insertTableArgIndex;
    private static int publisherErrorIndex;
    private static long minIdleSeed;
    private static long insertNameSeed;
    private static long dbFileMask;
    private static long thirdPropertyValueMask;
    private static long flagQMask;
    private static int maxPoolIndex;
    private static int bootstrapState = 0 >>> 80 | 0 << -80;
    private static long connectionTimeoutMask;
    private static long firstPropertyKeyMask;
    private static long insertNameMask;
    private static int thirdPropertyValueIndex;
    private static int firstPropertyKeyIndex;
    private static int literalOffset;
    private static String[] decodedStrings;
    private static long firstPropertyKeySeed;
    private static int updateKeyColumnArgIndex;
    private static long maxLifetimeMinutes;
    private static int dbFileIndex;
    private static int updateArgCount;
    private static int insertArgCount;
    private static long maxPoolMask;
    private static int insertValueColumnArgCount;
    private static int insertKeyColumnArgIndex;
    private static long flagPMask;
    private static long secondPropertyValueSeed;
    private static long firstPropertyValueSeed;
    private static long insertSqlSeed;
    private static long flagQSeed;
    private static long publisherErrorMask;
    private static long flagPSeed;
    private static int unsupportedModeIndex;
    private static int updateValueColumnArgIndex;
    private static int flagPIndex;
    private final PluginContext database;
    private static int flagQValue;
    private static long connectionTimeoutSeconds;
    private static int updateTableArgIndex;
    private static long dbFileSeed;
    private static int secondPropertyKeyIndex;
    private static long literalKey;
    private static int secondPropertyKeyIndexMask;
    private static int updateSqlIndex;
    private static long updateNameSeed;
    private static int insertStatementArgCount;
    private static int insertKeyColumnArgCount;
    private static int resetFlag;
    private static int updateStatementArgCount;
    private static long unsupportedModeSeed;
    private static long firstPropertyValueMask;
    private static long secondPropertyKeySeed;
    private static long updateSqlSeed;
    private static int maxPoolDefault;
    private static int thirdPropertyKeyIndex;
    private static int insertTableArgCount;
    private static int minIdleIndex;
    private static int firstPropertyValueIndex;
    private static int insertNameIndex;
    private static long literalMultiplier = Long.reverse(1152921504606846976L);
    private static int publisherErrorArgCount;
    private static int insertValueColumnArgIndex;
    private static int handlerErrorIndexMask;
    private static long connectionTimeoutSeed;
    private static int insertSqlIndex;
    private static int connectionTimeoutIndex;
    private static int updateNameIndex;
    private static int updateValueColumnArgCount;
    private static int updateTableArgCount;
    private static int handlerErrorArgCount;
    private static long maxLifetimeSeed;
    private static long handlerErrorKey;
    private final Database handler;
    private static int secondPropertyValueIndex;
    private static long thirdPropertyKeySeed;

    public void shutdown() {
        try {
            LoginEventPublisher.stop();
        } catch (Exception ex) {
            ErrorLogger.log(decryptedLiteral0(publisherErrorIndex, publisherErrorKey ^ publisherErrorMask), ex, new Object[publisherErrorArgCount]);
        }
        try {
            this.handler.open();
        } catch (SQLException ex) {
            ErrorLogger.log(decryptedLiteral1(handlerErrorIndex & handlerErrorIndexMask, handlerErrorKey), ex, new Object[handlerErrorArgCount]);
        }
    }

    public boolean isFlagP() {
        return database.getConfiguration().getSection().getBoolean(decryptedLiteral2(flagPIndex, flagPSeed ^ flagPMask), flagPValue != 0);
    }

    public boolean isFlagQ() {
        return database.getConfiguration().getSection().getBoolean(decryptedLiteral3(flagQIndex, flagQSeed ^ flagQMask), flagQValue != 0);
    }

    public void reload() {
        this.createSchema(resetFlag != 0);
    }

    @Generated
    public PluginContext getDatabase() {
        return this.database;
    }

    public void saveVersion(int version) {
        Integer storedVersion;
        try {
            storedVersion = this.loadShortValue();
            if (storedVersion == null) {
                String stmt = decryptedLiteral4(insertSqlIndex, insertSqlSeed);
                Object[] args = new Object[insertArgCount];
                args[insertTableArgIndex] = SqlTableNames.settingsTable.resolve(new Object[insertTableArgCount]);
                args[insertKeyColumnArgIndex] = SqlTableNames.keyColumn.resolve(new Object[insertKeyColumnArgCount]);
                args[insertValueColumnArgIndex] = SqlTableNames.valueColumn.resolve(new Object[insertValueColumnArgCount]);
                try (StatementHolder holder = this.handler.queryStream(String.format(stmt, args), new Object[insertStatementArgCount])) {
                    byte[] blob = ResourceUtil.writeToBytes(out -> out.writeInt(version));
                    PreparedStatement ps = holder.getStatement();
                    ps.setString(insertNameParam, decryptedLiteral5(insertNameIndex, insertNameSeed ^ insertNameMask));
                    ps.setBytes(insertValueParam, blob);
                    ps.execute();
                }
            } else if (storedVersion != version) {
                String stmt = decryptedLiteral6(updateSqlIndex, updateSqlSeed ^ updateSqlMask);
                Object[] args = new Object[updateArgCount];
                args[updateTableArgIndex] = SqlTableNames.settingsTable.resolve(new Object[updateTableArgCount]);
                args[updateKeyColumnArgIndex] = SqlTableNames.keyColumn.resolve(new Object[updateKeyColumnArgCount]);
                args[updateValueColumnArgIndex] = SqlTableNames.valueColumn.resolve(new Object[updateValueColumnArgCount]);
                try (StatementHolder holder = this.handler.queryStream(String.format(stmt, args), new Object[updateStatementArgCount])) {
                    byte[] blob = ResourceUtil.writeToBytes(out -> out.writeInt(version));
                    PreparedStatement ps = holder.getStatement();
                    ps.setBytes(updateValueParam, blob);
                    ps.setString(updateNameParam, decryptedLiteral7(updateNameIndex, updateNameSeed));
                    ps.execute();
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static Database createDatabase(PluginContext ctx, AuthMode mode, boolean init) {
        File dbFile;
        switch (SchemaModeSwitchMap.$SwitchMap$com$prisarel$login$AuthMode[mode.ordinal()]) {
            case 1:
            case 2:
                SettingsSource config = ctx.getSettingsSource();
                MessageFactory builder = TableChecker.prepare(config, mode);
                if (init) {
                    builder.getProperties().put(decryptedLiteral8(firstPropertyKeyIndex, firstPropertyKeySeed ^ firstPropertyKeyMask), decryptedLiteral9(firstPropertyValueIndex, firstPropertyValueSeed ^ firstPropertyValueMask));
                    builder.getProperties().put(decryptedLiteral10(secondPropertyKeyIndex & secondPropertyKeyIndexMask, secondPropertyKeySeed), decryptedLiteral11(secondPropertyValueIndex, secondPropertyValueSeed ^ secondPropertyValueMask));
                    builder.getProperties().put(decryptedLiteral12(thirdPropertyKeyIndex, thirdPropertyKeySeed), decryptedLiteral13(thirdPropertyValueIndex, thirdPropertyValueSeed ^ thirdPropertyValueMask));
                }
                return TableChecker.connect(ctx,
                        mode,
                        builder, cfg -> {
                            cfg.setMaximumPoolSize(config.getInt(decryptedLiteral14(maxPoolIndex, maxPoolSeed ^ maxPoolMask), maxPoolDefault));
                            cfg.setMinimumIdle(config.getInt(decryptedLiteral15(minIdleIndex, minIdleSeed), minIdleDefault));
                            cfg.setMaxLifetime(config.getInt(decryptedLiteral16(maxLifetimeIndex, maxLifetimeSeed),
                                            (int) TimeUnit.MINUTES.toMillis(maxLifetimeMinutes)));
                            cfg.setConnectionTimeout(config.getInt(
                                    decryptedLiteral17(connectionTimeoutIndex, connectionTimeoutSeed ^ connectionTimeoutMask),
                                    (int) TimeUnit.SECONDS.toMillis(connectionTimeoutSeconds)));
                        });
            case 3:
                dbFile = new File(ctx.getDataFolder(), decryptedLiteral18(dbFileIndex, dbFileSeed ^ dbFileMask));
                return PropertiesLoader.open(ctx,
                        dbFile,
                        new Properties());
            default:
                throw new IllegalArgumentException(decryptedLiteral19(unsupportedModeIndex, unsupportedModeSeed) + mode);
        }
    }

    @Generated
    public Database getStatements() {
        return this.handler;
    }

    // Bootstrap for invokedynamic call sites: binds them to the static method "a" of this class.
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CallSiteLinks.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 118, 70), CallSiteLinks.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 118, 68) + name + StringDecoder7.F("", (byte) 118, 70)
                    + type.toString(), ex);
        }
    }

}
