/*
 * Configures an SQL data source and turns its result rows into label and value pairs, with every
 * text constant stored as encrypted Base64. load reads one setting to choose between a remote
 * server, built from host, port, database, user and password settings, and a file in the data
 * folder. processRow reads two named columns from each row and stores them. Each constant is
 * fetched through one of thirteen stringSite methods. Each of these lazily links a MutableCallSite
 * through the bootstrap c to method a, which decrypts one slot of encodedStrings and caches it in
 * decodedCache. The static block must set every index and key field and both arrays before any of
 * this runs.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * load chooses the connection source and processRow handles each row; every other member exists to
 * resolve the text constants these two use.
 */
public class DatabaseAccountLoader extends AbstractSqlQuery {

    /**
     * Per-site arguments, all set in the static block. The int fields, alone or ANDed in pairs,
     * become array indices for a. The long fields, alone or XORed in pairs, become the key passed
     * to a.
     */
    private static int intKeyA;
    private static long longKeyA;
    private static int flagE;
    /**
     * Base64 ciphertexts, one per constant, filled by initEncodedStrings; encodedCount gives it 13
     * slots.
     */
    private static String[] encodedStrings;
    private static int intKeyB;
    private static long longKeyB;
    private static long longKeyC;
    private static int intKeyC;
    private static int intKeyD;
    private static long longKeyD;
    private static long longKeyE;
    private static int intKeyE;
    private static int intKeyF;
    private static long longKeyF;
    private static long seedLongS;
    private static int intKeyG;
    private static int encodedCount;
    private static long longKeyH;
    private static long longKeyI;
    private static long longKeyJ;
    private static long longKeyK;
    private static long keyM;
    private static long longKeyL;
    private static int intKeyH;
    private static long longKeyM;
    private static long longKeyN;
    private static long longKeyO;
    private static int seedAm;
    private static int intKeyI;
    private static int intKeyJ;
    private static int decodedCount;
    private static long longKeyP;
    private static int seedAs;
    private static long limitAb;
    /**
     * Plaintexts at the same indices as encodedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decodedCache;
    private static int limitAi;
    private static long longKeyQ;
    private static long longKeyR;
    private static long longKeyS;
    private static int intKeyK;
    private static int seedAz;
    private static long seedAo;

    public DatabaseAccountLoader(PluginHost2 host) {
        // Passes the texts in slots 0 and 1 to the superclass: flagE is 0, and limitAi & seedAm is
        // 1 & -1 = 1.
        super(
                host,
                DefaultValues.DEFAULT,
                stringSite0(flagE, seedLongS ^ limitAb),
                stringSite1(limitAi & seedAm, seedAo)
        );
    }

    // Decrypts and caches the string at the given index; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants to form the 64-bit key material, so
        // each site must pass exactly the long its slot was encrypted for; any other value yields
        // a different key.
        long keyLong = key ^ 0x5fL ^ 0x9a2ea4a04cddc87aL;

        // Decrypts only on first use of an index; later calls return the cached string without
        // touching the cipher.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are built from byte-array names on each first-use
                // call; a failed lookup becomes an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (7 + 62), (byte) (40 + 43),
                        (byte) (15 + 32), (byte) (58 + 9), (byte) (53 + 13), (byte) (23 + 44), (byte) (2 + 45),
                        (byte) (19 + 61), 75, (byte) (41 + 26), (byte) (31 + 52), (byte) (2 + 51), (byte) (46 + 34),
                        (byte) (25 + 72), (byte) (20 + 80), (byte) (75 + 25), 105, (byte) (48 + 62), (byte) (87 + 16)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u0811\u0805\u0803\u0802\u07f4\u0818\u07f3\u0805\u080d\u0819\u07f7\u0819\u07fc\u0813\u0811", (byte) 44, 'C'));
            }

            // index must lie in 0..12, the array length, so this only works after the static block
            // has filled encodedStrings.
            String encodedString = encodedStrings[index];

            // Splits keyLong big-endian. Byte 0 is the top 8 bits; for i = 1..7, shifting left by
            // 8*i and then unsigned right by 56 keeps the i-th byte from the top. For example,
            // 0x0102030405060708L yields the bytes 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyLong << (i * 8)) >>> 56);
            }

            // DESKeySpec takes the first 8 bytes, and the factory turns them into the SecretKey
            // used for decryption.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            // A new 8-byte array serves as the IV for every slot, so the stored ciphertexts must
            // have been produced with the same IV.
            byte[] iv = new byte[8];

            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // The Base64 text is decoded first, then decrypted in one doFinal. Malformed Base64
            // throws IllegalArgumentException; key or padding problems surface as the declared
            // crypto exceptions.
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encodedString));

            // The bytes are read as UTF-8, and storing them here is what lets later calls skip
            // decryption.
            decodedCache[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    protected void load(SettingsReader source) {
        // Indices traced from the static block: seedAz & seedAs = -1 & 2 = 2, intKeyF = 3 and
        // intKeyD = 4. The setting keyed by slot 2, with slot 3 as its fallback argument, is
        // compared case-insensitively with slot 4 to pick the server branch.
        if (source.getString(stringSite3(seedAz & seedAs, longKeyS), stringSite4(intKeyF, longKeyD ^ longKeyC)).equalsIgnoreCase(stringSite2(intKeyD, longKeyO ^ longKeyA))) {
            // intKeyK = Integer.reverse(1462763520) = 3306 is passed to getInt together with the
            // slot-5 key. The other keys come from slots 6, 7, 8 and 9 (intKeyA, intKeyG, intKeyE
            // and intKeyB).
            int port = source.getInt(stringSite5(intKeyH, longKeyH ^ longKeyQ), intKeyK);
            String host = source.getText(stringSite6(intKeyA, longKeyF ^ longKeyJ));
            String database = source.getText(stringSite7(intKeyG, longKeyB));
            String user = source.getText(stringSite8(intKeyE, longKeyL ^ longKeyE));
            String password = source.getText(stringSite9(intKeyB, longKeyR ^ longKeyM));

            // EncryptedEntry.create receives host, port, password, database, user in that order,
            // which is not the order they were read; keep that order when editing. The result is
            // assigned to limitC.
            limitC = HikariDatabaseSettings.createWithoutConsumer(indexN, EncryptedEntry.create(host, port, password, database, user, new Properties()));
        } else {
            // Otherwise a file named by slot 10 (intKeyJ = 10), inside getDataFolder(), backs the
            // source and is assigned to limitC instead.
            File file = new File(getDataFolder(), stringSite10(intKeyJ, longKeyP));
            limitC = JdbcConnectionSource.create(indexN, file, new Properties());
        }
    }

    /**
     * Fills encodedStrings from literal encoded text. It runs once, at the end of the static block
     * after the array is allocated, and must finish before a is first called.
     */
    private static void initEncodedStrings() {
        try {
            keyM = -6750065966118824888L;
            long key = keyM ^ 0x9a2ea4a04cddc87aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (65 + 4),
                    (byte) (16 + 67), (byte) (10 + 37), (byte) (52 + 15), (byte) (22 + 44), (byte) (61 + 6),
                    (byte) (6 + 41), (byte) (44 + 36), (byte) (14 + 61), 67, (byte) (35 + 48), (byte) (34 + 19),
                    (byte) (67 + 13), (byte) (6 + 91), 100, (byte) (74 + 26), (byte) (51 + 54), (byte) (95 + 15),
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (50 + 33)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            byte[] iv = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    // Case 0 writes all thirteen slots, 0 to 12, which matches the array length of
                    // 13.
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u0540\u057e\u0559\u0585\u0553\u0588\u0557\u0568\u0547\u0553\u058a\u0544\u055c\u058f\u056a\u0585\u055c\u0581\u054d\u0572\u056b\u055f\u055c\u055d", (byte) 77, 'E');
                        encodedStrings[1] = StringDecoder7.E("\u0563\u054e\u0542\u0580\u055e\u0554\u0578\u0584\u055f\u0577\u0568\u0551", (byte) 77, 'E');
                        encodedStrings[2] = StringDecoder7.C("\u050d\u04ed\u0501\u04d2\u04f4\u04e3\u04f6\u04e8\u04e9\u04f0\u04f5\u050b\u04fa\u04f3\u0518\u04db\u0512\u04dd\u0500\u0501\u04e3\u0528\u04ef\u04f0", (byte) 77, 'C');
                        encodedStrings[3] = StringDecoder7.E("\u0538\u056d\u057b\u0544\u055f\u0561\u0572\u0572\u0573\u0560\u057a\u0551", (byte) 77, 'E');
                        encodedStrings[4] = StringDecoder7.E("\u0574\u0563\u0574\u0563\u0578\u0554\u0563\u053b\u0557\u0583\u0568\u0551", (byte) 77, 'E');
                        encodedStrings[5] = StringDecoder7.A("\u018a\u016a\u017e\u014f\u0171\u0160\u0173\u0165\u0166\u016d\u0171\u0159\u0171\u0168\u019a\u01a2\u018e\u015b\u018e\u0164\u0171\u01a5\u016c\u016d", (byte) 77, 'A');
                        encodedStrings[6] = StringDecoder7.A("\u018a\u016a\u017e\u014f\u0171\u0160\u0173\u0165\u0166\u016d\u0170\u0178\u016d\u01a0\u018e\u015f\u0159\u01a0\u015f\u019a\u0160\u016f\u016c\u016d", (byte) 77, 'A');
                        encodedStrings[7] = StringDecoder7.F("\u057a\u055a\u056e\u053f\u0561\u0550\u0563\u0555\u0556\u055d\u0562\u0559\u0578\u0564\u0579\u0587\u0591\u055b\u0573\u0553\u0562\u0566\u0599\u0561\u058e\u0595\u058a\u057e\u058c\u0574\u0598\u0573", (byte) 77, 'F');
                        encodedStrings[8] = StringDecoder7.D("\u050d\u04ed\u0501\u04d2\u04f4\u04e3\u04f6\u04e8\u04e9\u04f0\u04f4\u04ee\u0517\u04fc\u04d5\u04ff\u0515\u04e2\u04e7\u0502\u0507\u04ea\u04fc\u04e7\u04e3\u04e4\u04fa\u0505\u051f\u052a\u04ee\u0513", (byte) 77, 'D');
                        encodedStrings[9] = StringDecoder7.F("\u057a\u055a\u056e\u053f\u0561\u0550\u0563\u0555\u0556\u055d\u0562\u057a\u057d\u0548\u0568\u0567\u055b\u056c\u056b\u0592\u056e\u0560\u0574\u056a\u056f\u0557\u057d\u0553\u059b\u0590\u0596\u058f", (byte) 77, 'F');
                        encodedStrings[10] = StringDecoder7.A("\u0161\u0168\u014c\u0188\u0155\u0155\u0199\u0190\u0178\u016c\u0155\u0171\u0155\u019e\u0192\u0181\u0192\u01a2\u0184\u0184\u0176\u01a5\u016c\u016d", (byte) 77, 'A');
                        encodedStrings[11] = StringDecoder7.F("\u055c\u055f\u057a\u0544\u0538\u0570\u0569\u055f\u056a\u056a\u0554\u0551", (byte) 77, 'F');
                        encodedStrings[12] = StringDecoder7.A("\u016e\u0171\u015c\u0196\u0168\u0196\u0161\u0196\u0192\u0152\u016b\u0154\u015a\u016b\u019e\u015b\u0197\u017a\u0190\u01a3\u0174\u0195\u016c\u016d", (byte) 77, 'A');
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04d3\u0511\u04ec\u0518\u04e6\u051b\u04ea\u04fb\u04da\u04e6\u0520\u04fa\u04fc\u04fc\u051e\u051d\u0503\u04f8\u0508\u0504\u051b\u0502\u04ef\u04f0", (byte) 77, 'D');
                        encodedStrings[1] = StringDecoder7.E("\u0558\u054d\u057e\u055b\u0575\u0566\u0588\u0555\u0587\u0567\u0544\u0549\u0580\u056a\u0578\u0581\u0583\u0593\u0553\u056e\u056e\u056f\u055c\u055d", (byte) 77, 'E');
                        encodedStrings[2] = StringDecoder7.A("\u018a\u016a\u017e\u014f\u0171\u0160\u0173\u0165\u0166\u016d\u0171\u018f\u0194\u0199\u0169\u018a\u0183\u015d\u0194\u0172\u019f\u019a\u0166\u0184\u0194\u01a2\u01ab\u018c\u017d\u0199\u0191\u016b", (byte) 77, 'A');
                        encodedStrings[3] = StringDecoder7.D("\u04cc\u04e1\u050a\u04eb\u04d7\u050c\u0507\u04d8\u04fc\u051a\u04fb\u04ff\u050e\u050e\u04fa\u050e\u0517\u04ee\u04e5\u0529\u04fc\u0518\u04ef\u04f0", (byte) 77, 'D');
                        encodedStrings[4] = StringDecoder7.A("\u0183\u0187\u014a\u0189\u016a\u0177\u0196\u0186\u0173\u017c\u0185\u0198\u0191\u0158\u015f\u019a\u0179\u0180\u01a1\u017f\u0191\u0195\u016c\u016d", (byte) 77, 'A');
                        encodedStrings[5] = StringDecoder7.A("\u018a\u016a\u017e\u014f\u0171\u0160\u0173\u0165\u0166\u016d\u0173\u016c\u0177\u016c\u015c\u0191\u0174\u0176\u0197\u016f\u0179\u0195\u016c\u016d", (byte) 77, 'A');
                        encodedStrings[6] = StringDecoder7.E("\u057a\u055a\u056e\u053f\u0561\u0550\u0563\u0555\u0556\u055d\u0562\u0576\u0585\u056b\u056a\u0570\u0566\u0568\u055f\u0572\u0576\u055f\u055c\u055d", (byte) 77, 'E');
                        encodedStrings[7] = StringDecoder7.B("\u018a\u016a\u017e\u014f\u0171\u0160\u0173\u0165\u0166\u016d\u0172\u0169\u0188\u0174\u0189\u0197\u01a1\u016b\u0183\u0163\u0172\u0175\u0199\u0183\u0177\u0166\u01a1\u0187\u01ab\u016b\u016d\u016b", (byte) 77, 'B');
                        encodedStrings[8] = StringDecoder7.B("\u018a\u016a\u017e\u014f\u0171\u0160\u0173\u0165\u0166\u016d\u0171\u016b\u0194\u0179\u0152\u017c\u0192\u015f\u0164\u017f\u0184\u01a7\u0190\u0194\u01a6\u019a\u019a\u019f\u01a6\u0184\u0198\u0199", (byte) 77, 'B');
                        encodedStrings[9] = StringDecoder7.E("\u057a\u055a\u056e\u053f\u0561\u0550\u0563\u0555\u0556\u055d\u0562\u057a\u057d\u0548\u0568\u0567\u055b\u056c\u056b\u0592\u056e\u0562\u056b\u0584\u0570\u058d\u058c\u058d\u0558\u056c\u05a1\u0570", (byte) 77, 'E');
                        encodedStrings[10] = StringDecoder7.D("\u04e4\u04eb\u04cf\u050b\u04d8\u04d8\u051c\u0513\u04fb\u04ef\u04d9\u050b\u050b\u04f1\u0519\u04f3\u04de\u0503\u0507\u04e1\u04e9\u0502\u04ef\u04f0", (byte) 77, 'D');
                        encodedStrings[11] = StringDecoder7.B("\u0184\u014a\u015d\u0169\u0195\u015f\u0160\u0152\u0187\u017b\u017c\u0161", (byte) 77, 'B');
                        encodedStrings[12] = StringDecoder7.C("\u04f1\u04f4\u04df\u0519\u04eb\u0519\u04e4\u0519\u0515\u04d5\u04ec\u050e\u04fc\u04f2\u0512\u0523\u04d7\u04dc\u04f9\u04e8\u052a\u0502\u04ef\u04f0", (byte) 77, 'C');
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u0180\u017c\u016f\u016b\u0165\u018d\u0182\u0187\u019b\u018f\u0179\u017d\u0186\u015c\u0195\u018a\u019d\u01a1\u0193\u018f\u0190\u016f\u016c\u016d", (byte) 77, 'B');
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u014f\u018a\u015d\u014e\u0189\u0150\u018c\u0176\u0175\u0176\u018a\u0161", (byte) 77, 'A');
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure is rethrown unchanged through rethrow, so it escapes the static block
            // as-is and the JVM reports it as a failed class initialization.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap for the string call sites; looked up by name and links each site to a(int, long).
    @java.lang.SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method named a using the descriptor string, adapts it with asType
            // to the requested type, and wraps it in a MutableCallSite. The name argument is used
            // only in the error message.
            return new MutableCallSite(lookup.findStatic(DatabaseAccountLoader.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010d\u012f\u0131\u0111\u0135\u0154\u014c\u0162\u014e\u011d\u015b\u0151\u015f\u0159\u0122\u0147\u0169\u0168\u0160\u0166\u0160\u0135", (byte) 51, 'A'), DatabaseAccountLoader.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // A lookup failure becomes a RuntimeException naming the site and its type;
            // CallSiteLinkage.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04bd\u04b1\u04af\u04ae\u04a0\u04c4\u049f\u04b1\u04b9\u04c5\u04a3\u04c5\u04a8\u04bf\u04bd\u013f", (byte) 51, 'B') + name + StringDecoder7.A("\u011f", (byte) 51, 'A') + type.toString(), e);
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // Column names come from slot 11 (intKeyI = 11) and slot 12 (intKeyC = 12). The label is
        // kept in the inherited field before it is stored.
        this.label = resultSet.getString(stringSite11(intKeyI, longKeyK));
        String value = ValueTransformer.transform(resultSet.getString(stringSite12(intKeyC, longKeyN ^ longKeyI)));
        // Each row is stored with its label and transformed value; the last two arguments are
        // always null here.
        storeRow(this.label, value, null, null);
    }

    private static String stringSite0(int p0, long p1) {
        // Linkage cells are shared across methods: stringSite0 uses cell 0, bootstrapHandle uses
        // cell 1, and stringSiteN for N ≥ 1 uses cell N + 1, giving 14 cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // The first call links the site through the bootstrap. A LinkageError is stored in place
        // of the site, so every later call rethrows that same error and linking is never retried.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type, (int, long)String, to match the target
            // exactly; the String cast and the primitive parameters supply it, and site has
            // already checked the target type.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            // pass rethrows anything, including checked crypto exceptions from a, without wrapping
            // it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cached in cell 1 and shared by all thirteen sites. A ReflectiveOperationException from
        // findStatic is converted by failure into a LinkageError and stored, so the same error
        // repeats on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseAccountLoader.class, "c", DatabaseAccountLoader.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Builds c's exact signature, (Lookup, String, MethodType)Object; findStatic fails unless
        // it matches.
        Class<?>[] classArray = new Class<?>[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringSiteType() {
        // (int, long)String, the shape of a and of every stringSite method; site compares each
        // call site's target type against this.
        Class<?>[] classArray = new Class<?>[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String stringSite1(int p0, long p1) {
        // Same pattern as stringSite0, in cell 2. The stringSite methods differ only in their cell
        // number and name string.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int p0, long p1) {
        // Cell 3. It is called with intKeyD = Integer.reverse(536870912) = 4, since bit 29 moves
        // to bit 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int p0, long p1) {
        // Cell 4. Its name string repeats site 0's, but names reach c only for its error message,
        // and linkage is keyed by cell.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int p0, long p1) {
        // Cell 5. It is called with intKeyF: 0x01800000 rotated right by 23 gives 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int p0, long p1) {
        // Cell 6. It is called with intKeyH = Integer.reverse(-1610612736) = 5, since bits 31 and
        // 29 move to bits 0 and 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int p0, long p1) {
        // Cell 7. It is called with intKeyA = Integer.reverse(1610612736) = 6, since bits 30 and
        // 29 move to bits 1 and 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int p0, long p1) {
        // Cell 8. It is called with intKeyG = 7, traced in the static block.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int p0, long p1) {
        // Cell 9. It is called with intKeyE = Integer.reverse(268435456) = 8, since bit 28 moves
        // to bit 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int p0, long p1) {
        // Cell 10. It is called with intKeyB = Integer.reverse(-1879048192) = 9, since bits 31 and
        // 28 move to bits 0 and 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int p0, long p1) {
        // Cell 11. It is called with intKeyJ = Integer.reverse(1342177280) = 10, since bits 30 and
        // 28 move to bits 1 and 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int p0, long p1) {
        // Cell 12. It is called with intKeyI = 11.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int p0, long p1) {
        // Cell 13, the last of the 14 cells. It is called with intKeyC = 12.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(DatabaseAccountLoader.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseAccountLoader.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Order matters here. encodedCount must be set before encodedStrings is allocated, and
        // decodedCount before decodedCache; initEncodedStrings runs last. Integer.reverse(0) is 0,
        // and reverse(-1) stays -1.
        flagE = Integer.reverse(0);
        seedLongS = Long.reverse(1308595747348761157L);
        // -1342177280 is 0xB0000000; reversing moves bits 31, 29 and 28 to bits 0, 2 and 3, giving
        // 13, the slot count.
        encodedCount = Integer.reverse(-1342177280);
        seedAm = Integer.reverse(-1);
        decodedCount = Integer.reverse(-1342177280);
        intKeyJ = Integer.reverse(1342177280);
        longKeyR = Long.reverse(1308595747348761157L);
        // Shift distances use only their low 5 bits, so 183 acts as 23 and ~183 + 1 = -183 acts as
        // 9. This rotates 0x03800000 right by 23, giving 7; the & ~0 changes nothing.
        intKeyG = (58720256 >>> 183 | 58720256 << ~183 + 1) & ~0;
        intKeyH = Integer.reverse(-1610612736);
        longKeyJ = Long.reverse(-432345564227567616L);
        longKeyK = Long.reverse(-1717823202244212155L);
        intKeyD = Integer.reverse(536870912);
        intKeyF = (25165824 >>> 183 | 25165824 << ~183 + 1) & ~0;
        longKeyN = Long.reverse(1308595747348761157L);
        seedAo = Long.reverse(-1717823202244212155L);
        longKeyL = Long.reverse(1308595747348761157L);
        longKeyF = Long.reverse(1308595747348761157L);
        // 2^20 >>> 19 is 2, and the left shift by -19 (that is, 13) overflows to 0, so seedAs = 2.
        seedAs = 1048576 >>> 19 | 1048576 << ~19 + 1;
        longKeyO = Long.reverse(1308595747348761157L);
        longKeyH = Long.reverse(1308595747348761157L);
        longKeyQ = Long.reverse(-432345564227567616L);
        intKeyB = Integer.reverse(-1879048192);
        longKeyM = Long.reverse(-432345564227567616L);
        longKeyB = Long.reverse(-1717823202244212155L);
        // 64 >>> 6 is 1, and 64 << 26 overflows to 0, so limitAi = 1.
        limitAi = (64 >>> 6 | 64 << -6) & ~0;
        encodedStrings = new String[encodedCount];
        // 0x18000000 >>> 25 is 12, and the << 7 part overflows to 0, so intKeyC = 12.
        intKeyC = 402653184 >>> 25 | 402653184 << -25;
        limitAb = Long.reverse(-432345564227567616L);
        longKeyA = Long.reverse(-432345564227567616L);
        longKeyP = Long.reverse(-1717823202244212155L);
        intKeyA = Integer.reverse(1610612736);
        longKeyE = Long.reverse(-432345564227567616L);
        decodedCache = new String[decodedCount];
        intKeyE = Integer.reverse(268435456);
        longKeyS = Long.reverse(-1717823202244212155L);
        seedAz = Integer.reverse(-1);
        longKeyI = Long.reverse(-432345564227567616L);
        // 168 acts as 8 and -168 as 24. 2816 is 0xB00, so 0xB00 >>> 8 = 11 and the left part
        // overflows, giving intKeyI = 11.
        intKeyI = (2816 >>> 168 | 2816 << -168) & ~0;
        // 1462763520 is 0x57300000; reversing sets bits 1, 3, 5, 6, 7, 10 and 11, so intKeyK =
        // 3306.
        intKeyK = Integer.reverse(1462763520);
        longKeyD = Long.reverse(1308595747348761157L);
        longKeyC = Long.reverse(-432345564227567616L);
        // Runs last, once both arrays exist and every field is set.
        DatabaseAccountLoader.initEncodedStrings();
    }

    /**
     * Records one linking outcome per cell: either the linked object or the LinkageError that
     * stopped it. A cell that holds a value is never linked again.
     */
    private static final class CallSiteLinkage {
        /**
         * Fourteen cells: one for each of the thirteen stringSite methods, plus one for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError linkageError) {
            // compareAndSet lets the first writer win when threads race. Returning cells.get gives
            // every racer the stored winner, so all callers share one linkage per cell.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the stored error on every call, so a failed link fails each use of that
            // site in the same way.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name and type. The bootstrap must return a CallSite whose
         * target type equals arguments[2]; otherwise ClassCastException or
         * WrongMethodTypeException is raised, and the catch wraps it in BootstrapMethodError.
         * Errors from the bootstrap pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as-is;
         * otherwise the result is IncompatibleClassChangeError, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError for those exception types. Example: a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
