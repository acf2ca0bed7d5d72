/*
 * Copies player accounts from one SQL store into the plugin's configured store, then copies the id
 * table's rows by name. syncAccounts first checks that the configured type is allowed. It then
 * opens sourceStore, reads each account row and saves the ones the target lacks, counting imports
 * and logging per-row failures. Next it copies id rows over a raw connection, closes the database
 * and calls finish. All query and message text comes from linkedString methods, each of which
 * links a call site once through bootstrap c and caches it in LinkageCells, while a() turns a
 * table entry into a cached string using DES.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Cleanup;

/**
 * Per-instance state is only the two store types. The string tables, call-site cells and index/key
 * fields are static, so every instance shares them, and the static block must finish before
 * syncAccounts can build any text.
 */
class SqlPremiumAccountSync extends AbstractEntryLoader {

    /**
     * Source table of 22 Base64 entries filled by loadEncryptedStrings; a() decodes the entry at
     * its index before decrypting it.
     */
    private static String[] encryptedStrings;
    /**
     * Result cache for a(), the same length as encryptedStrings (22). A slot stays null until the
     * first successful call for that index, and indexes outside 0..21 throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] decryptedCache;
    /**
     * Store that syncAccounts opens and reads; it is also named in the error raised when a row
     * cannot be mapped to an account.
     */
    private final DatabaseType sourceStore;
    /**
     * Store type the configured database must match, unless isNonStandardType allows the pair. It
     * is named in the messages for failed lookups and saves.
     */
    private final DatabaseType fallbackStore;

    // Both the given type and the fallback type must be one of the two interchangeable kinds
    private boolean isNonStandardType(DatabaseType type) {
        // offsetFo is 1 and flagFr is 0 after the static block, so this yields true exactly when
        // type and fallbackStore are each enabled or compatible, and false otherwise. For example,
        // type compatible with fallback enabled gives true, while type enabled with any other
        // fallback gives false.
        return (type == DatabaseType.enabled || type == DatabaseType.compatible) && (fallbackStore == DatabaseType.enabled || fallbackStore == DatabaseType.compatible) ? (offsetFo & 1) != 0 : (flagFr & 1) != 0;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is mixed with two fixed constants, so one index with a different key
        // gives a different DES key. This matters only on the first call for an index, because
        // later calls return the cache.
        long FINAL_KEY = key ^ 0x2cL ^ 0x93498ce7497ad747L;

        // After the first success, the stored string is returned without using key, so a later
        // call with another key still gets the first result. Two threads that race here may both
        // decrypt, and each stores the result for the same inputs.
        if (decryptedCache[index] == null) {

            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory are looked up by name each time a slot is filled and
                // are not kept between calls.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure is rethrown unchecked, so the throws clause covers only the
                // key, init and doFinal steps below.
                throw new RuntimeException(StringDecoder7.A("\u019e\u01ab\u01aa\u016d\u01ad\u01a9\u01a4\u01ad\u01b8\u01a7\u0174\u01b2\u01b6\u01af\u01b2\u01b8\u017a\u04ec\u0509\u0513\u04ea\u050b\u0505\u0512\u050c", (byte) 94, 65));
            }

            // The key is unpacked big-endian. keyBytes[0] is the top byte, and for each later i,
            // shifting left by 8*i drops the higher bytes and >>> 56 isolates the next one. For
            // example, 0x0102030405060708 becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (FINAL_KEY >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (FINAL_KEY << (i * 8) >>> 56);
            }

            // DESKeySpec takes the eight key bytes, and the IV is a fresh eight-byte array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // If Base64 decoding or doFinal throws, the slot is left null, so a later call for the
            // same index tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    protected void syncAccounts(CommandSource sender) throws SQLException {
        // Database type from the running plugin's configuration; it is the store the accounts are
        // written into.
        DatabaseType localType = saltSize.getConfig().getDatabase().getType();
        // The pass continues only if the configured type equals fallbackStore or the pair is
        // allowed by isNonStandardType. Otherwise it throws before anything is opened, so there is
        // nothing to close.
        if (localType != fallbackStore && !isNonStandardType(localType)) {
            throw new IllegalStateException(linkedString0(zeroMask, keyMaskL ^ keyMaskM));
        }
        // Opens sourceStore with a false third argument, because flagQ is 0. The result goes into
        // the inherited database field, which the finally block below closes.
        database = DesStringTable.openDatabase(saltSize, sourceStore, flagQ != 0);

        // indexR is 0, so the table name is formatted with an empty argument array.
        useTable(Settings.ACCOUNT_TABLE.format(new Object[indexR]));

        // The try/finally makes database.close run even when the id phase throws.
        try {
            PasswordStore am = saltSize.getPasswordStore();
            // The query is a text piece from linkedString1 (index indexT & maskU = 1), then the
            // account table name, then a piece from linkedString2 (index maskAa = 2), with no bind
            // values (Object[0]). Try-with-resources closes the result before the id phase starts.
            try (ResultSetResource queryResult = database.query(linkedString1(indexT & maskU, keyMaskV) + Settings.ACCOUNT_TABLE.format(new Object[indexX]) + linkedString2(maskAa, keyMaskAb ^ keyMaskAd), new Object[indexAi])) {
                ResultSet resultSet = queryResult.getResultSet();
                // The loop ends at the last row or as soon as the plugin stops running; rows
                // already saved stay saved.
                while (resultSet.next() && saltSize.isRunning()) {
                    // Declared outside the inner try so the log line can name the player once
                    // known; null means the row was never mapped.
                    String playerName = null;
                    try {
                        // A null account is turned into an exception, so the row is logged and
                        // skipped like any other failure.
                        Account account = am.readAccount(resultSet);
                        if (account == null) {
                            throw new Exception(linkedString3(indexAk, keyMaskAm ^ keyMaskAn) + sourceStore + linkedString4(indexAo, keyMaskAq));
                        }
                        playerName = account.getName();

                        // Looks up the target by name, Mojang id and Bedrock id, with false as the
                        // last argument because flagAr is 0. A null result counts as a failure; an
                        // absent account is signalled by exists() returning false.
                        Account existing = am.findAccount(account.getName(), account.getMojangId(), account.getBedrockId(), flagAr != 0);
                        if (existing == null) {
                            throw new Exception(linkedString5(maskAu, keyMaskAv) + playerName + linkedString6(indexAw, keyMaskAx) + fallbackStore + linkedString7(indexAy, keyMaskAz ^ keyMaskBc));
                        }

                        // Only accounts the target lacks are saved and existing ones are left
                        // alone, so a repeated run skips rows it already imported.
                        if (!existing.exists()) {
                            // Saves with an empty SaveFlag array (indexBe is 0), and a false
                            // return is turned into an exception.
                            boolean ok = am.saveAccount(origin, account, new SaveFlag[indexBe]);
                            if (!ok) throw new Exception(linkedString8(maskBh, keyMaskBi) + playerName + linkedString9(indexBk, keyMaskBl) + fallbackStore + linkedString10(indexBm, keyMaskBn));
                            // importedCount grows only when a save succeeds.
                            ++importedCount;
                        }
                    } catch (Exception ex) {
                        // The error names the source and either the player or a fixed placeholder
                        // when playerName is still null, and the loop then moves on. The link
                        // indexes work out to 11 (shiftBo & flagBq = 11 & -1) through 15.
                        LoginLogger.error(linkedString11(shiftBo & flagBq, keyMaskBs) + source.getName() + linkedString12(maskBt, keyMaskBu ^ keyMaskBx) + (playerName == null ? linkedString13(maskBy, keyMaskCa ^ keyMaskCb) : playerName + linkedString14(indexCc, keyMaskCe ^ keyMaskCg)) + linkedString15(maskCh, keyMaskCi), ex, new Object[flagCj]);
                    } finally {
                        // The finally block makes startIndex count every row visited, whether it
                        // was imported, skipped or failed.
                        startIndex++;
                    }
                }
            }

            // copy the id rows by name: update existing ones, insert missing ones
            @Cleanup ConnectionHolder holder = database.getDatabase();
            // The @Cleanup holder above is closed when this try block ends, which is before the
            // outer finally closes database.
            Connection connection = holder.getConnection();
            // The select text is built from linkedString16 (indexCl = 8192 rotated right by 9 =
            // 16), the id table name and linkedString17 (indexCs = 17).
            try (PreparedStatement selectStmt = connection.prepareStatement(linkedString16(indexCl, keyMaskCn) + Settings.ID_TABLE.format(new Object[indexCp]) + linkedString17(indexCs, keyMaskCt)); ResultSet rs = selectStmt.executeQuery()) {
                while (rs.next() && saltSize.isRunning()) {
                    // Column names are formatted with empty arguments (indexCu and indexCw are 0),
                    // as are the table names below.
                    String name = rs.getString(Settings.NAME_COLUMN.format(new Object[indexCu]));
                    byte[] pid = rs.getBytes(Settings.ID_COLUMN.format(new Object[indexCw]));
                    try {
                        // A new update statement is prepared for each row from format text 18
                        // (cursorOffsetCx = reverse of 0x48000000 = 18). Its arguments are the
                        // table, the id column and the name column, in that order.
                        try (PreparedStatement updateStmt = connection.prepareStatement(String.format(linkedString18(cursorOffsetCx, keyMaskCy ^ keyMaskCz), Settings.ID_TABLE.format(new Object[indexDf]), Settings.ID_COLUMN.format(new Object[sizeDp]), Settings.NAME_COLUMN.format(new Object[indexDs])))) {
                            // indexDt is reverse(MIN_VALUE) = 1 and indexDx is 2, so pid binds
                            // first and name second, matching the id-then-name order of the format
                            // arguments.
                            updateStmt.setBytes(indexDt, pid);
                            updateStmt.setString(indexDx, name);
                            // An update count of zero means no target row has this name. If
                            // several rows share the name, they all get the new id and nothing is
                            // inserted.
                            if (updateStmt.executeUpdate() == 0) {
                                // Format text 19 (maskDz & maskEa = 19 & -1) takes the name column
                                // before the id column, which is the reverse of the update. So
                                // name binds as parameter 1 (chunkOffsetEx = 1) and pid as
                                // parameter 2 (maskEy = 2).
                                try (PreparedStatement insertStmt = connection.prepareStatement(String.format(linkedString19(maskDz & maskEa, keyMaskEb), Settings.ID_TABLE.format(new Object[indexEk]), Settings.NAME_COLUMN.format(new Object[indexEr]), Settings.ID_COLUMN.format(new Object[offsetEv])))) {
                                    insertStmt.setString(chunkOffsetEx, name);
                                    insertStmt.setBytes(maskEy, pid);
                                    insertStmt.execute();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Unlike the account loop, a failure here aborts the whole pass with the
                        // row's name in the message. finish is then skipped, but the outer finally
                        // still closes database.
                        throw new RuntimeException(linkedString20(offsetFc, keyMaskFd ^ keyMaskFf) + name + linkedString21(offsetFh, keyMaskFj ^ keyMaskFk), e);
                    }
                }
            }
        } finally {
            // Runs both on normal completion and on any exception from either phase.
            database.close();
        }
        // Reached only when both phases finished without throwing.
        finish(sender);
    }

    /**
     * databaseType becomes the store read from, and fallbackDatabaseType the type the configured
     * store must match; the plugin and name go to the superclass.
     */
    public SqlPremiumAccountSync(LoginPlugin plugin, DataSourceName name, DatabaseType databaseType, DatabaseType fallbackDatabaseType) {
        super(plugin, name);
        this.sourceStore = databaseType;
        this.fallbackStore = fallbackDatabaseType;
    }

    /**
     * The cast to T is erased at run time, so thrown leaves as it is, checked or not. Declaring a
     * RuntimeException return lets callers write throw rethrow(x), so the compiler sees the catch
     * block end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The static block sets these fields; they are passed as index and key arguments to the
     * linkedString methods, as format or bind arguments, or as flags. Each linkedStringN call
     * receives index N, for example indexAk = reverse(0xC0000000) = 3 for linkedString3.
     */
    private static long keyMaskL;
    private static long keyMaskM;
    /**
     * reverse(0) is 0, the index linkedString0 receives; the static block does not assign it
     * again.
     */
    private static int zeroMask = Integer.reverse(0);
    /**
     * Stays 0, so flagQ != 0 passes false when the source database is opened.
     */
    private static int flagQ;
    private static int indexR;
    private static int maskU;
    private static int indexT;
    private static long keyMaskV;
    private static int indexX;
    private static int maskAa;
    private static long keyMaskAb;
    private static long keyMaskAd;
    private static int indexAi;
    private static int indexAk;
    private static long keyMaskAm;
    private static long keyMaskAn;
    private static int indexAo;
    private static long keyMaskAq;
    private static int flagAr;
    private static int maskAu;
    private static long keyMaskAv;
    private static int indexAw;
    private static long keyMaskAx;
    private static int indexAy;
    private static long keyMaskAz;
    private static long keyMaskBc;
    private static int indexBe;
    private static int maskBh;
    private static long keyMaskBi;
    private static int indexBk;
    private static long keyMaskBl;
    private static int indexBm;
    private static long keyMaskBn;
    private static int shiftBo;
    private static int flagBq;
    private static long keyMaskBs;
    private static int maskBt;
    private static long keyMaskBu;
    private static long keyMaskBx;
    private static int maskBy;
    private static long keyMaskCa;
    private static long keyMaskCb;
    private static int indexCc;
    private static long keyMaskCe;
    private static long keyMaskCg;
    private static int maskCh;
    private static long keyMaskCi;
    private static int flagCj;
    private static int indexCl;
    private static long keyMaskCn;
    private static int indexCp;
    private static int indexCs;
    private static long keyMaskCt;
    private static int indexCu;
    private static int indexCw;
    private static int cursorOffsetCx;
    private static long keyMaskCy;
    private static long keyMaskCz;
    private static int indexDa;
    private static int indexDd;
    private static int indexDf;
    private static int columnIndexDi;
    private static int sizeDp;
    private static int rowBatchDq;
    private static int indexDs;
    private static int indexDt;
    private static int indexDx;
    private static int maskDz;
    private static int maskEa;
    private static long keyMaskEb;
    private static int indexEe;
    private static int indexEh;
    private static int indexEk;
    private static int indexEn;
    private static int indexEr;
    private static int offsetEs;
    private static int offsetEv;
    private static int chunkOffsetEx;
    private static int maskEy;
    private static int offsetFc;
    private static long keyMaskFd;
    private static long keyMaskFf;
    private static int offsetFh;
    private static long keyMaskFj;
    private static long keyMaskFk;
    private static int maskFl;
    private static int indexFm;
    private static int offsetFo;
    private static int flagFr;
    /**
     * Length of decryptedCache; it works out to 22 in the static block.
     */
    private static int encodedTableLengthFu;
    /**
     * Length of encryptedStrings, also 22, so both arrays cover the same indexes.
     */
    private static int encodedTableSizeFv;
    private static long keyMaskF;

    // Fills the encrypted string table; only the first branch is reached
    private static void loadEncryptedStrings() {
        try {
            keyMaskF = -5424154583772180278L;
            long keyValue = keyMaskF ^ 0x93498ce7497ad747L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);

            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (keyValue << (i * 8) >>> 56);
                i++;
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1, the post-increment hands 0 to the switch and leaves partition at 1, so
            // the while test 1 < 1 ends the loop after one pass.
            int count = 1;

            int partition = 0;
            while (partition < count) {
                switch (partition++) {
                    case 0:     {
                        // Case 0 assigns slots 0 through 21, which is every slot of the 22-entry
                        // array, so a() finds a non-null entry for any index in range.
                        encryptedStrings[0] = StringDecoder7.C("\u0412\u03fb\u0439\u040a\u0433\u042b\u042b\u040b\u0417\u03ff\u0433\u0405\u0446\u042f\u0411\u0425\u041f\u03fd\u041d\u0415\u0440\u0446\u0443\u0439\u0430\u0434\u0421\u0413\u040f\u0435\u0428\u0418\u0429\u0416\u044c\u0438\u043f\u0419\u042b\u042b\u043b\u041b\u0438\u0434\u0421\u043e\u0430\u0423\u0420\u0422\u044b\u0463\u0465\u0429\u0448\u042d\u045a\u0462\u0474\u0465\u0468\u046d\u0438\u042b\u0453\u0438\u046f\u0467\u045b\u0478\u046a\u046e\u046f\u0480\u0476\u0458\u0482\u0487\u0487\u0463\u043c\u045d\u048d\u044b\u044d\u0457\u0454\u0455", (byte) 4, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u050e\u04f1\u04f9\u051c\u0514\u04f6\u04f9\u053a\u052b\u04f4\u050b\u0530\u051f\u0518\u0500\u0534\u053e\u0527\u0524\u0518\u0535\u053c\u0513\u0514", (byte) 4, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u04f6\u0532\u052e\u0508\u053d\u053f\u0511\u0520\u0532\u050b\u0502\u0508", (byte) 4, 69);
                        encryptedStrings[3] = StringDecoder7.C("\u040c\u03f7\u0414\u03f9\u03fa\u040d\u0440\u0439\u0430\u040b\u0414\u041b\u0430\u0411\u03fe\u0438\u0403\u0427\u0417\u0438\u0407\u0430\u0423\u0403\u040f\u0432\u040e\u041e\u044a\u043f\u0433\u0442\u043b\u042c\u0457\u0417\u045a\u0427\u045a\u0436\u042a\u043e\u0434\u0429", (byte) 4, 67);
                        encryptedStrings[4] = StringDecoder7.C("\u03f3\u03f5\u040d\u0416\u043a\u03ff\u041c\u040b\u0443\u042d\u03ff\u0409", (byte) 4, 67);
                        encryptedStrings[5] = StringDecoder7.A("\u00d2\u00bd\u00da\u00bf\u00c0\u00d3\u0106\u00ff\u00f6\u00d1\u00da\u00e1\u00f6\u00d7\u00c4\u00fe\u00c9\u00ed\u00dd\u00fe\u00cd\u00ff\u00f4\u00d4\u00e1\u010f\u00d4\u00ea\u0117\u011c\u00f1\u00d7", (byte) 4, 65);
                        encryptedStrings[6] = StringDecoder7.B("\u00d3\u00fc\u00fd\u00bd\u00d4\u00f9\u00c5\u00d6\u00f7\u0107\u00f2\u00cb\u0100\u00bf\u00ec\u00e0\u00ff\u00fb\u00ec\u00e9\u0114\u0103\u00da\u00db", (byte) 4, 66);
                        encryptedStrings[7] = StringDecoder7.F("\u04f2\u04f4\u050c\u0515\u0539\u04fe\u051b\u050a\u0542\u052c\u04fe\u0508", (byte) 4, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u050b\u04f6\u0513\u04f8\u04f9\u050c\u053f\u0538\u052f\u050a\u0516\u0541\u0525\u052f\u0531\u0533\u0536\u0526\u0517\u0549\u0509\u050d\u053f\u052b\u0523\u0520\u052b\u052e\u050f\u0555\u054a\u052c", (byte) 4, 69);
                        encryptedStrings[9] = StringDecoder7.C("\u040d\u0436\u0437\u03f7\u040e\u0433\u03ff\u0410\u0431\u0441\u042c\u0405\u043a\u03f9\u0426\u041a\u0439\u0435\u0426\u0423\u044e\u043d\u0414\u0415", (byte) 4, 67);
                        encryptedStrings[10] = StringDecoder7.A("\u00b9\u00bb\u00d3\u00dc\u0100\u00c5\u00e2\u00d1\u0109\u00f3\u00c5\u00cf", (byte) 4, 65);
                        encryptedStrings[11] = StringDecoder7.B("\u00b9\u00ce\u00b9\u00f4\u00d6\u00c1\u00fb\u00c0\u00e5\u00f1\u00e2\u00cf", (byte) 4, 66);
                        encryptedStrings[12] = StringDecoder7.C("\u043a\u0409\u041c\u0435\u043e\u0438\u0415\u03f7\u03fc\u041a\u03ff\u0409", (byte) 4, 67);
                        encryptedStrings[13] = StringDecoder7.F("\u0538\u0514\u0519\u0516\u052f\u0535\u0510\u052e\u04f9\u0514\u0502\u0508", (byte) 4, 70);
                        encryptedStrings[14] = StringDecoder7.D("\u042c\u042f\u0412\u042b\u041b\u0440\u040f\u040b\u0402\u0424\u0436\u0409", (byte) 4, 68);
                        encryptedStrings[15] = StringDecoder7.A("\u00da\u0101\u00cf\u00f3\u00fd\u00e1\u0107\u00d7\u00c3\u00ff\u0103\u00fd\u0102\u00da\u0102\u0110\u00f1\u00e4\u0107\u0109\u00cb\u00ff\u010b\u0118\u00e5\u0114\u00f8\u00e8\u00f4\u00fe\u00f4\u00de\u0114\u00f0\u00d8\u0100\u00f3\u0123\u011c\u0106\u00da\u00f5\u00f6\u00ef", (byte) 4, 65);
                        encryptedStrings[16] = StringDecoder7.C("\u040f\u03f2\u03fa\u041d\u0415\u03f7\u03fa\u043b\u042c\u03f5\u040c\u0431\u0420\u0419\u0401\u0435\u043f\u0428\u0425\u0419\u0436\u043d\u0414\u0415", (byte) 4, 67);
                        encryptedStrings[17] = StringDecoder7.A("\u00bd\u00f9\u00f5\u00cf\u0104\u0106\u00d8\u00e7\u00f9\u00d2\u00c9\u00cf", (byte) 4, 65);
                        encryptedStrings[18] = StringDecoder7.E("\u04f0\u04f8\u04f6\u050f\u04f9\u0510\u0538\u04f7\u0542\u0537\u0516\u051e\u053e\u0537\u0539\u0528\u0515\u052a\u0543\u0545\u0549\u054f\u0539\u054f\u0548\u054f\u0524\u050d\u0533\u050f\u0514\u0526\u0521\u0531\u054c\u052d\u055d\u0516\u054c\u054a\u0519\u051d\u055b\u0543\u0564\u0533\u0525\u0568\u055c\u0535\u0524\u0525\u0545\u055c\u0533\u0534", (byte) 4, 69);
                        encryptedStrings[19] = StringDecoder7.E("\u050b\u0528\u0529\u0532\u050b\u0518\u04fe\u050f\u0511\u0534\u051a\u0521\u051d\u051e\u0524\u0506\u0542\u0549\u0506\u04fe\u0506\u0543\u050f\u0551\u052e\u051c\u0553\u050c\u053d\u0554\u0528\u054c\u0534\u0554\u055a\u052d\u0558\u053c\u0528\u0555\u051a\u053c\u052d\u0557\u0536\u054e\u0526\u0538\u0546\u0549\u0556\u0549\u051f\u056f\u054a\u0546\u056c\u055e\u053c\u0566\u0556\u0554\u0575\u054e", (byte) 4, 69);
                        encryptedStrings[20] = StringDecoder7.F("\u0505\u0510\u052a\u051a\u04f9\u051c\u0532\u050b\u051a\u0539\u052e\u04fe\u051b\u052e\u053c\u0519\u053e\u0514\u053c\u0508\u052a\u0504\u054e\u0509\u053b\u0531\u0546\u0532\u0527\u0516\u0553\u0530\u0519\u0531\u052f\u0531\u0513\u0539\u053e\u054c\u0542\u052b\u053c\u053a\u0538\u053c\u0556\u0522\u055e\u0535\u0560\u055d\u0549\u0562\u056c\u0565\u054c\u0541\u055e\u052c\u0565\u0536\u0531\u0538", (byte) 4, 70);
                        encryptedStrings[21] = StringDecoder7.A("\u00cf\u00d9\u00fc\u00db\u00b6\u00f2\u00c3\u00e5\u00f5\u00f5\u00c1\u00cf", (byte) 4, 65);
                        break;
                    }

                    case 1:     {
                        encryptedStrings[0] = StringDecoder7.C("\u0412\u03fb\u0439\u040a\u0433\u042b\u042b\u040b\u0417\u03ff\u0433\u0405\u0446\u042f\u0411\u0425\u041f\u03fd\u041d\u0415\u0440\u0446\u0443\u0439\u0430\u0434\u0421\u0413\u040f\u0435\u0428\u0418\u0429\u0416\u044c\u0438\u043f\u0419\u042b\u042b\u043b\u041b\u0438\u0434\u0421\u043e\u0430\u0423\u0420\u0422\u044b\u0463\u0465\u0429\u0448\u042d\u045a\u0462\u0474\u0465\u0468\u046d\u0438\u042b\u0453\u0438\u046f\u0467\u045b\u0478\u046a\u046e\u046f\u0480\u0478\u0445\u047c\u047b\u0446\u0486\u045e\u0444\u047b\u0462\u044a\u048d\u0454\u0455", (byte) 4, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u040f\u03f2\u03fa\u041d\u0415\u03f7\u03fa\u043b\u042c\u03f5\u040c\u0418\u0431\u0415\u0442\u041f\u0446\u043b\u0445\u043e\u040e\u0438\u043b\u042b\u042d\u042b\u0412\u040c\u0422\u0417\u0449\u0451", (byte) 4, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u042b\u042c\u0439\u0426\u03f6\u03fb\u0421\u0421\u0417\u03f9\u043e\u0409", (byte) 4, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u00d2\u00bd\u00da\u00bf\u00c0\u00d3\u0106\u00ff\u00f6\u00d1\u00da\u00e1\u00f6\u00d7\u00c4\u00fe\u00c9\u00ed\u00dd\u00fe\u00cd\u00f6\u00e9\u00c9\u00d5\u00f8\u00d4\u00e4\u0110\u0105\u00f9\u0108\u010c\u0116\u0120\u011a\u00f0\u0118\u0103\u00d9\u011e\u0119\u00e1\u00ef", (byte) 4, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u0515\u04ec\u052e\u04f6\u051e\u04f5\u0510\u0510\u0515\u0515\u0535\u0508", (byte) 4, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u00d2\u00bd\u00da\u00bf\u00c0\u00d3\u0106\u00ff\u00f6\u00d1\u00da\u00e1\u00f6\u00d7\u00c4\u00fe\u00c9\u00ed\u00dd\u00fe\u00cd\u00fd\u0111\u00f5\u0107\u0105\u00f8\u00d5\u00f9\u011b\u00d4\u0113", (byte) 4, 65);
                        encryptedStrings[6] = StringDecoder7.F("\u050c\u0535\u0536\u04f6\u050d\u0532\u04fe\u050f\u0530\u0540\u0523\u0536\u0500\u0539\u0524\u0544\u0509\u0545\u0523\u0518\u0515\u0516\u0513\u0514", (byte) 4, 70);
                        encryptedStrings[7] = StringDecoder7.E("\u0539\u0536\u0505\u04f5\u04fd\u0534\u04f5\u0510\u052c\u0523\u0523\u0508", (byte) 4, 69);
                        encryptedStrings[8] = StringDecoder7.F("\u050b\u04f6\u0513\u04f8\u04f9\u050c\u053f\u0538\u052f\u050a\u0516\u0541\u0525\u052f\u0531\u0533\u0536\u0526\u0517\u0549\u0509\u050b\u0525\u052f\u0531\u052c\u054a\u0520\u0520\u050d\u0530\u0524", (byte) 4, 70);
                        encryptedStrings[9] = StringDecoder7.E("\u050c\u0535\u0536\u04f6\u050d\u0532\u04fe\u050f\u0530\u0540\u0524\u0538\u051c\u051f\u0534\u0513\u0508\u050a\u051f\u0536\u0543\u054c\u0513\u0514", (byte) 4, 69);
                        encryptedStrings[10] = StringDecoder7.A("\u00cc\u00b8\u00f4\u00e1\u00fc\u00f0\u00ee\u00bf\u00e6\u0107\u00fc\u00cf", (byte) 4, 65);
                        encryptedStrings[11] = StringDecoder7.F("\u0516\u053a\u0509\u053d\u0526\u050c\u04fe\u0531\u04f3\u04ff\u0502\u0508", (byte) 4, 70);
                        encryptedStrings[12] = StringDecoder7.B("\u00ed\u00db\u00fc\u00f0\u00bd\u00c4\u00fd\u00dc\u00fe\u00c4\u00f4\u00cf", (byte) 4, 66);
                        encryptedStrings[13] = StringDecoder7.B("\u00b8\u00e1\u00cc\u00f7\u00ee\u00dd\u00e1\u00c6\u00d7\u0108\u00da\u0104\u0108\u00cb\u010b\u00f7\u00d8\u00d0\u00f1\u00fc\u00e6\u00ed\u00da\u00db", (byte) 4, 66);
                        encryptedStrings[14] = StringDecoder7.D("\u03f3\u03f3\u0437\u0431\u03f7\u0413\u0413\u040a\u0420\u041e\u041c\u0409", (byte) 4, 68);
                        encryptedStrings[15] = StringDecoder7.F("\u0513\u053a\u0508\u052c\u0536\u051a\u0540\u0510\u04fc\u0538\u053c\u0536\u053b\u0513\u053b\u0549\u052a\u051d\u0540\u0542\u0504\u0538\u0544\u0551\u051e\u054d\u0531\u0521\u052d\u0537\u052d\u0517\u054d\u0524\u0517\u055b\u0545\u0526\u055c\u0555\u0535\u054c\u055f\u053f\u055e\u0543\u055d\u0568\u0538\u0557\u0568\u0522\u056d\u0546\u0533\u0534", (byte) 4, 70);
                        encryptedStrings[16] = StringDecoder7.A("\u00d5\u00b8\u00c0\u00e3\u00db\u00bd\u00c0\u0101\u00f2\u00bb\u00d2\u00e8\u0103\u00fb\u00ec\u00ce\u00fa\u00ee\u00cc\u00d3\u00d3\u00ed\u00d0\u00f2\u0100\u0117\u00d2\u010c\u00eb\u0112\u00de\u00db", (byte) 4, 65);
                        encryptedStrings[17] = StringDecoder7.E("\u050b\u04f9\u050b\u0516\u053d\u051c\u0516\u050f\u050e\u053d\u0523\u0508", (byte) 4, 69);
                        encryptedStrings[18] = StringDecoder7.E("\u04f0\u04f8\u04f6\u050f\u04f9\u0510\u0538\u04f7\u0542\u0537\u0516\u051e\u053e\u0537\u0539\u0528\u0515\u052a\u0543\u0545\u0549\u054f\u0539\u054f\u0548\u054f\u0524\u050d\u0533\u050f\u0514\u0526\u0521\u0531\u054c\u052d\u055d\u0516\u054c\u054a\u0519\u051d\u055c\u054e\u0539\u055c\u053b\u0547\u0563\u0520\u0558\u0528\u056d\u052a\u054a\u056f\u056a\u0529\u053d\u0552\u053d\u0549\u0560\u056c", (byte) 4, 69);
                        encryptedStrings[19] = StringDecoder7.F("\u050b\u0528\u0529\u0532\u050b\u0518\u04fe\u050f\u0511\u0534\u051a\u0521\u051d\u051e\u0524\u0506\u0542\u0549\u0506\u04fe\u0506\u0543\u050f\u0551\u052e\u051c\u0553\u050c\u053d\u0554\u0528\u054c\u0534\u0554\u055a\u052d\u0558\u053c\u0528\u0555\u051a\u053c\u052d\u0557\u0536\u054e\u0526\u0538\u0546\u0549\u0556\u0549\u051f\u056e\u0528\u054f\u0549\u0572\u0525\u053e\u0546\u052e\u0547\u0573", (byte) 4, 70);
                        encryptedStrings[20] = StringDecoder7.B("\u00cc\u00d7\u00f1\u00e1\u00c0\u00e3\u00f9\u00d2\u00e1\u0100\u00f5\u00c5\u00e2\u00f5\u0103\u00e0\u0105\u00db\u0103\u00cf\u00f1\u00cb\u0115\u00d0\u0102\u00f8\u010d\u00f9\u00ee\u00dd\u011a\u00f7\u00e0\u00f8\u00f6\u00f8\u00da\u0100\u0105\u0113\u0109\u00f2\u0103\u0101\u00ff\u0103\u011d\u00e9\u0125\u00fc\u0127\u0124\u0110\u0131\u0100\u0131\u0102\u00f8\u012b\u00f5\u012c\u011b\u010a\u00f6", (byte) 4, 66);
                        encryptedStrings[21] = StringDecoder7.B("\u00c0\u00fc\u00fb\u00c0\u00d9\u00f1\u0105\u00d8\u00ba\u00ea\u00de\u00cf", (byte) 4, 66);
                        break;
                    }

                    case 2:     {
                        encryptedStrings[0] = StringDecoder7.A("\u00ba\u00f8\u00b4\u00fd\u00e2\u00bb\u00f6\u00da\u00d0\u0101\u00bc\u010c\u00be\u0108\u00f9\u00f0\u00e0\u0108\u0108\u010c\u00f3\u00dd\u00da\u00db", (byte) 4, 65);
                        break;
                    }

                    case 4:     {
                        encryptedStrings[0] = StringDecoder7.B("\u00df\u00ee\u00fc\u00cf\u00dd\u00fe\u00fe\u00c7\u00f5\u00bb\u00e5\u00cb\u00c2\u00c5\u00d9\u00ce\u0102\u00e5\u00e0\u00c9\u00cc\u0113\u00da\u00db", (byte) 4, 66);
                        break;
                    }
                }
            }

        } catch (Throwable thrown) {
            // A failure of any kind leaves unwrapped. Because this runs from the static
            // initializer, the JVM wraps a non-Error throwable in ExceptionInInitializerError and
            // the class cannot be used afterwards.
            throw rethrow(thrown);
        }

    }

    static {
        // The key fields are Long.reverse of fixed constants; linkedString0 receives keyMaskL ^
        // keyMaskM.
        keyMaskL = Long.reverse(5984103987669998893L);
        keyMaskM = Long.reverse(3746994889972252672L);
        flagQ = Integer.reverse(0);
        indexR = Integer.reverse(0);
        // (x >>> n | x << -n) rotates x right by n mod 32, and ~n + 1 equals -n. Here 170 mod 32 =
        // 10, so 1024 >>> 10 = 1 while 1024 << 22 overflows to 0, giving 1.
        indexT = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
        // Rotating -1 by any amount leaves -1, so indexT & maskU keeps indexT unchanged.
        maskU = (-1 >>> 22 | -1 << -22) & ~0;
        keyMaskV = Long.reverse(7425255868428557613L);
        indexX = Integer.reverse(0);
        maskAa = (16384 >>> 205 | 16384 << ~205 + 1) & ~0;
        keyMaskAb = Long.reverse(5984103987669998893L);
        keyMaskAd = Long.reverse(3746994889972252672L);
        indexAi = Integer.reverse(0);
        // Integer.reverse mirrors the bits: 0xC0000000 (bits 31 and 30) becomes bits 0 and 1,
        // which is 3.
        indexAk = Integer.reverse(-1073741824);
        keyMaskAm = Long.reverse(5984103987669998893L);
        keyMaskAn = Long.reverse(3746994889972252672L);
        indexAo = Integer.reverse(536870912);
        keyMaskAq = Long.reverse(7425255868428557613L);
        flagAr = Integer.reverse(0);
        maskAu = Integer.reverse(-1610612736);
        keyMaskAv = Long.reverse(7425255868428557613L);
        indexAw = Integer.reverse(1610612736);
        keyMaskAx = Long.reverse(7425255868428557613L);
        // 192 mod 32 is 0, so both shifts are zero and the result is 7 | 7 = 7.
        indexAy = 7 >>> 192 | 7 << ~192 + 1;
        keyMaskAz = Long.reverse(5984103987669998893L);
        keyMaskBc = Long.reverse(3746994889972252672L);
        indexBe = Integer.reverse(0);
        maskBh = 134217728 >>> 120 | 134217728 << -120;
        keyMaskBi = Long.reverse(7425255868428557613L);
        indexBk = 36 >>> 34 | 36 << ~34 + 1;
        keyMaskBl = Long.reverse(7425255868428557613L);
        indexBm = Integer.reverse(1342177280);
        keyMaskBn = Long.reverse(7425255868428557613L);
        // 0x58000000 rotated right by 27 is 11; flagBq below is reverse(-1) = -1, so shiftBo &
        // flagBq stays 11.
        shiftBo = 1476395008 >>> 123 | 1476395008 << -123;
        flagBq = Integer.reverse(-1);
        keyMaskBs = Long.reverse(7425255868428557613L);
        // 0x80000001 rotated right by 29 gives 4 from the top bit and 8 from the low bit, so the
        // result is 12.
        maskBt = (-2147483647 >>> 61 | -2147483647 << ~61 + 1) & ~0;
        keyMaskBu = Long.reverse(5984103987669998893L);
        keyMaskBx = Long.reverse(3746994889972252672L);
        maskBy = Integer.reverse(-1342177280);
        keyMaskCa = Long.reverse(5984103987669998893L);
        keyMaskCb = Long.reverse(3746994889972252672L);
        indexCc = 3584 >>> 104 | 3584 << -104;
        keyMaskCe = Long.reverse(5984103987669998893L);
        keyMaskCg = Long.reverse(3746994889972252672L);
        maskCh = Integer.reverse(-268435456);
        keyMaskCi = Long.reverse(7425255868428557613L);
        flagCj = Integer.reverse(0);
        indexCl = 8192 >>> 233 | 8192 << -233;
        keyMaskCn = Long.reverse(7425255868428557613L);
        indexCp = 0 >>> 9 | 0 << -9;
        indexCs = 1073741828 >>> 158 | 1073741828 << ~158 + 1;
        keyMaskCt = Long.reverse(7425255868428557613L);
        indexCu = (0 >>> 238 | 0 << ~238 + 1) & ~0;
        indexCw = Integer.reverse(0);
        cursorOffsetCx = Integer.reverse(1207959552);
        keyMaskCy = Long.reverse(5984103987669998893L);
        keyMaskCz = Long.reverse(3746994889972252672L);
        indexDa = Integer.reverse(-1073741824);
        indexDd = 0 >>> 20 | 0 << -20;
        indexDf = Integer.reverse(0);
        columnIndexDi = (16384 >>> 174 | 16384 << ~174 + 1) & ~0;
        sizeDp = 0 >>> 118 | 0 << -118;
        rowBatchDq = 2097152 >>> 84 | 2097152 << -84;
        indexDs = (0 >>> 105 | 0 << ~105 + 1) & ~0;
        // reverse(MIN_VALUE) moves bit 31 to bit 0, giving 1, the first JDBC parameter position.
        indexDt = Integer.reverse(Integer.MIN_VALUE);
        indexDx = (8192 >>> 44 | 8192 << -44) & ~0;
        // 0x80000009 rotated right by 31 gives 1 | 18 = 19, and maskEa is -1, so their AND passed
        // to linkedString19 is 19.
        maskDz = -2147483639 >>> 127 | -2147483639 << -127;
        maskEa = -1 >>> 193 | -1 << ~193 + 1;
        keyMaskEb = Long.reverse(7425255868428557613L);
        indexEe = 25165824 >>> 151 | 25165824 << ~151 + 1;
        indexEh = Integer.reverse(0);
        indexEk = Integer.reverse(0);
        indexEn = Integer.reverse(Integer.MIN_VALUE);
        indexEr = 0 >>> 30 | 0 << ~30 + 1;
        offsetEs = 1048576 >>> 83 | 1048576 << ~83 + 1;
        offsetEv = 0 >>> 253 | 0 << -253;
        chunkOffsetEx = 131072 >>> 209 | 131072 << -209;
        maskEy = (2 >>> 160 | 2 << ~160 + 1) & ~0;
        offsetFc = 80 >>> 66 | 80 << ~66 + 1;
        keyMaskFd = Long.reverse(5984103987669998893L);
        keyMaskFf = Long.reverse(3746994889972252672L);
        offsetFh = 704643072 >>> 153 | 704643072 << -153;
        keyMaskFj = Long.reverse(5984103987669998893L);
        keyMaskFk = Long.reverse(3746994889972252672L);
        maskFl = 0 >>> 241 | 0 << -241;
        indexFm = Integer.reverse(0);
        // 4 rotated right by 130 mod 32 = 2 is 1, which makes isNonStandardType take its first
        // branch's value as true.
        offsetFo = 4 >>> 130 | 4 << ~130 + 1;
        flagFr = (0 >>> 201 | 0 << ~201 + 1) & ~0;
        // 0x0B000000 rotated right by 23 is 22; the next line rotates 0x16000000 right by 24, also
        // giving 22.
        encodedTableLengthFu = (184549376 >>> 215 | 184549376 << -215) & ~0;
        encodedTableSizeFv = 369098752 >>> 216 | 369098752 << ~216 + 1;
        // Both arrays must be created after their sizes are computed and before
        // loadEncryptedStrings writes into encryptedStrings; calling it first would throw
        // NullPointerException.
        decryptedCache = new String[encodedTableLengthFu];
        encryptedStrings = new String[encodedTableSizeFv];
        loadEncryptedStrings();
    }

    // Bootstrap for the string call sites below; found through findStatic by its name
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The bootstrap finds a static method of this class by a name built from bytes, with a
            // type parsed from a descriptor string through this class's loader. It adapts that
            // method with asType to the requested type and wraps it in a MutableCallSite. If
            // asType cannot convert the type, it throws an exception that the catch below handles.
            return new MutableCallSite(caller.findStatic(SqlPremiumAccountSync.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd", (byte) 72, 67), SqlPremiumAccountSync.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only in this message. The RuntimeException thrown here is
            // later wrapped by LinkageCells.site in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08b5\u08d2\u08dc\u08b3\u08d4\u08ce\u08db\u08d5\u0557", (byte) 72, 69) + name + StringDecoder7.F("\u053e", (byte) 72, 70) + type.toString(), e);
        }
    }

    /**
     * Slot 0 caches this site's CallSite or its linkage error. The first call links it through
     * bootstrapHandle and later calls reuse the stored cell, so linking happens at most once per
     * slot.
     */
    private static String linkedString0(int index, long key) {
        // Slot 0 is null until the first call stores either a call site or a failure.
        LinkageCells cell = LinkageCells.cells.get(0);
        if (cell == null) {
            try {
                // stringType() is both the type requested from the bootstrap and the type site()
                // checks the returned target against.
                cell = LinkageCells.keep(0, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError failure) {
                // A linkage failure is stored, so every later call rethrows the same error instead
                // of linking again.
                cell = LinkageCells.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, including the String cast.
            // site() has already checked the target's type, and cell.get() throws any cached error
            // first.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            // Anything the target throws, checked exceptions included, is passed on unwrapped.
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all 22 string sites, so it is looked up once. A
     * failure stored here is rethrown by get() and then cached again in the calling string site's
     * own slot.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCells cell = LinkageCells.cells.get(1);
        if (cell == null) {
            try {
                // The lookup must match c's declared type exactly, or findStatic throws
                // NoSuchMethodException.
                cell = LinkageCells.keep(1, MethodHandles.lookup().findStatic(SqlPremiumAccountSync.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective exceptions become LinkageErrors so that slot 1 can store them like
                // any other linking failure.
                cell = LinkageCells.keep(1, null, LinkageCells.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the same as c's declaration; site() passes its three
     * arguments in this order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] slots = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, slots);
    }

    /**
     * The shape every string site is linked to, the same as a(int, long) returning String.
     */
    private static MethodType stringType() {
        Class<?>[] slots = {int.class, long.class};
        return MethodType.methodType(String.class, slots);
    }

    /**
     * Uses slot 2 and builds the account query text placed before the table name. Slot numbers run
     * one above the method number from here on, because slot 1 holds the bootstrap handle.
     */
    private static String linkedString1(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(2, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 3 and builds the account query text placed after the table name.
     */
    private static String linkedString2(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(3, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 4 and builds the start of the message thrown when a row maps to no account.
     */
    private static String linkedString3(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(4, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 5 and builds the text placed after the source store in that same message.
     */
    private static String linkedString4(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(5, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 6 and builds the start of the message for a null lookup in the target store.
     */
    private static String linkedString5(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(6, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 7 and builds the text placed between the player name and the target store type.
     */
    private static String linkedString6(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(7, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 8 and builds the end of the message for a null lookup.
     */
    private static String linkedString7(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(8, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 9 and builds the start of the message for a save that returns false.
     */
    private static String linkedString8(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(9, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 10 and builds the text placed between the player name and the target type in the
     * save message.
     */
    private static String linkedString9(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(10, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 11 and builds the end of the save failure message.
     */
    private static String linkedString10(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(11, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 12 and builds the first part of the per-row error log line, called with index 11.
     */
    private static String linkedString11(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(12, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 13 and builds the log text placed after the source name.
     */
    private static String linkedString12(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(13, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 14 and builds the placeholder text logged when the row has no player name yet.
     */
    private static String linkedString13(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(14, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 15 and builds the text appended after a known player name in the log line.
     */
    private static String linkedString14(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(15, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 16 and builds the final part of the per-row log line.
     */
    private static String linkedString15(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(16, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 17 and builds the id select text placed before the id table name.
     */
    private static String linkedString16(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(17, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 18 and builds the id select text placed after the id table name.
     */
    private static String linkedString17(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(18, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 19 and builds the String.format pattern for the per-row update, which takes three
     * arguments.
     */
    private static String linkedString18(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(19, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 20 and builds the String.format pattern for the insert run when the update touched
     * no row.
     */
    private static String linkedString19(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(20, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 21 and builds the start of the message thrown when copying an id row fails.
     */
    private static String linkedString20(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(21, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Uses slot 22, the last of the 23 slots, and builds the text placed after the name in that
     * message.
     */
    private static String linkedString21(int index, long key) {
        LinkageCells cell = LinkageCells.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCells.keep(22, LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCells.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCells.pass(failure);
        }
    }

    /**
     * Holds one linked value or one LinkageError. The shared static array keeps one holder per
     * slot for the life of the class.
     */
    private static final class LinkageCells {
        /**
         * There are 23 slots: 22 string sites plus the bootstrap handle in slot 1.
         */
        static final AtomicReferenceArray<LinkageCells> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        LinkageCells(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCells keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a cell. A thread that loses the race
            // gets the winner's cell, so all callers use one CallSite per slot, and a stored
            // failure is never replaced.
            cells.compareAndSet(index, null, new LinkageCells(value, error));
            return cells.get(index);
        }

        Object get() {
            // The cached error is rethrown as the same object on every get.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the lookup, name and type into the bootstrap's three
                // parameters.
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A target of any other type is refused,
                // which keeps the caller's invokeExact from failing later.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                // Errors pass through as they are. Other throwables are wrapped in
                // BootstrapMethodError, a LinkageError, so the callers' catch of LinkageError
                // covers both.
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError that can be cached. A LinkageError cause
         * is returned as is; otherwise the exception type picks the error, for example
         * NoSuchMethodException becomes NoSuchMethodError and any unlisted type becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError translation = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                translation = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                translation = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                translation = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when there is one, or else the
            // exception itself.
            translation.initCause(exception.getCause() == null ? exception : exception.getCause());
            return translation;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, kept in this class for the linking
         * code.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
