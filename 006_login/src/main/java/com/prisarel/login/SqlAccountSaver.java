/*
 * Reads account rows through a connection opened for the source database state, checks each one
 * against the account store, and then writes every key and salt pair back with an update, or an
 * insert when the update changes no row. saveAccounts runs only when the current login stage
 * equals the target state, or when needsUpdate allows it. It then opens the connection, runs the
 * account pass and then the key pass on one pooled connection, and closes both resources before
 * notifying the sender. Every SQL fragment and message comes from a concatSite helper. Each helper
 * links a call site once, caches it in a LinkageCell slot, and invokes it with an int and a long.
 * Decoded table entries are cached in decryptedStrings, which initEncryptedStrings and the static
 * initializer must fill before any helper runs.
 */
package com.prisarel.login;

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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Builds on AbstractFileTask, whose context, plugin, file, databaseManager and counter fields this
 * class reads and updates. The class adds a source and a target database state, plus static tables
 * that feed the SQL and message text.
 */
class SqlAccountSaver
        extends AbstractFileTask {

    /**
     * Passed to DatabaseManager.createConnection to pick the database that is read, and included
     * in the message when an account row cannot be read.
     */
    private final DatabaseType2 sourceState;
    /**
     * Compared with the current login stage to decide whether saving may run, and included in the
     * lookup and checksum error messages.
     */
    private final DatabaseType2 targetState;

    /**
     * Only stores the two states; no connection is opened until saveAccounts runs.
     */
    public SqlAccountSaver(PluginContext pluginContext, TableType tableType, DatabaseType2 sourceState, DatabaseType2 targetState) {
        super(pluginContext, tableType);
        this.sourceState = sourceState;
        this.targetState = targetState;
    }

    /**
     * With the static values, flagFh is 0 and flagMaskFf is 1. So the result is true only when
     * both the given state and targetState are stateD or stateC. Example: state stateC and target
     * stateD take the second branch and give 1 & 1, which is true. State stateC and any other
     * target take the first branch and give 0 & 1, which is false.
     */
    private boolean needsUpdate(DatabaseType2 state) {
        return state != DatabaseType2.stateD && state != DatabaseType2.stateC
                || targetState != DatabaseType2.stateD && targetState != DatabaseType2.stateC ?
                (flagFh & 0x1) != 0 : (flagMaskFf & 0x1) != 0;
    }

    @Override
    protected void saveAccounts(Messenger3 sender) throws SQLException {
        // The stage is read once. A change to the login state during the run does not stop it;
        // only context.isEnabled() ends the loops early.
        DatabaseType2 currentState = this.context.getLoginState().getState().getStage();
        // Either an exact match with the target or the stateC/stateD rule in needsUpdate is
        // enough. Any other stage falls through to the IllegalStateException at the end.
        if (currentState == this.targetState || this.needsUpdate(currentState)) {
            // flagQ is 0, so the third argument is always false. The manager is stored in the
            // inherited field, so the finally block below can close it.
            this.databaseManager = DatabaseManager.createConnection(this.context, this.sourceState, flagQ != 0);
            // concatOffsetS is 0, so fromClause is resolved with an empty argument array.
            this.setStatus(ConfigKey.fromClause.resolve(new Object[concatOffsetS]));
            try {
                AccountManager accountManager = this.context.getConfigStore();
                // The query text is a prefix, the resolved fromClause and a suffix. argCountAf is
                // 0, so no bind values are passed. try-with-resources closes the query result
                // before the key pass opens its own statement.
                try (QueryResultSet queryResult = this.databaseManager.prepareQuery(concatSite1((concatOffsetT & concatMaskV), concatKeyW) + ConfigKey.fromClause.resolve(new Object[argCountX]) + concatSite2((concatMaskZ2 & concatMaskAa), concatKeyAb), new Object[argCountAf])) {
                    ResultSet rs = queryResult.getResultSet();
                    // rs.next() runs first, so when the plugin is disabled, one more row is
                    // advanced but not processed, and the loop ends.
                    while (rs.next() && this.context.isEnabled()) {
                        // Set to null before each row, so the log line in the catch can tell a
                        // failed read apart from a failure after the name was known.
                        String username = null;
                        try {
                            // A null return is treated like an error for this row: it is thrown,
                            // logged below, and the loop moves on to the next row.
                            AccountRecord acc = accountManager.read(rs);
                            if (acc == null) {
                                throw new Exception(concatSite3((concatMaskAg & concatMaskAi), concatKeyAk) + this.sourceState + concatSite4(concatSeedAl, concatKeyAn ^ concatKeyAo));
                            }
                            username = acc.getName();
                            // The lookup uses the name and both ids from the row just read. flagAp
                            // is 0, so the last argument is false. A missing account is logged as
                            // a per-row failure.
                            AccountRecord account = accountManager.lookup(acc.getName(), acc.getMojangId(), acc.getBedrockId(), flagAp != 0);
                            if (account == null) {
                                throw new Exception(concatSite5(argCountAr, concatKeyAs ^ concatKeyAv) + username + concatSite6(concatOffsetAw, concatKeyAx ^ concatKeyAz) + this.targetState + concatSite7(concatSeedBb, concatKeyBc ^ concatKeyBf));
                            }
                            // Pending accounts skip the checksum check and are not counted in
                            // asyncBit, but they still count in maskC.
                            if (!account.isPending()) {
                                // flagBh is 0, so verify receives an empty TableName array.
                                boolean difChecksum = !accountManager.verify(this.plugin, acc, new TableName[flagBh]);
                                if (difChecksum) {
                                    throw new Exception(concatSite8(concatSeedBj, concatKeyBk ^ concatKeyBl) + username + concatSite9(concatSeedBm, concatKeyBn) + this.targetState + concatSite10(concatSeedBo, concatKeyBq ^ concatKeyBt));
                                }
                                // Incremented only for rows that were read, found, not pending and
                                // passed verify.
                                this.asyncBit += 1L;
                            }
                        } catch (Exception e) {
                            // Every exception from a row is logged with the task's file name and
                            // the username, or a fallback text when it is still null. The loop
                            // then goes on, so one bad row never stops the pass.
                            ErrorLogger.log(concatSite11(concatSeedBu, concatKeyBv ^ concatKeyBw) + this.file.getName() + concatSite12(concatOffsetBx, concatKeyBy) + (username == null ? concatSite13(flagCa, concatKeyCb) : username + concatSite14(concatSeedCc, concatKeyCd)) + concatSite15(concatSeedCe, concatKeyCg ^ concatKeyCh), e);
                        } finally {
                            // The finally block counts every row that was processed, whether it
                            // succeeded or failed.
                            this.maskC += 1L;
                        }
                    }
                }
                // The key pass runs on the pooled database of the same manager, so it writes
                // through the same source connection that the account pass used.
                PooledConnection database = this.databaseManager.getDatabase();
                try {
                    Connection connection = database.getConnection();
                    // Selects rows whose SQL names keyColumn. Each row supplies the key string and
                    // salt bytes that are written back below.
                    try (PreparedStatement ps = connection.prepareStatement(concatSite16(argCountCi, concatKeyCj ^ concatKeyCk) + ConfigKey.keyColumn.resolve(new Object[argCountCl]) + concatSite17(argCountCn, concatKeyCp ^ concatKeyCq)); ResultSet rs = ps.executeQuery()) {
                        while (rs.next() && this.context.isEnabled()) {
                            // The column labels come from ConfigKey at runtime, so the query and
                            // the reads stay in step if the configured names change.
                            String ogKey = rs.getString(ConfigKey.stringColumn.resolve(new Object[argCountCr]));
                            byte[] salt = rs.getBytes(ConfigKey.bytesColumn.resolve(new Object[concatOffsetCu]));
                            try {
                                // The template takes table and column names through String.format,
                                // while the values are bound as parameters. arrayLengthDd is 3,
                                // and the indices Df, Di and Ds are 0, 1 and 2. So the format
                                // arguments are keyColumn, bytesColumn and stringColumn, in that
                                // order.
                                String updateSql = concatSite18(concatSeedCw, concatKeyCy ^ concatKeyDb);
                                Object[] updateArgs = new Object[arrayLengthDd];
                                updateArgs[argIndexDf] = ConfigKey.keyColumn.resolve(new Object[argCountDh]);
                                updateArgs[argIndexDi] = ConfigKey.bytesColumn.resolve(new Object[argCountDp]);
                                updateArgs[argIndexDs] = ConfigKey.stringColumn.resolve(new Object[argCountDu]);
                                try (PreparedStatement ups = connection.prepareStatement(String.format(updateSql, updateArgs))) {
                                    // bytesIndexDv is 1 and bindIndexDx is 2, so the salt is bound
                                    // at the first marker and the key at the second. The template
                                    // must put its markers in that order.
                                    ups.setBytes(bytesIndexDv, salt);
                                    ups.setString(bindIndexDx, ogKey);
                                    // nothing updated: insert the row instead
                                    if (ups.executeUpdate() == 0) {
                                        // arrayLengthEd is 3, and Ef, secondParamIndex and En are
                                        // 0, 1 and 2. So the insert template receives keyColumn,
                                        // stringColumn and bytesColumn, which differs from the
                                        // update order.
                                        String insertSql = concatSite19(concatMaskDy & concatMaskEa, concatKeyEc);
                                        Object[] insertArgs = new Object[arrayLengthEd];
                                        insertArgs[argIndexEf] = ConfigKey.keyColumn.resolve(new Object[argCountEg]);
                                        insertArgs[secondParamIndex] = ConfigKey.stringColumn.resolve(new Object[secondArgCount]);
                                        insertArgs[argIndexEn] = ConfigKey.bytesColumn.resolve(new Object[argCountEp]);
                                        try (PreparedStatement is = connection.prepareStatement(String.format(insertSql, insertArgs))) {
                                            // bindIndexEr is 1 and bytesIndexEu is 2, so the
                                            // insert binds the key first and the salt second, the
                                            // reverse of the update.
                                            is.setString(bindIndexEr, ogKey);
                                            is.setBytes(bytesIndexEu, salt);
                                            is.execute();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                // Unlike the account pass, any failure on one key stops the whole
                                // pass. The key is put in the message, and the catch below closes
                                // the database.
                                throw new RuntimeException(concatSite20(concatSeedEw, concatKeyEy) + ogKey + concatSite21(concatMaskZ & concatMaskFa, concatKeyFb), ex);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // closeIndexFd is 0, so the singleton list returns database itself, and this
                    // is a null check. The database is closed before the error is rethrown
                    // unchanged.
                    if (Collections.singletonList(database).get(closeIndexFd) != null) {
                        database.close();
                    }
                    // The catch parameter is effectively final, so Java's precise rethrow lets a
                    // Throwable be thrown here while the method declares only SQLException.
                    throw e;
                }
                // closeIndexFc is also 0. This is the normal-path close, so the database is closed
                // exactly once on either path.
                if (Collections.singletonList(database).get(closeIndexFc) != null) {
                    database.close();
                }
            } finally {
                // Runs after the database close on both paths, so the manager is closed even when
                // the account query or the connection fails.
                this.databaseManager.close();
            }
            // Reached only when both passes finished without throwing, or stopped early because
            // the plugin was disabled.
            this.notifySender(sender);
        } else {
            throw new IllegalStateException(concatSite0(concatSeedC, keyLong));
        }
    }

    /**
     * Looks up a static method of this class by a name built from a byte array and a descriptor
     * from StringDecoder7, using this class's loader. It adapts the method with asType to the
     * requested type and wraps it in a MutableCallSite. Any lookup or adaptation failure becomes a
     * RuntimeException whose message includes the slot name and the requested type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String slot, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountSaver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)43, 69), SqlAccountSaver.class.getClassLoader())).asType(mt));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)43, 68) + slot + StringDecoder7.F("", (byte)43, 70) + mt.toString(), exception);
        }
    }

    /**
     * The static fields are assigned once in the static initializer. The shift pairs there are
     * 32-bit rotations, because Java uses only the low five bits of an int shift distance.
     */
    private static long keyLong;
    private static int flagQ;
    private static int concatOffsetS;
    private static int concatSeedC = Integer.reverse(0);
    private static int concatOffsetT;
    private static int concatSeedAl;
    private static long concatKeyAv;
    private static long concatKeyAk;
    /**
     * A cache indexed like encryptedStrings. A null entry means not yet decoded; a non-null entry
     * is returned as is by the static method a.
     */
    private static String[] decryptedStrings;
    private static int arrayLengthEd;
    private static int secondArgCount;
    private static long concatKeyBq;
    private static long concatKeyCh;
    private static int flagCa;
    private static long concatKeyBw;
    private static long concatKeyDb;
    private static int concatOffsetAw;
    /**
     * Works out to 22 in the static initializer, the same as arrayLengthFk, so both string tables
     * have indices 0 to 21.
     */
    private static int cachedArrayLengthFi;
    private static int argCountEp;
    /**
     * Holds Base64 text for each index. It must be filled by initEncryptedStrings before any
     * decoding, because a reads it directly.
     */
    private static String[] encryptedStrings;
    private static int concatMaskEa;
    private static long concatKeyCd;
    private static long concatKeyAx;
    private static long concatKeyAo;
    private static long concatKeyCk;
    /**
     * Set to 0, so the first branch of needsUpdate is always false.
     */
    private static int flagFh;
    private static int concatOffsetBx;
    private static int concatMaskV;
    private static int bytesIndexDv;
    private static long concatKeyCb;
    private static int arrayLengthFk;
    private static int bytesIndexEu;
    private static int argCountEg;
    private static int argCountX;
    private static long keyLong2;
    private static int argCountCi;
    private static long concatKeyBc;
    private static int closeIndexFd;
    private static long concatKeyCq;
    private static int concatMaskDy;
    private static int concatSeedCc;
    private static int argCountCr;
    private static int secondParamIndex;
    private static int arrayLengthDd;
    private static int argCountCn;
    private static long concatKeyEc;
    private static long concatKeyCj;
    private static int argIndexDf;
    private static int concatMaskZ2;
    private static int argCountAf;
    private static int concatSeedBo;
    private static long concatKeyEy;
    private static int argCountDp;
    private static int argIndexEn;
    private static int bindIndexEr;
    private static long concatKeyAn;
    private static long concatKeyAz;
    private static int concatMaskFa;
    private static int concatSeedBu;
    private static long concatKeyCp;
    private static int flagBh;
    private static int bindIndexDx;
    private static long concatKeyAs;
    private static int concatMaskAa;
    private static int argCountDu;
    private static int concatMaskAg;
    private static long concatKeyFb;
    private static int concatMaskZ;
    private static int concatSeedBb;
    private static int concatSeedBj;
    private static long concatKeyBt;
    private static int argCountCl;
    private static long concatKeyBk;
    private static long concatKeyBn;
    private static int argCountAr;
    private static long concatKeyBy;
    private static int concatSeedCe;
    private static int concatSeedEw;
    private static long concatKeyBl;
    private static int concatOffsetCu;
    private static long concatKeyW;
    private static int concatSeedBm;
    private static long concatKeyCg;
    private static long concatKeyBf;
    private static int argCountDh;
    private static int argIndexEf;
    /**
     * Set to 1, so the second branch of needsUpdate is always true.
     */
    private static int flagMaskFf;
    private static int argIndexDi;
    private static int concatMaskAi;
    private static int closeIndexFc;
    private static long concatKeyBv;
    private static long concatKeyCy;
    private static int argIndexDs;
    private static long concatKeyAb;
    private static int concatSeedCw;
    private static int flagAp;

    static {
        SqlAccountSaver.keyLong = Long.reverse(6791079457858917940L);
        SqlAccountSaver.flagQ = 0 >>> 249 | 0 << -249;
        SqlAccountSaver.concatOffsetS = (0 >>> 164 | 0 << -164) & ~0;
        // Integer.reverse moves the top bit to bit 0, so this is 1.
        SqlAccountSaver.concatOffsetT = Integer.reverse(Integer.MIN_VALUE);
        SqlAccountSaver.concatMaskV = (-1 >>> 116 | -1 << -116) & ~0;
        SqlAccountSaver.concatKeyW = Long.reverse(6791079457858917940L);
        SqlAccountSaver.argCountX = Integer.reverse(0);
        SqlAccountSaver.concatMaskZ2 = 65536 >>> 111 | 65536 << -111;
        SqlAccountSaver.concatMaskAa = -1 >>> 181 | -1 << ~181 + 1;
        SqlAccountSaver.concatKeyAb = Long.reverse(6791079457858917940L);
        SqlAccountSaver.argCountAf = (0 >>> 127 | 0 << -127) & ~0;
        SqlAccountSaver.concatMaskAg = Integer.reverse(-1073741824);
        SqlAccountSaver.concatMaskAi = Integer.reverse(-1);
        SqlAccountSaver.concatKeyAk = Long.reverse(6791079457858917940L);
        SqlAccountSaver.concatSeedAl = 512 >>> 71 | 512 << ~71 + 1;
        SqlAccountSaver.concatKeyAn = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyAo = Long.reverse(8935141660703064064L);
        SqlAccountSaver.flagAp = Integer.reverse(0);
        SqlAccountSaver.argCountAr = Integer.reverse(-1610612736);
        SqlAccountSaver.concatKeyAs = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyAv = Long.reverse(8935141660703064064L);
        SqlAccountSaver.concatOffsetAw = (3145728 >>> 179 | 3145728 << -179) & ~0;
        SqlAccountSaver.concatKeyAx = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyAz = Long.reverse(8935141660703064064L);
        SqlAccountSaver.concatSeedBb = Integer.reverse(-536870912);
        SqlAccountSaver.concatKeyBc = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyBf = Long.reverse(8935141660703064064L);
        SqlAccountSaver.flagBh = Integer.reverse(0);
        SqlAccountSaver.concatSeedBj = Integer.MIN_VALUE >>> 60 | Integer.MIN_VALUE << ~60 + 1;
        SqlAccountSaver.concatKeyBk = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyBl = Long.reverse(8935141660703064064L);
        SqlAccountSaver.concatSeedBm = Integer.reverse(-1879048192);
        SqlAccountSaver.concatKeyBn = Long.reverse(6791079457858917940L);
        SqlAccountSaver.concatSeedBo = Integer.reverse(1342177280);
        SqlAccountSaver.concatKeyBq = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyBt = Long.reverse(8935141660703064064L);
        SqlAccountSaver.concatSeedBu = Integer.reverse(-805306368);
        SqlAccountSaver.concatKeyBv = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyBw = Long.reverse(8935141660703064064L);
        SqlAccountSaver.concatOffsetBx = (196608 >>> 46 | 196608 << -46) & ~0;
        SqlAccountSaver.concatKeyBy = Long.reverse(6791079457858917940L);
        SqlAccountSaver.flagCa = (52 >>> 34 | 52 << ~34 + 1) & ~0;
        SqlAccountSaver.concatKeyCb = Long.reverse(6791079457858917940L);
        SqlAccountSaver.concatSeedCc = Integer.reverse(1879048192);
        SqlAccountSaver.concatKeyCd = Long.reverse(6791079457858917940L);
        SqlAccountSaver.concatSeedCe = Integer.reverse(-268435456);
        SqlAccountSaver.concatKeyCg = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyCh = Long.reverse(8935141660703064064L);
        SqlAccountSaver.argCountCi = Integer.reverse(134217728);
        SqlAccountSaver.concatKeyCj = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyCk = Long.reverse(8935141660703064064L);
        SqlAccountSaver.argCountCl = Integer.reverse(0);
        SqlAccountSaver.argCountCn = 544 >>> 5 | 544 << -5;
        SqlAccountSaver.concatKeyCp = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyCq = Long.reverse(8935141660703064064L);
        SqlAccountSaver.argCountCr = Integer.reverse(0);
        SqlAccountSaver.concatOffsetCu = 0 >>> 55 | 0 << -55;
        SqlAccountSaver.concatSeedCw = Integer.reverse(1207959552);
        SqlAccountSaver.concatKeyCy = Long.reverse(2467623815583241780L);
        SqlAccountSaver.concatKeyDb = Long.reverse(8935141660703064064L);
        // 768 rotated right by 136 is a rotation by 8, since 136 mod 32 is 8. 768 >>> 8 is 3, and
        // the left-shift half overflows to 0, so the update format array has 3 entries.
        SqlAccountSaver.arrayLengthDd = 768 >>> 136 | 768 << ~136 + 1;
        SqlAccountSaver.argIndexDf = Integer.reverse(0);
        SqlAccountSaver.argCountDh = 0 >>> 92 | 0 << ~92 + 1;
        SqlAccountSaver.argIndexDi = 512 >>> 137 | 512 << ~137 + 1;
        SqlAccountSaver.argCountDp = 0 >>> 198 | 0 << ~198 + 1;
        SqlAccountSaver.argIndexDs = (4194304 >>> 117 | 4194304 << -117) & ~0;
        SqlAccountSaver.argCountDu = 0 >>> 120 | 0 << -120;
        // Reversing Integer.MIN_VALUE gives 1, the salt's parameter position in the update.
        SqlAccountSaver.bytesIndexDv = Integer.reverse(Integer.MIN_VALUE);
        // 65536 >>> 15 is 2, since 143 mod 32 is 15. The left half, 65536 << 17, overflows to 0,
        // so the key binds at position 2.
        SqlAccountSaver.bindIndexDx = 65536 >>> 143 | 65536 << ~143 + 1;
        SqlAccountSaver.concatMaskDy = Integer.reverse(-939524096);
        SqlAccountSaver.concatMaskEa = Integer.reverse(-1);
        SqlAccountSaver.concatKeyEc = Long.reverse(6791079457858917940L);
        // 1536 >>> 9 is 3, since 137 mod 32 is 9. The left half shifts by 23 and overflows to 0,
        // so the insert format array also has 3 entries.
        SqlAccountSaver.arrayLengthEd = 1536 >>> 137 | 1536 << -137;
        SqlAccountSaver.argIndexEf = Integer.reverse(0);
        SqlAccountSaver.argCountEg = Integer.reverse(0);
        // 536870912 is 2 to the 29. Shifting right by 29 (221 mod 32) gives 1, and the left half
        // overflows, so stringColumn fills format slot 1.
        SqlAccountSaver.secondParamIndex = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;
        SqlAccountSaver.secondArgCount = 0 >>> 207 | 0 << -207;
        // 2 to the 29 shifted right by 28 (92 mod 32) is 2, so bytesColumn fills format slot 2 of
        // the insert.
        SqlAccountSaver.argIndexEn = 536870912 >>> 92 | 536870912 << ~92 + 1;
        SqlAccountSaver.argCountEp = (0 >>> 161 | 0 << ~161 + 1) & ~0;
        // 2 to the 27 shifted right by 27 (187 mod 32) is 1, the key's position in the insert.
        SqlAccountSaver.bindIndexEr = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
        // 2 to the 25 shifted right by 24 is 2, the salt's position in the insert.
        SqlAccountSaver.bytesIndexEu = (33554432 >>> 24 | 33554432 << -24) & ~0;
        SqlAccountSaver.concatSeedEw = Integer.reverse(671088640);
        SqlAccountSaver.concatKeyEy = Long.reverse(6791079457858917940L);
        SqlAccountSaver.concatMaskZ = 43008 >>> 139 | 43008 << ~139 + 1;
        SqlAccountSaver.concatMaskFa = Integer.reverse(-1);
        SqlAccountSaver.concatKeyFb = Long.reverse(6791079457858917940L);
        // Both close indices are 0, so the singleton list lookups in saveAccounts never go out of
        // bounds.
        SqlAccountSaver.closeIndexFc = (0 >>> 5 | 0 << ~5 + 1) & ~0;
        SqlAccountSaver.closeIndexFd = Integer.reverse(0);
        // 2 to the 29 shifted right by 29 (157 mod 32) is 1, and the left half shifts by 3 and
        // overflows, so the result is 1.
        SqlAccountSaver.flagMaskFf = 536870912 >>> 157 | 536870912 << -157;
        SqlAccountSaver.flagFh = Integer.reverse(0);
        // 1744830464 has bits 30, 29 and 27 set. Reversed, they land on bits 1, 2 and 4, giving
        // 22.
        SqlAccountSaver.cachedArrayLengthFi = Integer.reverse(1744830464);
        // 46137344 is 22 times 2 to the 21, so shifting right by 21 gives 22. The left half
        // overflows to 0.
        SqlAccountSaver.arrayLengthFk = 46137344 >>> 21 | 46137344 << -21;
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings directly.
        SqlAccountSaver.decryptedStrings = new String[cachedArrayLengthFi];
        SqlAccountSaver.encryptedStrings = new String[arrayLengthFk];
        SqlAccountSaver.initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings with 22 Base64 entries taken from StringDecoder7. Any throwable,
     * checked or not, leaves the static initializer as it is.
     */
    private static void initEncryptedStrings() {
        try {
            SqlAccountSaver.keyLong2 = 3199883275170708548L;
            // The long is split into eight bytes, most significant first. For example, keyBytes[1]
            // is (l << 8) >>> 56, the second-highest byte.
            long l = SqlAccountSaver.keyLong2 ^ 0x12FC3F52AB1CCA42L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and the key is the eight
            // bytes built above passed through DESKeySpec.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With blocks set to 1, the loop runs once with i equal to 0. Only case 0 assigns
            // entries, and it fills indices 0 to 21.
            int blocks = 1;
            for (int i = 0; i < blocks; i++) {
                switch (i) {
                    case 0: {
                        SqlAccountSaver.encryptedStrings[0] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[1] = StringDecoder7.B("", (byte)66, 66);
                        SqlAccountSaver.encryptedStrings[2] = StringDecoder7.A("", (byte)66, 65);
                        SqlAccountSaver.encryptedStrings[3] = StringDecoder7.C("", (byte)66, 67);
                        SqlAccountSaver.encryptedStrings[4] = StringDecoder7.B("", (byte)66, 66);
                        SqlAccountSaver.encryptedStrings[5] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[6] = StringDecoder7.E("", (byte)66, 69);
                        SqlAccountSaver.encryptedStrings[7] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[8] = StringDecoder7.E("", (byte)66, 69);
                        SqlAccountSaver.encryptedStrings[9] = StringDecoder7.F("", (byte)66, 70);
                        SqlAccountSaver.encryptedStrings[10] = StringDecoder7.F("", (byte)66, 70);
                        SqlAccountSaver.encryptedStrings[11] = StringDecoder7.B("", (byte)66, 66);
                        SqlAccountSaver.encryptedStrings[12] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[13] = StringDecoder7.C("", (byte)66, 67);
                        SqlAccountSaver.encryptedStrings[14] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[15] = StringDecoder7.B("", (byte)66, 66);
                        SqlAccountSaver.encryptedStrings[16] = StringDecoder7.F("", (byte)66, 70);
                        SqlAccountSaver.encryptedStrings[17] = StringDecoder7.F("", (byte)66, 70);
                        SqlAccountSaver.encryptedStrings[18] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[19] = StringDecoder7.C("", (byte)66, 67);
                        SqlAccountSaver.encryptedStrings[20] = StringDecoder7.A("", (byte)66, 65);
                        SqlAccountSaver.encryptedStrings[21] = StringDecoder7.D("", (byte)66, 68);
                        break;
                    }
                    case 1: {
                        SqlAccountSaver.encryptedStrings[0] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[1] = StringDecoder7.B("", (byte)66, 66);
                        SqlAccountSaver.encryptedStrings[2] = StringDecoder7.F("", (byte)66, 70);
                        SqlAccountSaver.encryptedStrings[3] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[4] = StringDecoder7.B("", (byte)66, 66);
                        SqlAccountSaver.encryptedStrings[5] = StringDecoder7.A("", (byte)66, 65);
                        SqlAccountSaver.encryptedStrings[6] = StringDecoder7.E("", (byte)66, 69);
                        SqlAccountSaver.encryptedStrings[7] = StringDecoder7.A("", (byte)66, 65);
                        SqlAccountSaver.encryptedStrings[8] = StringDecoder7.C("", (byte)66, 67);
                        SqlAccountSaver.encryptedStrings[9] = StringDecoder7.A("", (byte)66, 65);
                        SqlAccountSaver.encryptedStrings[10] = StringDecoder7.C("", (byte)66, 67);
                        SqlAccountSaver.encryptedStrings[11] = StringDecoder7.A("", (byte)66, 65);
                        SqlAccountSaver.encryptedStrings[12] = StringDecoder7.C("", (byte)66, 67);
                        SqlAccountSaver.encryptedStrings[13] = StringDecoder7.E("", (byte)66, 69);
                        SqlAccountSaver.encryptedStrings[14] = StringDecoder7.C("", (byte)66, 67);
                        SqlAccountSaver.encryptedStrings[15] = StringDecoder7.B("", (byte)66, 66);
                        SqlAccountSaver.encryptedStrings[16] = StringDecoder7.D("", (byte)66, 68);
                        SqlAccountSaver.encryptedStrings[17] = StringDecoder7.F("", (byte)66, 70);
                        SqlAccountSaver.encryptedStrings[18] = StringDecoder7.F("", (byte)66, 70);
                        SqlAccountSaver.encryptedStrings[19] = StringDecoder7.A("", (byte)66, 65);
                        SqlAccountSaver.encryptedStrings[20] = StringDecoder7.E("", (byte)66, 69);
                        SqlAccountSaver.encryptedStrings[21] = StringDecoder7.A("", (byte)66, 65);
                        break;
                    }
                    case 2: {
                        SqlAccountSaver.encryptedStrings[0] = StringDecoder7.F("", (byte)66, 70);
                        break;
                    }
                    case 4: {
                        SqlAccountSaver.encryptedStrings[0] = StringDecoder7.A("", (byte)66, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow throws the original throwable without wrapping, so callers see the real
            // failure type.
            throw SqlAccountSaver.rethrow(throwable);
        }
    }

    // Decrypts and caches the string table entry at the given index; found by name from createCallSite.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two constants. The result is split big-endian into the
        // eight DES key bytes, the same way initEncryptedStrings does it.
        long l2 = l ^ 0x3EL ^ 0x12FC3F52AB1CCA42L;
        // Decoding happens only on the first request for an index. Later calls return the cached
        // string even if a different long is passed.
        if (SqlAccountSaver.decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Any failure to get the cipher or key factory is turned into an unchecked
                // exception, with no cause attached.
                throw new RuntimeException(StringDecoder7.D("", (byte)6, 68));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int k = 1; k < 8; k++) {
                byArray[k] = (byte)(l2 << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, read as UTF-8 and stored, so the next
            // call for this index skips all cipher work.
            SqlAccountSaver.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlAccountSaver.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler needs no throws clause
     * while the original throwable is thrown unchanged. The RuntimeException return type lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell slot 0. The first call links a call site through the bootstrap handle and stores
     * it. A LinkageError is stored in place of the site, so every later call fails the same way
     * without linking again. The target is then called with invokeExact, which needs the (int,
     * long) String type that link has already checked.
     */
    private static String concatSite0(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.store(0, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Errors from the target, or the stored linkage error, are thrown again as they are,
            // with no wrapping.
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle that all 22 concatSite helpers share. It is found by
     * static lookup with the bootstrap method type. A reflective failure is converted by
     * LinkageCell.failure and cached, so the lookup is tried only once.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.store(1,
                        MethodHandles.lookup()
                        .findStatic(SqlAccountSaver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.store(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This is the standard bootstrap shape, taking a Lookup, a name and a MethodType and returning
     * Object. It matches createCallSite's parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every site uses this type. link compares the linked target's type with it, so the
     * invokeExact calls cannot fail on a type mismatch.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2. Supplies the prefix of the account query in saveAccounts.
     */
    private static String concatSite1(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.store(2, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 3. Supplies the suffix of the account query, after the resolved fromClause.
     */
    private static String concatSite2(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.store(3, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 4. Supplies the start of the error text for a row that read as null.
     */
    private static String concatSite3(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.store(4, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 5. Supplies the text after the source state in that same error.
     */
    private static String concatSite4(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.store(5, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 6. Supplies the first part of the lookup-failure message, before the username.
     */
    private static String concatSite5(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.store(6, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 7. Supplies the text between the username and the target state in the lookup-failure
     * message.
     */
    private static String concatSite6(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.store(7, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 8. Supplies the end of the lookup-failure message.
     */
    private static String concatSite7(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.store(8, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 9. Supplies the start of the checksum-mismatch message.
     */
    private static String concatSite8(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.store(9, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 10. Supplies the text between the username and the target state in the
     * checksum-mismatch message.
     */
    private static String concatSite9(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.store(10, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 11. Supplies the end of the checksum-mismatch message.
     */
    private static String concatSite10(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.store(11, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 12. Supplies the start of the per-row log line, before the file name.
     */
    private static String concatSite11(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.store(12, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 13. Supplies the text that follows the file name in the log line.
     */
    private static String concatSite12(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.store(13, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 14. Supplies the fallback used in the log line when no username was read yet.
     */
    private static String concatSite13(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.store(14, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 15. Supplies the text that follows a known username in the log line.
     */
    private static String concatSite14(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.store(15, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 16. Supplies the end of the per-row log line.
     */
    private static String concatSite15(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.store(16, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 17. Supplies the start of the key-pass select, before keyColumn.
     */
    private static String concatSite16(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.store(17, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 18. Supplies the rest of the key-pass select, after keyColumn.
     */
    private static String concatSite17(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.store(18, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 19. Supplies the update template that String.format fills with three column names.
     */
    private static String concatSite18(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.store(19, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 20. Supplies the insert template used when the update changed no row.
     */
    private static String concatSite19(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.store(20, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 21. Supplies the start of the key-pass failure message, before the key.
     */
    private static String concatSite20(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.store(21, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * Slot 22, the last of the 23 cells. Supplies the end of the key-pass failure message.
     */
    private static String concatSite21(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.store(22, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrowUnchecked(thrown);
        }
    }

    /**
     * An immutable holder for one linking outcome: either the linked value or the LinkageError it
     * produced, never both, since every store call passes null for one of them.
     */
    private static final class LinkageCell {
        /**
         * There are 23 slots: 0 and 2 to 22 for concatSite0 to concatSite21, and 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first thread to store wins. Re-reading the slot makes
         * a losing thread use the winner's cell, so all callers share one outcome per slot.
         */
        static LinkageCell store(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is thrown on every call, so a slot that failed to link is never
         * retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The parameters are the lookup, the name and the site type, in that order, so
         * parameters[2] is the expected MethodType. A non-CallSite result, or a target of another
         * type, is rejected before it can be cached.
         */
        static Object link(MethodHandle bootstrap, Object... parameters) {
            try {
                Object result = bootstrap.invokeWithArguments(parameters);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors, including the two thrown just above through their own types, pass
                // through unchanged. Any other throwable becomes a BootstrapMethodError, which
                // callers catch as a LinkageError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. It calls the
         * bootstrap, then passes the result through the identity handle for the class in
         * parameters[2], which checks the value against that type.
         */
        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IncompatibleClassChangeError is the
         * default, replaced by the matching error type. For example, a NoSuchMethodException with
         * no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError)throwable.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) {
                converted = new IllegalAccessError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(throwable.getMessage());
            }
            if (throwable instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(throwable.getMessage());
            }
            converted.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return converted;
        }

        /**
         * The same unchecked rethrow as the outer rethrow. Callers write throw in front of it so
         * the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

}
