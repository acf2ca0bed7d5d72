/*
 * Runs plugin startup: a first migration pass, a server-version check that may set the shared
 * locked flag, moving or creating auth-mode files in a data subfolder, call-site table setup, and
 * listener registration. Every path, key, message and file content used along the way comes from a
 * decryptLinkedN helper called with an int index and a long key. Each helper lazily links a call
 * site through a bootstrap handle and caches the result, or the failure, in its own
 * CallSiteLinkage slot. The static initializer builds constantTable first, then derives the int
 * and long keys from it, sizes the string arrays and fills the encrypted table.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and is set by the static initializer before any method of the class can run,
 * so initialize and the migration helpers always see the key fields, constantTable and both string
 * arrays already filled.
 */
public class LoginSetup {

    /**
     * Startup steps run in a fixed order: the first migration pass, the version check, the file
     * moves, CallSiteTable setup, one log message, then listener registration. Only the first step
     * is guarded; an exception from any later step propagates to the caller.
     */
    public static void initialize(nLogin bootstrap) {
        // A failure in the first migration pass does not stop startup; the stack trace is printed
        // and the remaining steps still run.
        try {
            LoginFileMigrator.migrate(bootstrap);
        } catch (Exception e) {
            e.printStackTrace();
            // The four extra warnings are written only when debug flags are on; otherwise the
            // stack trace is the only trace of the failure.
            if (DebugFlags.isEnabled()) {
                LoginLogger.logWarning(decryptLinked4(keyInt24, keyLong29 ^ keyLong23));
                LoginLogger.logWarning(decryptLinked5(keyInt31, keyLong01));
                LoginLogger.logWarning(decryptLinked6(keyInt22, keyLong12 ^ keyLong34));
                LoginLogger.logWarning(decryptLinked7(keyInt16 & keyInt36, keyLong35));
            }
        }

        // The version check runs before migrateFiles, so the locked flag is already decided when
        // the file work starts.
        checkServerVersion(bootstrap);
        // migrateFiles also writes the settings file through setupSource if it is missing, so that
        // file exists by the time CallSiteTable.init runs.
        migrateFiles(bootstrap);

        CallSiteTable.init(bootstrap);
        LoginLogger.logMessage(decryptLinked8(keyInt14 & keyInt03, keyLong10));
        // The LogLineFilter array is created with keyInt40 slots, and Java fills every slot of a
        // new object array with null.
        LoginLogger.registerListeners(
                new StartupTask(),
                new LogLineFilter[keyInt40]
        );
    }

    /**
     * Makes sure the settings file exists, creates the subfolder, then gives each KeyVaultMode
     * constant, in declaration order, one chance to rename or create its file.
     */
    static void migrateFiles(nLogin bootstrap) {
        File oldDataFolder = bootstrap.getDataFolder();
        AuthSession fileStore = bootstrap.getSettingsFile();
        // setupSource runs before the subfolder is created and returns at once when the settings
        // file already exists, so a repeated startup leaves that file alone.
        setupSource(bootstrap, fileStore);

        // The subfolder name is decrypted text, and the folder sits directly inside the plugin
        // data folder.
        File newDataFolder = new File(oldDataFolder, decryptLinked0(keyInt25, keyLong20 ^ keyLong37));
        // The boolean from mkdirs is ignored: an existing folder is left as it is, and no error is
        // raised when creation fails.
        newDataFolder.mkdirs();

        // Every constant is passed on, including NONE; migrateFile itself skips NONE and any mode
        // whose oldName is null.
        for (KeyVaultMode authMode : KeyVaultMode.values()) {
            migrateFile(authMode, oldDataFolder, newDataFolder);
        }
    }

    /**
     * For a mode whose old-named file already exists in newDataFolder, that file is renamed in
     * place to newName. When it does not exist, cleanupFile is called with newName and the outer
     * data folder, which writes a file only if one is missing there.
     */
    static void migrateFile(KeyVaultMode authMode, File oldDataFolder, File newDataFolder) {
        // NONE never has a file, so it ends here before its names are read.
        if (authMode == KeyVaultMode.NONE) {
            return;
        }

        String authName1 = authMode.oldName;
        if (authName1 == null) {
            return;
        }

        // The old name is resolved inside newDataFolder, not oldDataFolder, so both the existence
        // check and the rename source point at the subfolder.
        File authFile1 = new File(newDataFolder, authName1);
        if (authFile1.exists()) {
            // An empty old name stops here even when the resolved path exists, so no rename is
            // tried for it.
            if (authName1.isEmpty()) {
                return;
            }

            String newAuthName = authMode.newName;
            // renameTo reports failure only through its return value; on false the file keeps its
            // old name and a warning naming both files is logged, and startup continues.
            if (!authFile1.renameTo(new File(newDataFolder, newAuthName))) {
                // The warning is built from three decrypted pieces around the two names, in the
                // order head, old name, middle, new name, tail.
                LoginLogger.logWarning(decryptLinked3(keyInt08, keyLong17) + authName1
                        + decryptLinked2(keyInt05 & keyInt06, keyLong06) + newAuthName
                        + decryptLinked1(keyInt12 & keyInt34, keyLong03));
            }
        } else {
            // The target here is the new name, not the old one, and the folder is the outer data
            // folder, so a mode that never had an old file still gets a fresh one there.
            cleanupFile(authMode.newName, oldDataFolder);
        }
    }

    // Bootstrap for the linked decrypt call sites
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method name and descriptor come from decoded text; the descriptor is parsed with
        // this class's loader, and asType adapts the found handle to the requested call-site type
        // before it is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(LoginSetup.class,
                    StringDecoder7.D("", (byte) 43, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 43, 70),
                            LoginSetup.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup, parse or asType failure is wrapped in an unchecked exception whose
            // message carries the requested name and type, with the original as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 43, 68) + name
                    + StringDecoder7.D("", (byte) 43, 68) + type.toString(), e);
        }
    }

    /**
     * The path is built by string concatenation, so the decrypted suffix is appended directly to
     * dataFolder's path text rather than treated as a child name; the file is written and logged
     * only when it is missing, so an existing file is never overwritten.
     */
    private static void cleanupFile(String authFileName, File dataFolder) {
        AuthSession fileStore = new AuthSession(authFileName, new File(dataFolder + decryptLinked23(keyInt18, keyLong38 ^ keyLong33)));
        if (!fileStore.fileExists()) {
            // The written content is a decrypted prefix followed by the file name.
            fileStore.writeFile(decryptLinked24(keyInt17, keyLong25) + authFileName);
            // The log line places the file name between two decrypted pieces.
            LoginLogger.logMessage(decryptLinked26(keyInt15, keyLong36) + authFileName + decryptLinked25(keyInt28, keyLong28 ^ keyLong11));
        }
    }

    /**
     * Decides whether to set the shared locked flag and, when it is set, writes one trace line
     * whose text depends on the debug flags.
     */
    static void checkServerVersion(nLogin bootstrap) {
        LoginLogger.logMessage(decryptLinked9(keyInt38, keyLong32 ^ keyLong15));

        ServerVersion serverVersion = ServerVersion.getServerVersion();
        // Three 1.16.4 revisions lock unconditionally; every other version goes through the class
        // check below.
        switch (serverVersion) {
            case v1_16_4_R01:
            case v1_16_4_R02:
            case v1_16_4_R03:
                nLogin.INSTANCE.setLocked(true);
                break;
            default:
                // The class check gets a decrypted class name and a new String array of keyInt02
                // entries; only a failed check changes the flag here.
                if (!ReflectionChecks.hasClass(decryptLinked10(keyInt35, keyLong16 ^ keyLong02), new String[keyInt02])) {
                    // When the class is missing, the flag is set to whether keyInt11 is non-zero;
                    // keyInt11 is computed in the static initializer by rotating
                    // constantTable[47]. When the class is found, the flag keeps whatever value it
                    // already had.
                    nLogin.INSTANCE.setLocked(keyInt11 != 0);
                }
                break;
        }

        // The flag is read back from the shared instance, so a lock set before this method ran
        // also leads to the trace output.
        if (nLogin.INSTANCE.isLocked()) {
            if (DebugFlags.isEnabled()) {
                LoginLogger.logTrace(decryptLinked11(keyInt41 & keyInt07, keyLong09));
            } else {
                LoginLogger.logTrace(decryptLinked12(keyInt04, keyLong04 ^ keyLong24));
            }
        }
    }

    /**
     * Runs only when the settings file is missing. It starts from a decrypted default mode name
     * and may replace it with a name read from an older folder, then writes one settings file and
     * logs once.
     */
    private static void setupSource(nLogin bootstrap, AuthSession fileStore) {
        if (!fileStore.fileExists()) {
            String authName = decryptLinked13(keyInt26, keyLong13 ^ keyLong08);
            // The older folder is a sibling of the current data folder: same parent, decrypted
            // name.
            File oldDataFolder = new File(bootstrap.getDataFolder().getParentFile(), decryptLinked14(keyInt21, keyLong31 ^ keyLong39));
            // A plain file with that name, or no entry at all, keeps the default mode name.
            if (oldDataFolder.exists() && oldDataFolder.isDirectory()) {
                AuthSession oldAuthEntry = new AuthSession(decryptLinked15(keyInt37 & keyInt09, keyLong19), oldDataFolder);
                String defaultAuthName;
                // The && short-circuits, so getStringOrNull is called only when containsKey2
                // reports the key; the assignment inside the condition sets defaultAuthName only
                // on that path, and a null value also keeps the default.
                if (oldAuthEntry.containsKey2(decryptLinked16(keyInt23, keyLong14)) && (defaultAuthName = oldAuthEntry.getStringOrNull(decryptLinked17(keyInt20, keyLong22))) != null) {
                    // The suffix is appended only when missing, so a value that already ends with
                    // it is not doubled; for example, a value already carrying the suffix is
                    // passed through unchanged.
                    if (!defaultAuthName.endsWith(decryptLinked18(keyInt32, keyLong30 ^ keyLong05))) {
                        defaultAuthName = defaultAuthName + decryptLinked19(keyInt27, keyLong07);
                    }

                    // The read name is turned into a KeyVaultMode and its resolvedName is used, so
                    // the value actually written comes from the enum, not straight from the old
                    // file.
                    authName = KeyVaultMode.fromName(defaultAuthName).resolvedName;
                }
            }

            // The content is the chosen mode name wrapped between two decrypted pieces, written in
            // a single call.
            fileStore.writeFile(decryptLinked21(keyInt10, keyLong27) + authName + decryptLinked20(keyInt33 & keyInt30, keyLong21));
            LoginLogger.logMessage(decryptLinked22(keyInt19, keyLong18 ^ keyLong26));
        }
    }

    static {
        // initConstants must run first, because every key below, both array sizes and every index
        // used by initStringTable read constantTable.
        initConstants();
        // The pattern (x >>> n) | (x << -n) is a right rotation of x by n bits, because Java takes
        // int shift counts modulo 32; masking with constantTable[2] then keeps only the bits set
        // in that entry.
        keyInt24 = ((LoginSetup.constantTable[0] >>> LoginSetup.constantTable[1]) | (LoginSetup.constantTable[0] << (-LoginSetup.constantTable[1]))) & LoginSetup.constantTable[2];
        // Long.reverse flips the bit order of the 64-bit literal. Because reversing bits commutes
        // with XOR, the keyLong29 ^ keyLong23 argument in initialize equals the reverse of the XOR
        // of the two literals.
        keyLong29 = Long.reverse(-1738103904305056747L);
        keyLong23 = Long.reverse(-7061644215716937728L);
        keyInt31 = (LoginSetup.constantTable[3] >>> LoginSetup.constantTable[4]) | (LoginSetup.constantTable[3] << (-LoginSetup.constantTable[4]));
        keyLong01 = Long.reverse(8782304825232421909L);
        // Here the left shift count is (n ^ constantTable[2]) + constantTable[7] instead of -n, so
        // the result depends on those two entries as well as on n.
        keyInt22 = (LoginSetup.constantTable[5] >>> LoginSetup.constantTable[6]) | (LoginSetup.constantTable[5] << ((LoginSetup.constantTable[6] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]));
        keyLong12 = Long.reverse(-1738103904305056747L);
        keyLong34 = Long.reverse(-7061644215716937728L);
        keyInt16 = Integer.reverse(LoginSetup.constantTable[8]);
        keyInt36 = ((LoginSetup.constantTable[2] >>> LoginSetup.constantTable[9]) | (LoginSetup.constantTable[2] << (-LoginSetup.constantTable[9]))) & LoginSetup.constantTable[2];
        keyLong35 = Long.reverse(8782304825232421909L);
        keyInt14 = Integer.reverse(LoginSetup.constantTable[10]);
        keyInt03 = Integer.reverse(LoginSetup.constantTable[2]);
        keyLong10 = Long.reverse(8782304825232421909L);
        keyInt40 = ((LoginSetup.constantTable[0] >>> LoginSetup.constantTable[11]) | (LoginSetup.constantTable[0] << ((LoginSetup.constantTable[11] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]))) & LoginSetup.constantTable[2];
        keyInt25 = Integer.reverse(LoginSetup.constantTable[12]);
        // Assigning the literal and then reversing the field in place gives the same value as the
        // single-step Long.reverse calls used for the other fields.
        keyLong20 = -1738103904305056747L;
        keyLong20 = Long.reverse(LoginSetup.keyLong20);
        keyLong37 = -7061644215716937728L;
        keyLong37 = Long.reverse(LoginSetup.keyLong37);
        keyInt13 = Integer.reverse(LoginSetup.constantTable[0]);
        keyInt26 = Integer.reverse(LoginSetup.constantTable[13]);
        keyLong13 = Long.reverse(-1738103904305056747L);
        keyLong08 = Long.reverse(-7061644215716937728L);
        keyInt21 = (LoginSetup.constantTable[14] >>> LoginSetup.constantTable[15]) | (LoginSetup.constantTable[14] << ((LoginSetup.constantTable[15] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]));
        keyLong31 = -1738103904305056747L;
        keyLong31 = Long.reverse(LoginSetup.keyLong31);
        keyLong39 = -7061644215716937728L;
        keyLong39 = Long.reverse(LoginSetup.keyLong39);
        keyInt37 = Integer.reverse(LoginSetup.constantTable[16]);
        keyInt09 = Integer.reverse(LoginSetup.constantTable[2]);
        keyLong19 = Long.reverse(8782304825232421909L);
        keyInt23 = Integer.reverse(LoginSetup.constantTable[17]);
        keyLong14 = Long.reverse(8782304825232421909L);
        keyInt20 = ((LoginSetup.constantTable[18] >>> LoginSetup.constantTable[19]) | (LoginSetup.constantTable[18] << (-LoginSetup.constantTable[19]))) & LoginSetup.constantTable[2];
        keyLong22 = Long.reverse(8782304825232421909L);
        keyInt32 = ((LoginSetup.constantTable[20] >>> LoginSetup.constantTable[21]) | (LoginSetup.constantTable[20] << (-LoginSetup.constantTable[21]))) & LoginSetup.constantTable[2];
        keyLong30 = Long.reverse(-1738103904305056747L);
        keyLong05 = Long.reverse(-7061644215716937728L);
        keyInt27 = Integer.reverse(LoginSetup.constantTable[22]);
        keyLong07 = Long.reverse(8782304825232421909L);
        keyInt10 = ((LoginSetup.constantTable[23] >>> LoginSetup.constantTable[24]) | (LoginSetup.constantTable[23] << ((LoginSetup.constantTable[24] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]))) & LoginSetup.constantTable[2];
        keyLong27 = Long.reverse(8782304825232421909L);
        keyInt33 = ((LoginSetup.constantTable[25] >>> LoginSetup.constantTable[26]) | (LoginSetup.constantTable[25] << ((LoginSetup.constantTable[26] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]))) & LoginSetup.constantTable[2];
        keyInt30 = ((LoginSetup.constantTable[2] >>> LoginSetup.constantTable[27]) | (LoginSetup.constantTable[2] << ((LoginSetup.constantTable[27] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]))) & LoginSetup.constantTable[2];
        keyLong21 = Long.reverse(8782304825232421909L);
        keyInt19 = (LoginSetup.constantTable[28] >>> LoginSetup.constantTable[29]) | (LoginSetup.constantTable[28] << (-LoginSetup.constantTable[29]));
        keyLong18 = -1738103904305056747L;
        keyLong18 = Long.reverse(LoginSetup.keyLong18);
        keyLong26 = -7061644215716937728L;
        keyLong26 = Long.reverse(LoginSetup.keyLong26);
        keyInt08 = ((LoginSetup.constantTable[30] >>> LoginSetup.constantTable[31]) | (LoginSetup.constantTable[30] << ((LoginSetup.constantTable[31] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]))) & LoginSetup.constantTable[2];
        keyLong17 = Long.reverse(8782304825232421909L);
        keyInt05 = Integer.reverse(LoginSetup.constantTable[32]);
        keyInt06 = (LoginSetup.constantTable[2] >>> LoginSetup.constantTable[33]) | (LoginSetup.constantTable[2] << (-LoginSetup.constantTable[33]));
        keyLong06 = Long.reverse(8782304825232421909L);
        keyInt12 = Integer.reverse(LoginSetup.constantTable[34]);
        keyInt34 = ((LoginSetup.constantTable[2] >>> LoginSetup.constantTable[35]) | (LoginSetup.constantTable[2] << (-LoginSetup.constantTable[35]))) & LoginSetup.constantTable[2];
        keyLong03 = Long.reverse(8782304825232421909L);
        keyInt18 = ((LoginSetup.constantTable[36] >>> LoginSetup.constantTable[37]) | (LoginSetup.constantTable[36] << ((LoginSetup.constantTable[37] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]))) & LoginSetup.constantTable[2];
        keyLong38 = Long.reverse(-1738103904305056747L);
        keyLong33 = Long.reverse(-7061644215716937728L);
        keyInt17 = ((LoginSetup.constantTable[18] >>> LoginSetup.constantTable[38]) | (LoginSetup.constantTable[18] << (-LoginSetup.constantTable[38]))) & LoginSetup.constantTable[2];
        keyLong25 = Long.reverse(8782304825232421909L);
        keyInt15 = (LoginSetup.constantTable[39] >>> LoginSetup.constantTable[40]) | (LoginSetup.constantTable[39] << ((LoginSetup.constantTable[40] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]));
        keyLong36 = Long.reverse(8782304825232421909L);
        keyInt28 = (LoginSetup.constantTable[41] >>> LoginSetup.constantTable[42]) | (LoginSetup.constantTable[41] << ((LoginSetup.constantTable[42] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]));
        keyLong28 = -1738103904305056747L;
        keyLong28 = Long.reverse(LoginSetup.keyLong28);
        keyLong11 = -7061644215716937728L;
        keyLong11 = Long.reverse(LoginSetup.keyLong11);
        keyInt38 = Integer.reverse(LoginSetup.constantTable[43]);
        keyLong32 = Long.reverse(-1738103904305056747L);
        keyLong15 = Long.reverse(-7061644215716937728L);
        // Integer.MIN_VALUE has only its top bit set, so reversing it gives 1.
        keyInt39 = Integer.reverse(Integer.MIN_VALUE);
        keyInt35 = (LoginSetup.constantTable[44] >>> LoginSetup.constantTable[45]) | (LoginSetup.constantTable[44] << ((LoginSetup.constantTable[45] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]));
        keyLong16 = Long.reverse(-1738103904305056747L);
        keyLong02 = Long.reverse(-7061644215716937728L);
        keyInt02 = ((LoginSetup.constantTable[0] >>> LoginSetup.constantTable[46]) | (LoginSetup.constantTable[0] << ((LoginSetup.constantTable[46] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]))) & LoginSetup.constantTable[2];
        keyInt11 = (LoginSetup.constantTable[47] >>> LoginSetup.constantTable[29]) | (LoginSetup.constantTable[47] << ((LoginSetup.constantTable[29] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]));
        keyInt41 = ((LoginSetup.constantTable[48] >>> LoginSetup.constantTable[49]) | (LoginSetup.constantTable[48] << ((LoginSetup.constantTable[49] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]))) & LoginSetup.constantTable[2];
        keyInt07 = Integer.reverse(LoginSetup.constantTable[2]);
        keyLong09 = Long.reverse(8782304825232421909L);
        keyInt04 = (LoginSetup.constantTable[50] >>> LoginSetup.constantTable[51]) | (LoginSetup.constantTable[50] << ((LoginSetup.constantTable[51] ^ LoginSetup.constantTable[2]) + LoginSetup.constantTable[7]));
        keyLong04 = Long.reverse(-1738103904305056747L);
        keyLong24 = Long.reverse(-7061644215716937728L);
        keyInt01 = Integer.reverse(LoginSetup.constantTable[52]);
        keyInt29 = (LoginSetup.constantTable[53] >>> LoginSetup.constantTable[54]) | (LoginSetup.constantTable[53] << (-LoginSetup.constantTable[54]));
        // The cache array is sized by keyInt01 and the encrypted table by keyInt29, so every index
        // passed to decryptString must be below keyInt01.
        decryptedStrings = new String[LoginSetup.keyInt01];
        encryptedStrings = new String[LoginSetup.keyInt29];
        // initStringTable must come last, after both arrays exist, because it writes into
        // encryptedStrings.
        initStringTable();
    }

    /**
     * The int and long key fields are written once by the static initializer and are only read
     * afterwards; each call site passes one int key, or two ANDed together, and one long key, or
     * two XORed together.
     */
    static long keyLong01;
    static long keyLong02;
    static long keyLong03;
    static int keyInt01;
    static long keyLong04;
    static int keyInt02;
    /**
     * Cache of decrypted text by index; a null entry means the string has not been decrypted yet.
     */
    static String[] decryptedStrings;
    static long keyLong05;
    static int keyInt03;
    static int keyInt04;
    static int keyInt05;
    static int keyInt06;
    static int keyInt07;
    static long keyLong06;
    static int keyInt08;
    static int keyInt09;
    static long keyLong07;
    static int keyInt10;
    static long keyLong08;
    static int keyInt11;
    static int keyInt12;
    static long keyLong09;
    static long keyLong10;
    static int keyInt13;
    static int keyInt14;
    static long keyLong11;
    /**
     * Eighty derived ints, filled by initConstants; they serve as array indexes, shift counts,
     * masks, key inputs and loop bounds throughout the class.
     */
    static int[] constantTable;
    static int keyInt15;
    static long keyLong12;
    static int keyInt16;
    static long keyLong13;
    static long keyLong14;
    static long keyLong15;
    static long keyLong16;
    static int keyInt17;
    static long keyLong17;
    static long keyLong18;
    static long keyLong19;
    static int keyInt18;
    static int keyInt19;
    static int keyInt20;
    static long keyLong20;
    static long keyLong21;
    static int keyInt21;
    static long keyLong22;
    static int keyInt22;
    static int keyInt23;
    static long keyLong23;
    static long keyLong24;
    static int keyInt24;
    static long keyLong25;
    static int keyInt25;
    static long keyLong26;
    static long keyLong27;
    static int keyInt26;
    static long keyLong28;
    static long keyLong29;
    static long keyLong30;
    static long keyLong31;
    /**
     * Seed that initStringTable sets at its start and XORs with a fixed constant to build its own
     * cipher key.
     */
    static long desKeySeed;
    static int keyInt27;
    static int keyInt28;
    static long keyLong32;
    static int keyInt29;
    static int keyInt30;
    static int keyInt31;
    static int keyInt32;
    static long keyLong33;
    /**
     * Base64 ciphertext by index, filled by initStringTable and read by decryptString.
     */
    static String[] encryptedStrings;
    static int keyInt33;
    static int keyInt34;
    static long keyLong34;
    static int keyInt35;
    static int keyInt36;
    static int keyInt37;
    static int keyInt38;
    static int keyInt39;
    static int keyInt40;
    static long keyLong35;
    static long keyLong36;
    static int keyInt41;
    static long keyLong37;
    static long keyLong38;
    static long keyLong39;

    // Decrypts the string at index i once and caches it
    private static String decryptString(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with two fixed constants; it is computed on every call, even
        // when the cached value is returned.
        long key = 0x79L ^ 0x8a74f6b52a33c71eL ^ seed;
        // Only a missing entry is decrypted, so each index pays the cipher cost once and later
        // calls return the cached String.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Algorithm names come from decoded text; any failure to obtain the cipher or the
                // key factory becomes an unchecked exception, and no cache entry is written.
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 71, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 71, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 71, 65));
            }
            // constantTable[55] is 0x2a ^ 0x22 = 8 and constantTable[56] works out to 189 ^ 133 =
            // 56. So byte i is key shifted left by 8*i and then right by 56, which cuts the long
            // into eight bytes, most significant first. constantTable[0] is 0x5a & ~0x5a = 0, so
            // slot 0 gets the top byte.
            byte[] bytes = new byte[constantTable[55]];
            bytes[constantTable[0]] = (byte) (key >>> constantTable[56]);
            for (int i1 = constantTable[7]; i1 < constantTable[55]; i1++) {
                bytes[i1] = (byte) (key << (i1 * constantTable[55]) >>> constantTable[56]);
            }
            // The mode comes from constantTable[57]; the IV is a newly allocated array of the same
            // length as the key bytes.
            cipher.init(constantTable[57], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constantTable[55]]));
            // The table entry is Base64-decoded, run through doFinal and read as UTF-8. A padding
            // or block-size failure propagates as a checked exception and leaves the cache entry
            // null.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Builds a cipher from desKeySeed the same way decryptString builds its cipher, then stores
     * the Base64 ciphertexts into encryptedStrings by constantTable indexes.
     */
    static void initStringTable() {
        try {
            LoginSetup.desKeySeed = -6327921841385994265L;
            // The XOR with the same constant used in decryptString yields the long that is cut
            // into key bytes below.
            long l = LoginSetup.desKeySeed ^ 0x8a74f6b52a33c71eL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 85, 68));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 85, 69));
            byte[] bytes = new byte[constantTable[55]];
            bytes[constantTable[0]] = (byte) (l >>> constantTable[56]);
            for (int i = constantTable[7]; i < constantTable[55]; i++) {
                bytes[i] = (byte) ((l << (i * constantTable[55])) >>> constantTable[56]);
            }
            cipher.init(constantTable[57], secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constantTable[55]]));
            // The loop runs from constantTable[0] = 0 up to constantTable[7]. When it reaches 1,
            // case 1 writes the same slots as case 0, so the last case reached decides each slot's
            // stored text; cases 2 and 4 touch slot 0 only.
            for (int i = constantTable[0]; i < constantTable[7]; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[7]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[57]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[58]] = StringDecoder7.D("", (byte) 85, 68);
                        // constantTable[11] is 0x3e ^ 0x3a = 4 and constantTable[59] is 0xc1 ^
                        // 0xc4 = 5, so these two lines fill slots 4 and 5.
                        encryptedStrings[constantTable[11]] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[constantTable[59]] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[constantTable[60]] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[constantTable[61]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[55]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[62]] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[constantTable[63]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[64]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[65]] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[constantTable[66]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[67]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[68]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[69]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[70]] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[constantTable[71]] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[constantTable[72]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[73]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[74]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[75]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[76]] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[constantTable[77]] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[constantTable[78]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[79]] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                    case 1:
                        encryptedStrings[constantTable[0]] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[constantTable[7]] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[constantTable[57]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[58]] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[constantTable[11]] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[constantTable[59]] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[constantTable[60]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[61]] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[constantTable[55]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[62]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[63]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[64]] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[constantTable[65]] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[constantTable[66]] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[constantTable[67]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[68]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[69]] = StringDecoder7.F("", (byte) 85, 70);
                        encryptedStrings[constantTable[70]] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[constantTable[71]] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[constantTable[72]] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[constantTable[73]] = StringDecoder7.D("", (byte) 85, 68);
                        encryptedStrings[constantTable[74]] = StringDecoder7.A("", (byte) 85, 65);
                        encryptedStrings[constantTable[75]] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[constantTable[76]] = StringDecoder7.C("", (byte) 85, 67);
                        encryptedStrings[constantTable[77]] = StringDecoder7.B("", (byte) 85, 66);
                        encryptedStrings[constantTable[78]] = StringDecoder7.E("", (byte) 85, 69);
                        encryptedStrings[constantTable[79]] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    case 2:
                        encryptedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 85, 68);
                        break;
                    case 4:
                        encryptedStrings[constantTable[0]] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    // Loop values without a case, such as 3, change nothing.
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, is thrown on unwrapped. Since this runs inside the
            // static initializer, the JVM reports a non-Error throwable as
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unchanged without
     * being declared. The RuntimeException return type lets callers write throw rethrow(e) so the
     * compiler treats that point as a dead end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Fills all 80 entries. Most come from constant arithmetic and some from the lengths of
     * decoded strings, so any index read elsewhere must stay below 80.
     */
    static void initConstants() {
        LoginSetup.constantTable = new int[80];
        // Traced: 3 ^ 0x59 = 0x5a and 0xdb ^ 0x81 = 0x5a, so the entry is 0x5a & ~0x5a = 0.
        LoginSetup.constantTable[0] = (3 ^ 0x59) & ~(0xdb ^ 0x81);
        LoginSetup.constantTable[1] = (0x6a ^ 0x4e) + (0xe8 ^ 0xb1) - (0xe0 ^ 0x84) + (71 + 89 - 81 + 63);
        // A length is never negative, so this entry is zero or below; it is later used as the AND
        // mask for many keys.
        LoginSetup.constantTable[2] = -StringDecoder7.F("", (byte) 72, 70).length();
        LoginSetup.constantTable[3] = ~0x3459 & 0x3c59;
        LoginSetup.constantTable[4] = 172 + 89 - 182 + 107 ^ 115 + 72 - 119 + 77;
        LoginSetup.constantTable[5] = -(~0x704 & 0x1ffd) & (~0x402 & 0x40001cfa);
        LoginSetup.constantTable[6] = 110 + 64 - 160 + 141 ^ 100 + 23 - 76 + 87;
        LoginSetup.constantTable[7] = StringDecoder7.B("", (byte) 72, 66).length();
        LoginSetup.constantTable[8] = -(-(~0x3908 & 0x7d39) & (~0x1089 & 0x400054b9));
        LoginSetup.constantTable[9] = 0x1d ^ 0x24 ^ (0xd0 ^ 0x8c);
        LoginSetup.constantTable[10] = ~0x23d8 & 0x200023d8;
        // 0x3e ^ 0x3a = 4; initStringTable uses this entry as the index of slot 4.
        LoginSetup.constantTable[11] = 0x3e ^ 0x3a;
        LoginSetup.constantTable[12] = -(~0x327f & 0x6000327f);
        LoginSetup.constantTable[13] = -(~0x320d & 0x76dd) & (~0x2330 & 0x600067ff);
        LoginSetup.constantTable[14] = -(-(~0x2806 & 0x7eff) & (~0x2102 & 0x200077fa));
        LoginSetup.constantTable[15] = (0x20 ^ 0x2a) + (140 + 21 - 91 + 72) - -(3 ^ 0x2d) + (0x47 ^ 0x50);
        LoginSetup.constantTable[16] = ~0x7722 & 0x10007722;
        LoginSetup.constantTable[17] = -(-(~0x818 & 0x5fbe) & (~0x18 & 0x700057bd));
        LoginSetup.constantTable[18] = -(~0x4096 & 0x5db7) & (~0x28f & 0xa01faf);
        LoginSetup.constantTable[19] = 0x5a ^ 0x6e;
        LoginSetup.constantTable[20] = ~0x78b7 & 0x5f8b7;
        LoginSetup.constantTable[21] = 0x11 ^ 0x3e;
        LoginSetup.constantTable[22] = -(~0x1500 & 0x7f33) & (~0x109 & 0x30006b3b);
        LoginSetup.constantTable[23] = -(~0x210 & 0x2e77) & (~0x4281 & 0x6806ee7);
        LoginSetup.constantTable[24] = 201 + 43 - 198 + 177 + (0x34 ^ 0x56) - (195 + 220 - 251 + 75) + (12 + 33 - -16 + 104);
        LoginSetup.constantTable[25] = 164 + 15 - 10 + 55;
        LoginSetup.constantTable[26] = 0x3b ^ 0xf ^ (0x66 ^ 0x76);
        LoginSetup.constantTable[27] = 109 + 105 - 113 + 46 + (11 + 70 - 73 + 133) - (0x45 ^ 0x6a) + (0x16 ^ 0x18);
        LoginSetup.constantTable[28] = ~0x43c8 & 0x7fc8;
        LoginSetup.constantTable[29] = 131 + 221 - 272 + 154;
        LoginSetup.constantTable[30] = -(~0x4880 & 0x5fcf) & (~0x4011 & 0x775f);
        LoginSetup.constantTable[31] = 54 + 77 - 122 + 160;
        LoginSetup.constantTable[32] = -(~0x3d66 & 0x78003d66);
        LoginSetup.constantTable[33] = 7 ^ 0x32;
        LoginSetup.constantTable[34] = ~0x3939 & 0x48003939;
        LoginSetup.constantTable[35] = 14 + 33 - -42 + 54 ^ 163 + 59 - 62 + 37;
        LoginSetup.constantTable[36] = ~0x3c0c & 0x133c0c;
        LoginSetup.constantTable[37] = 93 + 17 - -28 + 70;
        LoginSetup.constantTable[38] = (0x40 ^ 0x53) + (0xe8 ^ 0x87) - -(0x80 ^ 0xae)
                + StringDecoder7.C("", (byte) 72, 67).length();
        LoginSetup.constantTable[39] = -(~0xe00 & 0xfdf) & (~0x4001 & 0x6bdf);
        LoginSetup.constantTable[40] = 0x43 ^ 0xa;
        LoginSetup.constantTable[41] = -(-StringDecoder7.F("", (byte) 72, 70).length() & (~0 & 0x3ffffffe));
        LoginSetup.constantTable[42] = 0xa8 ^ 0xb7 ^ (0x18 ^ 0x7a);
        LoginSetup.constantTable[43] = -(-(~0x4020 & 0x67f1) & (~0x5828 & 0x18007ff8));
        LoginSetup.constantTable[44] = -(~0xce & 0x44fe) & (~0x31d0 & 0x375ff);
        LoginSetup.constantTable[45] = 128 + 12 - 60 + 93;
        LoginSetup.constantTable[46] = 160 + 187 - 293 + 134;
        LoginSetup.constantTable[47] = ~0x63c9 & 0x67c9;
        LoginSetup.constantTable[48] = -(~0xa01 & 0x7fd7) & (~0xa28 & 0x6407ffd);
        LoginSetup.constantTable[49] = 126 + 63 - 143 + 92 + (0x97 ^ 0x87) - (0x5a ^ 0x64) + (0x1e ^ 0x24);
        LoginSetup.constantTable[50] = ~0x4859 & 0x1a004859;
        LoginSetup.constantTable[51] = 3 + 212 - 43 + 44;
        LoginSetup.constantTable[52] = -(~0xc22 & 0x28000c22);
        LoginSetup.constantTable[53] = -(~0x1200 & 0x7ffe) & (~0x1000 & 0x6c7dfd);
        LoginSetup.constantTable[54] = 191 + 4 - 39 + 86;
        // 0x2a ^ 0x22 = 8: the key and IV byte count, and the per-byte shift step in the key
        // loops.
        LoginSetup.constantTable[55] = 0x2a ^ 0x22;
        // Operator precedence makes this (189) ^ (133), because + and - bind tighter than ^,
        // giving 56, the right shift that isolates one byte of a long.
        LoginSetup.constantTable[56] = 148 + 137 - 228 + 132 ^ 84 + 25 - 91 + 115;
        LoginSetup.constantTable[57] = StringDecoder7.D("", (byte) 72, 68).length();
        LoginSetup.constantTable[58] = StringDecoder7.E("", (byte) 72, 69).length();
        LoginSetup.constantTable[59] = 0xc1 ^ 0xc4;
        LoginSetup.constantTable[60] = 3 + 128 - 89 + 99 ^ 63 + 16 - -16 + 44;
        LoginSetup.constantTable[61] = 0x2e ^ 0x29;
        LoginSetup.constantTable[62] = 0xa8 ^ 0xa1;
        LoginSetup.constantTable[63] = 22 + 98 - -10 + 15 ^ 37 + 106 - 56 + 68;
        LoginSetup.constantTable[64] = 0xbd ^ 0xb6;
        LoginSetup.constantTable[65] = 0xcb ^ 0xc7;
        LoginSetup.constantTable[66] = 0x62 ^ 0x57 ^ (0xb7 ^ 0x8f);
        LoginSetup.constantTable[67] = 60 + 160 - 145 + 108 ^ 90 + 184 - 233 + 144;
        LoginSetup.constantTable[68] = 2 ^ 0xd;
        LoginSetup.constantTable[69] = 0xed ^ 0x91 ^ (0x67 ^ 0xb);
        LoginSetup.constantTable[70] = 0x1d ^ 0xc;
        LoginSetup.constantTable[71] = 113 + 125 - 182 + 73 ^ 120 + 119 - 167 + 75;
        LoginSetup.constantTable[72] = 0xd1 ^ 0xc3 ^ StringDecoder7.A("", (byte) 72, 65).length();
        LoginSetup.constantTable[73] = 0x26 ^ 2 ^ (0x2a ^ 0x1a);
        LoginSetup.constantTable[74] = 0xd0 ^ 0xc5;
        LoginSetup.constantTable[75] = 135 + 22 - 99 + 87 ^ 119 + 116 - 139 + 39;
        LoginSetup.constantTable[76] = 37 + 121 - 42 + 17 ^ 97 + 97 - 141 + 93;
        LoginSetup.constantTable[77] = 0xd ^ 0x15;
        LoginSetup.constantTable[78] = 7 ^ 0x1e;
        LoginSetup.constantTable[79] = 0x5e ^ 0x44;
    }

    /**
     * Holds one lazily linked object per slot together with any linkage error. Slot 1 is the
     * shared bootstrap handle, and slots 0 and 2 to 27 belong one each to decryptLinked0 through
     * decryptLinked26, which fills all 28 cells.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces null, so when threads race, the first stored result wins;
         * every caller gets back whatever the slot holds, not necessarily the object it built.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every call, so a failed link fails the same way each
         * time and is not retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args is expected to be lookup, name and type. The bootstrap must return a CallSite whose
         * target type equals args[2]; any other result raises ClassCastException or
         * WrongMethodTypeException, which the outer catch turns into BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first. The result is
         * passed through an identity handle for the class in args[2], so a value of the wrong type
         * raises ClassCastException, which is wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as it is; otherwise the reflective exception type picks
         * the error, with IncompatibleClassChangeError as the fallback. For example,
         * NoSuchMethodException becomes NoSuchMethodError carrying the same message.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                out = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the inner cause when one exists, otherwise the reflective
            // exception itself, so the trace still reaches the original failure.
            out.initCause(cause.getCause() == null ? cause : cause.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as rethrow above, letting the linked calls throw whatever their
         * targets throw without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Slot 0; supplies the subfolder name in migrateFiles. The first call links and caches; later
     * calls read the cached CallSite and invoke its current target.
     */
    private static String decryptLinked0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Only LinkageError is caught here. site turns every other failure into
                // BootstrapMethodError, which is a LinkageError, and bootstrapHandle throws its
                // cached LinkageError, so any linking failure ends up stored in the slot.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact takes its type from the call expression: the int and long arguments with
            // the String cast must match decryptType exactly, or it throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Whatever the target throws, checked or not, reaches the caller unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1, shared by every decryptLinked helper, so the lookup runs at most once per successful
     * store, and a failed lookup is cached as an error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(LoginSetup.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                // A reflective failure is mapped to the matching LinkageError before it is stored,
                // so the decryptLinked callers, which catch only LinkageError, can store it too.
                handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (java.lang.LinkageError error) {
                handle = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) handle.get();
    }

    /**
     * Lookup, String and MethodType in, Object out: the parameter shape bootstrapCallSite also
     * declares.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] units = new java.lang.Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, units);
    }

    /**
     * int and long in, String out: the type every linked target must have, and the one
     * bootstrapCallSite adapts its handle to.
     */
    private static java.lang.invoke.MethodType decryptType() {
        java.lang.Class<?>[] units = new java.lang.Class<?>[]{Integer.TYPE, Long.TYPE};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, units);
    }

    /**
     * Slot 2; supplies the tail of the rename warning in migrateFile.
     */
    private static String decryptLinked1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 3; supplies the text between the old and new names in the rename warning.
     */
    private static String decryptLinked2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4; supplies the head of the rename warning, before the old name.
     */
    private static String decryptLinked3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 5; first of the four debug-only warnings after a failed first migration pass.
     */
    private static String decryptLinked4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 6; second debug-only warning in initialize.
     */
    private static String decryptLinked5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 7; third debug-only warning in initialize.
     */
    private static String decryptLinked6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 8; fourth debug-only warning, called with two int keys ANDed together.
     */
    private static String decryptLinked7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 9; the message logged in initialize after CallSiteTable setup and before listener
     * registration.
     */
    private static String decryptLinked8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 10; the first message logged by checkServerVersion, before the version is read.
     */
    private static String decryptLinked9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 11; the class name handed to the reflection check for versions outside the three locked
     * ones.
     */
    private static String decryptLinked10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 12; the trace line written when the flag is set and debug flags are on.
     */
    private static String decryptLinked11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 13; the trace line written when the flag is set and debug flags are off.
     */
    private static String decryptLinked12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 14; the default mode name that setupSource writes unless the older folder supplies one.
     */
    private static String decryptLinked13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 15; the name of the sibling folder that setupSource looks for.
     */
    private static String decryptLinked14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16; the entry name used to open the AuthSession inside the older folder.
     */
    private static String decryptLinked15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 17; the key tested with containsKey2 before reading the old mode name.
     */
    private static String decryptLinked16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 18; the key whose string value becomes the candidate mode name.
     */
    private static String decryptLinked17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 19; the ending checked with endsWith before the suffix is appended.
     */
    private static String decryptLinked18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 20; the suffix appended when the read name lacks the ending.
     */
    private static String decryptLinked19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 21; the text written after the mode name in the new settings file.
     */
    private static String decryptLinked20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 22; the text written before the mode name in the new settings file.
     */
    private static String decryptLinked21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 23; the message logged once the settings file has been written.
     */
    private static String decryptLinked22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 24; the suffix appended to the data folder's path text in cleanupFile.
     */
    private static String decryptLinked23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 25; the prefix written before the file name in a file created by cleanupFile.
     */
    private static String decryptLinked24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 26; the log text after the file name in cleanupFile.
     */
    private static String decryptLinked25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 27, the last cell; the log text before the file name in cleanupFile.
     */
    private static String decryptLinked26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
