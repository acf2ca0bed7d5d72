/*
 * Reads the rows of a credentials table from an SQLite file and registers each as an account,
 * carrying over its last-login time and login count. process opens the connection in the data
 * folder, and the superclass then hands each row to handleRow. The file name, the column labels
 * and the two constructor strings are not literals. Each comes from a site$ helper, which lazily
 * links a call site through the bootstrap c and caches the result in a Linkage$ cell. The strings
 * themselves come from a static table that is decrypted with DES on first use and cached per
 * index. Class initialization fills that table, so it is ready before any constructor or row
 * callback runs.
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

public class CredentialsRowLoader extends DatabaseQuery {
    private static long hashKey;
    /**
     * Reversing the bits of zero gives zero, so the first constructor string uses index 0.
     */
    private static int firstArgIndex = Integer.reverse(0);
    private static int ipIndex;
    private static long playerKey;
    private static long lastLoginKey;
    private static long ipKey;
    private static long totalLoginsKey;
    private static long playerKeyMask;
    private static int hashIndex;
    private static String[] encryptedStrings;
    private static long secondArgKey;
    private static long firstArgKey = Long.reverse(-6694631703063366655L);
    private static long keySeed;
    private static int totalLoginsIndex;
    private static String[] stringCache;
    private static long fileNameKey;
    private static int lastLoginIndex;
    private static int fileNameIndex;
    private static long firstArgKeyMask = Long.reverse(-5620492334958379008L);
    private static int playerIndex;
    private static int encryptedStringCount;
    private static int hashIndexMask;
    private static int stringCacheSize;
    /**
     * The pattern x >>> n | x << -n is a right rotation, because Java keeps only the low five bits
     * of an int shift distance. Here 248 & 31 = 24, and 16777216 (2^24) rotated right by 24 gives
     * 1. The left half shifts the bit past bit 31, so it contributes 0.
     */
    private static int secondArgIndex = (16777216 >>> 248 | 16777216 << -248) & ~0;
    private static long ipKeyMask;
    private static int totalLoginsIndexMask;

    static {
        secondArgKey = Long.reverse(1231703641108706305L);
        // The same rotation applies: 190 & 31 = 30 and -190 & 31 = 2. Integer.MIN_VALUE >>> 30 is
        // 2, and the left shift moves the bit out, so the file name uses index 2.
        fileNameIndex = (Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1) & ~0;
        fileNameKey = Long.reverse(1231703641108706305L);
        // -1073741824 has only bits 31 and 30 set, and reversing them gives bits 0 and 1, so
        // playerIndex is 3.
        playerIndex = Integer.reverse(-1073741824);
        playerKey = Long.reverse(-6694631703063366655L);
        playerKeyMask = Long.reverse(-5620492334958379008L);
        // 98 & 31 = 2, so 16 >>> 2 = 4, and 16 << 30 overflows to 0, giving index 4.
        hashIndex = 16 >>> 98 | 16 << ~98 + 1;
        // Reversing -1 (all bits set) gives -1, so the mask applied in handleRow leaves hashIndex
        // unchanged. The same holds for totalLoginsIndexMask.
        hashIndexMask = Integer.reverse(-1);
        hashKey = Long.reverse(1231703641108706305L);
        // 81920 is 2^16 + 2^14, and shifting it right by 46 & 31 = 14 gives 5. The left part
        // overflows to 0, so ipIndex is 5.
        ipIndex = (81920 >>> 46 | 81920 << -46) & ~0;
        ipKey = Long.reverse(-6694631703063366655L);
        ipKeyMask = Long.reverse(-5620492334958379008L);
        // 1610612736 has bits 30 and 29 set, and reversed they become bits 1 and 2, giving index
        // 6.
        totalLoginsIndex = Integer.reverse(1610612736);
        totalLoginsIndexMask = Integer.reverse(-1);
        totalLoginsKey = Long.reverse(1231703641108706305L);
        // 14336 has bits 11 to 13 set, so shifting it right by 11 gives 7. Together with the
        // indices above, the eight lookups cover 0 to 7 once each.
        lastLoginIndex = 14336 >>> 11 | 14336 << ~11 + 1;
        lastLoginKey = Long.reverse(1231703641108706305L);
        // 165 & 31 = 5, so 256 >>> 5 = 8, and 256 << 27 overflows to 0. The cache therefore has
        // eight slots.
        stringCacheSize = 256 >>> 165 | 256 << -165;
        // Reversing 2^28 gives 2^3, so the encrypted table also has eight slots, matching every
        // index computed above.
        encryptedStringCount = Integer.reverse(268435456);
        stringCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // This must run after both arrays are allocated, because it writes straight into
        // encryptedStrings.
        loadEncryptedStrings();
    }

    public CredentialsRowLoader(LoginContext context) {
        // The two strings for the superclass are resolved during the super call, through call-site
        // cells 6 and 7.
        super(context, ConfigDefaults.DEFAULT, site$5(firstArgIndex, firstArgKey ^ firstArgKeyMask),
                site$6(secondArgIndex, secondArgKey));
    }

    @Override
    protected void process(ConfigFile2 config) {
        // The database file name comes from cell 8. It is resolved relative to the plugin data
        // folder.
        File f = new File(getDataFile(), site$7(fileNameIndex, fileNameKey));
        // The connection is stored in the inherited field that the superclass presumably queries.
        // No connection properties are set.
        connection = SqliteConnectionFactory.create(plugin, f, new Properties());
    }

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        // Each column label is fetched by name from its own call site. The inherited player field
        // is overwritten for every row.
        player = resultSet.getString(site$0(playerIndex, playerKey ^ playerKeyMask));
        String hash = resultSet.getString(site$1(hashIndex & hashIndexMask, hashKey));
        String ip = resultSet.getString(site$2(ipIndex, ipKey ^ ipKeyMask));
        long totalLogins = resultSet.getLong(site$3(totalLoginsIndex & totalLoginsIndexMask, totalLoginsKey));
        long lastLogin = resultSet.getLong(site$4(lastLoginIndex, lastLoginKey));
        // The callback captures this row's lastLogin and totalLogins values. It receives the
        // database object and copies these two values into it through setLoginData.
        registerAccount(player, hash, ip, null, database -> database.setLoginData(lastLogin, totalLogins));
    }

    @Override
    public File getDataFile() {
        return super.getDataFile();
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is folded with two constants to get the 64-bit DES key material for
        // this entry.
        long desKey = key ^ 0x4dL ^ 0x2fcd9e457261ac35L;
        // Decryption happens only on the first request for an index, and later calls return the
        // cached string. Concurrent first calls may both decrypt, but they write the same result.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher transformation and the key-factory algorithm are built from byte
                // arrays at run time.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (58 + 11), (byte) (8 + 75),
                        (byte) (8 + 39), (byte) (52 + 15), 66, 67, (byte) (25 + 22), (byte) (71 + 9), (byte) (18 + 57),
                        (byte) (27 + 40), (byte) (54 + 29), (byte) (31 + 22), (byte) (77 + 3), (byte) (67 + 30),
                        (byte) (27 + 73), (byte) (36 + 64), (byte) (65 + 40), (byte) (17 + 93), (byte) (36 + 67)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (29 + 40), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // exception. Failures during init or doFinal propagate as the checked exceptions
                // that a declares.
                throw new RuntimeException(StringDecoder7.C("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u079b\u07a0\u07a4\u07a3\u07a2\u07a1\u0798\u07af\u07b4\u07b4\u07b4\u079e\u07ac\u07af\u07ac",
                        (byte) 12, 67));
            }
            // The long is split big-endian into eight bytes. Byte 0 holds bits 63 to 56. Shifting
            // left by i*8 and then right by 56 isolates the i-th byte from the top, so i = 1
            // yields bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // A zero IV is used, so the result depends only on the key and the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Each table entry is Base64 text. It is decoded to bytes, decrypted, and read back as
            // UTF-8.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -9210024850594731835L;
            // The same 8-byte key expansion as in a is used, here starting from this seed.
            long key = keySeed ^ 0x2fcd9e457261ac35L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (17 + 52),
                    (byte) (81 + 2), (byte) (7 + 40), (byte) (50 + 17), (byte) (8 + 58), (byte) (3 + 64),
                    (byte) (42 + 5), (byte) (56 + 24), (byte) (70 + 5), (byte) (41 + 26), 83, (byte) (40 + 13),
                    (byte) (57 + 23), (byte) (39 + 58), (byte) (41 + 59), (byte) (6 + 94), (byte) (31 + 74),
                    (byte) (4 + 106), (byte) (40 + 63)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (62 + 6),
                    (byte) (60 + 9), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int variantCount = 1;
            // variantCount is 1, so the loop body runs once, with variant 0.
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        // Case 0 fills slots 0 to 7, which is exactly the eight entries the table
                        // was sized for.
                        encryptedStrings[0] = StringDecoder7.C("\u0428\u0405\u042f\u0423\u0421\u0400\u0403\u03ed\u03ef\u0410\u0435\u042f\u0433\u0407\u03f7\u0430\u0434\u0430\u03f7\u0442\u03fc\u040b\u0408\u0409",
                                (byte) 0, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u00f7\u00e2\u00ef\u00f4\u00dd\u00d1\u00bc\u00ca\u00b6\u00b3\u00f3\u00cd\u00fd\u00c3\u00dc\u00cf\u00f6\u00e2\u00c6\u00fd\u00f4\u00d5\u00d2\u00d3",
                                (byte) 0, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u042e\u0406\u042b\u040c\u0423\u0431\u042d\u03f2\u03f1\u0433\u042d\u0437\u0403\u0438\u0430\u0419\u03f6\u0418\u03f9\u041b\u0434\u0431\u0408\u0409",
                                (byte) 0, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0409\u040f\u0420\u03ea\u03fb\u03ed\u0432\u042e\u0405\u0404\u042d\u0408\u0409\u040c\u03fc\u03fc\u03fc\u03f1\u0439\u0433\u043b\u040b\u0408\u0409",
                                (byte) 0, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u00f7\u00f4\u00b4\u00d2\u00f6\u00d4\u00f2\u00ec\u00cf\u00d5\u00bd\u00bf\u00da\u0105\u00d8\u00dd\u00c5\u00f3\u00e0\u00e4\u00f5\u00e5\u00d2\u00d3",
                                (byte) 0, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u04f5\u050a\u0532\u0513\u0517\u04f7\u04f4\u04f7\u0509\u050e\u0507\u0504",
                                (byte) 0, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u0524\u04f0\u04ef\u0500\u0521\u04f6\u052b\u04f4\u04ef\u0528\u050a\u0520\u053f\u0536\u053c\u0531\u053e\u051a\u052f\u0548\u0542\u0522\u050f\u0510",
                                (byte) 0, 70);
                        encryptedStrings[7] = StringDecoder7.A("\u00f5\u00fa\u00d9\u00d4\u00f4\u00cc\u00d5\u00db\u0101\u0102\u0100\u00c7",
                                (byte) 0, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0428\u0405\u042f\u0423\u0421\u0400\u0403\u03ed\u03ef\u0410\u0435\u0430\u043a\u0431\u0419\u041e\u042c\u0418\u03f2\u041f\u042a\u041b\u0408\u0409",
                                (byte) 0, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0534\u051f\u052c\u0531\u051a\u050e\u04f9\u0507\u04f3\u04f0\u052d\u0521\u0501\u0537\u051c\u051c\u0511\u0513\u0505\u0533\u0534\u0548\u050f\u0510",
                                (byte) 0, 69);
                        encryptedStrings[2] = StringDecoder7.A("\u00f8\u00d0\u00f5\u00d6\u00ed\u00fb\u00f7\u00bc\u00bb\u00fd\u00f6\u00c0\u0100\u00f8\u00f1\u0104\u0100\u00d5\u00f6\u0104\u00ec\u010b\u00d2\u00d3",
                                (byte) 0, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0510\u0516\u0527\u04f1\u0502\u04f4\u0539\u0535\u050c\u050b\u0531\u051a\u0515\u0516\u04fe\u0538\u053f\u0520\u053a\u0513\u0511\u0548\u050f\u0510",
                                (byte) 0, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u00f7\u00f4\u00b4\u00d2\u00f6\u00d4\u00f2\u00ec\u00cf\u00d5\u00bf\u00bc\u00db\u00be\u00db\u0104\u00d8\u0101\u00d6\u00c9\u00e3\u00e5\u00d2\u00d3",
                                (byte) 0, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u00f3\u00c6\u00d0\u00e6\u00d5\u00f8\u00b0\u00bb\u00f7\u00e0\u00d0\u00c3\u0104\u0101\u00c0\u0107\u00e6\u00fa\u00bc\u00d5\u00cc\u00fb\u00d2\u00d3",
                                (byte) 0, 66);
                        encryptedStrings[6] = StringDecoder7.C("\u041d\u03e9\u03e8\u03f9\u041a\u03ef\u0424\u03ed\u03e8\u0421\u0402\u0435\u03f7\u03f5\u0413\u03ef\u043f\u042a\u042d\u041b\u03fe\u041b\u0408\u0409",
                                (byte) 0, 67);
                        encryptedStrings[7] = StringDecoder7.D("\u0427\u03e6\u03f8\u040b\u03fc\u03ea\u0410\u0431\u042d\u0421\u0433\u03ef\u0419\u0404\u0413\u0407\u0406\u0429\u0440\u042b\u0423\u0431\u0408\u0409",
                                (byte) 0, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00ca\u00ca\u00d8\u00f8\u00fc\u00d5\u00fc\u00fb\u00d7\u00ee\u00f8\u00f6\u00c2\u00d2\u00ef\u00e8\u00c4\u00d2\u00e4\u0102\u0109\u00fb\u00d2\u00d3",
                                (byte) 0, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u00f2\u00d0\u00d9\u00cc\u00e7\u00f2\u00ee\u00c9\u00fb\u00ee\u00f1\u00f7\u00c3\u00d0\u0103\u00d3\u0100\u00c9\u00e6\u00bd\u00c3\u0108\u00c4\u00e5\u010e\u00e1\u00fe\u00eb\u00fc\u00e4\u00de\u0112",
                                (byte) 0, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // Anything thrown during loading is rethrown unchanged, which makes it fail class
            // initialization.
            throw rethrow$(undeclared$);
        }
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is looked up by name and descriptor on this class. asType then adapts it
            // to the type the call site requests, which Linkage$.site checks against type$1.
            return new MutableCallSite(lookup.findStatic(CredentialsRowLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0531\u0553\u0555\u0535\u0559\u0578\u0570\u0586\u0572\u0541\u057f\u0575\u0583\u057d\u0546\u056b\u058d\u058c\u0584\u058a\u0584\u0559",
                    (byte) 77, 70), CredentialsRowLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // The message appends the requested name and type. This is the only use of name in c.
            throw new RuntimeException(StringDecoder7.A("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04db\u04e0\u04e4\u04e3\u04e2\u04e1\u04d8\u04ef\u04f4\u04f4\u04f4\u04de\u04ec\u04ef\u04ec\u0173",
                    (byte) 77, 65) + name + StringDecoder7.F("\u0543", (byte) 77, 70)
                    + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The generic T is inferred as RuntimeException at the call site, so a checked Throwable
        // passes through without a throws clause. The RuntimeException return type lets callers
        // write throw rethrow$(...), so the compiler treats the path as ending.
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        // Call sites are linked lazily, one cell per site, and site$0 uses cell 0.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // The lookup, the name and type$1 become the three bootstrap arguments. The name
                // reaches c only for its error message.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored so that every later call rethrows the same error
                // instead of relinking.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String. type$1 and the
            // check in Linkage$.site guarantee this.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, is rethrown as is.
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        // Cell 1 holds the handle to c, which all eight sites share as their bootstrap.
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CredentialsRowLoader.class, "c", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError, so they
                // are cached like any other linkage failure.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        // If the lookup failed, get throws the stored error here on every call.
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // (Lookup, String, MethodType) Object matches the signature of c exactly, which findStatic
        // requires.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        // Same pattern as site$0, using cell 2, for the hash column.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        // Cell 3, for the IP column.
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        // Cell 4, for the total-logins column. handleRow reads it with getLong.
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        // Cell 5, for the last-login column.
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        // Cell 6 is passed the same name as site$0. It still links and caches independently of
        // cell 0.
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        // Cell 7 supplies the second constructor string.
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        // Cell 8 supplies the database file name used in process.
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static final class Linkage$ {
        /**
         * Nine cells: index 1 holds the bootstrap handle, and 0 and 2 to 8 hold one call site
         * each.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(9);
        /**
         * Each holder carries either a linked value or an error. keep is called with one of the
         * two null.
         */
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored outcome win when threads race. Returning the
            // cell's current content means a losing thread adopts the winner's value.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[0] is the lookup, [1] the name and [2] the requested MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type, or linking fails.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped as a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first, before it
                // is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // arguments[2]. This checks it against that type, or converts it to it, before
                // returning.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for
            // access, method and field lookup failures, and at most one of them matches.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow$: the inferred T hides a checked type from the
            // compiler.
            throw (T) thrown;
        }
    }
}
