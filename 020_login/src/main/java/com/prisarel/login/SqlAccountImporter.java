/*
 * Imports login accounts from a SQL source into the AbstractAccountLoader machinery. runQuery
 * chooses either a remote database or a local file as the data source, and processRow turns each
 * result row into one account through addAccount. Every key name, column name and text is fetched
 * at runtime through decryptString0 to decryptString11. Each of these lazily links a
 * MutableCallSite through bootstrap to the static method a, which DES-decrypts one Base64 entry of
 * encryptedStrings and caches the result in decryptedStrings. The static initializer must finish
 * first, because it computes every index and seed and fills the 12-slot table; Linkage holds the
 * linked call sites in 13 shared atomic cells.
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
 * Apart from inherited fields, all state is static. Every instance therefore shares one string
 * table and one set of linked call sites, and instances differ only by the host given to the
 * constructor.
 */
public class SqlAccountImporter extends AbstractAccountLoader {

    /**
     * Both counts come out as 12 in the static block, giving one slot per decryptStringN helper,
     * so valid string indices run from 0 to 11.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * decryptedStrings is the lazy cache that a fills. A null slot means that index has not been
     * decrypted yet, and encryptedStrings holds the Base64 input for the same index.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Set once in initEncryptedStrings. XOR with the fixed mask there gives the 64-bit value that
     * is split into eight DES key bytes.
     */
    private static long initKey;

    /**
     * The siteN fields hold the index and seed that the constructor, runQuery and processRow pass
     * to decryptStringN. A Mask field is ANDed into the int index, and a pair of long fields is
     * XORed together to form the seed.
     */
    private static int site0Mask = Integer.reverse(0);
    private static int site0Mask2;
    private static long site0Long;
    private static int site1Mask;
    private static int site1Mask2;
    private static long site1Long;
    private static int site2Int;
    private static long site2Long1;
    private static long site2Long2;
    /**
     * These three flags drive the remote/local choice in runQuery. The flag read from settings is
     * compared with flagMatch, and the branch value is either flagTrue != 0 or flagFalse != 0.
     */
    private static int flagMatch;
    private static int flagTrue;
    private static int flagFalse;
    private static int site3Int;
    private static long site3Long1;
    private static long site3Long2;
    private static int site4Int;
    private static long site4Long1;
    private static long site4Long2;
    private static int site5Int;
    private static long site5Long1;
    private static long site5Long2;
    private static int site6Int;
    private static int site6Mask;
    private static long site6Long;
    private static int site7Int;
    private static long site7Long1;
    private static long site7Long2;
    private static int site8Int;
    private static int site8Mask;
    private static long site8Long;
    private static int site9Int;
    private static long site9Long1;
    private static long site9Long2;
    private static int site10Int;
    private static long site10Long;
    private static int site11Int;
    private static long site11Long;

    static {
        // x >>> n | x << -n is a right rotation by n mod 32. Rotating -1 leaves it -1, so
        // site0Mask2 is all ones, and site0Mask & site0Mask2 keeps index 0.
        site0Mask2 = (-1 >>> 50 | -1 << -50) & ~0;
        // Long.reverse distributes over XOR, and 8789609038907624543L ^ -3458764513820540928L
        // equals -6198370520981386145L. So every XORed seed pair below produces this same value.
        // Long.reverse(-3458764513820540928L) is 0xb, the constant that a XORs back out.
        site0Long = Long.reverse(-6198370520981386145L);
        // 131072 is 2^17. Rotating right by 49 mod 32 = 17 gives 1, the index passed to
        // decryptString1. The mask is -1 rotated, so it is all ones.
        site1Mask = (131072 >>> 49 | 131072 << -49) & ~0;
        site1Mask2 = -1 >>> 120 | -1 << -120;
        site1Long = Long.reverse(-6198370520981386145L);
        // Integer.reverse moves bit 30 to bit 1, giving index 2. The same method gives 4 from bit
        // 29 and 8 from bit 28 for sites 4 and 8.
        site2Int = Integer.reverse(1073741824);
        site2Long1 = Long.reverse(8789609038907624543L);
        site2Long2 = Long.reverse(-3458764513820540928L);
        // ~232 + 1 equals -232, so this is a rotation by 8 that turns 512 into 2. flagTrue rotates
        // 2048 right by 11 to get 1, and flagFalse stays 0. Remote mode is therefore chosen
        // exactly when the flag equals 2.
        flagMatch = (512 >>> 232 | 512 << ~232 + 1) & ~0;
        flagTrue = 2048 >>> 139 | 2048 << ~139 + 1;
        flagFalse = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        // -1073741824 is 0xC0000000; rotating it right by 126 mod 32 = 30 gives index 3.
        site3Int = -1073741824 >>> 126 | -1073741824 << -126;
        site3Long1 = Long.reverse(8789609038907624543L);
        site3Long2 = Long.reverse(-3458764513820540928L);
        site4Int = Integer.reverse(536870912);
        site4Long1 = Long.reverse(8789609038907624543L);
        site4Long2 = Long.reverse(-3458764513820540928L);
        // 0xA00000000 has bits 31 and 29 set; reversing moves them to bits 0 and 2, giving index
        // 5.
        site5Int = Integer.reverse(-1610612736);
        site5Long1 = Long.reverse(8789609038907624543L);
        site5Long2 = Long.reverse(-3458764513820540928L);
        // 192 rotated right by 5 gives 6. Below, 0x07000000, 0x09000000 and 0x0B000000 rotated
        // right by 24 give 7, 9 and 11, and 5 rotated right by 31 gives 10.
        site6Int = 192 >>> 133 | 192 << ~133 + 1;
        site6Mask = Integer.reverse(-1);
        site6Long = Long.reverse(-6198370520981386145L);
        site7Int = (117440512 >>> 248 | 117440512 << -248) & ~0;
        site7Long1 = Long.reverse(8789609038907624543L);
        site7Long2 = Long.reverse(-3458764513820540928L);
        site8Int = Integer.reverse(268435456);
        site8Mask = Integer.reverse(-1);
        site8Long = Long.reverse(-6198370520981386145L);
        site9Int = 150994944 >>> 120 | 150994944 << ~120 + 1;
        site9Long1 = Long.reverse(8789609038907624543L);
        site9Long2 = Long.reverse(-3458764513820540928L);
        site10Int = 5 >>> 255 | 5 << -255;
        site10Long = Long.reverse(-6198370520981386145L);
        site11Int = (184549376 >>> 120 | 184549376 << ~120 + 1) & ~0;
        site11Long = Long.reverse(-6198370520981386145L);
        // 0x30000000 reversed gives 12. Both arrays must be allocated before initEncryptedStrings
        // writes into them, so this order has to stay.
        decryptedCount = Integer.reverse(805306368);
        encryptedCount = Integer.reverse(805306368);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Any exception escaping here aborts class initialization, so the class cannot be used at
        // all once this call fails.
        initEncryptedStrings();
    }

    // fills the table of encrypted strings; only the first block is reached
    private static void initEncryptedStrings() {
        try {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            // The same XOR mask appears in a, but a also XORs in 0xb, which the call-site seeds
            // already carry.
            initKey = -417878741672304738L;
            long key = initKey ^ 0x813a0c90868c5bb3L;
            int length = 1;

            cipher = Cipher.getInstance(new String(
                    new byte[] {
                                },
                    StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] {
                                }, StandardCharsets.UTF_8));
            // The key is laid out big-endian. Byte 0 is the top eight bits, and each byte i comes
            // from shifting left by i*8 and then unsigned right by 56, so byte 7 is the lowest
            // eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0; i < length; ++i) {
                switch (i) {
                    case 0:
                        // Slots 0 to 11 are each filled by a StringDecoder7 call, which matches
                        // encryptedCount of 12.
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 92, 68);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 92, 68);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 92, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 92, 69);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 92, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 92, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 92, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave this method without a throws
            // clause, because generic erasure removes the cast at runtime.
            throw rethrow(throwable);
        }
    }

    public SqlAccountImporter(PluginHost host) {
        // Strings 0 and 1 are decrypted before super runs. This is allowed because only static
        // methods are called, and the static initializer has already filled the table by then.
        super(host, ConfigKeys.LOADER, decryptString0(site0Mask & site0Mask2,
                site0Long), decryptString1(site1Mask & site1Mask2, site1Long));
    }

    /**
     * Picks the data source from settings and stores it in the inherited dataSource field. When
     * the flag read with string 2 equals 2, it describes a remote database using the host, port,
     * database and table keys (strings 3 to 6). Otherwise it opens a local file named by string 7.
     */
    @Override
    protected void runQuery(ConfigFile settings) {
        // Any getFlag result other than flagMatch, which is 2, selects the local branch.
        boolean remote = settings.getFlag(
                decryptString2(site2Int, site2Long1 ^ site2Long2)) == flagMatch
                        ? flagTrue != 0
                        : flagFalse != 0;
        if (remote) {
            // read from remote
            String host = settings.getString(
                    decryptString3(site3Int, site3Long1 ^ site3Long2));
            // The port is read and kept as a String; EndpointConfig.parse receives it unparsed.
            String port = settings.getString(
                    decryptString4(site4Int, site4Long1 ^ site4Long2));
            String database = settings.getString(
                    decryptString5(site5Int, site5Long1 ^ site5Long2));
            String table =
                    settings.getString(decryptString6(site6Int & site6Mask,
                    site6Long));
            // A new empty Properties adds no extra connection properties here, and
            // ConfigDefaults.DEFAULT supplies the last argument.
            EndpointConfig config = EndpointConfig.parse(host, port,
                    database, table, new Properties(),
            ConfigDefaults.DEFAULT.value());
            // this.settings is the inherited field, not the settings parameter of this method.
            this.dataSource = DatabaseSource.createDefault(this.settings, config);
        } else {
            // read from local
            File databaseFile = new File(getDataFolder(),
                    decryptString7(site7Int, site7Long1 ^ site7Long2));
            this.dataSource = PropertiesLoader.create(this.settings,
                    databaseFile, new Properties());
        }
    }

    /**
     * Runs once per result row. It reads the columns named by strings 8, 9 and 10, then registers
     * one account whose name is string 11 prepended to the nickname. The password column is passed
     * as read, with null as the final argument.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // tableName is an inherited field that is overwritten on each row, so after the last row
        // it holds that row's value.
        this.tableName = rs.getString(
                decryptString8(site8Int & site8Mask, site8Long));
        String nickName = rs.getString(
                decryptString9(site9Int, site9Long1 ^ site9Long2));
        String password = rs.getString(
                decryptString10(site10Int, site10Long));
        addAccount(tableName, decryptString11(site11Int, site11Long) + nickName,
                password, null);
    }

    // decrypts and caches the string at the given index; the bootstrap looks this method up by name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 0xb cancels the 0xb folded into every seed, and the mask then gives the DES
        // key. Because all sites pass the same seed, every index is decrypted with one key.
        long key = seed ^ 0xbL ^ 0x813a0c90868c5bb3L;
        // Decryption runs only while the slot is null. A successful call fills it, so later calls
        // return the cached string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[] {
                                    },
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] {
                                    }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failed cipher or key-factory lookup becomes an unchecked RuntimeException
                // whose text also comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 125, 69));
            }

            // Same big-endian key layout as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << (byteIndex * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(
                            new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted by doFinal and read as UTF-8. If doFinal
            // throws, the slot stays null, so the next call tries again.
            decryptedStrings[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(encryptedStrings[index])),
                StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Called through Linkage.site once per call site. It finds the static decrypt method by a
     * fixed name and descriptor, adapts it with asType to the requested type, and wraps it in a
     * MutableCallSite. The name argument only appears in the failure message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountImporter.class,
                    new String(
                            new byte[] {97},
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("",
                                    (byte) 11, 66),
                            SqlAccountImporter.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception ex) {
            // The failure message includes the requested name and type, and the lookup exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65)
                    + s + StringDecoder7.F("", (byte) 11, 70)
                    + methodType.toString(), ex);
        }
    }

    /**
     * The RuntimeException return type lets callers write throw rethrow(t), which satisfies the
     * definite-return rules even though the method always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0. On first use it links a call site through bootstrapHandle and caches it; if
     * linking throws a LinkageError, that error is cached instead. The call goes through
     * invokeExact with (int, long) returning String, which must match siteType exactly.
     */
    private static String decryptString0(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Any LinkageError here is stored in the cell, so get() rethrows it on every later
                // call instead of relinking.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // pass rethrows whatever invokeExact raised without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method. A ReflectiveOperationException is
     * converted by failure into a LinkageError, so it can be cached and rethrown like any other
     * link error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlAccountImporter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String. Linkage.site checks the linked target against this type, and
     * the invokeExact calls depend on it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; the constructor passes index 1.
     */
    private static String decryptString1(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; runQuery passes index 2 to read the remote flag.
     */
    private static String decryptString2(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; index 3, the host key in the remote branch.
     */
    private static String decryptString3(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; index 4, the port key.
     */
    private static String decryptString4(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; index 5, the database key.
     */
    private static String decryptString5(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; index 6, the table key.
     */
    private static String decryptString6(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; index 7, the local file name.
     */
    private static String decryptString7(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; index 8, the table-name column read by processRow.
     */
    private static String decryptString8(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; index 9, the nickname column.
     */
    private static String decryptString9(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; index 10, the password column.
     */
    private static String decryptString10(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, the last of the 13; index 11, the text prepended to each nickname.
     */
    private static String decryptString11(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Each Linkage holds either a linked value or the error from linking it. The 13 cells are slot
     * 0 and slots 2 to 12 for decryptString0 to decryptString11, and slot 1 for the bootstrap
     * handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<Linkage>(13);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int ordinal, final Object value, final LinkageError error) {
            // compareAndSet installs only into an empty slot. If two threads link at the same
            // time, the first stored result wins and both callers get it back.
            cells.compareAndSet(ordinal, null, new Linkage(value, error));
            return cells.get(ordinal);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed link is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2], the requested type. Errors pass through unchanged, and
         * any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the error type follows the
         * exception class, with each later check overriding the default: a NoSuchMethodException
         * becomes NoSuchMethodError, and an unmatched type stays IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            LinkageError linkageError;
            if (cause.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)cause.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(cause.getMessage());
                }
                // The new error's cause is the underlying cause when there is one, otherwise the
                // reflective exception itself.
                linkageError.initCause((cause.getCause() != null) ? cause.getCause() : cause);
            }
            return linkageError;
        }

        /**
         * Same unchecked-rethrow method as rethrow, used so the Throwable from invokeExact can
         * escape without being declared.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
