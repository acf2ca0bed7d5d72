/*
 * Picks an account storage backend and copies account rows from a SQL result into stored entries,
 * using column names, connection keys and a file name that are held encrypted and decrypted on
 * demand. Each such literal is fetched through a decryptSite method, which on first use builds a
 * mutable call site through the bootstrap c, caches the link (or the linking error) in Linkage,
 * and then calls the decrypting method a with an index and seed. The static initializer fills
 * encodedStrings before any decrypt call. a turns the seed into a DES key, decrypts the slot once
 * and caches the plaintext in decodedStrings.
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
 * Supplies the statement, row reading and constructor arguments for SqlQuery, with every literal
 * routed through the decryptSite methods.
 */
public class AccountDataStore extends SqlQuery {

    /**
     * Fields come in groups, one group per string: the index selects the slot in encodedStrings
     * and decodedStrings, and the seed passed with it is either the XOR of an A/B pair or a single
     * value. Every mask is -1, so index & mask leaves the index unchanged, e.g. checkIndex 2 & -1
     * = 2.
     */
    private static int firstIndex = 0;
    private static long firstSeedA = Long.reverse(8131166974838676524L);
    private static long firstSeedB = Long.reverse(8791026472627208192L);
    private static int secondIndex = 1;
    private static long secondSeedA = Long.reverse(8131166974838676524L);
    private static long secondSeedB = Long.reverse(8791026472627208192L);
    private static int checkIndex = 2;
    private static int checkMask = -1;
    private static long checkSeed = Long.reverse(781292382970027052L);
    /**
     * The status read from the cache is compared with 2, and matchValue/mismatchValue (1 and 0)
     * become booleans through != 0, so a match yields true.
     */
    private static int expectedStatus = 2;
    private static int matchValue = 1;
    private static int mismatchValue = 0;
    private static int hostIndex = 3;
    private static long hostSeedA = Long.reverse(8131166974838676524L);
    private static long hostSeedB = Long.reverse(8791026472627208192L);
    private static int portIndex = 4;
    private static long portSeedA = Long.reverse(8131166974838676524L);
    private static long portSeedB = Long.reverse(8791026472627208192L);
    private static int databaseIndex = 5;
    private static int databaseMask = -1;
    private static long databaseSeed = Long.reverse(781292382970027052L);
    private static int userIndex = 6;
    private static long userSeedA = Long.reverse(8131166974838676524L);
    private static long userSeedB = Long.reverse(8791026472627208192L);
    private static int fileIndex = 7;
    private static long fileSeedA = Long.reverse(8131166974838676524L);
    private static long fileSeedB = Long.reverse(8791026472627208192L);
    private static int aliasIndex = 8;
    private static int aliasMask = -1;
    private static long aliasSeed = Long.reverse(781292382970027052L);
    private static int nameIndex = 9;
    private static int nameMask = -1;
    private static long nameSeed = Long.reverse(781292382970027052L);
    private static int valueIndex = 10;
    private static int valueMask = -1;
    private static long valueSeed = Long.reverse(781292382970027052L);
    private static int prefixIndex = 11;
    private static int prefixMask = -1;
    private static long prefixSeed = Long.reverse(781292382970027052L);
    /**
     * Both arrays hold 12 slots, matching the indices 0 through 11 used above; any other index
     * would make a throw ArrayIndexOutOfBoundsException.
     */
    private static int decodedCount = 12;
    private static int encodedCount = 12;
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];
    /**
     * Assigned in initEncodedStrings and XORed there with the same constant that a uses.
     */
    private static long initSeed;

    @Override
    protected void executeStatement(LoginFileStore cache) {
        // A status of 2 under the decrypted key selects the SQL backend, and any other status
        // selects file storage. For example, status 2 gives 2 == 2, then 1 != 0, so the result is
        // true.
        boolean database = cache.getStatus(decryptSite0(checkIndex & checkMask, checkSeed)) == expectedStatus ? matchValue != 0 : mismatchValue != 0;
        if (database) {
            // The four connection settings are looked up in the cache under decrypted key names,
            // then passed to ServerEntry.parse together with empty Properties and the default auth
            // value.
            String host = cache.getKeys(decryptSite1(hostIndex, hostSeedA ^ hostSeedB));
            String port = cache.getKeys(decryptSite2(portIndex, portSeedA ^ portSeedB));
            String databaseValue = cache.getKeys(decryptSite3(databaseIndex & databaseMask, databaseSeed));
            String user = cache.getKeys(decryptSite4(userIndex, userSeedA ^ userSeedB));
            // The result replaces the inherited storage field; the else branch assigns it too, so
            // storage is set on both paths.
            storage = MySqlStorageFactory.createNoConsumer(plugin, ServerEntry.parse(host, port, databaseValue, user, new Properties(), AuthState.DEFAULT.value()));
        } else {
            // The file is resolved inside the data folder under a decrypted name, and the loader
            // gets fresh empty Properties.
            File file = new File(getDataFolder(), decryptSite5(fileIndex, fileSeedA ^ fileSeedB));
            storage = PropertiesFileLoader.load(plugin, file, new Properties());
        }
    }

    static {
        // Static blocks and initializers run in textual order, so the arrays on the lines above
        // already exist when this writes into encodedStrings. Moving the block above those fields
        // would make the writes hit null arrays.
        initEncodedStrings();
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // The inherited alias field is assigned first, so the field and the stored row carry the
        // same value.
        alias = rs.getString(decryptSite6(aliasIndex & aliasMask, aliasSeed));
        String user = rs.getString(decryptSite7(nameIndex & nameMask, nameSeed));
        String password = rs.getString(decryptSite8(valueIndex & valueMask, valueSeed));
        // The decrypted prefix is prepended to the user name; for example a prefix "p" and user
        // "bob" would store "pbob". The last argument is null.
        storeRow(alias, decryptSite9(prefixIndex & prefixMask, prefixSeed) + user, password, null);
    }

    public AccountDataStore(CommandSenderInfo sender) {
        // Both decrypted strings are produced before the superclass constructor runs, so the first
        // construction also links sites 10 and 11 and decrypts slots 0 and 1.
        super(sender, ConstantsHolder.DEFAULT_QUERY, decryptSite10(firstIndex, firstSeedA ^ firstSeedB), decryptSite11(secondIndex, secondSeedA ^ secondSeedB));
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target's type is built from a descriptor that StringDecoder7.E decodes and that
            // is resolved with this class's loader. asType then adapts the handle to the requested
            // type, which lets the type check in Linkage.site pass.
            return new MutableCallSite(lookup.findStatic(AccountDataStore.class, new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0532\u0554\u0556\u0536\u055a\u0579\u0571\u0587\u0573\u0542\u0580\u0576\u0584\u057e\u0547\u056c\u058e\u058d\u0585\u058b\u0585\u055a", (byte) 78, 69), AccountDataStore.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any failure to find or adapt the method becomes a RuntimeException whose message
            // ends with the requested site name and type.
            throw new RuntimeException(StringDecoder7.E("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08c3\u08cf\u08d4\u08da\u08d8\u08d4\u08df\u08b5\u08e7\u08e3\u08dd\u08d7\u08dd\u0562", (byte) 78, 69) + name + StringDecoder7.F("\u0544", (byte) 78, 70) + type.toString(), ex);
        }
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The parameter named key is the slot index. The actual key material is the seed XORed
        // with two constants.
        long k = seed ^ 0x5eL ^ 0xd975bd0c0175f7a9L;
        // Decryption happens only while the slot is empty. Later calls return the cached string
        // and no longer use the seed.
        if (decodedStrings[key] == null) {
            Cipher c;
            SecretKeyFactory sk;
            try {
                // A new Cipher and key factory are obtained on every cache miss, and failures
                // obtaining them become a RuntimeException.
                c = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (3 + 66), (byte) (16 + 67),
                        (byte) (28 + 19), (byte) (21 + 46), (byte) (38 + 28), 67, (byte) (7 + 40), (byte) (31 + 49),
                        (byte) (10 + 65), (byte) (6 + 61), (byte) (36 + 47), (byte) (36 + 17), (byte) (68 + 12),
                        (byte) (18 + 79), (byte) (20 + 80), (byte) (31 + 69), (byte) (14 + 91), 110, (byte) (89 + 14)},
                        StandardCharsets.UTF_8));
                sk = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (63 + 6), (byte) (77 + 6)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u0792\u079e\u07a3\u07a9\u07a7\u07a3\u07ae\u0784\u07b6\u07b2\u07ac\u07a6\u07ac", (byte) 12, 67));
            }
            // The bytes of k are laid out most significant first. (k << i*8 >>> 56) moves byte i
            // to the top and shifts it down unsigned, so for example k = 0x0102030405060708 gives
            // {1,2,3,4,5,6,7,8}.
            byte[] key0 = new byte[8];
            key0[0] = (byte) (k >>> 56);
            for(int i = 1; i < 8; ++i) {
                key0[i] = (byte) (k << i * 8 >>> 56);
            }
            // DESKeySpec takes the eight bytes of key0, and the IV is eight zero bytes.
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8. Padding or block-size
            // failures surface as the declared checked exceptions and pass unwrapped through
            // invokeExact and Linkage.pass.
            decodedStrings[key] = new String(c.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
        }
        return decodedStrings[key];
    }

    private static void initEncodedStrings() {
        try {
            // The key is built with the same big-endian layout used in a.
            initSeed = 3763220477866011406L;
            long k = initSeed ^ 0xd975bd0c0175f7a9L;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (26 + 43),
                    (byte) (4 + 79), (byte) (20 + 27), (byte) (63 + 4), 66, (byte) (21 + 46), (byte) (46 + 1),
                    (byte) (33 + 47), (byte) (47 + 28), (byte) (44 + 23), (byte) (82 + 1), (byte) (21 + 32),
                    (byte) (12 + 68), (byte) (61 + 36), (byte) (85 + 15), (byte) (11 + 89), (byte) (54 + 51),
                    (byte) (105 + 5), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7), 83}, StandardCharsets.UTF_8));
            byte[] key0 = new byte[8];
            key0[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                key0[i] = (byte) (k << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1, the loop runs only with round 0, so the case 0 assignments
            // fill all twelve slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is stored exactly as StringDecoder7 returns it, and a later
                        // Base64-decodes it before decrypting.
                        encodedStrings[0] = StringDecoder7.F("\u0562\u0557\u0548\u0570\u056a\u0535\u056b\u055c\u0582\u0561\u0581\u0537\u0575\u057b\u0585\u0558\u058a\u0583\u057a\u054d\u0587\u0557\u0554\u0555", (byte) 69, 70);
                        encodedStrings[1] = StringDecoder7.C("\u04ce\u04e9\u04b7\u04d5\u04d3\u04d0\u04ba\u04bf\u04bd\u04bf\u04db\u04e7\u04d8\u04d3\u04f9\u04d6\u04df\u04cc\u04ec\u04eb\u04dd\u04da\u04d7\u04d8", (byte) 69, 67);
                        encodedStrings[2] = StringDecoder7.B("\u0173\u0175\u0158\u0175\u013d\u013d\u0160\u018a\u017e\u0143\u017a\u0179\u015b\u0141\u015d\u014e\u0170\u0151\u016c\u0171\u018c\u0195\u015c\u015d", (byte) 69, 66);
                        encodedStrings[3] = StringDecoder7.D("\u04ee\u04f0\u04d3\u04f0\u04b8\u04b8\u04db\u0505\u04f9\u04be\u04f8\u04fb\u04fb\u04fe\u0502\u04e8\u050b\u04dd\u050a\u04ee\u04d9\u04da\u04d7\u04d8", (byte) 69, 68);
                        encodedStrings[4] = StringDecoder7.F("\u056b\u056d\u0550\u056d\u0535\u0535\u0558\u0582\u0576\u053b\u0573\u0553\u0587\u0567\u0560\u0554\u0588\u0586\u054c\u0563\u0549\u057a\u058c\u0565\u0565\u0572\u056e\u058d\u0596\u0584\u056b\u0566", (byte) 69, 70);
                        encodedStrings[5] = StringDecoder7.A("\u0173\u0175\u0158\u0175\u013d\u013d\u0160\u018a\u017e\u0143\u017b\u0186\u0181\u017b\u0163\u0170\u018c\u0182\u0172\u0174\u0153\u015f\u015c\u015d", (byte) 69, 65);
                        encodedStrings[6] = StringDecoder7.A("\u0173\u0175\u0158\u0175\u013d\u013d\u0160\u018a\u017e\u0143\u017d\u0180\u016a\u0182\u014d\u0187\u0148\u016b\u0187\u0186\u0163\u015f\u015c\u015d", (byte) 69, 65);
                        encodedStrings[7] = StringDecoder7.A("\u0162\u0183\u0152\u0182\u0142\u0150\u0185\u0183\u0178\u0175\u017a\u014a\u014e\u0149\u0150\u018d\u0193\u0170\u0186\u0184\u0181\u015f\u015c\u015d", (byte) 69, 65);
                        encodedStrings[8] = StringDecoder7.B("\u0181\u014c\u0163\u015c\u0155\u015c\u017b\u0148\u0143\u0164\u016c\u0151", (byte) 69, 66);
                        encodedStrings[9] = StringDecoder7.F("\u054f\u054f\u0577\u0566\u0534\u0552\u0550\u056c\u0556\u056b\u0564\u0549", (byte) 69, 70);
                        encodedStrings[10] = StringDecoder7.A("\u0154\u0177\u017b\u0158\u016f\u0141\u013e\u017b\u017a\u0159\u0158\u0151", (byte) 69, 65);
                        encodedStrings[11] = StringDecoder7.F("\u0574\u0548\u0534\u0533\u053e\u0537\u053a\u055c\u0579\u0564\u0558\u0549", (byte) 69, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u016a\u015f\u0150\u0178\u0172\u013d\u0173\u0164\u018a\u0169\u0189\u0182\u0158\u0182\u015e\u018e\u018d\u0180\u0146\u0190\u0183\u0185\u015c\u015d", (byte) 69, 66);
                        encodedStrings[1] = StringDecoder7.A("\u0153\u016e\u013c\u015a\u0158\u0155\u013f\u0144\u0142\u0144\u0162\u017a\u0146\u0178\u0185\u017f\u0189\u017b\u0184\u0174\u0189\u0185\u015c\u015d", (byte) 69, 65);
                        encodedStrings[2] = StringDecoder7.A("\u0173\u0175\u0158\u0175\u013d\u013d\u0160\u018a\u017e\u0143\u017b\u0178\u017d\u0186\u014d\u0159\u0185\u0187\u0191\u0169\u016b\u0186\u016a\u0164\u018b\u0151\u019c\u0170\u0155\u015e\u0192\u015a", (byte) 69, 65);
                        encodedStrings[3] = StringDecoder7.B("\u0173\u0175\u0158\u0175\u013d\u013d\u0160\u018a\u017e\u0143\u017b\u018e\u016c\u017c\u0180\u0164\u017a\u017c\u0164\u0150\u017f\u0190\u0191\u0181\u017a\u0157\u0193\u0166\u0177\u0191\u015a\u01a1", (byte) 69, 66);
                        encodedStrings[4] = StringDecoder7.D("\u04ee\u04f0\u04d3\u04f0\u04b8\u04b8\u04db\u0505\u04f9\u04be\u04f6\u04d6\u050a\u04ea\u04e3\u04d7\u050b\u0509\u04cf\u04e6\u04cc\u04f1\u0505\u04e8\u04cb\u04f7\u04e5\u04ce\u04d9\u051b\u04e8\u04fc", (byte) 69, 68);
                        encodedStrings[5] = StringDecoder7.E("\u056b\u056d\u0550\u056d\u0535\u0535\u0558\u0582\u0576\u053b\u0573\u057c\u0573\u055f\u0581\u0571\u0576\u0548\u0549\u0569\u055c\u054b\u055c\u0548\u058c\u058d\u057e\u056e\u0584\u0565\u056e\u0559", (byte) 69, 69);
                        encodedStrings[6] = StringDecoder7.A("\u0173\u0175\u0158\u0175\u013d\u013d\u0160\u018a\u017e\u0143\u017c\u015a\u015c\u0166\u0189\u014e\u014d\u0166\u014c\u014f\u016b\u0149\u0199\u0187\u0182\u018e\u0185\u0174\u0176\u019f\u0173\u019c", (byte) 69, 65);
                        encodedStrings[7] = StringDecoder7.D("\u04dd\u04fe\u04cd\u04fd\u04bd\u04cb\u0500\u04fe\u04f3\u04f0\u04f8\u04d3\u04f1\u04e3\u04fb\u04e2\u04e1\u050b\u04e1\u04e9\u050e\u050c\u04f3\u050a\u0504\u04e6\u050f\u050d\u04ea\u04eb\u0505\u0512", (byte) 69, 68);
                        encodedStrings[8] = StringDecoder7.D("\u04fe\u04d1\u04b7\u04d7\u04bf\u0501\u04f8\u04f2\u04f2\u04db\u04f4\u04e1\u04e1\u04e0\u04d9\u04c9\u0501\u04da\u0503\u04ed\u04f0\u0500\u04d7\u04d8", (byte) 69, 68);
                        encodedStrings[9] = StringDecoder7.E("\u056f\u0570\u056b\u053a\u054f\u0554\u054f\u0539\u0534\u0535\u0572\u0549", (byte) 69, 69);
                        encodedStrings[10] = StringDecoder7.D("\u04fb\u04df\u04fd\u04d5\u04be\u04d0\u04ff\u04c4\u04d0\u0502\u04c6\u04cc", (byte) 69, 68);
                        encodedStrings[11] = StringDecoder7.F("\u0559\u055a\u0578\u056f\u055f\u0559\u055e\u0537\u0541\u0584\u055f\u055a\u0559\u0577\u053e\u053b\u056b\u0575\u0583\u0576\u0559\u058d\u0554\u0555", (byte) 69, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04f8\u04ef\u04b1\u04c8\u04e2\u04be\u04d8\u04d9\u0503\u0504\u04dc\u0508\u04c0\u04bc\u0503\u04df\u050c\u04ff\u04fc\u04e1\u04d9\u0507\u04ce\u04ff\u04d1\u04f6\u04f0\u04e7\u050e\u04fa\u04e6\u04fc", (byte) 69, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0555\u0577\u0535\u0539\u0570\u0571\u054b\u0552\u0562\u053a\u0563\u055f\u055b\u0570\u0566\u0552\u055c\u0563\u0569\u0556\u057f\u0557\u0554\u0555", (byte) 69, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any throwable is rethrown unwrapped. Leaving the static initializer, a non-Error
            // surfaces as ExceptionInInitializerError and the class fails to initialize.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged while the compiler
     * treats it as unchecked. The RuntimeException return type lets callers write throw rethrow(t)
     * as a terminal statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }

    // Each decryptSite links its call site through c on first use, then invokes it.
    private static String decryptSite0(int index, long seed) {
        // Cell 0 belongs to this site and cell 1 to the bootstrap handle; decryptSite1 through
        // decryptSite11 use cells 2 through 12.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name passed to the bootstrap appears only in c's error message. siteType
                // fixes the link to (int, long) returning String.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linking error is cached, so every later call rethrows that same error through
                // get instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The String cast and the (int, long) argument types make the call type match the
            // target's type exactly, as invokeExact requires.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Exceptions from a, checked ones included, propagate without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches one handle to c, which every decryptSite method shares.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountDataStore.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // caching, so the cell always holds an Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType) returning Object matches c's declared signature, which
        // findStatic needs to locate it.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Matches the decryptSite parameters and the type that Linkage.site compares the target
        // against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long seed) {
        // Same lazy link-then-invoke steps as decryptSite0, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String decryptSite2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String decryptSite3(int index, long seed) {
        // Cell 4. The link is built once, and the cached call site serves every later call.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String decryptSite4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    private static String decryptSite5(int index, long seed) {
        // Cell 6. The result names the properties file used when the SQL branch is not taken.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    private static String decryptSite6(int index, long seed) {
        // Cell 7. The three column-name sites, 6 through 8, each link in their own cell even
        // though all reach the same target.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String decryptSite7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String decryptSite8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String decryptSite9(int index, long seed) {
        // Cell 10. The returned prefix is prepended to every stored user name.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String decryptSite10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String decryptSite11(int index, long seed) {
        // Cell 12, the last of the 13 cells.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    // Holds each linked call site or handle, or the error that linking raised.
    private static final class Linkage {
        /**
         * 13 cells: 0 and 2 to 12 for the twelve sites, 1 for the bootstrap handle. A cell is null
         * until first linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result. A thread that loses the race discards
            // its own object and returns the winner's, so every caller sees one link per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The stored error is rethrown on every access, so a failed link keeps failing.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type), so arguments[2] is the expected site
                // type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type; otherwise the
                // WrongMethodTypeException is wrapped into a BootstrapMethodError by the catch
                // below.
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
                // The bootstrap must take at least two parameters and start with a Lookup;
                // otherwise it is rejected before being invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // arguments[2], so a value not convertible to that class fails in invoke and is
                // wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError, and the checks below replace it with a
            // more specific type. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError with the same message.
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
            // The cause is the original exception's cause when present, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same erased-cast rethrow as rethrow, which lets decryptSite methods throw checked
         * exceptions from invokeExact without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            //noinspection unchecked
            throw (T) thrown;
        }
    }

}
