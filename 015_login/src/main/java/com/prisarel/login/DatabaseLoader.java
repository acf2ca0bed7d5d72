/*
 * Reads account rows from another login store and hands the accepted ones to the registry. prepare
 * opens either a MySQL database built from four session values or an SQLite file in the source
 * folder, chosen by a session flag. processRow then reads a name and an integer from each row:
 * rows whose integer equals supportedResult go to handleEntry with two more columns, and other
 * rows are logged and dropped. Every column name, setting key and log text comes from a
 * decryptSite method, which links a call site once per CallSiteLinkage cell and calls its target
 * with an index and key pair set up in the static initializer. That initializer must run
 * initConstants before anything else, then allocate the two string arrays, and only then fill the
 * ciphertext table.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Uses inherited members that this class does not declare: source, database, getSourceFolder and
 * handleEntry. prepare assigns database, and processRow passes each accepted row to handleEntry.
 */
public class DatabaseLoader extends DatabaseQuery {

    /**
     * The JVM runs the static initializer before the first constructor call, so every index, seed
     * and mask read here is already set. The first pair is masked on the index side and the second
     * on the key side. Both decoded strings go to the superclass together with the registry and
     * the loader source type.
     */
    public DatabaseLoader(nLogin registry) {
        super(
                registry,
                ImportSource.LOADER_TYPE,
                decryptSite0(labelIndex & labelIndexMask, labelSeed),
                decryptSite1(detailIndex, detailSeed ^ detailSeedMask)
        );
    }

    @Override
    protected void processRow(ResultSet qr) {
        // Starts as null so the catch block can tell whether the failure happened before or after
        // the name column was read, and choose its message to match.
        String user = null;
        try {
            user = qr.getString(decryptSite8(nameColumnIndex & nameColumnIndexMask, nameColumnSeed));
            // Read with getInt, so an SQL NULL arrives as 0 under JDBC rules and is compared like
            // any other number.
            int result = qr.getInt(decryptSite9(resultColumnIndex & resultColumnIndexMask, resultColumnSeed));
            // Only rows whose integer column equals supportedResult reach handleEntry. Any other
            // value produces one log line with the source name, the user and the value, and the
            // row is dropped.
            if (result != supportedResult) {
                LoginLogger.logMessage(decryptSite13(skipPrefixIndex, skipPrefixSeed ^ skipPrefixSeedMask) + source.getName() + decryptSite12(skipNameIndex, skipNameSeed ^ skipNameSeedMask) + user + decryptSite11(skipResultIndex, skipResultSeed ^ skipResultSeedMask) + result + decryptSite10(skipSuffixIndex, skipSuffixSeed ^ skipSuffixSeedMask));
                // Either outcome of this check ends the handling of the row, because the code
                // after the if-else only returns.
                if (StringDecoder7.F("", (byte) 105, 70).length()
                        != StringDecoder7.D("", (byte) 105, 68).length()) {
                    return;
                }
            } else {
                // The value and extra columns are read only for accepted rows. If reading them
                // fails, the catch reports it with the user name already known.
                handleEntry(user, qr.getString(decryptSite14(valueColumnIndex, valueColumnSeed ^ valueColumnSeedMask)), qr.getString(decryptSite15(extraColumnIndex, extraColumnSeed)));
            }
        } catch (Exception e) {
            // The stack trace is printed only in debug mode, while the one-line message below is
            // logged every time.
            if (LoginLogger.isDebugMode()) {
                e.printStackTrace();
            }
            // A null user means the name column itself failed, so a fixed text takes the name's
            // place. Otherwise the name is followed by its own text, and both forms end with the
            // common suffix.
            LoginLogger.logMessage(
                    decryptSite17(errorPrefixIndex, errorPrefixSeed ^ errorPrefixSeedMask) + source.getName()
                            + decryptSite16(errorNameIndex & errorNameIndexMask, errorNameSeed)
                            + (user == null
                            ? decryptSite18(missingNameIndex, missingNameSeed ^ missingNameSeedMask)
                            : user + decryptSite19(errorUserIndex, errorUserSeed ^ errorUserSeedMask))
                            + decryptSite20(errorSuffixIndex, errorSuffixSeed ^ errorSuffixSeedMask)
            );
            // The exception is not rethrown, so the caller sees an ordinary return even for a row
            // that failed.
            return;
        }
        if (StringDecoder7.A("", (byte) 105, 65).length()
                < StringDecoder7.E("", (byte) 105, 69).length()) {
            return;
        }
    }

    /**
     * Assigns database and opens it. When the session flag is set, a MySQL database is built from
     * four session values; otherwise an SQLite file inside the source folder is used. An
     * SQLException from connect propagates to the caller.
     */
    @Override
    protected void prepare(AuthSession store) throws SQLException {
        // Only the file branch assigns this variable.
        File dir;
        if (store.getFlag(decryptSite2(remoteFlagIndex, remoteFlagSeed))) {
            // All four values come from getStringOrNull, so any of them can reach MysqlDatabase as
            // null. The constructor takes them in the order host, table, user, password, which
            // differs from the order they are read in.
            String host = store.getStringOrNull(decryptSite3(hostIndex, hostSeed));
            String user = store.getStringOrNull(decryptSite4(userIndex, userSeed ^ userSeedMask));
            String pass = store.getStringOrNull(decryptSite5(passwordIndex & passwordIndexMask, passwordSeed));
            String table = store.getStringOrNull(decryptSite6(tableIndex, tableSeed ^ tableSeedMask));
            // This replaces the inherited database field on every call.
            database = new MysqlDatabase(host, table, user, pass);
            // Depending on the decoded lengths, the remote database is left unconnected here.
            if (StringDecoder7.A("", (byte) 1, 65).length()
                    < StringDecoder7.D("", (byte) 1, 68).length()) {
                return;
            }
        } else {
            // The decoded name is resolved against getSourceFolder, so a relative name points to a
            // file inside that folder.
            dir = new File(getSourceFolder(), decryptSite7(fileNameIndex & fileNameIndexMask, fileNameSeed));
            database = new SqliteDatabase(dir);
        }
        // Both branches reach this line unless the check above returned first, so it opens
        // whichever database was just assigned.
        database.connect();
    }

    static {
        // This must run first: every index, mask and size below reads constants, which stays null
        // until this call allocates it.
        initConstants();
        // prefix is final, so this is its only assignment.
        prefix = StringDecoder7.E("", (byte) 101, 69);
        // Integer.reverse mirrors the bit order, moving bit i to bit 31 - i. For example,
        // 0x40000000 (bit 30) becomes 2 (bit 1).
        labelIndex = Integer.reverse(DatabaseLoader.constants[0]);
        labelIndexMask = Integer.reverse(DatabaseLoader.constants[1]);
        // Long.reverse mirrors all 64 bits the same way. Because the same literals recur, many
        // seeds hold equal values and differ only in whether a mask is XORed in at the call site.
        labelSeed = Long.reverse(-8112657897912881522L);
        detailIndex = Integer.reverse(Integer.MIN_VALUE);
        detailSeed = Long.reverse(8748819106962255502L);
        detailSeedMask = Long.reverse(-720575940379279360L);
        remoteFlagIndex = Integer.reverse(DatabaseLoader.constants[2]);
        remoteFlagSeed = Long.reverse(-8112657897912881522L);
        // Shift counts are taken modulo 32, so x >>> n | x << m is a rotation of x whenever n + m
        // is a multiple of 32. Here n is constants[4] and m is computed from constants[4],
        // constants[1] and constants[5]; the additive part binds before the shift.
        hostIndex = DatabaseLoader.constants[3]
                >>> DatabaseLoader.constants[4]
                | DatabaseLoader.constants[3]
                << (DatabaseLoader.constants[4]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5];
        hostSeed = Long.reverse(-8112657897912881522L);
        userIndex = Integer.reverse(DatabaseLoader.constants[6]);
        userSeed = Long.reverse(8748819106962255502L);
        userSeedMask = Long.reverse(-720575940379279360L);
        passwordIndex = Integer.reverse(DatabaseLoader.constants[7]);
        passwordIndexMask = Integer.reverse(DatabaseLoader.constants[1]);
        passwordSeed = Long.reverse(-8112657897912881522L);
        tableIndex = Integer.reverse(DatabaseLoader.constants[8]);
        tableSeed = Long.reverse(8748819106962255502L);
        tableSeedMask = Long.reverse(-720575940379279360L);
        fileNameIndex = DatabaseLoader.constants[9]
                >>> DatabaseLoader.constants[10]
                | DatabaseLoader.constants[9]
                << (DatabaseLoader.constants[10]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5];
        fileNameIndexMask = Integer.reverse(DatabaseLoader.constants[1]);
        fileNameSeed = Long.reverse(-8112657897912881522L);
        // x >>> n | x << -n rotates x right by n mod 32, the same as Integer.rotateRight(x, n).
        // For x = 0x12345678 and n = 8 it gives 0x78123456.
        nameColumnIndex = DatabaseLoader.constants[11]
                >>> DatabaseLoader.constants[12]
                | DatabaseLoader.constants[11]
                << -DatabaseLoader.constants[12];
        // The trailing & constants[1] keeps only bits that are set in constants[1], so this mask
        // never has bits outside it.
        nameColumnIndexMask = (DatabaseLoader.constants[1]
                >>> DatabaseLoader.constants[13]
                | DatabaseLoader.constants[1]
                << (DatabaseLoader.constants[13]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5])
                & DatabaseLoader.constants[1];
        nameColumnSeed = Long.reverse(-8112657897912881522L);
        resultColumnIndex = DatabaseLoader.constants[14]
                >>> DatabaseLoader.constants[15]
                | DatabaseLoader.constants[14]
                << (DatabaseLoader.constants[15]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5];
        // The shift count constants[16] is 96, which acts as 0 modulo 32. Both shifts therefore
        // return constants[1] unchanged, and this mask equals constants[1].
        resultColumnIndexMask = (DatabaseLoader.constants[1]
                >>> DatabaseLoader.constants[16]
                | DatabaseLoader.constants[1]
                << -DatabaseLoader.constants[16])
                & DatabaseLoader.constants[1];
        resultColumnSeed = Long.reverse(-8112657897912881522L);
        // This is the only integer column value that processRow accepts. It is built with the same
        // rotate-right pattern as nameColumnIndex.
        supportedResult = DatabaseLoader.constants[17]
                >>> DatabaseLoader.constants[18]
                | DatabaseLoader.constants[17]
                << -DatabaseLoader.constants[18];
        skipPrefixIndex = Integer.reverse(DatabaseLoader.constants[19]);
        skipPrefixSeed = Long.reverse(8748819106962255502L);
        skipPrefixSeedMask = Long.reverse(-720575940379279360L);
        skipNameIndex = DatabaseLoader.constants[20]
                >>> DatabaseLoader.constants[21]
                | DatabaseLoader.constants[20]
                << -DatabaseLoader.constants[21];
        skipNameSeed = Long.reverse(8748819106962255502L);
        skipNameSeedMask = Long.reverse(-720575940379279360L);
        skipResultIndex = Integer.reverse(DatabaseLoader.constants[22]);
        skipResultSeed = Long.reverse(8748819106962255502L);
        skipResultSeedMask = Long.reverse(-720575940379279360L);
        skipSuffixIndex = (DatabaseLoader.constants[23]
                >>> DatabaseLoader.constants[24]
                | DatabaseLoader.constants[23]
                << (DatabaseLoader.constants[24]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5])
                & DatabaseLoader.constants[1];
        skipSuffixSeed = Long.reverse(8748819106962255502L);
        skipSuffixSeedMask = Long.reverse(-720575940379279360L);
        valueColumnIndex = Integer.reverse(DatabaseLoader.constants[25]);
        valueColumnSeed = Long.reverse(8748819106962255502L);
        valueColumnSeedMask = Long.reverse(-720575940379279360L);
        extraColumnIndex = (DatabaseLoader.constants[26]
                >>> DatabaseLoader.constants[27]
                | DatabaseLoader.constants[26]
                << (DatabaseLoader.constants[27]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5])
                & DatabaseLoader.constants[1];
        extraColumnSeed = Long.reverse(-8112657897912881522L);
        errorPrefixIndex = (DatabaseLoader.constants[2]
                >>> DatabaseLoader.constants[28]
                | DatabaseLoader.constants[2]
                << (DatabaseLoader.constants[28]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5])
                & DatabaseLoader.constants[1];
        errorPrefixSeed = Long.reverse(8748819106962255502L);
        errorPrefixSeedMask = Long.reverse(-720575940379279360L);
        errorNameIndex = (DatabaseLoader.constants[29]
                >>> DatabaseLoader.constants[30]
                | DatabaseLoader.constants[29]
                << (DatabaseLoader.constants[30]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5])
                & DatabaseLoader.constants[1];
        errorNameIndexMask = (DatabaseLoader.constants[1]
                >>> DatabaseLoader.constants[31]
                | DatabaseLoader.constants[1]
                << (DatabaseLoader.constants[31]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5])
                & DatabaseLoader.constants[1];
        errorNameSeed = Long.reverse(-8112657897912881522L);
        missingNameIndex = DatabaseLoader.constants[32]
                >>> DatabaseLoader.constants[33]
                | DatabaseLoader.constants[32]
                << (DatabaseLoader.constants[33]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5];
        missingNameSeed = Long.reverse(8748819106962255502L);
        missingNameSeedMask = Long.reverse(-720575940379279360L);
        errorUserIndex = Integer.reverse(DatabaseLoader.constants[34]);
        errorUserSeed = Long.reverse(8748819106962255502L);
        errorUserSeedMask = Long.reverse(-720575940379279360L);
        errorSuffixIndex = DatabaseLoader.constants[35]
                >>> DatabaseLoader.constants[36]
                | DatabaseLoader.constants[35]
                << -DatabaseLoader.constants[36];
        errorSuffixSeed = Long.reverse(8748819106962255502L);
        errorSuffixSeedMask = Long.reverse(-720575940379279360L);
        // cacheSize and tableSize set the lengths of decryptedCache and encryptedStrings.
        // decryptString uses one index for both arrays, so a usable index must be below both
        // sizes.
        cacheSize = Integer.reverse(DatabaseLoader.constants[37]);
        tableSize = (DatabaseLoader.constants[38]
                >>> DatabaseLoader.constants[10]
                | DatabaseLoader.constants[38]
                << (DatabaseLoader.constants[10]
                ^ DatabaseLoader.constants[1])
                + DatabaseLoader.constants[5])
                & DatabaseLoader.constants[1];
        // Allocated after the sizes above and before initCipherKeys, which writes into
        // encryptedStrings and would fail on a null array.
        decryptedCache = new String[DatabaseLoader.cacheSize];
        encryptedStrings = new String[DatabaseLoader.tableSize];
        // Runs last because it needs both constants and encryptedStrings. Any exception it raises
        // leaves the static initializer, so the class then fails to initialize.
        initCipherKeys();
    }

    /**
     * Key for the decryptSite5 lookup in prepare, passed together with passwordIndex ANDed with
     * passwordIndexMask.
     */
    static long passwordSeed;

    /**
     * XORed with skipNameSeedMask to form the key for the decryptSite12 text in the skip message.
     */
    static long skipNameSeed;

    static long nameColumnSeed;

    static long skipPrefixSeed;

    /**
     * 59 ints written by initConstants. Most are fixed arithmetic, but a few depend on string
     * lengths computed at run time.
     */
    static int[] constants;

    /**
     * ANDed with resultColumnIndex before the decryptSite9 call that names the integer column.
     */
    static int resultColumnIndexMask;

    static int skipNameIndex;

    /**
     * XORed into errorSuffixSeed at the decryptSite20 call to form the key for the last piece of
     * the error message.
     */
    static long errorSuffixSeedMask;

    /**
     * Base64 ciphertexts that decryptString decodes by slot. initCipherKeys writes each slot.
     */
    static String[] encryptedStrings;

    static long errorNameSeed;

    static int userIndex;

    static long skipResultSeedMask;

    static int extraColumnIndex;

    static long labelSeed;

    static long missingNameSeed;

    /**
     * Plain text per slot. A slot stays null until decryptString first succeeds for it, and later
     * calls return the stored string.
     */
    static String[] decryptedCache;

    static int nameColumnIndex;

    /**
     * Assigned in initCipherKeys and XORed there with a fixed literal to form the 64-bit value
     * that is split into DES key bytes.
     */
    static long cipherSeed;

    static int cacheSize;

    static long errorSuffixSeed;

    static int skipResultIndex;

    static long extraColumnSeed;

    static int tableIndex;

    static int tableSize;

    static long errorPrefixSeedMask;

    static int fileNameIndex;

    static int valueColumnIndex;

    static long skipResultSeed;

    static int passwordIndex;

    static int labelIndexMask;

    static long detailSeed;

    static int detailIndex;

    static long resultColumnSeed;

    static int remoteFlagIndex;

    static int errorNameIndex;

    static final String prefix;

    static long tableSeedMask;

    static long missingNameSeedMask;

    static long valueColumnSeedMask;

    /**
     * Compared with the integer column in processRow; rows holding any other value are logged and
     * skipped.
     */
    static int supportedResult;

    static int missingNameIndex;

    static int errorUserIndex;

    static int errorPrefixIndex;

    static long userSeed;

    static int skipPrefixIndex;

    static long remoteFlagSeed;

    static int errorSuffixIndex;

    static int hostIndex;

    static long tableSeed;

    static int errorNameIndexMask;

    static int resultColumnIndex;

    static long fileNameSeed;

    static long skipSuffixSeedMask;

    static long detailSeedMask;

    static long errorUserSeedMask;

    static long skipPrefixSeedMask;

    static int skipSuffixIndex;

    static long skipSuffixSeed;

    static int fileNameIndexMask;

    static int labelIndex;

    static int nameColumnIndexMask;

    static long hostSeed;

    static long skipNameSeedMask;

    static int passwordIndexMask;

    static long errorPrefixSeed;

    static long valueColumnSeed;

    static long errorUserSeed;

    static long userSeedMask;

    // Integer constants read by the index, key and table expressions.
    static void initConstants() {
        // All 59 slots are written below. An index of 59 or more would throw
        // ArrayIndexOutOfBoundsException.
        constants = new int[59];
        // Mixes fixed XORs with a string length computed at run time, so the value is only known
        // after StringDecoder7.E returns.
        constants[0] = (0x30 ^ 0x64 ^ (0x51 ^ 0x2c)) & (0x19 ^ 0x5a ^ (0x23 ^ 0x49)
                ^ -StringDecoder7.E("", (byte) 47, 69).length());
        // The negated length of a string, so this value is never positive. Several masks below AND
        // with it.
        constants[1] = -StringDecoder7.F("", (byte) 47, 70).length();
        // ~a & b clears the bits of a inside b. Here, clearing 0x3d38 from 0x40003d38 leaves
        // 0x40000000, which Integer.reverse turns into remoteFlagIndex = 2.
        constants[2] = ~0x3d38 & 0x40003d38;
        constants[3] = -(~0x2100 & 0x7f9e) & (~0x2100 & 0xc007f9d);
        // Fixed arithmetic, used as the shift count in the hostIndex expression.
        constants[4] = 120 + 150 - 131 + 71 + (103 + 46 - 142 + 149) - (204 + 28 - 126 + 148) + (129 + 8 - 97 + 98);
        constants[5] = StringDecoder7.D("", (byte) 47, 68).length();
        constants[6] = -(~0x1082 & 0x5f8f) & (~0x2001 & 0x20006f0d);
        constants[7] = -(-(~0x80a & 0x5fff) & (~0x809 & 0x60005ffd));
        // Same clearing pattern: 0x6000148d without 0x148d is 0x60000000, which Integer.reverse
        // turns into tableIndex = 6.
        constants[8] = ~0x148d & 0x6000148d;
        constants[9] = ~0x134c & 0xf34c;
        constants[10] = (0x76 ^ 3) + (0x7f ^ 0x24) - (57 + 36 - 4 + 116) + (130 + 94 - 149 + 63);
        constants[11] = -(~0x4081 & 0x73ef) & (~0x400 & 0x776d);
        constants[12] = 0xf6 ^ 0xbd;
        constants[13] = 21 + 123 - 56 + 130;
        constants[14] = -(~3 & 0x7fffffff);
        constants[15] = (0x1f ^ 0x41) + (0x62 ^ 0x16) - (70 + 29 - -26 + 11) + (0x5f ^ 0xa);
        // + and - bind tighter than ^, so this is (125 + 104 - 26 + 1) ^ (129 + 1 + 10 + 32),
        // which is 204 ^ 172 = 96.
        constants[16] = 125 + 104 - 26 + 1 ^ 129 + 1 - -10 + 32;
        constants[17] = -(~0x1c06 & 0x1fef) & (~0x402 & 0x77ea);
        constants[18] = 154 + 171 - 156 + 67;
        constants[19] = ~0x1a15 & 0x50001a15;
        constants[20] = -(~1 & 0x3fffffff);
        constants[21] = 0x2d ^ 0x73;
        constants[22] = ~0x5095 & 0x30005095;
        constants[23] = -(~0x2ae8 & 0x3aec) & (~0x15c & 0xd115f);
        constants[24] = 18 + 138 - 67 + 119;
        constants[25] = ~0x3ccc & 0x70003ccc;
        constants[26] = -(~0 & 0x7097) & (~0x48 & 0x7fde);
        constants[27] = 54 + 193 - 132 + 127 ^ 45 + 75 - -17 + 49;
        constants[28] = 0x1b ^ 0x21;
        constants[29] = -(~0x20e & 0x7fef) & (~0x14 & 0x227df4);
        constants[30] = 0x2e ^ 0x1f;
        constants[31] = (0x64 ^ 0x3a) + (0x8a ^ 0xb8) - (0x43 ^ 0x7b) + (0xe ^ 0x55);
        constants[32] = ~0x3c67 & 0x9003c67;
        constants[33] = 148 + 122 - 122 + 3;
        constants[34] = -(-(~0x2100 & 0x2dd7) & (~0x6221 & 0x38006ef7));
        constants[35] = ~0x2466 & 0x7466;
        constants[36] = 143 + 34 - 72 + 91 ^ 116 + 157 - 139 + 40;
        constants[37] = -(~0x5e73 & 0x58005e73);
        constants[38] = -(~0x18c & 0x1bee) & (~0x198 & 0x2bbf9);
        // (23 + 162 - 126 + 108) ^ (43 + 90 - 58 + 100) is 167 ^ 175 = 8. That is the length of
        // the key byte array and of the zero IV in both cipher setups.
        constants[39] = 23 + 162 - 126 + 108 ^ 43 + 90 - 58 + 100;
        // 0xa4 ^ 0x9c is 0x38, or 56: the shift that moves the top byte of a long down into the
        // low byte.
        constants[40] = 0xa4 ^ 0x9c;
        constants[41] = StringDecoder7.A("", (byte) 47, 65).length();
        constants[42] = StringDecoder7.C("", (byte) 47, 67).length();
        // From here on, most entries serve as slot numbers into encryptedStrings in
        // initCipherKeys. For example, 0xb4 ^ 0xb0 = 4 and 6 ^ 3 = 5.
        constants[43] = 0xb4 ^ 0xb0;
        constants[44] = 6 ^ 3;
        constants[45] = 0xbe ^ 0x9e ^ (0x50 ^ 0x76);
        constants[46] = 0x28 ^ 0x2f;
        constants[47] = 0xbf ^ 0xb6;
        constants[48] = 0x98 ^ 0x92;
        constants[49] = 2 ^ 9;
        constants[50] = 0x38 ^ 0x36
                ^ StringDecoder7.D("", (byte) 47, 68).length();
        constants[51] = 12 + 13 - -143 + 34 ^ 38 + 166 - 203 + 198;
        constants[52] = 0xd8 ^ 0x91 ^ (0x6a ^ 0x2d);
        constants[53] = 0x4c ^ 0x41 ^ StringDecoder7.C("", (byte) 47, 67).length();
        constants[54] = 0x5a ^ 0x4a;
        constants[55] = 138 + 128 - 173 + 46 ^ 42 + 4 - -81 + 27;
        constants[56] = 0xae ^ 0xbc;
        constants[57] = 8 ^ 0x21 ^ (0xfa ^ 0xc0);
        constants[58] = 0xa7 ^ 0xb3;
    }

    // Fills the table of encrypted strings that decryptString reads.
    static void initCipherKeys() {
        try {
            // cipherSeed has no initializer in its declaration, so it is only set once the static
            // initializer reaches this call.
            cipherSeed = 8175516873986692766L;
            long key = cipherSeed ^ 0x72f6ed1d2d144710L;
            // The transformation and key factory names are decoded at run time. A name the
            // installed providers lack throws, and the catch below passes that on.
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 116, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 116, 69));

            // Slot constants[0] gets key >>> 56. Each slot k from constants[5] up gets key << 8k
            // >>> 56, which is the k-th byte counted from the most significant. With key
            // 0x0102030405060708, slot 3 gets 0x04.
            byte[] bytes = new byte[constants[39]];
            bytes[constants[0]] = (byte) (key >>> constants[40]);
            for (int k = constants[5]; k < constants[39]; k++) {
                bytes[k] = (byte) (key << k * constants[39] >>> constants[40]);
            }

            // The IV is a zero-filled array as long as the key bytes. The cipher mode comes from
            // constants[41].
            cipher.init(constants[41], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[bytes.length]));

            // i runs from constants[0] up to but not including constants[5], and the switch runs
            // the block for each value. Blocks write overlapping slots, so a later i replaces what
            // an earlier one stored there.
            for (int j = constants[5], i = constants[0]; i < j; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[5]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[41]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[42]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[43]] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[constants[44]] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[constants[45]] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[constants[46]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[39]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[47]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[48]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[49]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[50]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[51]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[52]] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[constants[53]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[54]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[55]] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[constants[56]] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[constants[57]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[58]] = StringDecoder7.B("", (byte) 116, 66);
                        if (-StringDecoder7.C("", (byte) 116, 67).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[5]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[41]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[42]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[43]] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[constants[44]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[45]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[46]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[39]] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[constants[47]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[48]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[49]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[50]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[51]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[52]] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[constants[53]] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[constants[54]] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[constants[55]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[56]] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[constants[57]] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[constants[58]] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 116, 70);
                        if (StringDecoder7.F("", (byte) 116, 70).length() < 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                    }
                }
                if ((0xbd ^ 0xb9) < StringDecoder7.F("", (byte) 116, 70).length()) {
                    return;
                }
            }
        } catch (Throwable t) {
            // rethrow throws t unchanged, checked or not, so the static initializer fails with the
            // original cause. The outer throw is never reached; it only tells Java that the method
            // ends here.
            throw rethrow(t);
        }
    }

    /**
     * Returns the plain text for a slot. On first use it builds a DES key from key2,
     * Base64-decodes encryptedStrings[index], decrypts it and stores the UTF-8 result in
     * decryptedCache; later calls return the stored string without any cipher work. A null
     * ciphertext, a bad key or bad padding throws, and nothing is cached in that case.
     */
    private static String decryptString(int index, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // key2 is XORed with 0x6f and with the same literal that initCipherKeys applies to
        // cipherSeed.
        long key = key2 ^ 0x6fL ^ 0x72f6ed1d2d144710L;
        // The key is derived on every call, but the cipher is set up only while the slot is still
        // empty.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 66, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 66, 65));
            } catch (Exception e) {
                // A failure to get either algorithm becomes a RuntimeException with a decoded
                // message and no cause attached.
                throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67));
            }
            // Same key byte layout as in initCipherKeys.
            byte[] bytes = new byte[constants[39]];
            bytes[constants[0]] = (byte) (key >>> constants[40]);
            for (int k = constants[5]; k < constants[39]; k++) {
                bytes[k] = (byte) (key << k * constants[39] >>> constants[40]);
            }
            cipher.init(constants[41], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[bytes.length]));
            // The cache write happens only after doFinal returns, so a slot that fails is tried
            // again on the next call.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Lets any Throwable, checked ones included, leave a method that does not declare it. T is
     * inferred as RuntimeException at the call and the cast is unchecked, so the original object
     * is thrown as is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * The result of linking one site: either the linked object or the LinkageError that linking
     * produced, kept per cell so every later call reuses it.
     */
    private static final class CallSiteLinkage {

        /**
         * 22 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 21 hold the call sites
         * of decryptSite0 to decryptSite20.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a cell. A thread that raced and
         * linked its own copy loses, and the get returns the winner, so all threads share one
         * linkage.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A failed linkage throws the same stored error on every call instead of trying again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and type in bootstrap order. The result must be a CallSite whose
         * target type equals args[2] exactly, since callers use invokeExact. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It then runs the
         * bootstrap result through an identity handle for class args[2], so a value of the wrong
         * class ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError. The new error's cause is the exception's
         * cause, or the exception itself if it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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

        /**
         * Same unchecked rethrow as rethrow, so each decryptSite method passes its target's
         * exceptions on to callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Bootstrap for the string call sites; binds each of them to a static method of this class.
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds a static method of this class by a decoded name and descriptor, resolving the
            // descriptor's types through this class's loader.
            MethodHandle methodHandle = lookup.findStatic(DatabaseLoader.class, StringDecoder7.B("", (byte) 32, 66), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 32, 66), DatabaseLoader.class.getClassLoader()));
            // asType adapts the handle to the requested type, or throws WrongMethodTypeException
            // when no conversion exists; the catch turns that into a RuntimeException.
            MethodHandle finalHandle = methodHandle.asType(methodType);
            // A MutableCallSite allows its target to be replaced later. CallSiteLinkage.site then
            // checks the target's type.
            return new MutableCallSite(finalHandle);
        } catch (Exception e) {
            // The message includes the requested name and type alongside two decoded texts.
            throw new RuntimeException(StringDecoder7.F("", (byte) 32, 70) + string + StringDecoder7.A("", (byte) 32, 65) + methodType.toString(), e);
        }
    }

    /**
     * Finds the static bootstrap handle once and keeps it in cell 1. A lookup failure is stored as
     * a LinkageError, so every later call throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same parameter list as bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String. Every site target must have exactly this type, because each
     * decryptSite method calls it with invokeExact.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * On first call, links cell 0 through bootstrapHandle and CallSiteLinkage.site, then calls the
     * site's current target with index and key. It supplies the first string that the constructor
     * passes to super. Two racing first calls may both link, but keep stores only one result.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            // invokeExact needs the exact (int, long)String type that site already checked; the
            // String cast is part of that type.
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass forwards any throwable from the target unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps as decryptSite0, cached in cell 2. It supplies the second string that the
     * constructor passes to super.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 3. It gives the flag key that prepare checks to choose MySQL over SQLite.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 4. It gives the session key whose value prepare stores in host.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 5. It gives the session key whose value prepare stores in user.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 6. It gives the session key whose value prepare stores in pass.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 7. It gives the session key whose value prepare stores in table.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 8. It gives the file name that prepare resolves inside getSourceFolder for
     * SQLite.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 9. It gives the column that processRow reads as the user name.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 10. It gives the integer column that processRow compares with
     * supportedResult.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 11. It gives the text that ends a skipped-row log line.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 12. It gives the text placed between the user and the value in the skip
     * message.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 13. It gives the text placed between the source name and the user in the
     * skip message.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 14. It gives the text that starts a skipped-row log line.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 15. It gives the column that processRow passes to handleEntry as the second
     * argument.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 16. It gives the column that processRow passes to handleEntry as the third
     * argument.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 17. It gives the text that follows the source name in the error message.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 18. It gives the text that starts the error message.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 19. It gives the text used in place of the name when the user is still
     * null.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 20. It gives the text that follows a known user in the error message.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same steps, cell 21, the last cell. It gives the text that ends the error message in every
     * case.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
