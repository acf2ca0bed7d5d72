/*
 * Imports player accounts from an SQL table into the login plugin's records, reading either a
 * local database file or a configured server. initStorage reads the storage type and connection
 * settings from configuration, builds the connection config, and sets the preferPremiumUuid flag;
 * readRow turns each result row into one save or saveRaw call and uses that flag to pick the
 * stored UUID. Every column name, config path and fixed text comes from a stringSiteN call. That
 * call passes an index and a key through a CallSite, linked on first use, to a(), which decrypts
 * the Base64 entry at that index in encryptedStrings and caches the result in decryptedStrings.
 * The static initializer must size both arrays and run initStrings before any such lookup happens.
 * CallSiteCache keeps the first call site or linkage error stored in each slot, so later calls
 * reuse it.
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
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends RecordLoaderBase and overrides readRow, initStorage and getDataFile; every text it needs
 * is fetched by index, from 0 to 26, through the stringSiteN helpers declared further down.
 */
public class SqlAccountStorage extends RecordLoaderBase {
    /**
     * Each int field ending in Index selects an entry of encryptedStrings. Where a long Key field
     * has a Mask partner, the two are XORed at the call site to form the key argument; a Key field
     * without a Mask is passed as it is.
     */
    private static int sslPropertyIndex;
    private static long sslPropertyKey;
    private static int uuidColumnIndex;
    private static long databaseFileNameKey;
    private static int passwordFlagColumnIndex;
    private static int serverTypeIndexMask;
    private static int defaultStorageTypeIndex;
    private static int dataFolderNameIndex;
    private static int premiumUuidSuffixOffset;
    private static int defaultPreferPremium;
    private static long passwordFlagColumnKey;
    private static int portPathIndex;
    private static int decryptedStringCount;
    private static long dataFolderNameKey;
    private static long premiumUuidColumnKey;
    private static long hostPathMask;
    private static int rebuiltSeparatorIndex;
    private static int rebuiltPrefixIndexMask;
    private static long sslPathKey;
    /**
     * Starts false because defaultPreferPremium is set to 0 in the static block, which runs before
     * any instance exists; initStorage overwrites it, and readRow reads it when it chooses between
     * the unlocked and premium UUIDs.
     */
    private boolean preferPremiumUuid = defaultPreferPremium != 0;
    private static long passwordColumnKey;
    private static long sslPropertyMask;
    private static int passwordColumnIndex;
    private static long premiumColumnKey;
    private static long serverTypeKey;
    private static int convertPrefixIndex;
    private static int premiumUuidTrimLength;
    private static long passwordPathKey;
    private static long passwordPathMask;
    private static int databaseFileNameIndex;
    private static int premiumUuidTrimStart;
    private static long keptPrefixKey;
    private static int splitSeparatorIndex;
    private static int rebuiltPrefixIndex;
    private static int premiumColumnIndex;
    private static int secondBaseArgIndex;
    private static int unmatchedTypeCase;
    private static int hashPartIndex;
    private static int saltPartIndex;
    private static int storageTypePathIndex;
    private static long firstBaseArgKey;
    private static int encryptedStringCount;
    private static int premiumUuidSuffixChar;
    private static long storageTypePathKey;
    private static int uuidTrimStart;
    private static long rebuiltSeparatorMask;
    private static int uuidSuffixOffset;
    private static long rebuiltSeparatorKey;
    private static long convertPrefixKey;
    private static long fileTypeKey;
    private static int dataFolderNameIndexMask;
    private static long premiumColumnMask;
    private static int nameColumnIndex;
    private static int serverTypeIndex;
    private static long passwordColumnMask;
    private static long defaultStorageTypeKey;
    private static long nameColumnMask;
    private static int uuidSuffixChar;
    private static long premiumUuidColumnMask;
    private static long databasePathMask;
    private static long uuidColumnMask;
    private static long splitSeparatorKey;
    private static long defaultStorageTypeMask;
    private static int userPathIndex;
    private static int sslPathIndex;
    private static int passwordFlagColumnIndexMask;
    private static int uuidTrimLength;
    private static long splitSeparatorMask;
    private static int keptPrefixIndex;
    private static int uuidPreferencePathIndex;
    private static long storageTypePathMask;
    private static int hostPathIndex;
    private static long hostPathKey;
    private static int defaultPort;
    private static int databasePathIndex;
    /**
     * Rotating 0 by any distance gives 0, so the constructor's first base argument uses entry 0.
     */
    private static int firstBaseArgIndex = 0 >>> 27 | 0 << -27;
    private static long secondBaseArgKey;
    private static long keptPrefixMask;
    private static int fileTypeCase;
    private static long databasePathKey;
    private static long rebuiltPrefixKey;
    private static long uuidPreferencePathKey;
    private static int fileTypeIndex;
    private static int serverTypeCase;
    private static int premiumUuidColumnIndex;
    private static int passwordPathIndex;
    private static long convertPrefixMask;
    private static long userPathKey;
    private static long portPathKey;
    private static long uuidColumnKey;
    private static long nameColumnKey;
    private static long sslPathMask;
    private static long portPathMask;

    // lookup constants for the encrypted strings
    static {
        // Key parts are produced with Long.reverse, and index parts with Integer.reverse or a
        // rotation; none depends on another, so only the final array allocation and initStrings
        // call depend on statement order.
        firstBaseArgKey = Long.reverse(-2505099253782456707L);
        // The pattern x >>> n | x << -n rotates right, and Java masks int shift distances to their
        // low five bits. Here 64 >>> (70 & 31 = 6) gives 1, and 64 << 26 shifts past bit 31 to 0,
        // so the index is 1.
        secondBaseArgIndex = 64 >>> 70 | 64 << ~70 + 1;
        secondBaseArgKey = Long.reverse(-2505099253782456707L);
        // Reversing 0 gives 0, so new instances start with preferPremiumUuid false.
        defaultPreferPremium = Integer.reverse(0);
        // 1073741824 is 1 << 30; reversing the 32 bits moves it to 1 << 1, so the data folder name
        // is entry 2.
        dataFolderNameIndex = Integer.reverse(1073741824);
        // Rotating -1 (all bits set) gives -1 again, so masking dataFolderNameIndex with it leaves
        // 2 unchanged.
        dataFolderNameIndexMask = -1 >>> 41 | -1 << ~41 + 1;
        dataFolderNameKey = Long.reverse(-2505099253782456707L);
        // -1073741824 has only bits 31 and 30 set; reversed, they become bits 0 and 1, so the
        // storage type path is entry 3.
        storageTypePathIndex = Integer.reverse(-1073741824);
        storageTypePathKey = Long.reverse(7582963911527454333L);
        storageTypePathMask = Long.reverse(-5476377146882523136L);
        // 268435456 is 2^28, rotated right by 218 & 31 = 26, which gives 2^2 = 4; the trailing &
        // ~0 changes nothing.
        defaultStorageTypeIndex = (268435456 >>> 218 | 268435456 << -218) & ~0;
        defaultStorageTypeKey = Long.reverse(7582963911527454333L);
        defaultStorageTypeMask = Long.reverse(-5476377146882523136L);
        // Reversing -1 gives -1, a value no case label in initStorage's second switch matches, so
        // an unrecognised type falls to the default branch.
        unmatchedTypeCase = Integer.reverse(-1);
        // 40960 is 5 * 2^13, rotated right by 45 & 31 = 13, which gives entry 5.
        fileTypeIndex = 40960 >>> 45 | 40960 << -45;
        fileTypeKey = Long.reverse(-2505099253782456707L);
        // Reversing 0 gives 0, the label of the file-database branch in initStorage.
        fileTypeCase = Integer.reverse(0);
        // 3145728 is 3 * 2^20, rotated right by 211 & 31 = 19, which gives 6.
        serverTypeIndex = 3145728 >>> 211 | 3145728 << ~211 + 1;
        serverTypeIndexMask = Integer.reverse(-1);
        serverTypeKey = Long.reverse(-2505099253782456707L);
        // A rotation by 64 & 31 = 0 leaves 1, the label of the server branch in initStorage.
        serverTypeCase = (1 >>> 64 | 1 << -64) & ~0;
        // -536870912 has bits 31, 30 and 29 set, which reverse to bits 0 to 2, so the database
        // file name is entry 7.
        databaseFileNameIndex = Integer.reverse(-536870912);
        databaseFileNameKey = Long.reverse(-2505099253782456707L);
        // 2^28 reversed is 2^3, so the port path is entry 8.
        portPathIndex = Integer.reverse(268435456);
        portPathKey = Long.reverse(7582963911527454333L);
        portPathMask = Long.reverse(-5476377146882523136L);
        // 1462763520 is 0x57300000, with bits 30, 28, 26, 25, 24, 21 and 20 set; reversed they
        // become bits 1, 3, 5, 6, 7, 10 and 11, so the default port is 2 + 8 + 32 + 64 + 128 +
        // 1024 + 2048 = 3306.
        defaultPort = Integer.reverse(1462763520);
        // 2304 is 9 * 256, rotated right by 136 & 31 = 8, which gives entry 9.
        hostPathIndex = (2304 >>> 136 | 2304 << ~136 + 1) & ~0;
        hostPathKey = Long.reverse(7582963911527454333L);
        hostPathMask = Long.reverse(-5476377146882523136L);
        // 320 rotated right by 69 & 31 = 5 gives 10.
        databasePathIndex = (320 >>> 69 | 320 << -69) & ~0;
        databasePathKey = Long.reverse(7582963911527454333L);
        databasePathMask = Long.reverse(-5476377146882523136L);
        // 0xD0000000 reversed sets bits 0, 1 and 3, so the user path is entry 11.
        userPathIndex = Integer.reverse(-805306368);
        userPathKey = Long.reverse(-2505099253782456707L);
        // 25165824 is 3 * 2^23, rotated right by 149 & 31 = 21, which gives 12.
        passwordPathIndex = (25165824 >>> 149 | 25165824 << ~149 + 1) & ~0;
        passwordPathKey = Long.reverse(7582963911527454333L);
        passwordPathMask = Long.reverse(-5476377146882523136L);
        // 0xB0000000 reversed sets bits 0, 2 and 3, which gives 13; the SSL property name on the
        // next lines is 0x70000000 reversed, which gives 14.
        sslPathIndex = Integer.reverse(-1342177280);
        sslPathKey = Long.reverse(7582963911527454333L);
        sslPathMask = Long.reverse(-5476377146882523136L);
        sslPropertyIndex = Integer.reverse(1879048192);
        sslPropertyKey = Long.reverse(7582963911527454333L);
        sslPropertyMask = Long.reverse(-5476377146882523136L);
        // 491520 is 15 * 2^15, rotated right by 15, which gives entry 15.
        uuidPreferencePathIndex = (491520 >>> 47 | 491520 << -47) & ~0;
        uuidPreferencePathKey = Long.reverse(-2505099253782456707L);
        // 2^27 reversed is 2^4, so the name column is entry 16; the UUID column below, 0x88000000
        // reversed, is entry 17.
        nameColumnIndex = Integer.reverse(134217728);
        nameColumnKey = Long.reverse(7582963911527454333L);
        nameColumnMask = Long.reverse(-5476377146882523136L);
        uuidColumnIndex = Integer.reverse(-2013265920);
        uuidColumnKey = Long.reverse(7582963911527454333L);
        uuidColumnMask = Long.reverse(-5476377146882523136L);
        // 2^21 rotated right by 245 & 31 = 21 gives 1, so readRow checks the last character of the
        // UUID value.
        uuidSuffixOffset = 2097152 >>> 245 | 2097152 << -245;
        // 1946157056 is 0x74000000; reversed, it sets bits 1, 2, 3 and 5, giving the character
        // code 46 that readRow compares the last character against.
        uuidSuffixChar = Integer.reverse(1946157056);
        uuidTrimStart = 0 >>> 36 | 0 << ~36 + 1;
        // 2^18 rotated right by 210 & 31 = 18 gives 1, so exactly one trailing character is
        // removed; together with uuidTrimStart 0 the substring keeps everything before it.
        uuidTrimLength = (262144 >>> 210 | 262144 << ~210 + 1) & ~0;
        // 75497472 is 9 * 2^23, rotated right by 150 & 31 = 22, which gives column entry 18; the
        // premium UUID column below, 0xC8000000 reversed, is entry 19.
        premiumColumnIndex = (75497472 >>> 150 | 75497472 << -150) & ~0;
        premiumColumnKey = Long.reverse(7582963911527454333L);
        premiumColumnMask = Long.reverse(-5476377146882523136L);
        premiumUuidColumnIndex = Integer.reverse(-939524096);
        premiumUuidColumnKey = Long.reverse(7582963911527454333L);
        premiumUuidColumnMask = Long.reverse(-5476377146882523136L);
        premiumUuidSuffixOffset = Integer.reverse(Integer.MIN_VALUE);
        // 0x70000001 rotated right by 91 & 31 = 27 is a left rotation by 5; bits 30, 29 and 28
        // wrap to 3, 2 and 1, and bit 0 moves to 5, which gives 46, the same code as
        // uuidSuffixChar.
        premiumUuidSuffixChar = (1879048193 >>> 91 | 1879048193 << -91) & ~0;
        premiumUuidTrimStart = Integer.reverse(0);
        premiumUuidTrimLength = 33554432 >>> 153 | 33554432 << -153;
        // 40960 rotated right by 43 & 31 = 11 gives 5 * 4 = 20, and the mask of -1 on the next
        // line keeps it.
        passwordFlagColumnIndex = 40960 >>> 43 | 40960 << -43;
        passwordFlagColumnIndexMask = (-1 >>> 100 | -1 << ~100 + 1) & ~0;
        passwordFlagColumnKey = Long.reverse(-2505099253782456707L);
        // 0xA8000000 reversed sets bits 0, 2 and 4, giving 21; the kept prefix below, 0x68000000
        // reversed, is 22.
        passwordColumnIndex = Integer.reverse(-1476395008);
        passwordColumnKey = Long.reverse(7582963911527454333L);
        passwordColumnMask = Long.reverse(-5476377146882523136L);
        keptPrefixIndex = Integer.reverse(1744830464);
        keptPrefixKey = Long.reverse(7582963911527454333L);
        keptPrefixMask = Long.reverse(-5476377146882523136L);
        // -1073741819 is 0xC0000005; rotating right by 94 & 31 = 30 equals rotating left by 2,
        // which gives 0x14 | 0x3 = 23.
        convertPrefixIndex = -1073741819 >>> 94 | -1073741819 << -94;
        convertPrefixKey = Long.reverse(7582963911527454333L);
        convertPrefixMask = Long.reverse(-5476377146882523136L);
        // 1536 rotated right by 6 gives 24, the split separator entry.
        splitSeparatorIndex = 1536 >>> 6 | 1536 << -6;
        splitSeparatorKey = Long.reverse(7582963911527454333L);
        splitSeparatorMask = Long.reverse(-5476377146882523136L);
        // These reverse to 2 and 3, so readRow reads the third and fourth parts of a split
        // password, and such a value needs at least four parts.
        hashPartIndex = Integer.reverse(1073741824);
        saltPartIndex = Integer.reverse(-1073741824);
        // 0x20000003 rotated right by 29 is a left rotation by 3, which gives 0x18 | 0x1 = 25; the
        // separator below, 13 * 2^12 rotated right by 171 & 31 = 11, gives 26.
        rebuiltPrefixIndex = 536870915 >>> 29 | 536870915 << ~29 + 1;
        rebuiltPrefixIndexMask = Integer.reverse(-1);
        rebuiltPrefixKey = Long.reverse(-2505099253782456707L);
        rebuiltSeparatorIndex = 53248 >>> 171 | 53248 << ~171 + 1;
        rebuiltSeparatorKey = Long.reverse(7582963911527454333L);
        rebuiltSeparatorMask = Long.reverse(-5476377146882523136L);
        // 110592 is 27 * 2^12, rotated right by 108 & 31 = 12, which gives 27.
        // encryptedStringCount, 0xD8000000 reversed, sets bits 0, 1, 3 and 4 and also gives 27, so
        // indexes 0 to 26 are valid in both arrays.
        decryptedStringCount = (110592 >>> 108 | 110592 << ~108 + 1) & ~0;
        encryptedStringCount = Integer.reverse(-671088640);
        // Both arrays must exist before initStrings stores into encryptedStrings and before any
        // stringSite call reaches a(), which reads and writes them.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Fills only the encrypted table; each entry is decrypted later, on its first lookup
        // through a().
        initStrings();
    }

    /**
     * Hands the error code and entries 0 and 1 to the base loader; these lookups are the first
     * stringSite calls, so they also link the shared bootstrap handle in slot 1.
     */
    public SqlAccountStorage(PluginContext host) {
        super(host, LoginErrorCode.SQL, stringSite0(firstBaseArgIndex, firstBaseArgKey), stringSite1(secondBaseArgIndex, secondBaseArgKey));
    }

    /**
     * Reads one account row and hands it to save or saveRaw. The first UUID column must be non-null,
     * because isEmpty is called on its value.
     */
    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // Stored in the inherited field before any branch, so both saveRaw and save receive the
        // name of this row.
        this.playerName = rs.getString(stringSite2(nameColumnIndex, nameColumnKey ^ nameColumnMask));

        // Column entry 17 is dereferenced without a null check, so a SQL NULL here makes isEmpty
        // throw a NullPointerException out of readRow.
        String unlockedOldUuid = rs.getString(stringSite3(uuidColumnIndex, uuidColumnKey ^ uuidColumnMask));
        // The empty check guards charAt against index -1. Example: a 37-character value whose last
        // character has code 46 is cut back to its first 36 characters; any other ending is kept
        // as it is.
        if (!unlockedOldUuid.isEmpty() && unlockedOldUuid.charAt(unlockedOldUuid.length() - uuidSuffixOffset) == uuidSuffixChar) {
            unlockedOldUuid = unlockedOldUuid.substring(uuidTrimStart, unlockedOldUuid.length() - uuidTrimLength);
        }

        // Parses the possibly trimmed text; the result is the default UUID unless the premium
        // preference applies below.
        UUID unlockedUuid = UuidParser.parse(unlockedOldUuid);
        boolean premium = rs.getBoolean(stringSite4(premiumColumnIndex, premiumColumnKey ^ premiumColumnMask));

        // Unlike the first UUID column, this one may be NULL; the null and empty checks below skip
        // the trim and leave the value as it was read.
        String premiumStoredUuid = rs.getString(stringSite5(premiumUuidColumnIndex, premiumUuidColumnKey ^ premiumUuidColumnMask));
        // The same single-character trim as above: offset 1, character code 46, and length 1.
        if (premiumStoredUuid != null && !premiumStoredUuid.isEmpty() && premiumStoredUuid.charAt(premiumStoredUuid.length() - premiumUuidSuffixOffset) == premiumUuidSuffixChar) {
            premiumStoredUuid = premiumStoredUuid.substring(premiumUuidTrimStart, premiumStoredUuid.length() - premiumUuidTrimLength);
        }

        // Non-premium rows never parse this column, so whatever it holds for them is ignored and
        // premiumUuid stays null.
        UUID premiumUuid = premium ? UuidParser.parse(premiumStoredUuid) : null;

        String plainPassword = null;
        // The flag column decides whether the password column is read at all; when the flag is
        // false, password stays null and the row is saved with a null password.
        boolean hasPlainPassword = rs.getBoolean(stringSite6(passwordFlagColumnIndex & passwordFlagColumnIndexMask, passwordFlagColumnKey));
        if (hasPlainPassword) {
            plainPassword = rs.getString(stringSite7(passwordColumnIndex, passwordColumnKey ^ passwordColumnMask));
        }

        String password = plainPassword;
        if (password != null) {
            // Values that start with entry 22 pass through unchanged to save.
            if (password.startsWith(stringSite8(keptPrefixIndex, keptPrefixKey ^ keptPrefixMask))) {
                // kept unchanged
            } else if (password.startsWith(stringSite9(convertPrefixIndex, convertPrefixKey ^ convertPrefixMask))) {
                // String.split treats entry 24 as a regular expression. A value with fewer than
                // four parts throws ArrayIndexOutOfBoundsException at the index lookups below,
                // which ends readRow without saving.
                String[] split = password.split(stringSite10(splitSeparatorIndex, splitSeparatorKey ^ splitSeparatorMask));
                String sha256Pass = split[hashPartIndex];
                String salt = split[saltPartIndex];
                // Rebuilds the value with salt and hash swapped. Example: parts [p0, p1, H, S]
                // become entry 25 + S + entry 26 + H.
                password = stringSite11(rebuiltPrefixIndex & rebuiltPrefixIndexMask, rebuiltPrefixKey) + salt + stringSite12(rebuiltSeparatorIndex, rebuiltSeparatorKey ^ rebuiltSeparatorMask) + sha256Pass;
            } else {
                // Any other non-null password is stored by saveRaw with a null third argument, and
                // the return skips all UUID handling for this row.
                saveRaw(this.playerName, password, null);
                return;
            }
        }

        // Starts from the unlocked UUID; the premium one replaces it only when the preference, the
        // premium flag and a parsed premium UUID are all present.
        UUID uuid = unlockedUuid;
        if (preferPremiumUuid && premium && premiumUuid != null) {
            uuid = premiumUuid;
        }

        // Premium rows pass premiumUuid as an extra fifth argument, even when the preference did
        // not select it as the main UUID.
        if (premium) {
            this.save(this.playerName, password, null, uuid, premiumUuid);
        } else {
            this.save(this.playerName, password, null, uuid);
        }
    }

    @Override
    protected void initStorage(ConfigHolder2 holderConfig) {
        // Reads path entry 3, with entry 4 as the default, then upper-cases it with Locale.ENGLISH
        // so the match below does not depend on the JVM's default locale.
        String subcategory = holderConfig.getValue(stringSite13(storageTypePathIndex, storageTypePathKey ^ storageTypePathMask), stringSite14(defaultStorageTypeIndex, defaultStorageTypeKey ^ defaultStorageTypeMask)).toUpperCase(Locale.ENGLISH);
        // Starts at -1, so a type matching neither case reaches the default branch of the next
        // switch.
        int typeCase = unmatchedTypeCase;
        // Switches on the hash code first, then confirms with equals, so another string with the
        // same hash cannot select a branch.
        switch (subcategory.hashCode()) {
            case -1841605620:
                if (subcategory.equals(stringSite15(fileTypeIndex, fileTypeKey))) {
                    typeCase = fileTypeCase;
                }
                break;
            case 73844866:
                if (subcategory.equals(stringSite16(serverTypeIndex & serverTypeIndexMask, serverTypeKey))) {
                    typeCase = serverTypeCase;
                }
                break;
            default:
                break;
        }
        // The default branch leaves this.config as it was, and execution continues to the
        // preference read below.
        switch (typeCase) {
            case 0: {
                // Calls the overridden getDataFile, so in embedded mode the database file, named
                // by entry 7, sits in that folder two levels above the jar.
                File file = new File(this.getDataFile(), stringSite17(databaseFileNameIndex, databaseFileNameKey));
                this.config = JdbcConnectionProvider.create(this.host, file, new Properties());
                break;
            }
            case 1: {
                // Port from path entry 8, falling back to 3306 when the setting is absent.
                int port = holderConfig.getValue(stringSite18(portPathIndex, portPathKey ^ portPathMask), defaultPort);
                // Host, database, user, password and SSL flag come from path entries 9 to 13, in
                // that order.
                String host = holderConfig.getString(stringSite19(hostPathIndex, hostPathKey ^ hostPathMask));
                String database = holderConfig.getString(stringSite20(databasePathIndex, databasePathKey ^ databasePathMask));
                String user = holderConfig.getString(stringSite21(userPathIndex, userPathKey));
                String password = holderConfig.getString(stringSite22(passwordPathIndex, passwordPathKey ^ passwordPathMask));
                boolean useSSL = holderConfig.getBoolean(stringSite23(sslPathIndex, sslPathKey ^ sslPathMask));

                Properties properties = new Properties();
                // Property entry 14 carries the SSL flag as the string "true" or "false" from
                // Boolean.toString.
                properties.put(stringSite24(sslPropertyIndex, sslPropertyKey ^ sslPropertyMask), Boolean.toString(useSSL));
                // The server branch stores in the same config field as the file branch, so exactly
                // one of the two connection setups is in effect after a matched type.
                this.config = HikariSettingsConfigurer.forDefaults(this.host, ConnectionInfo.create(host, port, database, user, password, properties));
                break;
            }
            default:
                break;
        }

        // Runs after the switch for every type, unmatched ones included, so readRow's UUID choice
        // follows path entry 15 once initStorage has run.
        this.preferPremiumUuid = holderConfig.getBoolean(stringSite25(uuidPreferencePathIndex, uuidPreferencePathKey));
    }

    /**
     * Called once, from the static block, after both arrays have been allocated.
     */
    private static void initStrings() {
        try {
            // Stored in the static field, and combined with a fixed mask below to form the key
            // material.
            encrypted = -4725739690989699946L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (65 + 3), (byte) (3 + 66),
                    (byte) (23 + 60), (byte) (32 + 15), (byte) (7 + 60), 66, (byte) (45 + 22), (byte) (32 + 15),
                    (byte) (71 + 9), (byte) (23 + 52), 67, (byte) (39 + 44), (byte) (30 + 23), (byte) (28 + 52),
                    (byte) (40 + 57), (byte) (36 + 64), (byte) (5 + 95), (byte) (13 + 92), (byte) (39 + 71),
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36), 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit value k into eight bytes, most significant first.
            int ind = 0;
            byte[] keyBytes = new byte[8];
            long k = encrypted ^ 0x7a180174ac43aac3L;
            keyBytes[ind++] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                // (k << 8i) >>> 56 shifts away the top i bytes and keeps the next one. For i = 1,
                // the top byte is dropped and bits 48 to 55 of k become keyBytes[1].
                keyBytes[ind++] = (byte) (k << (i * 8) >>> 56);
            }
            SecretKey desKey = skf.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, the same as a() uses.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

            // load encrypted strings
            for (int i = 0; i < 1; i++) {
                // Case 0 stores all 27 entries, indexes 0 to 26, which matches the array length
                // set in the static block.
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0539\u0538\u055f\u0552\u0540\u0559\u051c\u051b\u0560\u0521\u055b\u0561\u0520\u0521\u0539\u0559\u0562\u0555\u0538\u0537\u053e\u0549\u0536\u0537", (byte) 39, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u0135\u0116\u0130\u0126\u0116\u014c\u013c\u0107\u012b\u0107\u0144\u010b\u012f\u0148\u0151\u0112\u0133\u0146\u0144\u0147\u0117\u0149\u0120\u0121", (byte) 39, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u0114\u0104\u0145\u0139\u0116\u0127\u0121\u0124\u014a\u014e\u0130\u0115", (byte) 39, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u011a\u013f\u0105\u0145\u0106\u014c\u013c\u0119\u014f\u0139\u0148\u014c\u014e\u011f\u0129\u0112\u0124\u0143\u0131\u0149\u0117\u0123\u0120\u0121", (byte) 39, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u0495\u047f\u048e\u0495\u0491\u047e\u0497\u04a1\u0462\u047b\u04a3\u0472", (byte) 39, 68);
                        encryptedStrings[5] = StringDecoder7.E("\u0512\u0534\u053a\u0532\u0512\u054e\u053c\u0539\u0516\u0546\u0560\u052b", (byte) 39, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u0528\u055c\u051d\u055b\u054f\u0513\u051c\u053d\u0523\u0530\u0525\u052b", (byte) 39, 69);
                        encryptedStrings[7] = StringDecoder7.C("\u049e\u04a2\u0461\u048f\u0471\u0471\u0476\u04a0\u0468\u0489\u0486\u04a0\u04a0\u047d\u046f\u04a8\u046e\u0473\u0470\u049f\u0473\u04b5\u0496\u048e\u0492\u0485\u04b0\u04b9\u04be\u048c\u0499\u048e", (byte) 39, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u0530\u0555\u051b\u055b\u051c\u0562\u0552\u052f\u0565\u054f\u055c\u0533\u0558\u051f\u053f\u0539\u053d\u054c\u0557\u052e\u056a\u0549\u0536\u0537", (byte) 39, 70);
                        encryptedStrings[9] = StringDecoder7.D("\u0477\u049c\u0462\u04a2\u0463\u04a9\u0499\u0476\u04ac\u0496\u04a5\u0483\u049e\u046f\u046c\u04ac\u04b2\u049c\u0467\u04b3\u0489\u0497\u04ba\u04ba\u0471\u0484\u0499\u047a\u04ae\u0488\u04bb\u0482", (byte) 39, 68);
                        encryptedStrings[10] = StringDecoder7.D("\u0477\u049c\u0462\u04a2\u0463\u04a9\u0499\u0476\u04ac\u0496\u04a4\u04ae\u04ad\u04a8\u046d\u04a8\u049e\u0473\u04b4\u04aa\u046e\u04aa\u04b6\u04b5\u04a5\u048c\u0479\u04b0\u04ab\u04af\u04b3\u04b6", (byte) 39, 68);
                        encryptedStrings[11] = StringDecoder7.D("\u0477\u049c\u0462\u04a2\u0463\u04a9\u0499\u0476\u04ac\u0496\u04a6\u047b\u0498\u0481\u047f\u04a0\u04a7\u0495\u04ac\u046d\u0473\u0490\u047d\u047e", (byte) 39, 68);
                        encryptedStrings[12] = StringDecoder7.C("\u0477\u049c\u0462\u04a2\u0463\u04a9\u0499\u0476\u04ac\u0496\u04a4\u046a\u04a3\u046d\u04a7\u0490\u0483\u04b4\u048c\u0481\u04af\u04a5\u0472\u04ad\u0492\u0484\u0492\u04b8\u04ac\u04b1\u04b0\u049a", (byte) 39, 67);
                        encryptedStrings[13] = StringDecoder7.D("\u0477\u049c\u0462\u04a2\u0463\u04a9\u0499\u0476\u04ac\u0496\u04a3\u04a7\u049d\u04a5\u04a6\u049d\u047c\u0482\u046f\u04a4\u0481\u04a8\u04b5\u04b4\u0493\u0492\u0473\u04b0\u04a7\u0472\u047f\u04ab", (byte) 39, 68);
                        encryptedStrings[14] = StringDecoder7.E("\u0547\u0551\u0555\u052f\u0516\u0554\u053d\u0560\u053e\u0531\u0521\u052b", (byte) 39, 69);
                        encryptedStrings[15] = StringDecoder7.B("\u0122\u0127\u00fa\u00ff\u00fc\u0127\u0128\u0117\u012a\u0141\u0147\u010c\u013d\u0113\u0140\u011d\u0137\u0131\u0158\u0144\u0110\u0139\u012c\u013b\u012e\u0130\u0135\u014a\u015b\u0159\u0162\u014d\u0157\u0124\u0126\u015f\u0127\u0142\u012a\u016c\u014f\u014f\u0126\u016a\u0143\u0173\u012d\u0174\u013f\u0151\u012e\u0142\u0154\u0169\u0140\u0141", (byte) 39, 66);
                        encryptedStrings[16] = StringDecoder7.A("\u0134\u0111\u0121\u0117\u0149\u0148\u011f\u0128\u012c\u0140\u0130\u0115", (byte) 39, 65);
                        encryptedStrings[17] = StringDecoder7.A("\u0127\u0113\u0132\u0131\u0127\u011a\u0118\u012b\u0105\u012f\u013a\u0115", (byte) 39, 65);
                        encryptedStrings[18] = StringDecoder7.F("\u0555\u053e\u052d\u055f\u0534\u054f\u053a\u055e\u053b\u0524\u0521\u052b", (byte) 39, 70);
                        encryptedStrings[19] = StringDecoder7.C("\u047f\u04a3\u048f\u04a1\u0482\u0467\u0471\u047f\u04a9\u0480\u0482\u04a2\u04ac\u0462\u04a0\u049b\u04a0\u046a\u047f\u0493\u04a2\u04b6\u047d\u047e", (byte) 39, 67);
                        encryptedStrings[20] = StringDecoder7.E("\u054c\u0513\u0557\u055b\u0530\u0517\u0522\u0523\u051e\u0533\u055d\u0537\u051a\u0562\u0537\u0539\u0542\u053a\u0520\u0527\u0541\u0539\u0536\u0537", (byte) 39, 69);
                        encryptedStrings[21] = StringDecoder7.C("\u047c\u046e\u0482\u0483\u0478\u047d\u047c\u049d\u047a\u049f\u0476\u0467\u0461\u0466\u04ad\u0489\u0482\u0481\u0492\u04b1\u0469\u0480\u047d\u047e", (byte) 39, 67);
                        encryptedStrings[22] = StringDecoder7.A("\u0101\u0125\u0148\u013b\u0114\u0133\u012d\u0138\u012a\u0107\u0107\u0115", (byte) 39, 65);
                        encryptedStrings[23] = StringDecoder7.B("\u0126\u011f\u011a\u013a\u0146\u012c\u0135\u013c\u0117\u0147\u013e\u0115", (byte) 39, 66);
                        encryptedStrings[24] = StringDecoder7.A("\u0146\u013d\u0144\u0143\u013c\u0118\u014d\u013c\u014a\u011f\u0118\u0115", (byte) 39, 65);
                        encryptedStrings[25] = StringDecoder7.F("\u051a\u0533\u0554\u055e\u055e\u052b\u0559\u051d\u055e\u0557\u0521\u0554\u053b\u0547\u055e\u0557\u055b\u0567\u053c\u0568\u0546\u055f\u0536\u0537", (byte) 39, 70);
                        encryptedStrings[26] = StringDecoder7.C("\u047d\u0493\u0472\u0461\u0476\u0479\u04a5\u04a5\u046a\u0476\u049b\u0472", (byte) 39, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0123\u0122\u0149\u013c\u012a\u0143\u0106\u0105\u014a\u010b\u0145\u0128\u0124\u0110\u014e\u0115\u0127\u0158\u0140\u0149\u0150\u0123\u0120\u0121", (byte) 39, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u0492\u0473\u048d\u0483\u0473\u04a9\u0499\u0464\u0488\u0464\u04a1\u047d\u0489\u04a9\u04a5\u046f\u0484\u0484\u0494\u04b2\u04a1\u0485\u04a4\u04b1\u04ab\u0488\u04a6\u0496\u0490\u04b9\u04b5\u0495", (byte) 39, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u011e\u0119\u0100\u0115\u0104\u0149\u0127\u010d\u0117\u0117\u0120\u0115", (byte) 39, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u011a\u013f\u0105\u0145\u0106\u014c\u013c\u0119\u014f\u0139\u0147\u013d\u0104\u0123\u0130\u0147\u014d\u0113\u0137\u0117\u0116\u0116\u013c\u0138\u0132\u011d\u015b\u0142\u0141\u0142\u0130\u0162", (byte) 39, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u011b\u0135\u0131\u013e\u0139\u0122\u012b\u010b\u0143\u011b\u014e\u0115", (byte) 39, 66);
                        encryptedStrings[5] = StringDecoder7.A("\u0140\u0112\u0136\u011e\u0144\u0106\u0144\u013f\u0146\u0121\u0140\u0144\u0141\u0151\u0149\u0143\u0137\u0145\u0110\u0155\u014c\u0123\u0120\u0121", (byte) 39, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u0470\u049f\u0462\u0466\u048f\u049b\u0499\u0484\u0463\u04aa\u04ab\u0472", (byte) 39, 67);
                        encryptedStrings[7] = StringDecoder7.C("\u049e\u04a2\u0461\u048f\u0471\u0471\u0476\u04a0\u0468\u0489\u0486\u04a0\u04a0\u047d\u046f\u04a8\u046e\u0473\u0470\u049f\u0473\u04b5\u0471\u0496\u0496\u0493\u0476\u0497\u04b9\u04b1\u049e\u049d", (byte) 39, 67);
                        encryptedStrings[8] = StringDecoder7.E("\u0530\u0555\u051b\u055b\u051c\u0562\u0552\u052f\u0565\u054f\u055e\u0555\u0569\u0556\u0553\u053f\u0543\u052c\u052e\u053e\u052a\u0551\u053a\u0541\u054d\u0547\u0535\u052f\u0560\u0548\u056a\u0536", (byte) 39, 69);
                        encryptedStrings[9] = StringDecoder7.E("\u0530\u0555\u051b\u055b\u051c\u0562\u0552\u052f\u0565\u054f\u055e\u053c\u0557\u0528\u0525\u0565\u056b\u0555\u0520\u056c\u0542\u055c\u054d\u0561\u0574\u0571\u0552\u0551\u054c\u0545\u0558\u0573", (byte) 39, 69);
                        encryptedStrings[10] = StringDecoder7.E("\u0530\u0555\u051b\u055b\u051c\u0562\u0552\u052f\u0565\u054f\u055d\u0567\u0566\u0561\u0526\u0561\u0557\u052c\u056d\u0563\u0527\u0561\u053f\u0551\u056a\u0550\u0550\u0550\u0540\u0536\u0530\u0573", (byte) 39, 69);
                        encryptedStrings[11] = StringDecoder7.E("\u0530\u0555\u051b\u055b\u051c\u0562\u0552\u052f\u0565\u054f\u055e\u0519\u055a\u0544\u0552\u053b\u0524\u054c\u0548\u0570\u056b\u055e\u0546\u053f\u056d\u0549\u0545\u0578\u0538\u0558\u0554\u0536", (byte) 39, 69);
                        encryptedStrings[12] = StringDecoder7.E("\u0530\u0555\u051b\u055b\u051c\u0562\u0552\u052f\u0565\u054f\u055d\u0523\u055c\u0526\u0560\u0549\u053c\u056d\u0545\u053a\u0568\u055c\u055e\u0550\u0554\u0534\u0570\u052e\u0538\u0543\u0552\u0531", (byte) 39, 69);
                        encryptedStrings[13] = StringDecoder7.D("\u0477\u049c\u0462\u04a2\u0463\u04a9\u0499\u0476\u04ac\u0496\u04a3\u04a7\u049d\u04a5\u04a6\u049d\u047c\u0482\u046f\u04a4\u0481\u04a6\u048d\u0471\u04b8\u04b8\u049a\u048d\u0495\u04af\u048e\u04b1", (byte) 39, 68);
                        encryptedStrings[14] = StringDecoder7.A("\u0145\u0119\u0102\u0135\u0102\u014c\u0149\u0116\u013b\u0150\u0107\u014a\u010c\u0153\u0148\u012d\u014e\u012b\u012b\u012a\u015b\u0149\u0120\u0121", (byte) 39, 65);
                        encryptedStrings[15] = StringDecoder7.E("\u0538\u053d\u0510\u0515\u0512\u053d\u053e\u052d\u0540\u0557\u055d\u0522\u0553\u0529\u0556\u0533\u054d\u0547\u056e\u055a\u0526\u054f\u0542\u0551\u0544\u0546\u054b\u0560\u0571\u056f\u0578\u0563\u056d\u053a\u053c\u0575\u053d\u0558\u0540\u0582\u0565\u0565\u0538\u057a\u0544\u055d\u0572\u058c\u0544\u0566\u056c\u055d\u0567\u0559\u0556\u0557", (byte) 39, 69);
                        encryptedStrings[16] = StringDecoder7.F("\u0538\u054c\u052b\u0548\u053d\u0555\u051e\u052d\u055a\u0517\u0534\u0543\u0528\u053d\u0544\u0521\u0547\u0560\u0563\u055f\u0571\u055f\u0536\u0537", (byte) 39, 70);
                        encryptedStrings[17] = StringDecoder7.D("\u04a2\u0463\u049a\u0491\u0488\u0486\u04a9\u04a0\u048c\u0476\u0496\u0496\u047d\u048c\u0490\u0486\u048f\u0480\u046b\u04a1\u046f\u04a6\u047d\u047e", (byte) 39, 68);
                        encryptedStrings[18] = StringDecoder7.F("\u054e\u0530\u054b\u052f\u052a\u054f\u051f\u0543\u051e\u0535\u0566\u0527\u055f\u0555\u0552\u0523\u056a\u054d\u053a\u0545\u052d\u056f\u0536\u0537", (byte) 39, 70);
                        encryptedStrings[19] = StringDecoder7.A("\u0122\u0146\u0132\u0144\u0125\u010a\u0114\u0122\u014c\u0123\u0124\u0146\u0131\u0147\u0131\u010f\u0115\u0113\u014b\u014d\u0122\u0159\u0120\u0121", (byte) 39, 65);
                        encryptedStrings[20] = StringDecoder7.B("\u0136\u00fd\u0141\u0145\u011a\u0101\u010c\u010d\u0108\u011d\u0146\u0108\u0140\u012d\u014b\u0141\u0136\u0138\u0133\u0122\u0155\u0133\u0120\u0121", (byte) 39, 66);
                        encryptedStrings[21] = StringDecoder7.B("\u011f\u0111\u0125\u0126\u011b\u0120\u011f\u0140\u011d\u0142\u0118\u0120\u0110\u012c\u0146\u0111\u0148\u0152\u0138\u014c\u0143\u0133\u0120\u0121", (byte) 39, 66);
                        encryptedStrings[22] = StringDecoder7.B("\u013f\u0111\u0120\u0114\u0101\u011f\u0148\u0127\u0107\u0146\u0107\u0115", (byte) 39, 66);
                        encryptedStrings[23] = StringDecoder7.D("\u048c\u0491\u049a\u0478\u047f\u0465\u0497\u04a6\u04a9\u049f\u047d\u0472", (byte) 39, 68);
                        encryptedStrings[24] = StringDecoder7.A("\u0133\u0100\u0104\u0109\u0102\u0143\u0119\u013c\u0141\u0109\u014a\u0115", (byte) 39, 65);
                        encryptedStrings[25] = StringDecoder7.E("\u051a\u0533\u0554\u055e\u055e\u052b\u0559\u051d\u055e\u0557\u0521\u051f\u0560\u0537\u0548\u0534\u0540\u0545\u0558\u055c\u0568\u056f\u0536\u0537", (byte) 39, 69);
                        encryptedStrings[26] = StringDecoder7.C("\u047d\u04a5\u047f\u045f\u047b\u047e\u0464\u046a\u0486\u047c\u0485\u0472", (byte) 39, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0471\u0477\u045e\u0465\u0460\u0487\u0486\u0484\u0485\u0475\u04ae\u046d\u0468\u047a\u0479\u0486\u04af\u047c\u0475\u04b0\u0492\u04b6\u047d\u047e", (byte) 39, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u00fd\u011d\u0137\u0147\u011b\u0124\u00fe\u0142\u014d\u013b\u0130\u012b\u0110\u013b\u014b\u0131\u0147\u0109\u0131\u0111\u0134\u0149\u0120\u0121", (byte) 39, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // rethrowUnchecked lets checked exceptions leave this method undeclared; thrown from
            // the static initializer, a non-Error exception is wrapped by the JVM in
            // ExceptionInInitializerError and the class fails to load.
            throw rethrowUnchecked(ex);
        }
    }

    /**
     * The embedded branch depends on the layout around the jar file; every other sender type keeps
     * the base class location.
     */
    @Override
    protected File getDataFile() {
        if (this.host.getSender().getType() == CommandType.EMBEDDED) {
            // getParentFile is called twice, so the folder named by entry 2 is created beside the
            // jar's parent directory, not inside it.
            return new File(this.host.getJarFile().getParentFile().getParentFile(), stringSite26(dataFolderNameIndex & dataFolderNameIndexMask, dataFolderNameKey));
        }
        return super.getDataFile();
    }

    /**
     * Written only by initStrings.
     */
    private static long encrypted;

    // decrypts the string at the given index once and caches it
    private static String a(int index, long ind) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is XORed with 0x2d and a fixed 64-bit mask before its bytes become the
        // key.
        long k = ind ^ 0x2dL ^ 0x7a180174ac43aac3L;
        // Decrypts only on the first request for an index; later calls return the cached string
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // predefine ciphers
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (8 + 61), (byte) (66 + 17),
                        (byte) (38 + 9), (byte) (7 + 60), (byte) (47 + 19), (byte) (32 + 35), (byte) (44 + 3),
                        (byte) (52 + 28), (byte) (12 + 63), (byte) (10 + 57), (byte) (58 + 25), (byte) (42 + 11), 80,
                        (byte) (88 + 9), (byte) (63 + 37), 100, (byte) (21 + 84), (byte) (62 + 48), (byte) (68 + 35)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (67 + 16)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException; its message is itself produced by StringDecoder7.
                throw new RuntimeException(StringDecoder7.C("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u0801\u0808\u07fb\u07f7\u0805\u07e3\u07f9\u07d9\u0802", (byte) 40, 67));
            }

            int ind2 = 0;
            byte[] keyBytes = new byte[8];
            // Builds the key bytes the same way initStrings does: the top byte first, then (k <<
            // 8i) >>> 56 for i = 1 to 7.
            keyBytes[ind2++] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[ind2++] = (byte) (k << (i * 8) >>> 56);
            }
            SecretKey key = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Base64-decodes the stored entry, decrypts it with doFinal, and reads the bytes as
            // UTF-8; the result fills the cache slot for this index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // bootstrap that links every string call site to a(int, long)
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The method descriptor text is produced by StringDecoder7 and resolved with this
            // class's loader.
            MethodHandle mh = caller.findStatic(SqlAccountStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0123\u0145\u0147\u0127\u014b\u016a\u0162\u0178\u0164\u0133\u0171\u0167\u0175\u016f\u0138\u015d\u017f\u017e\u0176\u017c\u0176\u014b", (byte) 62, 66), SqlAccountStorage.class.getClassLoader()));
            // asType adapts the handle to the requested type, so the target type matches exactly
            // what newCallSite checks and what invokeExact later requires.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception ex) {
            // On failure, the requested name and type are included in the message, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0843\u084a\u083d\u0839\u0847\u0825\u083b\u081b\u0844\u04c3", (byte) 62, 68) + name + StringDecoder7.B("\u0135", (byte) 62, 66) + type.toString(), ex);
        }
    }

    /**
     * Because T is inferred as RuntimeException at the call, a checked Throwable can be thrown
     * without being declared; the declared return type lets callers write throw
     * rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    /**
     * Holds either a linked value or the LinkageError from a failed attempt; each instance sits in
     * one slot of cells, and value() replays the error.
     */
    private static final class CallSiteCache {
        /**
         * There are 28 slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 27 hold the
         * call sites of stringSite0 to stringSite26.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError err;
        CallSiteCache(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }
        static CallSiteCache get(int index, Object value, LinkageError err) {
            // compareAndSet stores only into an empty slot, and the following get returns whatever
            // won. When two threads link at once, both end up using the same stored entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, err));
            return cells.get(index);
        }
        Object value() {
            // A failed link is remembered, so every later use of that slot throws the same
            // LinkageError and does not retry.
            if (err != null) throw err;
            return value;
        }
        static Object newConstant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Calls the bootstrap with the lookup, name and type, and accepts the result only if it is
         * a CallSite whose target type equals the requested type in args[2].
         */
        static Object newCallSite(MethodHandle mh, Object... args) {
            try {
                Object callSite = mh.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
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
         * Converts a reflective lookup exception into a LinkageError. A cause that is already a
         * LinkageError is returned as it is; otherwise the later checks overwrite the
         * IncompatibleClassChangeError default, so NoSuchMethodException becomes
         * NoSuchMethodError.
         */
        static LinkageError getError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage());
            // The cause is the exception's own cause when there is one, and otherwise the
            // exception itself.
            err.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return err;
        }
        /**
         * The same unchecked rethrow as rethrowUnchecked; the stringSite helpers use it to pass on
         * whatever the invoked target throws.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
    }
    /**
     * Resolves the static method c once and caches it in slot 1; a lookup failure is cached as an
     * error and thrown on every later call.
     */
    private static MethodHandle bootstrapFactory() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) try {
            // The handle must have the type (Lookup, String, MethodType)Object; newCallSite
            // invokes it with arguments in that order.
            cache = CallSiteCache.get(1, MethodHandles.lookup().findStatic(SqlAccountStorage.class, "c", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            cache = CallSiteCache.get(1, null, CallSiteCache.getError(e));
        } catch (LinkageError e) {
            cache = CallSiteCache.get(1, null, e);
        }
        return (MethodHandle) cache.value();
    }
    /**
     * Each stringSite helper links its own slot on first use and then invokes the stored target
     * directly. stringSite0 and stringSite1 supply the constructor's two base arguments.
     */
    private static String stringSite0(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) try {
            // decryptType gives (int, long)String, the exact type invokeExact below uses.
            cache = CallSiteCache.get(0, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾀", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(0, null, e);
        }
        try {
            // invokeExact needs the static types to match exactly: an int, a long and a String
            // result, which the cast and the parameter types provide.
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            // Whatever the target throws, checked exceptions from a() included, leaves unchanged
            // through CallSiteCache.rethrow.
            throw CallSiteCache.rethrow(t);
       }
     }
    /**
     * The signature c must have to be found by bootstrapFactory.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    /**
     * The call type every stringSite target is adapted to; it is also compared in newCallSite.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }
    /**
     * Uses slot 2, because slot 1 is reserved for the bootstrap handle, so from here on each
     * stringSiteN uses slot N + 1.
     */
    private static String stringSite1(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) try {
            cache = CallSiteCache.get(2, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾃", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(2, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    /**
     * Used by readRow for the name column; its slot is filled on the first row read.
     */
    private static String stringSite2(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) try {
            cache = CallSiteCache.get(3, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾀", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(3, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite3(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) try {
            cache = CallSiteCache.get(4, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾃", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(4, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite4(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) try {
            cache = CallSiteCache.get(5, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾆", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(5, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite5(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) try {
            cache = CallSiteCache.get(6, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾉", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(6, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite6(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) try {
            cache = CallSiteCache.get(7, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾌", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(7, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite7(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) try {
            cache = CallSiteCache.get(8, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾏", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(8, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite8(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) try {
            cache = CallSiteCache.get(9, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾒", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(9, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite9(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) try {
            cache = CallSiteCache.get(10, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾕", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(10, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite10(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) try {
            cache = CallSiteCache.get(11, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾘", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(11, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite11(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) try {
            cache = CallSiteCache.get(12, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾛", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(12, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite12(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) try {
            cache = CallSiteCache.get(13, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾞", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(13, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    /**
     * Used by initStorage for the storage type path, together with stringSite14 for its default.
     */
    private static String stringSite13(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) try {
            cache = CallSiteCache.get(14, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾀", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(14, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite14(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) try {
            cache = CallSiteCache.get(15, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾃", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(15, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite15(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) try {
            cache = CallSiteCache.get(16, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾆", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(16, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite16(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) try {
            cache = CallSiteCache.get(17, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾉", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(17, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite17(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) try {
            cache = CallSiteCache.get(18, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾌", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(18, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    /**
     * Supplies the port path; the default value of 3306 passed alongside it is a plain int, not a
     * table entry.
     */
    private static String stringSite18(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) try {
            cache = CallSiteCache.get(19, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾏", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(19, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite19(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) try {
            cache = CallSiteCache.get(20, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾒", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(20, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite20(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) try {
            cache = CallSiteCache.get(21, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾕", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(21, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite21(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) try {
            cache = CallSiteCache.get(22, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾘", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(22, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite22(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) try {
            cache = CallSiteCache.get(23, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾛", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(23, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite23(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) try {
            cache = CallSiteCache.get(24, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾞", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(24, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    private static String stringSite24(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) try {
            cache = CallSiteCache.get(25, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾡", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(25, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    /**
     * Used at the end of initStorage for the preference path, so slot 26 is linked when
     * configuration is first loaded.
     */
    private static String stringSite25(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) try {
            cache = CallSiteCache.get(26, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾤", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(26, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }
    /**
     * The last slot, 27; getDataFile uses it only in embedded mode, so in other modes the slot may
     * never be linked.
     */
    private static String stringSite26(int ind, long var) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) try {
            cache = CallSiteCache.get(27, CallSiteCache.newCallSite(bootstrapFactory(), MethodHandles.lookup(), "㾀", decryptType()), null);
        } catch (LinkageError e) {
            cache = CallSiteCache.get(27, null, e);
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(ind, var);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
       }
     }

}
