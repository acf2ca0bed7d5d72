package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteLinker {

    // Index and key parts passed to the string decoders at each call site.
    private static long text56Key;
    private static long text56KeyMask;
    private static int text57Args;
    private static long text61KeyMask;
    private static long text4KeyMask;
    private static int text43Index;
    private static long text53Key;
    private static int text25Index;
    private static long text46KeyMask;
    private static int text27Index;
    private static long text51Key;
    private static long text41Key;
    private static int auxCount;
    private static long text38Key;
    private static int text35Args;
    private static long text42Key;
    private static int text50Index;
    private static long text31KeyMask;
    private static long text40Key;
    private static long text16Key;
    private static int text30Index;
    private static int text28Index;
    private static long text3KeyMask;
    private static long text8Key;
    private static int text26Args;
    private static long text37Key;
    private static long text44Key;
    private static int text57Index;
    private static int text38Index;
    private static long text5Key;
    private static int text4Index;
    private static int text50Args;
    private static int text25IndexMask;
    private static int text51Index;
    private static long text33Key;
    private static int countColumn;
    /**
     * Reversing the bits of 0 yields 0, so this field starts at zero.
     */
    private static int initialValue = Integer.reverse(0);
    private static int text52Index;
    private static int text39IndexMask;
    private static int text51IndexMask;
    private static long text12Key;
    private static long text59Key;
    private static int countFallback;
    private static int text48Index;
    private static long text22Key;
    private static long text17Key;
    private static int text12Index;
    private static int text26Index;
    private static int activeDefault;
    private static int text54Args;
    private static long text28Key;
    private static int text46Index;
    private static int text55Index;
    private static long text45Key;
    private static long text21Key;
    private static long auxKey;
    private static long text52Key;
    private static int auxIndex;
    private static long text49Key;
    private static long text31Key;
    private static int text29Args;
    private static long text14KeyMask;
    private static int text6Index;
    private static long text2KeyMask;
    private static long text64Key;
    private static int text8Index;
    private static long text57Key;
    private static long text55KeyMask;
    private static int text23Index;
    private static int text62Index;
    private static long text48KeyMask;
    private static int text28IndexMask;
    private static long text12KeyMask;
    private static int text32Index;
    private static long text2Key;
    private static long text26KeyMask;
    private static int text14Index;
    private static int queryArgs;
    private static int text60Args;
    private static int text22Args;
    private static long text58Key;
    private static long text32Key;
    private static int text24Index;
    private static long text24Key;
    private static int text9Index;
    private static int text11Index;
    private static int text61Index;
    private final ConnectionProvider dataSource;
    private static int text2Index;
    private static int text0Index;
    private static int text56Index;
    private static long text35Key;
    private static long text49KeyMask;
    private static long text17KeyMask;
    private static int text33Args;
    private static long text53KeyMask;
    private static long text54Key;
    private static long text52KeyMask;
    private static int text59Index;
    private static long text4Key;
    private static int text47Index;
    private static long text25Key;
    private static long text3Key;
    private static int text64IndexMask;
    private static int text45Index;
    private static long text54KeyMask;
    private static int text35Index;
    private static long text9Key;
    private static int text60Index;
    private static int text16IndexMask;
    private static long text39Key;
    private static int text40Index;
    private static int text6Args;
    private static int mainTableCheckArgs;
    private static int text62IndexMask;
    private static long text21KeyMask;
    private static long text23Key;
    /**
     * Indexed by the same slot numbers as decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long text11Key;
    private static long text58KeyMask;
    private static int text39Index;
    private static int text64Index;
    private static long text44KeyMask;
    private static int text58Index;
    private static int text19Index;
    private static int text44Index;
    private static long text36Key;
    private static int text49Index;
    private static long text14Key;
    private static int text34Index;
    private static int text3Index;
    private static long text50KeyMask;
    private static long text55Key;
    private static long text47Key;
    private static long text50Key;
    private static long text62Key;
    private static int text20Index;
    private static long text0Key;
    private static int saveFlag;
    private static int text37Index;
    private static long text35KeyMask;
    private static long text18Key;
    private static int text1IndexMask;
    private static int text10Index;
    private static long text24KeyMask;
    private static int extraTableCheckArgs;
    private static int text5Index;
    private static long text26Key;
    private static int text16Index;
    private static long text27Key;
    private static int text63Index;
    private static long text19KeyMask;
    private static long text15Key;
    private static int text15Index;
    private static long text30Key;
    private static int text41Index;
    private static int text1Index;
    private static int text7Index;
    private static int text29Index;
    private static int text54Index;
    private static long text5KeyMask;
    private static long text1Key;
    private static int text22Index;
    private static long text7Key;
    private static int text21Index;
    private static long text43Key;
    private static long text46Key;
    private static long text29KeyMask;
    private static long text20KeyMask;
    private static int text31Args;
    private static long text20Key;
    private static int text15IndexMask;
    private static int filterArgs;
    private static long text9KeyMask;
    private static long text22KeyMask;
    private static long text48Key;
    private static int text53Index;
    private static long text6Key;
    private static long text63Key;
    private static int text17Index;
    private static long text11KeyMask;
    private static int text37IndexMask;
    private static int text18Index;
    private static int text42Index;
    private static int text13IndexMask;
    private final SessionManager session;
    private static int text33Index;
    private static int text31Index;
    private static long text61Key;
    private static long text60Key;
    private static int text34IndexMask;
    private static long text10Key;
    private static long text29Key;
    private static int text59Args;
    private static long text32KeyMask;
    private static long text60KeyMask;
    private static long text0KeyMask;
    private static int text13Index;
    /**
     * Null entries mark slots not yet decrypted; decryptString fills each one at most once.
     */
    private static String[] decryptedStrings;
    private static long text6KeyMask;
    private static int text30Args;
    private static long text59KeyMask;
    private static long text34Key;
    private static int text36Index;
    private static int text32Args;
    private static long text19Key;
    private static long text41KeyMask;
    private static long text13Key;

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int type, long b) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key part is folded with two fixed constants; the eight key bytes below come
        // from this value, so changing either constant changes every decrypted string.
        long v = b ^ 0x52L ^ 0xd1192d66456860b6L;
        // A null slot means not yet decrypted. Once filled, later calls return the cached string
        // and ignore b entirely.
        if (decryptedStrings[type] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (65 + 4), (byte) (68 + 15),
                        (byte) (39 + 8), (byte) (46 + 21), (byte) (10 + 56), (byte) (16 + 51), 47, (byte) (40 + 40),
                        (byte) (58 + 17), (byte) (6 + 61), (byte) (25 + 58), (byte) (27 + 26), (byte) (47 + 33),
                        (byte) (2 + 95), (byte) (34 + 66), (byte) (42 + 58), (byte) (75 + 30), (byte) (7 + 103),
                        (byte) (47 + 56)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (10 + 58), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder.decode("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u087c\u0874\u0873\u088a\u0883\u088a\u086e\u088a\u0888\u088d\u0882\u0884\u0891\u0875\u0875",
                        (byte) 83, 68));
            }
            // Splits v into eight key bytes, most significant first. For v = 0x0102030405060708
            // the array is {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] leftover = new byte[8];
            leftover[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i bytes and then logically right by 56 isolates the i-th byte
                // from the top; the unsigned shift keeps sign bits out of the result.
                leftover[i] = (byte) (v << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so the same key and input always give the same output.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(leftover)), new IvParameterSpec(new byte[8]));
            // Malformed Base64 throws IllegalArgumentException, and a wrong key usually surfaces
            // as BadPaddingException; in both cases the slot stays null and a later call tries
            // again.
            decryptedStrings[type] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[type])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[type];
    }

    /**
     * Returns the int in column countColumn of the first result row, or countFallback if there is
     * no row or the query fails.
     */
    public int fetchCount() {
        // Passes an array of filterArgs null elements as the format arguments; the result is
        // spliced into the query text and reused in the error message.
        String criteria = FilterSettings.mainTable.format(new Object[filterArgs]);
        try {
            // Each text piece is looked up with its index, masked where a mask field exists, and
            // its key XORed with the matching mask. The statement is closed by try-with-resources
            // before the value is returned.
            try (QueryStatement query = dataSource.query(decodeText0(text0Index, text0Key ^ text0KeyMask) + criteria + decodeText1(text1Index & text1IndexMask, text1Key), new Object[queryArgs])) {
                ResultSet rs = query.getResultSet();
                if (rs.next()) {
                    return rs.getInt(countColumn);
                }
            }
        } catch (Exception ex) {
            // Errors are logged with the criteria and swallowed, so callers cannot distinguish a
            // failure from a real count equal to countFallback.
            ErrorLogger.error(decodeText2(text2Index, text2Key ^ text2KeyMask) + criteria, ex);
        }
        return countFallback;
    }

    /**
     * Sets the flag first so that the following save includes it.
     */
    public void save() {
        session.setBoolean(decodeText3(text3Index, text3Key ^ text3KeyMask), saveFlag != 0);
        session.save();
    }

    /**
     * A null handle leaves CallSiteStrings unchanged. Any exception, including one from update, is
     * logged and not rethrown.
     */
    public void refresh() {
        try {
            PluginHandle handle = SessionLoader.load(dataSource);
            if (handle != null) {
                CallSiteStrings.update(handle.getValue());
            }
        } catch (Exception ex) {
            ErrorLogger.error(decodeText4(text4Index, text4Key ^ text4KeyMask), ex);
        }
    }

    public boolean isActive() {
        // Passes activeDefault != 0 as the second argument to getBoolean.
        return session.getBoolean(decodeText5(text5Index, text5Key ^ text5KeyMask), activeDefault != 0);
    }

    /**
     * Creates each table only if it is not already present, using the statement layout for the
     * configured auth action.
     */
    public void createTables() {
        AuthAction actionType = dataSource.getAuthAction();
        try (Connection conn = dataSource.getConnection(); Statement st = conn.createStatement()) {
            // Both existence checks run before any statement, so the results reflect the state
            // before this call.
            boolean usernameExists = ConnectionFactory.tableExists(dataSource, FilterSettings.mainTable.format(new Object[mainTableCheckArgs]));
            boolean usernameRealExists = ConnectionFactory.tableExists(dataSource, FilterSettings.extraTable.format(new Object[extraTableCheckArgs]));
            // The switch map turns the enum ordinal into a case label; an ordinal the map does not
            // list gives 0 and lands in default.
            switch (AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthAction[actionType.ordinal()]) {
                case 1:
                // Actions mapped to 1 and 2 share one layout.
                case 2: {
                    if (!usernameExists) {
                        // Column names are spliced directly into the statement text, so their
                        // order must match the fixed text pieces between them.
                        st.execute(decodeText6(text6Index, text6Key ^ text6KeyMask) + FilterSettings.mainTable.format(new Object[text6Args]) + decodeText7(text7Index, text7Key) + ColumnName.FIRST.getName() + decodeText8(text8Index, text8Key) + ColumnName.SECOND.getName() + decodeText9(text9Index, text9Key ^ text9KeyMask) + ColumnName.THIRD.getName() + decodeText10(text10Index, text10Key) + ColumnName.FOURTH.getName() + decodeText11(text11Index, text11Key ^ text11KeyMask) + ColumnName.FIFTH.getName() + decodeText12(text12Index, text12Key ^ text12KeyMask) + ColumnName.SIXTH.getName() + decodeText13(text13Index & text13IndexMask, text13Key) + ColumnName.SEVENTH.getName() + decodeText14(text14Index, text14Key ^ text14KeyMask) + ColumnName.EIGHTH.getName() + decodeText15(text15Index & text15IndexMask, text15Key) + ColumnName.NINTH.getName() + decodeText16(text16Index & text16IndexMask, text16Key) + ColumnName.TENTH.getName() + decodeText17(text17Index, text17Key ^ text17KeyMask) + ColumnName.ELEVENTH.getName() + decodeText18(text18Index, text18Key) + ColumnName.TWELFTH.getName() + decodeText19(text19Index, text19Key ^ text19KeyMask) + ColumnName.FIRST.getName() + decodeText20(text20Index, text20Key ^ text20KeyMask));
                        // These two follow-up statements on SECOND and SEVENTH run only together
                        // with the create above, so they are never repeated on an existing table.
                        st.execute(decodeText21(text21Index, text21Key ^ text21KeyMask) + ColumnName.SECOND.getName() + decodeText22(text22Index, text22Key ^ text22KeyMask) + FilterSettings.mainTable.format(new Object[text22Args]) + decodeText23(text23Index, text23Key) + ColumnName.SECOND.getName() + decodeText24(text24Index, text24Key ^ text24KeyMask));
                        st.execute(decodeText25(text25Index & text25IndexMask, text25Key) + ColumnName.SEVENTH.getName() + decodeText26(text26Index, text26Key ^ text26KeyMask) + FilterSettings.mainTable.format(new Object[text26Args]) + decodeText27(text27Index, text27Key) + ColumnName.SEVENTH.getName() + decodeText28(text28Index & text28IndexMask, text28Key));
                    }
                    if (!usernameRealExists) {
                        // The extra table is checked on its own, so it can be created even when
                        // the main table already exists.
                        st.execute(decodeText29(text29Index, text29Key ^ text29KeyMask) + FilterSettings.extraTable.format(new Object[text29Args]) + decodeText30(text30Index, text30Key) + FilterSettings.extraKeyColumn.format(new Object[text30Args]) + decodeText31(text31Index, text31Key ^ text31KeyMask) + FilterSettings.extraFirstColumn.format(new Object[text31Args]) + decodeText32(text32Index, text32Key ^ text32KeyMask) + FilterSettings.extraSecondColumn.format(new Object[text32Args]) + decodeText33(text33Index, text33Key) + FilterSettings.extraKeyColumn.format(new Object[text33Args]) + decodeText34(text34Index & text34IndexMask, text34Key));
                    }
                    break;
                }
                // Action 3 has its own layout for both tables. Its extra-table statement uses
                // ColumnName.FIRST where cases 1 and 2 use extraKeyColumn.
                case 3: {
                    if (!usernameExists) {
                        st.execute(decodeText35(text35Index, text35Key ^ text35KeyMask) + FilterSettings.mainTable.format(new Object[text35Args]) + decodeText36(text36Index, text36Key) + ColumnName.FIRST.getName() + decodeText37(text37Index & text37IndexMask, text37Key) + ColumnName.SECOND.getName() + decodeText38(text38Index, text38Key) + ColumnName.THIRD.getName() + decodeText39(text39Index & text39IndexMask, text39Key) + ColumnName.FOURTH.getName() + decodeText40(text40Index, text40Key) + ColumnName.FIFTH.getName() + decodeText41(text41Index, text41Key ^ text41KeyMask) + ColumnName.SIXTH.getName() + decodeText42(text42Index, text42Key) + ColumnName.SEVENTH.getName() + decodeText43(text43Index, text43Key) + ColumnName.EIGHTH.getName() + decodeText44(text44Index, text44Key ^ text44KeyMask) + ColumnName.NINTH.getName() + decodeText45(text45Index, text45Key) + ColumnName.TENTH.getName() + decodeText46(text46Index, text46Key ^ text46KeyMask) + ColumnName.ELEVENTH.getName() + decodeText47(text47Index, text47Key) + ColumnName.TWELFTH.getName() + decodeText48(text48Index, text48Key ^ text48KeyMask));
                        st.execute(decodeText49(text49Index, text49Key ^ text49KeyMask) + ColumnName.SECOND.getName() + decodeText50(text50Index, text50Key ^ text50KeyMask) + FilterSettings.mainTable.format(new Object[text50Args]) + decodeText51(text51Index & text51IndexMask, text51Key) + ColumnName.SECOND.getName() + decodeText52(text52Index, text52Key ^ text52KeyMask));
                        st.execute(decodeText53(text53Index, text53Key ^ text53KeyMask) + ColumnName.SEVENTH.getName() + decodeText54(text54Index, text54Key ^ text54KeyMask) + FilterSettings.mainTable.format(new Object[text54Args]) + decodeText55(text55Index, text55Key ^ text55KeyMask) + ColumnName.SEVENTH.getName() + decodeText56(text56Index, text56Key ^ text56KeyMask));
                    }
                    if (!usernameRealExists) {
                        st.execute(decodeText57(text57Index, text57Key) + FilterSettings.extraTable.format(new Object[text57Args]) + decodeText58(text58Index, text58Key ^ text58KeyMask) + ColumnName.FIRST.getName() + decodeText59(text59Index, text59Key ^ text59KeyMask) + FilterSettings.extraFirstColumn.format(new Object[text59Args]) + decodeText60(text60Index, text60Key ^ text60KeyMask) + FilterSettings.extraSecondColumn.format(new Object[text60Args]) + decodeText61(text61Index, text61Key ^ text61KeyMask));
                    }
                    break;
                }
                default:
                    // IllegalArgumentException is not caught by the SQLException handler below, so
                    // it reaches the caller after the statement and connection are closed.
                    throw new IllegalArgumentException(decodeText62(text62Index & text62IndexMask, text62Key) + actionType);
            }
        } catch (SQLException ex) {
            ErrorLogger.error(decodeText63(text63Index, text63Key) + actionType.name() + decodeText64(text64Index & text64IndexMask, text64Key), ex);
        }
    }
}
