/*
 * Loads login accounts from a SQL source into the AbstractSqlDataSource base. bindParameters picks
 * either a server endpoint or a database file in the data folder, based on the load context, and
 * stores the connection factory it gets back; processRow then turns each result row into one
 * connect call. Every column label, context key and file name comes from a decryptStringN method
 * at run time. Each of these links once, per cell index, to a call site built by the bootstrap c.
 * The static initializer has to finish first, because it sizes the plaintext cache and fills the
 * ciphertext table the decryptor reads.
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
 * Supplies the connection setup and the row mapping for the SQL base class. resultSet.getString
 * throws SQLException if a decrypted column label is absent from the query result, so the labels
 * must match the columns the base query returns.
 */
public class DatabaseAccountLoader extends AbstractSqlDataSource {
    /**
     * Both extra super arguments are decrypted before the superclass constructor runs. This works
     * because class initialization, including initKeys, completes before any constructor body. A
     * failure inside a decryptor surfaces here as the throwable Linkage.pass passes up unchanged.
     */
    public DatabaseAccountLoader(AuthContext authContext, ClassLoaderSource classLoaderSource) {
        super(authContext, classLoaderSource,
                decryptString0(decryptKeyInt0, decryptKeySeed0 ^ decryptSeedXor0),
                decryptString1(decryptKeyInt1, decryptSeed1));
    }

    @Override
    protected void bindParameters(LoadContext context) {
        // The int read under a decrypted key is compared with decryptFlagInt, and the ternary maps
        // a match to decryptBranchTrue and a mismatch to decryptBranchFalse. Only a nonzero pick
        // takes the endpoint branch, so the two static values set in the initializer decide the
        // routing.
        if ((context.getInt(decryptString2(decryptKeyInt2, decryptSeedA2 ^ decryptSeedB2)) == decryptFlagInt ? decryptBranchTrue : decryptBranchFalse) != 0) {
            String host = context.getString(decryptString3(decryptKeyInt3, decryptSeed3));
            String databaseName = context.getString(decryptString4(decryptKeyInt4A & decryptKeyMask4, decryptSeed4));
            String username = context.getString(decryptString5(decryptKeyInt5, decryptSeedA5 ^ decryptSeedB5));
            String password = context.getString(decryptString6(decryptKeyInt6, decryptSeedA6 ^ decryptSeedB6));
            // A new empty Properties is passed, so no extra settings reach the endpoint from here.
            // The result overwrites whatever factory cancelNoResultFlag held from an earlier bind.
            this.cancelNoResultFlag = HikariConfigFactory.createAlternate(keyLongM, ServerEndpoint.parse(host, databaseName, username, password, new Properties(),
                    DatabaseType2.onError.getToken()));
        } else {
            // The file is resolved under getDataFolder() with a decrypted name and is not checked
            // for existence here. SqlConnectionFactory.create receives the path as built, again
            // with an empty Properties.
            File file = new File(getDataFolder(), decryptString7(decryptKeyInt7A & decryptKeyMask7, decryptSeed7));
            this.cancelNoResultFlag = SqlConnectionFactory.create(keyLongM, file, new Properties());
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // alias is an inherited field overwritten on every row, so after the last row it keeps
        // that row's value. A SQL NULL column gives null.
        alias = resultSet.getString(decryptString8(decryptKeyInt8A & decryptKeyMask8, decryptSeed8));
        String uuid = resultSet.getString(decryptString9(decryptKeyInt9, decryptSeedA9 ^ decryptSeedB9));
        String hashedPassword = resultSet.getString(decryptString10(decryptKeyInt10, decryptSeedA10 ^ decryptSeedB10));

        // The second argument is a decrypted prefix joined to uuid with string concatenation, so a
        // null uuid becomes the text "null" rather than raising an exception. The fourth argument
        // is always null from this method.
        connect(alias, decryptString11(decryptKeyInt11, decryptSeedA11 ^ decryptSeedB11) + uuid, hashedPassword, null);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int keyIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Inside the decryptor, the 64-bit key comes from seed by two XORs with fixed constants.
        // The cache slot is chosen by keyIndex alone, so a second call with the same index returns
        // the first plaintext whatever seed it passes. keyIndex must lie inside both arrays or an
        // ArrayIndexOutOfBoundsException is thrown.
        long key = seed ^ 0x3eL ^ 0xb339708f13189c00L;

        // Decryption happens only while the slot is still null. The check and the later write are
        // not synchronized, so two threads may both decrypt the same slot before either stores its
        // result.
        if (decryptedStrings9[keyIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                // A failure to obtain the cipher or the key factory is rethrown as a
                // RuntimeException with a decoded message, and the caught exception is not
                // attached as its cause.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (23 + 46),
                        (byte) (65 + 18), (byte) (17 + 30), (byte) (43 + 24), 66, (byte) (20 + 47), (byte) (18 + 29),
                        (byte) (55 + 25), (byte) (31 + 44), (byte) (29 + 38), (byte) (16 + 67), (byte) (4 + 49),
                        (byte) (34 + 46), (byte) (85 + 12), (byte) (73 + 27), (byte) (30 + 70), (byte) (102 + 3), 110,
                        (byte) (12 + 91)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0453\u0434\u0432\u0446\u044b\u0449\u0459\u0451\u0449\u044c\u0450\u0458\u045b\u045f",
                        (byte) 0, 65));
            }

            // Splits the key into eight bytes, most significant first. Byte 0 takes bits 63 to 56.
            // For i = 1, key << 8 >>> 56 isolates bits 55 to 48, and so on. For example, key
            // 0x0102030405060708L yields the bytes 01 02 03 04 05 06 07 08.
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, the key is built through a DESKeySpec, and the IV is
            // a freshly allocated 8-byte array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded before doFinal, and the resulting bytes are read
            // as UTF-8. A malformed Base64 entry throws IllegalArgumentException, and a mismatched
            // key or padding throws BadPaddingException.
            decryptedStrings9[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings18[keyIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings9[keyIndex];
    }

    // Bootstrap that links each call site to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Looks up a static method of this class whose name and descriptor are built at run
            // time, then asType adapts its handle to the requested methodType. The handle is
            // wrapped in a MutableCallSite so Linkage.site can compare the target type with what
            // the caller asked for.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(DatabaseAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd",
                    (byte) 72, 68), DatabaseAccountLoader.class.getClassLoader()))
                    .asType(methodType));
            // The name argument affects nothing on success; it is used only in the failure message
            // below.
            return callSite;
        } catch (Exception ex) {
            // Any lookup or type failure becomes a RuntimeException whose message includes the
            // requested name and method type, and it keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("\u0567\u0574\u0573\u0536\u0576\u0572\u056d\u0576\u0581\u0570\u053d\u057b\u057f\u0578\u057b\u0581\u0543\u08d8\u08b9\u08b7\u08cb\u08d0\u08ce\u08de\u08d6\u08ce\u08d1\u08d5\u08dd\u08e0\u08e4\u055d",
                    (byte) 72, 70) + name + StringDecoder7.D("\u04c7", (byte) 72, 68)
                    + methodType.toString(), ex);
        }
    }

    /**
     * These ints and longs feed the decryptString calls. Fields suffixed A and B are XORed
     * together at the call, and fields suffixed Mask are ANDed with their Int partner before use.
     */
    private static int decryptKeyInt1;
    private static long decryptSeedA5;
    private static int decryptKeyInt5;
    private static long decryptSeedB6;
    private static int decryptKeyInt4A;
    private static long decryptSeedXor0;
    /**
     * Holds Base64 ciphertext indexed by keyIndex. decryptedStrings9 caches plaintext under the
     * same indices, so the two arrays must be the same length.
     */
    private static String[] encryptedStrings18;
    private static long decryptSeedA10;
    private static int decryptKeyInt9;
    private static long decryptSeedA2;
    private static long decryptSeedB5;
    private static int decryptBranchTrue;
    private static long decryptSeed1;
    private static int decryptKeyMask4;
    private static long decryptSeed8;
    private static int decryptKeyMask8;
    private static int decryptBranchFalse;
    private static int decryptKeyInt11;
    private static long decryptSeedB9;
    private static int decryptFlagInt;
    private static int encryptedStringCount;
    private static int decryptKeyInt3;
    private static long desKeySeed;
    private static int decryptKeyInt10;
    private static int decryptKeyMask7;
    /**
     * Declaration initializers and the static block run in textual order, so this field and
     * decryptKeySeed0 are set before the static block calls initKeys.
     */
    private static int decryptKeyInt0 = (0 >>> 112 | 0 << ~112 + 1) & ~0;
    private static int decryptKeyInt2;
    private static long decryptSeed3;
    private static int decryptKeyInt6;
    private static long decryptKeySeed0 = Long.reverse(3652751183039993028L);
    private static long decryptSeedB11;
    private static long decryptSeed4;
    private static int decryptKeyInt7A;
    private static long decryptSeedB2;
    private static long decryptSeed7;
    private static long decryptSeedB10;
    private static String[] decryptedStrings9;
    private static long decryptSeedA11;
    private static int decryptKeyInt8A;
    private static long decryptSeedA6;
    private static int decryptedStringCount;
    private static long decryptSeedA9;

    static {
        // Forms like x >>> n | x << -n rotate x right by n mod 32, and ~n + 1 equals -n, so both
        // spellings are the same rotation. Integer.reverse and Long.reverse mirror the bit order.
        // For example, 8192 >>> 77 | 8192 << -77 rotates 1 << 13 right by 77 mod 32 = 13, giving
        // 1.
        decryptSeedXor0 = Long.reverse(8935141660703064064L);
        decryptKeyInt1 = 8192 >>> 77 | 8192 << -77;
        decryptSeed1 = Long.reverse(5670363816101975236L);
        decryptKeyInt2 = 67108864 >>> 217 | 67108864 << -217;
        decryptSeedA2 = Long.reverse(3652751183039993028L);
        decryptSeedB2 = Long.reverse(8935141660703064064L);
        decryptFlagInt = Integer.reverse(1073741824);
        decryptBranchTrue = (134217728 >>> 59 | 134217728 << ~59 + 1) & ~0;
        decryptBranchFalse = Integer.reverse(0);
        decryptKeyInt3 = Integer.reverse(-1073741824);
        decryptSeed3 = Long.reverse(5670363816101975236L);
        decryptKeyInt4A = 4 >>> 224 | 4 << -224;
        decryptKeyMask4 = (-1 >>> 235 | -1 << -235) & ~0;
        decryptSeed4 = Long.reverse(5670363816101975236L);
        decryptKeyInt5 = 10 >>> 33 | 10 << ~33 + 1;
        decryptSeedA5 = Long.reverse(3652751183039993028L);
        decryptSeedB5 = Long.reverse(8935141660703064064L);
        decryptKeyInt6 = Integer.reverse(1610612736);
        decryptSeedA6 = Long.reverse(3652751183039993028L);
        decryptSeedB6 = Long.reverse(8935141660703064064L);
        decryptKeyInt7A = (14 >>> 161 | 14 << -161) & ~0;
        decryptKeyMask7 = -1 >>> 155 | -1 << -155;
        decryptSeed7 = Long.reverse(5670363816101975236L);
        decryptKeyInt8A = Integer.reverse(268435456);
        decryptKeyMask8 = Integer.reverse(-1);
        decryptSeed8 = Long.reverse(5670363816101975236L);
        decryptKeyInt9 = Integer.reverse(-1879048192);
        decryptSeedA9 = Long.reverse(3652751183039993028L);
        decryptSeedB9 = Long.reverse(8935141660703064064L);
        decryptKeyInt10 = Integer.reverse(1342177280);
        decryptSeedA10 = Long.reverse(3652751183039993028L);
        decryptSeedB10 = Long.reverse(8935141660703064064L);
        decryptKeyInt11 = Integer.reverse(-805306368);
        decryptSeedA11 = Long.reverse(3652751183039993028L);
        decryptSeedB11 = Long.reverse(8935141660703064064L);
        decryptedStringCount = Integer.reverse(805306368);
        encryptedStringCount = Integer.reverse(805306368);
        // Both arrays are allocated from the two counts before initKeys runs. initKeys writes into
        // encryptedStrings18, so it must stay after these allocations.
        decryptedStrings9 = new String[decryptedStringCount];
        encryptedStrings18 = new String[encryptedStringCount];
        initKeys();
    }

    /**
     * Fills encryptedStrings18 with strings returned by StringDecoder7. Any throwable, checked or
     * not, leaves through rethrow unchanged. Raised during static initialization, a non-Error
     * throwable reaches the first user of the class as ExceptionInInitializerError, and the class
     * cannot be used afterwards.
     */
    private static void initKeys() {
        try {
            desKeySeed = 2533626293131709772L;
            long key = desKeySeed ^ 0xb339708f13189c00L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (56 + 12), 69, (byte) (77 + 6),
                    (byte) (39 + 8), (byte) (59 + 8), (byte) (14 + 52), (byte) (25 + 42), (byte) (32 + 15),
                    (byte) (48 + 32), (byte) (7 + 68), (byte) (26 + 41), (byte) (54 + 29), (byte) (50 + 3),
                    (byte) (16 + 64), (byte) (53 + 44), (byte) (54 + 46), 100, (byte) (93 + 12), (byte) (99 + 11),
                    (byte) (9 + 94)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (25 + 58)},
                    StandardCharsets.UTF_8));
            // The same most-significant-first byte split as in the decryptor, here applied to the
            // key derived from desKeySeed.
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));

            // count bounds the loop. With a value of 1 only i = 0 is visited, so the case 0 writes
            // decide the table's contents.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Writes indices 0 through 11, so encryptedStrings18 must hold at least
                        // twelve entries. A shorter array throws ArrayIndexOutOfBoundsException,
                        // and the catch below passes that on.
                        encryptedStrings18[0] = StringDecoder7.C("\u0461\u044a\u0455\u0448\u0438\u0471\u0474\u044b\u045f\u044e\u044b\u047b\u0472\u0474\u0441\u0444\u0471\u0462\u047c\u048a\u0472\u0453\u0450\u0451",
                                (byte) 24, 67);
                        encryptedStrings18[1] = StringDecoder7.F("\u054e\u0520\u052c\u053f\u0521\u053e\u0512\u053f\u0523\u050e\u0515\u0529\u0544\u051a\u0527\u052a\u0536\u0534\u0533\u0554\u051a\u0560\u0527\u0528",
                                (byte) 24, 70);
                        encryptedStrings18[2] = StringDecoder7.E("\u0515\u050e\u0524\u053a\u050b\u0533\u052c\u051e\u053d\u054f\u0528\u0514\u054a\u050c\u0527\u054e\u055a\u051b\u0540\u052e\u0534\u0560\u0527\u0528",
                                (byte) 24, 69);
                        encryptedStrings18[3] = StringDecoder7.F("\u0515\u050e\u0524\u053a\u050b\u0533\u052c\u051e\u053d\u054f\u052a\u0537\u0511\u0519\u051a\u0532\u055d\u0528\u0531\u0553\u0549\u0560\u0527\u0528",
                                (byte) 24, 70);
                        encryptedStrings18[4] = StringDecoder7.E("\u0515\u050e\u0524\u053a\u050b\u0533\u052c\u051e\u053d\u054f\u0527\u0553\u0513\u0514\u054d\u0547\u0556\u0539\u053d\u0556\u0535\u0555\u0542\u0556\u055d\u0547\u0539\u0533\u0561\u055c\u0541\u0549",
                                (byte) 24, 69);
                        encryptedStrings18[5] = StringDecoder7.C("\u043e\u0437\u044d\u0463\u0434\u045c\u0455\u0447\u0466\u0478\u0451\u044b\u0434\u044f\u0456\u0478\u0453\u044f\u0454\u0469\u047d\u0453\u0450\u0451",
                                (byte) 24, 67);
                        encryptedStrings18[6] = StringDecoder7.A("\u00f0\u00e9\u00ff\u0115\u00e6\u010e\u0107\u00f9\u0118\u012a\u0102\u0108\u011e\u0128\u012c\u0109\u0111\u0127\u0103\u012f\u011d\u012b\u0102\u0103",
                                (byte) 24, 65);
                        encryptedStrings18[7] = StringDecoder7.C("\u0430\u0456\u044d\u0476\u0455\u047c\u0434\u042f\u0439\u046c\u043b\u0438\u0434\u0459\u0472\u0461\u0473\u045f\u0473\u0443\u045f\u0479\u0450\u0451",
                                (byte) 24, 67);
                        encryptedStrings18[8] = StringDecoder7.C("\u0466\u0466\u0479\u0459\u0453\u046e\u045d\u0446\u046b\u045b\u047e\u0445",
                                (byte) 24, 67);
                        encryptedStrings18[9] = StringDecoder7.F("\u0505\u0525\u054d\u0526\u0548\u0524\u054a\u053e\u0523\u050c\u052f\u051c",
                                (byte) 24, 70);
                        encryptedStrings18[10] = StringDecoder7.C("\u0441\u0444\u046a\u0448\u0452\u046b\u0478\u044e\u043e\u0460\u0454\u0445",
                                (byte) 24, 67);
                        encryptedStrings18[11] = StringDecoder7.D("\u0476\u046f\u0440\u0468\u044a\u0431\u0432\u043d\u044d\u047d\u043b\u0445",
                                (byte) 24, 68);
                        break;
                    case 1:
                        encryptedStrings18[0] = StringDecoder7.C("\u0461\u044a\u0455\u0448\u0438\u0471\u0474\u044b\u045f\u044e\u044b\u044f\u0442\u0479\u043d\u0445\u0479\u0462\u0471\u0466\u0484\u0463\u0450\u0451",
                                (byte) 24, 67);
                        encryptedStrings18[1] = StringDecoder7.F("\u054e\u0520\u052c\u053f\u0521\u053e\u0512\u053f\u0523\u050e\u0513\u052d\u0541\u0532\u0523\u053d\u0532\u051d\u0511\u0532\u051c\u0560\u0557\u055d\u055d\u0535\u0532\u0550\u0551\u0521\u056c\u052a",
                                (byte) 24, 70);
                        encryptedStrings18[2] = StringDecoder7.F("\u0515\u050e\u0524\u053a\u050b\u0533\u052c\u051e\u053d\u054f\u0529\u050a\u050f\u0536\u055b\u054a\u050f\u0516\u0559\u0549\u052a\u055f\u0558\u0520\u0562\u0552\u051f\u0530\u0526\u052a\u0561\u0525",
                                (byte) 24, 70);
                        encryptedStrings18[3] = StringDecoder7.F("\u0515\u050e\u0524\u053a\u050b\u0533\u052c\u051e\u053d\u054f\u0529\u0523\u0538\u0534\u0557\u053b\u055b\u0551\u0551\u051b\u054a\u052a\u0562\u0558\u0543\u0544\u0564\u0548\u0562\u0540\u053b\u0539",
                                (byte) 24, 70);
                        encryptedStrings18[4] = StringDecoder7.C("\u043e\u0437\u044d\u0463\u0434\u045c\u0455\u0447\u0466\u0478\u0450\u047c\u043c\u043d\u0476\u0470\u047f\u0462\u0466\u047f\u045e\u0482\u0480\u048d\u0460\u0481\u048a\u046c\u046b\u0473\u0467\u0486",
                                (byte) 24, 67);
                        encryptedStrings18[5] = StringDecoder7.F("\u0515\u050e\u0524\u053a\u050b\u0533\u052c\u051e\u053d\u054f\u0529\u0531\u0534\u0556\u0543\u052e\u051b\u0546\u051e\u0551\u0533\u054e\u055d\u0538\u0525\u0525\u055a\u0554\u0548\u0549\u053e\u054c",
                                (byte) 24, 70);
                        encryptedStrings18[6] = StringDecoder7.E("\u0515\u050e\u0524\u053a\u050b\u0533\u052c\u051e\u053d\u054f\u0528\u0550\u0554\u052d\u055c\u0518\u053e\u0549\u053e\u052f\u0556\u0514\u0558\u0558\u0561\u055b\u0542\u0563\u0568\u0566\u0525\u055f",
                                (byte) 24, 69);
                        encryptedStrings18[7] = StringDecoder7.C("\u0430\u0456\u044d\u0476\u0455\u047c\u0434\u042f\u0439\u046c\u043b\u0462\u0434\u046f\u046d\u045f\u045b\u0454\u043e\u047a\u0447\u0453\u0450\u0451",
                                (byte) 24, 67);
                        encryptedStrings18[8] = StringDecoder7.E("\u0545\u052b\u053c\u052a\u052b\u0529\u052b\u050f\u0513\u0520\u050d\u0530\u0554\u0549\u054c\u052f\u0539\u0534\u054c\u053c\u054b\u0550\u0527\u0528",
                                (byte) 24, 69);
                        encryptedStrings18[9] = StringDecoder7.F("\u054a\u0529\u0544\u0518\u052f\u053f\u0550\u052e\u052c\u052b\u0526\u0518\u0543\u0538\u0557\u050e\u054f\u055e\u055d\u0529\u054e\u0560\u0527\u0528",
                                (byte) 24, 70);
                        encryptedStrings18[10] = StringDecoder7.A("\u00f1\u0118\u0101\u011a\u012c\u00fb\u0120\u012c\u00fa\u012a\u011c\u00f7",
                                (byte) 24, 65);
                        encryptedStrings18[11] = StringDecoder7.E("\u0537\u0545\u0521\u051c\u0539\u052d\u051e\u051e\u0543\u0545\u0534\u054b\u0526\u0527\u053b\u0550\u0528\u052b\u052b\u0520\u0554\u0560\u0527\u0528",
                                (byte) 24, 69);
                        break;
                    case 2:
                        encryptedStrings18[0] = StringDecoder7.E("\u0505\u050d\u0539\u0520\u0529\u0512\u051d\u0547\u052b\u0536\u0551\u0559\u0513\u052b\u0535\u0532\u0549\u054c\u0530\u055e\u051c\u0531\u0561\u0541\u0558\u0530\u0553\u055a\u0531\u0535\u0535\u053e",
                                (byte) 24, 69);
                        break;
                    case 4:
                        encryptedStrings18[0] = StringDecoder7.E("\u0540\u054e\u054d\u050b\u0531\u0550\u0522\u0535\u0526\u053e\u052b\u054f\u0554\u0527\u0552\u0546\u0546\u052e\u053a\u0548\u0519\u053a\u0527\u0528",
                                (byte) 24, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            Throwable ex2 = ex;
            // rethrow never returns normally; the throw keyword in front only lets the catch block
            // end without a return path.
            throw rethrow(ex2);
        }
    }

    /**
     * The cast to the type variable T is erased, so the throwable propagates as the same instance
     * even if it is a checked exception this method does not declare. The RuntimeException return
     * type exists only so callers can write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 of Linkage.cells. On first use it builds a call site through bootstrapHandle and
     * stores it. If linking fails it stores the LinkageError instead, and every later call
     * rethrows that same error from get.
     */
    private static String decryptString0(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(0);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e80";
                MethodType finalMethodType = decryptType();
                // The varargs order of lookup, name and type matches the parameters of c, and it
                // is what Linkage.site reads as args[2] for its type check.
                cs = Linkage.keep(0, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(0, null, le);
            }
        }

        try {
            // invokeExact needs the (String) cast and the int and long argument types to match the
            // target exactly; Linkage.site has already checked the target type. Anything the
            // target throws, including checked exceptions, leaves through Linkage.pass unchanged.
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Follows the decryptString0 pattern on cell 2. Cell 1 belongs to bootstrapHandle, so the
     * decryptors use 0 and 2 through 12, and the cells array length of 13 has to cover index 12.
     */
    private static String decryptString1(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(2);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e83";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(2, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(2, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptString2(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(3);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // Several decryptors pass the same name string. Because c uses the name only in
                // its failure message, the separate cell indices, not the names, keep the call
                // sites apart.
                String methodName = "\u3e80";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(3, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(3, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptString3(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(4);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e83";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(4, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(4, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Called from bindParameters with decryptKeyInt4A already ANDed with decryptKeyMask4. The mask
     * is applied by the caller, so this method sees only the final index.
     */
    private static String decryptString4(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(5);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e86";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(5, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(5, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptString5(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(6);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e89";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(6, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(6, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptString6(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(7);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e8c";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(7, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(7, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Supplies the database file name in bindParameters. The call site is linked on cell 8 the
     * first time that branch runs, not when the class initializes.
     */
    private static String decryptString7(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(8);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e8f";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(8, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(8, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptString8(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(9);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e80";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(9, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(9, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptString9(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(10);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e83";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(10, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(10, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptString10(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(11);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e86";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(11, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(11, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Called from processRow once per row. After the first row, the stored cell and the
     * decryptor's plaintext cache make repeat calls skip both linking and decryption.
     */
    private static String decryptString11(int keyIndex, long seed) {
        Linkage cs = Linkage.cells.get(12);
        if (cs == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String methodName = "\u3e89";
                MethodType finalMethodType = decryptType();
                cs = Linkage.keep(12, Linkage.site(bootstrapHandle, lookup, methodName, finalMethodType), null);
            } catch (LinkageError le) {
                cs = Linkage.keep(12, null, le);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(keyIndex, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches a handle to c in cell 1. A missing or inaccessible c is turned into a LinkageError by
     * Linkage.failure and stored, so later calls rethrow it from get instead of searching again.
     * The literal name and bootstrapType must together match c's declaration exactly for
     * findStatic to succeed.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cs = Linkage.cells.get(1);
        if (cs == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String bootstrapName = "c";
                MethodType finalType = bootstrapType();
                MethodHandle handle = lookup.findStatic(DatabaseAccountLoader.class, bootstrapName, finalType);
                cs = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException bootstrapNotFound) {
                cs = Linkage.keep(1, null, Linkage.failure(bootstrapNotFound));
            } catch (LinkageError le) {
                cs = Linkage.keep(1, null, le);
            }
        }

        return (MethodHandle) cs.get();
    }

    /**
     * Describes (Lookup, String, MethodType) returning Object, the exact signature findStatic
     * needs to locate c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Describes (int, long) returning String, which is the exact type every invokeExact call in
     * the decryptors relies on.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Immutable record stored once per cell. It holds either a linked value or the LinkageError
     * raised while linking, never replaced after the first store.
     */
    private static final class Linkage {
        /**
         * Thirteen slots: index 1 holds the bootstrap handle, and indices 0 and 2 through 12 hold
         * one call site per decryptString method.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs a record only into an empty slot. If two threads race, the
            // first record wins and the other's value is discarded; reading the slot back hands
            // every caller the winning record.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // The same stored error instance is thrown on each call, so a failed link is never
                // retried.
                throw error;
            }

            return value;
        }

        /**
         * Invokes the bootstrap with args and accepts only a CallSite whose target type equals
         * args[2], the requested MethodType. Errors pass through unchanged. Other throwables,
         * including the ClassCastException and WrongMethodTypeException raised here, are wrapped
         * in BootstrapMethodError. That class is a LinkageError, so the callers' catch blocks can
         * store it.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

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
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> type = (Class<?>) args[2];
                    return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns e's cause directly if it is already a LinkageError. Otherwise it starts from
         * IncompatibleClassChangeError and replaces it with IllegalAccessError, NoSuchMethodError
         * or NoSuchFieldError when e is the matching reflective exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError cause = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                cause = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                cause = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                cause = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is e's cause when one exists, otherwise e itself. The error
            // was built with only a message, so initCause runs on an unset cause and does not
            // throw IllegalStateException.
            cause.initCause(e.getCause() == null ? e : e.getCause());
            return cause;
        }

        /**
         * Same erased-cast technique as rethrow: the throwable leaves as the same instance
         * whatever its checked status, and the return type only allows the throw syntax at call
         * sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
