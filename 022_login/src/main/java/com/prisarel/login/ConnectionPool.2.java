package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConnectionPool {

    /**
     * Call sites pass these fields as pairs. Either the index is ANDed with its mask, or the key
     * is XORed with its mask, before the lookup. Changing one field of a pair changes the string
     * returned.
     */
    private static long altFirstIndexSql3Key;
    private static int altPrimaryTableSql6Index;
    private static int primaryTableSql1IndexMask;
    private static long altPrimaryTableSql5KeyMask;
    private static long altSecondaryTableSql5Key;
    private static int secondIndexSql1Index;
    private static long altPrimaryTableSql10Key;
    private static long schemaErrorSuffixKey;
    private static long schemaErrorSuffixKeyMask;
    private static int primaryTableSql7Index;
    private static int altSecondIndexSql1Index;
    private static long dirtyFlagNameKey;
    private static long secondOptionValueKey;
    private static int savedFlagNameIndex;
    private static int altFirstIndexSql1Index;
    private static long secondCheckedColumnKey;
    private static int firstOptionValueIndex;
    private static int altPrimaryTableSql9Index;
    private static int primaryTableSql1Args;
    private static long primaryTableSql8KeyMask;
    private static int secondaryTableSql3IndexMask;
    private static long altFirstIndexSql2Key;
    private static int secondaryTableSql1Index;
    private static int altPrimaryTableSql13IndexMask;
    private final SqlDatabase dataSource;
    private static int altFirstIndexSql1IndexMask;
    private static int altFirstIndexSql3Index;
    private static long altSecondIndexSql1Key;
    private static int primaryTableCheckArgs;
    private static int altFirstIndexSql2Index;
    private static int altSecondIndexSql3Index;
    private static int altSecondaryTableSql4Args;
    private static int dirtyFlagNameIndex;
    private static long altPrimaryTableSql8Key;
    private static long primaryTableSql12KeyMask;
    private static long flushErrorMessageKeyMask;
    private static int updateFlagDefault;
    private static long altPrimaryTableSql4Key;
    private static long unsupportedTypeMessageKeyMask;
    private static long secondIndexSql1Key;
    private static long primaryTableSql6Key;
    private static long altPrimaryTableSql9KeyMask;
    private static long secondOptionValueKeyMask;
    private static int altPrimaryTableSql3Index;
    private static long secondaryTableSql1Key;
    private static long altPrimaryTableSql11Key;
    private static int secondaryTableCheckArgs;
    private static int firstIndexSql1IndexMask;
    private static long altPrimaryTableSql12Key;
    private static int primaryTableSql10Index;
    private static int altFirstIndexSql2Args;
    private static int secondaryTableSql4Args;
    private static long altPrimaryTableSql2Key;
    private static int secondIndexSql3Index;
    private static int firstIndexSql4Index;
    private static int primaryTableSql8Index;
    private static long firstIndexSql3Key;
    private static int altPrimaryTableSql10Index;
    private static long altPrimaryTableSql8KeyMask;
    private static int flushErrorMessageIndex;
    private static int altPrimaryTableSql4Index;
    private static long altFirstIndexSql4Key;
    private static int firstIndexSql3Index;
    private static long altPrimaryTableSql1KeyMask;
    private static long firstIndexSql2Key;
    private static long altSecondIndexSql2KeyMask;
    private static int secondaryTableSql4Index;
    private static long primaryTableSql4Key;
    private static long altPrimaryTableSql1Key;
    private static long primaryTableSql10Key;
    private static long primaryTableSql15Key;
    private static long keyPairLoadErrorKey;
    private static long altPrimaryTableSql11KeyMask;
    private static int primaryTableSql1Index;
    private static int firstIndexSql2Index;
    private static long primaryTableSql7KeyMask;
    private static int primaryTableSql14Index;
    private static int primaryTableSql4IndexMask;
    private static int primaryTableSql2Index;
    private final CacheManager cache;
    private static int secondIndexSql3IndexMask;
    private static long primaryTableSql3KeyMask;
    private static int firstColumnCheckArgs;
    private static long primaryTableSql6KeyMask;
    private static int secondIndexSql2Args;
    private static int altFirstIndexSql4Index;
    private static int secondaryTableSql2Args;
    private static long altPrimaryTableSql2KeyMask;
    private static int secondaryTableSql3Index;
    private static int secondaryTableSql5Index;
    private static int schemaErrorPrefixIndex;
    private static long flushErrorMessageKey;
    private static long altPrimaryTableSql6Key;
    private static int secondaryTableSql2Index;
    private static long secondaryTableSql3Key;
    private static long updateFlagNameKey;
    private static int primaryTableSql6Index;
    private static int primaryTableSql5IndexMask;
    private static long secondIndexSql3Key;
    private static int primaryTableSql3Index;
    private static int primaryTableSql5Index;
    private static int altSecondaryTableSql3Index;
    private static int secondaryTableSql1Args;
    private static long altFirstIndexSql1Key;
    private static int secondColumnCheckArgs;
    private static long primaryTableSql14Key;
    private static long altSecondaryTableSql4Key;
    private static int firstIndexSql2Args;
    private static long firstIndexSql1Key;
    private static long altSecondaryTableSql2Key;
    private static long primaryTableSql11Key;
    private static int updateFlagNameIndex;
    private static int firstCheckedColumnIndex;
    private static int altSecondaryTableSql5Index;
    private static long altPrimaryTableSql7Key;
    private static int altSecondaryTableSql1Args;
    private static long altSecondIndexSql1KeyMask;
    private static int altPrimaryTableSql1Args;
    private static long secondaryTableSql5KeyMask;
    private static long altSecondaryTableSql2KeyMask;
    private static long extraKey;
    private static long altPrimaryTableSql5Key;
    private static long altSecondIndexSql3Key;
    private static long altSecondaryTableSql3Key;
    private static long firstIndexSql4KeyMask;
    private static int primaryTableSql15Index;
    private static long altPrimaryTableSql14Key;
    private static long firstIndexSql2KeyMask;
    private static int altSecondIndexSql2Args;
    private static long secondaryTableSql6Key;
    private static int altPrimaryTableSql14IndexMask;
    private static int extraIndex;
    private static long schemaErrorPrefixKey;
    private static int primaryTableSql9Index;
    private static int secondOptionValueIndex;
    private static int schemaErrorSuffixIndex;
    private static long primaryTableSql2Key;
    private static long altSecondIndexSql2Key;
    private static long primaryTableSql10KeyMask;
    private static int altSecondaryTableSql4Index;
    private static int firstOptionValueIndexMask;
    private static int altPrimaryTableSql11Index;
    /**
     * This array runs parallel to decryptedStrings, and the same index names the same string in
     * both.
     */
    private static String[] encryptedStrings;
    private static long savedFlagNameKey;
    private static long secondCheckedColumnKeyMask;
    private static long keyPairLoadErrorKeyMask;
    private static long primaryTableSql9KeyMask;
    private static long firstCheckedColumnKey;
    private static int firstIndexSql1Index;
    private static int primaryTableSql11Index;
    private static int secondaryTableSql6Index;
    private static long altSecondIndexSql4Key;
    private static long firstOptionValueKey;
    private static long primaryTableSql7Key;
    private static long primaryTableSql2KeyMask;
    private static int secondIndexSql4Index;
    private static int secondaryTableSql5Args;
    private static long unsupportedTypeMessageKey;
    private static int altPrimaryTableSql2Index;
    private static long altPrimaryTableSql9Key;
    private static long primaryTableSql8Key;
    private static long secondaryTableSql5Key;
    private static int altPrimaryTableSql7IndexMask;
    private static int altPrimaryTableSql13Index;
    private static long altFirstIndexSql3KeyMask;
    private static long secondIndexSql4Key;
    /**
     * An entry here is null until the matching encryptedStrings entry has been decrypted.
     */
    private static String[] decryptedStrings;
    private static int savedFlagValue;
    private static long altPrimaryTableSql3Key;
    private static long secondIndexSql1KeyMask;
    private static long secondIndexSql2Key;
    private static long altSecondaryTableSql1Key;
    private static long primaryTableSql15KeyMask;
    private static int altPrimaryTableSql14Index;
    private static int altPrimaryTableSql5Index;
    private static int altSecondaryTableSql1Index;
    private static int secondaryTableSql3Args;
    private static long secondaryTableSql4Key;
    private static int primaryTableSql13Index;
    private static long primaryTableSql5Key;
    private static long altSecondaryTableSql4KeyMask;
    private static long savedFlagNameKeyMask;
    private static long secondaryTableSql2Key;
    private static int altPrimaryTableSql7Index;
    private static int dirtyFlagDefault;
    private static int altPrimaryTableSql12Index;
    private static int altSecondIndexSql2Index;
    private static int secondIndexSql2IndexMask;
    private static int altSecondaryTableSql3IndexMask;
    private static int primaryTableSql11IndexMask;
    private static int keyPairLoadErrorIndex;
    private static int primaryTableSql4Index;
    private static long primaryTableSql13Key;
    private static long altPrimaryTableSql13Key;
    private static int unsupportedTypeMessageIndex;
    private static long altSecondIndexSql3KeyMask;
    private static long primaryTableSql3Key;
    private static int primaryTableSql12Index;
    private static int altSecondaryTableSql2Index;
    private static int secondIndexSql2Index;
    private static long secondIndexSql4KeyMask;
    private static int altPrimaryTableSql8Index;
    private static long firstIndexSql4Key;
    private static long primaryTableSql12Key;
    private static int altSecondIndexSql4Index;
    private static long primaryTableSql9Key;
    private static int altSecondaryTableSql3Args;
    private static int altPrimaryTableSql1Index;
    private static long primaryTableSql1Key;
    private static int secondCheckedColumnIndex;

    // Decrypts the obfuscated string at the given index once and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, because the other two operands are fixed. So one seed
        // always gives the same key. The seed is ignored once the entry at this index has been
        // cached.
        long decryptKey = seed ^ 0x46L ^ 0x1017a68667410b62L;
        // Entries start null and are decrypted once per index. A later call returns the cached
        // string even if it passes a different seed.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher transformation and key factory names are built from byte arrays at
                // run time. If either lookup fails, the failure is rethrown unchecked, so callers
                // never see that checked exception.
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (48 + 20), (byte) (17 + 52),
                        (byte) (49 + 34), (byte) (2 + 45), (byte) (60 + 7), (byte) (46 + 20), (byte) (15 + 52), 47,
                        (byte) (40 + 40), 75, (byte) (35 + 32), (byte) (20 + 63), (byte) (29 + 24), (byte) (72 + 8),
                        (byte) (78 + 19), (byte) (51 + 49), (byte) (48 + 52), (byte) (102 + 3), (byte) (29 + 81),
                        (byte) (60 + 43) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (42 + 27), 83 },
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07cf\u07e8\u07eb\u07f1\u07f0\u07ec\u07d0\u07f1\u07e8\u07ff\u07fb\u07ce",
                        (byte) 35, 68));
            }

            // DESKeySpec reads the first eight bytes, so the long is split big-endian into exactly
            // eight bytes. For example, 0x0102030405060708 becomes {0x01, 0x02, 0x03, 0x04, 0x05,
            // 0x06, 0x07, 0x08}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);

            // Byte i is taken by shifting left i*8 bits to drop the higher bytes, then shifting
            // right 56 bits unsigned. For i = 1 and 0x0102030405060708, the left shift gives
            // 0x0203040506070800 and the right shift leaves 0x02.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fixed eight-byte array, so the output
            // depends only on the key and the stored text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decrypted, then read as UTF-8. If the key is wrong,
            // doFinal usually throws before the cache is written, so the entry stays null and the
            // next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * If the store returns null, the current key pair is left as it is. Any exception, including
     * runtime ones, is logged and not thrown.
     */
    public void loadKeyPair() {
        try {
            KeyPairHolder holder = KeyPairStore.loadKeyPair(dataSource);
            if (holder != null) {
                AuthManager.setKeyPair(holder.getKeyPair());
            }
        } catch (Exception e) {
            ErrorLogger.error(keyPairLoadError(keyPairLoadErrorIndex, keyPairLoadErrorKey ^ keyPairLoadErrorKeyMask), e);
        }
    }

    /**
     * If the cache has no entry, the result is the default, which is true only when
     * updateFlagDefault is non-zero.
     */
    public boolean needsUpdate() {
        return cache.getBoolean(updateFlagName(updateFlagNameIndex, updateFlagNameKey), updateFlagDefault != 0);
    }

    // Creates the tables and indexes that are missing for the configured database type.
    public void applySchema() {
        // The type is read before the try so the SQLException handler can name it in the log.
        AuthMode3 type = this.dataSource.getConfig();

        try {
            Connection connection = this.dataSource.getConnection();
            // This and the nested statement block expand try-with-resources. The first error is
            // kept so that a failure while closing is added as suppressed and does not replace it.
            Throwable connectionError = null;

            try {
                Statement statement = connection.createStatement();
                Throwable statementError = null;

                try {
                    // Both existence checks run before any statement, so creating one table in
                    // this call does not affect the check for the other.
                    boolean primaryExists = ConnectionFactory.tableExists(this.dataSource, BuildFlags.primaryTable.decode(new Object[primaryTableCheckArgs]));
                    boolean secondaryExists = ConnectionFactory.tableExists(this.dataSource, BuildFlags.secondaryTable.decode(new Object[secondaryTableCheckArgs]));
                    // Cases 1 and 2 share one schema and case 3 uses another. Any other type
                    // throws IllegalArgumentException. That is not an SQLException, so it escapes
                    // the handler below unlogged and reaches the caller, with the statement and
                    // connection still closed by the finally blocks.
                    switch (SwitchMapHolder.$SwitchMap$com$prisarel$login$AuthMode3[type.ordinal()]) {
                    case 1:
                    case 2:
                        // Tables are only ever created, never altered. A table that already exists
                        // keeps its columns, even if the schema here differs.
                        if (!primaryExists) {
                            // The table must be created before its indexes. The column order
                            // follows the AuthStep names, and FIRST appears again after TWELFTH.
                            statement.execute(primaryTableSql1(primaryTableSql1Index & primaryTableSql1IndexMask, primaryTableSql1Key) + BuildFlags.primaryTable.decode(new Object[primaryTableSql1Args]) + primaryTableSql2(primaryTableSql2Index, primaryTableSql2Key ^ primaryTableSql2KeyMask) + AuthStep.FIRST.getName() + primaryTableSql3(primaryTableSql3Index, primaryTableSql3Key ^ primaryTableSql3KeyMask) + AuthStep.SECOND.getName() + primaryTableSql4(primaryTableSql4Index & primaryTableSql4IndexMask, primaryTableSql4Key) + AuthStep.THIRD.getName() + primaryTableSql5(primaryTableSql5Index & primaryTableSql5IndexMask, primaryTableSql5Key) + AuthStep.FOURTH.getName() + primaryTableSql6(primaryTableSql6Index, primaryTableSql6Key ^ primaryTableSql6KeyMask) + AuthStep.FIFTH.getName() + primaryTableSql7(primaryTableSql7Index, primaryTableSql7Key ^ primaryTableSql7KeyMask) + AuthStep.SIXTH.getName() + primaryTableSql8(primaryTableSql8Index, primaryTableSql8Key ^ primaryTableSql8KeyMask) + AuthStep.SEVENTH.getName() + primaryTableSql9(primaryTableSql9Index, primaryTableSql9Key ^ primaryTableSql9KeyMask) + AuthStep.EIGHTH.getName() + primaryTableSql10(primaryTableSql10Index, primaryTableSql10Key ^ primaryTableSql10KeyMask) + AuthStep.NINTH.getName() + primaryTableSql11(primaryTableSql11Index & primaryTableSql11IndexMask, primaryTableSql11Key) + AuthStep.TENTH.getName() + primaryTableSql12(primaryTableSql12Index, primaryTableSql12Key ^ primaryTableSql12KeyMask) + AuthStep.ELEVENTH.getName() + primaryTableSql13(primaryTableSql13Index, primaryTableSql13Key) + AuthStep.TWELFTH.getName() + primaryTableSql14(primaryTableSql14Index, primaryTableSql14Key) + AuthStep.FIRST.getName() + primaryTableSql15(primaryTableSql15Index, primaryTableSql15Key ^ primaryTableSql15KeyMask));
                            // The indexes are created only together with a new table. If this
                            // statement or the next one fails after the table exists, later runs
                            // see the table and never add the missing index.
                            statement.execute(firstIndexSql1(firstIndexSql1Index & firstIndexSql1IndexMask, firstIndexSql1Key) + AuthStep.SECOND.getName() + firstIndexSql2(firstIndexSql2Index, firstIndexSql2Key ^ firstIndexSql2KeyMask) + BuildFlags.primaryTable.decode(new Object[firstIndexSql2Args]) + firstIndexSql3(firstIndexSql3Index, firstIndexSql3Key) + AuthStep.SECOND.getName() + firstIndexSql4(firstIndexSql4Index, firstIndexSql4Key ^ firstIndexSql4KeyMask));
                            // This indexes the column named by AuthStep.SEVENTH, just as the
                            // statement above indexes the column named by SECOND.
                            statement.execute(secondIndexSql1(secondIndexSql1Index, secondIndexSql1Key ^ secondIndexSql1KeyMask) + AuthStep.SEVENTH.getName() + secondIndexSql2(secondIndexSql2Index & secondIndexSql2IndexMask, secondIndexSql2Key) + BuildFlags.primaryTable.decode(new Object[secondIndexSql2Args]) + secondIndexSql3(secondIndexSql3Index & secondIndexSql3IndexMask, secondIndexSql3Key) + AuthStep.SEVENTH.getName() + secondIndexSql4(secondIndexSql4Index, secondIndexSql4Key ^ secondIndexSql4KeyMask));
                        }

                        if (!secondaryExists) {
                            // keyColumn appears twice in this statement, once among the columns
                            // and once after the fifth fragment.
                            statement.execute(secondaryTableSql1(secondaryTableSql1Index, secondaryTableSql1Key) + BuildFlags.secondaryTable.decode(new Object[secondaryTableSql1Args]) + secondaryTableSql2(secondaryTableSql2Index, secondaryTableSql2Key) + BuildFlags.keyColumn.decode(new Object[secondaryTableSql2Args]) + secondaryTableSql3(secondaryTableSql3Index & secondaryTableSql3IndexMask, secondaryTableSql3Key) + BuildFlags.dataColumn.decode(new Object[secondaryTableSql3Args]) + secondaryTableSql4(secondaryTableSql4Index, secondaryTableSql4Key) + BuildFlags.extraColumn.decode(new Object[secondaryTableSql4Args]) + secondaryTableSql5(secondaryTableSql5Index, secondaryTableSql5Key ^ secondaryTableSql5KeyMask) + BuildFlags.keyColumn.decode(new Object[secondaryTableSql5Args]) + secondaryTableSql6(secondaryTableSql6Index, secondaryTableSql6Key));
                        }
                        break;
                    case 3:
                        // Unlike cases 1 and 2, this schema ends with the TWELFTH column and does
                        // not repeat FIRST.
                        if (!primaryExists) {
                            statement.execute(altPrimaryTableSql1(altPrimaryTableSql1Index, altPrimaryTableSql1Key ^ altPrimaryTableSql1KeyMask) + BuildFlags.primaryTable.decode(new Object[altPrimaryTableSql1Args]) + altPrimaryTableSql2(altPrimaryTableSql2Index, altPrimaryTableSql2Key ^ altPrimaryTableSql2KeyMask) + AuthStep.FIRST.getName() + altPrimaryTableSql3(altPrimaryTableSql3Index, altPrimaryTableSql3Key) + AuthStep.SECOND.getName() + altPrimaryTableSql4(altPrimaryTableSql4Index, altPrimaryTableSql4Key) + AuthStep.THIRD.getName() + altPrimaryTableSql5(altPrimaryTableSql5Index, altPrimaryTableSql5Key ^ altPrimaryTableSql5KeyMask) + AuthStep.FOURTH.getName() + altPrimaryTableSql6(altPrimaryTableSql6Index, altPrimaryTableSql6Key) + AuthStep.FIFTH.getName() + altPrimaryTableSql7(altPrimaryTableSql7Index & altPrimaryTableSql7IndexMask, altPrimaryTableSql7Key) + AuthStep.SIXTH.getName() + altPrimaryTableSql8(altPrimaryTableSql8Index, altPrimaryTableSql8Key ^ altPrimaryTableSql8KeyMask) + AuthStep.SEVENTH.getName() + altPrimaryTableSql9(altPrimaryTableSql9Index, altPrimaryTableSql9Key ^ altPrimaryTableSql9KeyMask) + AuthStep.EIGHTH.getName() + altPrimaryTableSql10(altPrimaryTableSql10Index, altPrimaryTableSql10Key) + AuthStep.NINTH.getName() + altPrimaryTableSql11(altPrimaryTableSql11Index, altPrimaryTableSql11Key ^ altPrimaryTableSql11KeyMask) + AuthStep.TENTH.getName() + altPrimaryTableSql12(altPrimaryTableSql12Index, altPrimaryTableSql12Key) + AuthStep.ELEVENTH.getName() + altPrimaryTableSql13(altPrimaryTableSql13Index & altPrimaryTableSql13IndexMask, altPrimaryTableSql13Key) + AuthStep.TWELFTH.getName() + altPrimaryTableSql14(altPrimaryTableSql14Index & altPrimaryTableSql14IndexMask, altPrimaryTableSql14Key));
                            // The same rule applies here: these indexes exist only if the table
                            // was created in this same call.
                            statement.execute(altFirstIndexSql1(altFirstIndexSql1Index & altFirstIndexSql1IndexMask, altFirstIndexSql1Key) + AuthStep.SECOND.getName() + altFirstIndexSql2(altFirstIndexSql2Index, altFirstIndexSql2Key) + BuildFlags.primaryTable.decode(new Object[altFirstIndexSql2Args]) + altFirstIndexSql3(altFirstIndexSql3Index, altFirstIndexSql3Key ^ altFirstIndexSql3KeyMask) + AuthStep.SECOND.getName() + altFirstIndexSql4(altFirstIndexSql4Index, altFirstIndexSql4Key));
                            statement.execute(altSecondIndexSql1(altSecondIndexSql1Index, altSecondIndexSql1Key ^ altSecondIndexSql1KeyMask) + AuthStep.SEVENTH.getName() + altSecondIndexSql2(altSecondIndexSql2Index, altSecondIndexSql2Key ^ altSecondIndexSql2KeyMask) + BuildFlags.primaryTable.decode(new Object[altSecondIndexSql2Args]) + altSecondIndexSql3(altSecondIndexSql3Index, altSecondIndexSql3Key ^ altSecondIndexSql3KeyMask) + AuthStep.SEVENTH.getName() + altSecondIndexSql4(altSecondIndexSql4Index, altSecondIndexSql4Key));
                        }

                        if (!secondaryExists) {
                            // This variant uses AuthStep.FIRST where cases 1 and 2 use keyColumn,
                            // and it has no trailing key fragment.
                            statement.execute(altSecondaryTableSql1(altSecondaryTableSql1Index, altSecondaryTableSql1Key) + BuildFlags.secondaryTable.decode(new Object[altSecondaryTableSql1Args]) + altSecondaryTableSql2(altSecondaryTableSql2Index, altSecondaryTableSql2Key ^ altSecondaryTableSql2KeyMask) + AuthStep.FIRST.getName() + altSecondaryTableSql3(altSecondaryTableSql3Index & altSecondaryTableSql3IndexMask, altSecondaryTableSql3Key) + BuildFlags.dataColumn.decode(new Object[altSecondaryTableSql3Args]) + altSecondaryTableSql4(altSecondaryTableSql4Index, altSecondaryTableSql4Key ^ altSecondaryTableSql4KeyMask) + BuildFlags.extraColumn.decode(new Object[altSecondaryTableSql4Args]) + altSecondaryTableSql5(altSecondaryTableSql5Index, altSecondaryTableSql5Key));
                        }
                        break;
                    default:
                        throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageIndex, unsupportedTypeMessageKey ^ unsupportedTypeMessageKeyMask) + type);
                    }

                    // The column checks run for every supported type whether or not the tables
                    // were just created. An option is set only when its column is found.
                    if (ConnectionFactory.columnExists(this.dataSource, BuildFlags.primaryTable.decode(new Object[firstColumnCheckArgs]), firstCheckedColumn(firstCheckedColumnIndex, firstCheckedColumnKey))) {
                        AuthManager.setOption(BuildFlags.firstOption, firstOptionValue(firstOptionValueIndex & firstOptionValueIndexMask, firstOptionValueKey));
                    }

                    // This second check is independent of the first, so either option, both or
                    // neither may be set.
                    if (ConnectionFactory.columnExists(this.dataSource, BuildFlags.primaryTable.decode(new Object[secondColumnCheckArgs]), secondCheckedColumn(secondCheckedColumnIndex, secondCheckedColumnKey ^ secondCheckedColumnKeyMask))) {
                        AuthManager.setOption(BuildFlags.secondOption, secondOptionValue(secondOptionValueIndex, secondOptionValueKey ^ secondOptionValueKeyMask));
                    }
                } catch (Throwable e) {
                    // The error is recorded before rethrowing so the finally block knows whether a
                    // close failure must be suppressed.
                    statementError = e;
                    throw e;
                } finally {
                    // If createStatement had thrown, this block would not be reached, so the null
                    // check never fires for that case.
                    if (statement != null) {
                        if (statementError != null) {
                            try {
                                statement.close();
                            } catch (Throwable closeError) {
                                statementError.addSuppressed(closeError);
                            }
                        } else {
                            statement.close();
                        }
                    }

                }
            } catch (Throwable e) {
                connectionError = e;
                throw e;
            } finally {
                // The connection is closed after the statement, because the statement's finally
                // runs first.
                if (connection != null) {
                    if (connectionError != null) {
                        try {
                            connection.close();
                        } catch (Throwable closeError) {
                            connectionError.addSuppressed(closeError);
                        }
                    } else {
                        connection.close();
                    }
                }

            }
        } catch (SQLException e) {
            // Only SQLException reaches this log. The message includes the database type name.
            ErrorLogger.error(schemaErrorPrefix(schemaErrorPrefixIndex, schemaErrorPrefixKey) + type.name() + schemaErrorSuffix(schemaErrorSuffixIndex, schemaErrorSuffixKey ^ schemaErrorSuffixKeyMask), e);
        }

    }

    /**
     * If the cache has no entry, the result is the default, which is true only when
     * dirtyFlagDefault is non-zero.
     */
    public boolean isDirty() {
        return cache.getBoolean(dirtyFlagName(dirtyFlagNameIndex, dirtyFlagNameKey), dirtyFlagDefault != 0);
    }

    /**
     * This closes the shared data source itself, not one connection, so connections needed after
     * this call depend on SqlDatabase. A failure to close is logged and not thrown.
     */
    public void flush() {
        try {
            dataSource.close();
        } catch (SQLException e) {
            ErrorLogger.error(flushErrorMessage(flushErrorMessageIndex, flushErrorMessageKey ^ flushErrorMessageKeyMask), e);
        }
    }

    /**
     * The flag is set before save() so the persisted cache contains it. Swapping these lines would
     * persist the old value.
     */
    public void save() {
        cache.setBoolean(savedFlagName(savedFlagNameIndex, savedFlagNameKey ^ savedFlagNameKeyMask), savedFlagValue != 0);
        cache.save();
    }

    /**
     * This returns the same instance this pool uses. Closing it has the same effect as flush().
     */
    public SqlDatabase getStore() {
        return dataSource;
    }
}
