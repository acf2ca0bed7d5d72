/*
 * Reads account rows from a SQL database and picks either a MySQL or a SQLite data source from
 * configuration. Every column name, setting key and file name it uses is fetched at run time from
 * a table of Base64 ciphertext. The fetch goes through one of the linkedString methods, which
 * links a MutableCallSite through the bootstrap c on first use and caches it in CallSiteCache. The
 * site's target is a(index, key), which decrypts slot index once and keeps the plaintext in
 * decryptedStrings. The static initializer must finish filling the seeds and encryptedStrings
 * before any handleRow, constructor or process call can resolve its strings.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the row handler, the constructor arguments and the data-source choice for
 * DatabaseQuery. All of its text values come from the private string lookups further down.
 */
public class AccountDatabaseQuery extends DatabaseQuery {

    /**
     * Handles one result row. It reads the owner-name column and an encoded password column, runs
     * the password through ValueTransformer.decodeBase64String, and passes both to configure with
     * the last two arguments null.
     */
    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        // maskB rotates -1, which stays -1, and & ~0 keeps it, so the index is offsetB itself.
        // offsetB is 0xB0000000 bit-reversed: bits 31, 29 and 28 move to 0, 2 and 3, giving slot
        // 13. The field is assigned first, and that field value is what goes to configure below.
        this.ownerName = resultSet.getString(linkedString0(offsetB & maskB, seedK));
        // The column name comes from slot offsetC, and the column value is decoded before
        // configure sees it.
        String password = ValueTransformer.decodeBase64String(resultSet.getString(linkedString1(offsetC, seedJ)));
        configure(ownerName, password, null, null);
    }

    /**
     * Hands the context, DatabaseDefaults.ensureDefault and two looked-up strings to the parent.
     * The class's static initializer has already run by then, so the lookups can resolve.
     */
    public AccountDatabaseQuery(LoginContext context) {
        // reversedZero is Integer.reverse(0), which is 0, so this lookup reads slot 0 with key
        // keyConst ^ seedL.
        super(context, DatabaseDefaults.ensureDefault, linkedString2(reversedZero, keyConst ^ seedL),
                linkedString3(offsetF, seedT));
    }

    /**
     * Chooses dataSource from the configured type. One value, matched ignoring case, selects
     * MySQL; any other value falls through to a SQLite file.
     */
    @Override
    protected void process(ConfigFile2 config) {
        // The second looked-up string is passed to getString next to the setting key.
        String type = config.getString(linkedString5(offsetI, seedS ^ seedE), linkedString6(offsetD, seedG));
        // The comparison uses equalsIgnoreCase, so a value differing only in letter case still
        // takes the MySQL branch.
        if (type.equalsIgnoreCase(linkedString4(offsetJ, seedH ^ seedR))) {
            // Builds the host text by joining an optional setting, a looked-up separator string
            // and a second setting. For the separator, maskG is 0x60000000 reversed, which is 6,
            // and maskE is -1, so maskG & maskE is 6.
            String host = config.getOptional(linkedString7(offsetA, seedQ ^ seedA)) + linkedString8(maskG & maskE, seedF)
                    + config.getString(linkedString9(countA, seedB ^ seedI), linkedString10(offsetG, seedC));
            // Each credential key index is ANDed with a mask field that is -1, so the other
            // operand alone picks the slot.
            String user = config.getOptional(linkedString11(maskC & mask0, seedO));
            String password = config.getOptional(linkedString12(maskA & maskF, seedN));
            String database = config.getOptional(linkedString13(maskD & flagA, seedP));
            // Always gets a fresh, empty Properties object, so no extra driver options are added
            // here.
            dataSource = MySqlDataSourceConfig.createDefault(authenticator, host, database, user, password, new Properties());
        } else {
            // The database file is a named file inside getDataFolder(), and its name comes from
            // slot offsetE.
            File file = new File(getDataFolder(), linkedString14(offsetE, seedM ^ seedD));
            dataSource = SqliteConnectionFactory.create(authenticator, file, new Properties());
        }
    }

    /**
     * Stays -1 after the static block, because rotating all ones leaves all ones, so ANDing with
     * it keeps the other operand.
     */
    private static int mask0;

    /**
     * Like the other long seed fields, it is set once in the static block and passed as the key
     * argument of a string lookup, sometimes XORed with a second seed.
     */
    private static long seedA;

    private static long seedB;

    private static long seedC;

    /**
     * Assigned only inside initDecryptTables, just before it derives its key bytes.
     */
    private static long desKey;

    private static long seedD;

    private static long seedE;

    private static long seedF;

    private static long seedG;

    private static int countA;

    private static int maskB;

    private static long seedH;

    private static int maskC;

    private static long seedI;

    private static long seedJ;

    private static long seedK;

    private static int offsetA;

    private static int reversedZero;

    private static long seedL;

    private static long seedM;

    private static int flagA;

    private static int offsetB;

    private static int maskD;

    private static long seedN;

    /**
     * Length of decryptedStrings. The static block sets it to 15.
     */
    private static int cacheSize;

    private static long seedO;

    private static int maskE;

    private static long seedP;

    private static int offsetD;

    private static long keyConst;

    /**
     * Holds Base64 ciphertext for each slot, written by initDecryptTables and read by a().
     */
    private static String[] encryptedStrings;

    private static int offsetC;

    private static long seedQ;

    private static int maskG;

    private static long seedR;

    private static int offsetE;

    private static int offsetF;

    private static long seedS;

    /**
     * Per-slot cache of plaintext, filled lazily by a(). A null entry means the slot has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;

    private static long seedT;

    private static int maskF;

    private static int offsetG;

    private static int offsetI;

    private static int offsetJ;

    private static int maskA;

    /**
     * Length of encryptedStrings. It must match cacheSize, because a() uses the same index for
     * both arrays.
     */
    private static int cacheLength;

    static {
        // The int fields computed in this block serve as slot indices and the long fields as key
        // arguments for the lookups. For example, offsetF = Integer.reverse(-2147483648) has only
        // the top bit set, so the reversal gives 1.
        keyConst = Long.reverse(-3282532015605445157L);
        reversedZero = Integer.reverse(0);
        seedL = Long.reverse(-6341068275337658368L);
        offsetF = Integer.reverse(-2147483648);
        seedT = Long.reverse(8823143782766448091L);
        offsetI = Integer.reverse(1073741824);
        seedS = Long.reverse(-3282532015605445157L);
        seedE = Long.reverse(-6341068275337658368L);
        offsetD = Integer.reverse(-1073741824);
        seedG = Long.reverse(8823143782766448091L);
        offsetJ = Integer.reverse(536870912);
        seedH = Long.reverse(-3282532015605445157L);
        seedR = Long.reverse(-6341068275337658368L);
        offsetA = Integer.reverse(-1610612736);
        seedQ = Long.reverse(-3282532015605445157L);
        seedA = Long.reverse(-6341068275337658368L);
        maskG = Integer.reverse(1610612736);
        // The form x >>> n | x << -n is a right rotation by n mod 32, and ~203 + 1 equals -203.
        // Rotating -1 by any distance gives -1, so maskE is all ones.
        maskE = -1 >>> 203 | -1 << ~203 + 1;
        seedF = Long.reverse(8823143782766448091L);
        // The shift distances reduce mod 32, so 42 acts as 10. 7168 is 7 * 1024, and rotating it
        // right by 10 gives 7.
        countA = 7168 >>> 42 | 7168 << -42;
        seedB = Long.reverse(-3282532015605445157L);
        seedI = Long.reverse(-6341068275337658368L);
        offsetG = Integer.reverse(268435456);
        seedC = Long.reverse(8823143782766448091L);
        maskC = 603979776 >>> 250 | 603979776 << ~250 + 1;
        mask0 = -1 >>> 24 | -1 << -24;
        seedO = Long.reverse(8823143782766448091L);
        maskA = Integer.reverse(1342177280);
        maskF = Integer.reverse(-1);
        seedN = Long.reverse(8823143782766448091L);
        maskD = (11534336 >>> 212 | 11534336 << ~212 + 1) & ~0;
        flagA = Integer.reverse(-1);
        seedP = Long.reverse(8823143782766448091L);
        offsetE = 402653184 >>> 25 | 402653184 << ~25 + 1;
        seedM = Long.reverse(-3282532015605445157L);
        seedD = Long.reverse(-6341068275337658368L);
        offsetB = Integer.reverse(-1342177280);
        maskB = (-1 >>> 105 | -1 << ~105 + 1) & ~0;
        seedK = Long.reverse(8823143782766448091L);
        offsetC = Integer.reverse(1879048192);
        seedJ = Long.reverse(8823143782766448091L);
        // -268435456 is 0xF0000000. Reversing moves its four set bits to bits 0 to 3, so cacheSize
        // is 15.
        cacheSize = Integer.reverse(-268435456);
        cacheLength = Integer.reverse(-268435456);
        // Both arrays must exist before initDecryptTables runs, because it writes straight into
        // encryptedStrings.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[cacheLength];
        // Runs last so the slots are filled before any lookup. A failure inside it propagates out
        // of the static initializer and class initialization fails.
        initDecryptTables();
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is XORed with two constants. Different callers combine different seed
        // fields to reach the same kind of key for their slot.
        long keySeed = key ^ 0x15L ^ 0x9bf615471ca3beeL;
        // The cache is keyed only by index. After a slot is filled, later calls for that index
        // return the cached text whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key-factory names are assembled from byte arrays at run time. Any
                // lookup failure is wrapped in a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] { 68, (byte) (21 + 48), (byte) (37 + 46),
                        (byte) (31 + 16), (byte) (59 + 8), (byte) (34 + 32), (byte) (64 + 3), (byte) (19 + 28),
                        (byte) (29 + 51), (byte) (19 + 56), (byte) (28 + 39), (byte) (22 + 61), (byte) (31 + 22),
                        (byte) (15 + 65), 97, (byte) (46 + 54), (byte) (13 + 87), (byte) (74 + 31), (byte) (32 + 78),
                        (byte) (19 + 84) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (24 + 44), 69, 83 },
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u0510\u04dc\u050a\u04fc\u050a\u04ff\u04f7\u0508\u0513\u0506\u051b\u050d\u051a\u04e9\u0512",
                        (byte) 92, 65));
            }
            // Splits keySeed into eight bytes, most significant first. Each step shifts byte i to
            // the top and then takes the top 8 bits. For keySeed 0x0102030405060708 the bytes are
            // 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec takes the
            // first eight bytes of keyBytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text becomes ciphertext bytes, doFinal decrypts them, and the result is read
            // as UTF-8. A wrong key or corrupt slot surfaces as BadPaddingException or
            // IllegalBlockSizeException from this line.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites: links each site to the static string lookup method "a".
    private static Object c(MethodHandles.Lookup lookup, String bootstrapName, MethodType requestedType) {
        try {
            // Finds the static a through the caller's lookup and adapts it with asType to the type
            // the site asked for. It wraps the handle in a MutableCallSite so the target type
            // equals requestedType.
            return new MutableCallSite(lookup.findStatic(AccountDatabaseQuery.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00b5\u00d7\u00d9\u00b9\u00dd\u00fc\u00f4\u010a\u00f6\u00c5\u0103\u00f9\u0107\u0101\u00ca\u00ef\u0111\u0110\u0108\u010e\u0108\u00dd",
                    (byte) 7, 66), AccountDatabaseQuery.class.getClassLoader()))
                    .asType(requestedType));
        } catch (Exception e) {
            // The bootstrapName argument plays no part in linking; it only appears in this failure
            // message together with the requested type.
            throw new RuntimeException(StringDecoder7.B("\u00f0\u00fd\u00fc\u00bf\u00ff\u00fb\u00f6\u00ff\u010a\u00f9\u00c6\u0104\u0108\u0101\u0104\u010a\u00cc\u0466\u0432\u0460\u0452\u0460\u0455\u044d\u045e\u0469\u045c\u0471\u0463\u0470\u043f\u0468\u00e7",
                    (byte) 7, 66) + bootstrapName + StringDecoder7.B("\u00c7", (byte) 7, 66) + requestedType.toString(),
                    e);
        }
    }

    /**
     * Fills encryptedStrings with Base64 text produced by StringDecoder7 calls. Failures are
     * rethrown unchanged through rethrow.
     */
    private static void initDecryptTables() {
        try {
            desKey = -2616099078758969781L;
            // The key is derived the same way as in a(), but without the extra 0x15 XOR.
            long keySeed = desKey ^ 0x9bf615471ca3beeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (27 + 41), (byte) (51 + 18),
                    (byte) (50 + 33), (byte) (13 + 34), (byte) (7 + 60), (byte) (44 + 22), (byte) (4 + 63),
                    (byte) (5 + 42), (byte) (56 + 24), (byte) (68 + 7), 67, (byte) (74 + 9), (byte) (48 + 5), 80,
                    (byte) (56 + 41), (byte) (76 + 24), (byte) (92 + 8), (byte) (36 + 69), (byte) (30 + 80),
                    (byte) (61 + 42) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // With totalEntries set to 1, the loop body runs once, with loop equal to 0.
            int totalEntries = 1;
            int loop = 0;
            while (loop < totalEntries) {
                switch (loop) {
                // This case writes slots 0 through 14, which covers all 15 slots of the array.
                case 0: {
                    encryptedStrings[0] = StringDecoder7.E("\u0535\u053b\u0546\u04fe\u0530\u0528\u0524\u054a\u0542\u0502\u0549\u052e\u0549\u0522\u051a\u0528\u0546\u0522\u0525\u0530\u054c\u0546\u051d\u051e", (byte) 14, 69);
                    encryptedStrings[1] = StringDecoder7.D("\u0428\u0445\u0447\u0445\u0437\u043c\u0428\u0457\u041c\u0421\u043a\u0427", (byte) 14, 68);
                    encryptedStrings[2] = StringDecoder7.A("\u0101\u00ed\u0106\u00f7\u00d3\u0104\u00d7\u00d5\u00f1\u011e\u011e\u010e\u00df\u011c\u0101\u0116\u00da\u0102\u0124\u00e6\u00e1\u0101\u00ee\u00ef", (byte) 14, 65);
                    encryptedStrings[3] = StringDecoder7.A("\u00f2\u00eb\u00e3\u00e1\u00f7\u00ec\u00e3\u0107\u00ce\u00d8\u00fe\u00e3", (byte) 14, 65);
                    encryptedStrings[4] = StringDecoder7.F("\u0517\u053c\u050e\u04f8\u0542\u0539\u051a\u0544\u051e\u0508\u053b\u0512", (byte) 14, 70);
                    encryptedStrings[5] = StringDecoder7.B("\u0101\u00ed\u0106\u00f7\u00d3\u0104\u00d7\u00d5\u00f1\u011e\u011d\u0109\u00f1\u0118\u00f1\u011e\u00f3\u010f\u0125\u00fd\u00f7\u0127\u00ee\u00ef", (byte) 14, 66);
                    encryptedStrings[6] = StringDecoder7.F("\u053f\u0532\u0503\u053a\u0543\u0508\u0545\u051b\u0515\u0528\u054b\u0512", (byte) 14, 70);
                    encryptedStrings[7] = StringDecoder7.E("\u0530\u051c\u0535\u0526\u0502\u0533\u0506\u0504\u0520\u054d\u054d\u050e\u0501\u0518\u054c\u053b\u051b\u0553\u051e\u0535\u0531\u0530\u051d\u051e", (byte) 14, 69);
                    encryptedStrings[8] = StringDecoder7.C("\u0444\u0442\u0422\u0434\u0432\u0456\u043c\u044b\u0459\u045c\u0442\u0427", (byte) 14, 67);
                    encryptedStrings[9] = StringDecoder7.B("\u0101\u00ed\u0106\u00f7\u00d3\u0104\u00d7\u00d5\u00f1\u011e\u011c\u00f1\u00fd\u00f6\u00f9\u010c\u00f2\u00fb\u0119\u0116\u0120\u0123\u0127\u0113\u00fe\u011a\u0127\u00fe\u012c\u0124\u00ea\u011b", (byte) 14, 66);
                    encryptedStrings[10] = StringDecoder7.B("\u0101\u00ed\u0106\u00f7\u00d3\u0104\u00d7\u00d5\u00f1\u011e\u011e\u00eb\u0119\u010c\u010b\u00ef\u0114\u0105\u00f9\u00df\u00ff\u0103\u0101\u0101\u012b\u00eb\u012f\u0119\u011a\u011a\u0112\u0103", (byte) 14, 66);
                    encryptedStrings[11] = StringDecoder7.C("\u0445\u0431\u044a\u043b\u0417\u0448\u041b\u0419\u0435\u0462\u0460\u041d\u041d\u045a\u0453\u0420\u0453\u045f\u043d\u0443\u0469\u043e\u046d\u042d\u0449\u046f\u044d\u0472\u042a\u0446\u0441\u0472", (byte) 14, 67);
                    encryptedStrings[12] = StringDecoder7.E("\u0543\u0503\u0538\u0533\u0511\u0518\u0504\u0517\u051c\u053a\u053e\u0544\u0528\u0547\u054d\u0553\u0540\u050a\u0548\u052b\u0549\u0520\u051d\u051e", (byte) 14, 69);
                    encryptedStrings[13] = StringDecoder7.C("\u044e\u0416\u0432\u0456\u0456\u0457\u0410\u043c\u0461\u041f\u0436\u0427", (byte) 14, 67);
                    encryptedStrings[14] = StringDecoder7.E("\u0530\u051a\u0505\u0539\u0540\u0515\u0536\u0505\u051d\u053d\u050c\u0540\u052c\u0524\u051f\u053a\u0526\u0542\u0552\u0508\u0513\u0520\u051d\u051e", (byte) 14, 69);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.B("\u0106\u010c\u0117\u00cf\u0101\u00f9\u00f5\u011b\u0113\u00d3\u0118\u0120\u011e\u00da\u00db\u00f1\u00fa\u0102\u0112\u00e0\u00ff\u0127\u00ee\u00ef", (byte) 14, 66);
                    encryptedStrings[1] = StringDecoder7.E("\u0510\u0501\u050d\u0545\u0543\u0507\u053f\u0543\u0527\u0529\u054e\u0548\u0509\u054f\u053f\u052c\u050b\u0514\u054d\u0523\u0546\u0520\u051d\u051e", (byte) 14, 69);
                    encryptedStrings[2] = StringDecoder7.E("\u0530\u051c\u0535\u0526\u0502\u0533\u0506\u0504\u0520\u054d\u054b\u054d\u0544\u051f\u0551\u0528\u0541\u0555\u0515\u052b\u0522\u0552\u0532\u0555\u0558\u0559\u0531\u0535\u0534\u053d\u055b\u0535", (byte) 14, 69);
                    encryptedStrings[3] = StringDecoder7.E("\u051f\u0530\u052f\u051f\u052f\u0517\u0549\u053a\u0508\u04fe\u0526\u0508\u0527\u050b\u0503\u054c\u050c\u0546\u050f\u054f\u0552\u0520\u051d\u051e", (byte) 14, 69);
                    encryptedStrings[4] = StringDecoder7.B("\u00fd\u00dd\u00ed\u00e9\u0102\u00f5\u010b\u00f1\u00ed\u00d9\u00d9\u00e3", (byte) 14, 66);
                    encryptedStrings[5] = StringDecoder7.E("\u0530\u051c\u0535\u0526\u0502\u0533\u0506\u0504\u0520\u054d\u054c\u0527\u051a\u0544\u0531\u0508\u052e\u051f\u0545\u0537\u052c\u0543\u0526\u0538\u0539\u0515\u0547\u0535\u0540\u053f\u0551\u0555", (byte) 14, 69);
                    encryptedStrings[6] = StringDecoder7.E("\u0539\u0545\u0515\u04fd\u053e\u0542\u0502\u0520\u0506\u054c\u054b\u0512", (byte) 14, 69);
                    encryptedStrings[7] = StringDecoder7.B("\u0101\u00ed\u0106\u00f7\u00d3\u0104\u00d7\u00d5\u00f1\u011e\u011e\u00db\u00ec\u00da\u00f8\u00e2\u00da\u0111\u0103\u0118\u0128\u0127\u00ee\u00ef", (byte) 14, 66);
                    encryptedStrings[8] = StringDecoder7.F("\u050f\u0504\u050f\u0503\u0519\u0540\u0519\u054a\u0529\u051d\u0543\u054c\u0517\u054c\u0519\u050a\u053e\u053e\u0526\u0548\u0541\u0520\u051d\u051e", (byte) 14, 70);
                    encryptedStrings[9] = StringDecoder7.C("\u0445\u0431\u044a\u043b\u0417\u0448\u041b\u0419\u0435\u0462\u0460\u0435\u0441\u043a\u043d\u0450\u0436\u043f\u045d\u045a\u0464\u046a\u043c\u0447\u043a\u0461\u043d\u0442\u042a\u044d\u0474\u0475", (byte) 14, 67);
                    encryptedStrings[10] = StringDecoder7.F("\u0530\u051c\u0535\u0526\u0502\u0533\u0506\u0504\u0520\u054d\u054d\u051a\u0548\u053b\u053a\u051e\u0543\u0534\u0528\u050e\u052e\u0539\u0532\u054e\u0545\u0536\u0536\u052d\u0530\u053f\u051d\u051f", (byte) 14, 70);
                    encryptedStrings[11] = StringDecoder7.E("\u0530\u051c\u0535\u0526\u0502\u0533\u0506\u0504\u0520\u054d\u054b\u0508\u0508\u0545\u053e\u050b\u053e\u054a\u0528\u052e\u0554\u0527\u0528\u052d\u055b\u0539\u0545\u0535\u054b\u0540\u051a\u054a", (byte) 14, 69);
                    encryptedStrings[12] = StringDecoder7.D("\u0458\u0418\u044d\u0448\u0426\u042d\u0419\u042c\u0431\u044f\u0453\u044c\u041d\u0454\u0446\u0467\u041e\u043a\u0441\u043a\u045d\u0445\u0432\u0433", (byte) 14, 68);
                    encryptedStrings[13] = StringDecoder7.C("\u0443\u0426\u042e\u0412\u0449\u0417\u042d\u041f\u041b\u0439\u042b\u043e\u044d\u0455\u0466\u0422\u0444\u045a\u0466\u046c\u044c\u0445\u0432\u0433", (byte) 14, 67);
                    encryptedStrings[14] = StringDecoder7.E("\u0530\u051a\u0505\u0539\u0540\u0515\u0536\u0505\u051d\u053d\u0503\u0538\u050d\u054a\u054c\u0525\u0505\u051c\u0533\u0543\u050d\u0556\u051d\u051e", (byte) 14, 69);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.F("\u04fd\u0534\u050d\u0502\u0515\u0531\u0524\u0520\u054b\u053d\u0521\u0523\u0540\u0546\u0531\u0524\u0521\u054a\u0521\u0546\u0513\u0512\u0539\u0516\u0533\u0558\u0513\u051e\u0549\u0558\u053b\u0534", (byte) 14, 70);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.D("\u0424\u0456\u0438\u0435\u0412\u045b\u0458\u044c\u0433\u045d\u044c\u0427", (byte) 14, 68);
                    break;
                }
                default:
                    break;
                }
                loop++;
            }
        } catch (Throwable t) {
            // Passes any throwable, checked or not, out of the method without wrapping it.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so it never checks anything and the original throwable is thrown as
     * is. The RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Lazily linked call sites, one cell per site; a linkage failure is cached and rethrown on every use.
    private static final class CallSiteCache {
        /**
         * Holds 16 cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 15 hold the call
         * sites of linkedString0 to linkedString14.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);

        /**
         * Exactly one of value and error is non-null in each cell created by the shown callers.
         */
        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so the first thread to finish wins. The
         * stored cell is re-read and returned, so racing threads all use the same result, and a
         * failure, once stored, is never retried.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Throws the cached LinkageError on every call rather than retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the site name and the requested MethodType, in that order. The
         * bootstrap must return a CallSite whose target type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compared with equals, not adapted, so a site from c passes only because c
                // already applied asType(requestedType).
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. If the cause is already a
         * LinkageError, that cause is returned as is. Otherwise the default is
         * IncompatibleClassChangeError, and later instanceof checks override earlier ones.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveException) {
            if (reflectiveException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveException.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(reflectiveException.getMessage());
            if (reflectiveException instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflectiveException.getMessage());
            }
            if (reflectiveException instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflectiveException.getMessage());
            }
            if (reflectiveException instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflectiveException.getMessage());
            }
            // The cause is the original cause if there is one, otherwise the reflective exception
            // itself.
            linkage.initCause(reflectiveException.getCause() == null ? reflectiveException : reflectiveException.getCause());
            return linkage;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. The erased cast lets the checked exceptions
         * declared by a() escape the linkedString methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves the handle of c once and caches it, or the failure, in cell 1. Every linkedString
     * method calls this only when its own cell is still empty.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                // findStatic needs the exact signature, so bootstrapType must match c's parameter
                // and return types.
                MethodHandle original = MethodHandles.lookup().findStatic(AccountDatabaseQuery.class, "c", bootstrapType());
                c = CallSiteCache.keep(1, original, null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                c = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * On first call it links a site through c and caches it in cell 0, then invokes the site's
     * target with (a, b). That target is a(a, b), so a is the slot index and b the key.
     */
    private static String linkedString0(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                // The name argument is passed through but does not change which method gets
                // linked.
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLongType());
                c = CallSiteCache.keep(0, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // c.get() rethrows a cached linkage failure here before any invocation.
            MethodHandle target = ((CallSite) c.get()).getTarget();
            // invokeExact needs the call type (int, long)String to match the target exactly. The
            // type check in CallSiteCache.site already made sure it does.
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            // Exceptions from a(), including its checked crypto exceptions, leave the method
            // unchanged.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking and invocation as linkedString0, cached in cell 2.
     */
    private static String linkedString1(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLongType());
                c = CallSiteCache.keep(2, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 3; the constructor calls it with index 0.
     */
    private static String linkedString2(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLongType());
                c = CallSiteCache.keep(3, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 4; the constructor's second lookup uses it with index 1.
     */
    private static String linkedString3(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(4);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLongType());
                c = CallSiteCache.keep(4, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 5; it gives the type value that process compares against.
     */
    private static String linkedString4(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(5);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringLongType());
                c = CallSiteCache.keep(5, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 6; it gives the key of the type setting.
     */
    private static String linkedString5(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(6);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLongType());
                c = CallSiteCache.keep(6, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 7; it gives the second argument of the type-setting read.
     */
    private static String linkedString6(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(7);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLongType());
                c = CallSiteCache.keep(7, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 8; it gives the first host-part key in the MySQL branch.
     */
    private static String linkedString7(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(8);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringLongType());
                c = CallSiteCache.keep(8, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 9; it gives the separator placed between the two host parts.
     */
    private static String linkedString8(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(9);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringLongType());
                c = CallSiteCache.keep(9, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 10; it gives the key of the second host part.
     */
    private static String linkedString9(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(10);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringLongType());
                c = CallSiteCache.keep(10, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 11; it gives the second argument of the second host-part read.
     */
    private static String linkedString10(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(11);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringLongType());
                c = CallSiteCache.keep(11, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 12; it gives the user setting key.
     */
    private static String linkedString11(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(12);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringLongType());
                c = CallSiteCache.keep(12, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 13; it gives the password setting key.
     */
    private static String linkedString12(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(13);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringLongType());
                c = CallSiteCache.keep(13, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 14; it gives the database-name setting key.
     */
    private static String linkedString13(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(14);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringLongType());
                c = CallSiteCache.keep(14, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern, cached in cell 15; it gives the SQLite file name.
     */
    private static String linkedString14(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(15);
        if (c == null) {
            try {
                Object pending = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringLongType());
                c = CallSiteCache.keep(15, pending, null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) c.get()).getTarget();
            return (String) target.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Matches c exactly: (Lookup, String, MethodType) returning Object, as findStatic requires.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The site type every linkedString method requests. It matches a's (int, long) parameters and
     * String result, and asType adapts a's handle to it.
     */
    private static MethodType stringLongType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }
}
