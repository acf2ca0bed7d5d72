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

public class DatabaseAccountLoader extends AbstractDatabaseLoader {

    /**
     * seedInt19 is Integer.reverse(0) = 0, so this initializer gives false.
     */
    private boolean useSecondaryUuid = seedInt19 != 0;

    public DatabaseAccountLoader(AuthContext authContext) {
        // The two table indices work out to 0 and 1, taken from static fields initialised above.
        super(authContext, ConnectionConstants.loaderType, decryptSite13(seedInt57, seedLong20), decryptSite14(seedInt51, seedLong24));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // Every & in an index argument here pairs a value with something that works out to -1,
        // such as seedInt13 = Integer.reverse(-1). So the mask leaves the other operand unchanged,
        // and here the index is seedInt3 = 16.
        username = resultSet.getString(decryptSite0(seedInt3 & seedInt13, seedLong22));
        String crackedUUIDString = resultSet.getString(decryptSite1(seedInt33, seedLong17));

        // Drops the final character when it equals seedInt41. seedInt2 and seedInt4 are both 1 and
        // seedInt56 is 0, so this checks length - 1 and keeps substring(0, length - 1). An empty
        // string skips the check and reaches parseUuid unchanged.
        if (!crackedUUIDString.isEmpty() && crackedUUIDString.charAt(crackedUUIDString.length() - seedInt2) == seedInt41) crackedUUIDString = crackedUUIDString.substring(seedInt56, crackedUUIDString.length() - seedInt4);
        UUID crackedUUID = UuidCodec.parseUuid(crackedUUIDString);

        boolean hasBedrockUuid = resultSet.getBoolean(decryptSite2(seedInt36, seedLong35 ^ seedLong21));
        String bedrockUUIDString = resultSet.getString(decryptSite3(seedInt40, seedLong15));

        // Same trailing-character test as for the cracked UUID. seedInt20 and seedInt55 are 1,
        // seedInt37 is 0, and seedInt26 works out to the same value as seedInt41.
        if (bedrockUUIDString != null && !bedrockUUIDString.isEmpty() && bedrockUUIDString.charAt(bedrockUUIDString.length() - seedInt20) == seedInt26) bedrockUUIDString = bedrockUUIDString.substring(seedInt37, bedrockUUIDString.length() - seedInt55);
        // The bedrock string is read and trimmed on every row, but it is parsed only when the flag
        // column is true. Otherwise bedrockUUID stays null.
        UUID bedrockUUID = hasBedrockUuid ? UuidCodec.parseUuid(bedrockUUIDString) : null;

        boolean hasAddress = resultSet.getBoolean(decryptSite4(seedInt27 & seedInt29, seedLong13));
        // The address column is read only when its flag column is true. Otherwise address stays
        // null and skips the normalisation below.
        String address = hasAddress ? resultSet.getString(decryptSite5(seedInt5, seedLong14 ^ seedLong11)) : null;

        if (address != null) {
            // Addresses that already start with the first prefix are kept as read. Only those
            // starting with the second prefix are rewritten.
            if (!address.startsWith(decryptSite6(seedInt7 & seedInt39, seedLong12))) {
                if (address.startsWith(decryptSite7(seedInt10, seedLong37 ^ seedLong1))) {
                    // The split must give at least four parts. seedInt47 is 2, from 4194304
                    // rotated right by 21, and seedInt35 is Integer.reverse(0xC0000000) = 3.
                    String[] splitHost = address.split(decryptSite10(seedInt11 & seedInt32, seedLong30));
                    String firstIp = splitHost[seedInt47];
                    String hostname = splitHost[seedInt35];

                    // The rebuilt address puts the hostname part ahead of the first-IP part.
                    address = decryptSite11(seedInt52, seedLong25 ^ seedLong4) + hostname + decryptSite12(seedInt48, seedLong32 ^ seedLong28) + firstIp;
                } else {
                    // Any other address format is logged with this loader's name and the raw
                    // address. seedInt50 works out to 0, so the argument array is empty.
                    ErrorLogger.log(decryptSite8(seedInt15, seedLong10) + decryptedCache.getName() + decryptSite9(seedInt54 & seedInt49, seedLong3) + address, new Object[seedInt50]);
                    // Returning here skips saveRecord, so the whole row is dropped, not just its
                    // address.
                    return;
                }
            }
        }

        // With the setting on, a flagged row whose bedrock UUID was parsed passes that UUID in
        // place of the cracked one.
        if (this.useSecondaryUuid && hasBedrockUuid && bedrockUUID != null) {
            crackedUUID = bedrockUUID;
        }
        // The five-argument overload is used only for flagged rows. Unflagged rows never pass a
        // bedrock UUID.
        if (hasBedrockUuid) {
            saveRecord(username, address, null, crackedUUID, bedrockUUID);
        } else {
            saveRecord(username, address, null, crackedUUID);
        }
    }

    @Override
    protected void loadConfig(FileBackedConfig config) {
        // toUpperCase uses Locale.ENGLISH so the match does not change under locales with other
        // case rules, such as Turkish dotted and dotless i.
        String method = config.stringOrDefault(decryptSite15(seedInt12, seedLong9 ^ seedLong36), decryptSite16(seedInt22 & seedInt16, seedLong26)).toUpperCase(Locale.ENGLISH);
        // seedInt17 is Integer.reverse(-1) = -1. seedInt28 is 0, and seedInt53 is 1 (2^23 rotated
        // right by 23). An unrecognised method keeps -1, so neither case runs and this.settings is
        // left as it was.
        int storageIndex = seedInt17;
        // This is the usual string switch: the hash picks a candidate, and equals rules out other
        // strings that share that hash.
        switch (method.hashCode()) {
            case -1841605620:
                if (method.equals(decryptSite17(seedInt43, seedLong38))) storageIndex = seedInt28;
                break;
            case 73844866:
                if (method.equals(decryptSite18(seedInt6 & seedInt44, seedLong16))) storageIndex = seedInt53;
                break;
            default:
                break;
        }
        switch (storageIndex) {
            case 0: {
                // Case 0 stores the database as a file inside getDataFolder(), which is a
                // different folder on the NESTED platform.
                File dbFile = new File(this.getDataFolder(), decryptSite19(seedInt21, seedLong5 ^ seedLong2));
                this.settings = SqlConnectionProvider.create(this.AuthManager, dbFile, new Properties());
                break;
            }
            case 1: {
                // Only the port has a default. The other connection values come straight from
                // config.getString and config.getBoolean.
                int port = config.intOrDefault(decryptSite20(seedInt38, seedLong7), seedInt25);

                String hostname = config.getString(decryptSite21(seedInt30 & seedInt14, seedLong29));
                String database = config.getString(decryptSite22(seedInt24 & seedInt18, seedLong34));
                String username = config.getString(decryptSite23(seedInt45 & seedInt34, seedLong31));
                String password = config.getString(decryptSite24(seedInt42, seedLong27 ^ seedLong23));

                boolean useSSL = config.getBoolean(decryptSite25(seedInt31, seedLong19));

                Properties dataSourceProperties = new Properties();
                // The value is stored as a String because Properties.getProperty returns null for
                // values that are not Strings.
                dataSourceProperties.put(decryptSite26(seedInt1, seedLong8), Boolean.toString(useSSL));

                ServerEntry server = ServerEntry.create(hostname, port, database, username, password, dataSourceProperties);
                this.settings = DataSourceConfig.createWithKey(this.AuthManager, server);
                break;
            }
            default:
                break;
        }
        // This is read after the storage switch and on every path, including an unrecognised
        // method.
        this.useSecondaryUuid = config.getBoolean(decryptSite27(seedInt9, seedLong33 ^ seedLong6));
    }

    private static int seedInt1;
    private static int seedInt2;
    private static long seedLong1;
    private static int seedInt3;
    private static int seedInt4;
    private static long seedLong2;
    private static long seedLong3;
    private static int seedInt5;
    private static int seedInt6;
    private static int seedInt7;
    private static int seedInt8;
    private static int seedInt9;
    private static int seedInt10;
    private static long seedLong4;
    private static int seedInt11;
    private static int seedInt12;
    private static int seedInt13;
    private static int seedInt14;
    private static int seedInt15;
    private static long seedLong5;
    private static String[] encryptedStrings;
    private static int seedInt16;
    private static int seedInt17;
    private static int seedInt18;
    private static int seedInt19;
    private static int seedInt20;
    private static int seedInt21;
    private static int seedInt22;
    private static int seedInt24;
    private static int seedInt25;
    private static long seedLong6;
    private static int seedInt26;
    private static int seedInt27;
    private static int seedInt28;
    private static long seedLong7;
    private static long seedLong8;
    private static int seedInt29;
    private static int seedInt30;
    private static int seedInt31;
    private static int seedInt32;
    private static int seedInt33;
    private static long seedLong9;
    private static long seedLong10;
    private static long seedLong11;
    private static int seedInt34;
    private static int seedInt35;
    private static int seedInt36;
    private static int seedInt37;
    private static int seedInt38;
    private static long seedLong12;
    private static int seedInt39;
    private static int seedInt40;
    private static int seedInt41;
    private static long seedLong13;
    private static long seedLong14;
    private static long seedLong15;
    private static int seedInt42;
    private static long seedLong16;
    private static int seedInt43;
    private static long seedLong17;
    private static int seedInt44;
    private static int seedInt45;
    private static int seedInt46;
    private static long seedLong18;
    private static int seedInt47;
    private static long seedLong19;
    private static int seedInt48;
    private static int seedInt49;
    private static int seedInt50;
    private static long seedLong20 = Long.reverse(-8127723337883689436L);
    private static long seedLong21;
    private static long seedLong22;
    /**
     * Shift counts use only their low five bits, so >>> 94 acts as >>> 30 and << -94 as << 2. That
     * gives 1 | 0 = 1, the table index the constructor passes with this field.
     */
    private static int seedInt51 = 1073741824 >>> 94 | 1073741824 << ~94 + 1;
    private static int seedInt52;
    private static int seedInt53;
    private static int seedInt54;
    private static int seedInt55;
    private static long seedLong23;
    private static int seedInt56;
    /**
     * Integer.reverse(0) is 0. Because these declarations come before the static block, they are
     * set before any instance exists.
     */
    private static int seedInt57 = Integer.reverse(0);
    private static String[] decryptedStrings;
    private static int encryptedStringCount;
    private static int decryptedStringCount;
    private static long seedLong24;
    private static long desKeySeed;
    private static long seedLong25;
    private static long seedLong26;
    private static long seedLong27;
    private static long seedLong28;
    private static long seedLong29;
    private static long seedLong30;
    private static long seedLong31;
    private static long seedLong32;
    private static long seedLong33;
    private static long seedLong34;
    private static long seedLong35;
    private static long seedLong36;
    private static long seedLong37;
    private static long seedLong38;

    /**
     * This is the bootstrap for every decryptSite method. The name argument only feeds the error
     * message. Every site is bound to the same static method, found by a name built from bytes and
     * a type parsed from a descriptor, then adapted with asType to the requested type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // asType converts the found handle to methodType. If the two types cannot be
            // converted, the exception is reported below together with the site's name and type.
            MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(DatabaseAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04dc\u04fe\u0500\u04e0\u0504\u0523\u051b\u0531\u051d\u04ec\u052a\u0520\u052e\u0528\u04f1\u0516\u0538\u0537\u052f\u0535\u052f\u0504", (byte) 85, 67), DatabaseAccountLoader.class.getClassLoader())).asType(methodType));
            return mutableCallSite;
        }
        catch (Exception exception) {
            // Any lookup or conversion failure becomes a RuntimeException, which createCallSite
            // then wraps in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08c2\u08de\u08bf\u08e4\u08eb\u08e5\u08e8\u08cf\u08d2\u08f2\u0566", (byte) 85, 69) + name + StringDecoder7.D("\u04ee", (byte) 85, 68) + methodType.toString(), exception);
        }
    }

    /**
     * Fills all 29 encryptedStrings slots during class initialisation, and a() decrypts an entry
     * only when it is first requested. Any failure is rethrown unchanged, so class initialisation
     * fails.
     */
    private static void initStrings() {
        try {
            desKeySeed = 2628504815149329555L;
            long key = desKeySeed ^ 0x685359d6f4e16579L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (35 + 34), (byte) (47 + 36), (byte) (8 + 39), (byte) (20 + 47), (byte) (14 + 52), (byte) (65 + 2), (byte) (39 + 8), (byte) (21 + 59), (byte) (42 + 33), (byte) (36 + 31), (byte) (6 + 77), (byte) (20 + 33), 80, (byte) (27 + 70), 100, (byte) (83 + 17), (byte) (75 + 30), (byte) (28 + 82), (byte) (56 + 47)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (42 + 27), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs; the other cases hold alternative string tables.
            int passes = 1;
            for (int i = 0; i < passes; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("\u0185\u019b\u0190\u0197\u0164\u01a8\u0180\u0166\u01a3\u0180\u0191\u01a6\u016d\u0188\u0171\u0184\u0195\u01b1\u01b4\u01b8\u016c\u0183\u0180\u0181", (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u054b\u057b\u055b\u0547\u0547\u056d\u0581\u056b\u0570\u0564\u058d\u056f\u0568\u0593\u0551\u056e\u056f\u058d\u058f\u0576\u059b\u059f\u0566\u0567", (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u051b\u0506\u0507\u0530\u0513\u052a\u0528\u04f1\u050f\u0516\u0537\u0502", (byte) 87, 68);
                        encryptedStrings[3] = StringDecoder7.C("\u050a\u04ef\u04f5\u0532\u0501\u0528\u0521\u053a\u053a\u050e\u052f\u053a\u052f\u052a\u053e\u0521\u051c\u04fc\u0536\u0545\u0538\u0510\u050d\u050e", (byte) 87, 67);
                        encryptedStrings[4] = StringDecoder7.C("\u04ef\u0524\u052e\u0501\u0529\u0538\u0531\u04f5\u04f8\u0536\u0509\u0502", (byte) 87, 67);
                        encryptedStrings[5] = StringDecoder7.D("\u051f\u04e6\u0521\u0516\u0515\u0522\u0538\u0506\u050b\u04f6\u0515\u0502", (byte) 87, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u019c\u0165\u0182\u0167\u017f\u0182\u016c\u0168\u01a3\u01a9\u017c\u0175", (byte) 87, 65);
                        encryptedStrings[7] = StringDecoder7.F("\u0564\u058c\u055d\u054b\u058d\u0562\u055c\u058b\u054f\u0564\u058f\u0592\u058a\u056b\u0562\u0571\u0554\u058f\u0557\u0599\u0592\u057b\u0595\u0579\u055c\u0579\u05a4\u0577\u0568\u0593\u0585\u058c", (byte) 87, 70);
                        encryptedStrings[8] = StringDecoder7.C("\u050a\u04ef\u04f5\u0532\u0501\u0528\u0521\u053a\u053a\u050e\u0531\u0531\u052d\u050f\u0542\u050a\u050b\u0514\u0522\u0532\u0548\u0546\u050d\u050e", (byte) 87, 67);
                        encryptedStrings[9] = StringDecoder7.C("\u050a\u04ef\u04f5\u0532\u0501\u0528\u0521\u053a\u053a\u050e\u052f\u04fd\u052e\u053e\u050e\u0538\u0522\u0545\u0537\u0545\u0545\u0502\u0528\u0503\u053b\u0519\u053e\u0544\u050d\u0543\u0510\u054e", (byte) 87, 67);
                        encryptedStrings[10] = StringDecoder7.A("\u017d\u0162\u0168\u01a5\u0174\u019b\u0194\u01ad\u01ad\u0181\u01a3\u01a9\u016d\u016b\u0170\u0183\u0168\u0192\u0176\u018c\u0186\u01a5\u01a7\u0193\u0198\u0177\u01a8\u017b\u0178\u01bc\u0184\u0192", (byte) 87, 65);
                        encryptedStrings[11] = StringDecoder7.A("\u017d\u0162\u0168\u01a5\u0174\u019b\u0194\u01ad\u01ad\u0181\u01a2\u0186\u01ab\u01b3\u016f\u016e\u01aa\u018d\u016a\u01b0\u0183\u01b9\u0180\u0181", (byte) 87, 65);
                        encryptedStrings[12] = StringDecoder7.D("\u050a\u04ef\u04f5\u0532\u0501\u0528\u0521\u053a\u053a\u050e\u052f\u04fe\u051b\u0508\u0541\u0510\u0544\u0513\u0538\u04fd\u0501\u051c\u0540\u0538\u0545\u053d\u0517\u054f\u0545\u054b\u0532\u0547", (byte) 87, 68);
                        encryptedStrings[13] = StringDecoder7.E("\u0563\u0548\u054e\u058b\u055a\u0581\u057a\u0593\u0593\u0567\u0588\u0583\u0572\u0586\u0591\u0594\u0596\u0590\u056a\u059e\u056d\u0553\u0562\u0583\u0572\u0579\u0577\u0560\u059a\u0593\u05a1\u0597", (byte) 87, 69);
                        encryptedStrings[14] = StringDecoder7.E("\u058a\u0555\u0540\u0582\u0581\u0568\u0552\u0552\u0588\u054e\u0584\u055b", (byte) 87, 69);
                        encryptedStrings[15] = StringDecoder7.D("\u050f\u04fd\u0511\u0520\u0534\u0506\u0535\u0504\u052d\u0531\u04f9\u0531\u04fc\u0534\u0510\u050d\u0530\u0513\u051f\u0521\u0506\u0544\u052a\u0543\u0539\u0541\u0508\u050a\u050c\u054e\u053d\u054b\u0532\u0521\u054d\u0543\u054b\u0525\u0531\u0529\u0529\u0531\u055c\u0533\u0519\u0516\u053e\u053c\u0558\u055b\u0522\u0546\u055c\u0530\u052d\u052e", (byte) 87, 68);
                        encryptedStrings[16] = StringDecoder7.D("\u0534\u0511\u0514\u0508\u0533\u04f5\u04f1\u0530\u0515\u050c\u04fc\u0502", (byte) 87, 68);
                        encryptedStrings[17] = StringDecoder7.C("\u050d\u04f1\u0507\u0525\u04f2\u0522\u04f6\u0525\u0529\u0507\u053b\u0502", (byte) 87, 67);
                        encryptedStrings[18] = StringDecoder7.A("\u019c\u017a\u0165\u0187\u0175\u0181\u0181\u0184\u016d\u01af\u019e\u0175", (byte) 87, 65);
                        encryptedStrings[19] = StringDecoder7.D("\u0528\u04e6\u04ef\u04f5\u0502\u050f\u050b\u052b\u050c\u052b\u0515\u050a\u0537\u0539\u051e\u051a\u053d\u0502\u0513\u0536\u0504\u0510\u050d\u050e", (byte) 87, 68);
                        encryptedStrings[20] = StringDecoder7.C("\u0532\u0510\u052e\u04f4\u052b\u0501\u0524\u0538\u051a\u053c\u0509\u0534\u04f6\u050b\u052c\u0515\u053a\u0512\u0503\u052e\u0517\u0520\u050d\u050e", (byte) 87, 67);
                        encryptedStrings[21] = StringDecoder7.E("\u0549\u0543\u0565\u0582\u058a\u0550\u0570\u056c\u056c\u054d\u0595\u0568\u056d\u054b\u0585\u0553\u057d\u058b\u059d\u059f\u0590\u059f\u0566\u0567", (byte) 87, 69);
                        encryptedStrings[22] = StringDecoder7.F("\u057d\u0565\u0563\u0557\u0583\u057e\u0551\u057b\u054a\u0575\u056a\u055b", (byte) 87, 70);
                        encryptedStrings[23] = StringDecoder7.F("\u0561\u0577\u0547\u0567\u055c\u0590\u0566\u0588\u056c\u0567\u058c\u055b", (byte) 87, 70);
                        encryptedStrings[24] = StringDecoder7.D("\u0510\u0527\u0509\u04f0\u0527\u0510\u0508\u053a\u0531\u0512\u04f4\u0502", (byte) 87, 68);
                        encryptedStrings[25] = StringDecoder7.F("\u056d\u058c\u0588\u0585\u0542\u058c\u0591\u058d\u056c\u058a\u0586\u0587\u056e\u056f\u0565\u056e\u0570\u058e\u055c\u056c\u05a0\u058f\u0566\u0567", (byte) 87, 70);
                        encryptedStrings[26] = StringDecoder7.B("\u0161\u0174\u0176\u01a5\u0186\u0184\u0169\u0175\u0169\u01a2\u017c\u0175", (byte) 87, 66);
                        encryptedStrings[27] = StringDecoder7.C("\u04f1\u04f1\u0529\u0516\u052e\u052e\u0507\u0538\u0525\u0510\u053b\u0502", (byte) 87, 67);
                        encryptedStrings[28] = StringDecoder7.C("\u0532\u0526\u0524\u04f3\u0513\u04f7\u0512\u0528\u052d\u0517\u04fd\u0506\u050f\u0537\u0533\u050e\u0501\u0510\u04ff\u0544\u0504\u0511\u0536\u0535\u0529\u0549\u0549\u053e\u0546\u052a\u0520\u0533\u0505\u0551\u0544\u0537\u0516\u0554\u0549\u052a\u0556\u0529\u051d\u054f\u0560\u054e\u0551\u0520\u0530\u051e\u053e\u0560\u053e\u0566\u052d\u052e", (byte) 87, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("\u0185\u019b\u0190\u0197\u0164\u01a8\u0180\u0166\u01a3\u0180\u0190\u019b\u0164\u0190\u01a0\u0196\u01b7\u01b5\u0182\u01a1\u018b\u0193\u0180\u0181", (byte) 87, 65);
                        encryptedStrings[1] = StringDecoder7.F("\u054b\u057b\u055b\u0547\u0547\u056d\u0581\u056b\u0570\u0564\u058e\u0591\u0568\u0568\u0592\u0583\u0597\u0557\u0559\u0557\u058c\u059a\u059c\u0583\u056f\u0561\u0587\u0591\u0587\u0561\u059f\u0588", (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u052d\u0528\u04ec\u0527\u0528\u052a\u0523\u04f4\u053a\u0505\u0509\u0507\u050b\u0515\u0530\u053b\u051c\u0538\u04fb\u0502\u0514\u0520\u050d\u050e", (byte) 87, 68);
                        encryptedStrings[3] = StringDecoder7.F("\u0563\u0548\u054e\u058b\u055a\u0581\u057a\u0593\u0593\u0567\u058b\u0560\u0578\u0588\u0559\u056f\u055a\u0589\u059d\u0579\u056b\u056e\u056e\u057b\u0592\u059a\u0571\u0582\u05a5\u059f\u05a7\u0573", (byte) 87, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u0502\u0530\u052c\u0504\u04f1\u0530\u0539\u0532\u0528\u052e\u0538\u0528\u0538\u0518\u0534\u051f\u0502\u0543\u051d\u053c\u0544\u0546\u050d\u050e", (byte) 87, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u0531\u052d\u04f5\u0532\u0506\u0504\u051a\u0538\u04f6\u04f4\u0527\u0537\u0533\u04fb\u0540\u0510\u052c\u053d\u053e\u0536\u0512\u0510\u050d\u050e", (byte) 87, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u019f\u0181\u0177\u019c\u017c\u01aa\u0178\u0179\u0181\u0179\u018f\u0181\u018e\u019b\u018d\u019f\u018b\u0196\u01a9\u01a2\u0190\u01a9\u0180\u0181", (byte) 87, 66);
                        encryptedStrings[7] = StringDecoder7.A("\u017e\u01a6\u0177\u0165\u01a7\u017c\u0176\u01a5\u0169\u017e\u01a9\u01ac\u01a4\u0185\u017c\u018b\u016e\u01a9\u0171\u01b3\u01ac\u0193\u0175\u0179\u0197\u01aa\u01b3\u01aa\u01b9\u01a0\u017c\u017d", (byte) 87, 65);
                        encryptedStrings[8] = StringDecoder7.E("\u0563\u0548\u054e\u058b\u055a\u0581\u057a\u0593\u0593\u0567\u0588\u056c\u056d\u0584\u0552\u0558\u0587\u0567\u0566\u056e\u0556\u057b\u057a\u0595\u0591\u056d\u05a5\u0597\u0585\u0591\u0566\u0564", (byte) 87, 69);
                        encryptedStrings[9] = StringDecoder7.A("\u017d\u0162\u0168\u01a5\u0174\u019b\u0194\u01ad\u01ad\u0181\u01a2\u0170\u01a1\u01b1\u0181\u01ab\u0195\u01b8\u01aa\u01b8\u01b8\u0172\u01ae\u01bd\u0196\u019e\u01a1\u0197\u0195\u0191\u01b0\u0182", (byte) 87, 65);
                        encryptedStrings[10] = StringDecoder7.B("\u017d\u0162\u0168\u01a5\u0174\u019b\u0194\u01ad\u01ad\u0181\u01a3\u01a9\u016d\u016b\u0170\u0183\u0168\u0192\u0176\u018c\u0186\u0195\u01a5\u01b3\u0192\u0178\u01aa\u018f\u017b\u01b3\u01a4\u01bb", (byte) 87, 66);
                        encryptedStrings[11] = StringDecoder7.E("\u0563\u0548\u054e\u058b\u055a\u0581\u057a\u0593\u0593\u0567\u058b\u0556\u056b\u0551\u0554\u0551\u0597\u0569\u058b\u058d\u0577\u0580\u0593\u0581\u0579\u0575\u0576\u0561\u057c\u058a\u0580\u0577", (byte) 87, 69);
                        encryptedStrings[12] = StringDecoder7.E("\u0563\u0548\u054e\u058b\u055a\u0581\u057a\u0593\u0593\u0567\u0588\u0557\u0574\u0561\u059a\u0569\u059d\u056c\u0591\u0556\u055a\u056e\u0594\u0560\u0581\u0573\u0585\u055f\u059e\u0562\u05a3\u059a", (byte) 87, 69);
                        encryptedStrings[13] = StringDecoder7.E("\u0563\u0548\u054e\u058b\u055a\u0581\u057a\u0593\u0593\u0567\u0588\u0583\u0572\u0586\u0591\u0594\u0596\u0590\u056a\u059e\u056d\u0557\u0592\u05a1\u0592\u056f\u0558\u0561\u0564\u0598\u0578\u05a0", (byte) 87, 69);
                        encryptedStrings[14] = StringDecoder7.E("\u0569\u054d\u057b\u056d\u055f\u054d\u0583\u0571\u0563\u0553\u0590\u0588\u0590\u0565\u0578\u056b\u0578\u0597\u0569\u0578\u0568\u059f\u0566\u0567", (byte) 87, 69);
                        encryptedStrings[15] = StringDecoder7.B("\u0182\u0170\u0184\u0193\u01a7\u0179\u01a8\u0177\u01a0\u01a4\u016c\u01a4\u016f\u01a7\u0183\u0180\u01a3\u0186\u0192\u0194\u0179\u01b7\u019d\u01b6\u01ac\u01b4\u017b\u017d\u017f\u01c1\u01b0\u01be\u01a5\u0194\u01c0\u01b6\u01be\u0198\u01a4\u019c\u019c\u01a4\u01d0\u018b\u01ac\u01c1\u01cf\u018c\u01c9\u01c0\u01ab\u01af\u01b1\u01b3\u01a0\u01a1", (byte) 87, 66);
                        encryptedStrings[16] = StringDecoder7.C("\u0520\u04f4\u0525\u0525\u0513\u0527\u0515\u052b\u0526\u052d\u050f\u051f\u0512\u052f\u0516\u0541\u0538\u04fa\u0519\u0532\u053f\u0536\u050d\u050e", (byte) 87, 67);
                        encryptedStrings[17] = StringDecoder7.B("\u0185\u015d\u0161\u0165\u019b\u019c\u01a7\u0164\u0185\u017f\u019a\u0175", (byte) 87, 66);
                        encryptedStrings[18] = StringDecoder7.B("\u0163\u0162\u0179\u017f\u0186\u01a3\u019f\u019a\u017e\u01af\u0184\u01b1\u01a9\u0170\u0173\u01b3\u016e\u01b7\u0194\u0186\u01ac\u0193\u0180\u0181", (byte) 87, 66);
                        encryptedStrings[19] = StringDecoder7.C("\u0528\u04e6\u04ef\u04f5\u0502\u050f\u050b\u052b\u050c\u052b\u0517\u0529\u051f\u0532\u0531\u051d\u04ff\u053b\u051e\u0525\u0531\u0510\u050d\u050e", (byte) 87, 67);
                        encryptedStrings[20] = StringDecoder7.A("\u01a5\u0183\u01a1\u0167\u019e\u0174\u0197\u01ab\u018d\u01af\u017d\u01ad\u016e\u0186\u0170\u01a2\u01b4\u01b6\u01ab\u01b6\u016c\u0193\u0180\u0181", (byte) 87, 65);
                        encryptedStrings[21] = StringDecoder7.E("\u0549\u0543\u0565\u0582\u058a\u0550\u0570\u056c\u056c\u054d\u0595\u0566\u0577\u0576\u0595\u058a\u0584\u0585\u055a\u05a0\u055f\u0579\u0566\u0567", (byte) 87, 69);
                        encryptedStrings[22] = StringDecoder7.D("\u0514\u04e6\u0510\u0514\u0530\u0501\u04f3\u0504\u053b\u0515\u051d\u0502", (byte) 87, 68);
                        encryptedStrings[23] = StringDecoder7.C("\u04ed\u0522\u052d\u04fe\u0510\u0516\u052d\u053a\u0535\u04f9\u0515\u04f6\u052d\u0515\u0509\u053a\u051c\u0503\u0525\u051b\u053c\u0536\u050d\u050e", (byte) 87, 67);
                        encryptedStrings[24] = StringDecoder7.B("\u01a3\u0167\u0177\u0166\u0169\u019d\u019f\u0169\u018c\u019b\u019e\u0175", (byte) 87, 66);
                        encryptedStrings[25] = StringDecoder7.D("\u0514\u0533\u052f\u052c\u04e9\u0533\u0538\u0534\u0513\u0531\u052d\u0508\u04f6\u0516\u050a\u052c\u0515\u051d\u0502\u0516\u0507\u0546\u050d\u050e", (byte) 87, 68);
                        encryptedStrings[26] = StringDecoder7.D("\u051e\u0526\u0515\u0521\u0531\u0533\u0533\u0516\u0519\u04f4\u0511\u0502", (byte) 87, 68);
                        encryptedStrings[27] = StringDecoder7.C("\u050b\u0515\u04ef\u04f5\u0533\u052c\u0532\u0504\u04f8\u052b\u0519\u0502", (byte) 87, 67);
                        encryptedStrings[28] = StringDecoder7.A("\u01a5\u0199\u0197\u0166\u0186\u016a\u0185\u019b\u01a0\u018a\u0170\u0179\u0182\u01aa\u01a6\u0181\u0174\u0183\u0172\u01b7\u0177\u0184\u01a9\u01a8\u019c\u01bc\u01bc\u01b1\u01b9\u019d\u0193\u01a6\u0178\u01c4\u01b7\u01aa\u0189\u01c7\u01bc\u019d\u01c9\u019c\u0182\u01a2\u01c4\u01c4\u01d2\u01ac\u01a7\u01b6\u01d8\u01d5\u01da\u01b3\u01a0\u01a1", (byte) 87, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("\u0507\u0535\u0528\u0529\u04ff\u0515\u050b\u051b\u04f1\u052d\u04ef\u0529\u0513\u0540\u053f\u04fe\u04ff\u0537\u0503\u053c\u0548\u0536\u050d\u050e", (byte) 87, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("\u0170\u0193\u0185\u0186\u01a5\u0166\u0177\u018d\u019e\u018b\u019d\u016d\u01a2\u0188\u01a9\u0185\u01aa\u0189\u0178\u0177\u018a\u0193\u0180\u0181", (byte) 87, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw DatabaseAccountLoader.rethrow(throwable);
        }
    }

    /**
     * Decrypts table entry index once and caches it in decryptedStrings. Later calls with that
     * index return the cached text without looking at key, so the first key used for an index
     * decides its result.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with 0x62 and with the same constant initStrings uses before it becomes
        // DES key material.
        long desKey = key ^ 0x62L ^ 0x685359d6f4e16579L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), 69, (byte) (64 + 19), (byte) (31 + 16), (byte) (39 + 28), (byte) (30 + 36), (byte) (17 + 50), (byte) (18 + 29), (byte) (74 + 6), (byte) (73 + 2), (byte) (57 + 10), (byte) (77 + 6), (byte) (27 + 26), 80, (byte) (87 + 10), (byte) (80 + 20), (byte) (95 + 5), (byte) (55 + 50), (byte) (68 + 42), (byte) (86 + 17)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (59 + 10), (byte) (53 + 30)}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // If the cipher or the key factory cannot be obtained, this surfaces as a
                // RuntimeException before any key is built.
                throw new RuntimeException(StringDecoder7.D("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u083b\u0857\u0838\u085d\u0864\u085e\u0861\u0848\u084b\u086b", (byte) 71, 68));
            }
            // Writes desKey big-endian into eight bytes, byte i taking bits 63-8i down to 56-8i.
            // For example, 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is an eight-byte array, one DES block long.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Table entries are Base64 text. If decoding or decryption fails, the declared checked
            // exception propagates and nothing is cached for that index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws any Throwable, checked or not, without declaring it, because T is inferred as an
     * unchecked type at the call site. It returns RuntimeException only so callers can write throw
     * rethrow(t); it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        seedLong24 = Long.reverse(-8127723337883689436L);
        seedInt19 = Integer.reverse(0);
        seedInt46 = (32768 >>> 238 | 32768 << ~238 + 1) & ~0;
        seedInt8 = Integer.reverse(-1);
        seedLong18 = Long.reverse(-8127723337883689436L);
        seedInt12 = Integer.reverse(-1073741824);
        seedLong9 = Long.reverse(-3948382883683869148L);
        seedLong36 = Long.reverse(5044031582654955520L);
        seedInt22 = Integer.reverse(536870912);
        seedInt16 = Integer.reverse(-1);
        seedLong26 = Long.reverse(-8127723337883689436L);
        seedInt17 = Integer.reverse(-1);
        seedInt43 = Integer.reverse(-1610612736);
        seedLong38 = Long.reverse(-8127723337883689436L);
        seedInt28 = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        seedInt6 = Integer.reverse(1610612736);
        seedInt44 = -1 >>> 178 | -1 << -178;
        seedLong16 = Long.reverse(-8127723337883689436L);
        seedInt53 = 8388608 >>> 247 | 8388608 << ~247 + 1;
        seedInt21 = 29360128 >>> 182 | 29360128 << ~182 + 1;
        seedLong5 = Long.reverse(-3948382883683869148L);
        seedLong2 = Long.reverse(5044031582654955520L);
        seedInt38 = Integer.reverse(268435456);
        seedLong7 = Long.reverse(-8127723337883689436L);
        seedInt25 = Integer.reverse(1462763520);
        seedInt30 = Integer.reverse(-1879048192);
        seedInt14 = -1 >>> 153 | -1 << ~153 + 1;
        seedLong29 = Long.reverse(-8127723337883689436L);
        seedInt24 = Integer.reverse(1342177280);
        seedInt18 = Integer.reverse(-1);
        seedLong34 = Long.reverse(-8127723337883689436L);
        seedInt45 = Integer.reverse(-805306368);
        seedInt34 = Integer.reverse(-1);
        seedLong31 = Long.reverse(-8127723337883689436L);
        seedInt42 = (393216 >>> 47 | 393216 << ~47 + 1) & ~0;
        seedLong27 = Long.reverse(-3948382883683869148L);
        seedLong23 = Long.reverse(5044031582654955520L);
        seedInt31 = 106496 >>> 109 | 106496 << -109;
        seedLong19 = Long.reverse(-8127723337883689436L);
        seedInt1 = Integer.reverse(1879048192);
        seedLong8 = Long.reverse(-8127723337883689436L);
        seedInt9 = Integer.reverse(-268435456);
        seedLong33 = Long.reverse(-3948382883683869148L);
        seedLong6 = Long.reverse(5044031582654955520L);
        seedInt3 = 16 >>> 160 | 16 << ~160 + 1;
        seedInt13 = Integer.reverse(-1);
        seedLong22 = Long.reverse(-8127723337883689436L);
        seedInt33 = (1114112 >>> 112 | 1114112 << -112) & ~0;
        seedLong17 = Long.reverse(-8127723337883689436L);
        seedInt2 = Integer.reverse(Integer.MIN_VALUE);
        seedInt41 = Integer.reverse(1946157056);
        seedInt56 = Integer.reverse(0);
        seedInt4 = 134217728 >>> 251 | 134217728 << ~251 + 1;
        seedInt36 = Integer.reverse(1207959552);
        seedLong35 = Long.reverse(-3948382883683869148L);
        seedLong21 = Long.reverse(5044031582654955520L);
        seedInt40 = 2490368 >>> 49 | 2490368 << -49;
        seedLong15 = Long.reverse(-8127723337883689436L);
        seedInt20 = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
        seedInt26 = 192937984 >>> 214 | 192937984 << ~214 + 1;
        seedInt37 = Integer.reverse(0);
        seedInt55 = Integer.reverse(Integer.MIN_VALUE);
        seedInt27 = Integer.reverse(671088640);
        seedInt29 = (-1 >>> 0 | -1 << ~0 + 1) & ~0;
        seedLong13 = Long.reverse(-8127723337883689436L);
        seedInt5 = Integer.reverse(-1476395008);
        seedLong14 = Long.reverse(-3948382883683869148L);
        seedLong11 = Long.reverse(5044031582654955520L);
        seedInt7 = (11534336 >>> 19 | 11534336 << ~19 + 1) & ~0;
        seedInt39 = Integer.reverse(-1);
        seedLong12 = Long.reverse(-8127723337883689436L);
        seedInt10 = -536870910 >>> 61 | -536870910 << ~61 + 1;
        seedLong37 = Long.reverse(-3948382883683869148L);
        seedLong1 = Long.reverse(5044031582654955520L);
        seedInt11 = Integer.reverse(402653184);
        seedInt32 = -1 >>> 9 | -1 << -9;
        seedLong30 = Long.reverse(-8127723337883689436L);
        seedInt47 = 4194304 >>> 181 | 4194304 << -181;
        seedInt35 = Integer.reverse(-1073741824);
        seedInt52 = Integer.reverse(-1744830464);
        seedLong25 = Long.reverse(-3948382883683869148L);
        seedLong4 = Long.reverse(5044031582654955520L);
        seedInt48 = 6656 >>> 168 | 6656 << -168;
        seedLong32 = Long.reverse(-3948382883683869148L);
        seedLong28 = Long.reverse(5044031582654955520L);
        seedInt15 = 28311552 >>> 84 | 28311552 << ~84 + 1;
        seedLong10 = Long.reverse(-8127723337883689436L);
        seedInt54 = Integer.reverse(939524096);
        seedInt49 = (-1 >>> 3 | -1 << ~3 + 1) & ~0;
        seedLong3 = Long.reverse(-8127723337883689436L);
        seedInt50 = 0 >>> 75 | 0 << ~75 + 1;
        decryptedStringCount = (1856 >>> 166 | 1856 << ~166 + 1) & ~0;
        encryptedStringCount = 950272 >>> 143 | 950272 << -143;
        // Both tables hold 29 entries. 1856 rotated right by 6 is 29, and 950272 rotated right by
        // 15 is 29, while each left-shifted half overflows to 0. initStrings writes indices 0 to
        // 28, so both arrays must exist before it runs.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // This must stay last in the static block because it writes into encryptedStrings, which
        // is only allocated on the line above.
        DatabaseAccountLoader.initStrings();
    }

    @Override
    protected File getDataFolder() {
        // On the NESTED platform the folder is a child of the jar's grandparent directory, not the
        // inherited data folder.
        if (this.AuthManager.getPlatformInfo().getPlatform() == AuthStage.NESTED) {
            File filePluginsFolder = this.AuthManager.getJarFile().getParentFile().getParentFile();
            return new File(filePluginsFolder, decryptSite28(seedInt46 & seedInt8, seedLong18));
        }
        return super.getDataFolder();
    }

    private static String decryptSite0(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // Each decryptSite method links its own slot lazily on its first call.
                callSiteCache = CallSiteCache.store(0, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which the
            // String cast and the int and long parameters supply. A boxed or wider argument, or a
            // different cast, throws WrongMethodTypeException at run time.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Rethrows whatever the target or a cached LinkageError throws, unchanged and
            // unwrapped.
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(2, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(3, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(4, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(5, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(6, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(7, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(8, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(9, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(10, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(11, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(12, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(13, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                // This reuses the name given in decryptSite0. Sharing a name has no effect because
                // c uses it only in its error message.
                callSiteCache = CallSiteCache.store(14, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(15, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(16, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(17, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(18, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(19, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(20, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(21, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(22, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(23, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(24, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite24(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(25, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite25(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(26, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite26(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(27, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite27(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(28, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static String decryptSite28(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(29, CallSiteCache.createCallSite(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseAccountLoader.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Looks up c once and caches the handle in slot 1. A failed lookup is cached as a LinkageError
     * and rethrown by every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(DatabaseAccountLoader.class, "c", DatabaseAccountLoader.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so that the cache
                // only ever holds Errors.
                callSiteCache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * These are the leading (Lookup, String, MethodType) parameters of a bootstrap method,
     * returning Object. They must match c's signature, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * (int, long)String is the exact type each decryptSite method passes to invokeExact.
     */
    private static MethodType decryptType() {
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static final class CallSiteCache {
        /**
         * Slot 1 holds the bootstrap handle. Slots 0 and 2 to 29 each hold the call site of one
         * method, decryptSite0 to decryptSite28. That makes exactly 30 entries, and a new site
         * needs a new slot.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache store(int n, Object object, LinkageError linkageError) {
            // Only the first store into a slot wins. A thread that loses the race still returns
            // the winner's entry, so all callers share one call site per slot.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * A cached LinkageError is rethrown on every call. A slot that failed to link once stays
         * failed for the life of the class and is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createCallSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, which is decryptType() here,
                // because the decryptSite methods call it with invokeExact. A mismatch is caught
                // when linking instead of on first use.
                if (!((CallSite)made).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first. The result is then
         * converted through identity to the class in objectArray[2].
         */
        static Object createConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers an existing LinkageError cause. Otherwise it maps the reflective exception to
         * the matching Error and keeps its cause, or the exception itself, as the new error's
         * cause.
         */
        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // initCause succeeds because the new error was built with a message only, so its cause
            // is still unset.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as DatabaseAccountLoader.rethrow. It lets each decryptSite method
         * pass on whatever its target throws, with the original type and without wrapping.
         */
        static <T extends Throwable> RuntimeException rethrowLinked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
