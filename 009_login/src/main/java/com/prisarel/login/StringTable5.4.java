package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import lombok.Generated;

public class StringTable5 {
    private static int standardSessionIdRepeatArgCount;
    private static long alternativeUsersEndKey;
    private static int alternativeFirstIndexTableArgCount;
    private static long alternativeSessionEndKey;
    private static int alternativeSessionAfterKeyColumnId;
    private static int alternativeUsersAfterColumn11Id;
    private static int alternativeUsersEndId;
    private static int alternativeUsersAfterColumn5Id;
    private static int reservedId;
    private static int selectVersionTableArgCount;
    private static int alternativeUsersStartId;
    private static int alternativeUsersAfterColumn8Id;
    private static long standardUsersInitialOptionKeyMask;
    private static long createTablesErrorEndKey;
    private static int versionColumnIndex;
    private static int selectVersionParameterCount;
    private static int unregisterErrorMessageId;
    private static long selectVersionSqlKeyMask;
    private static long createTablesErrorStartKeyMask;
    private static long alternativeFirstIndexAfterColumnKey;
    private static int standardUsersStartId;
    private static long standardFirstIndexStartKeyMask;
    private static long alternativeUsersAfterColumn2KeyMask;
    private static int insertVersionValueIndex;
    private static long standardFirstIndexStartKey;
    private static long standardSessionStartKeyMask;
    private static long alternativeUsersAfterColumn4Key;
    private static long alternativeSecondIndexAfterTableKey;
    private static int updateVersionTableIndex;
    private static int createTablesErrorStartId;
    private static int alternativeUsersAfterColumn4Id;
    private static int standardUsersAfterColumn2Id;
    private static long alternativeSessionAfterIdColumnKey;
    private static int standardUsersBeforeColumn1Id;
    private static int updateVersionNameId;
    private static long unsupportedTypeMessageKey;
    private static int standardSessionAfterTableId;
    private static int alternativeUsersAfterColumn9Id;
    private static int alternativeUsersInitialOptionId;
    private static int alternativeSessionStartId;
    private static int standardSessionAfterIdColumnId;
    private static long alternativeUsersAfterColumn3Key;
    private static int standardSessionTableArgCount;
    private static long standardUsersAfterColumn5KeyMask;
    private static long standardFirstIndexAfterTableKeyMask;
    private static long alternativeUsersAfterColumn7Key;
    private static int insertVersionKeyIndex;
    private static int updateVersionValueArgCount;
    private static long standardUsersAfterColumn9Key;
    private static int selectVersionTableIndex;
    private static long insertVersionNameKey;
    private static long standardUsersAfterColumn3Key;
    private static long alternativeUsersAfterColumn9Key;
    private static long standardUsersBeforeColumn1Key;
    private static int standardUsersAfterColumn4Id;
    private static int selectVersionValueIndex;
    private static long standardUsersBeforeColumn4Key;
    private static int alternativeSessionKeyArgCount;
    private static int alternativeSecondIndexAfterTableIdMask;
    private static int selectVersionSqlId;
    private static int alternativeUsersBeforeColumn1IdMask;
    private static long alternativeSessionAfterTableKeyMask;
    private static int alternativeUsersAfterColumn6Id;
    private static long selectVersionNameKey;
    private static int alternativeUsersTableArgCount;
    private static long updateVersionNameKey;
    private static long alternativeSecondIndexAfterColumnKeyMask;
    private static long alternativeSessionAfterKeyColumnKeyMask;
    private static int updateVersionParameterCount;
    private static long standardSessionStartKey;
    private static int alternativeSchemaRevision;
    private static int standardSchemaRevision;
    private static int alternativeUsersAfterColumn3IdMask;
    private static long alternativeSecondIndexStartKey;
    private static int standardSessionKeyArgCount;
    private static int standardUsersAfterColumn8Id;
    private static int standardSecondIndexTableArgCount;
    private static int alternativeSecondIndexAfterColumnId;
    private static long alternativeUsersInitialOptionKey;
    private static long standardSecondIndexEndKey;
    private static long reservedKey;
    private static int standardUsersAfterColumn10Id;
    private static int alternativeSessionAfterIdColumnId;
    private static int alternativeSessionEndId;
    private static long standardUsersBeforeColumn4KeyMask;
    private static long standardUsersAfterColumn12Key;
    private static long alternativeUsersAfterColumn6KeyMask;
    private static long standardUsersStartKey;
    private static long alternativeUsersAfterColumn1KeyMask;
    private static int reservedFlag;
    private static int standardSessionAfterKeyColumnId;
    private static int alternativeUsersAfterColumn3Id;
    private static long alternativeSecondIndexEndKey;
    private static int updateVersionKeyArgCount;
    private static int reservedCount;
    private static long standardSecondIndexAfterTableKey;
    private static long reservedMask;
    private static int standardSecondIndexAfterColumnId;
    private static int closeErrorMessageIdMask;
    private static long standardSessionAfterTableKey;
    private static long alternativeFirstIndexEndKey;
    private static int updateVersionFormatArgCount;
    private static int standardSessionValueArgCount;
    private static long alternativeSessionEndKeyMask;
    private static long standardSecondIndexAfterColumnKeyMask;
    private static int selectVersionFormatArgCount;
    private static int alternativeUsersAfterColumn4IdMask;
    private static int standardSessionEndId;
    private static int createTablesErrorArgCount;
    private static long alternativeSecondIndexStartKeyMask;
    private static long alternativeUsersAfterColumn2Key;
    private static int standardUsersBeforeColumn4Id;
    private static long standardUsersAfterColumn11Key;
    private static long standardSecondIndexStartKey;
    private static int alternativeSecondIndexTableArgCount;
    private static long alternativeUsersStartKey;
    private static long insertVersionNameKeyMask;
    private static int alternativeFirstIndexStartIdMask;
    private static int standardUsersAfterColumn1Id;
    private static int unsupportedTypeMessageIdMask;
    private static long standardSessionAfterValueColumnKey;
    private static long alternativeUsersInitialOptionKeyMask;
    private static int standardUsersAfterColumn12Id;
    private static long alternativeFirstIndexAfterColumnKeyMask;
    private static int alternativeUsersAfterColumn2Id;
    private static long updateVersionSqlKey;
    private static long alternativeUsersBeforeColumn1Key;
    private static int alternativeUsersAfterColumn10Id;
    private final AuthState cipherHolder;
    private static long standardFirstIndexAfterColumnKey;
    private static int standardUsersTableArgCount;
    private static String[] stringCache;
    private static long updateVersionSqlKeyMask;
    private static int updateValueParameterIndex;
    private static int standardUsersInitialOptionId;
    private static int standardUsersAfterColumn3Id;
    private static long alternativeUsersAfterColumn8Key;
    private static int alternativeSessionValueArgCount;
    private static long selectVersionNameKeyMask;
    private static long unregisterErrorMessageKeyMask;
    private static int alternativeSecondIndexAfterTableId;
    private static int standardSecondIndexStartId;
    private static int standardUsersAfterColumn9Id;
    private static long standardUsersAfterColumn5Key;
    private static int insertValueParameterIndex;
    private static int insertKeyParameterIndex;
    private static int standardUsersOtherOptionId;
    private static long alternativeUsersEndKeyMask;
    private static int alternativeUsersAfterColumn11IdMask;
    private static int createTablesErrorEndId;
    private static int updateVersionSqlId;
    private static long standardFirstIndexAfterTableKey;
    private static long alternativeUsersAfterColumn11Key;
    private static int alternativeUsersAfterColumn9IdMask;
    private static int alternativeSessionAfterIdColumnIdMask;
    private static int alternativeUsersBeforeColumn4Id;
    private static int alternativeUsersOtherOptionId;
    private static long standardUsersAfterColumn4Key;
    private static int closeErrorMessageId;
    private static long standardSessionEndKey;
    private static long alternativeSessionStartKey;
    private static int standardFirstIndexAfterTableId;
    private static long selectVersionSqlKey;
    private static long alternativeUsersOtherOptionKeyMask;
    private static long alternativeUsersAfterColumn10Key;
    private static int standardUsersAfterColumn11Id;
    private static int alternativeFirstIndexStartId;
    private static long alternativeSecondIndexAfterColumnKey;
    private static long standardUsersAfterColumn2Key;
    private static long alternativeUsersAfterColumn1Key;
    private static long alternativeSessionStartKeyMask;
    private static long standardSecondIndexAfterColumnKey;
    private static int standardUsersAfterColumn5Id;
    private static int alternativeFirstIndexAfterColumnId;
    private static int selectVersionNameId;
    private static long alternativeUsersBeforeColumn4Key;
    private static long standardUsersStartKeyMask;
    private static int alternativeUsersAfterColumn8IdMask;
    private static int selectVersionKeyIndex;
    private static int standardUsersAfterColumn9IdMask;
    private static long standardUsersAfterColumn1Key;
    private static int standardSecondIndexEndId;
    private static long alternativeFirstIndexAfterTableKey;
    private static int sessionTableCheckArgCount;
    private static long standardSessionAfterIdColumnKey;
    private static int alternativeSessionAfterTableId;
    private static long standardUsersAfterColumn10Key;
    private static int unregisterErrorArgCount;
    private static long alternativeUsersAfterColumn5Key;
    private static long standardSessionAfterIdColumnKeyMask;
    private static int alternativeUsersAfterColumn1Id;
    private static int alternativeUsersBeforeColumn1Id;
    private static long closeErrorMessageKey;
    private static int alternativeUsersAfterColumn7Id;
    private static long standardUsersAfterColumn8Key;
    private static long createTablesErrorStartKey;
    private static int selectVersionKeyArgCount;
    private static int standardFirstIndexAfterColumnId;
    private static int alternativeSessionTableArgCount;
    private static long alternativeUsersOtherOptionKey;
    private static int standardFirstIndexEndId;
    private static int standardSessionIdArgCount;
    private static int alternativeFirstIndexEndId;
    private static int reservedState = (0 >>> 239 | 0 << -239) & ~0;
    private static int standardSessionAfterValueColumnId;
    private static int standardUsersAfterColumn6Id;
    private static int userTableCheckArgCount;
    private static long alternativeUsersStartKeyMask;
    private static long alternativeUsersAfterColumn6Key;
    private static long standardSessionAfterTableKeyMask;
    private static int unsupportedTypeMessageId;
    private static int standardFirstIndexStartId;
    private static int standardUsersEndId;
    private static long standardUsersAfterColumn6Key;
    private static long standardFirstIndexEndKey;
    private static long alternativeUsersAfterColumn7KeyMask;
    private static long standardSessionAfterKeyColumnKey;
    private static long alternativeUsersAfterColumn10KeyMask;
    private static long standardUsersAfterColumn7Key;
    private static long standardUsersAfterColumn1KeyMask;
    private static long standardUsersInitialOptionKey;
    private static int closeErrorArgCount;
    private static int alternativeSecondIndexStartId;
    private static int standardSessionStartId;
    private static int selectVersionKeyParameterIndex;
    private static int standardUsersAfterColumn7IdMask;
    private static int standardUsersAfterColumn7Id;
    private static int selectVersionValueArgCount;
    private static int alternativeSecondIndexEndId;
    private static long alternativeSessionAfterTableKey;
    private static long standardUsersOtherOptionKey;
    private static int standardUsersEndIdMask;
    private static long unregisterErrorMessageKey;
    private static long standardSessionAfterValueColumnKeyMask;
    private static int reservedIndex;
    private static int alternativeFirstIndexAfterTableId;
    private static long alternativeFirstIndexStartKey;
    private static long alternativeSessionAfterKeyColumnKey;
    private static int standardFirstIndexTableArgCount;
    private static long standardUsersAfterColumn6KeyMask;
    private static int standardSecondIndexAfterTableId;
    private static int standardSecondIndexAfterTableIdMask;
    private static long standardUsersEndKey;

    /**
     * Creates the user and session tables for the configured storage type when they are missing.
     */
    public void migrate(boolean initial) {
        ConnectionInfo connectionInfo = this.cipherHolder.getConnectionInfo();
        try (Connection connection = this.cipherHolder.getConnection(); Statement statement = connection.createStatement()) {
            boolean userTableExists = ErrorLogger.tableExists(this.cipherHolder,
                    ArgsProvider.USERS_TABLE.format(new Object[userTableCheckArgCount]));
            boolean sessionTableExists = ErrorLogger.tableExists(this.cipherHolder,
                    ArgsProvider.SESSION_TABLE.format(new Object[sessionTableCheckArgCount]));
            switch (ActionSwitchMap.$SwitchMap$com$prisarel$login$ConnectionInfo[connectionInfo.ordinal()]) {
                case 1:
                case 2:
                    if (!userTableExists) {
                        statement.execute(standardUsersStart(standardUsersStartId, standardUsersStartKey ^ standardUsersStartKeyMask)
                                + ArgsProvider.USERS_TABLE.format(new Object[standardUsersTableArgCount])
                                + standardUsersBeforeColumn1(standardUsersBeforeColumn1Id, standardUsersBeforeColumn1Key)
                                + DbValueType.COLUMN_1.getName()
                                + standardUsersAfterColumn1(standardUsersAfterColumn1Id, standardUsersAfterColumn1Key ^ standardUsersAfterColumn1KeyMask)
                                + DbValueType.COLUMN_2.getName()
                                + standardUsersAfterColumn2(standardUsersAfterColumn2Id, standardUsersAfterColumn2Key)
                                + DbValueType.COLUMN_3.getName()
                                + standardUsersAfterColumn3(standardUsersAfterColumn3Id, standardUsersAfterColumn3Key)
                                + (initial ? standardUsersInitialOption(standardUsersInitialOptionId, standardUsersInitialOptionKey ^ standardUsersInitialOptionKeyMask)
                                        : standardUsersOtherOption(standardUsersOtherOptionId, standardUsersOtherOptionKey))
                                + standardUsersBeforeColumn4(standardUsersBeforeColumn4Id, standardUsersBeforeColumn4Key ^ standardUsersBeforeColumn4KeyMask)
                                + DbValueType.COLUMN_4.getName()
                                + standardUsersAfterColumn4(standardUsersAfterColumn4Id, standardUsersAfterColumn4Key)
                                + DbValueType.COLUMN_5.getName()
                                + standardUsersAfterColumn5(standardUsersAfterColumn5Id, standardUsersAfterColumn5Key ^ standardUsersAfterColumn5KeyMask)
                                + DbValueType.COLUMN_6.getName()
                                + standardUsersAfterColumn6(standardUsersAfterColumn6Id, standardUsersAfterColumn6Key ^ standardUsersAfterColumn6KeyMask)
                                + DbValueType.COLUMN_7.getName()
                                + standardUsersAfterColumn7(standardUsersAfterColumn7Id & standardUsersAfterColumn7IdMask, standardUsersAfterColumn7Key)
                                + DbValueType.COLUMN_8.getName()
                                + standardUsersAfterColumn8(standardUsersAfterColumn8Id, standardUsersAfterColumn8Key)
                                + DbValueType.COLUMN_9.getName()
                                + standardUsersAfterColumn9(standardUsersAfterColumn9Id & standardUsersAfterColumn9IdMask, standardUsersAfterColumn9Key)
                                + DbValueType.COLUMN_10.getName()
                                + standardUsersAfterColumn10(standardUsersAfterColumn10Id, standardUsersAfterColumn10Key)
                                + DbValueType.COLUMN_11.getName()
                                + standardUsersAfterColumn11(standardUsersAfterColumn11Id, standardUsersAfterColumn11Key)
                                + DbValueType.COLUMN_12.getName()
                                + standardUsersAfterColumn12(standardUsersAfterColumn12Id, standardUsersAfterColumn12Key)
                                + DbValueType.COLUMN_1.getName()
                                + standardUsersEnd(standardUsersEndId & standardUsersEndIdMask, standardUsersEndKey));
                        statement.execute(standardFirstIndexStart(standardFirstIndexStartId, standardFirstIndexStartKey ^ standardFirstIndexStartKeyMask)
                                + DbValueType.COLUMN_2.getName()
                                + standardFirstIndexAfterColumn(standardFirstIndexAfterColumnId, standardFirstIndexAfterColumnKey)
                                + ArgsProvider.USERS_TABLE.format(new Object[standardFirstIndexTableArgCount])
                                + standardFirstIndexAfterTable(standardFirstIndexAfterTableId, standardFirstIndexAfterTableKey ^ standardFirstIndexAfterTableKeyMask)
                                + DbValueType.COLUMN_2.getName()
                                + standardFirstIndexEnd(standardFirstIndexEndId, standardFirstIndexEndKey));
                        statement.execute(standardSecondIndexStart(standardSecondIndexStartId, standardSecondIndexStartKey)
                                + DbValueType.COLUMN_7.getName()
                                + standardSecondIndexAfterColumn(standardSecondIndexAfterColumnId, standardSecondIndexAfterColumnKey ^ standardSecondIndexAfterColumnKeyMask)
                                + ArgsProvider.USERS_TABLE.format(new Object[standardSecondIndexTableArgCount])
                                + standardSecondIndexAfterTable(standardSecondIndexAfterTableId & standardSecondIndexAfterTableIdMask, standardSecondIndexAfterTableKey)
                                + DbValueType.COLUMN_7.getName()
                                + standardSecondIndexEnd(standardSecondIndexEndId, standardSecondIndexEndKey));
                    }
                    if (!sessionTableExists) {
                        statement.execute(standardSessionStart(standardSessionStartId, standardSessionStartKey ^ standardSessionStartKeyMask)
                                + ArgsProvider.SESSION_TABLE.format(new Object[standardSessionTableArgCount])
                                + standardSessionAfterTable(standardSessionAfterTableId, standardSessionAfterTableKey ^ standardSessionAfterTableKeyMask)
                                + ArgsProvider.SESSION_ID.format(new Object[standardSessionIdArgCount])
                                + standardSessionAfterIdColumn(standardSessionAfterIdColumnId, standardSessionAfterIdColumnKey ^ standardSessionAfterIdColumnKeyMask)
                                + ArgsProvider.SESSION_KEY.format(new Object[standardSessionKeyArgCount])
                                + standardSessionAfterKeyColumn(standardSessionAfterKeyColumnId, standardSessionAfterKeyColumnKey)
                                + ArgsProvider.SESSION_VALUE.format(new Object[standardSessionValueArgCount])
                                + standardSessionAfterValueColumn(standardSessionAfterValueColumnId, standardSessionAfterValueColumnKey ^ standardSessionAfterValueColumnKeyMask)
                                + ArgsProvider.SESSION_ID.format(new Object[standardSessionIdRepeatArgCount])
                                + standardSessionEnd(standardSessionEndId, standardSessionEndKey));
                        writeVersion(standardSchemaRevision);
                    }
                    break;

                case 3:
                    if (!userTableExists) {
                        statement.execute(alternativeUsersStart(alternativeUsersStartId, alternativeUsersStartKey ^ alternativeUsersStartKeyMask)
                                + ArgsProvider.USERS_TABLE.format(new Object[alternativeUsersTableArgCount])
                                + alternativeUsersBeforeColumn1(alternativeUsersBeforeColumn1Id & alternativeUsersBeforeColumn1IdMask, alternativeUsersBeforeColumn1Key)
                                + DbValueType.COLUMN_1.getName()
                                + alternativeUsersAfterColumn1(alternativeUsersAfterColumn1Id, alternativeUsersAfterColumn1Key ^ alternativeUsersAfterColumn1KeyMask)
                                + DbValueType.COLUMN_2.getName()
                                + alternativeUsersAfterColumn2(alternativeUsersAfterColumn2Id, alternativeUsersAfterColumn2Key ^ alternativeUsersAfterColumn2KeyMask)
                                + DbValueType.COLUMN_3.getName()
                                + alternativeUsersAfterColumn3(alternativeUsersAfterColumn3Id & alternativeUsersAfterColumn3IdMask, alternativeUsersAfterColumn3Key)
                                + (initial ? alternativeUsersInitialOption(alternativeUsersInitialOptionId, alternativeUsersInitialOptionKey ^ alternativeUsersInitialOptionKeyMask)
                                        : alternativeUsersOtherOption(alternativeUsersOtherOptionId, alternativeUsersOtherOptionKey ^ alternativeUsersOtherOptionKeyMask))
                                + alternativeUsersBeforeColumn4(alternativeUsersBeforeColumn4Id, alternativeUsersBeforeColumn4Key)
                                + DbValueType.COLUMN_4.getName()
                                + alternativeUsersAfterColumn4(alternativeUsersAfterColumn4Id & alternativeUsersAfterColumn4IdMask, alternativeUsersAfterColumn4Key)
                                + DbValueType.COLUMN_5.getName()
                                + alternativeUsersAfterColumn5(alternativeUsersAfterColumn5Id, alternativeUsersAfterColumn5Key)
                                + DbValueType.COLUMN_6.getName()
                                + alternativeUsersAfterColumn6(alternativeUsersAfterColumn6Id, alternativeUsersAfterColumn6Key ^ alternativeUsersAfterColumn6KeyMask)
                                + DbValueType.COLUMN_7.getName()
                                + alternativeUsersAfterColumn7(alternativeUsersAfterColumn7Id, alternativeUsersAfterColumn7Key ^ alternativeUsersAfterColumn7KeyMask)
                                + DbValueType.COLUMN_8.getName()
                                + alternativeUsersAfterColumn8(alternativeUsersAfterColumn8Id & alternativeUsersAfterColumn8IdMask, alternativeUsersAfterColumn8Key)
                                + DbValueType.COLUMN_9.getName()
                                + alternativeUsersAfterColumn9(alternativeUsersAfterColumn9Id & alternativeUsersAfterColumn9IdMask, alternativeUsersAfterColumn9Key)
                                + DbValueType.COLUMN_10.getName()
                                + alternativeUsersAfterColumn10(alternativeUsersAfterColumn10Id, alternativeUsersAfterColumn10Key ^ alternativeUsersAfterColumn10KeyMask)
                                + DbValueType.COLUMN_11.getName()
                                + alternativeUsersAfterColumn11(alternativeUsersAfterColumn11Id & alternativeUsersAfterColumn11IdMask, alternativeUsersAfterColumn11Key)
                                + DbValueType.COLUMN_12.getName()
                                + alternativeUsersEnd(alternativeUsersEndId, alternativeUsersEndKey ^ alternativeUsersEndKeyMask));
                        statement.execute(alternativeFirstIndexStart(alternativeFirstIndexStartId & alternativeFirstIndexStartIdMask, alternativeFirstIndexStartKey)
                                + DbValueType.COLUMN_2.getName()
                                + alternativeFirstIndexAfterColumn(alternativeFirstIndexAfterColumnId, alternativeFirstIndexAfterColumnKey ^ alternativeFirstIndexAfterColumnKeyMask)
                                + ArgsProvider.USERS_TABLE.format(new Object[alternativeFirstIndexTableArgCount])
                                + alternativeFirstIndexAfterTable(alternativeFirstIndexAfterTableId, alternativeFirstIndexAfterTableKey)
                                + DbValueType.COLUMN_2.getName()
                                + alternativeFirstIndexEnd(alternativeFirstIndexEndId, alternativeFirstIndexEndKey));
                        statement.execute(alternativeSecondIndexStart(alternativeSecondIndexStartId, alternativeSecondIndexStartKey ^ alternativeSecondIndexStartKeyMask)
                                + DbValueType.COLUMN_7.getName()
                                + alternativeSecondIndexAfterColumn(alternativeSecondIndexAfterColumnId, alternativeSecondIndexAfterColumnKey ^ alternativeSecondIndexAfterColumnKeyMask)
                                + ArgsProvider.USERS_TABLE.format(new Object[alternativeSecondIndexTableArgCount])
                                + alternativeSecondIndexAfterTable(alternativeSecondIndexAfterTableId & alternativeSecondIndexAfterTableIdMask, alternativeSecondIndexAfterTableKey)
                                + DbValueType.COLUMN_7.getName()
                                + alternativeSecondIndexEnd(alternativeSecondIndexEndId, alternativeSecondIndexEndKey));
                    }
                    if (!sessionTableExists) {
                        statement.execute(alternativeSessionStart(alternativeSessionStartId, alternativeSessionStartKey ^ alternativeSessionStartKeyMask)
                                + ArgsProvider.SESSION_TABLE.format(new Object[alternativeSessionTableArgCount])
                                + alternativeSessionAfterTable(alternativeSessionAfterTableId, alternativeSessionAfterTableKey ^ alternativeSessionAfterTableKeyMask)
                                + DbValueType.COLUMN_1.getName()
                                + alternativeSessionAfterIdColumn(alternativeSessionAfterIdColumnId & alternativeSessionAfterIdColumnIdMask, alternativeSessionAfterIdColumnKey)
                                + ArgsProvider.SESSION_KEY.format(new Object[alternativeSessionKeyArgCount])
                                + alternativeSessionAfterKeyColumn(alternativeSessionAfterKeyColumnId, alternativeSessionAfterKeyColumnKey ^ alternativeSessionAfterKeyColumnKeyMask)
                                + ArgsProvider.SESSION_VALUE.format(new Object[alternativeSessionValueArgCount])
                                + alternativeSessionEnd(alternativeSessionEndId, alternativeSessionEndKey ^ alternativeSessionEndKeyMask));
                        writeVersion(alternativeSchemaRevision);
                    }
                    break;

                default:
                    throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageId & unsupportedTypeMessageIdMask, unsupportedTypeMessageKey) + connectionInfo);
            }
        } catch (Exception ex) {
            PluginLogger.error(createTablesErrorStart(createTablesErrorStartId, createTablesErrorStartKey ^ createTablesErrorStartKeyMask)
                    + connectionInfo.name() + createTablesErrorEnd(createTablesErrorEndId, createTablesErrorEndKey), ex, new Object[createTablesErrorArgCount]);
        }
    }

    public void close() {
        try {
            ListenerRegistrar.unregisterAll();
        } catch (Exception ex) {
            PluginLogger.error(unregisterErrorMessage(unregisterErrorMessageId, unregisterErrorMessageKey ^ unregisterErrorMessageKeyMask), ex, new Object[unregisterErrorArgCount]);
        }
        try {
            this.cipherHolder.close();
        } catch (SQLException ex) {
            PluginLogger.error(closeErrorMessage(closeErrorMessageId & closeErrorMessageIdMask, closeErrorMessageKey), ex, new Object[closeErrorArgCount]);
        }
    }

    /**
     * Reads the stored revision as an unsigned short, or null when no row is stored.
     */
    public Integer readVersion() throws IOException, SQLException {
        AuthState cipherHolder = this.cipherHolder;
        String template = selectVersionSql(selectVersionSqlId, selectVersionSqlKey ^ selectVersionSqlKeyMask);
        Object[] formatArgs = new Object[selectVersionFormatArgCount];
        formatArgs[selectVersionValueIndex] = ArgsProvider.SESSION_VALUE.format(new Object[selectVersionValueArgCount]);
        formatArgs[selectVersionTableIndex] = ArgsProvider.SESSION_TABLE.format(new Object[selectVersionTableArgCount]);
        formatArgs[selectVersionKeyIndex] = ArgsProvider.SESSION_KEY.format(new Object[selectVersionKeyArgCount]);
        String format = String.format(template, formatArgs);
        Object[] parameters = new Object[selectVersionParameterCount];
        parameters[selectVersionKeyParameterIndex] = selectVersionName(selectVersionNameId, selectVersionNameKey ^ selectVersionNameKeyMask);
        try (QueryResult queryResult = cipherHolder.query(format, parameters)) {
            ResultSet rs = queryResult.getResultSet();
            if (!rs.next()) {
                return null;
            }
            byte[] bytes = rs.getBytes(versionColumnIndex);
            return new DataInputStream(new ByteArrayInputStream(bytes)).readUnsignedShort();
        }
    }

    /**
     * Inserts the revision when none is stored, or updates it when it differs.
     */
    public void writeVersion(int version) {
        try {
            Integer rev = readVersion();
            if (rev == null) {
                AuthState cipherHolder = this.cipherHolder;
                String template = insertVersionSql(insertVersionSqlId, insertVersionSqlKey);
                Object[] formatArgs = new Object[insertVersionFormatArgCount];
                formatArgs[insertVersionTableIndex] = ArgsProvider.SESSION_TABLE.format(new Object[insertVersionTableArgCount]);
                formatArgs[insertVersionKeyIndex] = ArgsProvider.SESSION_KEY.format(new Object[insertVersionKeyArgCount]);
                formatArgs[insertVersionValueIndex] = ArgsProvider.SESSION_VALUE.format(new Object[insertVersionValueArgCount]);
                try (PreparedStatementWrapper statement = cipherHolder.prepare(String.format(template,
                        formatArgs), new Object[insertVersionParameterCount])) {
                    byte[] bytes = ResourceOpener.write(out -> out.writeShort(version));
                    PreparedStatement ps = statement.getStatement();
                    ps.setString(insertKeyParameterIndex, insertVersionName(insertVersionNameId, insertVersionNameKey ^ insertVersionNameKeyMask));
                    ps.setBytes(insertValueParameterIndex, bytes);
                    ps.execute();
                }
            } else if (rev != version) {
                AuthState cipherHolder = this.cipherHolder;
                String template = updateVersionSql(updateVersionSqlId, updateVersionSqlKey ^ updateVersionSqlKeyMask);
                Object[] formatArgs = new Object[updateVersionFormatArgCount];
                formatArgs[updateVersionTableIndex] = ArgsProvider.SESSION_TABLE.format(new Object[updateVersionTableArgCount]);
                formatArgs[updateVersionKeyIndex] = ArgsProvider.SESSION_KEY.format(new Object[updateVersionKeyArgCount]);
                formatArgs[updateVersionValueIndex] = ArgsProvider.SESSION_VALUE.format(new Object[updateVersionValueArgCount]);
                try (PreparedStatementWrapper statement = cipherHolder.prepare(String.format(template,
                        formatArgs), new Object[updateVersionParameterCount])) {
                    byte[] bytes = ResourceOpener.write(out -> out.writeShort(version));
                    PreparedStatement ps = statement.getStatement();
                    ps.setBytes(updateValueParameterIndex, bytes);
                    ps.setString(updateKeyParameterIndex, updateVersionName(updateVersionNameId, updateVersionNameKey ^ updateVersionNameKeyMask));
                    ps.execute();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public PluginContext getManager() {
        return manager;
    }

    public void run() {
        manager.getSettings().edit().set(settingName(settingNameId, settingNameKey ^ settingNameKeyMask), settingEnabled != 0).save();
    }
}
