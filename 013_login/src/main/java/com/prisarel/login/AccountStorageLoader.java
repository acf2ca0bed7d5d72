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
 * Reads account rows from a file-based or server database chosen in bindQuery and passes each
 * accepted row to store.
 */
public class AccountStorageLoader extends AbstractDatabaseStorage {

    /**
     * Long.reverse reverses the bit order at class initialization. directKey and keyPartA ^
     * keyPartB are the only two keys passed to the decrypt sites.
     */
    private static final long directKey = Long.reverse(-8541434177309444427L);

    private static final long keyPartA = Long.reverse(1402513799924610741L);

    private static final long keyPartB = Long.reverse(-7349874591868649472L);

    /**
     * This is a lazily filled cache; a slot stays null until a() first decrypts it.
     */
    private static String[] decryptedStrings;

    /**
     * This is filled once by the static initializer and only read afterwards.
     */
    private static String[] encryptedStrings;

    private static long decryptKeySeed;

    /**
     * This stays false until bindQuery reads the option, so rows processed before that keep their
     * own ids.
     */
    private boolean preferRealUuid = false;

    static {
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings. Their
        // length of 29 makes 0 to 28 the only valid index range for a().
        decryptedStrings = new String[29];
        encryptedStrings = new String[29];
        loadEncryptedStrings();
    }

    public AccountStorageLoader(EventDispatcher dispatcher) {
        // These are the first decrypt calls made by an instance. Both slots use the combined key
        // keyPartA ^ keyPartB.
        super(dispatcher, AuthMode.storageMode, decryptSite27(0, keyPartA ^ keyPartB), decryptSite28(1, keyPartA ^ keyPartB));
    }

    @Override
    protected File getDataFile() {
        // In the NESTED state the file is resolved from the grandparent of the data folder's
        // parent directory, not from the default location.
        if (plugin.getDataStore().getState() == ConnectionState.NESTED) {
            return new File(plugin.getDataFolder().getParentFile().getParentFile(), decryptSite0(2, directKey));
        }
        return super.getDataFile();
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        name = resultSet.getString(decryptSite1(16, directKey));
        String uuidS = resultSet.getString(decryptSite2(17, directKey));
        // One trailing dot is removed before parsing, so "abc." becomes "abc" but "abc.." becomes
        // "abc.". The isEmpty check keeps an empty value from reaching charAt(-1).
        if (!uuidS.isEmpty() && uuidS.charAt(uuidS.length() - 1) == '.') {
            uuidS = uuidS.substring(0, uuidS.length() - 1);
        }
        UUID uuid = UuidUtil.parseUuid(uuidS);
        boolean premium = resultSet.getBoolean(decryptSite3(18, keyPartA ^ keyPartB));
        String premiumUuidS = resultSet.getString(decryptSite4(19, directKey));
        if (premiumUuidS != null && !premiumUuidS.isEmpty() && premiumUuidS.charAt(premiumUuidS.length() - 1) == '.') {
            premiumUuidS = premiumUuidS.substring(0, premiumUuidS.length() - 1);
        }
        // Non-premium rows always get a null premium id, whatever the column holds. The column is
        // still read and trimmed first.
        UUID premiumUuid = premium ? UuidUtil.parseUuid(premiumUuidS) : null;
        // The address is read only when the flag column is true. Otherwise ip stays null and the
        // prefix checks below are skipped.
        String ip = resultSet.getBoolean(decryptSite5(20, keyPartA ^ keyPartB)) ? resultSet.getString(decryptSite6(21, keyPartA ^ keyPartB)) : null;
        if (ip != null) {
            if (!ip.startsWith(decryptSite7(22, keyPartA ^ keyPartB))) {
                if (!ip.startsWith(decryptSite8(23, directKey))) {
                    // A row whose address matches neither prefix is logged and dropped; store is
                    // never called for it.
                    Logger2.log(decryptSite9(27, directKey) + holder.getName() + decryptSite10(28, directKey) + ip);
                    return;
                }
                // String.split takes a regular expression. The split must yield at least four
                // pieces, or the index accesses below throw ArrayIndexOutOfBoundsException out of
                // processRow. Pieces 3 and 2 are rejoined in swapped order around the separator.
                String[] parts = ip.split(decryptSite11(24, directKey));
                String prefix = parts[2];
                String address = parts[3];
                ip = decryptSite12(25, directKey) + address + decryptSite13(26, keyPartA ^ keyPartB) + prefix;
            }
        }
        // Only a premium row with a premium id replaces the stored account id, and only when the
        // option was enabled in bindQuery.
        if (preferRealUuid) {
            if (premium && premiumUuid != null) {
                uuid = premiumUuid;
            }
        }
        // Premium rows use the overload that also takes the premium id. The third argument is
        // always null in both calls.
        if (premium) {
            store(name, ip, null, uuid, premiumUuid);
        } else {
            store(name, ip, null, uuid);
        }
    }

    @Override
    protected void bindQuery(Client query) {
        // The default is used when the key is absent. Uppercasing with Locale.ENGLISH keeps the
        // match independent of the JVM's default locale; under Turkish rules, for example, "i"
        // uppercases to a dotted capital I.
        String type = query.getString(decryptSite14(3, directKey), decryptSite15(4, keyPartA ^ keyPartB)).toUpperCase(Locale.ENGLISH);
        int mode = -1;
        // The hash only picks a candidate and equals confirms it. A different string with the same
        // hash therefore leaves mode at -1.
        switch (type.hashCode()) {
            case -1841605620:
                if (type.equals(decryptSite16(5, directKey))) {
                    mode = 0;
                }
                break;
            case 73844866:
                if (type.equals(decryptSite17(6, directKey))) {
                    mode = 1;
                }
                break;
            default:
                break;
        }
        // With an unrecognized type, mode stays -1 and no connection is assigned in this method.
        switch (mode) {
            case 0: {
                // The database file sits under getDataFile(), so in the NESTED state it follows
                // that alternative location.
                File databaseFile = new File(getDataFile(), decryptSite18(7, directKey));
                connection = SqlConnectionFactory.create(plugin, databaseFile, new Properties());
                break;
            }
            case 1: {
                // The port defaults to 3306 when the key is absent.
                int port = query.getInt(decryptSite19(8, directKey), 3306);
                String host = query.getString(decryptSite20(9, directKey));
                String username = query.getString(decryptSite21(10, directKey));
                String password = query.getString(decryptSite22(11, keyPartA ^ keyPartB));
                String database = query.getString(decryptSite23(12, directKey));
                boolean ssl = query.getBoolean(decryptSite24(13, directKey));
                Properties properties = new Properties();
                // Properties values here are strings, so the flag is stored as "true" or "false".
                properties.put(decryptSite25(14, keyPartA ^ keyPartB), Boolean.toString(ssl));
                connection = DatabaseSourceConfig.create(plugin, ServerConfig.create(host, port, username, password, database, properties));
                break;
            }
            default:
                break;
        }
        // This is read in every mode, including an unrecognized type.
        preferRealUuid = query.getBoolean(decryptSite26(15, keyPartA ^ keyPartB));
    }

    // Decrypts and caches the string at the given index; linked by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call seed mixes the caller's key with two constants. It differs from the
        // loader's derivation only by the extra 0x59 term.
        long seed = key ^ 0x59L ^ 0x62565e0845f026eeL;
        // The cache is keyed by index alone. The first key used for a slot decides its text, and
        // later calls with any other key get that cached string back. Each index must therefore
        // always be paired with the same key at its call sites.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (32 + 37),
                        (byte) (23 + 60), (byte) (26 + 21), (byte) (37 + 30), (byte) (16 + 50), (byte) (49 + 18),
                        (byte) (15 + 32), (byte) (38 + 42), (byte) (49 + 26), (byte) (44 + 23), (byte) (48 + 35),
                        (byte) (44 + 9), (byte) (10 + 70), (byte) (84 + 13), (byte) (22 + 78), (byte) (4 + 96), 105,
                        110, (byte) (95 + 8)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only a failed cipher or factory lookup is converted to an unchecked exception
                // here. Key, padding and block-size failures from init and doFinal propagate as
                // declared.
                throw new RuntimeException(StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u049b\u04a6\u04b2\u04b0\u04ad\u04a8\u04a9\u04bb\u04bf\u04ba\u04be\u049d\u04c3\u049a\u04bb",
                        (byte) 49, 65));
            }
            // The eight key bytes are the seed in big-endian order. For example, seed
            // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08. For i = 3, the left shift by
            // 24 drops the top three bytes and >>> 56 leaves 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            // The IV passed here is an 8-byte array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links every string call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target method looked up here is fixed. The name argument appears only in the
            // failure message. asType adapts the found handle to the caller's type; if the two
            // types are incompatible, the failure is rethrown with the site name and type.
            return new MutableCallSite(lookup.findStatic(AccountStorageLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139",
                    (byte) 53, 66), AccountStorageLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u080e\u0819\u0825\u0823\u0820\u081b\u081c\u082e\u0832\u082d\u0831\u0810\u0836\u080d\u082e\u04ae",
                    (byte) 53, 67) + name
                    + StringDecoder7.B("\u0123", (byte) 53, 66)
                    + type.toString(), e);
        }
    }

    // Fills the encrypted string table; only the first block is reached.
    private static void loadEncryptedStrings() {
        try {
            // The seed is fixed and kept in decryptKeySeed; it is XORed with the same constant
            // used in a().
            decryptKeySeed = -5949421531374457144L;
            long seed = decryptKeySeed ^ 0x62565e0845f026eeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (67 + 2),
                    (byte) (80 + 3), (byte) (41 + 6), (byte) (49 + 18), (byte) (35 + 31), (byte) (49 + 18),
                    (byte) (36 + 11), (byte) (11 + 69), 75, (byte) (4 + 63), (byte) (2 + 81), (byte) (12 + 41),
                    (byte) (32 + 48), (byte) (12 + 85), (byte) (66 + 34), (byte) (63 + 37), 105, (byte) (61 + 49),
                    (byte) (41 + 62)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (46 + 23),
                    (byte) (21 + 62)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // This uses the same big-endian split of the seed as a().
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] s = encryptedStrings;
            int blocks = 1;
            // Only i = 0 runs with blocks = 1. A larger count would run later cases that overwrite
            // slots filled by case 0, and i = 3 has no case, so it would change nothing.
            for (int i = 0; i < blocks; i++) {
                switch (i) {
                    case 0:
                        s[0] = StringDecoder7.D("\u055e\u056a\u054a\u0573\u0581\u0540\u053b\u056d\u0583\u0540\u0575\u0553\u0586\u053d\u0548\u056c\u058f\u056b\u0591\u0549\u054b\u0591\u0558\u0559",
                                (byte) 112, 68);
                        s[1] = StringDecoder7.A("\u01ae\u01cb\u01ae\u01ce\u01b7\u01d4\u01cc\u01de\u01ad\u01ba\u01bf\u01b4\u01d3\u01b2\u01d2\u01b0\u01e5\u01e4\u01a1\u01ec\u01e6\u01c5\u01b2\u01b3",
                                (byte) 112, 65);
                        s[2] = StringDecoder7.D("\u0569\u0574\u057e\u0551\u0576\u0535\u0561\u0555\u0538\u0543\u057e\u054d",
                                (byte) 112, 68);
                        s[3] = StringDecoder7.E("\u058f\u0590\u05a0\u0574\u0589\u0585\u0562\u059a\u0598\u059c\u05af\u05ac\u0569\u0587\u057e\u056e\u0588\u0580\u058a\u05b1\u0597\u05b8\u057f\u0580",
                                (byte) 112, 69);
                        s[4] = StringDecoder7.E("\u0575\u0574\u0597\u055e\u0589\u057f\u0568\u0584\u0565\u056b\u05ad\u0574",
                                (byte) 112, 69);
                        s[5] = StringDecoder7.E("\u059b\u059e\u057a\u0588\u057d\u0583\u05a6\u059e\u055f\u058e\u0566\u0574",
                                (byte) 112, 69);
                        s[6] = StringDecoder7.E("\u0591\u057d\u055e\u059d\u05a8\u057e\u0568\u059a\u05ad\u0587\u05ad\u0574",
                                (byte) 112, 69);
                        s[7] = StringDecoder7.F("\u0565\u05a2\u056f\u0584\u0595\u05ab\u0598\u057f\u0586\u0597\u05a3\u059f\u0582\u059f\u058e\u05aa\u05b5\u0590\u05af\u05a7\u0574\u0594\u05b8\u0579\u05ba\u0596\u05b3\u057f\u05b1\u05ba\u059e\u057b",
                                (byte) 112, 70);
                        s[8] = StringDecoder7.A("\u01c2\u01c3\u01d3\u01a7\u01bc\u01b8\u0195\u01cd\u01cb\u01cf\u01e2\u01af\u01e2\u01e4\u01d7\u01e4\u019a\u01d6\u01a3\u01c0\u01e0\u01db\u01b2\u01b3",
                                (byte) 112, 65);
                        s[9] = StringDecoder7.C("\u0568\u0569\u0579\u054d\u0562\u055e\u053b\u0573\u0571\u0575\u0586\u0585\u0562\u0565\u0588\u054a\u057f\u0578\u0586\u0566\u057c\u0580\u056a\u0561\u054c\u0552\u0574\u0578\u057b\u0596\u0590\u0568",
                                (byte) 112, 67);
                        s[10] = StringDecoder7.C("\u0568\u0569\u0579\u054d\u0562\u055e\u053b\u0573\u0571\u0575\u0586\u0547\u0558\u0565\u058c\u057a\u0576\u054e\u056a\u0585\u0591\u054e\u0582\u056f\u0569\u056d\u0589\u0557\u0592\u0595\u0574\u0590",
                                (byte) 112, 67);
                        s[11] = StringDecoder7.D("\u0568\u0569\u0579\u054d\u0562\u055e\u053b\u0573\u0571\u0575\u0589\u0579\u0554\u055c\u0563\u0583\u058c\u0567\u054b\u0548\u0549\u0581\u0558\u0559",
                                (byte) 112, 68);
                        s[12] = StringDecoder7.F("\u058f\u0590\u05a0\u0574\u0589\u0585\u0562\u059a\u0598\u059c\u05af\u0583\u05a6\u0564\u0565\u058c\u05a8\u0596\u0588\u056f\u0575\u0599\u05b4\u05a5\u057a\u0578\u05bb\u0591\u0580\u0598\u05ad\u0594",
                                (byte) 112, 70);
                        s[13] = StringDecoder7.A("\u01c2\u01c3\u01d3\u01a7\u01bc\u01b8\u0195\u01cd\u01cb\u01cf\u01e0\u01b2\u01d6\u019e\u01e0\u01e6\u01e2\u01a2\u01e8\u01e8\u01c3\u01bb\u01e3\u01df\u01cf\u01c8\u01c2\u01b2\u01d5\u01ed\u01d2\u01f7",
                                (byte) 112, 65);
                        s[14] = StringDecoder7.E("\u0584\u0573\u059d\u0592\u0566\u0596\u0583\u0580\u05a2\u05a7\u0599\u0574",
                                (byte) 112, 69);
                        s[15] = StringDecoder7.F("\u0561\u059e\u0575\u059a\u0561\u0597\u0573\u0587\u05ac\u056b\u058d\u05a5\u057b\u0572\u05a2\u0581\u0570\u0585\u05a0\u0586\u05b2\u0583\u057a\u05ad\u05b6\u05a6\u057a\u05ba\u05b9\u058d\u057d\u058c\u0595\u05a5\u05a1\u05a1\u059c\u059a\u05b9\u059c\u05a1\u05a2\u05c7\u0598\u058f\u05a0\u05af\u05a4\u05cf\u05b7\u05cc\u05c2\u05b4\u05a2\u059f\u05a0",
                                (byte) 112, 70);
                        s[16] = StringDecoder7.B("\u01a9\u0191\u01a4\u01c3\u01a6\u01d7\u01b8\u01b5\u01de\u01b5\u01d4\u01a7",
                                (byte) 112, 66);
                        s[17] = StringDecoder7.E("\u0571\u055c\u0597\u0561\u0584\u0563\u0579\u0598\u05a9\u057c\u05ad\u0574",
                                (byte) 112, 69);
                        s[18] = StringDecoder7.F("\u0598\u0590\u0590\u0575\u0576\u0582\u059f\u05aa\u0568\u056d\u0577\u0574",
                                (byte) 112, 70);
                        s[19] = StringDecoder7.A("\u0198\u01d1\u01b7\u01c6\u01c5\u01d4\u01ce\u01bf\u01a9\u01b0\u01b6\u01b7\u01a4\u01cf\u019d\u01b5\u01a5\u01dc\u01bd\u01a3\u01a3\u01c5\u01b2\u01b3",
                                (byte) 112, 65);
                        s[20] = StringDecoder7.F("\u05a1\u0590\u0582\u057e\u0584\u0581\u059a\u0596\u0580\u0582\u0588\u0587\u057a\u0593\u056f\u0570\u0574\u0583\u0597\u05b0\u0572\u05a8\u057f\u0580",
                                (byte) 112, 70);
                        s[21] = StringDecoder7.C("\u055c\u0570\u053b\u0553\u056b\u0555\u0565\u055a\u0566\u057c\u057a\u0552\u057d\u0547\u0565\u055c\u056a\u0584\u0591\u056d\u0569\u056b\u0558\u0559",
                                (byte) 112, 67);
                        s[22] = StringDecoder7.D("\u0575\u0575\u0538\u057d\u0560\u0550\u0563\u0561\u053d\u055d\u0582\u054d",
                                (byte) 112, 68);
                        s[23] = StringDecoder7.E("\u059e\u0564\u0572\u05a9\u057f\u0589\u0577\u05a2\u0578\u05a4\u05a9\u0574",
                                (byte) 112, 69);
                        s[24] = StringDecoder7.F("\u055b\u057a\u05a1\u0574\u059e\u057b\u0573\u0580\u057c\u05af\u056a\u0574",
                                (byte) 112, 70);
                        s[25] = StringDecoder7.E("\u0578\u0570\u057b\u0596\u057c\u0581\u059e\u05a2\u0579\u059d\u0597\u0588\u058a\u057e\u0570\u057e\u0570\u0574\u0584\u0594\u0595\u0592\u057f\u0580",
                                (byte) 112, 69);
                        s[26] = StringDecoder7.D("\u0534\u0556\u0536\u0553\u057c\u0560\u0557\u0542\u0586\u0546\u0572\u054d",
                                (byte) 112, 68);
                        s[27] = StringDecoder7.C("\u0537\u055f\u057f\u057c\u0562\u0550\u056d\u0542\u053d\u0554\u053f\u054d",
                                (byte) 112, 67);
                        s[28] = StringDecoder7.B("\u01c8\u01d7\u018c\u01d9\u01dd\u01b9\u01d3\u019d\u01c8\u019f\u01a0\u0199\u01c3\u01b1\u01e0\u01c6\u01de\u01e0\u01bf\u01b8\u01c0\u01dc\u01e6\u01f0\u01ae\u01da\u01e8\u01cc\u01e7\u01b3\u01ea\u01b7\u01d0\u01cd\u01b6\u01b3\u01ce\u01cc\u01d0\u01ea\u01f9\u01bc\u01ba\u01d9\u01e0\u01d7\u01f0\u01d9\u01f6\u01dc\u01c0\u01f7\u01e2\u020b\u01d2\u01d3",
                                (byte) 112, 66);
                        break;
                    case 1:
                        s[0] = StringDecoder7.B("\u01b8\u01c4\u01a4\u01cd\u01db\u019a\u0195\u01c7\u01dd\u019a\u01cf\u01ab\u01ce\u019d\u01c5\u01c3\u019f\u01bc\u01a8\u01b5\u01e3\u01b5\u01b2\u01b3",
                                (byte) 112, 66);
                        s[1] = StringDecoder7.C("\u0554\u0571\u0554\u0574\u055d\u057a\u0572\u0584\u0553\u0560\u0566\u0580\u0562\u057c\u056c\u0581\u056f\u055b\u058f\u0543\u056b\u0550\u0569\u0581\u056c\u0580\u0582\u0558\u0599\u0595\u058d\u059b",
                                (byte) 112, 67);
                        s[2] = StringDecoder7.E("\u0592\u0599\u0563\u057a\u057c\u05a2\u059a\u0569\u056b\u057a\u05ac\u0586\u058a\u05a1\u0580\u057f\u05a8\u058e\u05b3\u058c\u0596\u0582\u057f\u0580",
                                (byte) 112, 69);
                        s[3] = StringDecoder7.A("\u01c2\u01c3\u01d3\u01a7\u01bc\u01b8\u0195\u01cd\u01cb\u01cf\u01e1\u01cc\u01cd\u01c3\u01ae\u01e4\u019e\u01bc\u01b8\u01bd\u01a2\u01df\u01e9\u01ee\u01db\u01ba\u01d0\u01b3\u01f1\u01a7\u01bf\u01f2",
                                (byte) 112, 65);
                        s[4] = StringDecoder7.A("\u01b8\u01ab\u01d5\u0193\u01b5\u01b6\u01cd\u01b1\u01c1\u01b9\u01ab\u01a0\u01da\u01de\u01d7\u01c1\u01d7\u01ca\u01d7\u019d\u01df\u01db\u01b2\u01b3",
                                (byte) 112, 65);
                        s[5] = StringDecoder7.D("\u056b\u0539\u0554\u056e\u057f\u056e\u054e\u053e\u057f\u055f\u0580\u0571\u0584\u0566\u0545\u057a\u054e\u0590\u055e\u054d\u0581\u0591\u0558\u0559",
                                (byte) 112, 68);
                        s[6] = StringDecoder7.C("\u0559\u054d\u057e\u0569\u0554\u055a\u0557\u0571\u055d\u057b\u0550\u054d",
                                (byte) 112, 67);
                        s[7] = StringDecoder7.E("\u0565\u05a2\u056f\u0584\u0595\u05ab\u0598\u057f\u0586\u0597\u05a3\u059f\u0582\u059f\u058e\u05aa\u05b5\u0590\u05af\u05a7\u0574\u05a2\u05bc\u0594\u05a9\u05b0\u059a\u0577\u05b8\u0598\u0599\u05af",
                                (byte) 112, 69);
                        s[8] = StringDecoder7.A("\u01c2\u01c3\u01d3\u01a7\u01bc\u01b8\u0195\u01cd\u01cb\u01cf\u01e3\u01bd\u01e0\u01b9\u01c3\u01a0\u01c4\u019f\u01e1\u01d5\u01b6\u01ed\u01c6\u01e0\u01a8\u01ef\u01de\u01e7\u01dc\u01b0\u01c4\u01b7",
                                (byte) 112, 65);
                        s[9] = StringDecoder7.F("\u058f\u0590\u05a0\u0574\u0589\u0585\u0562\u059a\u0598\u059c\u05ad\u05ac\u0589\u058c\u05af\u0571\u05a6\u059f\u05ad\u058d\u05a3\u0597\u0588\u0587\u05bb\u05b5\u0577\u05a9\u057d\u0582\u059d\u0584",
                                (byte) 112, 70);
                        s[10] = StringDecoder7.A("\u01c2\u01c3\u01d3\u01a7\u01bc\u01b8\u0195\u01cd\u01cb\u01cf\u01e0\u01a1\u01b2\u01bf\u01e6\u01d4\u01d0\u01a8\u01c4\u01df\u01eb\u01a8\u01a8\u01a6\u01ce\u01c8\u01c5\u01ef\u01f2\u01eb\u01e7\u01ed",
                                (byte) 112, 65);
                        s[11] = StringDecoder7.B("\u01c2\u01c3\u01d3\u01a7\u01bc\u01b8\u0195\u01cd\u01cb\u01cf\u01e1\u01cd\u01ce\u01d3\u01e6\u01cf\u01c1\u01d9\u01dc\u019d\u01b7\u01ea\u01ca\u01af\u01e7\u01c0\u01db\u01bb\u01ed\u01c9\u01f2\u01df",
                                (byte) 112, 66);
                        s[12] = StringDecoder7.A("\u01c2\u01c3\u01d3\u01a7\u01bc\u01b8\u0195\u01cd\u01cb\u01cf\u01e2\u01b6\u01d9\u0197\u0198\u01bf\u01db\u01c9\u01bb\u01a2\u01a8\u01c8\u01a5\u01c9\u01c5\u01c3\u01a9\u01c8\u01cf\u01b0\u01ec\u01f5",
                                (byte) 112, 65);
                        s[13] = StringDecoder7.D("\u0568\u0569\u0579\u054d\u0562\u055e\u053b\u0573\u0571\u0575\u0586\u0558\u057c\u0544\u0586\u058c\u0588\u0548\u058e\u058e\u0569\u0569\u055f\u058a\u0586\u0580\u0558\u0594\u056e\u0596\u0566\u0570",
                                (byte) 112, 68);
                        s[14] = StringDecoder7.D("\u0567\u055b\u056e\u054e\u057f\u0559\u0554\u0553\u057e\u053f\u0552\u0580\u0569\u0583\u0576\u0589\u056f\u054f\u055b\u0568\u0591\u055b\u0558\u0559",
                                (byte) 112, 68);
                        s[15] = StringDecoder7.F("\u0561\u059e\u0575\u059a\u0561\u0597\u0573\u0587\u05ac\u056b\u058d\u05a5\u057b\u0572\u05a2\u0581\u0570\u0585\u05a0\u0586\u05b2\u0583\u057a\u05ad\u05b6\u05a6\u057a\u05ba\u05b9\u058d\u057d\u058c\u0595\u05a5\u05a1\u05a1\u059c\u059a\u05b9\u059c\u05a1\u05a2\u05c7\u05ba\u05c2\u05b0\u05b2\u05b5\u05b6\u05d1\u058d\u05a3\u0598\u05d8\u059f\u05a0",
                                (byte) 112, 70);
                        s[16] = StringDecoder7.F("\u055b\u059d\u05a0\u0573\u0588\u05a6\u0597\u059d\u0580\u058b\u0577\u0574",
                                (byte) 112, 70);
                        s[17] = StringDecoder7.E("\u057b\u0571\u0591\u0560\u0582\u0587\u057b\u059b\u05a0\u05a7\u058b\u0574",
                                (byte) 112, 69);
                        s[18] = StringDecoder7.E("\u057d\u0598\u05a8\u0580\u059a\u057f\u05a8\u0587\u05ae\u0565\u0598\u058b\u05a1\u058f\u0570\u0594\u0581\u05a6\u0581\u058f\u0587\u0582\u057f\u0580",
                                (byte) 112, 69);
                        s[19] = StringDecoder7.F("\u0565\u059e\u0584\u0593\u0592\u05a1\u059b\u058c\u0576\u057d\u0584\u0562\u056d\u057a\u057f\u0590\u0590\u056d\u0585\u05a9\u05a3\u0592\u057f\u0580",
                                (byte) 112, 70);
                        s[20] = StringDecoder7.C("\u057a\u0569\u055b\u0557\u055d\u055a\u0573\u056f\u0559\u055b\u0562\u0560\u0545\u055e\u056b\u0578\u0576\u057b\u057b\u0585\u0592\u056b\u0558\u0559",
                                (byte) 112, 67);
                        s[21] = StringDecoder7.D("\u055c\u0570\u053b\u0553\u056b\u0555\u0565\u055a\u0566\u057c\u057d\u0564\u0562\u057a\u055d\u054a\u0564\u056e\u058b\u056f\u0563\u056b\u0558\u0559",
                                (byte) 112, 68);
                        s[22] = StringDecoder7.B("\u01c0\u01a9\u01ae\u01da\u01ba\u0193\u01b1\u01d6\u01cc\u01bc\u0199\u01a7",
                                (byte) 112, 66);
                        s[23] = StringDecoder7.D("\u0547\u053f\u0581\u0572\u0555\u053c\u0575\u0564\u0576\u055a\u0572\u054d",
                                (byte) 112, 68);
                        s[24] = StringDecoder7.B("\u01d1\u01ae\u01a2\u01d3\u01b1\u01dc\u01ce\u01bc\u01a0\u01b6\u01cc\u01a7",
                                (byte) 112, 66);
                        s[25] = StringDecoder7.B("\u01ab\u01a3\u01ae\u01c9\u01af\u01b4\u01d1\u01d5\u01ac\u01d0\u01ca\u01ba\u01dd\u01df\u01c1\u01e6\u019e\u01b3\u01dd\u01b9\u01b4\u01b5\u01b2\u01b3",
                                (byte) 112, 66);
                        s[26] = StringDecoder7.B("\u01af\u01cc\u018c\u01c7\u019b\u0199\u01d2\u01b6\u01d8\u01d5\u019d\u01a7",
                                (byte) 112, 66);
                        s[27] = StringDecoder7.F("\u0573\u05a5\u05a3\u0579\u05a8\u055c\u0568\u059d\u057d\u05aa\u05a5\u0574",
                                (byte) 112, 70);
                        s[28] = StringDecoder7.E("\u0595\u05a4\u0559\u05a6\u05aa\u0586\u05a0\u056a\u0595\u056c\u056d\u0566\u0590\u057e\u05ad\u0593\u05ab\u05ad\u058c\u0585\u058d\u05a9\u05b3\u05bd\u057b\u05a7\u05b5\u0599\u05b4\u0580\u05b7\u0584\u059d\u059a\u0583\u0580\u059b\u0599\u059d\u05b7\u05c6\u0589\u0587\u05c3\u05a5\u05ca\u058b\u05d0\u05c3\u05ce\u05b8\u05ce\u05c6\u05a2\u059f\u05a0",
                                (byte) 112, 69);
                        break;
                    case 2:
                        s[0] = StringDecoder7.C("\u053c\u0548\u053e\u0577\u053a\u0561\u0573\u055e\u056f\u0583\u0547\u0575\u0568\u0557\u0548\u054d\u0585\u0579\u056e\u0586\u0580\u0584\u0586\u054c\u054d\u054e\u0577\u0568\u059b\u059b\u0578\u058f",
                                (byte) 112, 67);
                        break;
                    case 4:
                        s[0] = StringDecoder7.F("\u0557\u0578\u0597\u05a3\u0598\u0587\u05aa\u0563\u05a8\u056e\u05a2\u057f\u05af\u0581\u058b\u05a7\u0587\u0588\u05b5\u0586\u0598\u05a3\u0591\u05a8\u059b\u058c\u05bf\u05bd\u05ac\u059a\u05a0\u05ba",
                                (byte) 112, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure here aborts static initialization, so every later use of this class
            // fails as well.
            throw rethrow(t);
        }
    }

    /**
     * This holds the result of linking one cell, computed once: either a value or the LinkageError
     * raised while producing it.
     */
    private static final class CallLinkage {
        /**
         * There are thirty cells: one per decryptSite method plus cell 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(30);

        private final Object value;
        private final LinkageError error;

        private CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell is kept. A thread that loses the race gets the
            // winner's entry back, so every caller of one cell sees the same linkage result.
            // Failures are stored as well, so a link that failed once fails the same way on every
            // later call and is never retried.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call rather than being cleared.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // A bootstrap result is accepted only if it is a CallSite whose target type equals
                // the requested MethodType (args[2]). Anything else is reported as a linkage
                // failure instead of failing later at invokeExact.
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                // Errors, including the ones thrown just above, pass through unchanged. Any other
                // Throwable is wrapped in BootstrapMethodError, so callers only have to catch
                // LinkageError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the reflective exception maps to
            // the matching error type, falling back to IncompatibleClassChangeError. The cause is
            // set to the underlying cause if there is one, else to the exception itself.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The unchecked cast lets a checked Throwable leave a method that declares none. This
            // method never returns normally; the RuntimeException return type exists only so
            // callers can write throw in front of the call.
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // This works the same way as CallLinkage.pass. The static loader uses it so that any
        // failure surfaces with its original type.
        throw (T) t;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for the bootstrap handle. The decrypt sites use cells 0 and 2 to 29,
        // so a new site must not reuse cell 1.
        CallLinkage c = CallLinkage.cells.get(1);
        if (c == null) {
            try {
                c = CallLinkage.keep(1, MethodHandles.lookup().findStatic(AccountStorageLoader.class, "c", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException e) {
                c = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                c = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Each decryptSite method owns one cell and links it on first use. The name strings differ per
     * site, but c uses them only in failure messages.
     */
    private static String decryptSite0(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(0);
        if (c == null) {
            try {
                c = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to match the target type exactly: (int, long)
            // returning String. Dropping the String cast or passing a wider argument type throws
            // WrongMethodTypeException. c adapts the target with asType so that this shape holds.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite1(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(2);
        if (c == null) {
            try {
                c = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(3);
        if (c == null) {
            try {
                c = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(4);
        if (c == null) {
            try {
                c = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(5);
        if (c == null) {
            try {
                c = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(6);
        if (c == null) {
            try {
                c = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(7);
        if (c == null) {
            try {
                c = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(8);
        if (c == null) {
            try {
                c = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(9);
        if (c == null) {
            try {
                c = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(10);
        if (c == null) {
            try {
                c = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(11);
        if (c == null) {
            try {
                c = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(12);
        if (c == null) {
            try {
                c = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(13);
        if (c == null) {
            try {
                c = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(14);
        if (c == null) {
            try {
                c = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(15);
        if (c == null) {
            try {
                c = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(16);
        if (c == null) {
            try {
                c = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(17);
        if (c == null) {
            try {
                c = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(18);
        if (c == null) {
            try {
                c = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(19);
        if (c == null) {
            try {
                c = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(20);
        if (c == null) {
            try {
                c = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(21);
        if (c == null) {
            try {
                c = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(22);
        if (c == null) {
            try {
                c = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(23);
        if (c == null) {
            try {
                c = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(24);
        if (c == null) {
            try {
                c = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite24(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(25);
        if (c == null) {
            try {
                c = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite25(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(26);
        if (c == null) {
            try {
                c = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite26(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(27);
        if (c == null) {
            try {
                c = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite27(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(28);
        if (c == null) {
            try {
                c = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite28(int index, long key) {
        CallLinkage c = CallLinkage.cells.get(29);
        if (c == null) {
            try {
                c = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                c = CallLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

}
