package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseStorage {
    private static long sqlAfterSecondColumnKey;
    private static long altAfterSixthColumnKey;
    private static long altAfterThirdColumnKeyMask;
    private static long altExtraTablePrefixKeyMask;
    private static long altAfterEleventhColumnKeyMask;
    private static int spareIndex;
    private static long altAfterEighthColumnKey;
    private static int sqlAfterThirdColumnIndex;
    private static long altAfterEleventhColumnKey;
    private static long sqlAfterFifthColumnKeyMask;
    private static int altExtraAfterKeyColumnIndex;
    private static int altExtraTablePrefixIndex;
    private static int sqlAfterEighthColumnIndex;
    private static int sqlAfterNinthColumnIndex;
    private static long sqlFlagUnsetPartKey;
    private static long sqlExtraAfterTableNameKey;
    private static int mainTableLookupArgs;
    private static long sqlSecondIndexOnTableKey;
    private static int sqlAfterSeventhColumnIndex;
    private static long createTablesErrorSuffixKey;
    private static long altSecondIndexPrefixKey;
    private static int sqlFlagUnsetPartIndex;
    private static int altSeventhIndexPrefixIndex;
    private static int sqlExtraThirdColumnArgs;
    private static int sqlExtraTableSuffixIndex;
    private static int altSeventhIndexTableArgs;
    private static int altCreateTableSuffixIndex;
    private static int sqlCreateTableArgs;
    private static int extraTableLookupArgs;
    private static long altAfterFlagPartKey;
    private static int altFlagSetPartIndex;
    private static int sqlSecondIndexOnTableIndex;
    private static int altAfterSecondColumnIndex;
    private static long altSecondIndexSuffixKey;
    private static int altSecondIndexTableArgs;
    private static long altAfterFlagPartKeyMask;
    private static int sqlSecondIndexPrefixIndexMask;
    private static long sqlAfterEighthColumnKeyMask;
    private static long sqlExtraAfterThirdColumnKey;
    private static int sqlSecondIndexPrefixIndex;
    private static int sqlAfterFlagPartIndex;
    private static int sqlAfterFourthColumnIndexMask;
    private static int altSecondIndexAfterTableIndex;
    private static long sqlCreateTablePrefixKeyMask;
    private static long altAfterEighthColumnKeyMask;
    private static long sqlExtraAfterTableNameKeyMask;
    private static long sqlCreateTableSuffixKeyMask;
    private static int sqlAfterTenthColumnIndex;
    private static long sqlCreateTableSuffixKey;
    private static long sqlExtraTablePrefixKey;
    private static long createTablesErrorPrefixKey;
    private static int sqlExtraSecondColumnArgs;
    private static int sqlExtraKeyColumnArgs;
    private static long altSeventhIndexAfterTableKeyMask;
    private static long altAfterThirdColumnKey;
    private static long sqlSeventhIndexOnTableKey;
    private static long sqlSecondIndexAfterTableKeyMask;
    private static int shutdownErrorArgs;
    private static int altExtraTableArgs;
    private static long sqlAfterTwelfthColumnKey;
    private static int altAfterSecondColumnIndexMask;
    private static long configPathKeyMask;
    private static int sqlAfterFifthColumnIndex;
    private static int altAfterTenthColumnIndex;
    private static long altSeventhIndexPrefixKeyMask;
    private static long altSeventhIndexOnTableKeyMask;
    private static int altSeventhIndexOnTableIndex;
    private static int altAfterFifthColumnIndex;
    private static int sqlAfterEleventhColumnIndex;
    private static int altExtraAfterTableNameIndex;
    private static long sqlSeventhIndexOnTableKeyMask;
    private static long sqlAfterTableNameKey;
    private static int initialCounter = Integer.reverse(0);
    private static int altAfterNinthColumnIndexMask;
    private static long unsupportedTypeMessageKey;
    private static int createTablesErrorPrefixIndex;
    private static long altSeventhIndexSuffixKeyMask;
    private static long altAfterTenthColumnKeyMask;
    private static long sqlAfterFirstColumnKey;
    private static long altExtraAfterTableNameKey;
    private static long sqlExtraAfterSecondColumnKey;
    private final LoginPlugin plugin;
    private static long sqlAfterSixthColumnKeyMask;
    private static int configPathIndex;
    private static int altAfterEighthColumnIndex;
    private static long sqlCreateTablePrefixKey;
    private static long altFlagSetPartKey;
    private static int sqlAfterTwelfthColumnIndexMask;
    private static int sqlSecondIndexSuffixIndex;
    private static int altAfterSeventhColumnIndex;
    private static int altCreateTableSuffixIndexMask;
    private static long sqlAfterEleventhColumnKey;
    private static int altSeventhIndexAfterTableIndex;
    private static long altAfterTableNameKey;
    private static int sqlExtraAfterKeyColumnIndexMask;
    private static long spareKey;
    private static int altAfterSixthColumnIndex;
    private static int altAfterNinthColumnIndex;
    private static long sqlAfterNinthColumnKey;
    private static int altAfterFlagPartIndex;
    private static long sqlAfterThirdColumnKeyMask;
    private static int sqlExtraPrimaryKeyArgs;
    private static long altAfterTableNameKeyMask;
    private static long altExtraAfterKeyColumnKey;
    private static int altCreateTablePrefixIndex;
    private static int configValue;
    private static long sqlSeventhIndexAfterTableKeyMask;
    private static int sqlExtraTableArgs;
    private static int sqlExtraAfterThirdColumnIndex;
    private static int sqlAfterEleventhColumnIndexMask;
    private static int sqlFlagSetPartIndex;
    private static long altAfterNinthColumnKey;
    private static int altFlagUnsetPartIndex;
    private static long sqlAfterSeventhColumnKey;
    private static int sqlSeventhIndexPrefixIndexMask;
    private static long sqlFlagSetPartKey;
    private static int sqlExtraAfterSecondColumnIndex;
    private static long altExtraTableSuffixKey;
    private static int sqlExtraTablePrefixIndex;
    private static int sqlAfterTableNameIndexMask;
    private static long sqlSecondIndexAfterTableKey;
    private static long sqlSeventhIndexAfterTableKey;
    private static long altCreateTablePrefixKey;
    private static int sqlSecondIndexAfterTableIndex;
    private static long sqlAfterFlagPartKeyMask;
    private static long altSeventhIndexOnTableKey;
    private static int sqlExtraTableSuffixIndexMask;
    private static long altSecondIndexAfterTableKey;
    private static long sqlSeventhIndexSuffixKey;
    private static long altAfterFifthColumnKey;
    private static int createTablesErrorSuffixIndexMask;
    private static int unsupportedTypeMessageIndex;
    private static int altSecondIndexSuffixIndex;
    private final SqlDatabase database;
    private static long altAfterFirstColumnKey;
    private static long altSecondIndexOnTableKey;
    private static long sqlAfterTenthColumnKey;
    private static long configPathKey;
    private static long altAfterFourthColumnKey;
    private static int sqlExtraAfterKeyColumnIndex;
    private static int sqlSecondIndexTableArgs;
    private static long altAfterSixthColumnKeyMask;
    private static int altExtraTableSuffixIndex;
    private static long sqlAfterFourthColumnKey;
    private static int altSeventhIndexSuffixIndex;
    private static long sqlSecondIndexSuffixKey;
    private static long altFlagUnsetPartKey;
    private static int altAfterFirstColumnIndex;
    private static long sqlAfterSixthColumnKey;
    private static long sqlAfterSeventhColumnKeyMask;
    private static int altSecondIndexPrefixIndexMask;
    private static long altSeventhIndexSuffixKey;
    private static int altSecondIndexPrefixIndex;
    private static int spareFlag;
    private static int altExtraThirdColumnArgs;
    private static int altSecondIndexOnTableIndex;
    private static int sqlSeventhIndexTableArgs;
    private static int altExtraAfterSecondColumnIndexMask;
    private static int sqlSeventhIndexAfterTableIndex;
    private static int sqlExtraAfterTableNameIndex;
    private static int altAfterFourthColumnIndex;
    private static long sqlAfterFlagPartKey;
    private static int sqlSeventhIndexPrefixIndex;
    private static long closeErrorMessageKeyMask;
    private static long altExtraAfterSecondColumnKey;
    private static long altCreateTableSuffixKey;
    private static int sqlCreateTablePrefixIndex;
    private static long shutdownErrorMessageKey;
    private static int altAfterSeventhColumnIndexMask;
    private static int altAfterEleventhColumnIndex;
    private static long altFlagSetPartKeyMask;
    private static long sqlAfterThirdColumnKey;
    private static long sqlFlagSetPartKeyMask;
    private static int sqlAfterSixthColumnIndex;
    private static int altExtraTableCreatedArg;
    private static long altSeventhIndexPrefixKey;
    private static long altAfterFourthColumnKeyMask;
    private static long altAfterSecondColumnKey;
    private static long sqlSecondIndexPrefixKey;
    private static long sqlExtraAfterKeyColumnKey;
    private static int sqlAfterTwelfthColumnIndex;
    private static int closeErrorMessageIndex;
    private static int closeErrorArgs;
    private static long sqlExtraTableSuffixKey;
    private static int altAfterThirdColumnIndex;
    private static int sqlAfterTableNameIndex;
    private static int sqlExtraTableCreatedArg;
    private static long sqlAfterEighthColumnKey;
    private static int sqlAfterFirstColumnIndex;
    private static int createTablesErrorSuffixIndex;
    private static long closeErrorMessageKey;
    private static int shutdownErrorMessageIndex;
    private static int sqlAfterFourthColumnIndex;
    private static int sqlCreateTableSuffixIndex;
    private static long altAfterSeventhColumnKey;
    private static long altExtraTablePrefixKey;
    private static long sqlAfterSecondColumnKeyMask;
    private static int sqlSeventhIndexOnTableIndex;
    private static long altAfterFirstColumnKeyMask;
    private static int altCreateTableArgs;
    private static int sqlAfterSecondColumnIndex;
    private static long sqlSeventhIndexPrefixKey;
    private static long altFlagUnsetPartKeyMask;
    private static int createTablesErrorArgs;
    private static long altAfterTenthColumnKey;
    private static int sqlSeventhIndexSuffixIndex;
    private static int altAfterTableNameIndex;
    private static long altSeventhIndexAfterTableKey;
    private static int sqlExtraAfterThirdColumnIndexMask;
    private static int altExtraSecondColumnArgs;
    private static long sqlAfterFifthColumnKey;
    private static int altExtraAfterSecondColumnIndex;

    // Bootstrap for the class's invokedynamic sites; binds each site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            callSite = new MutableCallSite(lookup.findStatic(
                    DatabaseStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)3, 65), DatabaseStorage.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)3, 69) + name + StringDecoder7.A("", (byte)3, 65) + type.toString(), e);
        }
        return callSite;
    }

    public void migrate(boolean notify) {
        AuthMode3 authMode3 = this.database.getStatementProvider();
        try (
                Connection connection = this.database.getConnection();
                Statement stmt = connection.createStatement();
        ) {
            boolean create = DataSourceFactory.tableExists(this.database, ConfigKey.MAIN_TABLE.format(new Object[mainTableLookupArgs]));
            boolean migrate = DataSourceFactory.tableExists(this.database, ConfigKey.EXTRA_TABLE.format(new Object[extraTableLookupArgs]));
            switch (authMode3) {
                case SQLITE:
                case MYSQL:
                    if (!create) {
                        stmt.execute(sqlCreateTablePrefix(sqlCreateTablePrefixIndex, sqlCreateTablePrefixKey ^ sqlCreateTablePrefixKeyMask)
                                + ConfigKey.MAIN_TABLE.format(new Object[sqlCreateTableArgs]) + sqlAfterTableName(sqlAfterTableNameIndex & sqlAfterTableNameIndexMask, sqlAfterTableNameKey)
                                + SqlParameter.FIRST.getName() + sqlAfterFirstColumn(sqlAfterFirstColumnIndex, sqlAfterFirstColumnKey)
                                + SqlParameter.SECOND.getName() + sqlAfterSecondColumn(sqlAfterSecondColumnIndex, sqlAfterSecondColumnKey ^ sqlAfterSecondColumnKeyMask)
                                + SqlParameter.THIRD.getName() + sqlAfterThirdColumn(sqlAfterThirdColumnIndex, sqlAfterThirdColumnKey ^ sqlAfterThirdColumnKeyMask)
                                + (notify ? sqlFlagSetPart(sqlFlagSetPartIndex, sqlFlagSetPartKey ^ sqlFlagSetPartKeyMask) : sqlFlagUnsetPart(sqlFlagUnsetPartIndex, sqlFlagUnsetPartKey))
                                + sqlAfterFlagPart(sqlAfterFlagPartIndex, sqlAfterFlagPartKey ^ sqlAfterFlagPartKeyMask)
                                + SqlParameter.FOURTH.getName() + sqlAfterFourthColumn(sqlAfterFourthColumnIndex & sqlAfterFourthColumnIndexMask, sqlAfterFourthColumnKey)
                                + SqlParameter.FIFTH.getName() + sqlAfterFifthColumn(sqlAfterFifthColumnIndex, sqlAfterFifthColumnKey ^ sqlAfterFifthColumnKeyMask)
                                + SqlParameter.SIXTH.getName() + sqlAfterSixthColumn(sqlAfterSixthColumnIndex, sqlAfterSixthColumnKey ^ sqlAfterSixthColumnKeyMask)
                                + SqlParameter.SEVENTH.getName() + sqlAfterSeventhColumn(sqlAfterSeventhColumnIndex, sqlAfterSeventhColumnKey ^ sqlAfterSeventhColumnKeyMask)
                                + SqlParameter.EIGHTH.getName() + sqlAfterEighthColumn(sqlAfterEighthColumnIndex, sqlAfterEighthColumnKey ^ sqlAfterEighthColumnKeyMask)
                                + SqlParameter.NINTH.getName() + sqlAfterNinthColumn(sqlAfterNinthColumnIndex, sqlAfterNinthColumnKey)
                                + SqlParameter.TENTH.getName() + sqlAfterTenthColumn(sqlAfterTenthColumnIndex, sqlAfterTenthColumnKey)
                                + SqlParameter.ELEVENTH.getName() + sqlAfterEleventhColumn(sqlAfterEleventhColumnIndex & sqlAfterEleventhColumnIndexMask, sqlAfterEleventhColumnKey)
                                + SqlParameter.TWELFTH.getName() + sqlAfterTwelfthColumn(sqlAfterTwelfthColumnIndex & sqlAfterTwelfthColumnIndexMask, sqlAfterTwelfthColumnKey)
                                + SqlParameter.FIRST.getName() + sqlCreateTableSuffix(sqlCreateTableSuffixIndex, sqlCreateTableSuffixKey ^ sqlCreateTableSuffixKeyMask));
                        stmt.execute(sqlSecondIndexPrefix(sqlSecondIndexPrefixIndex & sqlSecondIndexPrefixIndexMask, sqlSecondIndexPrefixKey) + SqlParameter.SECOND.getName()
                                + sqlSecondIndexOnTable(sqlSecondIndexOnTableIndex, sqlSecondIndexOnTableKey) + ConfigKey.MAIN_TABLE.format(new Object[sqlSecondIndexTableArgs])
                                + sqlSecondIndexAfterTable(sqlSecondIndexAfterTableIndex, sqlSecondIndexAfterTableKey ^ sqlSecondIndexAfterTableKeyMask) + SqlParameter.SECOND.getName()
                                + sqlSecondIndexSuffix(sqlSecondIndexSuffixIndex, sqlSecondIndexSuffixKey));
                        stmt.execute(sqlSeventhIndexPrefix(sqlSeventhIndexPrefixIndex & sqlSeventhIndexPrefixIndexMask, sqlSeventhIndexPrefixKey) + SqlParameter.SEVENTH.getName()
                                + sqlSeventhIndexOnTable(sqlSeventhIndexOnTableIndex, sqlSeventhIndexOnTableKey ^ sqlSeventhIndexOnTableKeyMask) + ConfigKey.MAIN_TABLE.format(new Object[sqlSeventhIndexTableArgs])
                                + sqlSeventhIndexAfterTable(sqlSeventhIndexAfterTableIndex, sqlSeventhIndexAfterTableKey ^ sqlSeventhIndexAfterTableKeyMask) + SqlParameter.SEVENTH.getName()
                                + sqlSeventhIndexSuffix(sqlSeventhIndexSuffixIndex, sqlSeventhIndexSuffixKey));
                    }
                    if (!migrate) {
                        stmt.execute(sqlExtraTablePrefix(sqlExtraTablePrefixIndex, sqlExtraTablePrefixKey) + ConfigKey.EXTRA_TABLE.format(new Object[sqlExtraTableArgs])
                                + sqlExtraAfterTableName(sqlExtraAfterTableNameIndex, sqlExtraAfterTableNameKey ^ sqlExtraAfterTableNameKeyMask) + ConfigKey.EXTRA_KEY_COLUMN.format(new Object[sqlExtraKeyColumnArgs])
                                + sqlExtraAfterKeyColumn(sqlExtraAfterKeyColumnIndex & sqlExtraAfterKeyColumnIndexMask, sqlExtraAfterKeyColumnKey) + ConfigKey.EXTRA_SECOND_COLUMN.format(new Object[sqlExtraSecondColumnArgs])
                                + sqlExtraAfterSecondColumn(sqlExtraAfterSecondColumnIndex, sqlExtraAfterSecondColumnKey) + ConfigKey.EXTRA_THIRD_COLUMN.format(new Object[sqlExtraThirdColumnArgs])
                                + sqlExtraAfterThirdColumn(sqlExtraAfterThirdColumnIndex & sqlExtraAfterThirdColumnIndexMask, sqlExtraAfterThirdColumnKey) + ConfigKey.EXTRA_KEY_COLUMN.format(new Object[sqlExtraPrimaryKeyArgs])
                                + sqlExtraTableSuffix(sqlExtraTableSuffixIndex & sqlExtraTableSuffixIndexMask, sqlExtraTableSuffixKey));
                        a(sqlExtraTableCreatedArg);
                    }
                    break;
                case SIGNED_USERNAME:
                    if (!create) {
                        stmt.execute(altCreateTablePrefix(altCreateTablePrefixIndex, altCreateTablePrefixKey) + ConfigKey.MAIN_TABLE.format(new Object[altCreateTableArgs])
                                + altAfterTableName(altAfterTableNameIndex, altAfterTableNameKey ^ altAfterTableNameKeyMask) + SqlParameter.FIRST.getName()
                                + altAfterFirstColumn(altAfterFirstColumnIndex, altAfterFirstColumnKey ^ altAfterFirstColumnKeyMask) + SqlParameter.SECOND.getName()
                                + altAfterSecondColumn(altAfterSecondColumnIndex & altAfterSecondColumnIndexMask, altAfterSecondColumnKey) + SqlParameter.THIRD.getName()
                                + altAfterThirdColumn(altAfterThirdColumnIndex, altAfterThirdColumnKey ^ altAfterThirdColumnKeyMask)
                                + (notify ? altFlagSetPart(altFlagSetPartIndex, altFlagSetPartKey ^ altFlagSetPartKeyMask) : altFlagUnsetPart(altFlagUnsetPartIndex, altFlagUnsetPartKey ^ altFlagUnsetPartKeyMask))
                                + altAfterFlagPart(altAfterFlagPartIndex, altAfterFlagPartKey ^ altAfterFlagPartKeyMask) + SqlParameter.FOURTH.getName()
                                + altAfterFourthColumn(altAfterFourthColumnIndex, altAfterFourthColumnKey ^ altAfterFourthColumnKeyMask) + SqlParameter.FIFTH.getName()
                                + altAfterFifthColumn(altAfterFifthColumnIndex, altAfterFifthColumnKey) + SqlParameter.SIXTH.getName()
                                + altAfterSixthColumn(altAfterSixthColumnIndex, altAfterSixthColumnKey ^ altAfterSixthColumnKeyMask) + SqlParameter.SEVENTH.getName()
                                + altAfterSeventhColumn(altAfterSeventhColumnIndex & altAfterSeventhColumnIndexMask, altAfterSeventhColumnKey) + SqlParameter.EIGHTH.getName()
                                + altAfterEighthColumn(altAfterEighthColumnIndex, altAfterEighthColumnKey ^ altAfterEighthColumnKeyMask) + SqlParameter.NINTH.getName()
                                + altAfterNinthColumn(altAfterNinthColumnIndex & altAfterNinthColumnIndexMask, altAfterNinthColumnKey) + SqlParameter.TENTH.getName()
                                + altAfterTenthColumn(altAfterTenthColumnIndex, altAfterTenthColumnKey ^ altAfterTenthColumnKeyMask) + SqlParameter.ELEVENTH.getName()
                                + altAfterEleventhColumn(altAfterEleventhColumnIndex, altAfterEleventhColumnKey ^ altAfterEleventhColumnKeyMask) + SqlParameter.TWELFTH.getName()
                                + altCreateTableSuffix(altCreateTableSuffixIndex & altCreateTableSuffixIndexMask, altCreateTableSuffixKey));
                        stmt.execute(altSecondIndexPrefix(altSecondIndexPrefixIndex & altSecondIndexPrefixIndexMask, altSecondIndexPrefixKey) + SqlParameter.SECOND.getName()
                                + altSecondIndexOnTable(altSecondIndexOnTableIndex, altSecondIndexOnTableKey) + ConfigKey.MAIN_TABLE.format(new Object[altSecondIndexTableArgs])
                                + altSecondIndexAfterTable(altSecondIndexAfterTableIndex, altSecondIndexAfterTableKey) + SqlParameter.SECOND.getName()
                                + altSecondIndexSuffix(altSecondIndexSuffixIndex, altSecondIndexSuffixKey));
                        stmt.execute(altSeventhIndexPrefix(altSeventhIndexPrefixIndex, altSeventhIndexPrefixKey ^ altSeventhIndexPrefixKeyMask) + SqlParameter.SEVENTH.getName()
                                + altSeventhIndexOnTable(altSeventhIndexOnTableIndex, altSeventhIndexOnTableKey ^ altSeventhIndexOnTableKeyMask) + ConfigKey.MAIN_TABLE.format(new Object[altSeventhIndexTableArgs])
                                + altSeventhIndexAfterTable(altSeventhIndexAfterTableIndex, altSeventhIndexAfterTableKey ^ altSeventhIndexAfterTableKeyMask) + SqlParameter.SEVENTH.getName()
                                + altSeventhIndexSuffix(altSeventhIndexSuffixIndex, altSeventhIndexSuffixKey ^ altSeventhIndexSuffixKeyMask));
                    }
                    if (!migrate) {
                        stmt.execute(altExtraTablePrefix(altExtraTablePrefixIndex, altExtraTablePrefixKey ^ altExtraTablePrefixKeyMask)
                                + ConfigKey.EXTRA_TABLE.format(new Object[altExtraTableArgs]) + altExtraAfterTableName(altExtraAfterTableNameIndex, altExtraAfterTableNameKey)
                                + SqlParameter.FIRST.getName() + altExtraAfterKeyColumn(altExtraAfterKeyColumnIndex, altExtraAfterKeyColumnKey)
                                + ConfigKey.EXTRA_SECOND_COLUMN.format(new Object[altExtraSecondColumnArgs]) + altExtraAfterSecondColumn(altExtraAfterSecondColumnIndex & altExtraAfterSecondColumnIndexMask, altExtraAfterSecondColumnKey)
                                + ConfigKey.EXTRA_THIRD_COLUMN.format(new Object[altExtraThirdColumnArgs]) + altExtraTableSuffix(altExtraTableSuffixIndex, altExtraTableSuffixKey));
                        a(altExtraTableCreatedArg);
                    }
                    break;
                default:
                    throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageIndex, unsupportedTypeMessageKey) + authMode3);
            }
        }
        catch (Exception e) {
            Logger2.error(createTablesErrorPrefix(createTablesErrorPrefixIndex, createTablesErrorPrefixKey)
                    + authMode3.name() + createTablesErrorSuffix(createTablesErrorSuffixIndex & createTablesErrorSuffixIndexMask, createTablesErrorSuffixKey), e, new Object[createTablesErrorArgs]);
        }
    }

    public void notifyPlayer() {
        this.plugin.getSettings().edit().set(configPath(configPathIndex, configPathKey ^ configPathKeyMask), configValue != 0).save();
    }

    public void close() {
        try {
            ProcessorBase.shutdown();
        }
        catch (Exception e) {
            Logger2.error(shutdownErrorMessage(shutdownErrorMessageIndex, shutdownErrorMessageKey), e, new Object[shutdownErrorArgs]);
        }
        try {
            this.database.close();
        }
        catch (SQLException e) {
            Logger2.error(closeErrorMessage(closeErrorMessageIndex, closeErrorMessageKey ^ closeErrorMessageKeyMask), e, new Object[closeErrorArgs]);
        }
    }
}
