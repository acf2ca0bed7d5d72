package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads account rows through the inherited query flow and hands each one to addAccount. It builds
 * either a SQLite or a MySQL pool depending on the configured backend.
 */
public class SqliteAccountImporter extends DatabaseQuery {

    private static int sqliteMode;
    private static int mysqlMode;
    private static int modeUnknown;

    private boolean uuidFallback;

    public SqliteAccountImporter(IndyTextLinks loginContext) {
        // Arguments to super are evaluated before the object exists, so only static fields can be
        // used here. ensureFlagA is 0 and deleteResultB & keyCodeD is 1 & -1 = 1, so these read
        // strings 0 and 1.
        super(loginContext, ConfigDefaults.DATABASE, indyString0(ensureFlagA, keyLongD ^ deleteCodeB), indyString1(deleteResultB & keyCodeD, keyLongJ));
        // cacheSize is 0, so this starts as false until process reads the setting from the
        // configuration.
        uuidFallback = cacheSize != 0;
    }

    @Override
    protected File getDatabaseFile() {
        // On an EXTERNAL platform the file is resolved two directories above the data folder
        // instead of using the default location.
        if (authenticator.getPlatform().getType() == ConnectionMode.EXTERNAL) {
            return new File(authenticator.getDataFolder().getParentFile().getParentFile(), indyString2(keyInt2, keyLong2 ^ keyXor2));
        } else {
            return super.getDatabaseFile();
        }
    }

    @Override
    protected void process(ConfigSection configSection) {
        // Upper-casing with Locale.ENGLISH keeps the match independent of the default locale.
        // Without it, the Turkish dotless i would change the result.
        String backendText = configSection.getString(indyString16(keyInt16, keyLong16), indyString17(keyInt17, keyLong17 ^ keyXor17)).toUpperCase(Locale.ENGLISH);
        int backendMode;
        // The hash only selects a candidate. The equals check is still needed because different
        // strings can share a hash code.
        switch (backendText.hashCode()) {
            case -1841605620:
                if (backendText.equals(indyString18(keyInt18, keyLong18 ^ keyXor18))) {
                    backendMode = sqliteMode;
                } else {
                    backendMode = modeUnknown;
                }
                break;
            case 73844866:
                if (backendText.equals(indyString19(keyInt19, keyLong19 ^ keyXor19))) {
                    backendMode = mysqlMode;
                } else {
                    backendMode = modeUnknown;
                }
                break;
            default:
                backendMode = modeUnknown;
        }
        // A backend that matches neither name gives -1, which hits no case, so pool is left as it
        // was.
        switch (backendMode) {
            case 0:
                File dbFile = new File(getDatabaseFile(), indyString20(keyInt20b & keyMask20, keyLong20));
                pool = SqliteConnectionFactory.create(
                        authenticator,
                        dbFile,
                        new Properties()
                );
                break;
            case 1:
                // The text read here is joined with a separator and an int that defaults to 3306
                // when the key is absent.
                String ip = configSection.getString(indyString21(keyInt21, keyLong21 ^ keyXor21))
                        + indyString22(keyInt22, keyLong22)
                        + configSection.getInt(indyString23(keyInt23, keyLong23 ^ keyXor23), defaultInt);
                String name = configSection.getString(indyString24(keyInt24, keyLong24));
                String user = configSection.getString(indyString25(keyInt25, keyLong25));
                String pass = configSection.getString(indyString26(keyInt26, keyLong26));
                boolean ssl = configSection.getBoolean(indyString27(keyInt27, keyLong27 ^ keyXor27));

                Properties dsProperties = new Properties();
                // The boolean is stored as the text "true" or "false".
                dsProperties.put(indyString28(keyInt28, keyLong28), Boolean.toString(ssl));

                pool = MySqlDataSourceConfig.createDefault(
                        authenticator,
                        ip,
                        name,
                        user,
                        pass,
                        dsProperties);
                break;
        }
        // This runs for every backend, including an unmatched one, and replaces the value set in
        // the constructor.
        uuidFallback = configSection.getBoolean(indyString29(keyInt29 & keyMask29, keyLong29));
    }


    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        this.reloadResultB = resultSet.getString(indyString3(keyInt3, keyLong3 ^ keyXor3));

        String uuidText = resultSet.getString(indyString4(keyInt4, keyLong4));
        // An empty value is skipped because charAt(length - 1) would throw on it.
        if (!uuidText.isEmpty()) {
            // lastOffset1 is 1, so this tests the final character. If it matches, substring(0,
            // length - 1) drops just that one character; for example, a 37-character value becomes
            // 36.
            if (uuidText.charAt(uuidText.length() - lastOffset1) == trailingChar1) {
                uuidText = uuidText.substring(trimHead1, uuidText.length() - trimTail1);
            }
        }
        UUID playerUUID = UuidUtils.parseUuid(uuidText);

        boolean hasSecondary = resultSet.getBoolean(indyString5(keyInt5 & keyMask5, keyLong5));

        // This column is always read and trimmed, but it is parsed only when the flag above is
        // set. Otherwise primaryUuid stays null.
        String primaryText = resultSet.getString(indyString6(keyInt6, keyLong6));
        if (primaryText != null && !primaryText.isEmpty()) {
            if (primaryText.charAt(primaryText.length() - lastOffset2) == trailingChar2) {
                primaryText = primaryText.substring(trimHead2, primaryText.length() - trimTail2);
            }
        }
        UUID primaryUuid = hasSecondary ? UuidUtils.parseUuid(primaryText) : null;

        String pass = null;
        // The password column is read only when this flag is true. Otherwise pass stays null and
        // the account is added without one.
        boolean hasPass = resultSet.getBoolean(indyString7(keyInt7, keyLong7 ^ keyXor7));
        if (hasPass) {
            pass = resultSet.getString(indyString8(keyInt8, keyLong8));
        }

        // Values with the first prefix are kept exactly as stored. Only values with the second
        // prefix are rewritten.
        if (pass != null && !pass.startsWith(indyString9(keyInt9, keyLong9))) {
            if (!pass.startsWith(indyString10(keyInt10, keyLong10))) {
                Logger2.warn(indyString11(keyInt11 & keyMask11, keyLong11) + backend.getName() + indyString12(keyInt12, keyLong12 ^ keyXor12) + pass);
                // Any other format is logged and the row is dropped, so no account is added for
                // it.
                return;
            }

            // String.split treats its argument as a regular expression, not as literal text.
            String[] spl = pass.split(indyString13(keyInt13, keyLong13));
            // Parts 2 and 3 are used, so the split must yield at least four parts. Fewer throws
            // ArrayIndexOutOfBoundsException.
            String hash = spl[partIndex1];
            String salt = spl[partIndex2];

            // The stored order is rebuilt with the salt before the hash, the reverse of the order
            // in which they were read.
            pass = indyString14(keyInt14, keyLong14 ^ keyXor14) + salt + indyString15(keyInt15, keyLong15 ^ keyXor15) + hash;
        }

        UUID finalUuid = playerUUID;
        // The secondary UUID replaces the row's own UUID only when the setting is on, the row is
        // flagged, and the UUID parsed to a non-null value.
        if (uuidFallback && hasSecondary && primaryUuid != null) {
            finalUuid = primaryUuid;
        }

        // Flagged rows also pass primaryUuid, through the five-argument overload.
        if (hasSecondary) {
            addAccount(this.reloadResultB, pass, null, finalUuid, primaryUuid);
        } else {
            addAccount(this.reloadResultB, pass, null, finalUuid);
        }
    }

    static {
        // reverse(0) = 0, reverse(Integer.MIN_VALUE) = 1 and reverse(-1) = -1. These are the 0 and
        // 1 that the backend switch in process matches, and -1 for anything else.
        sqliteMode = Integer.reverse(0);
        mysqlMode = Integer.reverse(-2147483648);
        modeUnknown = Integer.reverse(-1);
    }

    private static int ensureFlagA;
    private static long keyLongD;
    private static long deleteCodeB;
    private static int deleteResultB;
    private static int keyCodeD;
    private static long keyLongJ;
    private static int cacheSize;
    private static int keyInt2;
    private static long keyLong2;
    private static long keyXor2;
    private static int keyInt3;
    private static long keyLong3;
    private static long keyXor3;
    private static int keyInt4;
    private static long keyLong4;
    private static int keyInt5;
    private static int keyMask5;
    private static long keyLong5;
    private static int keyInt6;
    private static long keyLong6;
    private static int keyInt7;
    private static long keyLong7;
    private static long keyXor7;
    private static int keyInt8;
    private static long keyLong8;
    private static int keyInt9;
    private static long keyLong9;
    private static int keyInt10;
    private static long keyLong10;
    private static int keyInt11;
    private static int keyMask11;
    private static long keyLong11;
    private static int keyInt12;
    private static long keyLong12;
    private static long keyXor12;
    private static int keyInt13;
    private static long keyLong13;
    private static int keyInt14;
    private static long keyLong14;
    private static long keyXor14;
    private static int keyInt15;
    private static long keyLong15;
    private static long keyXor15;
    private static int keyInt16;
    private static long keyLong16;
    private static int keyInt17;
    private static long keyLong17;
    private static long keyXor17;
    private static int keyInt18;
    private static long keyLong18;
    private static long keyXor18;
    private static int keyInt19;
    private static long keyLong19;
    private static long keyXor19;
    private static int keyInt20b;
    private static int keyMask20;
    private static long keyLong20;
    private static int keyInt21;
    private static long keyLong21;
    private static long keyXor21;
    private static int keyInt22;
    private static long keyLong22;
    private static int keyInt23;
    private static long keyLong23;
    private static long keyXor23;
    private static int keyInt24;
    private static long keyLong24;
    private static int keyInt25;
    private static long keyLong25;
    private static int keyInt26;
    private static long keyLong26;
    private static int keyInt27;
    private static long keyLong27;
    private static long keyXor27;
    private static int keyInt28;
    private static long keyLong28;
    private static int keyInt29;
    private static int keyMask29;
    private static long keyLong29;
    private static int lastOffset1;
    private static int trailingChar1;
    private static int trimHead1;
    private static int trimTail1;
    private static int lastOffset2;
    private static int trailingChar2;
    private static int trimHead2;
    private static int trimTail2;
    private static int partIndex1;
    private static int partIndex2;
    private static int defaultInt;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long stringKeySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            stringKeySeed = -8194214121803000753L;
            long key = stringKeySeed ^ 0x980e8d9234d570e7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), 69, (byte) (47 + 36),
                    (byte) (46 + 1), (byte) (34 + 33), (byte) (27 + 39), (byte) (3 + 64), (byte) (26 + 21),
                    (byte) (52 + 28), (byte) (41 + 34), (byte) (17 + 50), (byte) (22 + 61), (byte) (21 + 32),
                    (byte) (78 + 2), (byte) (81 + 16), 100, (byte) (86 + 14), (byte) (19 + 86), (byte) (54 + 56),
                    (byte) (36 + 67)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (5 + 63), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0579\u056e\u056f\u057e\u0542\u0556\u0564\u057d\u0575\u055a\u0578\u0581\u055b\u055e\u054b\u0559\u0579\u055f\u056c\u0561\u056d\u055d\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u0156\u0141\u015c\u0179\u0152\u0192\u0168\u0165\u0189\u0187\u0191\u0193\u0176\u016c\u018d\u016c\u0154\u0158\u019f\u0174\u0176\u01a1\u0168\u0169",
                                (byte) 75, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u04df\u04f0\u0507\u04d0\u04ee\u04dc\u04dd\u04cd\u04ff\u04e0\u0503\u04de",
                                (byte) 75, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u055e\u056a\u057c\u0557\u0571\u0537\u0585\u0560\u053a\u0567\u058a\u053d\u0577\u0577\u058d\u057d\u055e\u0560\u054a\u057c\u056d\u0593\u055a\u055b",
                                (byte) 75, 69);
                        encryptedStrings[4] = StringDecoder7.A("\u018e\u017f\u015c\u014e\u0168\u0184\u014e\u015f\u018a\u018b\u018e\u015d",
                                (byte) 75, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u054c\u055a\u057d\u053d\u053e\u055f\u0556\u0543\u0568\u0566\u0552\u054f",
                                (byte) 75, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u04f7\u04dd\u04f2\u0510\u04e0\u04f0\u0513\u0512\u04f2\u050f\u04e5\u04de",
                                (byte) 75, 68);
                        encryptedStrings[7] = StringDecoder7.D("\u04ed\u04d9\u04d1\u04dc\u04ce\u050c\u04e1\u0517\u0510\u050d\u0503\u04d6\u04d3\u04ee\u051d\u0507\u04f2\u04dd\u04ec\u04d8\u0502\u04f0\u0520\u0527\u0519\u0506\u0525\u04ea\u04fa\u04ea\u04fb\u051f",
                                (byte) 75, 68);
                        encryptedStrings[8] = StringDecoder7.B("\u016c\u0178\u018a\u0165\u017f\u0145\u0193\u016e\u0148\u0175\u0197\u016b\u0162\u0168\u018a\u0170\u0189\u0172\u0157\u017d\u0178\u0195\u0192\u0175\u0184\u01a5\u01a6\u019d\u0194\u0196\u01a9\u0175",
                                (byte) 75, 66);
                        encryptedStrings[9] = StringDecoder7.C("\u04cb\u0502\u04f2\u04c8\u0513\u0509\u04fd\u04e6\u04f5\u0515\u04d0\u04de",
                                (byte) 75, 67);
                        encryptedStrings[10] = StringDecoder7.F("\u055e\u056a\u057c\u0557\u0571\u0537\u0585\u0560\u053a\u0567\u0589\u0585\u055f\u0569\u0563\u054f\u055d\u055c\u0580\u0572\u055c\u0583\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u055e\u056a\u057c\u0557\u0571\u0537\u0585\u0560\u053a\u0567\u058a\u0587\u0589\u0545\u058f\u054f\u058d\u056d\u056a\u0563\u058f\u0596\u058e\u0555\u056a\u0559\u0572\u0551\u056b\u059e\u056f\u057a",
                                (byte) 75, 69);
                        encryptedStrings[12] = StringDecoder7.F("\u055e\u056a\u057c\u0557\u0571\u0537\u0585\u0560\u053a\u0567\u058a\u0543\u0577\u0576\u0562\u058b\u056a\u0564\u0569\u058a\u055f\u055d\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[13] = StringDecoder7.C("\u04ed\u04f9\u050b\u04e6\u0500\u04c6\u0514\u04ef\u04c9\u04f6\u0517\u04d4\u04e7\u04f2\u04d3\u04d9\u04e8\u050c\u04ef\u0501\u0523\u04e4\u0521\u0516\u04e3\u04f5\u04f3\u04f7\u0521\u050b\u0500\u051d",
                                (byte) 75, 67);
                        encryptedStrings[14] = StringDecoder7.E("\u055e\u056a\u057c\u0557\u0571\u0537\u0585\u0560\u053a\u0567\u058b\u054a\u057e\u056b\u055c\u0545\u0559\u0582\u056f\u056b\u058d\u0573\u0574\u0588\u056b\u0571\u0550\u058a\u056e\u0556\u059c\u059c",
                                (byte) 75, 69);
                        encryptedStrings[15] = StringDecoder7.D("\u04e9\u0508\u0502\u04d2\u04cc\u04ff\u0505\u04d6\u050d\u04d1\u0513\u04de",
                                (byte) 75, 68);
                        encryptedStrings[16] = StringDecoder7.E("\u053c\u054a\u057b\u053f\u0583\u0552\u0540\u0586\u0540\u0571\u057b\u058b\u056b\u054d\u054c\u0548\u058a\u0583\u056a\u0585\u0560\u0562\u0585\u058f\u058d\u0575\u0583\u0559\u058a\u059c\u0593\u0556\u059b\u0597\u055a\u0592\u059d\u05a2\u058e\u05a2\u057c\u0564\u0569\u0586\u0579\u056c\u0565\u0582\u059f\u058a\u0580\u05a9\u05b0\u058d\u057a\u057b",
                                (byte) 75, 69);
                        encryptedStrings[17] = StringDecoder7.B("\u0166\u015d\u0147\u0180\u018c\u014e\u015c\u016f\u0160\u014e\u0164\u015d",
                                (byte) 75, 66);
                        encryptedStrings[18] = StringDecoder7.F("\u053e\u056e\u054e\u0539\u055f\u0553\u056f\u0577\u0575\u058a\u0580\u054f",
                                (byte) 75, 70);
                        encryptedStrings[19] = StringDecoder7.D("\u0508\u04dd\u04ca\u04cf\u0507\u04f4\u04cb\u0511\u0504\u04e7\u050b\u04de",
                                (byte) 75, 68);
                        encryptedStrings[20] = StringDecoder7.F("\u0575\u0556\u057e\u056c\u057e\u0584\u0566\u057f\u0577\u0561\u058b\u0559\u0545\u0547\u0546\u0557\u058e\u055c\u0562\u058c\u056a\u0593\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[21] = StringDecoder7.C("\u04e1\u04e8\u04c7\u050b\u04e5\u04fd\u0503\u0512\u04f0\u04d3\u0515\u0502\u04f9\u050f\u050c\u051f\u0517\u050c\u0513\u050e\u0521\u0522\u04e9\u04ea",
                                (byte) 75, 67);
                        encryptedStrings[22] = StringDecoder7.F("\u0557\u057e\u0556\u0581\u0584\u0579\u0553\u056f\u053e\u053b\u0578\u0561\u054a\u0565\u0540\u0563\u0581\u0570\u0562\u0566\u0594\u0583\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[23] = StringDecoder7.B("\u0161\u018b\u0181\u0184\u0168\u014d\u0164\u0188\u0169\u0195\u0164\u015d",
                                (byte) 75, 66);
                        encryptedStrings[24] = StringDecoder7.A("\u017f\u014d\u018d\u018e\u0192\u015b\u017e\u0147\u0183\u018d\u0182\u015d",
                                (byte) 75, 65);
                        encryptedStrings[25] = StringDecoder7.C("\u04cf\u04fc\u04ce\u050a\u04c5\u04ff\u04d3\u04df\u04e6\u0508\u04f1\u04de",
                                (byte) 75, 67);
                        encryptedStrings[26] = StringDecoder7.D("\u04e1\u04da\u04e8\u04d0\u0511\u04f5\u04dd\u04f1\u04d3\u0512\u04f8\u04fb\u04e5\u0510\u04e7\u04f8\u04f5\u04d8\u04da\u04eb\u050c\u0522\u04e9\u04ea",
                                (byte) 75, 68);
                        encryptedStrings[27] = StringDecoder7.F("\u054c\u057e\u057d\u0556\u057e\u0556\u0553\u0553\u0569\u0579\u0549\u054f",
                                (byte) 75, 70);
                        encryptedStrings[28] = StringDecoder7.C("\u04f0\u04ea\u0500\u04fa\u04dc\u04e9\u0516\u04f1\u0510\u04ea\u0507\u04de",
                                (byte) 75, 67);
                        encryptedStrings[29] = StringDecoder7.C("\u04c6\u04e1\u04fa\u04ce\u0509\u04fc\u04f4\u04f0\u04f2\u04d2\u050f\u04d4\u04e5\u0519\u0512\u04f8\u04e7\u051a\u04e1\u04fc\u0521\u0514\u0515\u04fe\u04e5\u0513\u0508\u04e1\u04f8\u04fe\u0500\u0521\u0530\u050a\u051c\u051b\u050c\u0502\u04ed\u0514\u04ff\u04f2\u0514\u0526\u0527\u0514\u04f5\u0539\u051a\u053a\u0532\u04fd\u0520\u0532\u0509\u050a",
                                (byte) 75, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0508\u04fd\u04fe\u050d\u04d1\u04e5\u04f3\u050c\u0504\u04e9\u050a\u04d4\u04fa\u04d4\u04d8\u0507\u0511\u0512\u04d3\u04df\u04d9\u04fc\u04e9\u04ea",
                                (byte) 75, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u04d7\u04c2\u04dd\u04fa\u04d3\u0513\u04e9\u04e6\u050a\u0508\u050f\u0504\u04ed\u0506\u04d7\u04dd\u04f9\u050b\u0517\u04f6\u0503\u0522\u0526\u051b\u04f9\u04e0\u04e2\u0502\u0516\u050d\u0507\u04e4",
                                (byte) 75, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u0164\u018b\u016c\u0186\u0171\u016f\u0168\u016e\u0188\u0184\u0185\u0186\u018a\u0155\u0198\u0171\u018e\u017a\u016b\u018f\u015b\u017b\u0168\u0169",
                                (byte) 75, 65);
                        encryptedStrings[3] = StringDecoder7.D("\u04ed\u04f9\u050b\u04e6\u0500\u04c6\u0514\u04ef\u04c9\u04f6\u0519\u050e\u04f3\u0519\u04d3\u04d5\u050f\u050d\u0521\u04fb\u050c\u04f2\u0523\u04e2\u04fa\u04fc\u04e9\u051c\u04f7\u04f4\u0526\u04f9",
                                (byte) 75, 68);
                        encryptedStrings[4] = StringDecoder7.F("\u0538\u057f\u0539\u0574\u057b\u055a\u0571\u0583\u0569\u0541\u0580\u056b\u055c\u0585\u055d\u0581\u057e\u054d\u058c\u056a\u0553\u0583\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u04ca\u04e0\u04cb\u04cc\u04d0\u04f3\u04e7\u04ef\u04f4\u04f5\u04d5\u04f9\u04e7\u04f2\u051e\u04f3\u04da\u04eb\u04fc\u04da\u04f8\u0512\u04e9\u04ea",
                                (byte) 75, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u0159\u0181\u0162\u0150\u017d\u0183\u017f\u014f\u0160\u0192\u0199\u0172\u0182\u0195\u0175\u0199\u0189\u017a\u017d\u017c\u019f\u0191\u0168\u0169",
                                (byte) 75, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u055e\u054a\u0542\u054d\u053f\u057d\u0552\u0588\u0581\u057e\u0574\u0547\u0544\u055f\u058e\u0578\u0563\u054e\u055d\u0549\u0573\u0562\u057f\u0590\u058d\u0577\u0573\u058c\u0596\u058f\u0579\u057e",
                                (byte) 75, 69);
                        encryptedStrings[8] = StringDecoder7.E("\u055e\u056a\u057c\u0557\u0571\u0537\u0585\u0560\u053a\u0567\u0589\u055d\u0554\u055a\u057c\u0562\u057b\u0564\u0549\u056f\u056a\u0589\u0553\u056f\u0563\u054b\u0576\u0567\u0556\u0589\u059c\u057e",
                                (byte) 75, 69);
                        encryptedStrings[9] = StringDecoder7.F("\u053a\u0552\u054f\u055a\u053c\u0564\u0567\u0574\u0577\u0582\u0562\u054f",
                                (byte) 75, 70);
                        encryptedStrings[10] = StringDecoder7.C("\u04ed\u04f9\u050b\u04e6\u0500\u04c6\u0514\u04ef\u04c9\u04f6\u0518\u04fb\u0510\u04d4\u0509\u051f\u04f6\u0520\u04de\u050f\u04ff\u0521\u0522\u04e6\u0516\u051d\u0525\u0512\u0501\u052d\u04f9\u04f7",
                                (byte) 75, 67);
                        encryptedStrings[11] = StringDecoder7.F("\u055e\u056a\u057c\u0557\u0571\u0537\u0585\u0560\u053a\u0567\u058a\u0587\u0589\u0545\u058f\u054f\u058d\u056d\u056a\u0563\u058f\u0552\u056d\u0590\u0560\u0564\u056f\u0587\u0552\u058c\u058d\u055c",
                                (byte) 75, 70);
                        encryptedStrings[12] = StringDecoder7.C("\u04ed\u04f9\u050b\u04e6\u0500\u04c6\u0514\u04ef\u04c9\u04f6\u051a\u04d2\u04f1\u04f0\u0518\u0511\u04d8\u051b\u04f1\u0501\u0522\u0504\u0502\u04de\u0507\u04e4\u04fb\u0505\u0514\u04eb\u04df\u0523",
                                (byte) 75, 67);
                        encryptedStrings[13] = StringDecoder7.F("\u055e\u056a\u057c\u0557\u0571\u0537\u0585\u0560\u053a\u0567\u0588\u0545\u0558\u0563\u0544\u054a\u0559\u057d\u0560\u0572\u0594\u0555\u0556\u0566\u054a\u059a\u0550\u059c\u0585\u058a\u058d\u0578",
                                (byte) 75, 70);
                        encryptedStrings[14] = StringDecoder7.A("\u016c\u0178\u018a\u0165\u017f\u0145\u0193\u016e\u0148\u0175\u0199\u0158\u018c\u0179\u016a\u0153\u0167\u0190\u017d\u0179\u019b\u0181\u019e\u018d\u018f\u0159\u0199\u01a8\u015c\u019e\u0180\u01ad",
                                (byte) 75, 65);
                        encryptedStrings[15] = StringDecoder7.D("\u04dd\u0508\u0503\u0512\u04e9\u04d0\u04e6\u04eb\u050b\u0508\u04f2\u04f4\u0516\u04ec\u0518\u0511\u04f0\u04fd\u04ed\u04fe\u04fd\u0512\u04e9\u04ea",
                                (byte) 75, 68);
                        encryptedStrings[16] = StringDecoder7.F("\u053c\u054a\u057b\u053f\u0583\u0552\u0540\u0586\u0540\u0571\u057b\u058b\u056b\u054d\u054c\u0548\u058a\u0583\u056a\u0585\u0560\u0562\u0585\u058f\u058d\u0575\u0583\u0559\u058a\u059c\u0593\u0556\u059b\u0597\u055a\u0592\u059d\u05a2\u058e\u05a2\u057c\u0564\u0569\u05ab\u056a\u057c\u05a8\u0568\u0570\u05a1\u058e\u05a7\u058e\u05a3\u057a\u057b",
                                (byte) 75, 70);
                        encryptedStrings[17] = StringDecoder7.E("\u056b\u055c\u053d\u0563\u053b\u054e\u0559\u0554\u0578\u053b\u056a\u054f",
                                (byte) 75, 69);
                        encryptedStrings[18] = StringDecoder7.F("\u0549\u053b\u0572\u057c\u053f\u0576\u0587\u0575\u0577\u0584\u0564\u0564\u056c\u055e\u058b\u058c\u055d\u0562\u0588\u057f\u058c\u0593\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[19] = StringDecoder7.D("\u04e8\u0506\u0512\u04fb\u04ed\u04ed\u04fd\u0506\u04df\u04d2\u04d9\u04e5\u050a\u0513\u04eb\u04d7\u04fd\u04fe\u04d8\u04fc\u0500\u0522\u04e9\u04ea",
                                (byte) 75, 68);
                        encryptedStrings[20] = StringDecoder7.B("\u0183\u0164\u018c\u017a\u018c\u0192\u0174\u018d\u0185\u016f\u0196\u0197\u0183\u0199\u0155\u0177\u0199\u015d\u0197\u019d\u0183\u0191\u0168\u0169",
                                (byte) 75, 66);
                        encryptedStrings[21] = StringDecoder7.F("\u0552\u0559\u0538\u057c\u0556\u056e\u0574\u0583\u0561\u0544\u0586\u0577\u0569\u056b\u057d\u055d\u0562\u058e\u0588\u058c\u0593\u056d\u055a\u055b",
                                (byte) 75, 70);
                        encryptedStrings[22] = StringDecoder7.B("\u0165\u018c\u0164\u018f\u0192\u0187\u0161\u017d\u014c\u0149\u0187\u0195\u016b\u017c\u0194\u0165\u018e\u018c\u017e\u019e\u0190\u017b\u0168\u0169",
                                (byte) 75, 66);
                        encryptedStrings[23] = StringDecoder7.B("\u015a\u0147\u017b\u018f\u018e\u0180\u0180\u0151\u015f\u0166\u0170\u015d",
                                (byte) 75, 66);
                        encryptedStrings[24] = StringDecoder7.D("\u04e8\u04fe\u04e0\u04e4\u04fc\u04ee\u04ef\u050d\u0504\u04d5\u04e9\u04de",
                                (byte) 75, 68);
                        encryptedStrings[25] = StringDecoder7.A("\u014c\u0162\u018a\u0172\u0152\u014a\u0191\u0185\u0167\u0171\u0174\u015d",
                                (byte) 75, 65);
                        encryptedStrings[26] = StringDecoder7.D("\u04e1\u04da\u04e8\u04d0\u0511\u04f5\u04dd\u04f1\u04d3\u0512\u04f8\u04ee\u04f7\u04ef\u04e6\u0517\u04fa\u0519\u050f\u04e0\u0519\u0512\u04e9\u04ea",
                                (byte) 75, 68);
                        encryptedStrings[27] = StringDecoder7.A("\u016c\u015c\u018d\u0167\u0150\u018a\u018b\u0184\u0191\u018c\u018e\u015d",
                                (byte) 75, 65);
                        encryptedStrings[28] = StringDecoder7.A("\u016b\u018f\u015b\u0163\u015a\u0192\u017c\u0165\u0197\u0167\u0170\u015d",
                                (byte) 75, 65);
                        encryptedStrings[29] = StringDecoder7.A("\u0145\u0160\u0179\u014d\u0188\u017b\u0173\u016f\u0171\u0151\u018e\u0153\u0164\u0198\u0191\u0177\u0166\u0199\u0160\u017b\u01a0\u0193\u0194\u017d\u0164\u0192\u0187\u0160\u0177\u017d\u017f\u01a0\u01af\u0189\u019b\u019a\u018b\u0181\u016c\u0193\u017e\u0171\u0193\u0187\u0190\u0174\u017c\u018c\u019a\u01b8\u01aa\u017f\u01ae\u019b\u0188\u0189",
                                (byte) 75, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04cd\u04c2\u0503\u04eb\u04c9\u050a\u0501\u0509\u0514\u04e4\u04e4\u04ec\u04f0\u04eb\u04ef\u04de\u04f6\u04f9\u04f9\u04f3\u0502\u0514\u0506\u0518\u0525\u04fe\u04e9\u04ff\u051b\u04f5\u0522\u04e5",
                                (byte) 75, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0575\u054f\u056f\u053c\u0576\u053c\u053d\u0577\u0556\u0574\u0556\u054f",
                                (byte) 75, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure here escapes the static initializer. The JVM then fails class
            // initialization, and later uses of the class get NoClassDefFoundError.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds each site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            // The handle is adapted to the call site's type with asType. A lookup failure ends up
            // as a RuntimeException that carries the site name and type.
            return new MutableCallSite(lookup.findStatic(SqliteAccountImporter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0515\u0537\u0539\u0519\u053d\u055c\u0554\u056a\u0556\u0525\u0563\u0559\u0567\u0561\u052a\u054f\u0571\u0570\u0568\u056e\u0568\u053d",
                    (byte) 49, 69), SqliteAccountImporter.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u081c\u0816\u081f\u0810\u0812\u0817\u07f3\u0825\u0812\u0819\u049d",
                    (byte) 49, 67) + name + StringDecoder7.E("\u0527", (byte) 49, 69) + mt.toString(),
                    e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site supplies its own seed, and the cipher key is derived from it for every
        // call. The index i must lie between 0 and 29, the size of both string arrays.
        long key = seed ^ 0x41L ^ 0x980e8d9234d570e7L;
        // A null slot means the string has not been decrypted yet. Two threads may both decrypt
        // the same index, and both then store an equal string.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (8 + 61), (byte) (64 + 19),
                        (byte) (7 + 40), (byte) (22 + 45), (byte) (17 + 49), (byte) (47 + 20), (byte) (11 + 36), 80,
                        (byte) (11 + 64), (byte) (55 + 12), (byte) (5 + 78), (byte) (8 + 45), (byte) (60 + 20),
                        (byte) (30 + 67), (byte) (40 + 60), (byte) (34 + 66), 105, (byte) (34 + 76), (byte) (6 + 97)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is rethrown unchecked. Failures in init or
                // doFinal propagate as the checked exceptions declared on this method.
                throw new RuntimeException(StringDecoder7.C("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d3\u08cd\u08d6\u08c7\u08c9\u08ce\u08aa\u08dc\u08c9\u08d0",
                        (byte) 110, 67));
            }
            byte[] allocate = new byte[8];
            // The key bytes are the long in big-endian order. For example, a key of
            // 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08. DESKeySpec uses these 8
            // bytes.
            allocate[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                allocate[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 bytes long, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(allocate)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64. It is decoded, decrypted and then read as UTF-8.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String indyString0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is only used in c's failure message, and several sites share
                // the same name. Only the cell number must be unique.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String. The int
            // and long parameters and the (String) cast supply that type, and Linkage.site has
            // already checked the target against decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Any exception from a, checked ones included, is rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqliteAccountImporter.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // The reflective exception is turned into a LinkageError so that it can be cached
                // and thrown from get like the other failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterArray = {int.class, long.class};
        return MethodType.methodType(String.class, parameterArray);
    }

    /**
     * Same pattern as indyString0 but in cell 2, because cell 1 is taken by the bootstrap handle.
     * From here on, indyStringN uses cell N + 1.
     */
    private static String indyString1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString9(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString11(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString12(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString13(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString14(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString15(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString16(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString17(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString18(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString19(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString20(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString21(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString22(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString23(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString24(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString25(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString26(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString27(int index, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString28(int index, long seed) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString29(int index, long seed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and the bootstrap handle, one cell each.
    private static final class Linkage {
        /**
         * There are 31 cells. Cell 0 and cells 2 to 30 hold the call sites of indyString0 to
         * indyString29, and cell 1 holds the bootstrap handle. A new indyString method needs its
         * own unused cell and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell is kept. A thread that loses the race reads
            // back the winner's entry, so every caller shares one call site per cell, or one
            // cached error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A failed link is cached like a success, so every later call rethrows the same
                // error and linking is never retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the caller (lookup, name, type).
                // Rejecting a mismatched target here means invokeExact in the indyString methods
                // cannot fail on type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is rather than wrapped a second time.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it when a
            // more specific reflective exception matches.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself, so the reflective failure stays visible in the trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is erased, so this rethrows checked exceptions without declaring them. The
         * RuntimeException return type only lets callers write "throw"; the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        ensureFlagA = Integer.reverse(0);
        keyLongD = Long.reverse(-996828151668403599L);
        deleteCodeB = Long.reverse(-9079256848778919936L);
        deleteResultB = Integer.reverse(Integer.MIN_VALUE);
        // (x >>> n | x << -n) is a right rotation by n mod 32. Rotating -1 by 5 still gives -1, so
        // masking any index with keyCodeD leaves it unchanged.
        keyCodeD = -1 >>> 37 | -1 << -37;
        keyLongJ = Long.reverse(8082428697110516337L);
        cacheSize = Integer.reverse(0);
        keyInt2 = Integer.reverse(1073741824);
        keyLong2 = Long.reverse(-996828151668403599L);
        keyXor2 = Long.reverse(-9079256848778919936L);
        keyInt3 = 1088 >>> 134 | 1088 << -134;
        keyLong3 = Long.reverse(-996828151668403599L);
        keyXor3 = Long.reverse(-9079256848778919936L);
        keyInt4 = (150994944 >>> 23 | 150994944 << ~23 + 1) & ~0;
        keyLong4 = Long.reverse(8082428697110516337L);
        // Rotation by 254 mod 32 = 30: 2^30 >>> 30 = 1 and the left shift overflows to 0, so
        // lastOffset1 = 1.
        lastOffset1 = (1073741824 >>> 254 | 1073741824 << ~254 + 1) & ~0;
        trailingChar1 = Integer.reverse(1946157056);
        trimHead1 = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        // 2048 >>> 11 = 1 and 2048 << 21 overflows to 0, so trimTail1 = 1. trimHead1 above is 0.
        trimTail1 = (2048 >>> 11 | 2048 << ~11 + 1) & ~0;
        keyInt5 = Integer.reverse(-939524096);
        keyMask5 = Integer.reverse(-1);
        keyLong5 = Long.reverse(8082428697110516337L);
        keyInt6 = (2621440 >>> 145 | 2621440 << ~145 + 1) & ~0;
        keyLong6 = Long.reverse(8082428697110516337L);
        // 65536 >>> 16 = 1, so lastOffset2 = 1. trimHead2 is 0 and trimTail2 is 2^17 >>> 17 = 1.
        lastOffset2 = 65536 >>> 16 | 65536 << -16;
        trailingChar2 = Integer.reverse(1946157056);
        trimHead2 = Integer.reverse(0);
        trimTail2 = (131072 >>> 209 | 131072 << -209) & ~0;
        keyInt7 = Integer.reverse(-1476395008);
        keyLong7 = Long.reverse(-996828151668403599L);
        keyXor7 = Long.reverse(-9079256848778919936L);
        keyInt8 = Integer.reverse(1744830464);
        keyLong8 = Long.reverse(8082428697110516337L);
        keyInt9 = Integer.reverse(-402653184);
        keyLong9 = Long.reverse(8082428697110516337L);
        keyInt10 = Integer.reverse(402653184);
        keyLong10 = Long.reverse(8082428697110516337L);
        keyInt11 = (448 >>> 132 | 448 << ~132 + 1) & ~0;
        keyMask11 = Integer.reverse(-1);
        keyLong11 = Long.reverse(8082428697110516337L);
        keyInt12 = (1900544 >>> 208 | 1900544 << ~208 + 1) & ~0;
        keyLong12 = Long.reverse(-996828151668403599L);
        keyXor12 = Long.reverse(-9079256848778919936L);
        keyInt13 = Integer.reverse(-1744830464);
        keyLong13 = Long.reverse(8082428697110516337L);
        // 2^28 >>> (187 mod 32 = 27) = 2, so partIndex1 = 2.
        partIndex1 = (268435456 >>> 187 | 268435456 << ~187 + 1) & ~0;
        // 192 >>> 6 = 3 and 192 << 26 overflows to 0, so partIndex2 = 3.
        partIndex2 = 192 >>> 6 | 192 << ~6 + 1;
        keyInt14 = 1664 >>> 70 | 1664 << -70;
        keyLong14 = Long.reverse(-996828151668403599L);
        keyXor14 = Long.reverse(-9079256848778919936L);
        keyInt15 = -1342177279 >>> 92 | -1342177279 << ~92 + 1;
        keyLong15 = Long.reverse(-996828151668403599L);
        keyXor15 = Long.reverse(-9079256848778919936L);
        keyInt16 = Integer.reverse(-1073741824);
        keyLong16 = Long.reverse(8082428697110516337L);
        keyInt17 = Integer.reverse(536870912);
        keyLong17 = Long.reverse(-996828151668403599L);
        keyXor17 = Long.reverse(-9079256848778919936L);
        keyInt18 = Integer.reverse(-1610612736);
        keyLong18 = Long.reverse(-996828151668403599L);
        keyXor18 = Long.reverse(-9079256848778919936L);
        keyInt19 = Integer.reverse(1610612736);
        keyLong19 = Long.reverse(-996828151668403599L);
        keyXor19 = Long.reverse(-9079256848778919936L);
        keyInt20b = (14336 >>> 139 | 14336 << ~139 + 1) & ~0;
        keyMask20 = Integer.reverse(-1);
        keyLong20 = Long.reverse(8082428697110516337L);
        keyInt21 = (1 >>> 253 | 1 << ~253 + 1) & ~0;
        keyLong21 = Long.reverse(-996828151668403599L);
        keyXor21 = Long.reverse(-9079256848778919936L);
        keyInt22 = Integer.reverse(-1879048192);
        keyLong22 = Long.reverse(8082428697110516337L);
        keyInt23 = (1310720 >>> 145 | 1310720 << ~145 + 1) & ~0;
        keyLong23 = Long.reverse(-996828151668403599L);
        keyXor23 = Long.reverse(-9079256848778919936L);
        // 6612 >>> 1 = 3306 and 6612 << 31 is 0 because 6612 is even, so defaultInt = 3306.
        defaultInt = (6612 >>> 225 | 6612 << -225) & ~0;
        keyInt24 = Integer.reverse(-805306368);
        keyLong24 = Long.reverse(8082428697110516337L);
        keyInt25 = Integer.reverse(805306368);
        keyLong25 = Long.reverse(8082428697110516337L);
        keyInt26 = Integer.reverse(-1342177280);
        keyLong26 = Long.reverse(8082428697110516337L);
        keyInt27 = (939524096 >>> 90 | 939524096 << ~90 + 1) & ~0;
        keyLong27 = Long.reverse(-996828151668403599L);
        keyXor27 = Long.reverse(-9079256848778919936L);
        keyInt28 = Integer.reverse(-268435456);
        keyLong28 = Long.reverse(8082428697110516337L);
        keyInt29 = Integer.reverse(134217728);
        // Rotating -1 gives -1, so this mask, like keyMask5, keyMask11 and keyMask20, leaves the
        // index it is combined with unchanged.
        keyMask29 = (-1 >>> 253 | -1 << -253) & ~0;
        keyLong29 = Long.reverse(8082428697110516337L);
        // Integer.reverse(0x78000000) is 30, so both arrays have slots 0 to 29. That matches the
        // 30 entries filled in initStrings.
        decryptedCount = Integer.reverse(2013265920);
        encryptedCount = Integer.reverse(2013265920);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must run after both arrays are allocated, because initStrings writes into
        // encryptedStrings.
        initStrings();
    }
}
