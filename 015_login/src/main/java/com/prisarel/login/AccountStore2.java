/*
 * Opens the plugin's account storage under its data folder and, on the first run after the storage
 * folder is created, moves accounts from a legacy file into it. The constructor picks one of two
 * import paths by platform kind: loadAccounts reads one SQLite row, and restoreRecord reads one
 * record of a key-value file store. Both paths decode each entry with StringCipher, split it into
 * a key and a value, put the pair into the shared cache, and then save the cache. Every message,
 * name and separator comes from a GetSite stub, which links a MutableCallSite once per CallLinkage
 * cell and then calls it with an index and a key. That (int, long) to String shape matches
 * decryptString, which decrypts entries of encryptedStrings and keeps the results in
 * decodedStrings. The static initializer must run initKeys, then derive the index and key fields,
 * then allocate both string tables, and only then call decodeStrings.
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

public class AccountStore2 {

    /**
     * First entry index used by restoreRecord. constants[0] is 0, and rotating or masking 0 gives
     * 0, so every split entry is visited.
     */
    static int restoreStart;
    static long migrateLogKeyPart;
    static int queryPrefixMask;
    static int queryErrorIndex;
    static int encryptedCount;
    static long restoreCheckPrefixKey;
    static int migrateErrorIndex;
    static int decodedCount;
    static long querySuffixKey;
    static int queryPrefixIndex;
    static int pairSeparatorIndex;
    static int legacyFileMask;
    /**
     * Evaluates to 0 because every term shifts constants[0], which is 0. The prepared query
     * therefore gets an empty argument array.
     */
    static int queryArgumentCount;
    static int restoreWriteValueIndex;
    static long entrySeparatorKeyMask;
    /**
     * Holds 58 ints filled by initKeys. Every index, shift and array size below reads from it, so
     * it must be filled before any other static field is derived.
     */
    static int[] constants;
    /**
     * Base64 ciphertexts, sized by encryptedCount. decodeStrings writes them and decryptString
     * reads one per index.
     */
    static String[] encryptedStrings;
    static int restoreSeparatorIndex;
    static int columnIndex;
    static int querySuffixIndex;
    static long restoreWritePrefixKey;
    static int storageFolderErrorMask;
    static long queryPrefixKey;
    static int restorePairSeparatorMask;
    static int unsupportedKindIndex;
    /**
     * Plaintext cache, indexed like encryptedStrings. A null slot means decryptString has not yet
     * decrypted that index.
     */
    static String[] decodedStrings;
    static long restoreWriteValueKeyMask;
    static int migrationStoreIndex;
    static long pairSeparatorKey;
    static long columnKey;
    /**
     * Created as the first step of the constructor, so it is set even when the constructor returns
     * early.
     */
    final FileDownloader store;
    static long restorePairSeparatorKey;
    static int storageFolderErrorIndex;
    static int storeSuffixIndex;
    static int storageFolderIndex;
    static long storeSuffixKey;
    /**
     * Set in decodeStrings and XORed with a fixed mask there; the bytes of the result become the
     * cipher key.
     */
    static long stringKeySeed;
    static long migrationStoreKeyMask;
    static int columnMask;
    static int restoreKeyPosition;
    static int restoreCheckPrefixIndex;
    static long unsupportedKindKey;
    static long legacyFileKey;
    /**
     * Receives every imported key/value pair. It stays null when the constructor returns before
     * creating it, which happens when a folder cannot be made.
     */
    EncryptedStore cache;
    static long restoreSeparatorKey;
    static int restoreValuePosition;
    static int legacyFileIndex;
    static long storageFolderErrorKey;
    static long migrateErrorKey;
    static int entrySeparatorIndex;
    static long dataFolderErrorKey;
    static int restoreWritePrefixIndex;
    static long restoreWriteValueKeyPart;
    static long storageFolderKeyPart;
    static int restorePairSeparatorIndex;
    static int restoreReadPrefixIndex;
    static long storageFolderKeyMask;
    static long queryErrorKey;
    static long migrateLogKeyMask;
    static int migrateLogIndex;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the lone sign bit to bit 0, so this is 1: the
     * second element of the split pair.
     */
    static int pairValuePosition;
    static long entrySeparatorKeyPart;
    static int dataFolderErrorIndex;
    static long migrationStoreKeyPart;
    /**
     * Integer.reverse(constants[0]) is reverse(0), which is 0, so loadAccounts starts at the first
     * entry.
     */
    static int entryStart;
    static long restoreReadPrefixKey;
    /**
     * Rotating constants[0] (0) gives 0, so the key is the text before the first separator.
     */
    static int pairKeyPosition;
    static int restoreWritePrefixMask;

    static {
        // Must come first: every expression below reads the constants table.
        initKeys();
        // With constants[0] equal to 0, Integer.reverse gives 0.
        dataFolderErrorIndex = Integer.reverse(AccountStore2.constants[0]);
        dataFolderErrorKey = Long.reverse(1244072720575123302L);
        // Integer.reverse of only the sign bit gives 1.
        storageFolderIndex = Integer.reverse(Integer.MIN_VALUE);
        // The key is stored as two halves that are XORed only at the GetSite1 call. Several other
        // fields reuse the same two literals in the same way.
        storageFolderKeyPart = Long.reverse(6576334679381790566L);
        storageFolderKeyMask = Long.reverse(5332261958806667264L);
        // This masked form depends on constants[3] and constants[4]. Both come from a
        // StringDecoder7 string length, so the shift and the mask are fixed only at run time.
        storageFolderErrorIndex = (AccountStore2.constants[1]
                >>> AccountStore2.constants[2]
                | AccountStore2.constants[1]
                << (AccountStore2.constants[2]
                ^ AccountStore2.constants[3])
                + AccountStore2.constants[4])
                & AccountStore2.constants[3];
        storageFolderErrorMask = Integer.reverse(AccountStore2.constants[3]);
        storageFolderErrorKey = Long.reverse(1244072720575123302L);
        storeSuffixIndex = (AccountStore2.constants[5]
                >>> AccountStore2.constants[6]
                | AccountStore2.constants[5]
                << -AccountStore2.constants[6])
                & AccountStore2.constants[3];
        storeSuffixKey = Long.reverse(1244072720575123302L);
        // a >>> b | a << -b is a right rotation by b. Java uses only the low five bits of an int
        // shift count, so -b shifts left by 32 - b when b mod 32 is nonzero, the same as
        // Integer.rotateRight(a, b).
        migrationStoreIndex = AccountStore2.constants[7]
                >>> AccountStore2.constants[8]
                | AccountStore2.constants[7]
                << -AccountStore2.constants[8];
        migrationStoreKeyPart = Long.reverse(6576334679381790566L);
        migrationStoreKeyMask = Long.reverse(5332261958806667264L);
        legacyFileIndex = AccountStore2.constants[9]
                >>> AccountStore2.constants[10]
                | AccountStore2.constants[9]
                << -AccountStore2.constants[10];
        legacyFileMask = AccountStore2.constants[3]
                >>> AccountStore2.constants[11]
                | AccountStore2.constants[3]
                << -AccountStore2.constants[11];
        legacyFileKey = Long.reverse(1244072720575123302L);
        unsupportedKindIndex = Integer.reverse(AccountStore2.constants[12]);
        unsupportedKindKey = Long.reverse(1244072720575123302L);
        restoreCheckPrefixIndex = AccountStore2.constants[13]
                >>> AccountStore2.constants[14]
                | AccountStore2.constants[13]
                << -AccountStore2.constants[14];
        restoreCheckPrefixKey = Long.reverse(1244072720575123302L);
        restoreReadPrefixIndex = Integer.reverse(AccountStore2.constants[15]);
        restoreReadPrefixKey = Long.reverse(1244072720575123302L);
        restoreSeparatorIndex = Integer.reverse(AccountStore2.constants[16]);
        restoreSeparatorKey = Long.reverse(1244072720575123302L);
        restoreStart = (AccountStore2.constants[0]
                >>> AccountStore2.constants[17]
                | AccountStore2.constants[0]
                << (AccountStore2.constants[17]
                ^ AccountStore2.constants[3])
                + AccountStore2.constants[4])
                & AccountStore2.constants[3];
        restorePairSeparatorIndex = Integer.reverse(AccountStore2.constants[18]);
        restorePairSeparatorMask = (AccountStore2.constants[3]
                >>> AccountStore2.constants[19]
                | AccountStore2.constants[3]
                << (AccountStore2.constants[19]
                ^ AccountStore2.constants[3])
                + AccountStore2.constants[4])
                & AccountStore2.constants[3];
        restorePairSeparatorKey = Long.reverse(1244072720575123302L);
        // Rotating 0 gives 0, so restoreRecord takes the key from element 0 of each pair.
        restoreKeyPosition = AccountStore2.constants[0]
                >>> AccountStore2.constants[20]
                | AccountStore2.constants[0]
                << -AccountStore2.constants[20];
        // Evaluates to 1, so restoreRecord takes the value from element 1.
        restoreValuePosition = Integer.reverse(Integer.MIN_VALUE);
        restoreWritePrefixIndex = (AccountStore2.constants[21]
                >>> AccountStore2.constants[22]
                | AccountStore2.constants[21]
                << -AccountStore2.constants[22])
                & AccountStore2.constants[3];
        restoreWritePrefixMask = Integer.reverse(AccountStore2.constants[3]);
        restoreWritePrefixKey = Long.reverse(1244072720575123302L);
        restoreWriteValueIndex = Integer.reverse(AccountStore2.constants[23]);
        restoreWriteValueKeyPart = Long.reverse(6576334679381790566L);
        restoreWriteValueKeyMask = Long.reverse(5332261958806667264L);
        migrateLogIndex = AccountStore2.constants[24]
                >>> AccountStore2.constants[25]
                | AccountStore2.constants[24]
                << -AccountStore2.constants[25];
        migrateLogKeyPart = Long.reverse(6576334679381790566L);
        migrateLogKeyMask = Long.reverse(5332261958806667264L);
        queryPrefixIndex = AccountStore2.constants[26]
                >>> AccountStore2.constants[27]
                | AccountStore2.constants[26]
                << -AccountStore2.constants[27];
        queryPrefixMask = Integer.reverse(AccountStore2.constants[3]);
        queryPrefixKey = Long.reverse(1244072720575123302L);
        querySuffixIndex = AccountStore2.constants[28]
                >>> AccountStore2.constants[29]
                | AccountStore2.constants[28]
                << -AccountStore2.constants[29];
        querySuffixKey = Long.reverse(1244072720575123302L);
        // Every term shifts constants[0], which is 0, so the count is 0.
        queryArgumentCount = (AccountStore2.constants[0]
                >>> AccountStore2.constants[30]
                | AccountStore2.constants[0]
                << -AccountStore2.constants[30])
                & AccountStore2.constants[3];
        columnIndex = Integer.reverse(AccountStore2.constants[31]);
        columnMask = Integer.reverse(AccountStore2.constants[3]);
        columnKey = Long.reverse(1244072720575123302L);
        entrySeparatorIndex = Integer.reverse(AccountStore2.constants[32]);
        entrySeparatorKeyPart = Long.reverse(6576334679381790566L);
        entrySeparatorKeyMask = Long.reverse(5332261958806667264L);
        entryStart = Integer.reverse(AccountStore2.constants[0]);
        pairSeparatorIndex = Integer.reverse(AccountStore2.constants[33]);
        pairSeparatorKey = Long.reverse(1244072720575123302L);
        // The shifts act on constants[0], which is 0, so the position is 0.
        pairKeyPosition = AccountStore2.constants[0]
                >>> AccountStore2.constants[34]
                | AccountStore2.constants[0]
                << (AccountStore2.constants[34]
                ^ AccountStore2.constants[3])
                + AccountStore2.constants[4];
        pairValuePosition = Integer.reverse(Integer.MIN_VALUE);
        queryErrorIndex = Integer.reverse(AccountStore2.constants[35]);
        queryErrorKey = Long.reverse(1244072720575123302L);
        migrateErrorIndex = AccountStore2.constants[36]
                >>> AccountStore2.constants[37]
                | AccountStore2.constants[36]
                << -AccountStore2.constants[37];
        migrateErrorKey = Long.reverse(1244072720575123302L);
        // Size of the plaintext table. It must match encryptedCount's range of indices, or
        // decryptString fails with an out-of-bounds index.
        decodedCount = AccountStore2.constants[38]
                >>> AccountStore2.constants[20]
                | AccountStore2.constants[38]
                << (AccountStore2.constants[20]
                ^ AccountStore2.constants[3])
                + AccountStore2.constants[4];
        encryptedCount = (AccountStore2.constants[39]
                >>> AccountStore2.constants[40]
                | AccountStore2.constants[39]
                << -AccountStore2.constants[40])
                & AccountStore2.constants[3];
        // Both tables must exist before decodeStrings writes encryptedStrings and before any
        // GetSite call reaches decryptString.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it reads the constants table and writes into the table allocated just
        // above.
        decodeStrings();
    }

    // Fills the table of encrypted strings that decryptString reads from.
    static void decodeStrings() {
        // Any Throwable goes through rethrow unchanged, even a checked cipher exception. Because
        // this runs from the static initializer, the JVM reports a non-Error as
        // ExceptionInInitializerError.
        try {
            stringKeySeed = 7418067480677696218L;
            // decryptString XORs its key with the same mask, so both derive keys the same way.
            long key = stringKeySeed ^ 0xa7459203f742fb85L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 40, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 40, 69));
            // constants[41] is 0x32 ^ 0x3a, which is 8 bytes.
            byte[] keyBytes = new byte[constants[41]];
            // constants[17] is 0x11 ^ 0x1e ^ 0x51 ^ 0x66, which is 56, so byte 0 is the most
            // significant byte of key.
            keyBytes[constants[0]] = (byte) (key >>> constants[17]);
            int byteIndex = constants[4];
            while (byteIndex < constants[41]) {
                // Fills positions from constants[4] up to 7 with the next-lower bytes. For
                // example, byteIndex 3 shifts key left by 24, putting its fourth-highest byte on
                // top, and >>> 56 brings that byte down.
                keyBytes[byteIndex] = (byte) (key << (byteIndex * constants[41]) >>> constants[17]);
                byteIndex++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            // The mode is constants[34], a string length known only at run time. DESKeySpec takes
            // the first eight bytes, and the IV is an array of constants[41] bytes.
            cipher.init(constants[34], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[41]]));
            // The loop bound is constants[4], a run-time string length, so which cases run depends
            // on it.
            int count = constants[4];
            int index = constants[0];
            while (index < count) {
                // Each pass writes only the case whose label equals index. Later passes overwrite
                // slots set by earlier ones, and an index with no case label writes nothing.
                switch (index) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[constants[4]] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[constants[34]] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[constants[42]] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[constants[43]] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[constants[44]] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[constants[45]] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[constants[46]] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[constants[41]] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[constants[47]] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[constants[48]] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[constants[49]] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[constants[50]] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[constants[51]] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[constants[52]] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[constants[28]] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[constants[53]] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[constants[54]] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[constants[55]] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[constants[56]] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[constants[57]] = StringDecoder7.B("", (byte) 40, 66);
                        "".length();
                        if (StringDecoder7.C("", (byte) 40, 67).length() < 0) {
                            return;
                        }
                        break;
                    // Case 4 replaces only slot constants[0] and leaves the other slots as earlier
                    // passes set them.
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[constants[4]] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[constants[34]] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[constants[42]] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[constants[43]] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[constants[44]] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[constants[45]] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[constants[46]] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[constants[41]] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[constants[47]] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[constants[48]] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[constants[49]] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[constants[50]] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[constants[51]] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[constants[52]] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[constants[28]] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[constants[53]] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[constants[54]] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[constants[55]] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[constants[56]] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[constants[57]] = StringDecoder7.A("", (byte) 40, 65);
                        "".length();
                        if (((0xa2 ^ 0xbc ^ (0xc ^ 0x3d)) & (130 + 166 - 262 + 205 ^ 78 + 54 - 8 + 68
                                ^ -StringDecoder7.E("", (byte) 40, 69).length())) != 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 40, 70);
                        "".length();
                        if (StringDecoder7.E("", (byte) 40, 69).length()
                                <= ((0x9b ^ 0xa5) & ~(0xb6 ^ 0x88))) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
                index++;
                "".length();
                if (-StringDecoder7.B("", (byte) 40, 66).length()
                        >= StringDecoder7.E("", (byte) 40, 69).length()) {
                    return;
                }
            }
            "".length();
            if (((0x4b ^ 0x7d ^ (0x5c ^ 0x7b)) & (32 + 72 - 54 + 84 ^ 119 + 60 - 49 + 21
                    ^ -StringDecoder7.F("", (byte) 40, 70).length())) != 0) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Prepares the file stores, then imports legacy accounts when the storage folder is new. It
     * can return early and leave cache null.
     */
    public AccountStore2(PlatformPlugin<?> context) {
        store = new FileDownloader(context);
        File dataFolder = context.getDataFolder();
        // Checking exists first means mkdirs runs only for a missing folder. A false result from
        // mkdirs logs a severe message and stops construction.
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            context.getLog().severe(GetSite0(dataFolderErrorIndex, dataFolderErrorKey));
            return;
        }
        File storageFolder = new File(dataFolder, GetSite1(storageFolderIndex, storageFolderKeyPart ^ storageFolderKeyMask));
        // Captured before mkdirs. It marks the first run, which alone allows the legacy import at
        // the check further down.
        boolean folderExisted = storageFolder.exists();
        if (!folderExisted && !storageFolder.mkdirs()) {
            context.getLog().severe(GetSite2(storageFolderErrorIndex & storageFolderErrorMask, storageFolderErrorKey));
            return;
        } else {
            String name = context.getName();
            // The file name is the lower-cased plugin name plus a fixed suffix, so plugin names
            // that differ only in case share one file.
            AuthSession fileStore = new AuthSession(String.valueOf(new StringBuilder().append(name.toLowerCase()).append(GetSite3(storeSuffixIndex, storeSuffixKey))), storageFolder);
            // Read before EncryptedStore wraps the session. The final check uses it to tell
            // whether the main store is new.
            boolean storeExisted = fileStore.fileExists();
            cache = new EncryptedStore(fileStore);
            // The variable is reused for a second session in the same folder. From here on, the
            // main store is reachable only through cache.
            fileStore = new AuthSession(GetSite4(migrationStoreIndex, migrationStoreKeyPart ^ migrationStoreKeyMask), storageFolder);
            if (!folderExisted) {
                // The legacy file is looked for in the data folder itself, not in the storage
                // folder.
                File legacyFile = new File(dataFolder, GetSite5(legacyFileIndex & legacyFileMask, legacyFileKey));
                if (legacyFile.exists()) {
                    EncodedLoginMessage settings = context.getPlatformInfo();
                    // The import path depends on the platform kind reported by the context.
                    switch (settings.getKind()) {
                        case BUKKIT:
                            // Reads the legacy file as an SQLite database.
                            loadAccounts(context, legacyFile);
                            "".length();
                            if (StringDecoder7.C("", (byte) 124, 67).length() == 0) {
                                throw null;
                            }
                            break;
                        case BUNGEE:
                            // Moves the legacy file to the second session's path, loads it, and
                            // imports its record through restoreRecord.
                            legacyFile.renameTo(fileStore.getFile());
                            "".length();
                            fileStore.loadFile();
                            restoreRecord(name, fileStore);
                            "".length();
                            if ((73 + 58 - 29 + 53 ^ 40 + 140 - 174 + 152) <= 0) {
                                throw null;
                            }
                            break;
                        default:
                            // Any other kind aborts construction with a message followed by the
                            // settings object's string form.
                            throw new UnsupportedOperationException(String.valueOf(new StringBuilder().append(GetSite6(unsupportedKindIndex, unsupportedKindKey)).append(settings)));
                    }
                }
            }

            // Imports from the second store whenever the main store was new and the second file
            // exists. If the rename above produced the file, this calls restoreRecord again on the
            // same session.
            if (!storeExisted && fileStore.fileExists()) {
                restoreRecord(name, fileStore);
            }
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass the raw field keys. The XOR with 82 and with the mask used in decodeStrings
        // happens only here.
        key = key ^ 82L ^ 0xa7459203f742fb85L;
        // Decrypts only on the first request for an index. Later calls return the cached
        // plaintext.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are made for each first decryption; none are shared
                // with decodeStrings.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 1, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 1, 68));
            } catch (Exception e) {
                // A lookup failure becomes a RuntimeException with a fixed message and no cause
                // attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 1, 70));
            }
            "".length();
            if (-StringDecoder7.D("", (byte) 1, 68).length() > 0) {
                return null;
            }
            // Same key layout as in decodeStrings: byte 0 is key >>> 56, then the bytes from
            // position constants[4] onward come from key << 8i >>> 56.
            byte[] keyBytes = new byte[constants[41]];
            keyBytes[constants[0]] = (byte) (key >>> constants[17]);
            int byteIndex = constants[4];
            while (byteIndex < constants[41]) {
                keyBytes[byteIndex] = (byte) (key << (byteIndex * constants[41]) >>> constants[17]);
                byteIndex++;
                "".length();
                if (-StringDecoder7.A("", (byte) 1, 65).length() >= (0xc7 ^ 0xc3)) {
                    return null;
                }
            }
            cipher.init(constants[34], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[41]]));
            // Base64-decodes the stored ciphertext, decrypts it, and reads the bytes as UTF-8. A
            // padding or block-size failure propagates to the caller and leaves the slot null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Imports pairs from a single row of the legacy SQLite file into cache, then saves cache
     * whether or not the query succeeded.
     */
    private void loadAccounts(PlatformPlugin<?> context, File file) {
        try {
            LoginLogger.logTagged(GetSite7(migrateLogIndex, migrateLogKeyPart ^ migrateLogKeyMask));
            // If opening the database throws, control goes straight to the outer catch, and
            // neither the close nor the save below runs.
            DatabaseConnection database = new SqliteDatabase(file);
            try {
                // The SQL text is a prefix, then the context's string form, then a suffix. The
                // argument array has queryArgumentCount (0) elements, so no parameters are bound.
                ResultHolder query = database.prepare(String.valueOf(new StringBuilder().append(GetSite9(queryPrefixIndex & queryPrefixMask, queryPrefixKey)).append(context).append(GetSite8(querySuffixIndex, querySuffixKey))), new Object[queryArgumentCount]);
                // Together with the finally block, this repeats try-with-resources: a failure
                // while closing is attached to the first failure as suppressed instead of
                // replacing it.
                Throwable primary = null;
                try {
                    ResultSet resultSet = query.resultSet;
                    // Only the first row is read; any further rows are ignored.
                    if (resultSet.next()) {
                        // The whole column value is split into entries. A null column makes split
                        // throw, and the outer catch logs that.
                        String[] entries = resultSet.getString(GetSite11(columnIndex & columnMask, columnKey)).split(GetSite10(entrySeparatorIndex, entrySeparatorKeyPart ^ entrySeparatorKeyMask));
                        int length = entries.length;
                        int entryIndex = entryStart;
                        while (entryIndex < length) {
                            // A null result marks an entry that could not be decoded, and that
                            // entry is skipped.
                            String decoded = StringCipher.decodeString(entries[entryIndex]);
                            if (decoded != null) {
                                // A limit of 2 splits only at the first separator, so the value
                                // keeps any later separators. Each decoded entry must contain the
                                // separator, otherwise pair has one element and indexing position
                                // 1 throws.
                                String[] pair = decoded.split(GetSite12(pairSeparatorIndex, pairSeparatorKey), 2);
                                cache.put(pair[pairKeyPosition], pair[pairValuePosition]);
                                "".length();
                            }
                            entryIndex++;
                            "".length();
                            if (StringDecoder7.F("", (byte) 26, 70).length() == 0) {
                                return;
                            }
                        }
                    }
                } catch (Throwable thrown) {
                    primary = thrown;
                    // Precise rethrow: the compiler allows this because the try body can only
                    // throw SQLException or unchecked exceptions.
                    throw thrown;
                } finally {
                    if (query != null) {
                        if (primary != null) {
                            try {
                                query.close();
                            } catch (Throwable suppressed) {
                                primary.addSuppressed(suppressed);
                            }
                        } else {
                            query.close();
                        }
                    }
                }
            } catch (SQLException e) {
                // A query failure is logged. The finally block still runs, so pairs added before
                // the failure are saved.
                LoginLogger.logException(GetSite13(queryErrorIndex, queryErrorKey), e);
            } finally {
                // Runs after success or an SQLException. An exception here or in save reaches the
                // outer catch.
                database.closeConnection();
                cache.save();
            }
        } catch (Exception e) {
            // Logs any other exception, including failures from the database constructor, decoding
            // and saving, and ends the import.
            LoginLogger.logException(GetSite14(migrateErrorIndex, migrateErrorKey), e);
            return;
        }
        "".length();
        if (StringDecoder7.A("", (byte) 26, 65).length() >= (0x34 ^ 0x30)) {
            return;
        }
    }

    /**
     * Returns the downloader created first in the constructor.
     */
    public FileDownloader getStore() {
        return this.store;
    }

    /**
     * Returns null when the constructor returned before a store was created.
     */
    public EncryptedStore getCache() {
        return this.cache;
    }

    /**
     * Several entries come from StringDecoder7 string lengths, so their values are known only at
     * run time. The others are plain constant arithmetic.
     */
    static void initKeys() {
        constants = new int[58];
        // 0x10 & ~0x10 is 0. Many start indices and positions derive from this.
        constants[0] = (0x67 ^ 0x77) & ~(0x65 ^ 0x75);
        constants[1] = -(~0x7a08 & 0x7bff) & (~0x5008 & 0x59fe);
        constants[2] = 124 + 0 - 57 + 71;
        // constants[3] is the negation of the same length that becomes constants[4], so those two
        // are tied together.
        constants[3] = -StringDecoder7.D("", (byte) 117, 68).length();
        constants[4] = StringDecoder7.D("", (byte) 117, 68).length();
        constants[5] = -(~0x1822 & 0x5f37) & (~0x38a0 & 0x1807fb4);
        constants[6] = 70 + 77 - 109 + 113;
        constants[7] = -(~0x7440 & 0x7cd9) & (~0x6526 & 0x7dbe);
        constants[8] = 25 + 42 - -47 + 88;
        constants[9] = -(~0x7084 & 0x78fd) & (~0x704 & 0x5f7c);
        constants[10] = 0x9d ^ 0xb1;
        constants[11] = 2 + 144 - 145 + 199;
        constants[12] = ~0x2e7 & 0x600002e7;
        constants[13] = -(~0x6c8 & 0x7fda) & (~0x2e & 0x3f93f);
        constants[14] = 155 + 129 - 280 + 203;
        constants[15] = ~0xf73 & 0x10000f73;
        constants[16] = -(~0x4c0b & 0x70004c0b);
        // Evaluates to 56, the shift that extracts the top byte of a long.
        constants[17] = 0x11 ^ 0x1e ^ (0x51 ^ 0x66);
        constants[18] = ~0x20ca & 0x500020ca;
        constants[19] = 0x64 ^ 0x3e
                ^ StringDecoder7.B("", (byte) 117, 66).length();
        constants[20] = 15 + 144 - 134 + 123;
        constants[21] = -(~0x1864 & 0x3fff) & (~0x60 & 0x7ffa);
        constants[22] = 35 + 24 - -29 + 94 + (0xd8 ^ 0x8e) - (0x21 ^ 0x45) + (0x5a ^ 0x19);
        constants[23] = ~0x1e32 & 0x30001e32;
        constants[24] = -(~0x7446 & 0x75ef) & (~0x614 & 0x34007bc);
        constants[25] = 0x21 ^ 0x37;
        constants[26] = -(~0x5f0 & 0x6df5) & (~0x1043 & 0x7bc7);
        constants[27] = 51 + 112 - 143 + 146;
        constants[28] = 0x42 ^ 0x7f ^ (0xf0 ^ 0xc2);
        constants[29] = 0xe0 ^ 0x80;
        constants[30] = (0x38 ^ 0x51) + (0x3a ^ 0x1e) - (0x47 ^ 0x1c) + (0xe ^ 0x43);
        constants[31] = -(~0x2034 & 0x7df7) & (~0x2238 & 0x8007ffa);
        constants[32] = -(~0xc8a & 0x78000c8a);
        constants[33] = -(~0xa20 & 0x7fad) & (~0x23 & 0x480075af);
        // Run-time length used as the cipher mode in both key setups.
        constants[34] = StringDecoder7.C("", (byte) 117, 67).length();
        constants[35] = -(-(~0x4b18 & 0x4f7e) & (~0x5a1a & 0x38005e7f));
        constants[36] = -(~0x6502 & 0x6ffe) & (~0x1100 & 0x15bfb);
        constants[37] = 121 + 104 - 175 + 154;
        constants[38] = -(143 + 17 - 123 + 123) & (~0x7b00 & 0x1507b9f);
        constants[39] = ~0x75ea & 0xa8075ea;
        constants[40] = 0x4c ^ 0x1b;
        // Evaluates to 8: the key byte count, the IV length, and the per-byte shift step.
        constants[41] = 0x32 ^ 0x3a;
        constants[42] = StringDecoder7.D("", (byte) 117, 68)
                .length();
        constants[43] = 0x72 ^ 0x76;
        constants[44] = 0x4d ^ 0x48;
        constants[45] = 0x2d ^ 0x2b;
        constants[46] = 0x1b ^ 0x1c;
        constants[47] = 0x89 ^ 0xba ^ (0x70 ^ 0x4a);
        constants[48] = 0xc8 ^ 0xc2;
        constants[49] = 0x59 ^ 0x31 ^ (0xf ^ 0x6c);
        constants[50] = 0xae ^ 0xa2;
        constants[51] = 0x82 ^ 0x8f;
        constants[52] = 0x4a ^ 0x44;
        constants[53] = 0xff ^ 0xbf ^ (0xc4 ^ 0x94);
        constants[54] = 23 + 3 - -67 + 67 ^ 35 + 20 - -12 + 110;
        constants[55] = 0xbf ^ 0xad;
        constants[56] = 0x33 ^ 0x6a ^ (0xc0 ^ 0x8a);
        constants[57] = 0x76 ^ 0xa ^ (0x5f ^ 0x37);
    }

    /**
     * Wraps a static method of this class in a MutableCallSite, adapted by asType to the requested
     * type. The method's name and descriptor come from StringDecoder7. Any failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountStore2.class, StringDecoder7.E("", (byte) 20, 69), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 20, 69), AccountStore2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte) 20, 67)).append(name).append(StringDecoder7.B("", (byte) 20, 66)).append(type.toString())), e);
        }
    }

    /**
     * Imports one name-keyed record from a file store into cache, then writes a name-keyed value
     * back to the store.
     */
    private void restoreRecord(String name, AuthSession fileStore) {
        // Does nothing unless the store holds the key formed from the prefix and the plugin name.
        if (fileStore.containsKey(String.valueOf(new StringBuilder().append(GetSite15(restoreCheckPrefixIndex, restoreCheckPrefixKey)).append(name)))) {
            // The value is read under its own prefixed key. A null result ends the method without
            // changes.
            String value = fileStore.getStringOrNull(String.valueOf(new StringBuilder().append(GetSite16(restoreReadPrefixIndex, restoreReadPrefixKey)).append(name)));
            if (value != null) {
                // An empty record returns before saving cache or writing to the store.
                if (value.isEmpty()) {
                    return;
                }
                // String.split keeps empty strings between adjacent separators but drops trailing
                // ones. Inner empty entries are handled below.
                String[] entries = value.split(GetSite17(restoreSeparatorIndex, restoreSeparatorKey));
                int length = entries.length;
                // restoreStart is 0, so the loop starts at the first entry.
                int entryIndex = restoreStart;
                while (entryIndex < length) {
                    String entry = entries[entryIndex];
                    if (entry != null) {
                        // Empty entries are skipped without decoding.
                        if (entry.isEmpty()) {
                            "".length();
                            if (StringDecoder7.C("", (byte) 55, 67).length()
                                    != StringDecoder7.C("", (byte) 55, 67).length()) {
                                return;
                            }
                        } else {
                            String decoded = StringCipher.decodeString(entry);
                            if (decoded != null) {
                                // Splits at the first separator only. The entry must contain the
                                // separator, or reading restoreValuePosition (1) goes out of
                                // bounds.
                                String[] pair = decoded.split(GetSite18(restorePairSeparatorIndex & restorePairSeparatorMask, restorePairSeparatorKey), 2);
                                cache.put(pair[restoreKeyPosition], pair[restoreValuePosition]);
                                "".length();
                            }
                        }
                    }
                    entryIndex++;
                    "".length();
                    if (StringDecoder7.F("", (byte) 55, 70).length() <= 0) {
                        return;
                    }
                }
                // Saves cache before writing to the store, so a failure in save leaves the store
                // unwritten.
                cache.save();
                // Writes a value under a second prefixed, name-keyed entry, then calls
                // ensureLoaded on the same session.
                fileStore.putValue(String.valueOf(new StringBuilder().append(GetSite19(restoreWritePrefixIndex & restoreWritePrefixMask, restoreWritePrefixKey)).append(name)), GetSite20(restoreWriteValueIndex, restoreWriteValueKeyPart ^ restoreWriteValueKeyMask));
                fileStore.ensureLoaded();
                "".length();
            }
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so the original Throwable is thrown unchanged even
     * if it is checked. The return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site on first use, then invokes it.
    private static String GetSite0(int index, long key) {
        // Uses cell 0. A non-null cell means linking already happened, successfully or not.
        CallLinkage linked = CallLinkage.CALLSITES.get(0);
        if (linked == null) {
            try {
                // Links the site with the handle from bootstrapHandle, this class's lookup and the
                // (int, long) to String type. record keeps whichever result was stored first.
                linked = CallLinkage.record(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // The linkage error is stored too, so every later call rethrows it through get()
                // without trying to link again.
                linked = CallLinkage.record(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type. site() checked the target
            // against that type when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any failure from the target up unchanged.
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Shares cell 1 among all GetSite stubs, so the lookup runs at most once per class unless
     * threads race. In a race, record keeps the first stored value.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.CALLSITES.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the (Lookup, String, MethodType) to
                // Object signature that bootstrap has.
                linked = CallLinkage.record(1, MethodHandles.lookup().findStatic(AccountStore2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts a reflective failure into the matching LinkageError and stores it.
                linked = CallLinkage.record(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.record(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Parameters a bootstrap method receives: the caller's lookup, a name and the requested type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The signature every GetSite stub uses; decryptString has the same signature.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Like GetSite0 but uses cell 2. GetSiteN for N from 1 to 20 uses cell N + 1, so together with
     * GetSite0 and bootstrapHandle all 22 cells are used.
     */
    private static String GetSite1(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.record(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 3. Its result is the severe message logged when the storage folder cannot be made.
     */
    private static String GetSite2(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.record(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 4. Its result is appended to the lower-cased plugin name to name the main store file.
     */
    private static String GetSite3(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.record(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 5. Its result names the second store file in the storage folder.
     */
    private static String GetSite4(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.record(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 6. Its result names the legacy file looked for in the data folder.
     */
    private static String GetSite5(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.record(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 7. Its result starts the message for an unsupported platform kind.
     */
    private static String GetSite6(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.record(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 8. Its result is logged when the SQLite import starts.
     */
    private static String GetSite7(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.record(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 9. Its result ends the SQL text after the context's string form.
     */
    private static String GetSite8(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.record(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 10. Its result starts the SQL text.
     */
    private static String GetSite9(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.record(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 11. Its result is the separator between entries in the SQLite column.
     */
    private static String GetSite10(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.record(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 12. Its result names the column read from the first row.
     */
    private static String GetSite11(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.record(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 13. Its result separates key from value in each decoded SQLite entry.
     */
    private static String GetSite12(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.record(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 14. Its result is logged with an SQLException.
     */
    private static String GetSite13(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.record(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 15. Its result is logged with any other import exception.
     */
    private static String GetSite14(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.record(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 16. Its result prefixes the name in the key whose presence restoreRecord checks.
     */
    private static String GetSite15(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.record(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 17. Its result prefixes the name in the key restoreRecord reads.
     */
    private static String GetSite16(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.record(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 18. Its result is the separator between restoreRecord's entries.
     */
    private static String GetSite17(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.record(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 19. Its result separates key from value in each restoreRecord entry.
     */
    private static String GetSite18(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(19);
        if (linked == null) {
            try {
                linked = CallLinkage.record(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 20. Its result prefixes the name in the key restoreRecord writes.
     */
    private static String GetSite19(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.record(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    /**
     * Cell 21. Its result is the value restoreRecord writes under that key.
     */
    private static String GetSite20(int index, long key) {
        CallLinkage linked = CallLinkage.CALLSITES.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.record(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.record(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.rethrow(thrown);
        }
    }

    // Holds a linked call site or handle, or the error raised while linking it.
    private static final class CallLinkage {

        /**
         * One cell for each of the 21 GetSite stubs plus one for the shared bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> CALLSITES = new AtomicReferenceArray<>(22);
        /**
         * Either a CallSite or a MethodHandle, depending on the cell. It is null when error is
         * set.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the stored entry is read back. Racing
         * threads therefore all use whichever entry was stored first.
         */
        static CallLinkage record(int cell, Object value, LinkageError error) {
            CALLSITES.compareAndSet(cell, null, new CallLinkage(value, error));
            return CALLSITES.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link never retries.
         */
        Object get() {
            if (error == null) {
                return value;
            } else {
                throw this.error;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through as they are, and every other Throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts a bootstrap only if its first parameter is a Lookup and it takes at least two
         * parameters. Its result is passed through an identity handle of the Class in
         * arguments[2], which checks the result against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (!(thrown.getCause() instanceof LinkageError)) {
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
                // The cause is the original cause when there is one, otherwise the reflective
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            } else {
                // A cause that is already a LinkageError is returned as it is, without wrapping.
                error = (LinkageError) thrown.getCause();
            }
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class's helper, used by the GetSite stubs.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
