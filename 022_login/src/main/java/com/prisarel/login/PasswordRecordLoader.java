/*
 * Loads stored password records from a database source into the login system and sets up that
 * source's connection pool. The constructor hands the superclass a task type and two strings.
 * dispatch reads host, user, password and database settings from a ConnectionChannel and builds a
 * data source. mapRow turns each result row's JSON into an importPassword call. The strings these
 * methods pass on are held as encrypted Base64 text in encryptedTable, which is filled during
 * class initialisation and read through decryptStrN helpers; each helper links a MutableCallSite
 * once, keeps it in a CallSiteCache cell, and invokes it on every call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
 * Subclass of SqlQuery2 that supplies the two hooks it overrides, row mapping and data-source
 * setup. Every field declared here is static, so all instances share the string table and its
 * caches.
 */
public class PasswordRecordLoader extends SqlQuery2 {

    // slot and key arguments for the encrypted string table
    private static long secondKeySeed;
    private static long userKeySeed;
    private static int prefixSlotMask;
    private static long userKeySeedMask;
    private static int passwordKeySlotMask;
    private static long databaseKeySeedMask;
    /**
     * Plaintext cache parallel to encryptedTable. In a, entry i stays null until a(i, key) first
     * decrypts encryptedTable[i]; after that the stored string is returned without touching the
     * cipher again.
     */
    private static String[] decryptedCache6;
    private static int sourceDetailSlot;
    private static int passwordKeySlot;
    private static long columnSeed;
    /**
     * Set in the static block to the same value as cacheSize, so any slot index valid in one array
     * is valid in the other.
     */
    private static int tableSize;
    private static int columnSlot;
    private static int sourceDetailSlotMask;
    private static long firstKeySeedMask;
    /**
     * Slot 0. Static initialisers run in textual order and this field comes before the static
     * block, so it is already set when the block runs.
     */
    private static int sourceNameSlot = Integer.reverse(0);
    private static int databaseKeySlot;
    /**
     * Base64 text of each encrypted string, indexed by slot. initEncryptedStrings writes it and a
     * reads it, decoding and decrypting one entry per cache miss.
     */
    private static String[] encryptedTable;
    private static long hostDefaultSeedMask;
    private static int hostDefaultSlot;
    private static int prefixSlot;
    private static long sourceDetailSeed;
    private static long sourceNameSeedMask;
    private static long desKeySeeda;
    private static int hostKeySlot;
    private static long firstKeySeed;
    private static long hostKeySeed;
    private static long prefixSeed;
    private static long sourceNameSeed = Long.reverse(3030499134006107757L);
    private static long passwordKeySeed;
    private static int userKeySlot;
    private static long databaseKeySeed;
    private static int firstKeySlot;
    private static int secondKeySlot;
    private static int cacheSize;
    private static long secondKeySeedMask;
    private static long hostDefaultSeed;

    static {
        sourceNameSeedMask = Long.reverse(-2594073385365405696L);
        // The pattern x >>> n | x << -n rotates x right by n mod 32 bits; << ~n + 1 is the same as
        // << -n, and & ~0 keeps every bit. Example: 33554432 is 2^25 and 89 mod 32 is 25, so the
        // rotation yields slot 1.
        sourceDetailSlot = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
        sourceDetailSlotMask = (-1 >>> 53 | -1 << -53) & ~0;
        sourceDetailSeed = Long.reverse(-716495755966144915L);
        // Integer.reverse mirrors the 32 bits. The single bit 30 in 1073741824 lands at bit 1, so
        // the slot is 2.
        hostKeySlot = Integer.reverse(1073741824);
        hostKeySeed = Long.reverse(-716495755966144915L);
        hostDefaultSlot = (192 >>> 6 | 192 << ~6 + 1) & ~0;
        hostDefaultSeed = Long.reverse(3030499134006107757L);
        hostDefaultSeedMask = Long.reverse(-2594073385365405696L);
        userKeySlot = Integer.reverse(536870912);
        userKeySeed = Long.reverse(3030499134006107757L);
        userKeySeedMask = Long.reverse(-2594073385365405696L);
        // 671088640 is 2^29 + 2^27. Rotating right by 91 mod 32 = 27 gives 2^2 + 2^0, so this is
        // slot 5.
        passwordKeySlot = 671088640 >>> 91 | 671088640 << -91;
        // Rotating -1 leaves every bit set, so this mask is -1 and passwordKeySlot &
        // passwordKeySlotMask equals passwordKeySlot. sourceDetailSlotMask and prefixSlotMask are
        // -1 in the same way.
        passwordKeySlotMask = -1 >>> 81 | -1 << -81;
        // Call sites pass a key in one of two ways: where a seed has a matching seed mask, the key
        // is seed ^ mask; for passwordKey, sourceDetail, prefix, hostKey and column, the seed is
        // passed alone.
        passwordKeySeed = Long.reverse(-716495755966144915L);
        databaseKeySlot = (24576 >>> 204 | 24576 << ~204 + 1) & ~0;
        databaseKeySeed = Long.reverse(3030499134006107757L);
        databaseKeySeedMask = Long.reverse(-2594073385365405696L);
        columnSlot = 448 >>> 102 | 448 << ~102 + 1;
        columnSeed = Long.reverse(-716495755966144915L);
        firstKeySlot = Integer.reverse(268435456);
        firstKeySeed = Long.reverse(3030499134006107757L);
        firstKeySeedMask = Long.reverse(-2594073385365405696L);
        secondKeySlot = (37748736 >>> 86 | 37748736 << ~86 + 1) & ~0;
        secondKeySeed = Long.reverse(3030499134006107757L);
        secondKeySeedMask = Long.reverse(-2594073385365405696L);
        // 327680 is 2^18 + 2^16. Rotating right by 207 mod 32 = 15 gives 2^3 + 2^1, so this is
        // slot 10, the last table index.
        prefixSlot = 327680 >>> 207 | 327680 << ~207 + 1;
        prefixSlotMask = Integer.reverse(-1);
        prefixSeed = Long.reverse(-716495755966144915L);
        // -805306368 has only bits 31, 30 and 28 set. Integer.reverse moves them to bits 0, 1 and
        // 3, giving 11: one entry for each of slots 0 to 10, and each of those slots is assigned
        // to exactly one field above.
        cacheSize = Integer.reverse(-805306368);
        tableSize = Integer.reverse(-805306368);
        // Both arrays must exist before initEncryptedStrings runs, because it stores straight into
        // encryptedTable. If these lines came after that call, class initialisation would fail.
        decryptedCache6 = new String[cacheSize];
        encryptedTable = new String[tableSize];
        // This is the last step of class initialisation, so the table is filled before the
        // constructor or either hook can reach a decryptStr helper.
        initEncryptedStrings();
    }

    /**
     * Passes the superclass the plugin, TaskConfig.DATABASE and the strings in slots 0 and 1.
     * These helper calls run before super(...) completes, which Java allows because they are
     * static and touch only static state.
     */
    public PasswordRecordLoader(LoginEvent2 plugin) {
        super(plugin, TaskConfig.DATABASE, decryptStr9(sourceNameSlot, sourceNameSeed ^ sourceNameSeedMask),
                decryptStr10(sourceDetailSlot & sourceDetailSlotMask, sourceDetailSeed));
    }

    @Override
    protected void mapRow(ResultSet resultSet) {
        // Catches every Throwable, including SQLException from getString and any JSON parsing
        // failure, and rethrow sends it on unchanged. This lets mapRow throw checked exceptions it
        // does not declare.
        try {
            // parse the JSON stored in the row
            JSONObject json = new JSONObject(resultSet.getString(decryptStr0(columnSlot, columnSeed)));

            // read both values from the JSON object
            algorithm = json.getString(decryptStr1(firstKeySlot, firstKeySeed ^ firstKeySeedMask));
            // Together with the line above, this reads the JSON keys in slots 8 and 9. The first
            // value goes into the inherited algorithm field rather than a local, so that field
            // keeps the last row's value after mapRow returns.
            String hashedPasswordSalted = json.getString(decryptStr2(secondKeySlot, secondKeySeed ^ secondKeySeedMask));

            // The text in slot 10 is placed in front of the stored hash, so the imported value is
            // that fixed text followed by whatever the JSON held. The two trailing arguments are
            // null.
            importPassword(algorithm, decryptStr3(prefixSlot & prefixSlotMask, prefixSeed) + hashedPasswordSalted, null, null);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the pool's data source from channel settings and assigns it to the inherited
     * dataSource field, replacing whatever that field held before.
     */
    @Override
    protected void dispatch(ConnectionChannel channel) {
        // getString takes a key and a default, here slots 2 and 3. The other three values use
        // decodedStrings with slots 4, 5 and 6 and pass no default.
        String host = channel.getString(decryptStr4(hostKeySlot, hostKeySeed),
                decryptStr5(hostDefaultSlot, hostDefaultSeed ^ hostDefaultSeedMask));
        String user = channel.decodedStrings(decryptStr6(userKeySlot, userKeySeed ^ userKeySeedMask));
        String password = channel.decodedStrings(decryptStr7(passwordKeySlot & passwordKeySlotMask, passwordKeySeed));
        String database = channel.decodedStrings(decryptStr8(databaseKeySlot, databaseKeySeed ^ databaseKeySeedMask));

        // PluginSettings.instance is dereferenced here, so that static instance must be set before
        // dispatch runs; otherwise this line throws a NullPointerException.
        int poolSize = PluginSettings.instance.getPoolSize();

        // An empty Properties object is handed to ConnectionConfig.parse, so this class adds no
        // extra connection properties of its own.
        Properties properties = new Properties();
        ConnectionConfig config = ConnectionConfig.parse(host, user, password, database, properties, poolSize);
        dataSource = JdbcSourceConfig.newInstance2(plugin, config);
    }

    // binds every call site to the static decryption method a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a name and a descriptor, then asType adapts
        // the handle to the requested type. Every helper requests (int, long) String through
        // decryptType. The name argument plays no part in the lookup and appears only in the error
        // message, which is why several helpers can pass the same name.
        try {
            return new MutableCallSite(lookup.findStatic(PasswordRecordLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00af\u00d1\u00d3\u00b3\u00d7\u00f6\u00ee\u0104\u00f0\u00bf\u00fd\u00f3\u0101\u00fb\u00c4\u00e9\u010b\u010a\u0102\u0108\u0102\u00d7",
                    (byte) 4, 65), PasswordRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup or descriptor parse becomes a RuntimeException that carries the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("\u00ea\u00f7\u00f6\u00b9\u00f9\u00f5\u00f0\u00f9\u0104\u00f3\u00c0\u00fe\u0102\u00fb\u00fe\u0104\u00c6\u045b\u0455\u045e\u044f\u0451\u0456\u0432\u0464\u0451\u0458\u00dc",
                    (byte) 4, 65) + name + StringDecoder7.B("\u00c1", (byte) 4, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Fills encryptedTable slots 0 to 10 with strings returned by StringDecoder7. Every failure,
     * checked or not, leaves through rethrow and aborts class initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeeda = -5298474585371545516L;
            long key = desKeySeeda ^ 0x44164ec58e9f6a2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (51 + 18),
                    (byte) (41 + 42), 47, 67, (byte) (10 + 56), (byte) (65 + 2), (byte) (19 + 28), (byte) (45 + 35),
                    (byte) (53 + 22), (byte) (20 + 47), (byte) (38 + 45), (byte) (37 + 16), (byte) (77 + 3),
                    (byte) (70 + 27), (byte) (11 + 89), (byte) (60 + 40), (byte) (84 + 21), (byte) (26 + 84),
                    (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Spreads the 64-bit key into eight bytes, most significant first. Byte 0 holds bits
            // 63 to 56, and byte i is the key shifted left by 8i and then right by 56, so byte 7
            // is the lowest eight bits.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight key bytes, and the IV is a
            // new eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is stored exactly as StringDecoder7 returns it; a later
                        // Base64-decodes and decrypts it. The decoder method and its two trailing
                        // arguments differ from one entry to the next.
                        encryptedTable[0] = StringDecoder7.B("\u0159\u0198\u017a\u018a\u0195\u017c\u0194\u01a1\u01a3\u01a5\u01a5\u0178\u0186\u0192\u01a7\u0164\u01a0\u019d\u01ab\u018f\u0167\u019f\u0176\u0177",
                                (byte) 82, 66);
                        encryptedTable[1] = StringDecoder7.C("\u0516\u04e1\u04fe\u0522\u04e7\u0517\u04e6\u04e4\u0500\u051a\u052c\u04e5\u052d\u052b\u0509\u0506\u0505\u0530\u0521\u052f\u0515\u0511\u04fe\u04ff",
                                (byte) 82, 67);
                        encryptedTable[2] = StringDecoder7.B("\u018e\u0174\u0155\u0157\u019f\u0190\u016d\u019b\u0192\u0198\u0178\u01a4\u0194\u0182\u019c\u01a8\u01ad\u019d\u018e\u01a3\u017f\u0189\u0176\u0177",
                                (byte) 82, 66);
                        encryptedTable[3] = StringDecoder7.A("\u0191\u017d\u016c\u0155\u015c\u01a1\u0154\u0176\u015c\u0196\u01a6\u0194\u0171\u0198\u01a2\u0179\u0198\u01a9\u0182\u0199\u018d\u0189\u0176\u0177",
                                (byte) 82, 65);
                        encryptedTable[4] = StringDecoder7.D("\u0515\u04e4\u0523\u0521\u0503\u04e1\u04fd\u052b\u051d\u0522\u0500\u050b\u052e\u04ff\u0513\u052e\u0522\u0503\u0501\u0532\u0522\u0501\u04fe\u04ff",
                                (byte) 82, 68);
                        encryptedTable[5] = StringDecoder7.A("\u0173\u018b\u0176\u0178\u018c\u0192\u016b\u0162\u0176\u0193\u0186\u0183\u0161\u0193\u017d\u0174\u018c\u0186\u0179\u0197\u016e\u019f\u0176\u0177",
                                (byte) 82, 65);
                        encryptedTable[6] = StringDecoder7.E("\u0586\u057b\u057f\u058a\u053d\u057a\u0567\u057d\u057f\u0549\u0567\u0591\u0565\u055c\u0584\u0575\u056b\u0568\u0553\u0574\u0595\u0564\u0561\u0562",
                                (byte) 82, 69);
                        encryptedTable[7] = StringDecoder7.E("\u0576\u0563\u057e\u057a\u0578\u053e\u057f\u055b\u058f\u0568\u057f\u0556",
                                (byte) 82, 69);
                        encryptedTable[8] = StringDecoder7.B("\u018f\u019e\u0171\u0187\u0177\u0153\u0176\u017f\u0160\u0175\u0171\u0175\u0192\u0178\u01ab\u0188\u016b\u019e\u0160\u0184\u0190\u0179\u0176\u0177",
                                (byte) 82, 66);
                        encryptedTable[9] = StringDecoder7.D("\u04ff\u0517\u04e1\u051e\u0513\u0525\u051f\u0504\u0501\u04f5\u04e5\u0520\u0510\u04f1\u0529\u0521\u04ee\u0527\u0506\u0532\u04ef\u0527\u04fe\u04ff",
                                (byte) 82, 68);
                        encryptedTable[10] = StringDecoder7.D("\u04de\u051d\u04f5\u04e0\u0522\u04f3\u052b\u0519\u04fe\u04fb\u051c\u04f3",
                                (byte) 82, 68);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.F("\u0544\u0583\u0565\u0575\u0580\u0567\u057f\u058c\u058e\u0590\u0592\u0552\u055d\u057d\u0553\u0556\u0591\u056a\u056b\u0587\u0595\u0564\u0561\u0562",
                                (byte) 82, 70);
                        encryptedTable[1] = StringDecoder7.C("\u0516\u04e1\u04fe\u0522\u04e7\u0517\u04e6\u04e4\u0500\u051a\u052c\u0520\u052c\u052b\u04ef\u0523\u052f\u050a\u04ed\u0501\u0511\u0527\u04fe\u04ff",
                                (byte) 82, 67);
                        encryptedTable[2] = StringDecoder7.E("\u0579\u055f\u0540\u0542\u058a\u057b\u0558\u0586\u057d\u0583\u0561\u0581\u0549\u058e\u0573\u0592\u056b\u0554\u056f\u0566\u056f\u058a\u0561\u0562",
                                (byte) 82, 69);
                        encryptedTable[3] = StringDecoder7.E("\u057c\u0568\u0557\u0540\u0547\u058c\u053f\u0561\u0547\u0581\u058f\u0587\u0550\u056c\u0550\u0591\u056f\u056d\u0589\u056a\u057c\u0588\u057a\u0593\u059d\u0575\u0581\u056d\u055b\u0560\u0593\u0597",
                                (byte) 82, 69);
                        encryptedTable[4] = StringDecoder7.C("\u0515\u04e4\u0523\u0521\u0503\u04e1\u04fd\u052b\u051d\u0522\u04fe\u0519\u050d\u051a\u0524\u04e5\u0521\u050d\u051f\u0538\u0539\u051a\u0511\u0535\u053b\u0505\u050c\u0519\u051f\u0539\u04fe\u0537",
                                (byte) 82, 67);
                        encryptedTable[5] = StringDecoder7.D("\u04fb\u0513\u04fe\u0500\u0514\u051a\u04f3\u04ea\u04fe\u051b\u050f\u0504\u0530\u050e\u0507\u050f\u0501\u04ef\u0525\u050b\u0500\u0533\u0528\u04fa\u0511\u052b\u0516\u0527\u053b\u04fa\u0532\u0531",
                                (byte) 82, 68);
                        encryptedTable[6] = StringDecoder7.D("\u0523\u0518\u051c\u0527\u04da\u0517\u0504\u051a\u051c\u04e6\u0502\u0524\u0528\u0526\u052a\u0508\u0526\u0522\u0505\u04ee\u052d\u0537\u04fe\u04ff",
                                (byte) 82, 68);
                        encryptedTable[7] = StringDecoder7.A("\u016f\u0156\u016c\u019a\u019a\u0198\u015f\u01a0\u0197\u0160\u01a0\u016b",
                                (byte) 82, 65);
                        encryptedTable[8] = StringDecoder7.A("\u018f\u019e\u0171\u0187\u0177\u0153\u0176\u017f\u0160\u0175\u016f\u0198\u01a2\u017d\u0187\u0178\u018b\u0179\u0189\u0161\u01b1\u0179\u0176\u0177",
                                (byte) 82, 65);
                        encryptedTable[9] = StringDecoder7.B("\u0177\u018f\u0159\u0196\u018b\u019d\u0197\u017c\u0179\u016d\u015d\u0183\u0187\u01a0\u01a7\u019c\u0188\u0195\u01ae\u01a8\u01a8\u0179\u0176\u0177",
                                (byte) 82, 66);
                        encryptedTable[10] = StringDecoder7.E("\u0575\u0586\u0542\u0581\u0581\u058c\u0545\u0556\u056f\u055d\u0587\u055b\u056b\u058e\u0551\u0566\u0574\u0589\u0550\u056e\u0559\u059a\u0561\u0562",
                                (byte) 82, 69);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.A("\u0188\u0192\u019e\u0193\u0168\u018b\u015c\u0191\u0193\u0191\u0176\u019b\u01a5\u0171\u017e\u0177\u01a7\u019e\u01af\u017e\u019b\u01af\u0176\u0177",
                                (byte) 82, 65);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.B("\u0170\u018f\u0178\u0171\u01a1\u018d\u019a\u0163\u0160\u017f\u0199\u0193\u0191\u0198\u018a\u0182\u01a1\u016c\u0177\u01a4\u016f\u01ac\u01a9\u016a\u0193\u01aa\u0183\u01aa\u016a\u01a2\u018c\u0178",
                                (byte) 82, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns the plaintext for a slot. On the first call for an index it derives a DES key from
     * key, decrypts encryptedTable[index] and stores the result in decryptedCache6. Later calls
     * with that index return the cached string whatever key they pass.
     */
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 59 and with the same constant initEncryptedStrings uses,
        // so the key bytes built below differ from the raw argument.
        long skey = key ^ 59L ^ 0x44164ec58e9f6a2L;
        // index must be in 0..10, the size given to both arrays. A larger or negative index throws
        // ArrayIndexOutOfBoundsException before any decryption starts.
        if (decryptedCache6[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (21 + 48),
                        (byte) (55 + 28), (byte) (13 + 34), (byte) (46 + 21), (byte) (16 + 50), (byte) (40 + 27), 47,
                        (byte) (35 + 45), 75, (byte) (59 + 8), (byte) (50 + 33), (byte) (49 + 4), (byte) (63 + 17),
                        (byte) (36 + 61), (byte) (65 + 35), (byte) (88 + 12), (byte) (60 + 45), (byte) (9 + 101),
                        (byte) (15 + 88)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69, (byte) (69 + 14)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Only the cipher and factory lookups are wrapped here. Failures in key setup or
                // decryption propagate as the checked exceptions this method declares.
                throw new RuntimeException(StringDecoder7.B("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04fb\u04f5\u04fe\u04ef\u04f1\u04f6\u04d2\u0504\u04f1\u04f8",
                        (byte) 84, 66));
            }
            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (skey >>> 56);
            for (int i = 1;i < 8;i++) {
                // Same most-significant-first split as in initEncryptedStrings: 0 + i * 8 is the
                // left shift and 8 * 7 = 56 is the right shift, so byte i holds bits 63-8i down to
                // 56-8i.
                decodedKey[i] = (byte) (skey << 0 + (i * 8) >>> 8 * 7);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            // Base64 decoding runs before doFinal, so an entry that is not valid Base64 fails with
            // IllegalArgumentException, while padding or block-size errors come from doFinal. The
            // decrypted bytes are read as UTF-8.
            decryptedCache6[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedTable[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache6[index];
    }

    /**
     * Throws any Throwable unchanged while the compiler treats it as unchecked, because T is
     * inferred as RuntimeException at the call. The RuntimeException return type only lets callers
     * write throw rethrow(t), which tells the compiler the path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0. The first call asks bootstrapHandle for the bootstrap, links a call site
     * through CallSiteCache.site and stores it; every later call reuses that site. The returned
     * string comes from the call site's target, not from this helper.
     */
    private static final String decryptStr0(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError ex) {
                // A linking failure is stored in the cell in place of a call site, so every later
                // call rethrows the same LinkageError from get() and never tries to link again.
                linked = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly, here (int,
            // long) String. site has already rejected any target whose type differs.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            // Checked exceptions thrown by the target pass through unwrapped.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to c with type (Lookup, String, MethodType) Object, shared by all
     * eleven string helpers. c is found by its literal name, so renaming c would break every
     * helper.
     */
    private static final MethodHandle bootstrapHandle() {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PasswordRecordLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // failure turns the reflective exception into a matching LinkageError, so the cell
                // only ever stores that error type.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(1, null, ex);
            }
        }
        // If linking failed, get() throws the stored error here, before any call site is made.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, or findStatic fails and cell 1 caches the error.
     */
    private static final MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string helper asks for: site checks each target against it, and invokeExact
     * relies on that match.
     */
    private static final MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decryptStr0, using cell 2. decryptStr1 to decryptStr10 use cells 2 to 11, so
     * each links its own call site even when two of them pass the same name string.
     */
    private static final String decryptStr1(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr2(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr3(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr4(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr5(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr6(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr7(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr8(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr9(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final String decryptStr10(int slot, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteCache.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError from linking it, kept in
     * twelve shared cells: cells 0 and 2 to 11 belong to the string helpers and cell 1 to the
     * bootstrap handle.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(12);
        final Object value;
        final LinkageError error;

        /**
         * A stored error is thrown on every call; otherwise the value is returned, either a
         * CallSite or a MethodHandle, for the caller to cast.
         */
        final Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell. If two threads link at once, the first
            // stored result wins, both return it, and the other thread's new object is dropped.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used so the helpers can throw the target's
         * exceptions.
         */
        static final <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static final LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, without a new wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // The default is IncompatibleClassChangeError. Each later instanceof check
                // replaces it, mapping IllegalAccessException, NoSuchMethodException and
                // NoSuchFieldException to the matching Error type.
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
                // The cause is the exception's own cause when it has one, else the exception
                // itself, so the original stack trace stays reachable.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Calls a bootstrap that takes at least two parameters with a Lookup first, then passes
         * the result through an identity handle of the class in arguments[2], which casts it to
         * that class. A bootstrap of any other shape fails with BootstrapMethodError.
         */
        static final Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static final Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments arrive as lookup, name and type, so arguments[2] below is the
                // MethodType that the new call site's target must equal exactly.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // The ClassCastException and the WrongMethodTypeException below are runtime
                    // exceptions, so the catch at the end wraps them in BootstrapMethodError.
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // A RuntimeException from c lands here too and becomes a BootstrapMethodError.
                // Because that is a LinkageError, the helpers catch it and cache it in their cell.
                throw new BootstrapMethodError(thrown);
            }
        }
    }
}
