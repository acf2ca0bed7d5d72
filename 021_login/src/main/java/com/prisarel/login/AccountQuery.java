/*
 * Loads stored accounts from a SQL source chosen by a settings value and hands each row to the
 * inherited insertRow. load picks either a local database file or a networked source built from
 * host, database, table and credential settings, and stores the result in the inherited limitC;
 * processRow then turns each result row into a user, a prefixed password, a hash and a UUID. Every
 * literal text comes from one of the stringSiteN methods, each of which lazily binds a
 * MutableCallSite in a shared CallSiteCache slot and invokes it with a table index and a seed. The
 * static initializer must finish first: it computes the indices 0 to 20 and the seeds, sizes both
 * 21-entry string tables and fills the ciphertexts that a() decodes and caches.
 */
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractSqlQuery with load, which opens the source, and processRow, which converts rows.
 * Besides the inherited fields, all state here is static and shared by every instance.
 */
public class AccountQuery extends AbstractSqlQuery {

    /**
     * Each call replaces limitC with a fresh source for the chosen branch. An unrecognised type
     * throws before anything is assigned.
     */
    @Override
    protected void load(SettingsReader settingsReader) {
        // Both the key and the second argument come from the string table, at indices 2 and 3.
        // Lower-casing with Locale.ENGLISH keeps the match independent of the platform's default
        // locale, so differently cased values still reach the same branch.
        String type = settingsReader.getString(stringSite0(siteIndexAi, siteSeedAo ^ siteSeedAq),
                stringSite1(siteIndexAs, siteSeedAw ^ siteSeedAy)).toLowerCase(Locale.ENGLISH);

        // Maps the configured type name to a branch index; unknown names keep the default and are rejected below.
        int typeIndex = siteIndexAz;
        // hashCode picks a candidate and equals confirms it, so a different name whose hash
        // collides still leaves typeIndex at -1. Example: a value equal to table entry 4 sets
        // siteIndexBd, which is 0; a value equal to entry 5 sets siteIndexBg, which is 1.
        switch (type.hashCode()) {
            case -894935028:
                if (type.equals(stringSite2(siteIndexBa, siteSeedBb))) {
                    typeIndex = siteIndexBd;
                }
                break;
            case 104382626:
                if (type.equals(stringSite3(siteIndexBe, siteSeedBf))) {
                    typeIndex = siteIndexBg;
                }
                break;
            default:
                break;
        }

        // Index 0 builds a file-based source and 1 a networked one. The default of -1 from
        // siteIndexAz reaches the exception.
        switch (typeIndex) {
            case 0: {
                // The file name is table entry 6, resolved against the folder that getDataFolder
                // returns.
                File databaseFile = new File(getDataFolder(), stringSite4(siteIndexBh, siteSeedBi ^ siteSeedBl));
                // An empty Properties means no extra connection options are passed, and indexN is
                // handed through unchanged.
                limitC = JdbcConnectionSource.create(indexN, databaseFile, new Properties());
                break;
            }

            case 1: {
                // Four settings are read in the order host, database, table, credentials. Their
                // keys and second arguments are table entries 7 to 14.
                String host = settingsReader.getString(stringSite5(siteIndexBm, siteSeedBo ^ siteSeedBq),
                        stringSite6(siteIndexBr, siteSeedBt ^ siteSeedBu));
                String database = settingsReader.getString(stringSite7(siteIndexBv, siteSeedBw ^ siteSeedBz),
                        stringSite8(siteIndexCa & siteIndexCb, siteSeedCc));
                String table = settingsReader.getString(stringSite9(siteIndexCf, siteSeedCg),
                        stringSite10(siteIndexCi, siteSeedCj ^ siteSeedCm));
                String credentials = settingsReader.getString(stringSite11(siteIndexCo, siteSeedCp ^ siteSeedCs),
                        stringSite12(siteIndexCu, siteSeedCv ^ siteSeedCw));

                // EncryptedEntry.parse takes the credentials before the database and the table,
                // unlike the read order above. The port comes from AsyncExecutors.defaults, not
                // from a setting.
                limitC = HikariDatabaseSettings.createWithoutConsumer(indexN,
                        EncryptedEntry.parse(host, credentials, database, table, new Properties(),
                                AsyncExecutors.defaults.port()));
                break;
            }

            default:
                // The message prefix is table entry 15, and the unmatched lower-cased value is
                // appended, so the error shows what was configured after lower-casing.
                throw new IllegalArgumentException(stringSite13(siteIndexCy & siteIndexDa, siteSeedDc) + type);
        }
    }

    /**
     * Passes the plugin, DefaultValues.defaultPort and table entries 0 and 1 to AbstractSqlQuery.
     * The index expressions zeroSiteSeed & fileSiteIndex and stringTableIndex evaluate to 0 & -1 =
     * 0 and to 1.
     */
    public AccountQuery(PluginHost2 plugin) {
        super(plugin, DefaultValues.defaultPort, stringSite19(zeroSiteSeed & fileSiteIndex, siteSeedS),
                stringSite20(stringTableIndex, siteSeedAb));
    }

    /**
     * Reads four columns whose names are table entries 16 to 19 and forwards them in a single
     * insertRow call for the row.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        String user = resultSet.getString(stringSite14(siteIndexDd, siteSeedDf ^ siteSeedDg));
        String password = resultSet.getString(stringSite15(siteIndexDh, siteSeedDi));
        String hash = resultSet.getString(stringSite16(siteIndexDj, siteSeedDl ^ siteSeedDm));
        // The UUID column's text goes through UuidHelper.parseUuid, which decides how null or
        // malformed text is handled.
        UUID uuid = UuidHelper.parseUuid(resultSet.getString(stringSite17(siteIndexDn, siteSeedDo ^ siteSeedDq)));
        // The password is prefixed with table entry 20 before insertion, and a null Consumer is
        // passed as the last argument.
        insertRow(user, stringSite18(siteIndexDw, siteSeedDy) + password, hash, uuid, (Consumer) null);
    }

    /**
     * The index and seed fields are set once in the static initializer. Each siteIndex field holds
     * one table slot from 0 to 20 (or -1), and the seeds are passed either alone or XORed in pairs
     * to form the key argument.
     */
    private static int siteIndexAi;
    private static int siteIndexCb;
    private static long siteSeedDy;
    private static int siteIndexDj;
    private static int siteIndexCi;
    private static long siteSeedAb;
    private static int siteIndexBe;
    private static long siteSeedDi;
    private static long siteSeedCc;
    private static int fileSiteIndex;
    private static long siteSeedDl;
    private static long siteSeedBo;
    private static int siteIndexAs;
    private static long siteSeedDo;
    private static int siteIndexDa;
    /**
     * Assigned at the start of initEncryptedStrings and combined with a fixed constant to give the
     * DES key bytes used there.
     */
    private static long keyMask;
    private static int siteIndexCu;
    private static long siteSeedBt;
    private static int siteIndexBv;
    private static long siteSeedBq;
    private static int siteIndexCo;
    private static long siteSeedDc;
    /**
     * Plaintext cache indexed by table slot, with 21 entries. A null slot means the entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int siteIndexDn;
    private static long siteSeedS;
    private static long siteSeedCv;
    private static long siteSeedBz;
    private static long siteSeedBi;
    private static long siteSeedAw;
    private static int siteIndexBd;
    private static int siteIndexDw;
    private static int siteIndexCa;
    private static int siteIndexCy;
    private static long siteSeedBb;
    private static long siteSeedCw;
    private static long siteSeedDf;
    private static int siteIndexCf;
    private static int siteIndexBm;
    private static long siteSeedBl;
    private static long siteSeedDm;
    /**
     * Length of encryptedStrings2. The static initializer computes it as 21, which matches slots 0
     * to 20.
     */
    private static int stringTableSize;
    private static long siteSeedAo;
    private static long siteSeedCg;
    private static long siteSeedBw;
    private static long siteSeedDg;
    private static long siteSeedCj;
    private static long siteSeedAq;
    private static int stringTableIndex;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings. a() decodes only the slot it is asked
     * for.
     */
    private static String[] encryptedStrings2;
    private static long siteSeedBu;
    private static int siteIndexBh;
    private static int siteIndexDd;
    private static int siteIndexBr;
    private static int siteIndexDh;
    private static long siteSeedCm;
    private static long siteSeedDq;
    /**
     * Any shift of 0 is 0, so this field is 0 whatever the shift counts.
     */
    private static int zeroSiteSeed = 0 >>> 98 | 0 << -98;
    private static int siteIndexBg;
    private static long siteSeedCp;
    private static int siteIndexBa;
    private static long siteSeedAy;
    /**
     * Length of decryptedStrings. It is also 21, so every ciphertext slot has a cache slot.
     */
    private static int stringTableLength;
    private static long siteSeedBf;
    /**
     * Set to -1, the no-match value that typeIndex starts with in load.
     */
    private static int siteIndexAz;
    private static long siteSeedCs;

    // Only the first case runs; it fills the encrypted string table.
    private static void initEncryptedStrings() {
        try {
            // keyMask is written here before any use, so it holds this value from class
            // initialization on.
            keyMask = -1613007164327959639L;
            // XORs keyMask with the same constant that a() folds into its own key, giving the
            // 64-bit material for the DES key.
            long key = keyMask ^ 0xa26a8e6813c70985L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (26 + 43),
                    (byte) (61 + 22), 47, (byte) (36 + 31), (byte) (34 + 32), (byte) (51 + 16), (byte) (34 + 13),
                    (byte) (66 + 14), (byte) (35 + 40), (byte) (16 + 51), (byte) (28 + 55), (byte) (42 + 11),
                    (byte) (22 + 58), (byte) (86 + 11), 100, (byte) (13 + 87), (byte) (103 + 2), (byte) (77 + 33),
                    (byte) (41 + 62)}, StandardCharsets.UTF_8));
            // The factory must accept DES keys, because a DESKeySpec is passed to it below.
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are the long in big-endian order, so byte 0 is the top eight bits.
            // Example: 0x0102030405060708 gives 01, 02, and so on up to 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i drops the higher bytes, and >>> 56 keeps the next one down.
                // For i = 3 this picks bits 39 to 32.
                keyBytes[i] = (byte) ((int) (key << (i * 8) >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int siteIndex = 1;
            for (int i = 0, length = siteIndex; i < length; i++) {
                switch (i) {
                    case 0: {
                        // Each slot gets the result of one StringDecoder7 call with a shared byte
                        // argument. Slots 3 and 4 are given identical arguments.
                        encryptedStrings2[0] = StringDecoder7.E("\u0516\u0508\u0538\u04fe\u04ff\u0546\u0543\u053f\u0548\u0553\u051e\u051c\u0523\u0515\u0552\u0541\u0539\u0523\u0525\u053d\u052f\u055c\u0523\u0524", (byte) 20, 69);
                        encryptedStrings2[1] = StringDecoder7.B("\u00f2\u00e9\u00f6\u010c\u011e\u00e4\u00fa\u00e1\u00f7\u0118\u0114\u00ef", (byte) 20, 66);
                        encryptedStrings2[2] = StringDecoder7.F("\u0519\u0525\u0546\u0548\u04ff\u0529\u0508\u052f\u052d\u0523\u050a\u0553\u052a\u0545\u0529\u0556\u0513\u0519\u0518\u0545\u0526\u054c\u0523\u0524", (byte) 20, 70);
                        encryptedStrings2[3] = StringDecoder7.A("\u00e9\u010d\u0113\u0104\u00ee\u00e4\u011e\u00d9\u00f1\u0108\u0114\u00ef", (byte) 20, 65);
                        encryptedStrings2[4] = StringDecoder7.A("\u00e9\u010d\u0113\u0104\u00ee\u00e4\u011e\u00d9\u00f1\u0108\u0114\u00ef", (byte) 20, 65);
                        encryptedStrings2[5] = StringDecoder7.B("\u00ea\u00e0\u00ee\u010d\u00e3\u011f\u0120\u011a\u0113\u0107\u00e9\u00ef", (byte) 20, 66);
                        encryptedStrings2[6] = StringDecoder7.F("\u0506\u0514\u052b\u050a\u051b\u0545\u054b\u0544\u0531\u051e\u0512\u0518", (byte) 20, 70);
                        encryptedStrings2[7] = StringDecoder7.C("\u043a\u0446\u0467\u0469\u0420\u044a\u0429\u0450\u044e\u0444\u042e\u0452\u0433\u042f\u0454\u0454\u047b\u0435\u043b\u0433\u0430\u0477\u044e\u046d\u0470\u043b\u0470\u0461\u0467\u0453\u0478\u046a\u0458\u045c\u0445\u0476\u0488\u0465\u0484\u0469\u0481\u0462\u0474\u0459", (byte) 20, 67);
                        encryptedStrings2[8] = StringDecoder7.B("\u0111\u0113\u00d8\u011d\u0113\u00f6\u00d8\u0112\u00e2\u00f5\u0105\u010c\u0127\u011b\u00f8\u00ea\u011e\u011b\u0129\u011b\u0109\u010d\u00fa\u00fb", (byte) 20, 66);
                        encryptedStrings2[9] = StringDecoder7.F("\u0519\u0525\u0546\u0548\u04ff\u0529\u0508\u052f\u052d\u0523\u050d\u0531\u0512\u050e\u0533\u0533\u055a\u0514\u051a\u0512\u050f\u055a\u051a\u055f\u051c\u0535\u0522\u055f\u054f\u0550\u0566\u0525\u0549\u0520\u056b\u0536\u056d\u052a\u0543\u055c\u053d\u0561\u056d\u0538", (byte) 20, 70);
                        encryptedStrings2[10] = StringDecoder7.E("\u0528\u050a\u052b\u0534\u051a\u054b\u050c\u0524\u053c\u0551\u051f\u0518", (byte) 20, 69);
                        encryptedStrings2[11] = StringDecoder7.E("\u0519\u0525\u0546\u0548\u04ff\u0529\u0508\u052f\u052d\u0523\u050d\u0531\u0512\u050e\u0533\u0533\u055a\u0514\u051a\u0512\u050f\u0554\u0553\u052f\u054f\u053a\u0537\u0542\u0537\u0534\u0538\u0547\u0564\u0524\u0546\u0556\u0544\u054a\u0543\u0539\u0546\u0549\u054f\u0538", (byte) 20, 69);
                        encryptedStrings2[12] = StringDecoder7.B("\u00ff\u00e1\u0102\u010b\u00f1\u0122\u00e3\u00fb\u0113\u0128\u00f6\u00ef", (byte) 20, 66);
                        encryptedStrings2[13] = StringDecoder7.F("\u0519\u0525\u0546\u0548\u04ff\u0529\u0508\u052f\u052d\u0523\u050d\u0531\u0512\u050e\u0533\u0533\u055a\u0514\u051a\u0512\u050f\u055b\u052a\u052e\u0555\u0559\u0537\u0539\u055f\u0518\u0537\u0563\u0555\u053d\u053e\u055b\u051f\u052d\u0569\u054c\u0568\u0545\u0561\u0538", (byte) 20, 70);
                        encryptedStrings2[14] = StringDecoder7.C("\u045d\u0455\u045f\u045f\u0464\u042d\u0463\u043b\u0431\u0429\u045e\u0439", (byte) 20, 67);
                        encryptedStrings2[15] = StringDecoder7.B("\u0110\u00ee\u00fd\u0114\u0104\u00ef\u011c\u00f5\u0124\u0104\u0104\u0108\u00e6\u00eb\u012c\u012d\u00e6\u011a\u010d\u011c\u00fc\u010f\u012b\u0125\u0110\u00f8\u00fa\u010a\u00f2\u011b\u013e\u0110\u00f9\u012b\u010f\u010c\u00f6\u011f\u0146\u011b\u013e\u0108\u0112\u010f", (byte) 20, 66);
                        encryptedStrings2[16] = StringDecoder7.C("\u0458\u0457\u0423\u044d\u0461\u0444\u042a\u0472\u0464\u0433\u0474\u0467\u0456\u044f\u0458\u045a\u0438\u0472\u0467\u045e\u044a\u047d\u0444\u0445", (byte) 20, 67);
                        encryptedStrings2[17] = StringDecoder7.E("\u0539\u053a\u0525\u051e\u0519\u052f\u0549\u0523\u0507\u0545\u0512\u0540\u0515\u050e\u0516\u050a\u0545\u054d\u0534\u0547\u0553\u054c\u0523\u0524", (byte) 20, 69);
                        encryptedStrings2[18] = StringDecoder7.B("\u00dc\u010b\u00e0\u00dc\u0111\u0111\u011c\u0116\u0128\u00f6\u00fa\u00ef", (byte) 20, 66);
                        encryptedStrings2[19] = StringDecoder7.D("\u046b\u043b\u044d\u042d\u045d\u0457\u042b\u0459\u0452\u0463\u0472\u0439", (byte) 20, 68);
                        // Slot 20 is the last one the table holds. Writing slot 21 would throw
                        // ArrayIndexOutOfBoundsException, because both arrays have length 21.
                        encryptedStrings2[20] = StringDecoder7.A("\u00f4\u0100\u0122\u0110\u00fa\u00df\u0117\u0128\u00f6\u011f\u0121\u0126\u00fc\u0119\u0100\u012b\u010a\u0121\u0110\u00ff\u010c\u010d\u00fa\u00fb", (byte) 20, 65);
                        break;
                    }

                    case 1: {
                        encryptedStrings2[0] = StringDecoder7.B("\u00ed\u00df\u010f\u00d5\u00d6\u011d\u011a\u0116\u011f\u012a\u00f5\u00e9\u00ea\u011b\u0100\u0126\u012e\u010a\u00ef\u0124\u0100\u0123\u00fa\u00fb", (byte) 20, 66);
                        encryptedStrings2[1] = StringDecoder7.A("\u0118\u00fe\u011a\u00f9\u010f\u0106\u0125\u011d\u00f1\u00e0\u0101\u00fa\u012c\u011a\u00ec\u00e8\u0125\u00e3\u011d\u0126\u00f4\u010d\u00fa\u00fb", (byte) 20, 65);
                        encryptedStrings2[2] = StringDecoder7.A("\u00f0\u00fc\u011d\u011f\u00d6\u0100\u00df\u0106\u0104\u00fa\u00e4\u010c\u0101\u0103\u00e5\u012d\u010a\u0102\u0106\u010a\u012a\u00f4\u0126\u012c\u0127\u0132\u00fa\u013a\u0109\u00f5\u0137\u0137", (byte) 20, 65);
                        encryptedStrings2[3] = StringDecoder7.D("\u0457\u0436\u042c\u046b\u0429\u044b\u0470\u0464\u0430\u044a\u0470\u044e\u0460\u0474\u0442\u044e\u0455\u044f\u0468\u046a\u0448\u0447\u0444\u0445", (byte) 20, 68);
                        encryptedStrings2[4] = StringDecoder7.A("\u00db\u011c\u00ee\u00de\u00f7\u00e0\u00fe\u011c\u011c\u00f7\u010a\u00ff\u0105\u0101\u010c\u012e\u0101\u0105\u0111\u0134\u0134\u0133\u00fa\u00fb", (byte) 20, 65);
                        encryptedStrings2[5] = StringDecoder7.E("\u053c\u053e\u0537\u0537\u0546\u0508\u0527\u0507\u0509\u051f\u0527\u0518", (byte) 20, 69);
                        encryptedStrings2[6] = StringDecoder7.F("\u0537\u050a\u0547\u0521\u054b\u054f\u053a\u0549\u0543\u0530\u052a\u054c\u0542\u054b\u0553\u0535\u0528\u0531\u0555\u0526\u0527\u055c\u0523\u0524", (byte) 20, 70);
                        encryptedStrings2[7] = StringDecoder7.A("\u00f0\u00fc\u011d\u011f\u00d6\u0100\u00df\u0106\u0104\u00fa\u00e4\u0108\u00e9\u00e5\u010a\u010a\u0131\u00eb\u00f1\u00e9\u00e6\u012d\u0104\u0123\u0126\u00f1\u0126\u0117\u011d\u0109\u012e\u0120\u0131\u00fb\u0100\u012c\u0120\u0136\u0132\u0124\u0127\u013d\u0144\u010f", (byte) 20, 65);
                        encryptedStrings2[8] = StringDecoder7.B("\u0111\u0113\u00d8\u011d\u0113\u00f6\u00d8\u0112\u00e2\u00f5\u0103\u00fc\u00e7\u00e7\u010f\u012c\u0108\u0131\u0100\u0131\u010d\u0130\u011f\u0103\u0134\u0102\u012d\u00f8\u0127\u011b\u00f5\u0115", (byte) 20, 66);
                        encryptedStrings2[9] = StringDecoder7.D("\u043a\u0446\u0467\u0469\u0420\u044a\u0429\u0450\u044e\u0444\u042e\u0452\u0433\u042f\u0454\u0454\u047b\u0435\u043b\u0433\u0430\u047b\u043b\u0480\u043d\u0456\u0443\u0480\u0470\u0471\u0487\u0446\u0446\u047a\u0446\u048e\u0484\u0479\u0482\u0449\u047d\u0485\u0482\u0459", (byte) 20, 68);
                        encryptedStrings2[10] = StringDecoder7.A("\u00ea\u00dd\u0114\u011e\u011d\u00e0\u0115\u00f0\u0110\u00e5\u0122\u011f\u0102\u0100\u0105\u00e9\u00fb\u0107\u0105\u012d\u0106\u0133\u00fa\u00fb", (byte) 20, 65);
                        encryptedStrings2[11] = StringDecoder7.E("\u0519\u0525\u0546\u0548\u04ff\u0529\u0508\u052f\u052d\u0523\u050d\u0531\u0512\u050e\u0533\u0533\u055a\u0514\u051a\u0512\u050f\u0554\u0553\u052f\u054f\u053a\u0537\u0542\u0537\u0534\u0538\u0547\u0527\u053a\u052b\u052a\u0523\u054a\u052c\u052c\u054a\u056a\u0565\u0538", (byte) 20, 69);
                        encryptedStrings2[12] = StringDecoder7.A("\u00f2\u0121\u011f\u0115\u00e1\u00f8\u00e0\u00e6\u0123\u00f1\u0123\u010c\u011d\u00e3\u0118\u0121\u011d\u012c\u010e\u011f\u011d\u010d\u00fa\u00fb", (byte) 20, 65);
                        encryptedStrings2[13] = StringDecoder7.F("\u0519\u0525\u0546\u0548\u04ff\u0529\u0508\u052f\u052d\u0523\u050d\u0531\u0512\u050e\u0533\u0533\u055a\u0514\u051a\u0512\u050f\u055b\u052a\u052e\u0555\u0559\u0537\u0539\u055f\u0518\u0537\u0563\u0549\u055a\u0538\u0523\u0545\u0549\u054a\u0540\u0569\u054d\u056d\u0538", (byte) 20, 70);
                        encryptedStrings2[14] = StringDecoder7.E("\u0546\u0524\u0525\u0540\u054b\u0544\u054b\u0521\u052b\u0512\u0510\u054e\u0543\u051f\u0521\u054f\u0511\u053a\u055c\u054d\u053b\u0536\u0523\u0524", (byte) 20, 69);
                        encryptedStrings2[15] = StringDecoder7.E("\u0539\u0517\u0526\u053d\u052d\u0518\u0545\u051e\u054d\u052d\u052d\u0531\u050f\u0514\u0555\u0556\u050f\u0543\u0536\u0545\u0525\u0538\u0554\u054e\u0539\u0521\u0523\u0533\u051b\u0544\u0567\u0539\u053d\u0520\u0528\u052a\u0569\u053f\u052c\u054f\u0539\u0551\u0553\u0538", (byte) 20, 69);
                        encryptedStrings2[16] = StringDecoder7.D("\u0458\u0457\u0423\u044d\u0461\u0444\u042a\u0472\u0464\u0433\u0475\u0466\u0435\u0446\u046a\u0449\u044e\u0469\u044e\u045a\u0479\u047d\u0444\u0445", (byte) 20, 68);
                        encryptedStrings2[17] = StringDecoder7.A("\u0110\u0111\u00fc\u00f5\u00f0\u0106\u0120\u00fa\u00de\u011c\u00e0\u00e7\u0103\u010d\u0122\u011c\u00ec\u0122\u010f\u010a\u0123\u010d\u00fa\u00fb", (byte) 20, 65);
                        encryptedStrings2[18] = StringDecoder7.F("\u04fb\u052a\u0508\u0525\u0541\u052d\u050b\u0510\u050d\u0540\u052f\u0518", (byte) 20, 70);
                        encryptedStrings2[19] = StringDecoder7.F("\u0517\u0504\u0541\u04fe\u051a\u051f\u050f\u0502\u054a\u0552\u054d\u054b\u054b\u052b\u0529\u054f\u050b\u0546\u0546\u0553\u0550\u054c\u0523\u0524", (byte) 20, 70);
                        encryptedStrings2[20] = StringDecoder7.A("\u00f4\u0100\u0122\u0110\u00fa\u00df\u0117\u0128\u00f6\u011f\u0122\u0128\u010c\u011d\u00ec\u00ee\u011d\u0104\u0131\u011c\u0114\u010d\u00fa\u00fb", (byte) 20, 65);
                        break;
                    }

                    case 2: {
                        encryptedStrings2[0] = StringDecoder7.B("\u0109\u00fd\u00fb\u0122\u00df\u0120\u00e5\u00f1\u0126\u00f1\u011c\u00ef", (byte) 20, 66);
                        break;
                    }

                    case 4: {
                        encryptedStrings2[0] = StringDecoder7.E("\u0504\u0522\u0538\u0509\u053d\u052b\u054a\u0531\u051c\u052b\u0544\u0528\u0551\u0532\u052d\u0537\u0541\u052e\u0527\u0548\u054b\u0537\u0530\u0560\u0520\u054b\u054f\u053e\u0539\u055c\u0560\u0565", (byte) 20, 69);
                        break;
                    }

                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes any failure, including the checked cryptographic exceptions, out
            // unchanged. Because this runs during static initialization, the JVM then wraps a
            // non-Error in ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * Bootstrap for every string call site. It finds a static method of this class by a name and a
     * descriptor built at run time, resolves the descriptor's types with this class's loader,
     * adapts the handle with asType to the requested type, and wraps it in a MutableCallSite. The
     * site argument only feeds the error message, and any lookup or adaptation failure becomes a
     * RuntimeException carrying the site label and the type.
     */
    private static Object c(MethodHandles.Lookup lookup, String site, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountQuery.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u054b\u056d\u056f\u054f\u0573\u0592\u058a\u05a0\u058c\u055b\u0599\u058f\u059d\u0597\u0560\u0585\u05a7\u05a6\u059e\u05a4\u059e\u0573", (byte) 103, 70), AccountQuery.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u04f9\u051f\u0529\u051b\u0527\u04f7\u0507\u0508\u01a0", (byte) 103, 66) + site + StringDecoder7.E("\u055d", (byte) 103, 69) + methodType.toString(), e);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unmasks the key argument with 0x33 and the same constant that initEncryptedStrings uses.
        // A caller's seed must already contain both for the resulting bytes to form the intended
        // key.
        long xor = key ^ 0x33L ^ 0xa26a8e6813c70985L;

        // The cache check ignores the key: once a slot is filled, later calls return it whatever
        // key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and SecretKeyFactory are obtained on every miss, while hits skip
                // all cryptographic work.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (36 + 33),
                        (byte) (29 + 54), 47, (byte) (32 + 35), (byte) (62 + 4), (byte) (37 + 30), (byte) (32 + 15),
                        (byte) (32 + 48), 75, (byte) (56 + 11), (byte) (41 + 42), (byte) (48 + 5), (byte) (66 + 14),
                        (byte) (81 + 16), (byte) (74 + 26), (byte) (6 + 94), (byte) (75 + 30), (byte) (45 + 65),
                        (byte) (43 + 60)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (52 + 17), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0126\u0133\u0132\u00f5\u0135\u0131\u012c\u0135\u0140\u012f\u00fc\u013a\u013e\u0137\u013a\u0140\u0102\u046f\u0495\u049f\u0491\u049d\u046d\u047d\u047e", (byte) 34, 65));
            }
            byte[] keyBytes = new byte[8];
            // The same big-endian split as in initEncryptedStrings, applied to the unmasked key.
            keyBytes[0] = (byte) ((int) (xor >>> 56));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (xor << (i * 8) >>> 56));
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The Base64 text is decoded, decrypted and read as UTF-8. A decryption failure leaves
            // the slot null and propagates as one of the declared exceptions, so the next call
            // tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * The cast to T is erased, so checked throwables leave without a throws clause. The
     * RuntimeException return type only lets callers write throw; nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable item) throws T {
        throw (T) item;
    }

    /**
     * Resolves a table entry from an index and a seed through call-site cell 0. The first call
     * bootstraps the site with a label and the type (int, long) -> String and stores it, and later
     * calls reuse it. load calls it with index 2.
     */
    private static String stringSite0(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);

        // If two threads bootstrap at once, the compareAndSet in keep keeps the first stored
        // entry, and both threads continue with that one.
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                // A LinkageError from bootstrapping is cached too, so every later call rethrows
                // the same error instead of retrying.
                cache = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the target type to match (int, long) -> String exactly, which c
            // guarantees through asType.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Caches a handle to c in cell 1, shared by all 21 string sites. failure turns reflective
     * exceptions into LinkageErrors, so get() rethrows them like bootstrap errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountQuery.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }

        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, which is the signature c declares. findStatic fails
     * if the two differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * (int, long) -> String, the exact type that every stringSiteN invokes with. Both the asType
     * in c and the equality check in site depend on it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same scheme as stringSite0, on cell 2. load calls it with index 3 for the second argument of
     * the type setting.
     */
    private static String stringSite1(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 3. Index 4 is the text that load compares with the type to select branch 0.
     */
    private static String stringSite2(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4. Index 5 is the text that selects branch 1.
     */
    private static String stringSite3(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5. Index 6 is the database file name.
     */
    private static String stringSite4(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 6, index 7, the first argument of the host read.
     */
    private static String stringSite5(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7, index 8, the second argument of the host read.
     */
    private static String stringSite6(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8, index 9, the first argument of the database read.
     */
    private static String stringSite7(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9. It is called with siteIndexCa & siteIndexCb, which is 10 & -1 = 10.
     */
    private static String stringSite8(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10, index 11, the first argument of the table read.
     */
    private static String stringSite9(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11, index 12, the second argument of the table read.
     */
    private static String stringSite10(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12, index 13, the first argument of the credentials read.
     */
    private static String stringSite11(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 13, index 14, the second argument of the credentials read.
     */
    private static String stringSite12(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 14. It is called with siteIndexCy & siteIndexDa, which is 15 & -1 = 15, for the
     * exception prefix.
     */
    private static String stringSite13(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(14, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 15, index 16, the user column. Its label equals the one in stringSite0, but the cell
     * differs, so the two sites are bound and cached separately.
     */
    private static String stringSite14(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(15, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 16, index 17, the password column.
     */
    private static String stringSite15(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(16, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 17, index 18, the hash column.
     */
    private static String stringSite16(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(17);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(17, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 18, index 19, the UUID column.
     */
    private static String stringSite17(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(18);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(18, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 19, index 20, the prefix put before each password.
     */
    private static String stringSite18(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(19);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(19, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 20, index 0, used by the constructor while AbstractSqlQuery is being set up.
     */
    private static String stringSite19(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(20);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(20, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 21, the last of the 22 cells, with index 1, used by the constructor.
     */
    private static String stringSite20(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(21);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(21, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Immutable holder for either a bootstrap result or the LinkageError that replaced it, stored
     * once per cell. Cell 1 holds the bootstrap handle, and each other cell holds one string site.
     */
    private static final class CallSiteCache {
        /**
         * 22 cells: cells 0 and 2 to 21 serve stringSite0 to stringSite20, and cell 1 serves
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(22);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps only the first entry per cell. Reading the cell again
         * returns whichever entry won, so racing callers agree.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every get, so a site that failed never retries its
         * bootstrap.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * args are (lookup, label, type). The result must be a CallSite whose target type equals
         * args[2], otherwise ClassCastException or WrongMethodTypeException is thrown, and like
         * any non-Error it is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. It invokes the
         * bootstrap with args and passes the result through an identity handle for the class in
         * args[2], which casts it to that class; non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise it defaults to
         * IncompatibleClassChangeError and narrows the type for access, missing-method and
         * missing-field exceptions.
         */
        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError)
                return (LinkageError) source.getCause();
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException)
                error = new IllegalAccessError(source.getMessage());
            if (source instanceof NoSuchMethodException)
                error = new NoSuchMethodError(source.getMessage());
            if (source instanceof NoSuchFieldException)
                error = new NoSuchFieldError(source.getMessage());
            // The cause becomes the source's own cause when present, else the source itself, so
            // the reflective detail stays in the stack trace.
            error.initCause((source.getCause() == null) ? source : source.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, kept here for the stringSiteN catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    static  {
        // Two bit tricks produce these values: (x >>> n | x << -n) rotates x right by n mod 32,
        // and Integer.reverse mirrors the bit order. Rotating -1 gives -1 whatever the count, and
        // & ~0 changes nothing.
        fileSiteIndex = (-1 >>> 225 | -1 << -225) & ~0;
        siteSeedS = Long.reverse(6468937551532964247L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, the constructor's
        // second index.
        stringTableIndex = Integer.reverse(Integer.MIN_VALUE);
        siteSeedAb = Long.reverse(6468937551532964247L);
        // 1073741824 has only bit 30 set, and reversing it gives bit 1, so siteIndexAi is 2.
        siteIndexAi = Integer.reverse(1073741824);
        siteSeedAo = Long.reverse(-7654350879900911209L);
        siteSeedAq = Long.reverse(-3746994889972252672L);
        // ~146 + 1 equals -146. 786432 is 3 << 18 and 146 mod 32 is 18, so the rotation gives 3.
        siteIndexAs = (786432 >>> 146 | 786432 << ~146 + 1) & ~0;
        siteSeedAw = Long.reverse(-7654350879900911209L);
        siteSeedAy = Long.reverse(-3746994889972252672L);
        // Reversing -1 gives -1, the no-match type index.
        siteIndexAz = Integer.reverse(-1);
        siteIndexBa = Integer.reverse(536870912);
        siteSeedBb = Long.reverse(6468937551532964247L);
        // Reversing 0 gives 0, the branch number for the file-based source.
        siteIndexBd = Integer.reverse(0);
        siteIndexBe = Integer.reverse(-1610612736);
        siteSeedBf = Long.reverse(6468937551532964247L);
        // Reversing MIN_VALUE gives 1, the branch number for the networked source.
        siteIndexBg = Integer.reverse(Integer.MIN_VALUE);
        siteIndexBh = Integer.reverse(1610612736);
        siteSeedBi = Long.reverse(-7654350879900911209L);
        siteSeedBl = Long.reverse(-3746994889972252672L);
        // 164 mod 32 is 4, and 112 >>> 4 is 7 with no bits wrapping around.
        siteIndexBm = (112 >>> 164 | 112 << ~164 + 1) & ~0;
        siteSeedBo = Long.reverse(-7654350879900911209L);
        siteSeedBq = Long.reverse(-3746994889972252672L);
        siteIndexBr = Integer.reverse(268435456);
        siteSeedBt = Long.reverse(-7654350879900911209L);
        siteSeedBu = Long.reverse(-3746994889972252672L);
        siteIndexBv = (9437184 >>> 116 | 9437184 << -116) & ~0;
        siteSeedBw = Long.reverse(-7654350879900911209L);
        siteSeedBz = Long.reverse(-3746994889972252672L);
        // 163840 is 10 << 14 and 46 mod 32 is 14, giving 10. siteIndexCb is -1, so ANDing with it
        // keeps 10.
        siteIndexCa = (163840 >>> 46 | 163840 << -46) & ~0;
        siteIndexCb = Integer.reverse(-1);
        siteSeedCc = Long.reverse(6468937551532964247L);
        siteIndexCf = Integer.reverse(-805306368);
        siteSeedCg = Long.reverse(6468937551532964247L);
        siteIndexCi = 384 >>> 229 | 384 << -229;
        siteSeedCj = Long.reverse(-7654350879900911209L);
        siteSeedCm = Long.reverse(-3746994889972252672L);
        siteIndexCo = Integer.reverse(-1342177280);
        siteSeedCp = Long.reverse(-7654350879900911209L);
        siteSeedCs = Long.reverse(-3746994889972252672L);
        // A right rotation by 31 is a left rotation by 1, so 7 becomes 14.
        siteIndexCu = (7 >>> 31 | 7 << ~31 + 1) & ~0;
        siteSeedCv = Long.reverse(-7654350879900911209L);
        siteSeedCw = Long.reverse(-3746994889972252672L);
        siteIndexCy = Integer.reverse(-268435456);
        siteIndexDa = Integer.reverse(-1);
        siteSeedDc = Long.reverse(6468937551532964247L);
        // 220 mod 32 is 28, and rotating right by 28 is a left rotation by 4, so 1 becomes 16.
        siteIndexDd = 1 >>> 220 | 1 << -220;
        siteSeedDf = Long.reverse(-7654350879900911209L);
        siteSeedDg = Long.reverse(-3746994889972252672L);
        siteIndexDh = Integer.reverse(-2013265920);
        siteSeedDi = Long.reverse(6468937551532964247L);
        siteIndexDj = 75497472 >>> 150 | 75497472 << -150;
        siteSeedDl = Long.reverse(-7654350879900911209L);
        siteSeedDm = Long.reverse(-3746994889972252672L);
        siteIndexDn = 38912 >>> 139 | 38912 << ~139 + 1;
        siteSeedDo = Long.reverse(-7654350879900911209L);
        siteSeedDq = Long.reverse(-3746994889972252672L);
        siteIndexDw = Integer.reverse(671088640);
        siteSeedDy = Long.reverse(6468937551532964247L);
        // 2752512 is 21 << 17, so rotating right by 17 gives 21, the length of the plaintext
        // cache.
        stringTableLength = (2752512 >>> 17 | 2752512 << ~17 + 1) & ~0;
        // -1476395008 has bits 31, 29 and 27 set. Reversed they become bits 0, 2 and 4, which is
        // 21, matching stringTableLength.
        stringTableSize = Integer.reverse(-1476395008);
        // Both arrays must exist before initEncryptedStrings writes to encryptedStrings2 and
        // before any lookup reads decryptedStrings. Calling it before these lines would fail with
        // NullPointerException.
        decryptedStrings = new String[stringTableLength];
        encryptedStrings2 = new String[stringTableSize];
        // Runs last, so every field that it and later lookups rely on is already set. A failure
        // here leaves the class unusable for the rest of the run.
        initEncryptedStrings();
    }
}
