/*
 * Copies rows between databases and prepares the database files, and gets every piece of text it
 * needs at run time from keyed lookups. Class initialization runs in a fixed order:
 * initConstantTable fills the shared int table, then the long and int key fields are derived from
 * it and from literals by rotation and bit reversal. Next the two string caches are sized from
 * those keys, initStrings fills the ciphertext slots, and decodedBytes is built last. Text reaches
 * callers through decodeString, which decrypts and caches a Base64 slot, or through resolveString
 * and site1 to site19, each of which bootstraps a MutableCallSite once and keeps it, or its
 * linkage error, in its own CallSiteCell slot. The entry points start, syncDatabases and
 * installAndSync open or create databases and hand them to migrate, while copyRows reads rows from
 * one Database and inserts them into another.
 */
package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and written during class initialization; after that the key fields are only
 * read, while decodedStrings and the CallSiteCell slots still fill in on first use.
 */
public class DynamicCallSites {
    /**
     * Fields named reversedLongKey hold Long.reverse of a literal, and all but one of them come
     * from just three literals, so many are equal; most readers XOR two of them, or use one alone,
     * as the long argument of a text lookup.
     */
    static long reversedLongKeyAlpha;
    static long reversedLongKeyBeta;
    /**
     * Int argument of the lookup whose result installAndSync expects the first path to end with.
     */
    static int pathSuffixKey;
    /**
     * Fields named reversedIntKey hold Integer.reverse of a table entry or literal; several act as
     * array sizes or indexes rather than lookup keys, such as reversedIntKeyBeta, the length of
     * decodedStrings, and reversedIntKeyKappa, a slot in the value array of copyRows.
     */
    static int reversedIntKeyAlpha;
    static long reversedLongKeyGamma;
    /**
     * Most fields named rotatedIntKey hold a constantTable entry rotated right without the final
     * mask; rotatedIntKeyGamma is the exception and is masked.
     */
    static int rotatedIntKeyBeta;
    static long reversedLongKeyZeta;
    static long reversedLongKeyEpsilon;
    /**
     * Fields named maskedIntKey hold a rotated constantTable entry ANDed with constantTable[2];
     * maskedIntKeyBeta and maskedIntKeyGamma are assigned without that mask.
     */
    static int maskedIntKeyAlpha;
    static long reversedLongKeyChi;
    /**
     * XORed with reversedLongKeyDalet in installAndSync to select the text of the error thrown
     * when the second database file cannot be written.
     */
    static long checksumSeedB;
    static long reversedLongKeyEta;
    static int maskedIntKeyOmicron;
    static long reversedLongKeyIota;
    /**
     * Base64 ciphertext per slot, written by initStrings and read by decodeString; any index given
     * to decodeString must be valid in both this array and decodedStrings.
     */
    static String[] secondaryStrings;
    static long reversedLongKeyKappa;
    static long reversedLongKeyLambda;
    static int maskedIntKeyEpsilon;
    static int maskedIntKeyGamma;
    static int reversedIntKeyBeta;
    static long reversedLongKeyXi;
    static long reversedLongKeyNu;
    // Filled by initConstantTable() at the start of class initialization.
    static int[] constantTable;
    static int maskedIntKeyDelta;
    static long reversedLongKeyDelta;
    static int rotatedIntKeyAlpha;
    static long reversedLongKeyOmicron;
    static int reversedIntKeyGamma;
    static int reversedIntKeyDelta;
    static int maskedIntKeyEta;
    static int maskedIntKeyZeta;
    /**
     * XORed with reversedLongKeyGimel to select the message printed when the first database file
     * is missing.
     */
    static long keySeedB;
    static int rotatedIntKeyGamma;
    static int reversedIntKeyZeta;
    static int maskedIntKeyTheta;
    static int maskedIntKeyIota;
    /**
     * Being final, this is assigned exactly once, at the end of the static block; installAndSync
     * passes it to ByteCodec.decode to get the bytes it writes when the second database file is
     * absent.
     */
    static final byte[] decodedBytes;
    static int maskedIntKeyKappa;
    static int reversedIntKeyEpsilon;
    static long reversedLongKeyRho;
    static long reversedLongKeySigma;
    static int reversedIntKeyEta;
    static int rotatedIntKeyEpsilon;
    static long reversedLongKeyMu;
    static int reversedIntKeyTheta;
    static long reversedLongKeyUpsilon;
    static int rotatedIntKeyZeta;
    static long reversedLongKeyPhi;
    static int reversedIntKeyIota;
    static int reversedIntKeyKappa;
    static long reversedLongKeyTheta;
    static int maskedIntKeyBeta;
    static int rotatedIntKeyTheta;
    static int rotatedIntKeyIota;
    static long reversedLongKeyPsi;
    static long reversedLongKeyOmega;
    static int reversedIntKeyLambda;
    static int reversedIntKeyMu;
    static long reversedLongKeyGimel;
    static int maskedIntKeyLambda;
    static int rotatedIntKeyKappa;
    static long reversedLongKeyBet;
    static long reversedLongKeyTau;
    static long reversedLongKeyDalet;
    /**
     * Plaintext cache for decodeString: a null slot means not yet decrypted, and a non-null slot
     * is returned unchanged on every later call.
     */
    static String[] decodedStrings;
    static int rotatedIntKeyDelta;
    /**
     * Int argument of the lookup for the message printed when the first database file does not
     * exist.
     */
    static int missingFileKey;
    static int maskedIntKeyMu;
    static int maskedIntKeyNu;
    static long reversedLongKeyHe;
    static long reversedLongKeyVav;
    static int reversedIntKeyXi;
    /**
     * Assigned inside initStrings rather than in the static block; it is the seed XORed into that
     * method's key.
     */
    static long longKeyPi;
    static long reversedLongKeyHet;
    static int maskedIntKeyXi;

    static {
        // Must come first: every assignment below indexes constantTable, which stays null until
        // this call fills it, so moving any of them above this call makes class initialization
        // fail with a NullPointerException.
        initConstantTable();
        // Right rotation by constantTable[1]: Java masks an int shift count to its low five bits,
        // so a left shift by -n equals a left shift by 32 - n for n from 1 to 31. For example, 0x1
        // rotated right by 1 gives 0x80000000. Shifts bind tighter than |, so no extra parentheses
        // are needed.
        DynamicCallSites.maskedIntKeyBeta = constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1];
        // Long.reverse mirrors all 64 bits, so Long.reverse(1L) is Long.MIN_VALUE. This literal
        // also feeds reversedLongKeyEpsilon, reversedLongKeyBeta and several others, so those
        // fields are equal and their pairwise XORs repeat across sites.
        DynamicCallSites.reversedLongKeyDelta = Long.reverse(-7681382548408497902L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves that bit to position 0, so
        // this field is 1; reversedIntKeyKappa is assigned the same way.
        DynamicCallSites.reversedIntKeyXi = Integer.reverse(-2147483648);
        DynamicCallSites.reversedIntKeyLambda = Integer.reverse(constantTable[2]);
        DynamicCallSites.reversedLongKeyEpsilon = Long.reverse(-7681382548408497902L);
        // Another rotation form: the left shift count is (constantTable[4] ^ constantTable[2]) +
        // constantTable[5], and only its low five bits count, so the result is a true right
        // rotation only when that sum equals -constantTable[4] modulo 32.
        DynamicCallSites.pathSuffixKey = constantTable[3] >>> constantTable[4] | constantTable[3] << (constantTable[4] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyTheta = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyMu = Long.reverse(-288230376151711744L);
        // The trailing & constantTable[2] masks the whole rotated value; the parentheses are
        // required because & binds tighter than |.
        DynamicCallSites.maskedIntKeyLambda = (constantTable[6] >>> constantTable[7] | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedLongKeyBeta = Long.reverse(-7681382548408497902L);
        DynamicCallSites.missingFileKey = Integer.reverse(constantTable[8]);
        DynamicCallSites.reversedLongKeyGimel = Long.reverse(7594827387632224530L);
        DynamicCallSites.keySeedB = Long.reverse(-288230376151711744L);
        DynamicCallSites.maskedIntKeyXi = (constantTable[9] >>> constantTable[10] | constantTable[9] << (constantTable[10] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedLongKeyPhi = Long.reverse(-7681382548408497902L);
        DynamicCallSites.maskedIntKeyTheta = (constantTable[11] >>> constantTable[12] | constantTable[11] << -constantTable[12]) & constantTable[2];
        DynamicCallSites.reversedLongKeySigma = Long.reverse(-7681382548408497902L);
        DynamicCallSites.reversedIntKeyTheta = Integer.reverse(constantTable[13]);
        DynamicCallSites.checksumSeedB = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyDalet = Long.reverse(-288230376151711744L);
        DynamicCallSites.maskedIntKeyNu = (constantTable[0] >>> constantTable[14] | constantTable[0] << (constantTable[14] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedIntKeyGamma = Integer.reverse(constantTable[0]);
        DynamicCallSites.maskedIntKeyZeta = (constantTable[15] >>> constantTable[16] | constantTable[15] << (constantTable[16] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedLongKeyGamma = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyKappa = Long.reverse(-288230376151711744L);
        DynamicCallSites.maskedIntKeyAlpha = (constantTable[0] >>> constantTable[17] | constantTable[0] << (constantTable[17] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.rotatedIntKeyTheta = constantTable[18] >>> constantTable[5] | constantTable[18] << (constantTable[5] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyVav = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyZeta = Long.reverse(-288230376151711744L);
        DynamicCallSites.rotatedIntKeyGamma = (constantTable[19] >>> constantTable[20] | constantTable[19] << (constantTable[20] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedLongKeyBet = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyHet = Long.reverse(-288230376151711744L);
        DynamicCallSites.reversedIntKeyEpsilon = Integer.reverse(constantTable[21]);
        DynamicCallSites.reversedLongKeyXi = Long.reverse(-7681382548408497902L);
        DynamicCallSites.maskedIntKeyGamma = constantTable[22] >>> constantTable[23] | constantTable[22] << (constantTable[23] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyRho = Long.reverse(-7681382548408497902L);
        DynamicCallSites.reversedIntKeyDelta = Integer.reverse(constantTable[24]);
        DynamicCallSites.rotatedIntKeyIota = constantTable[2] >>> constantTable[25] | constantTable[2] << (constantTable[25] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyPsi = Long.reverse(-7681382548408497902L);
        DynamicCallSites.maskedIntKeyKappa = (constantTable[26] >>> constantTable[27] | constantTable[26] << -constantTable[27]) & constantTable[2];
        DynamicCallSites.reversedLongKeyChi = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyIota = Long.reverse(-288230376151711744L);
        DynamicCallSites.rotatedIntKeyDelta = constantTable[28] >>> constantTable[29] | constantTable[28] << -constantTable[29];
        DynamicCallSites.reversedLongKeyOmicron = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyHe = Long.reverse(-288230376151711744L);
        DynamicCallSites.maskedIntKeyEpsilon = (constantTable[30] >>> constantTable[31] | constantTable[30] << -constantTable[31]) & constantTable[2];
        DynamicCallSites.maskedIntKeyMu = (constantTable[0] >>> constantTable[32] | constantTable[0] << -constantTable[32]) & constantTable[2];
        DynamicCallSites.reversedIntKeyKappa = Integer.reverse(-2147483648);
        DynamicCallSites.maskedIntKeyOmicron = (constantTable[33] >>> constantTable[34] | constantTable[33] << (constantTable[34] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.maskedIntKeyEta = (constantTable[35] >>> constantTable[36] | constantTable[35] << -constantTable[36]) & constantTable[2];
        DynamicCallSites.maskedIntKeyIota = (constantTable[37] >>> constantTable[38] | constantTable[37] << (constantTable[38] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.rotatedIntKeyEpsilon = constantTable[39] >>> constantTable[40] | constantTable[39] << (constantTable[40] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedIntKeyZeta = Integer.reverse(constantTable[6]);
        DynamicCallSites.rotatedIntKeyBeta = constantTable[41] >>> constantTable[42] | constantTable[41] << -constantTable[42];
        DynamicCallSites.rotatedIntKeyAlpha = constantTable[43] >>> constantTable[44] | constantTable[43] << (constantTable[44] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyEta = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyOmega = Long.reverse(-288230376151711744L);
        // The only long literal used here and nowhere else; copyRows compares elapsed milliseconds
        // against this value to decide whether a failed row is reported.
        DynamicCallSites.reversedLongKeyNu = Long.reverse(1711367858400788480L);
        DynamicCallSites.reversedIntKeyMu = Integer.reverse(constantTable[45]);
        DynamicCallSites.rotatedIntKeyKappa = constantTable[2] >>> constantTable[46] | constantTable[2] << -constantTable[46];
        DynamicCallSites.reversedLongKeyUpsilon = Long.reverse(-7681382548408497902L);
        DynamicCallSites.rotatedIntKeyZeta = constantTable[0] >>> constantTable[47] | constantTable[0] << (constantTable[47] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedIntKeyEta = Integer.reverse(constantTable[0]);
        DynamicCallSites.reversedIntKeyIota = Integer.reverse(constantTable[48]);
        DynamicCallSites.reversedLongKeyLambda = Long.reverse(-7681382548408497902L);
        // Worked value: constantTable[49] works out to 0x28000000, which has bits 27 and 29 set,
        // and reversing moves them to bits 4 and 2, so this field is 20, the length decodedStrings
        // gets below.
        DynamicCallSites.reversedIntKeyBeta = Integer.reverse(constantTable[49]);
        // Worked value: constantTable[50] is ~0xd3e & 0x5d3e = 0x5000, and rotating it right by
        // constantTable[51] = 10 gives 0x14 = 20, because the left shift by -10, that is 22,
        // pushes both set bits out. The mask with constantTable[2] is then applied. initStrings
        // writes slot 19, so this size must stay at least 20.
        DynamicCallSites.maskedIntKeyDelta = (constantTable[50] >>> constantTable[51] | constantTable[50] << -constantTable[51]) & constantTable[2];
        DynamicCallSites.reversedIntKeyAlpha = Integer.reverse(constantTable[52]);
        DynamicCallSites.reversedLongKeyTau = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyAlpha = Long.reverse(-288230376151711744L);
        decodedStrings = new String[reversedIntKeyBeta];
        // Both caches must exist before initStrings writes secondaryStrings and before any
        // decodeString call, which reads the same index from each; initStrings runs next, so
        // secondaryStrings is filled by the time buildSite runs.
        secondaryStrings = new String[maskedIntKeyDelta];

        // Initialize strings
        initStrings();

        // Built last from the text buildSite returns for this key pair, as UTF-8 bytes. A failure
        // here, as anywhere in this block, makes class initialization fail, and every later use of
        // the class then throws NoClassDefFoundError.
        decodedBytes = buildSite(reversedIntKeyAlpha, reversedLongKeyTau ^ reversedLongKeyAlpha).getBytes(StandardCharsets.UTF_8);
    }

    // From the piece DynamicCallSites.2.java: syncDatabases, installAndSync, the string decryptor
    // and compareLong.
    // Field reads in syncDatabases and installAndSync are named one to one, in order, after
    // the fields the static block assigns for them; text sites keep the piece's names.
    // Decrypts the Base64 entry at stringIndex with a DES key derived from base, caching the result
    private static String decodeString(int stringIndex, long base)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The key seed is base with two constants XORed in; for base 0 it is 0x3f ^
        // 0x3315ca7c02c4eef = 0x3315ca7c02c4ed0. initStrings XORs its own seed with the same large
        // constant but without the 0x3f term.
        long decodedKey = base ^ 0x3fL ^ 0x3315ca7c02c4eefL;
        // Only the first request for an index creates a Cipher and decrypts; every later request
        // returns the stored string without building a key.
        if (decodedStrings[stringIndex] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are obtained on each cache miss, with
                // algorithm names taken from StringDecoder7 calls.
                des = Cipher.getInstance(StringDecoder7.E("\u054d\u054f\u055e\u053b\u0550\u0550\u0552\u053f\u0561\u055d\u0556\u0567\u054a\u0566\u0578\u057c\u057d\u0583\u0589\u0583", (byte) 77, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u04e0\u04e2\u04f1", (byte) 77, 67));
            } catch (Exception ex) {
                // Failure to obtain either object becomes a RuntimeException whose message comes
                // from StringDecoder7; the caught exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.F(
                        "\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08dc\u08cd\u08da\u08d6\u08cf\u08d0\u08e5\u08d6\u08db",
                        (byte) 77, 70));
            }
            if (StringDecoder7.C("\u04bc\u04bd\u04be", (byte) 77, 67).length() != StringDecoder7.A("\u0139\u013a\u013b", (byte) 77, 65).length()) {
                return null;
            }
            // constantTable[53] is 8 ^ 0x6a ^ (0x16 ^ 0x7c) = 0x62 ^ 0x6a = 8, the key length
            // DESKeySpec reads and also the IV length used below.
            byte[] keyBytes = new byte[constantTable[53]];
            // constantTable[54] is 0x80 ^ 0xb8 = 0x38 = 56, so this stores the top byte of the
            // 64-bit seed.
            keyBytes[constantTable[0]] = (byte) (decodedKey >>> constantTable[54]);
            // Each further byte is the seed shifted left by 8 times its index and then right by
            // 56, which lays the seed out big-endian: a seed of 0x0102030405060708 gives bytes 01
            // through 08.
            for (int i = constantTable[5]; i < constantTable[53]; i++) {
                keyBytes[i] = (byte) ((decodedKey << (i * constantTable[53])) >>> constantTable[54]);
            }
            // The IV is a fresh all-zero array of constantTable[53] bytes, so every slot uses the
            // same IV; constantTable[55] is passed as the Cipher opmode.
            des.init(constantTable[55], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[53]]));
            // The Base64 text is decoded, decrypted in one doFinal call and read as UTF-8.
            // Malformed Base64 throws IllegalArgumentException, a null slot throws
            // NullPointerException, and a bad key or padding throws one of the declared
            // exceptions; in every such case the cache slot stays null, so the next call tries
            // again.
            decodedStrings[stringIndex] = new String(des.doFinal(Base64.getDecoder().decode(secondaryStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    /**
     * Builds one BootstrapErrorText from all four paths and, after a successful connect, passes
     * that same object to migrate as both arguments.
     */
    public static void syncDatabases(String inputPath1, String inputPath2, String inputPath3, String outputPath) {
        BootstrapErrorText database1 = new BootstrapErrorText(inputPath1, inputPath2, inputPath3, outputPath);
        // The flag given to configure is true exactly when maskedIntKeyNu is nonzero.
        database1.configure(maskedIntKeyNu != 0);
        try {
            database1.connect();
        } catch (SQLException e) {
            // A connection failure is printed and ends the call without migrating, so the caller
            // gets no exception.
            e.printStackTrace();
            return;
        }
        migrate(database1, database1);
    }

    /**
     * Same ordering as Long.compare, but always -1, 0 or 1: compareLong(7, 3) gives 1,
     * compareLong(3, 3) gives 0 and compareLong(-1, 0) gives -1.
     */
    static int compareLong(long first, long second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    /**
     * Checks both paths, creates the second database file from decodedBytes when it is absent,
     * connects both databases and calls migrate with the first database as the first argument.
     */
    public static void installAndSync(String universalDatabasePath, String sourceDatabasePath) {
        // A path with the wrong ending only prints a warning followed by the path; execution
        // continues either way.
        if (!universalDatabasePath.endsWith(sourceSuffix(pathSuffixKey, reversedLongKeyTheta ^ reversedLongKeyMu))) {
            System.out.println(sourceWarningPrefix(maskedIntKeyLambda, reversedLongKeyBeta) + universalDatabasePath);
        }

        File universal = new File(universalDatabasePath);
        // The first file must already exist because it is never created here, so a missing file
        // prints a message and returns before anything is opened.
        if (!universal.exists()) {
            System.out.println(missingSourceMessage(missingFileKey, reversedLongKeyGimel ^ keySeedB));
            return;
        }

        // The same warn-and-continue check for the second path, with its own expected ending and
        // warning text.
        if (!sourceDatabasePath.endsWith(targetSuffix(maskedIntKeyXi, reversedLongKeyPhi))) {
            System.out.println(targetWarningPrefix(maskedIntKeyTheta, reversedLongKeySigma) + sourceDatabasePath);
        }

        File accounts = new File(sourceDatabasePath);
        // Only a missing second file is created; an existing one is opened as is and never
        // overwritten.
        if (!accounts.exists()) {
            // ByteCodec.decode turns decodedBytes into the file content on each call that finds
            // the file missing.
            byte[] databaseData = ByteCodec.decode(decodedBytes);
            try {
                // A false return from FileUtils.writeBytes and an IOException both end in a
                // RuntimeException, so a write failure reaches the caller, unlike the connection
                // failures below.
                if (!FileUtils.writeBytes(accounts, databaseData)) {
                    throw new RuntimeException(missingTargetError(reversedIntKeyTheta, checksumSeedB ^ reversedLongKeyDalet));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Guard that stops here when the decoded marker's length is unexpected
            if (((34 + 61 - -22 + 47 ^ 53 + 40 - 80 + 115) & (0xa3 ^ 0xc4 ^ (0x2d ^ 0x6e)
                    ^ -StringDecoder7.B("\u00a9", (byte) 5, 66).length())) != 0) {
                return;
            }
        }

        // The first database is connected before the second is constructed, so if this connect
        // fails nothing else needs closing.
        SqliteDatabase sqliteUniversal = new SqliteDatabase(universal);
        SqliteDatabase sqliteAccounts;
        try {
            sqliteUniversal.connect();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        sqliteAccounts = new SqliteDatabase(accounts);
        try {
            sqliteAccounts.connect();
        } catch (SQLException e) {
            e.printStackTrace();
            // When the second connect fails, the first connection is closed before returning so it
            // is not left open; a failure while closing is printed as well.
            try {
                sqliteUniversal.getConnection().close();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            return;
        }

        // Guard that stops here when the decoded marker's length is unexpected
        if (((147 + 62 - 13 + 5 ^ 9 + 100 - -5 + 19)
                & (0xa8 ^ 0x8e ^ (0x59 ^ 0x33) ^ -StringDecoder7.C("\u03e4", (byte) 5, 67).length())) != 0) {
            return;
        }

        migrate(sqliteUniversal, sqliteAccounts);
    }

    // From the piece DynamicCallSites.3.java: the encoded string table.
    static void initStrings() {
        // Fills secondaryStrings with text returned by StringDecoder7; it runs once from the
        // static block, after both caches are allocated.
        try {
            // The seed derived from longKeyPi uses the same large XOR constant as decodeString,
            // but without the 0x3f term.
            DynamicCallSites.longKeyPi = 5228780703138473622L;
            long key = DynamicCallSites.longKeyPi ^ 0x3315CA7C02C4EEFL;
            // The Cipher and SecretKeyFactory are set up with the same key layout as decodeString:
            // one array of constantTable[53] = 8 bytes, top byte first.
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 34, 65));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 34, 66));
            byte[] keyBytes = new byte[constantTable[53]];
            keyBytes[constantTable[0]] = (byte) (key >>> constantTable[54]);
            // Spread the key seed over the remaining key bytes
            for (int i = constantTable[5]; i < constantTable[53]; ++i) {
                // As in decodeString, byte i is (seed << 8i) >>> 56, which gives the seed's bytes
                // in big-endian order.
                keyBytes[i] = (byte) ((key << (i * constantTable[53])) >>> constantTable[54]);
                "".length();
                if (-(11 + 34 - 3 + 87 ^ 121 + 8 - 108 + 112) > 0) {
                    return;
                }
            }
            javax.crypto.SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Initialized with an all-zero IV of 8 bytes and opmode constantTable[55], the same
            // choices decodeString makes.
            cipher.init(constantTable[55], secretKey, new IvParameterSpec(new byte[constantTable[53]]));
            int constantTableIndex = constantTable[5];
            // The loop index picks a switch case, so each slot ends up holding whatever the last
            // matching case wrote; the bound constantTable[5] therefore decides which case wins.
            for (int i = constantTable[0]; i < constantTableIndex; ++i) {
                switch (i) {
                // Case 0 writes twenty slots. The indexes that are plain arithmetic in
                // initConstantTable are 4, 5 and 7 to 19, for example constantTable[30] = 0x13 ^
                // 0x17 = 4 and constantTable[67] = 0x26 ^ 0x35 = 19, so secondaryStrings must hold
                // at least 20 entries.
                case 0: {
                    DynamicCallSites.secondaryStrings[constantTable[0]] = StringDecoder7.B("", (byte) 34, 66);
                    DynamicCallSites.secondaryStrings[constantTable[5]] = StringDecoder7.D("", (byte) 34, 68);
                    DynamicCallSites.secondaryStrings[constantTable[55]] = StringDecoder7.F("", (byte) 34, 70);
                    DynamicCallSites.secondaryStrings[constantTable[56]] = StringDecoder7.D("", (byte) 34, 68);
                    DynamicCallSites.secondaryStrings[constantTable[30]] = StringDecoder7.C("", (byte) 34, 67);
                    DynamicCallSites.secondaryStrings[constantTable[57]] = StringDecoder7.E("", (byte) 34, 69);
                    DynamicCallSites.secondaryStrings[constantTable[58]] = StringDecoder7.B("", (byte) 34, 66);
                    DynamicCallSites.secondaryStrings[constantTable[59]] = StringDecoder7.F("", (byte) 34, 70);
                    DynamicCallSites.secondaryStrings[constantTable[53]] = StringDecoder7.D("", (byte) 34, 68);
                    DynamicCallSites.secondaryStrings[constantTable[60]] = StringDecoder7.D("", (byte) 34, 68);
                    DynamicCallSites.secondaryStrings[constantTable[51]] = StringDecoder7.E("", (byte) 34, 69);
                    DynamicCallSites.secondaryStrings[constantTable[61]] = StringDecoder7.A("", (byte) 34, 65);
                    DynamicCallSites.secondaryStrings[constantTable[62]] = StringDecoder7.D("", (byte) 34, 68);
                    DynamicCallSites.secondaryStrings[constantTable[63]] = StringDecoder7.F("", (byte) 34, 70);
                    DynamicCallSites.secondaryStrings[constantTable[64]] = StringDecoder7.D("", (byte) 34, 68);
                    DynamicCallSites.secondaryStrings[constantTable[65]] = StringDecoder7.D("", (byte) 34, 68);
                    DynamicCallSites.secondaryStrings[constantTable[33]] = StringDecoder7.A("", (byte) 34, 65);
                    DynamicCallSites.secondaryStrings[constantTable[66]] = StringDecoder7.B("", (byte) 34, 66);
                    DynamicCallSites.secondaryStrings[constantTable[18]] = StringDecoder7.A("", (byte) 34, 65);
                    DynamicCallSites.secondaryStrings[constantTable[67]] = StringDecoder7.D("", (byte) 34, 68);
                    "".length();
                    if ((0x89 ^ 0x8d) == 0) {
                        return;
                    }
                    break;
                }
                // Case 1 writes the same twenty indexes again, replacing what case 0 stored when
                // both run.
                case 1: {
                    DynamicCallSites.secondaryStrings[constantTable[0]] = StringDecoder7.C("", (byte) 34, 67);
                    DynamicCallSites.secondaryStrings[constantTable[5]] = StringDecoder7.A("", (byte) 34, 65);
                    DynamicCallSites.secondaryStrings[constantTable[55]] = StringDecoder7.A("", (byte) 34, 65);
                    DynamicCallSites.secondaryStrings[constantTable[56]] = StringDecoder7.C("", (byte) 34, 67);
                    DynamicCallSites.secondaryStrings[constantTable[30]] = StringDecoder7.B("", (byte) 34, 66);
                    DynamicCallSites.secondaryStrings[constantTable[57]] = StringDecoder7.E("", (byte) 34, 69);
                    DynamicCallSites.secondaryStrings[constantTable[58]] = StringDecoder7.B("", (byte) 34, 66);
                    DynamicCallSites.secondaryStrings[constantTable[59]] = StringDecoder7.C("", (byte) 34, 67);
                    DynamicCallSites.secondaryStrings[constantTable[53]] = StringDecoder7.E("", (byte) 34, 69);
                    DynamicCallSites.secondaryStrings[constantTable[60]] = StringDecoder7.F("", (byte) 34, 70);
                    DynamicCallSites.secondaryStrings[constantTable[51]] = StringDecoder7.E("", (byte) 34, 69);
                    DynamicCallSites.secondaryStrings[constantTable[61]] = StringDecoder7.F("", (byte) 34, 70);
                    DynamicCallSites.secondaryStrings[constantTable[62]] = StringDecoder7.E("", (byte) 34, 69);
                    DynamicCallSites.secondaryStrings[constantTable[63]] = StringDecoder7.C("", (byte) 34, 67);
                    DynamicCallSites.secondaryStrings[constantTable[64]] = StringDecoder7.F("", (byte) 34, 70);
                    DynamicCallSites.secondaryStrings[constantTable[65]] = StringDecoder7.F("", (byte) 34, 70);
                    DynamicCallSites.secondaryStrings[constantTable[33]] = StringDecoder7.F("", (byte) 34, 70);
                    DynamicCallSites.secondaryStrings[constantTable[66]] = StringDecoder7.B("", (byte) 34, 66);
                    DynamicCallSites.secondaryStrings[constantTable[18]] = StringDecoder7.D("", (byte) 34, 68);
                    DynamicCallSites.secondaryStrings[constantTable[67]] = StringDecoder7.B("", (byte) 34, 66);
                    "".length();
                    if (((0x16 ^ 0x26 ^ (0x37 ^ 0x25)) & (0xaa ^ 0x98 ^ (0xa ^ 0x1a)
                            ^ -StringDecoder7.D("", (byte) 34, 68).length()))
                            != ((20 + 120 - 37 + 138 ^ 78 + 71 - 70 + 65) & (0x4c ^ 0x22 ^ (0x7e ^ 0x71)
                            ^ -StringDecoder7.D("", (byte) 34, 68).length()))) {
                        return;
                    }
                    break;
                }
                case 2: {
                    // Cases 2 and 4 rewrite only slot constantTable[0]; an index with no case,
                    // such as 3, reaches default and changes nothing.
                    DynamicCallSites.secondaryStrings[constantTable[0]] = StringDecoder7.C("", (byte) 34, 67);
                    "".length();
                    if (((0xb5 ^ 0xb8) & ~(0xbd ^ 0xb0)) != 0) {
                        return;
                    }
                    break;
                }
                case 4:
                    DynamicCallSites.secondaryStrings[constantTable[0]] = StringDecoder7.A("", (byte) 34, 65);
                    break;
                default:
                    break;
                }
                "".length();
                if (StringDecoder7.A("", (byte) 34, 65).length()
                        < StringDecoder7.B("", (byte) 34, 66).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.E("", (byte) 34, 69).length()
                    == StringDecoder7.B("", (byte) 34, 66).length()) {
                return;
            }
        } catch (Throwable e) {
            // Every failure leaves through rethrow unwrapped, whether checked or not. Because this
            // runs in the static initializer, the JVM reports any non-Error throwable as an
            // ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    // From the piece DynamicCallSites.4.java: start, copyRows, the call-site bootstrap, the constant
    // table and text site 0.
    // Field reads in start and copyRows are named one to one, in order, after
    // the fields the static block assigns for them; text sites keep the piece's names.
    // Bootstrap method: binds a mutable call site to a static method of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target method is chosen by a name and descriptor from StringDecoder7, not by the
        // name argument. asType adapts it to the requested type, and CallSiteCell.site then
        // compares that type with siteType().
        try {
            return new MutableCallSite(lookup.findStatic(DynamicCallSites.class,
                    StringDecoder7.D("",
                    (byte) 111, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 111, 65), DynamicCallSites.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException that carries name and type in its message
            // and the caught exception as its cause; this message is the only place name is used.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("",
                    (byte) 111, 65)).append(name)
                    .append(StringDecoder7.A("", (byte) 111, 65))
                    .append(type.toString())), e);
        }
    }

    // Fills the table of integer constants.
    static void initConstantTable() {
        // Sized for indexes 0 to 67, and each index is assigned once below; readers index the
        // table directly, so a new entry needs a larger size here.
        constantTable = new int[68];
        // Entries that call StringDecoder7 are known only at run time; the rest are constant
        // arithmetic. In these expressions + and - bind tighter than &, & tighter than ^, and ^
        // tighter than |, so a + b ^ c + d means (a + b) ^ (c + d).
        constantTable[0] = (59 + 128 - 170 + 155 ^ 115 + 37 - 41 + 37) & (0x88 ^ 0xc6 ^ (0x37 ^ 0x41)
                ^ -StringDecoder7.C("", (byte) 55, 67).length());
        constantTable[1] = (0x40 ^ 0x63) + (0x50 ^ 0x5b) - -(0x63 ^ 0x59) + (0x7c ^ 0x65);
        constantTable[2] = -StringDecoder7.E("", (byte) 55, 69).length();
        // ~a & b clears from b the bits it shares with a: removing the bits of 0x324a from
        // 0x800324a leaves 0x8000000.
        constantTable[3] = ~0x324a & 0x800324a;
        constantTable[4] = 0x3e ^ 0x64;
        constantTable[5] = StringDecoder7.B("", (byte) 55, 66).length();
        constantTable[6] = -(~0x240c & 0x747d) & (~0xd00 & 0x60005d70);
        // Worked value: 66 + 132 - 106 + 61 = 153, 103 + 155 - 167 + 73 = 164, and 153 ^ 164 = 61.
        constantTable[7] = 66 + 132 - 106 + 61 ^ 103 + 155 - 167 + 73;
        constantTable[8] = -(~0x6d2c & 0x7ffc) & (~0x4930 & 0x20005bff);
        // ~1 clears only bit 0 of 0x7fffffff, so this entry is -0x7ffffffe.
        constantTable[9] = -(~1 & 0x7fffffff);
        constantTable[10] = 24 + 188 - 177 + 199 + (27 + 176 - 156 + 165) - (113 + 125 - 190 + 188) + (0x9e ^ 0xb3);
        constantTable[11] = -(~0x110f & 0x5f1f) & (~0x1b0 & 0x7fbf);
        constantTable[12] = 0x12 ^ 0x43 ^ (0x8e ^ 0xb4);
        constantTable[13] = -(-(~0x10 & 0x515d) & (~0xe23 & 0x20005f6f));
        constantTable[14] = 0xd8 ^ 0xa8;
        constantTable[15] = 0x8c ^ 0xa0 ^ (0x64 ^ 0x68);
        constantTable[16] = 0x38 ^ 0x64 ^ (0x66 ^ 0x58);
        constantTable[17] = 0x45 ^ 0x22 ^ (0xe8 ^ 0x98);
        constantTable[18] = 0xf ^ 0x1d;
        constantTable[19] = ~0x38dd & 0x538dd;
        constantTable[20] = (0xf0 ^ 0xaa) + StringDecoder7.D("", (byte) 55, 68).length()
                - (0xa1 ^ 0xb4) + (10 + 148 - 9 + 19);
        constantTable[21] = -(-(~0x1246 & 0x5356) & (~0x2eb0 & 0x30006fbf));
        constantTable[22] = -(~0x90 & 0x68be) & (~0x192 & 0x669bf);
        constantTable[23] = 0 ^ 0x37 ^ (0xc5 ^ 0x9d);
        constantTable[24] = -(~0x29b9 & 0x500029b9);
        constantTable[25] = 12 + 93 - -120 + 18 ^ 71 + 3 - 9 + 95;
        constantTable[26] = ~0x10a & 0x710a;
        constantTable[27] = 41 + 128 - 166 + 232;
        constantTable[28] = -(~0x400 & 0x167f) & (~0x6801 & 0x1e007a7f);
        constantTable[29] = 0xa7 ^ 0xbe;
        // Evaluates to 4; together with the arithmetic entries at 33, 51, 53, 57 and 59 to 67, it
        // supplies slot indexes for initStrings.
        constantTable[30] = 0x13 ^ 0x17;
        constantTable[31] = (0x98 ^ 0xaf) + (0xb0 ^ 0xb4) - (0x3e ^ 0xf) + (57 + 72 - 16 + 36);
        constantTable[32] = 189 + 27 - 98 + 88 + (44 + 38 - 13 + 104) - (~0x2400 & 0x2555) + (154 + 128 - 131 + 36);
        constantTable[33] = 92 + 67 - 3 + 34 ^ 144 + 112 - 251 + 169;
        constantTable[34] = 12 + 57 - 63 + 156 ^ 108 + 8 - -2 + 11;
        constantTable[35] = -(-(~0x60c & 0x777d) & (~0xa89 & 0x40007bf9));
        constantTable[36] = (0x7e ^ 0x33) + (0x2a ^ 0x12) - -(0xfc ^ 0xa4)
                + StringDecoder7.D("", (byte) 55, 68).length();
        constantTable[37] = -(~0x2280 & 0x37c5) & (~0x2089 & 0x400035cd);
        constantTable[38] = 116 + 1 - 55 + 84 ^ 154 + 33 - 26 + 13;
        constantTable[39] = -(~0x8c & 0x7fbf) & (~0xc4 & 0x5007ff6);
        constantTable[40] = 0x3a ^ 0x22;
        constantTable[41] = ~0x639 & 0x1c639;
        constantTable[42] = 204 + 157 - 206 + 61 ^ 93 + 110 - 142 + 89;
        constantTable[43] = ~0x76ec & 0x276ec;
        constantTable[44] = (0xb0 ^ 0xba) + (66 + 32 - 75 + 131) - (0x10 ^ 0x49) + (36 + 91 - 36 + 71);
        constantTable[45] = -(-(~0x4152 & 0x7bd3) & (~0x4133 & 0x78007bb3));
        constantTable[46] = 0x10 ^ 0x25 ^ (0x8d ^ 0x96);
        constantTable[47] = 126 + 68 - 158 + 127;
        constantTable[48] = ~0x60f2 & 0x480060f2;
        constantTable[49] = -(~0x602 & 0x7e97) & (~0x528 & 0x28007dbc);
        constantTable[50] = ~0xd3e & 0x5d3e;
        constantTable[51] = 0xb2 ^ 0xbe ^ (0x1a ^ 0x1c);
        constantTable[52] = -(-(~0x3082 & 0x7dbf) & (~0x1080 & 0x38005dbc));
        // 8 ^ 0x6a = 0x62 and 0x16 ^ 0x7c = 0x6a, so this entry is 0x62 ^ 0x6a = 8, the key and IV
        // length used by decodeString and initStrings.
        constantTable[53] = 8 ^ 0x6a ^ (0x16 ^ 0x7c);
        // 0x80 ^ 0xb8 = 0x38 = 56, the right shift that isolates the top byte of a 64-bit seed.
        constantTable[54] = 0x80 ^ 0xb8;
        constantTable[55] = StringDecoder7.E("", (byte) 55, 69).length();
        constantTable[56] = StringDecoder7.E("", (byte) 55, 69)
                .length();
        constantTable[57] = 0xc7 ^ 0xc2;
        constantTable[58] = StringDecoder7.B("", (byte) 55, 66).length()
                ^ (0x92 ^ 0x97);
        constantTable[59] = 0x47 ^ 1 ^ (0x22 ^ 0x63);
        constantTable[60] = 0x4d ^ 0x63 ^ (0x45 ^ 0x62);
        constantTable[61] = 85 + 52 - 60 + 123 ^ 111 + 43 - -16 + 25;
        constantTable[62] = 41 + 137 - 58 + 18 ^ 22 + 59 - -37 + 16;
        constantTable[63] = 0x61 ^ 0x6c;
        constantTable[64] = 0x67 ^ 0x69;
        constantTable[65] = 55 + 37 - -48 + 25 ^ 44 + 117 - 67 + 76;
        constantTable[66] = 0x21 ^ 0x30;
        // 0x26 ^ 0x35 = 0x13 = 19, the highest slot index initStrings writes.
        constantTable[67] = 0x26 ^ 0x35;
    }

    /**
     * Gets both migrate arguments from text lookups, and prints rather than rethrows any failure
     * from those lookups or from migrate.
     */
    public static void start(String[] ss) {
        try {
            // The int argument for the second lookup is reversedIntKeyXi & reversedIntKeyLambda,
            // and reversedIntKeyXi is 1, so only bit 0 of reversedIntKeyLambda survives.
            migrate(firstMigrateArgument(maskedIntKeyBeta, reversedLongKeyDelta),
                    secondMigrateArgument(reversedIntKeyXi & reversedIntKeyLambda, reversedLongKeyEpsilon));
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        "".length();
        if (((0xea ^ 0xad) & ~(0x5a ^ 0x1d)) != 0) {
            return;
        }
    }

    // Copies every row returned by the source query into the target database, then prints the count.
    public static void copyRows(Database source,
            Database target) {
        // Row counter: it starts at reversedIntKeyGamma, rises by one per successful insert and is
        // printed at the end.
        int i = reversedIntKeyGamma;
        // Start time for the elapsed-time test that decides whether a failed row is reported.
        long startTime = System.currentTimeMillis();
        l1: {
            l2: {
                try {
                    // The query text comes from selectQuery, and its parameters are a fresh array
                    // of maskedIntKeyAlpha nulls.
                    QueryResult result = source.query(selectQuery(maskedIntKeyZeta,
                            reversedLongKeyGamma ^ reversedLongKeyKappa), new Object[maskedIntKeyAlpha]);
                    Throwable e = null;
                    try {
                        try {
                            // One target connection serves the whole copy; it is closed after the
                            // loop, or before rethrowing if the loop throws.
                            Connection connection = target.getConnection();
                            try {
                                ResultSet rows = result.resultSet;
                                while (rows.next()) {
                                    long rowTime = System.currentTimeMillis();
                                    l3: {
                                        try {
                                            // Six columns are read by names from text lookups; a
                                            // missing column makes getString throw SQLException,
                                            // which the per-row catch handles like any other row
                                            // failure.
                                            String name = rows.getString(nameColumn(rotatedIntKeyTheta, reversedLongKeyVav ^ reversedLongKeyZeta));
                                            String secondValue = rows.getString(secondColumn(rotatedIntKeyGamma,
                                                    reversedLongKeyBet ^ reversedLongKeyHet));
                                            String thirdValue = rows.getString(thirdColumn(reversedIntKeyEpsilon, reversedLongKeyXi));
                                            String fourthValue = rows.getString(fourthColumn(maskedIntKeyGamma, reversedLongKeyRho));
                                            String fifthValue = rows.getString(fifthColumn(reversedIntKeyDelta & rotatedIntKeyIota,
                                                    reversedLongKeyPsi));
                                            String storedOptional = rows.getString(optionalColumn(maskedIntKeyKappa, reversedLongKeyChi ^ reversedLongKeyIota));
                                            String insertSql = insertStatement(rotatedIntKeyDelta, reversedLongKeyOmicron ^ reversedLongKeyHe);
                                            // The array size and every slot index come from key
                                            // fields, so they must match the placeholders in the
                                            // insert text. thirdValue fills two slots, and name
                                            // fills two, one of them lowercased.
                                            Object[] values = new Object[maskedIntKeyEpsilon];
                                            // A null name makes toLowerCase throw
                                            // NullPointerException, which skips this row like a
                                            // failed insert.
                                            values[maskedIntKeyMu] = name.toLowerCase();
                                            values[reversedIntKeyKappa] = name;
                                            values[maskedIntKeyOmicron] = secondValue;
                                            values[maskedIntKeyEta] = thirdValue;
                                            values[maskedIntKeyIota] = fifthValue;
                                            values[rotatedIntKeyEpsilon] = thirdValue;
                                            values[reversedIntKeyZeta] = fourthValue;
                                            int optionalIndex = rotatedIntKeyBeta;
                                            String optionalValue;
                                            // A null optional column is replaced by text from
                                            // defaultOptionalValue, so that slot is never null.
                                            if (storedOptional == null) {
                                                optionalValue = defaultOptionalValue(rotatedIntKeyAlpha, reversedLongKeyEta ^ reversedLongKeyOmega);
                                                "".length();
                                                if (-StringDecoder7.D("", (byte) 13,
                                                        68).length() > 0) {
                                                    return;
                                                }
                                            } else {
                                                optionalValue = storedOptional;
                                            }
                                            values[optionalIndex] = optionalValue;
                                            // The counter moves only after execute returns, so
                                            // failed rows are not counted.
                                            SqlUpdates.execute(connection, insertSql, values);
                                            i++;
                                        } catch (Exception e1) {
                                            // A failed row is reported on stderr only when it
                                            // began more than reversedLongKeyNu milliseconds after
                                            // the copy started, that is when compareLong returns
                                            // 1; either way break l3 moves on to the next row.
                                            if (compareLong(rowTime - startTime, reversedLongKeyNu) > 0) {
                                                System.err.println(String.valueOf(new StringBuilder()
                                                        .append(rowErrorPrefix(reversedIntKeyMu & rotatedIntKeyKappa, reversedLongKeyUpsilon))
                                                        .append(e1.getMessage())));
                                            }
                                            break l3;
                                        }
                                        "".length();
                                        if ((0x2f ^ 0x2b) <= StringDecoder7.F("",
                                                (byte) 13, 70).length()) {
                                            return;
                                        }
                                    }
                                    "".length();
                                    if (-StringDecoder7.D("", (byte) 13, 68).length()
                                            > -StringDecoder7.E("", (byte) 13, 69)
                                            .length()) {
                                        return;
                                    }
                                }
                            } catch (Throwable e1) {
                                // Collections.singletonList(connection).get(k) returns the
                                // connection only for k = 0 and throws IndexOutOfBoundsException
                                // otherwise, so rotatedIntKeyZeta, and reversedIntKeyEta below,
                                // must be 0 for the close to run.
                                if (Collections.singletonList(connection).get(rotatedIntKeyZeta) != null) {
                                    connection.close();
                                }
                                throw e1;
                            }
                            if (Collections.singletonList(connection).get(reversedIntKeyEta) != null) {
                                connection.close();
                                "".length();
                                if (StringDecoder7.C("", (byte) 13,
                                        67).length()
                                        == StringDecoder7.A("",
                                        (byte) 13, 65).length()) {
                                    return;
                                }
                            }
                        } catch (Throwable e1) {
                            // e keeps this throwable so that a failure while closing the result is
                            // attached to it as suppressed instead of replacing it.
                            e = e1;
                            throw e1;
                        }
                    } catch (Throwable e1) {
                        // The result is also closed on the way out of an exception; a close
                        // failure is added to e as suppressed when e is set, and otherwise
                        // propagates.
                        if (result != null) {
                            if (e != null) {
                                try {
                                    result.close();
                                } catch (Throwable e2) {
                                    e.addSuppressed(e2);
                                    "".length();
                                    if (StringDecoder7.F("", (byte) 13, 70).length()
                                            < -StringDecoder7.F("",
                                            (byte) 13, 70).length()) {
                                        return;
                                    }
                                    throw e1;
                                }
                                "".length();
                                if (StringDecoder7.F("", (byte) 13, 70).length()
                                        != StringDecoder7.B("",
                                        (byte) 13, 66).length()) {
                                    return;
                                }
                            } else {
                                result.close();
                            }
                        }
                        throw e1;
                    }
                    // Normal exit: the result is closed after the connection. With no earlier
                    // throwable, a close failure propagates, and an SQLException from it is caught
                    // below.
                    if (result != null) {
                        if (e != null) {
                            try {
                                result.close();
                            } catch (Throwable e1) {
                                e.addSuppressed(e1);
                                "".length();
                                if (StringDecoder7.D("", (byte) 13, 68)
                                        .length() <= -StringDecoder7.D("",
                                        (byte) 13, 68).length()) {
                                    return;
                                }
                                break l2;
                            }
                            "".length();
                            if (StringDecoder7.F("", (byte) 13, 70).length()
                                    < StringDecoder7.D("", (byte) 13, 68).length()) {
                                return;
                            }
                        } else {
                            result.close();
                            "".length();
                            if (-StringDecoder7.B("", (byte) 13, 66).length() >= 0) {
                                return;
                            }
                        }
                    }
                } catch (SQLException e) {
                    // An SQLException from the query, the loop or closing is printed, and break l1
                    // still reaches the count line, so the count is printed even after a failed
                    // copy.
                    e.printStackTrace();
                    break l1;
                }
            }
            "".length();
            if (StringDecoder7.A("", (byte) 13, 65).length()
                    != StringDecoder7.A("", (byte) 13, 65).length()) {
                return;
            }
        }
        // Prints the convertedCountPrefix text followed by the counter.
        System.out.println(String.valueOf(new StringBuilder().append(convertedCountPrefix(reversedIntKeyIota, reversedLongKeyLambda)).append(i)));
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the same throwable object is thrown at run time; T is
        // inferred as RuntimeException at the call site, which is why callers need no throws
        // clause.
        throw (T) thrown;
    }

    /**
     * Reads slot 0 of CallSiteCell.cells. On first use it bootstraps a call site of siteType() and
     * stores it, or the LinkageError, so later calls reuse it without linking again.
     */
    private static String resolveString(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // bootstrapHandle() runs first, so a failure to find the bootstrap method is
                // cached in slot 1 and, thrown out of this try, is cached as a LinkageError in
                // slot 0 as well.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) returning String,
            // which the (String) cast and the argument types supply; any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including a cached LinkageError, without
            // wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once, by name and bootstrapType(), and caches the handle in
     * slot 1 for every text site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DynamicCallSites.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by failure()
                // before caching, so later calls rethrow that same error.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed; otherwise the cast holds because slot 1
        // only ever stores the handle from findStatic.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same parameter list and return type as
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) returning String type every text site is invoked with; CallSiteCell.site
     * compares the linked target's type against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // From the piece DynamicCallSites.5.java: text sites 1-19 and the call-site cache.
    private static String site1(int intArgument, long longArgument) {
        // Slot 2 of the cache. The string passed after the Lookup becomes the bootstrap's name
        // argument, and a failed link stays cached in this slot.
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(2)) == null) {
            try {
                // siteType() must stay the third bootstrap argument, because site compares the
                // new target's type against arguments[2].
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1888572882", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            // getTarget is read on each call, so the current target of the MutableCallSite is
            // used.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking as site1 but in slot 3, with its own name argument.
     */
    private static String site2(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(3)) == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1017726065", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 4; a LinkageError cached here is thrown again on each later call.
     */
    private static String site3(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(4)) == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-592965102", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 5, with its own name argument.
     */
    private static String site4(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(5)) == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-986335378", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 6; the first thread to store a result in the slot decides what every
     * caller uses.
     */
    private static String site5(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(6)) == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-964760015", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 7, with its own name argument.
     */
    private static String site6(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(7)) == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1049411372", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 8; a LinkageError cached here is thrown again on each later call.
     */
    private static String site7(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(8)) == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-970729723", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 9, with its own name argument.
     */
    private static String site8(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(9)) == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1240617820", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 10; the first stored result in the slot is kept.
     */
    private static String site9(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(10)) == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1147794779", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 11, with its own name argument.
     */
    private static String site10(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(11)) == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-582275955", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 12; a LinkageError cached here is thrown again on each later call.
     */
    private static String site11(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(12)) == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-298562255", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 13, with its own name argument.
     */
    private static String site12(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(13)) == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1244047320", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 14; the first stored result in the slot is kept.
     */
    private static String site13(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(14)) == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1890486067", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 15, with its own name argument.
     */
    private static String site14(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(15)) == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "48524963", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 16; a LinkageError cached here is thrown again on each later call.
     */
    private static String site15(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(16)) == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1028348596", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 17, with its own name argument.
     */
    private static String site16(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(17)) == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "773343144", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 18; the first stored result in the slot is kept.
     */
    private static String site17(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(18)) == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1745876473", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 19, with its own name argument.
     */
    private static String site18(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(19)) == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1806358041", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking in slot 20, the last slot of cells; a new site needs a larger array.
     */
    private static String site19(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(20)) == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "287160678", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Holds each lazily bootstrapped call site, or the linkage error it failed with, in its own slot.
    private static final class CallSiteCell {
        /**
         * Slot 0 serves resolveString, slot 1 the bootstrap handle, and slots 2 to 20 serve site1
         * to site19, so the length 21 must grow with any new site.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(21);
        /**
         * The linked object, a CallSite or a MethodHandle, or null when error is set.
         */
        final Object value;
        /**
         * Non-null when linking failed; get() then throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a slot wins; later ones are discarded.
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null succeeds only for the first thread. A losing thread's new
            // cell is dropped and cells.get returns the winner, so every caller of a slot ends up
            // with the same cell.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed slot never retries linking
         * while the class is loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap handle with the given arguments, where arguments[2] must be the
         * expected MethodType; a result that is not a CallSite throws ClassCastException, and a
         * target of another type throws WrongMethodTypeException.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made;
                if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged; anything else, including the two exceptions
                // above, is wrapped in BootstrapMethodError, a LinkageError that callers can cache
                // with keep.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only handles with at least two parameters whose first is a Lookup. The
         * bootstrap's result goes through identity for the class in arguments[2], whose invoke
         * converts it to that type; a failed conversion ends as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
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

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and any other
         * type becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new error's cause is the original cause when there is one, else the
                // exception itself: a NoSuchMethodException with no cause yields a
                // NoSuchMethodError caused by that exception.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Erasure makes the cast a no-op at run time, so the same throwable object is thrown
            // unchanged.
            throw (T) thrown;
        }
    }
}
