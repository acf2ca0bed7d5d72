/*
 * Runs setup statements for two tables when they are missing and reads one long value from the
 * first table, all through the Database held in connectionFactory. syncTables first checks whether
 * each table exists, then runs statements whose text depends on the sync mode. Each statement
 * joins fragments from numbered decrypt helpers with table and column names from ArgumentHelper
 * and TableColumn. The static fields hold the ids, keys and masks passed to those helpers and the
 * sizes of the argument arrays passed to format. Both public methods catch every Exception, log it
 * through LogHelper and return normally.
 */
package com.prisarel.login;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class TableSynchronizer {

    // Ids and keys passed to the string decoders, plus argument counts for the setting lookups
    private static long decrypt88KeyMask;
    /**
     * Where a helper call pairs an Id field with an IdMask field, the id it receives is the
     * bitwise AND of the two; for example, 13 & 7 gives 5.
     */
    private static int decrypt57IdMask;
    /**
     * Where a Key field is paired with a KeyMask field, the helper receives the XOR of the two;
     * for example, 6 ^ 3 gives 5. Keys used without a mask are passed unchanged.
     */
    private static long decrypt31Key;
    private static long decrypt53Key;
    private static long decrypt32Key;
    private static int decrypt55IdMask;
    /**
     * Sets the length of the Object array given to primaryTable.format for the existence check.
     * The array's elements are all null, and a negative value would make array creation throw
     * NegativeArraySizeException, which the catch in syncTables would log.
     */
    private static int primaryTableCheckArgCount;
    private static long decrypt48Key;
    private static int decrypt79Id;
    private static int decrypt52Id;
    private static int decrypt71Id;
    private static int decrypt54ArgCount;
    private static int decrypt47Id;
    private static long decrypt89KeyMask;
    private static int decrypt48Id;
    private static int decrypt43Id;
    private static int decrypt78ArgCount;
    private static long decrypt78KeyMask;
    private static int decrypt32Id;
    private static int decrypt46Id;
    private static int decrypt40IdMask;
    private static long decrypt84Key;
    private static long decrypt45Key;
    private static long decrypt39Key;
    private static int decrypt31Id;
    private static long decrypt37Key;
    private static int decrypt76Id;
    private static int decrypt81Id;
    private static int decrypt56IdMask;
    private static long decrypt80Key;
    private static long decrypt35Key;
    private static int decrypt73Id;
    private static long decrypt36KeyMask;
    // always evaluates to zero
    private static int shiftedZero = (0 >>> 94 | 0 << -94) & ~0;
    private static long decrypt30Key;
    private static int decrypt67Id;
    /**
     * Sets the length of the all-null argument array passed to LogHelper.error when selectId
     * fails.
     */
    private static int selectErrorArgCount;
    private static String[] stringCache;
    private static int decrypt52IdMask;
    private static int decrypt44Id;
    private static long decrypt89Key;
    private static int decrypt51ArgCount;
    private static int decrypt38Id;
    private static long decrypt82Key;
    private static long decrypt62KeyMask;
    private static long decrypt75Key;
    private static int decrypt82Id;
    private static int decrypt57Id;
    private static int decrypt83Id;
    private static long decrypt79KeyMask;
    private static long decrypt95Key;
    private static long decrypt92KeyMask;
    private static long decrypt60Key;
    private static int decrypt69Id;
    private static long decrypt43Key;
    private static long decrypt68Key;
    private static int decrypt30Id;
    private static long decrypt42Key;
    private static long decrypt69Key;
    private static long decrypt50Key;
    private static int decrypt46IdMask;
    private static long decrypt66KeyMask;
    private static int decrypt57ArgCount;
    private static long decrypt51KeyMask;
    private static long decrypt47Key;
    private static long decrypt88Key;
    private static int decrypt73IdMask;
    private static int decrypt60Id;
    private static long decrypt28KeyMask;
    private static int decrypt41Id;
    // always evaluates to zero
    private static int reversedZero = Integer.reverse(0);
    private static int decrypt92Id;
    private static long decrypt70Key;
    private static long decrypt30KeyMask;
    private static long decrypt33Key;
    private static long decrypt72Key;
    private static int decrypt49Id;
    private static int decrypt86Id;
    /**
     * Passed to ResultSet.getLong, where JDBC column indexes start at 1. A value below 1 makes
     * getLong throw SQLException, so selectId logs the error and returns 0.
     */
    private static int selectIdColumnIndex;
    private static int decrypt56Id;
    private static long decrypt29Key;
    private static int decrypt28Id;
    private static int decrypt47ArgCount;
    private static long decrypt85Key;
    private static long decrypt42KeyMask;
    private static int decrypt68Id;
    private static long decrypt63Key;
    private static int decrypt54IdMask;
    private static int decrypt56ArgCount;
    private static long decrypt71KeyMask;
    private static int decrypt87ArgCount;
    private static long decrypt62Key;
    private static int decrypt33Id;
    private static int decrypt84Id;
    private static int decrypt55ArgCount;
    private static long decrypt76KeyMask;
    private static long decrypt48KeyMask;
    private static int decrypt83IdMask;
    private static long decrypt61Key;
    private static int decrypt80Id;
    private static long decrypt28Key;
    private static int decrypt77Id;
    private static int decrypt39Id;
    private static long decrypt38Key;
    private static int decrypt64Id;
    private static long decrypt44KeyMask;
    private static long decrypt65Key;
    private static int decrypt50Id;
    private static int decrypt45IdMask;
    private static int decrypt94IdMask;
    private static int decrypt35Id;
    private static int decrypt82ArgCount;
    private static long decrypt94Key;
    private static int decrypt87Id;
    private static long decrypt49KeyMask;
    private static int decrypt85Id;
    private static long decrypt51Key;
    private static int decrypt95IdMask;
    private static long decrypt32KeyMask;
    private static int decrypt42Id;
    private static int decrypt70Id;
    private static long decrypt75KeyMask;
    private static long decrypt90Key;
    private static long decrypt36Key;
    private static long decrypt40Key;
    private static long decrypt83Key;
    private static long decrypt91KeyMask;
    private static int decrypt59IdMask;
    private static long decrypt77Key;
    private static int decrypt53Id;
    private static long decrypt58Key;
    private static int decrypt72IdMask;
    private static long decrypt49Key;
    private static int decrypt55Id;
    private static int decrypt64IdMask;
    private static long decrypt65KeyMask;
    private static int decrypt34Id;
    private static long decrypt59Key;
    private static int decrypt66Id;
    private static long decrypt87KeyMask;
    private static long decrypt74Key;
    private static long decrypt44Key;
    private static int decrypt95Id;
    private static long decrypt37KeyMask;
    private static int decrypt62Id;
    private static int decrypt91Id;
    private static int decrypt54Id;
    private static long decrypt67Key;
    private static int decrypt77IdMask;
    private static int decrypt63Id;
    private static int decrypt94Id;
    private static int decrypt28ArgCount;
    private static int decrypt35IdMask;
    private static int decrypt88ArgCount;
    private static int decrypt59Id;
    /**
     * Passed to updateRecord after the SQLite-mode statement for the secondary table succeeds. The
     * MySQL-to-H2 branch uses alternateRegisterUpdateArg instead.
     */
    private static int registerUpdateArg;
    private static int decrypt72Id;
    private static long decrypt50KeyMask;
    private static long decrypt93KeyMask;
    private static int decrypt45Id;
    private static long decrypt71Key;
    private static long decrypt92Key;
    private static int decrypt74IdMask;
    private static int decrypt58IdMask;
    private static long decrypt57Key;
    private static long decrypt55Key;
    private static int decrypt31IdMask;
    private static int decrypt58Id;
    private static int decrypt61Id;
    private static long decrypt82KeyMask;
    /**
     * Shared by both methods: it supplies the sync mode, JDBC connections and query results, and
     * ConditionCheck.tableExists also receives it.
     */
    private final Database connectionFactory;
    private static long decrypt46Key;
    private static int decrypt89Id;
    private static int decrypt88Id;
    private static long decrypt34Key;
    private static long decrypt29KeyMask;
    private static int decrypt90IdMask;
    private static long decrypt56Key;
    /**
     * Sets the length of the argument array passed to LogHelper.error when any step of syncTables
     * throws.
     */
    private static int syncErrorArgCount;
    private static long decrypt52Key;
    private static int decrypt36Id;
    private static long decrypt73Key;
    private static int decrypt90Id;
    private static int decrypt85ArgCount;
    /**
     * Passed to updateRecord in the MySQL-to-H2 branch, in place of registerUpdateArg.
     */
    private static int alternateRegisterUpdateArg;
    private static long decrypt66Key;
    private static int decrypt93Id;
    private static int decrypt51Id;
    private static long decrypt81Key;
    private static long decrypt41Key;
    /**
     * Sets the length of the parameter array passed to connectionFactory.query in selectId.
     */
    private static int selectQueryArgCount;
    private static int decrypt58ArgCount;
    private static int decrypt40Id;
    private static long decrypt78Key;
    private static long decrypt64Key;
    private static int decrypt74Id;
    private static long decrypt86Key;
    private static int decrypt85IdMask;
    /**
     * Sets the length of the array passed to primaryTable.format when selectId builds its table
     * name.
     */
    private static int selectTableArgCount;
    private static int decrypt29Id;
    /**
     * Counterpart of primaryTableCheckArgCount, used when formatting the secondary table name for
     * its existence check.
     */
    private static int secondaryTableCheckArgCount;
    private static int decrypt75Id;
    private static int decrypt37Id;
    private static long decrypt54Key;
    private static long decrypt79Key;
    private static int decrypt53IdMask;
    private static long decrypt76Key;
    private static long decrypt93Key;
    private static long decrypt87Key;
    private static int decrypt65Id;
    private static long decrypt91Key;
    private static int decrypt78Id;
    private static long decrypt80KeyMask;
    private static long decrypt68KeyMask;
    private static int decrypt60ArgCount;

    /**
     * keepOldName has effect only in the first statement of each branch, where it picks one of two
     * fragments inserted right after the THIRD column name. Failures never reach the caller, so
     * success can be seen only from the absence of a log entry.
     */
    public void syncTables(boolean keepOldName) {
        // The mode is read before the try block so that the catch block can still include it in
        // its log message.
        SyncMode syncMode = connectionFactory.getSyncMode();
        // Try-with-resources closes the Statement first and then the Connection, on both normal
        // and exceptional exit.
        try (Connection connection = connectionFactory.getConnection();
             Statement statement = connection.createStatement()) {

            // Both existence checks run before any statement executes. A table that already exists
            // gets none of its statements, so calling this again after a full success does nothing
            // beyond the two checks.
            boolean loginExists = ConditionCheck.tableExists(connectionFactory, ArgumentHelper.primaryTable.format(new Object[primaryTableCheckArgCount]));
            boolean registerExists = ConditionCheck.tableExists(connectionFactory, ArgumentHelper.secondaryTable.format(new Object[secondaryTableCheckArgCount]));

            // The SQLITE_TO_MYSQL and SQLITE_TO_H2 cases fall through to one shared block.
            // MYSQL_TO_H2 has its own block, and any other mode reaches the default case.
            switch (syncMode) {
                case SQLITE_TO_MYSQL:
                case SQLITE_TO_H2: {
                    if (!loginExists) {
                        // The text joins fragments with column names from FIRST to TWELFTH and
                        // then FIRST again at the end. The keepOldName choice sits between THIRD
                        // and FOURTH, so reordering the terms changes the statement that runs.
                        statement.execute(decrypt28(decrypt28Id, decrypt28Key ^ decrypt28KeyMask) + ArgumentHelper.primaryTable.format(new Object[decrypt28ArgCount])
                                + decrypt29(decrypt29Id, decrypt29Key ^ decrypt29KeyMask) + TableColumn.FIRST.getName()
                                + decrypt30(decrypt30Id, decrypt30Key ^ decrypt30KeyMask) + TableColumn.SECOND.getName()
                                + decrypt31(decrypt31Id & decrypt31IdMask, decrypt31Key) + TableColumn.THIRD.getName()
                                + decrypt32(decrypt32Id, decrypt32Key ^ decrypt32KeyMask) + (keepOldName ? decrypt33(decrypt33Id, decrypt33Key) : decrypt34(decrypt34Id, decrypt34Key))
                                + decrypt35(decrypt35Id & decrypt35IdMask, decrypt35Key) + TableColumn.FOURTH.getName()
                                + decrypt36(decrypt36Id, decrypt36Key ^ decrypt36KeyMask) + TableColumn.FIFTH.getName()
                                + decrypt37(decrypt37Id, decrypt37Key ^ decrypt37KeyMask) + TableColumn.SIXTH.getName()
                                + decrypt38(decrypt38Id, decrypt38Key) + TableColumn.SEVENTH.getName()
                                + decrypt39(decrypt39Id, decrypt39Key) + TableColumn.EIGHTH.getName()
                                + decrypt40(decrypt40Id & decrypt40IdMask, decrypt40Key) + TableColumn.NINTH.getName()
                                + decrypt41(decrypt41Id, decrypt41Key) + TableColumn.TENTH.getName()
                                + decrypt42(decrypt42Id, decrypt42Key ^ decrypt42KeyMask) + TableColumn.ELEVENTH.getName()
                                + decrypt43(decrypt43Id, decrypt43Key) + TableColumn.TWELFTH.getName()
                                + decrypt44(decrypt44Id, decrypt44Key ^ decrypt44KeyMask) + TableColumn.FIRST.getName()
                                + decrypt45(decrypt45Id & decrypt45IdMask, decrypt45Key)
                        );

                        // Runs only after the statement above succeeds; if any execute call
                        // throws, control jumps to the catch and no later statement in this method
                        // runs. The text names the primary table and the SECOND column twice.
                        statement.execute(decrypt46(decrypt46Id & decrypt46IdMask, decrypt46Key) + TableColumn.SECOND.getName()
                                + decrypt47(decrypt47Id, decrypt47Key) + ArgumentHelper.primaryTable.format(new Object[decrypt47ArgCount])
                                + decrypt48(decrypt48Id, decrypt48Key ^ decrypt48KeyMask) + TableColumn.SECOND.getName()
                                + decrypt49(decrypt49Id, decrypt49Key ^ decrypt49KeyMask)
                        );

                        // Same shape as the previous statement, but built around the SEVENTH
                        // column.
                        statement.execute(decrypt50(decrypt50Id, decrypt50Key ^ decrypt50KeyMask) + TableColumn.SEVENTH.getName()
                                + decrypt51(decrypt51Id, decrypt51Key ^ decrypt51KeyMask) + ArgumentHelper.primaryTable.format(new Object[decrypt51ArgCount])
                                + decrypt52(decrypt52Id & decrypt52IdMask, decrypt52Key) + TableColumn.SEVENTH.getName()
                                + decrypt53(decrypt53Id & decrypt53IdMask, decrypt53Key)
                        );
                    }
                    if (!registerExists) {
                        // The text uses the secondary table name, its key column twice, and its
                        // middle and last columns, all formatted with all-null argument arrays.
                        statement.execute(decrypt54(decrypt54Id & decrypt54IdMask, decrypt54Key) + ArgumentHelper.secondaryTable.format(new Object[decrypt54ArgCount])
                                + decrypt55(decrypt55Id & decrypt55IdMask, decrypt55Key) + ArgumentHelper.secondaryKeyColumn.format(new Object[decrypt55ArgCount])
                                + decrypt56(decrypt56Id & decrypt56IdMask, decrypt56Key) + ArgumentHelper.secondaryMiddleColumn.format(new Object[decrypt56ArgCount])
                                + decrypt57(decrypt57Id & decrypt57IdMask, decrypt57Key) + ArgumentHelper.secondaryLastColumn.format(new Object[decrypt57ArgCount])
                                + decrypt58(decrypt58Id & decrypt58IdMask, decrypt58Key) + ArgumentHelper.secondaryKeyColumn.format(new Object[decrypt58ArgCount])
                                + decrypt59(decrypt59Id & decrypt59IdMask, decrypt59Key));
                        // Reached only when the statement above did not throw. It is skipped when
                        // the secondary table already existed.
                        updateRecord(registerUpdateArg);
                    }
                    break;
                }
                case MYSQL_TO_H2: {
                    if (!loginExists) {
                        // Unlike the SQLite branch, the column list ends after TWELFTH without
                        // repeating FIRST. It also uses a different set of helper ids and keys for
                        // each fragment.
                        statement.execute(decrypt60(decrypt60Id, decrypt60Key) + ArgumentHelper.primaryTable.format(new Object[decrypt60ArgCount])
                                + decrypt61(decrypt61Id, decrypt61Key) + TableColumn.FIRST.getName()
                                + decrypt62(decrypt62Id, decrypt62Key ^ decrypt62KeyMask) + TableColumn.SECOND.getName()
                                + decrypt63(decrypt63Id, decrypt63Key) + TableColumn.THIRD.getName()
                                + decrypt64(decrypt64Id & decrypt64IdMask, decrypt64Key) + (keepOldName ? decrypt65(decrypt65Id, decrypt65Key ^ decrypt65KeyMask) : decrypt66(decrypt66Id, decrypt66Key ^ decrypt66KeyMask))
                                + decrypt67(decrypt67Id, decrypt67Key) + TableColumn.FOURTH.getName()
                                + decrypt68(decrypt68Id, decrypt68Key ^ decrypt68KeyMask) + TableColumn.FIFTH.getName()
                                + decrypt69(decrypt69Id, decrypt69Key) + TableColumn.SIXTH.getName()
                                + decrypt70(decrypt70Id, decrypt70Key) + TableColumn.SEVENTH.getName()
                                + decrypt71(decrypt71Id, decrypt71Key ^ decrypt71KeyMask) + TableColumn.EIGHTH.getName()
                                + decrypt72(decrypt72Id & decrypt72IdMask, decrypt72Key) + TableColumn.NINTH.getName()
                                + decrypt73(decrypt73Id & decrypt73IdMask, decrypt73Key) + TableColumn.TENTH.getName()
                                + decrypt74(decrypt74Id & decrypt74IdMask, decrypt74Key) + TableColumn.ELEVENTH.getName()
                                + decrypt75(decrypt75Id, decrypt75Key ^ decrypt75KeyMask) + TableColumn.TWELFTH.getName()
                                + decrypt76(decrypt76Id, decrypt76Key ^ decrypt76KeyMask)
                        );

                        // Mirrors the second SQLite-branch statement: the primary table with the
                        // SECOND column named twice.
                        statement.execute(decrypt77(decrypt77Id & decrypt77IdMask, decrypt77Key) + TableColumn.SECOND.getName()
                                + decrypt78(decrypt78Id, decrypt78Key ^ decrypt78KeyMask) + ArgumentHelper.primaryTable.format(new Object[decrypt78ArgCount])
                                + decrypt79(decrypt79Id, decrypt79Key ^ decrypt79KeyMask) + TableColumn.SECOND.getName()
                                + decrypt80(decrypt80Id, decrypt80Key ^ decrypt80KeyMask)
                        );

                        // Mirrors the third SQLite-branch statement, built around the SEVENTH
                        // column.
                        statement.execute(decrypt81(decrypt81Id, decrypt81Key) + TableColumn.SEVENTH.getName()
                                + decrypt82(decrypt82Id, decrypt82Key ^ decrypt82KeyMask) + ArgumentHelper.primaryTable.format(new Object[decrypt82ArgCount])
                                + decrypt83(decrypt83Id & decrypt83IdMask, decrypt83Key) + TableColumn.SEVENTH.getName()
                                + decrypt84(decrypt84Id, decrypt84Key)
                        );
                    }
                    if (!registerExists) {
                        // Differs from the SQLite branch: TableColumn.FIRST takes the place of
                        // secondaryKeyColumn, and no key column follows the last column.
                        statement.execute(decrypt85(decrypt85Id & decrypt85IdMask, decrypt85Key) + ArgumentHelper.secondaryTable.format(new Object[decrypt85ArgCount])
                                + decrypt86(decrypt86Id, decrypt86Key) + TableColumn.FIRST.getName()
                                + decrypt87(decrypt87Id, decrypt87Key ^ decrypt87KeyMask) + ArgumentHelper.secondaryMiddleColumn.format(new Object[decrypt87ArgCount])
                                + decrypt88(decrypt88Id, decrypt88Key ^ decrypt88KeyMask) + ArgumentHelper.secondaryLastColumn.format(new Object[decrypt88ArgCount])
                                + decrypt89(decrypt89Id, decrypt89Key ^ decrypt89KeyMask));
                        // Reached only when the statement above did not throw.
                        updateRecord(alternateRegisterUpdateArg);
                    }
                    break;
                }
                default:
                    // This exception is thrown inside the try block, so the catch below logs it
                    // and the caller sees no exception.
                    throw new IllegalArgumentException(decrypt90(decrypt90Id & decrypt90IdMask, decrypt90Key) + syncMode);
            }
        } catch (Exception e) {
            // Logs the exception together with the mode name and then swallows it. Any statements
            // that ran before the failure are not undone by this method.
            LogHelper.error(decrypt91(decrypt91Id, decrypt91Key ^ decrypt91KeyMask) + syncMode.name()
                    + decrypt92(decrypt92Id, decrypt92Key ^ decrypt92KeyMask), e, new Object[syncErrorArgCount]);
        }
    }

    /**
     * Returns 0 when the query yields no row and also when any step throws. A stored value of 0
     * therefore cannot be told apart from a failure or an empty result.
     */
    public long selectId() {
        // Computed outside the try block so that the catch can add the table name to its log
        // message.
        String query = ArgumentHelper.primaryTable.format(new Object[selectTableArgCount]);
        // QueryResult is managed by try-with-resources, so it is closed even when the method
        // returns from inside the block.
        try (QueryResult result = this.connectionFactory.query(decrypt93(decrypt93Id, decrypt93Key ^ decrypt93KeyMask) + query + decrypt94(decrypt94Id & decrypt94IdMask, decrypt94Key), new Object[selectQueryArgCount])) {
            ResultSet rs = result.getResultSet();
            // Only the first row is read; any further rows are ignored.
            if (rs.next()) {
                return rs.getLong(selectIdColumnIndex);
            }
        } catch (Exception e) {
            // After this log call, control falls through to the final return of 0.
            LogHelper.error(decrypt95(decrypt95Id & decrypt95IdMask, decrypt95Key) + query, e, new Object[selectErrorArgCount]);
        }
        return 0;
    }

}
