/*
 * Sets up and reads the login storage tables through two injected collaborators. The handler, a
 * Database, supplies the SQL dialect, connections and parameterized queries, while database, a
 * PluginContext, exposes a storage executor for single statements. createSchema checks which of
 * the main and data tables exist on entry and runs dialect-specific statements only for the
 * missing ones, recording a version after the data-table step. loadOrCreateKey and loadShortValue
 * both read a byte column from the data table, looked up by a decoded key name, and
 * loadOrCreateKey inserts freshly generated random bytes when no row exists. All SQL text is
 * assembled from decodeText pieces joined with names from SqlTableNames and TableGroup.
 */
package com.prisarel.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

// Other sections of this class declare the members below, which the code here uses.
// This section covers the schema creation and the key loading.
// private static long longH
// private static int intAu
// private static long longAs
// private static int intJ
// private static int intBc
// private static long longBd
// private static int intJy
// private static int intBa
// private static long longLe
// private static int intAt
// private static int intAv
// private static long longKq
// private static int intKw
// private static int intKk
// private static int intAq
// private static int intAz
// private static int intKd
// private static long longLa
// private static int intAy
// private static int intLh
// private static long counter
// private static long longLb
// private static long longLk
// private static int intKh
// private static int intLd
// private static int intLj
// private static int intBf
// private static int intLc
// private static long longLi
// private static int intKf
// private static long longKp
// private static int intLg
// private static int intAw
// private static int intKc
// private static int intKj
// private static int intKg
// private static int intKe
// private static int intG
// private static int intAx
// private static int intBb
// private static int intKx
// private static long longAr
// private static long longBe
// private static String decodeText20(int, long)
// private static String decodeText21(int, long)
// private static String decodeText22(int, long)
// private static String decodeText23(int, long)
// private static String decodeText24(int, long)
// private static String decodeText25(int, long)
// private static String decodeText26(int, long)
// private static String decodeText27(int, long)
// private static String decodeText28(int, long)
// private static String decodeText29(int, long)
// private static String decodeText30(int, long)
// private static String decodeText31(int, long)
// private static String decodeText32(int, long)
// private static String decodeText33(int, long)
// private static String decodeText34(int, long)
// private static String decodeText35(int, long)
// private static String decodeText36(int, long)
// saveVersion and decodeText37 to decodeText99 are used by name only
public class CallSiteLinks {

    /**
     * Used only to reach getStorage().getExecutor() in updateFlag and resetFlag.
     */
    private final PluginContext database;
    /**
     * Query, connection and dialect source for queryLong, createSchema, loadOrCreateKey and
     * loadShortValue, and the argument reloadSettings passes to AccountLookup.find.
     */
    private final Database handler;

    /**
     * The static int and long fields below feed the decodeText calls, size the Object arrays and
     * pick array slots, bind positions and result-set columns; apart from intA none carries an
     * initializer in this section.
     */
    private static long longJh;
    private static int intDi;
    private static int intEc;
    private static long longJa;
    private static long longJz;
    private static long longEo;
    private static int intE;
    private static long longCu;
    private static int intAm;
    private static long longGd;
    private static long longIp;
    private static int intKv;
    private static long longM;
    private static long seed;
    private static long longDo;
    private static int intKo;
    private static int intHi;
    private static int intGe;
    private static long longAk;
    private static int intAn;
    private static int intFg;
    private static long longGr;
    private static int intJs;
    private static long longGg;
    private static long longEv;
    private static int intKi;
    private static long longLl;
    private static int intEu;
    private static long longDh;
    private static long longHz;
    private static int intKs;
    private static long longJw;
    private static long longEt;
    private static int intIb;
    private static int intKy;
    private static int intFx;
    private static int intIn;
    private static int intEy;
    private static int intS;
    private static long longFq;
    private static long longGu;
    private static int intJn;
    private static int intCo;
    private static int intKt;
    private static int intKr;
    private static int intJu;
    private static int intKu;
    private static int intW;
    private static long longHo;
    private static long longIt;
    private static int intLf;
    private static int intGa;
    private static int intKn;
    private static int intGx;
    private static int intGo;
    private static long longBs;
    private static long longU;
    private static long longJc;
    private static long longKm;
    private static int intJi;
    private static long longKa;
    private static int intKz;
    private static int intAe;
    private static long longGy;
    private static long longFv;
    private static int intJx;
    private static long longCx;
    private static int intFy;
    private static int intCw;
    private static int intCm;
    private static int intKb;
    /**
     * Evaluates to zero: shifting zero by any distance gives zero, and int shift counts are masked
     * to their low five bits anyway.
     */
    private static int intA = 0 >>> 80 | 0 << -80;
    private static int intEp;
    private static int intFu;
    private static long longGw;
    private static long longEd;
    private static long longKl;
    private static long longIs;
    private static long longDy;
    private static int intFk;
    private static int intHq;
    private static int intFs;
    private static long longGk;
    private static int intAp;
    private static long longDn;
    private static long longHj;
    private static long longCz;
    private static long longGh;
    private static int intIa;
    private static long longHy;
    private static int intIx;
    private static long longAh;
    private static int intEz;
    private static int intJb;
    private static long longFm;
    private static long longJp;
    private static long longGm;
    private static long longEg;
    private static long longHb;
    private static int intFl;
    private static long longGj;
    private static long longAg;
    private static long longEr;
    private static long longFz;
    private static int intFe;
    private static long longIq;
    private static int intHd;
    private static long longHm;
    private static int intGc;
    private static int intDb;
    private static int intHn;
    private static long longHe;
    private static int intJj;
    private static long longGn;
    private static long longEw;
    private static int intHv;
    private static long longHw;
    private static long longDq;
    private static long longCp;
    private static int intAf;
    private static int intJe;
    private static int intJf;
    private static int intEe;
    private static int intCl;
    private static long longFj;
    private static int intEf;
    private static long longHk;
    private static long longJt;
    private static int intDs;
    private static int intIk;
    private static long longEb;
    private static long longFa;
    private static int intIi;
    private static long longDw;
    private static long longJr;
    private static int intFo;
    private static long longJk;
    private static long longIv;
    private static int intIl;
    private static long longDe;
    private static long longEi;
    private static int intDm;
    private static int intEm;
    private static int intEh;
    private static int intHf;
    private static long longFr;
    private static int intDk;
    private static long longIz;
    private static long longDt;
    private static long longGp;
    private static long longHu;
    private static int intDx;
    private static long longHh;
    private static int intHt;
    private static int intAj;
    private static int intCy;
    private static int intEj;
    private static long longDr;
    private static int intIf;
    private static int intJq;
    private static int intJv;
    private static long longAo;
    private static int intCn;
    private static long longHc;
    private static int intDp;
    private static long longHs;
    private static long longDc;
    private static int intEx;
    private static int intGb;
    private static int intEn;
    private static int intEk;
    private static long longDu;
    private static long longCs;
    private static long longEl;
    private static long longId;
    private static long longDf;
    private static long longIj;
    private static int intCr;
    private static long longIw;
    private static int intDg;
    private static int intCt;
    private static long longJl;
    private static int intHa;
    private static long longFn;
    private static String[] texts;
    private static long longGz;
    private static int intGq;
    private static int intFp;
    private static long longDl;
    private static long longHr;
    private static int intDv;
    private static long longHp;
    private static int intAi;
    private static int intJg;
    private static int intEa;
    private static int intIo;
    private static int intFt;
    private static long longDa;
    private static int intIe;
    private static int intEs;
    private static long longDz;
    private static int intIu;
    private static long longFd;
    private static long longFc;
    private static long longGt;
    private static int intGs;
    private static int intJm;
    private static int intN;
    private static int intFh;
    private static long longDj;
    private static int intHl;
    private static int intFb;
    private static int intIy;
    private static long longEq;
    private static int intGf;
    private static int intGv;
    private static int intJo;
    private static int intAl;
    private static int intGl;
    private static int intFw;
    private static long longHg;
    private static int intCq;
    private static int intK2;
    private static long longIg;
    private static int intIh;
    private static int intDd;
    private static long longFi;
    private static int intGi;
    private static long longJd;
    private static long longIm;
    private static int intIr;
    private static long longFf;
    private static int intCv;
    private static int intHx;
    private static int intIc;

    /**
     * Returns a single long from the main table, falling back to 0 when the query yields no row or
     * fails.
     */
    public long queryLong() {
        String tableName = SqlTableNames.MAIN_TABLE.get(new Object[intAe]);
        try {
            // The table name is spliced into the SQL text rather than bound, and the Object array
            // of length intAl is passed as the bind values.
            try (QueryResult queryResult = this.handler.executeQuery(decodeText20(intAf, longAg ^ longAh) + tableName + decodeText21(intAi & intAj, longAk), new Object[intAl])) {
                java.sql.ResultSet row = queryResult.getResultSet();
                // Only the first row counts; column intAm is read with getLong, which under JDBC
                // yields 0 for SQL NULL.
                if (row.next()) {
                    return row.getLong(intAm);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing table, is logged with the table name and swallowed,
            // so callers see 0 for an empty result and for an error alike.
            ErrorLogger.error(decodeText22(intAn, longAo) + tableName, e, new Object[intAp]);
        }
        return 0L;
    }

    /**
     * Runs dialect-specific statements for whichever of the main and data tables is absent, with
     * alternateType choosing between two variants of one piece of the main-table statement.
     */
    public void createSchema(boolean alternateType) {
        // Read before the try so the catch block can still name the dialect in its log message.
        AuthMode mode = this.handler.getDialect();
        String sql;
        try (Connection conn = this.handler.getConnection(); Statement st = conn.createStatement()) {
            // Both existence checks run before any statement executes, so each flag reflects the
            // state on entry and nothing below checks again.
            boolean hasUsers = TableChecker.exists(this.handler, SqlTableNames.MAIN_TABLE.get(new Object[intCl]));
            boolean hasPlayers = TableChecker.exists(this.handler, SqlTableNames.DATA_TABLE.get(new Object[intCm]));

            // MYSQL and MARIADB share one branch; any other dialect reaches default, whose
            // exception is caught below and only logged, so an unknown dialect does not escape
            // this method.
            switch (mode) {
                case MYSQL:
                case MARIADB:
                    if (!hasUsers) {
                        // alternateType picks one of two text pieces placed right after the
                        // REAL_NAME column name; every column name comes from TableGroup and the
                        // table name from SqlTableNames, so renaming either changes this
                        // statement.
                        sql = decodeText23(intCn & intCo, longCp) + SqlTableNames.MAIN_TABLE.get(new Object[intCq]) + decodeText24(intCr, longCs) + TableGroup.ID.getName() + decodeText25(intCt, longCu) + TableGroup.NAME.getName() + decodeText26(intCv & intCw, longCx) + TableGroup.REAL_NAME.getName() + decodeText27(intCy, longCz ^ longDa) + (alternateType ? decodeText28(intDb, longDc) : decodeText29(intDd, longDe ^ longDf)) + decodeText30(intDg, longDh) + TableGroup.ADDRESS.getName() + decodeText31(intDi, longDj) + TableGroup.PASSWORD.getName() + decodeText32(intDk, longDl) + TableGroup.EMAIL.getName() + decodeText33(intDm, longDn ^ longDo) + TableGroup.UNIQUE_ID.getName() + decodeText34(intDp, longDq ^ longDr) + TableGroup.PREMIUM_ID.getName() + decodeText35(intDs, longDt ^ longDu) + TableGroup.LAST_SEEN.getName() + decodeText36(intDv, longDw) + TableGroup.CREATED_AT.getName() + decodeText37(intDx, longDy ^ longDz) + TableGroup.SETTINGS.getName() + decodeText38(intEa, longEb) + TableGroup.FLAGS.getName() + decodeText39(intEc, longEd) + TableGroup.ID.getName() + decodeText40(intEe & intEf, longEg);
                        st.execute(sql);
                        // Runs only after the previous statement succeeded; a failure in any of
                        // the three skips the rest and jumps to the catch, and this method does
                        // not undo statements that already ran.
                        sql = decodeText41(intEh, longEi) + TableGroup.NAME.getName() + decodeText42(intEj & intEk, longEl) + SqlTableNames.MAIN_TABLE.get(new Object[intEm]) + decodeText43(intEn, longEo) + TableGroup.NAME.getName() + decodeText44(intEp, longEq ^ longEr);
                        st.execute(sql);
                        // Same shape as the previous statement, built around the UNIQUE_ID column
                        // instead of NAME.
                        sql = decodeText45(intEs, longEt) + TableGroup.UNIQUE_ID.getName() + decodeText46(intEu, longEv ^ longEw) + SqlTableNames.MAIN_TABLE.get(new Object[intEx]) + decodeText47(intEy & intEz, longFa) + TableGroup.UNIQUE_ID.getName() + decodeText48(intFb, longFc ^ longFd);
                        st.execute(sql);
                    }

                    if (!hasPlayers) {
                        // Built from the DATA_ID, DATA_KEY and DATA_VALUE names, with DATA_ID
                        // appearing twice in the text.
                        sql = decodeText49(intFe, longFf) + SqlTableNames.DATA_TABLE.get(new Object[intFg]) + decodeText50(intFh, longFi ^ longFj) + SqlTableNames.DATA_ID.get(new Object[intFk]) + decodeText51(intFl, longFm ^ longFn) + SqlTableNames.DATA_KEY.get(new Object[intFo]) + decodeText52(intFp, longFq ^ longFr) + SqlTableNames.DATA_VALUE.get(new Object[intFs]) + decodeText53(intFt & intFu, longFv) + SqlTableNames.DATA_ID.get(new Object[intFw]) + decodeText54(intFx & intFy, longFz);
                        st.execute(sql);
                        // Reached only when the data table was absent on entry and its statement
                        // succeeded, so an existing data table leaves the version untouched.
                        saveVersion(intGa);
                    }
                    break;
                case SQLITE:
                    if (!hasUsers) {
                        // SQLite form of the main-table statement, with the same column order and
                        // alternateType choice; unlike the MySQL branch, no ID name follows FLAGS.
                        sql = decodeText55(intGb & intGc, longGd) + SqlTableNames.MAIN_TABLE.get(new Object[intGe]) + decodeText56(intGf, longGg ^ longGh) + TableGroup.ID.getName() + decodeText57(intGi, longGj ^ longGk) + TableGroup.NAME.getName() + decodeText58(intGl, longGm ^ longGn) + TableGroup.REAL_NAME.getName() + decodeText59(intGo, longGp) + (alternateType ? decodeText60(intGq, longGr) : decodeText61(intGs, longGt ^ longGu)) + decodeText62(intGv, longGw) + TableGroup.ADDRESS.getName() + decodeText63(intGx, longGy ^ longGz) + TableGroup.PASSWORD.getName() + decodeText64(intHa, longHb ^ longHc) + TableGroup.EMAIL.getName() + decodeText65(intHd, longHe) + TableGroup.UNIQUE_ID.getName() + decodeText66(intHf, longHg ^ longHh) + TableGroup.PREMIUM_ID.getName() + decodeText67(intHi, longHj ^ longHk) + TableGroup.LAST_SEEN.getName() + decodeText68(intHl, longHm) + TableGroup.CREATED_AT.getName() + decodeText69(intHn, longHo ^ longHp) + TableGroup.SETTINGS.getName() + decodeText70(intHq, longHr ^ longHs) + TableGroup.FLAGS.getName() + decodeText71(intHt, longHu);
                        st.execute(sql);
                        sql = decodeText72(intHv, longHw) + TableGroup.NAME.getName() + decodeText73(intHx, longHy ^ longHz) + SqlTableNames.MAIN_TABLE.get(new Object[intIa]) + decodeText74(intIb & intIc, longId) + TableGroup.NAME.getName() + decodeText75(intIe & intIf, longIg);
                        st.execute(sql);
                        sql = decodeText76(intIh & intIi, longIj) + TableGroup.UNIQUE_ID.getName() + decodeText77(intIk & intIl, longIm) + SqlTableNames.MAIN_TABLE.get(new Object[intIn]) + decodeText78(intIo, longIp ^ longIq) + TableGroup.UNIQUE_ID.getName() + decodeText79(intIr, longIs ^ longIt);
                        st.execute(sql);
                    }

                    if (!hasPlayers) {
                        // This form takes its first column name from TableGroup.ID, then DATA_KEY
                        // and DATA_VALUE.
                        sql = decodeText80(intIu, longIv ^ longIw) + SqlTableNames.DATA_TABLE.get(new Object[intIx]) + decodeText81(intIy, longIz ^ longJa) + TableGroup.ID.getName() + decodeText82(intJb, longJc ^ longJd) + SqlTableNames.DATA_KEY.get(new Object[intJe]) + decodeText83(intJf & intJg, longJh) + SqlTableNames.DATA_VALUE.get(new Object[intJi]) + decodeText84(intJj, longJk ^ longJl);
                        st.execute(sql);
                        // Same rule as the MySQL branch, but the version argument comes from intJm
                        // rather than intGa.
                        saveVersion(intJm);
                    }
                    break;
                default:
                    // The dialect is appended to the message, and the outer catch logs and
                    // swallows this exception.
                    throw new IllegalArgumentException(decodeText85(intJn & intJo, longJp) + mode);
            }
        } catch (Exception e) {
            // Connection and Statement are already closed by try-with-resources when this logs.
            ErrorLogger.error(decodeText86(intJq, longJr) + mode.name() + decodeText87(intJs, longJt), e, new Object[intJu]);
        }
    }

    /**
     * Decodes a fixed statement and runs it through the storage executor; the boolean passed to
     * prepare is simply whether intN is non-zero, and no result is returned or checked.
     */
    public void updateFlag() {
        String sql = decodeText88(intK2, seed ^ longM);
        this.database.getStorage().getExecutor().prepare(sql, intN != 0).run();
    }

    /**
     * Refreshes the cached key pair from the account record found through the handler.
     */
    public void reloadSettings() {
        try {
            AccountRecord record = AccountLookup.find(this.handler);
            // A null record leaves the cached key pair as it was.
            if (record != null) {
                KeyCache.setKeyPair(record.getKeyPair());
            }
        } catch (Exception e) {
            // Lookup failures are logged and swallowed, so the previously cached key pair stays in
            // use.
            ErrorLogger.error(decodeText89(intJv, longJw), e, new Object[intJx]);
        }
    }

    /**
     * Hands the stored key bytes to loginTaskHandle, first generating and inserting random bytes
     * when no row exists; any failure is rethrown as IllegalArgumentException.
     */
    public void loadOrCreateKey(BatchSender loginTaskHandle) {
        byte[] keyBytes = null;
        try {
            String selectFormat = decodeText90(intJy, longJz ^ longKa);
            Object[] formatArgs = new Object[intKb];
            formatArgs[intKc] = SqlTableNames.DATA_VALUE.get(new Object[intKd]);
            formatArgs[intKe] = SqlTableNames.DATA_TABLE.get(new Object[intKf]);
            formatArgs[intKg] = SqlTableNames.DATA_KEY.get(new Object[intKh]);
            // Which name lands in which place depends on the order of the format placeholders;
            // slots intKc, intKe and intKg fill the array of length intKb.
            String selectQuery = String.format(selectFormat, formatArgs);
            Object[] queryArgs = new Object[intKi];
            // The only bind value is a decoded key name, so the row is looked up by that fixed
            // key.
            queryArgs[intKj] = decodeText91(intKk, longKl ^ longKm);

            try (QueryResult queryResult = this.handler.executeQuery(selectQuery, queryArgs)) {
                java.sql.ResultSet row = queryResult.getResultSet();
                if (row.next()) {
                    keyBytes = row.getBytes(intLf);
                    // A stored but null or empty value counts as an error; this exception is
                    // caught by the outer catch and wrapped a second time.
                    if (keyBytes == null || keyBytes.length == 0) {
                        throw new IllegalArgumentException(decodeText95(intLg & intLh, longLi));
                    }
                } else {
                    // No stored key yet: generate a random one and store it
                    keyBytes = new byte[intKn];
                    // SecureRandom fills every one of the intKn bytes, so intKn alone fixes the
                    // length of a new key.
                    new java.security.SecureRandom().nextBytes(keyBytes);
                    // A separate connection for the insert while the select's result is still
                    // open; it is released through handler.closeConnection in finally rather than
                    // closed directly.
                    Connection conn = this.handler.getConnection();
                    try {
                        String insertFormat = decodeText92(intKo, longKp ^ longKq);
                        Object[] insertArgs = new Object[intKr];
                        insertArgs[intKs] = SqlTableNames.DATA_TABLE.get(new Object[intKt]);
                        insertArgs[intKu] = SqlTableNames.DATA_KEY.get(new Object[intKv]);
                        insertArgs[intKw] = SqlTableNames.DATA_VALUE.get(new Object[intKx]);
                        try (PreparedStatement insertStmt = conn.prepareStatement(String.format(insertFormat, insertArgs))) {
                            // Bind positions intKy and intLc take a decoded key name and the
                            // random bytes.
                            insertStmt.setString(intKy, decodeText93(intKz, longLa ^ longLb));
                            insertStmt.setBytes(intLc, keyBytes);
                            insertStmt.execute();
                        }
                    } catch (Exception e) {
                        // Insert failures are wrapped here and wrapped again by the outer catch;
                        // the finally block still releases the connection.
                        throw new IllegalArgumentException(decodeText94(intLd, longLe), e);
                    } finally {
                        this.handler.closeConnection(conn);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including both inner IllegalArgumentExceptions, ends up wrapped here,
            // so callers see one exception type with the cause chain kept.
            throw new IllegalArgumentException(decodeText96(intLj, longLk ^ longLl), e);
        }
        // Reached only after a key was read or freshly stored, so the payload is never null or
        // empty.
        loginTaskHandle.setPayload(keyBytes);
    }

    /**
     * Same pattern as updateFlag, with its own decoded statement and the boolean taken from intJ
     * being non-zero.
     */
    public void resetFlag() {
        String sql = decodeText97(intG, longH ^ counter);
        this.database.getStorage().getExecutor().prepare(sql, intJ != 0).run();
    }

    /**
     * Reads a two-byte unsigned value stored in the data table under a decoded key name, or
     * returns null when no such row exists.
     */
    public Integer loadShortValue() throws java.io.IOException, SQLException {
        String selectFormat = decodeText98(intAq, longAr ^ longAs);
        Object[] formatArgs = new Object[intAt];
        formatArgs[intAu] = SqlTableNames.DATA_VALUE.get(new Object[intAv]);
        formatArgs[intAw] = SqlTableNames.DATA_TABLE.get(new Object[intAx]);
        formatArgs[intAy] = SqlTableNames.DATA_KEY.get(new Object[intAz]);
        // Same three-name format step as loadOrCreateKey, but the format text comes from
        // decodeText98.
        String selectQuery = String.format(selectFormat, formatArgs);
        Object[] queryArgs = new Object[intBa];
        // The single bind value is a decoded key name, distinct from the one loadOrCreateKey uses.
        queryArgs[intBb] = decodeText99(intBc, longBd ^ longBe);

        try (QueryResult queryResult = this.handler.executeQuery(selectQuery, queryArgs)) {
            java.sql.ResultSet row = queryResult.getResultSet();
            if (row.next()) {
                // A null column value makes the ByteArrayInputStream constructor throw
                // NullPointerException.
                byte[] data = row.getBytes(intBf);
                java.io.DataInputStream dataInput = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
                // Reads the first two bytes big-endian as 0 to 65535, e.g. bytes 0x01 0x02 give
                // 1*256+2 = 258; fewer than two bytes throws EOFException, and extra bytes are
                // ignored.
                return dataInput.readUnsignedShort();
            }
        }
        // Null, not 0, signals a missing row, so callers must handle the boxed null before
        // unboxing.
        return null;
    }
}
