/*
 * Reads login accounts from SQL result rows and sets up the storage they come from. load picks
 * file storage or one of two database connection kinds from the configured type, isAvailable
 * checks a configuration section for five required keys, and readRow turns one row into an
 * account, rebuilding its stored password value into a new prefixed form. Every path, column name
 * and message text comes from a 46-slot text table that the static initializer fills before any
 * other member runs. Each xxxText helper links a call site once, caches it in a CallSiteCache
 * cell, and invokes its target with an index and a key to get the text, while method a decrypts
 * one slot on first use and keeps the result in decryptedStrings.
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
import java.sql.Timestamp;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlDataSource extends AbstractAccountStore {

    /**
     * Index fields pick a slot in the 46-slot text tables, and Key and KeyMask fields form the
     * long argument. At each use site either index & mask or key ^ mask is passed, so only the
     * combined value reaches a text helper.
     */
    private static int badHashValueIndex;
    private static int usernamePathIndex;
    private static long uniqueIdColumnKey;
    private static int hashSeparatorIndex;
    private static int emptyDatabaseIndex;
    private static long firstRequiredKeyMask;
    private static int typePathIndex;
    private static long joinedPrefixKey;
    private static long passwordPathKey;
    private static long fileNameKey;
    /**
     * Set to 2 in the static initializer, which selects the second database branch of load
     * alongside serverTypeMode.
     */
    private static int otherServerTypeMode;
    /**
     * Set to 4: the second part count, besides hashPartCount, that readRow accepts for a split
     * password value.
     */
    private static int alternateHashPartCount;
    /**
     * Both shifts of 0 give 0 and & ~0 keeps every bit, so this is index 0, the slot the
     * constructor passes for the store name.
     */
    private static int storeNameIndex = (0 >>> 44 | 0 << ~44 + 1) & ~0;
    private static long settingSeparatorKey;
    private static long databaseDefaultKey;
    private static long fifthRequiredKeyMask;
    private static int serverTypeIndex;
    /**
     * Set to 46 and used as the length of decryptedStrings, so valid slot indices run from 0 to
     * 45.
     */
    private static int decryptedCount;
    private static long portPathKeyMask;
    private static long joinedAlgorithmKeyMask;
    private static long joinedAlgorithmKey;
    private static long portPathKey;
    private static int initIndex;
    private static int lastCountryColumnMask;
    private static long serverTypeKeyMask;
    /**
     * Set to 2: a setting entry must split into exactly two parts, name and value, or load drops
     * it.
     */
    private static int settingPartCount;
    private static long badHashPrefixKeyMask;
    private static int hashSeparatorMask;
    private static long otherServerTypeKeyMask;
    private static long joinedPrefixKeyMask;
    private static long badHashCountKey;
    private static int joinedPrefixIndex;
    /**
     * Set to 3: the first accepted part count for a split password value in readRow.
     */
    private static int hashPartCount;
    private static long sectionPathKeyMask;
    /**
     * Set to 1; isAvailable tests its lowest bit to return true when all five required keys are
     * present.
     */
    private static int availableResult;
    private static long passwordColumnKey;
    /**
     * Set to 0, so the log call in readRow passes an empty argument array.
     */
    private static int logArgumentCount;
    private static long storeLabelKey;
    /**
     * Set to 0: the algorithm part offset when the password value does not begin with the marker
     * character.
     */
    private static int plainOffset;
    private static int lastCountryColumnIndex;
    /**
     * Holds the 64-bit starting value that initStrings mixes into its cipher key; it is assigned
     * inside initStrings rather than in the static initializer.
     */
    private static long keyBits;
    private static int unsupportedTypeIndex;
    /**
     * Set to 0: readRow inspects only the first character of the stored password value for the
     * marker.
     */
    private static int markerPosition;
    private static long settingsPathKeyMask;
    private static long thirdRequiredKey;
    private static long emptyDatabaseKey;
    private static long splitAlgorithmKey;
    private static long sessionStartColumnKey;
    private static long serverTypeKey;
    private static int settingsPathIndex;
    /**
     * Set to 0, so isAvailable returns false whenever the base class reports the store as
     * unavailable.
     */
    private static int disabledResult;
    /**
     * Set to -1, a mode no case in readRow handles, so an unmatched algorithm name reaches the
     * throwing default branch.
     */
    private static int noAlgorithmMode;
    private static long badHashCountKeyMask;
    /**
     * Set to 3306 and used by load as the port when the configuration gives none.
     */
    private static int portDefault;
    private static int joinedAlgorithmMode;
    /**
     * Final, so it must be assigned exactly once, which the last line of the static initializer
     * does after both text tables exist.
     */
    private static final String initValue;
    /**
     * Set to character code 36 and compared with the first character of each stored password
     * value.
     */
    private static int markerChar;
    private static int settingSeparatorIndex;
    private static int sessionStartColumnIndex;
    private static long settingsPathKey;
    private static int unavailableResult;
    private static int fileTypeMode;
    private static int portPathIndex;
    private static long rebuiltPrefixKey;
    private static long fileTypeKeyMask;
    private static int otherSplitAlgorithmIndex;
    private static long settingSeparatorKeyMask;
    private static long fourthRequiredKeyMask;
    private static long hostPathKey;
    /**
     * Set to -1, the mode load keeps when the configured type matches none of the three known type
     * texts.
     */
    private static int noTypeMode;
    private static long typeDefaultKey;
    private static long uuidColumnKey;
    private static int settingNamePosition;
    private static int hostPathIndex;
    private static int typeDefaultMask;
    private static int otherServerTypeIndex;
    private static int nameColumnMask;
    private static int passwordPathIndex;
    private static int sectionPathIndex;
    private static int thirdRequiredIndex;
    private static int storeLabelIndex;
    private static int passwordColumnIndex;
    private static int lastIpColumnIndex;
    private static int uuidColumnIndex;
    /**
     * Field initializers run in textual order before the static block, so this key and its mask
     * already hold their values when the constructor reads them.
     */
    private static long storeNameKey = Long.reverse(1017237675895101152L);
    private static int pooledTypeIndex;
    private static int otherSplitAlgorithmMode;
    private static long databasePathKeyMask;
    private static long otherSplitAlgorithmKey;
    private static int splitAlgorithmMode;
    private static int fileNameMask;
    private static long sectionPathKey;
    private static int databaseDefaultIndex;
    private static int rebuiltSeparatorMask;
    /**
     * Set to 1: the array position of the value in a split setting entry; the name sits at
     * settingNamePosition, 0.
     */
    private static int settingValuePosition;
    private static long passwordColumnKeyMask;
    private static int badHashPrefixIndex;
    private static long rebuiltSeparatorKey;
    private static int unsupportedAlgorithmIndex;
    /**
     * Set to 1: readRow's rebuilt value takes split[offset + 1] as its last part.
     */
    private static int nearPartOffset;
    private static int splitAlgorithmIndex;
    private static int sessionEndColumnIndex;
    private static int rebuiltSecondSeparatorIndex;
    private static long unsupportedTypeKey;
    private static long fifthRequiredKey;
    private static long badHashPrefixKey;
    private static long usernamePathKeyMask;
    private static long otherServerTypeKey;
    private static long unsupportedAlgorithmKey;
    private static int rebuiltPrefixIndex;
    private static long fourthRequiredKey;
    private static int fourthRequiredIndex;
    private static int fileTypeIndex;
    private static long typePathKey;
    private static long rebuiltSecondSeparatorKey;
    private static int fileNameIndex;
    private static long usernamePathKey;
    private static long lastCountryColumnKey;
    private static long pooledTypeKey;
    private static long hashSeparatorKey;
    private static long storeLabelKeyMask;
    private static int typeDefaultIndex;
    private static int secondRequiredIndex;
    /**
     * XORed with storeNameKey in the constructor; the pair, not either field alone, forms the key
     * argument.
     */
    private static long storeNameKeyMask = Long.reverse(2305843009213693952L);
    private static int hostPathMask;
    private static long firstRequiredKey;
    private static int uuidColumnMask;
    private static int databasePathIndex;
    private static long thirdRequiredKeyMask;
    private static int serverTypeMode;
    private static long sessionStartColumnKeyMask;
    private static int fifthRequiredIndex;
    private static long initKey;
    private static long badHashValueKey;
    private static long lastIpColumnKeyMask;
    private static int joinedAlgorithmIndex;
    private static int initMask;
    /**
     * Filled slot by slot by initStrings and read by method a, which Base64-decodes and decrypts
     * one entry on demand.
     */
    private static String[] encryptedStrings;
    private static long nameColumnKey;
    private static int rebuiltSeparatorIndex;
    private static long emptyDatabaseKeyMask;
    private static long secondRequiredKey;
    private static int markedOffset;
    private static long fileTypeKey;
    private static int badHashCountIndex;
    /**
     * Set to 2: readRow's rebuilt value puts split[offset + 2] right after the algorithm name, and
     * a value too short to hold that index is rejected.
     */
    private static int farPartOffset;
    /**
     * Set to 46, the length of encryptedStrings; initStrings writes indices 0 to 45.
     */
    private static int encryptedCount;
    private static long databasePathKey;
    private static long pooledTypeKeyMask;
    private static int nameColumnIndex;
    private static int firstRequiredIndex;
    private static int uniqueIdColumnIndex;
    private static long otherSplitAlgorithmKeyMask;
    private static int typePathMask;
    private static int rebuiltSecondSeparatorMask;
    private static long badHashValueKeyMask;
    private static long sessionEndColumnKey;
    /**
     * Lazily filled cache: a slot stays null until method a decrypts it, then holds the text for
     * all later calls.
     */
    private static String[] decryptedStrings;
    private static long lastIpColumnKey;

    static {
        // Integer.reverse mirrors the 32 bits, so MIN_VALUE, whose only set bit is bit 31, becomes
        // 1; the label slot index is 1.
        storeLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        // The same reversed key and mask constants recur across many entries; each use site
        // combines a pair, so the stored halves never reach a helper directly.
        storeLabelKey = Long.reverse(1017237675895101152L);
        storeLabelKeyMask = Long.reverse(2305843009213693952L);
        // int shift distances use only their low five bits: 16384 is 2^14, >>> 45 shifts by 13
        // giving 2, and << -45 shifts by 19, pushing the bit past bit 31 to 0, so the index is 2.
        sectionPathIndex = 16384 >>> 45 | 16384 << -45;
        sectionPathKey = Long.reverse(1017237675895101152L);
        sectionPathKeyMask = Long.reverse(2305843009213693952L);
        // 96 >>> 5 gives 3 and 96 << 27 overflows to 0, so the first required key uses slot 3; the
        // following entries give 4, 5, 6 and 7.
        firstRequiredIndex = (96 >>> 5 | 96 << -5) & ~0;
        firstRequiredKey = Long.reverse(1017237675895101152L);
        firstRequiredKeyMask = Long.reverse(2305843009213693952L);
        secondRequiredIndex = Integer.reverse(536870912);
        secondRequiredKey = Long.reverse(3323080685108795104L);
        thirdRequiredIndex = (20480 >>> 140 | 20480 << ~140 + 1) & ~0;
        thirdRequiredKey = Long.reverse(1017237675895101152L);
        thirdRequiredKeyMask = Long.reverse(2305843009213693952L);
        fourthRequiredIndex = 201326592 >>> 185 | 201326592 << ~185 + 1;
        fourthRequiredKey = Long.reverse(1017237675895101152L);
        fourthRequiredKeyMask = Long.reverse(2305843009213693952L);
        // -1073741823 is 0xC0000001; >>> 30 gives 3 and << 2 gives 4 once the top bits drop off,
        // and 3 | 4 is 7.
        fifthRequiredIndex = (-1073741823 >>> 190 | -1073741823 << -190) & ~0;
        fifthRequiredKey = Long.reverse(1017237675895101152L);
        fifthRequiredKeyMask = Long.reverse(2305843009213693952L);
        // The three results are 1, 0 and 0; isAvailable reads them through != 0 and & 1 tests.
        availableResult = Integer.reverse(Integer.MIN_VALUE);
        unavailableResult = (0 >>> 218 | 0 << -218) & ~0;
        disabledResult = Integer.reverse(0);
        typePathIndex = (536870912 >>> 90 | 536870912 << ~90 + 1) & ~0;
        typePathMask = Integer.reverse(-1);
        typePathKey = Long.reverse(3323080685108795104L);
        typeDefaultIndex = (576 >>> 102 | 576 << -102) & ~0;
        typeDefaultMask = Integer.reverse(-1);
        typeDefaultKey = Long.reverse(3323080685108795104L);
        // -1 shifted by 0 either way stays -1, so the type mode starts outside the cases 0 to 2 of
        // load.
        noTypeMode = -1 >>> 0 | -1 << ~0 + 1;
        fileTypeIndex = 640 >>> 166 | 640 << ~166 + 1;
        fileTypeKey = Long.reverse(1017237675895101152L);
        fileTypeKeyMask = Long.reverse(2305843009213693952L);
        // Type modes come out as 0 for the file type, 1 for the server type and 2 for the other
        // server type, matching the case labels in load.
        fileTypeMode = Integer.reverse(0);
        serverTypeIndex = 1441792 >>> 49 | 1441792 << ~49 + 1;
        serverTypeKey = Long.reverse(1017237675895101152L);
        serverTypeKeyMask = Long.reverse(2305843009213693952L);
        serverTypeMode = Integer.reverse(Integer.MIN_VALUE);
        otherServerTypeIndex = -1073741824 >>> 156 | -1073741824 << -156;
        otherServerTypeKey = Long.reverse(1017237675895101152L);
        otherServerTypeKeyMask = Long.reverse(2305843009213693952L);
        // 134217728 is 2^27; 186 masks to 26, so >>> gives 2, and -186 masks to 6, so << moves the
        // bit to 2^33, which leaves the int as 0; the mode is 2.
        otherServerTypeMode = 134217728 >>> 186 | 134217728 << ~186 + 1;
        fileNameIndex = Integer.reverse(-1342177280);
        fileNameMask = Integer.reverse(-1);
        fileNameKey = Long.reverse(3323080685108795104L);
        databasePathIndex = Integer.reverse(1879048192);
        databasePathKey = Long.reverse(1017237675895101152L);
        databasePathKeyMask = Long.reverse(2305843009213693952L);
        databaseDefaultIndex = -536870911 >>> 253 | -536870911 << -253;
        databaseDefaultKey = Long.reverse(3323080685108795104L);
        emptyDatabaseIndex = (4 >>> 222 | 4 << -222) & ~0;
        emptyDatabaseKey = Long.reverse(1017237675895101152L);
        emptyDatabaseKeyMask = Long.reverse(2305843009213693952L);
        portPathIndex = Integer.reverse(-2013265920);
        portPathKey = Long.reverse(1017237675895101152L);
        portPathKeyMask = Long.reverse(2305843009213693952L);
        // 1342177383 is 0x50000067; >>> 27 gives 10, << 5 keeps only 0x67 << 5, which is 3296, and
        // 3296 | 10 is 3306.
        portDefault = 1342177383 >>> 123 | 1342177383 << ~123 + 1;
        hostPathIndex = (536870913 >>> 252 | 536870913 << ~252 + 1) & ~0;
        hostPathMask = (-1 >>> 201 | -1 << ~201 + 1) & ~0;
        hostPathKey = Long.reverse(3323080685108795104L);
        usernamePathIndex = (19 >>> 128 | 19 << -128) & ~0;
        usernamePathKey = Long.reverse(1017237675895101152L);
        usernamePathKeyMask = Long.reverse(2305843009213693952L);
        passwordPathIndex = Integer.reverse(671088640);
        passwordPathKey = Long.reverse(3323080685108795104L);
        settingsPathIndex = Integer.reverse(-1476395008);
        settingsPathKey = Long.reverse(1017237675895101152L);
        settingsPathKeyMask = Long.reverse(2305843009213693952L);
        pooledTypeIndex = Integer.reverse(1744830464);
        pooledTypeKey = Long.reverse(1017237675895101152L);
        pooledTypeKeyMask = Long.reverse(2305843009213693952L);
        unsupportedTypeIndex = Integer.reverse(-402653184);
        unsupportedTypeKey = Long.reverse(3323080685108795104L);
        nameColumnIndex = Integer.reverse(402653184);
        nameColumnMask = Integer.reverse(-1);
        nameColumnKey = Long.reverse(3323080685108795104L);
        uuidColumnIndex = Integer.reverse(-1744830464);
        uuidColumnMask = Integer.reverse(-1);
        uuidColumnKey = Long.reverse(3323080685108795104L);
        uniqueIdColumnIndex = (109051904 >>> 150 | 109051904 << -150) & ~0;
        uniqueIdColumnKey = Long.reverse(3323080685108795104L);
        passwordColumnIndex = 54 >>> 129 | 54 << -129;
        passwordColumnKey = Long.reverse(1017237675895101152L);
        passwordColumnKeyMask = Long.reverse(2305843009213693952L);
        hashSeparatorIndex = Integer.reverse(939524096);
        hashSeparatorMask = (-1 >>> 149 | -1 << ~149 + 1) & ~0;
        hashSeparatorKey = Long.reverse(3323080685108795104L);
        // 402653184 is 3 * 2^27; >>> 27 gives 3 and << 5 overflows to 0, so three parts are
        // expected; the next line reverses 2^29 into 4.
        hashPartCount = 402653184 >>> 155 | 402653184 << ~155 + 1;
        alternateHashPartCount = Integer.reverse(536870912);
        markerPosition = 0 >>> 66 | 0 << ~66 + 1;
        // 73728 is 9 * 2^13; >>> 11 gives 36 and << 21 overflows to 0, so the marker character
        // code is 36.
        markerChar = 73728 >>> 139 | 73728 << ~139 + 1;
        markedOffset = Integer.reverse(Integer.MIN_VALUE);
        plainOffset = Integer.reverse(0);
        // -1 >>> 13 fills the low 19 bits and -1 << 19 fills the rest, giving -1 again for the
        // unmatched algorithm mode.
        noAlgorithmMode = -1 >>> 13 | -1 << -13;
        splitAlgorithmIndex = Integer.reverse(-1207959552);
        splitAlgorithmKey = Long.reverse(3323080685108795104L);
        splitAlgorithmMode = 0 >>> 146 | 0 << ~146 + 1;
        otherSplitAlgorithmIndex = 960 >>> 37 | 960 << -37;
        otherSplitAlgorithmKey = Long.reverse(1017237675895101152L);
        otherSplitAlgorithmKeyMask = Long.reverse(2305843009213693952L);
        otherSplitAlgorithmMode = Integer.reverse(Integer.MIN_VALUE);
        joinedAlgorithmIndex = (31744 >>> 42 | 31744 << -42) & ~0;
        joinedAlgorithmKey = Long.reverse(1017237675895101152L);
        joinedAlgorithmKeyMask = Long.reverse(2305843009213693952L);
        // 2^25 >>> 24 gives 2 and << 8 overflows to 0, so the joined algorithm uses mode 2 in
        // readRow.
        joinedAlgorithmMode = (33554432 >>> 216 | 33554432 << -216) & ~0;
        rebuiltPrefixIndex = (16777216 >>> 147 | 16777216 << ~147 + 1) & ~0;
        rebuiltPrefixKey = Long.reverse(3323080685108795104L);
        rebuiltSeparatorIndex = Integer.reverse(-2080374784);
        rebuiltSeparatorMask = (-1 >>> 152 | -1 << -152) & ~0;
        rebuiltSeparatorKey = Long.reverse(3323080685108795104L);
        // Reversing 2^30 gives 2 for the far part offset; the near part offset below computes to
        // 1.
        farPartOffset = Integer.reverse(1073741824);
        rebuiltSecondSeparatorIndex = -2147483640 >>> 94 | -2147483640 << -94;
        rebuiltSecondSeparatorMask = Integer.reverse(-1);
        rebuiltSecondSeparatorKey = Long.reverse(3323080685108795104L);
        nearPartOffset = (512 >>> 73 | 512 << ~73 + 1) & ~0;
        joinedPrefixIndex = Integer.reverse(-1006632960);
        joinedPrefixKey = Long.reverse(1017237675895101152L);
        joinedPrefixKeyMask = Long.reverse(2305843009213693952L);
        unsupportedAlgorithmIndex = Integer.reverse(603979776);
        unsupportedAlgorithmKey = Long.reverse(3323080685108795104L);
        badHashPrefixIndex = Integer.reverse(-1543503872);
        badHashPrefixKey = Long.reverse(1017237675895101152L);
        badHashPrefixKeyMask = Long.reverse(2305843009213693952L);
        badHashCountIndex = (38912 >>> 170 | 38912 << -170) & ~0;
        badHashCountKey = Long.reverse(1017237675895101152L);
        badHashCountKeyMask = Long.reverse(2305843009213693952L);
        badHashValueIndex = (9984 >>> 8 | 9984 << -8) & ~0;
        badHashValueKey = Long.reverse(1017237675895101152L);
        badHashValueKeyMask = Long.reverse(2305843009213693952L);
        // Both shifts of 0 are 0, giving an empty log argument array.
        logArgumentCount = (0 >>> 11 | 0 << ~11 + 1) & ~0;
        lastIpColumnIndex = (167772160 >>> 86 | 167772160 << ~86 + 1) & ~0;
        lastIpColumnKey = Long.reverse(1017237675895101152L);
        lastIpColumnKeyMask = Long.reverse(2305843009213693952L);
        lastCountryColumnIndex = Integer.reverse(-1811939328);
        lastCountryColumnMask = Integer.reverse(-1);
        lastCountryColumnKey = Long.reverse(3323080685108795104L);
        sessionEndColumnIndex = Integer.reverse(1409286144);
        sessionEndColumnKey = Long.reverse(3323080685108795104L);
        sessionStartColumnIndex = Integer.reverse(-738197504);
        sessionStartColumnKey = Long.reverse(1017237675895101152L);
        sessionStartColumnKeyMask = Long.reverse(2305843009213693952L);
        settingSeparatorIndex = 44 >>> 192 | 44 << ~192 + 1;
        settingSeparatorKey = Long.reverse(1017237675895101152L);
        settingSeparatorKeyMask = Long.reverse(2305843009213693952L);
        // 191 masks to 31, so 1 >>> 31 is 0, and -191 masks to 1, so 1 << 1 is 2: setting entries
        // need two parts.
        settingPartCount = (1 >>> 191 | 1 << ~191 + 1) & ~0;
        settingNamePosition = Integer.reverse(0);
        settingValuePosition = Integer.reverse(Integer.MIN_VALUE);
        // Both table sizes come out as 46: 46 * 2^20 >>> 20 and 46 * 256 >>> 8, with the left
        // shifts overflowing to 0.
        decryptedCount = (48234496 >>> 244 | 48234496 << ~244 + 1) & ~0;
        encryptedCount = (11776 >>> 40 | 11776 << -40) & ~0;
        // 90 >>> 1 gives 45 and 90 << 31 drops its only low bit to 0, so initValue reads the last
        // slot, 45.
        initIndex = 90 >>> 65 | 90 << ~65 + 1;
        initMask = Integer.reverse(-1);
        initKey = Long.reverse(3323080685108795104L);
        // Both arrays must exist before initStrings runs, because it stores into encryptedStrings
        // by index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must precede initText: decoding any slot reads encryptedStrings, which would still be
        // all null before this call.
        initStrings();
        // Runs last, so the call-site linking, the handle lookup and the cipher all see a fully
        // set up class state.
        initValue = initText(initIndex & initMask, initKey);
    }

    /**
     * Throws x unchanged; the cast to T is unchecked and erased at run time, so checked throwables
     * pass without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(t), which satisfies the rule that every path must end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Sets the inherited storage from the profile's configured type: mode 0 opens a file under the
     * data folder, and modes 1 and 2 build a database endpoint from host, port, name, credentials
     * and extra settings. An unknown type or an empty database name throws
     * IllegalArgumentException and leaves storage unassigned by this call.
     */
    @Override
    protected void load(CacheFile profile) {
        // Upper-casing with Locale.ENGLISH makes the match ignore letter case and keeps locale
        // rules, such as the Turkish dotless i, from changing the result.
        String type = profile.getString(typePathText(typePathIndex & typePathMask,
                typePathKey), typeDefaultText(typeDefaultIndex & typeDefaultMask,
                typeDefaultKey)).toUpperCase(Locale.ENGLISH);
        String matched = type;
        int mode = noTypeMode;
        // The hash switch only narrows the candidates; equals then confirms, so a different string
        // with a matching hash keeps mode at -1 and reaches the default branch.
        switch (matched.hashCode()) {
            case -1841605620:
                if (matched.equals(fileTypeText(fileTypeIndex, fileTypeKey ^ fileTypeKeyMask))) {
                    mode = fileTypeMode;
                }
                break;
            case 73844866:
                if (matched.equals(serverTypeText(serverTypeIndex, serverTypeKey ^ serverTypeKeyMask))) {
                    mode = serverTypeMode;
                }
                break;
            case 1557169620:
                if (matched.equals(otherServerTypeText(otherServerTypeIndex,
                        otherServerTypeKey ^ otherServerTypeKeyMask))) {
                    mode = otherServerTypeMode;
                }
                break;
            default:
                break;
        }
        switch (mode) {
            case 0: {
                // File storage uses a fixed file name inside the plugin's data folder and an empty
                // Properties object.
                File file = new File(getDataFolder(), fileNameText(fileNameIndex & fileNameMask,
                        fileNameKey));
                // saltSize is an inherited field passed straight through to the provider.
                storage = DatabaseConnectionProvider.create(saltSize, file, new Properties());
                break;
            }
            case 1:
            case 2: {
                // The database name has a default, so only a configured empty value reaches the
                // check below.
                String dbName = profile.getString(databasePathText(databasePathIndex,
                        databasePathKey ^ databasePathKeyMask),
                        databaseDefaultText(databaseDefaultIndex, databaseDefaultKey));
                // Checked before port, host and credentials are read, so a blank name stops load
                // without touching the other settings.
                if (dbName.isEmpty()) {
                    throw new IllegalArgumentException(emptyDatabaseText(emptyDatabaseIndex,
                            emptyDatabaseKey ^ emptyDatabaseKeyMask));
                }
                // getInt falls back to portDefault, 3306, when the port path is missing.
                int port = profile.getInt(portPathText(portPathIndex, portPathKey ^ portPathKeyMask),
                        portDefault);
                String host = profile.getText(hostPathText(hostPathIndex & hostPathMask,
                        hostPathKey));
                String username = profile.getText(usernamePathText(usernamePathIndex,
                        usernamePathKey ^ usernamePathKeyMask));
                String password = profile.getText(passwordPathText(passwordPathIndex,
                        passwordPathKey));
                // Each list entry is one extra connection property that the loop below splits into
                // name and value.
                List<String> additionalSettings = profile.getStringList(settingsPathText(settingsPathIndex,
                        settingsPathKey ^ settingsPathKeyMask));
                Properties properties = new Properties();
                // String.split treats the separator as a regular expression. An entry with the
                // separator twice splits into three parts and is dropped, and one ending in the
                // separator loses its trailing empty part, leaves one part and is dropped too. A
                // repeated name overwrites the earlier value.
                additionalSettings.forEach(setting -> {
                    String[] keyValue = setting.split(settingSeparatorText(settingSeparatorIndex,
                            settingSeparatorKey ^ settingSeparatorKeyMask));
                    if (keyValue.length == settingPartCount)
                        properties.setProperty(keyValue[settingNamePosition], keyValue[settingValuePosition]);
                });
                // Only the type equal to the pooled type text uses PoolSettings; the other
                // database type gets DriverPoolConfig, and both receive an identical Endpoint.
                if (pooledTypeText(pooledTypeIndex, pooledTypeKey ^ pooledTypeKeyMask).equals(type)) {
                    storage = PoolSettings.create(saltSize, Endpoint.create(host, port,
                            dbName, username, password, properties));
                } else {
                    storage = DriverPoolConfig.create(saltSize, Endpoint.create(host, port, dbName,
                            username, password, properties));
                }
                break;
            }
            default: {
                // The message ends with the upper-cased type, so the log shows the exact value
                // that failed to match.
                throw new IllegalArgumentException(unsupportedTypeText(unsupportedTypeIndex,
                        unsupportedTypeKey) + type);
            }
        }
    }

    // Resolved by name through the call-site bootstrap, so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the seed with two constants, and the result becomes the DES key. Each slot is
        // decrypted at most once and then served from decryptedStrings, while a failure throws
        // before the cache is written, so the next call for that slot tries again. An index
        // outside 0 to 45 throws ArrayIndexOutOfBoundsException.
        seed = seed ^ 4L ^ 0x7ecf77349f3ec9f4L;

        if (decryptedStrings[index] == null) {
            Cipher decrypt;
            SecretKeyFactory skf;
            // A failure to create the cipher or key factory is replaced by a RuntimeException
            // whose message comes from StringDecoder7, and the original cause is not kept.
            try {
                decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 44, 66));
            }
            // Splits the seed into its eight bytes, most significant first: << 8i brings byte i to
            // the top and >>> 56 brings it down, so key[0] is bits 63 to 56 and key[7] is bits 7
            // to 0.
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 8 * 7);
            }
            // DESKeySpec takes the first eight bytes of the array as the key, and a new eight-byte
            // array serves as the IV on every call.
            decrypt.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read back as
            // UTF-8.
            decryptedStrings[index] = new String(decrypt.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings for the static initializer, which calls it once after allocating the
     * array. Any failure, checked or not, leaves through rethrow unchanged, and a throw during
     * class initialization makes the class fail to load.
     */
    private static void initStrings() {
        try {
            // Stored in a static field and then copied, so the XOR below changes only the local
            // copy.
            keyBits = 533953406787631216L;
            long key = keyBits;
            key = key ^ 0x7ecf77349f3ec9f4L;

            Cipher decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] decKeyBits = new byte[8];
            decKeyBits[0] = (byte) (key >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                decKeyBits[i] = (byte) (key << i * 8 >>> 8 * 7);
            }

            decrypt.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(decKeyBits)), new IvParameterSpec(new byte[8]));
            // The writes under case 0 cover indices 0 to 45, exactly the encryptedCount slots, so
            // every slot method a can be asked for holds an entry.
            for (int i = 0, lim = 1; i < lim; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[40] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[41] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[42] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[43] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[40] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[42] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[43] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[44] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[45] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow never returns, so the throw here only satisfies the definite-return rule.
            throw rethrow(t);
        }
    }

    /**
     * Turns one result row into an account. A row without a user name is skipped, a password value
     * with the wrong part count is logged and skipped, and an unknown algorithm name throws
     * UnsupportedOperationException out of the method. Other rows are added through addAccount or
     * addAccountWithUniqueId with a consumer that fills in country and session times.
     */
    @Override
    protected void readRow(ResultSet set) throws SQLException {
        // Writes the inherited username field before the null check, so a skipped row still leaves
        // that field null.
        username = set.getString(nameColumnText(nameColumnIndex & nameColumnMask,
                nameColumnKey));

        if (username == null)
            return;

        // The first UUID goes to both add methods; the second, when not null, decides which add
        // method is used.
        UUID uuid_online = UuidParser.parse(set.getString(uuidColumnText(uuidColumnIndex &
                uuidColumnMask, uuidColumnKey)));

        UUID uuid = UuidParser.parse(set.getString(uniqueIdColumnText(uniqueIdColumnIndex,
                uniqueIdColumnKey)));

        // A null password skips all hash handling and the account is added with a null password.
        String password = set.getString(passwordColumnText(passwordColumnIndex,
                passwordColumnKey ^ passwordColumnKeyMask));
        if (password != null) {
            // split uses a regular expression built from the separator text, and drops trailing
            // empty parts, which changes the count checked next.
            String[] split = password.split(hashSeparatorText(hashSeparatorIndex & hashSeparatorMask,
                    hashSeparatorKey));
            // Accepts three or four parts. An empty password splits into a single empty part and
            // is rejected here, so the charAt(0) below is never reached on an empty string.
            if (split.length != hashPartCount && split.length != alternateHashPartCount) {
                // The message combines fixed texts, the plugin name and the actual part count, and
                // the empty argument array leaves nothing to substitute; the row is then dropped.
                PluginLog.log(badHashPrefixText(badHashPrefixIndex, badHashPrefixKey ^ badHashPrefixKeyMask) +
                        plugin.getName() + badHashCountText(badHashCountIndex, badHashCountKey ^ badHashCountKeyMask) +
                        split.length + badHashValueText(badHashValueIndex, badHashValueKey ^ badHashValueKeyMask),
                        new Object[logArgumentCount]);
                return;
            }

            // a leading marker character shifts the algorithm part by one
            int offset = password.charAt(markerPosition) == markerChar ? markedOffset : plainOffset;

            // The algorithm part is upper-cased with Locale.ENGLISH, so its match against the
            // three known names ignores case.
            String algorithm = split[offset].toUpperCase(Locale.ENGLISH);
            String matched = algorithm;
            int mode = noAlgorithmMode;
            // The hash switch narrows the choice and equals confirms it, so a colliding but
            // different name keeps mode -1 and throws below.
            switch (matched.hashCode()) {
                case -1850268089:
                    if (matched.equals(splitAlgorithmText(splitAlgorithmIndex, splitAlgorithmKey))) {
                        mode = splitAlgorithmMode;
                    }
                    break;
                case -1850265334:
                    if (matched.equals(otherSplitAlgorithmText(otherSplitAlgorithmIndex,
                            otherSplitAlgorithmKey ^ otherSplitAlgorithmKeyMask))) {
                        mode = otherSplitAlgorithmMode;
                    }
                    break;
                case 1953930828:
                    if (matched.equals(joinedAlgorithmText(joinedAlgorithmIndex,
                            joinedAlgorithmKey ^ joinedAlgorithmKeyMask))) {
                        mode = joinedAlgorithmMode;
                    }
                    break;
                default:
                    break;
            }
            // Modes 0 and 1 reorder the parts after the algorithm, and mode 2 keeps the text after
            // the algorithm name as it is.
            switch (mode) {
                case 0:
                case 1:
                    // Requires index offset + 2: a plain three-part value passes (2 < 3), a marked
                    // three-part value fails (3 <= 3) and is logged and skipped, and a marked
                    // four-part value passes.
                    if (split.length <= offset + farPartOffset) {
                        PluginLog.log(badHashPrefixText(badHashPrefixIndex, badHashPrefixKey ^ badHashPrefixKeyMask) +
                                plugin.getName() + badHashCountText(badHashCountIndex, badHashCountKey ^ badHashCountKeyMask) +
                                split.length + badHashValueText(badHashValueIndex, badHashValueKey ^ badHashValueKeyMask),
                                new Object[logArgumentCount]);
                        return;
                    }
                    // Swaps the two parts that follow the algorithm: for plain parts [A, x, y] the
                    // result is prefix, A, separator, y, second separator, x, and a fourth part of
                    // a plain value is dropped.
                    password = rebuiltPrefixText(rebuiltPrefixIndex, rebuiltPrefixKey) + algorithm
                            + rebuiltSeparatorText(rebuiltSeparatorIndex & rebuiltSeparatorMask, rebuiltSeparatorKey)
                            + split[offset + farPartOffset]
                            + rebuiltSecondSeparatorText(rebuiltSecondSeparatorIndex & rebuiltSecondSeparatorMask,
                            rebuiltSecondSeparatorKey) + split[offset + nearPartOffset];
                    break;
                case 2:
                    // The copy starts at the algorithm name's length plus the offset, so a marked
                    // value also loses its marker; for example, offset 1 and a six-letter name
                    // start the copy at index 7.
                    password = joinedPrefixText(joinedPrefixIndex, joinedPrefixKey ^ joinedPrefixKeyMask)
                            + password.substring(algorithm.length() + offset);
                    break;
                default:
                    // Unlike a wrong part count, an unknown algorithm is not skipped: the
                    // exception ends readRow for this row and reaches its caller.
                    throw new UnsupportedOperationException(unsupportedAlgorithmText(unsupportedAlgorithmIndex,
                            unsupportedAlgorithmKey) + algorithm);
            }
        }

        // Last IP and country may be null; the IP is passed on as read, and the consumer checks
        // the country first.
        String lastIP = set.getString(lastIpColumnText(lastIpColumnIndex, lastIpColumnKey ^ lastIpColumnKeyMask));
        String lastCountry = set.getString(lastCountryColumnText(lastCountryColumnIndex & lastCountryColumnMask,
                lastCountryColumnKey));

        // Both timestamps start null and stay null if the reads below fail.
        Timestamp endTimestamp = null, startTimestamp = null;
        // The end column is read first, so a failure there leaves both null, while a failure on
        // the start column keeps the end value. Any exception is swallowed, so a missing column
        // yields no session times instead of failing the row.
        try {
            endTimestamp = set.getTimestamp(sessionEndColumnText(sessionEndColumnIndex, sessionEndColumnKey));
            startTimestamp = set.getTimestamp(sessionStartColumnText(sessionStartColumnIndex,
                    sessionStartColumnKey ^ sessionStartColumnKeyMask));
        } catch (Exception ignored) {
        }
        // Final copies are needed because the lambda below may capture only effectively final
        // locals, and the try block assigns the originals.
        final Timestamp lastSessionStart = startTimestamp;
        final Timestamp lastSessionEnd = endTimestamp;
        // Country is applied only when present; each timestamp becomes epoch milliseconds through
        // getTime, or null when it was not read.
        Consumer<StoredAccount> consumer = acc -> {
            if (lastCountry != null) {
                acc.getDetails().update(lastCountry);
            }
            acc.setSessionTimes(lastSessionStart != null ? lastSessionStart.getTime() : null,
                    lastSessionEnd != null ? lastSessionEnd.getTime() : null);
        };
        // A parsed unique id selects the add method that also takes that id; otherwise the account
        // is added with the first UUID alone.
        if (uuid != null) {
            addAccountWithUniqueId(username, password, lastIP, uuid_online, uuid, consumer);
        } else {
            addAccount(username, password, lastIP, uuid_online, consumer);
        }
    }

    /**
     * Passes the plugin, CallSiteFlags.seedI, and the texts at indices 0 and 1 to the base class,
     * whose constructor may use them for naming the store.
     */
    public SqlDataSource(LoginPlugin plugin) {
        super(plugin, CallSiteFlags.seedI, storeNameText(storeNameIndex, storeNameKey ^ storeNameKeyMask),
                storeLabelText(storeLabelIndex, storeLabelKey ^ storeLabelKeyMask));
    }

    // Bootstrap for the string call sites; looked up by name, so it keeps the name "c".
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Returns a MutableCallSite whose target is a static method of this class, looked up by a
        // name and descriptor built at run time and adapted with asType to the requested type, so
        // the target's type equals the type CallSiteCache.site checks. asType throws when the
        // types cannot be adapted, and the catch below wraps that.
        try {
            return new MutableCallSite(caller.findStatic(SqlDataSource.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 65, 69),
                            SqlDataSource.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The wrapping RuntimeException keeps the original cause and puts the requested name
            // and type into its message.
            throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69) + name
                    + StringDecoder7.F("", (byte) 65, 70) + type.toString(), e);
        }
    }

    /**
     * True only when the base class reports the store available and the section holds all five
     * required keys. For example, with the base available and the third key missing, the && chain
     * stops at the third isSet and the result is (0 & 1) != 0, which is false.
     */
    @Override
    public boolean isAvailable() {
        if (!super.isAvailable()) {
            // disabledResult is 0, so this always returns false, and the configuration section is
            // not read.
            return disabledResult != 0;
        }

        CacheFile conf = getSection(sectionPathText(sectionPathIndex, sectionPathKey ^ sectionPathKeyMask));
        return conf.isSet(firstRequiredText(firstRequiredIndex, firstRequiredKey ^ firstRequiredKeyMask)) &&
                conf.isSet(secondRequiredText(secondRequiredIndex, secondRequiredKey)) &&
                conf.isSet(thirdRequiredText(thirdRequiredIndex, thirdRequiredKey ^ thirdRequiredKeyMask)) &&
                conf.isSet(fourthRequiredText(fourthRequiredIndex, fourthRequiredKey ^ fourthRequiredKeyMask)) &&
                conf.isSet(fifthRequiredText(fifthRequiredIndex, fifthRequiredKey ^ fifthRequiredKeyMask)) ?
                (availableResult & 1) != 0 : (unavailableResult & 1) != 0;
    }

    /**
     * Decodes initValue's text through cell 0. On first call it links a call site with
     * decodeHandle and caches it, and if linking throws a LinkageError the error is cached
     * instead, so every later call rethrows it and never relinks. The other text helpers follow
     * the same steps with their own cell.
     */
    private static String initText(int index, long key) {
        // A filled cell skips linking entirely; only the first call, or concurrent first calls,
        // reach the block below.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The lookup, an empty name and decodeType form the three bootstrap arguments;
                // site checks that the linked target has exactly decodeType.
                cache = CallSiteCache.keep(0, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                // Caching the failure makes the linkage error permanent for this cell, just as the
                // JVM keeps a failed call-site link.
                cache = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call's types to match the target exactly: the (String) cast
            // and the int and long arguments give (int, long) String, the type decodeType
            // describes.
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows any throwable from the target unchanged, including checked ones such
            // as the cipher exceptions method a declares.
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Caches, in cell 1, a handle to the static method of this class that has the bootstrap type,
     * and every text helper links through it. A lookup failure is turned into a LinkageError and
     * cached, so later calls rethrow it.
     */
    private static MethodHandle decodeHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // bootstrapType gives (Lookup, String, MethodType) Object, the same parameter and
                // return types as c.
                cache = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(SqlDataSource.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // failure maps a ReflectiveOperationException to the matching LinkageError so it
                // fits the error field of CallSiteCache.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(1, null, failure);
            }
        }
        // get throws the cached error if linking failed, so callers receive either a usable handle
        // or an exception, never null from a failed lookup.
        return (MethodHandle) cache.get();
    }

    /**
     * The caller's lookup, a name and a requested type, returning Object, which site then requires
     * to be a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] argumentTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argumentTypes);
    }

    /**
     * (int, long) String: the requested call-site type and, in turn, the exact type of every
     * invokeExact in the text helpers; it matches the parameters and return type of a.
     */
    private static MethodType decodeType() {
        Class<?>[] argumentTypes = {int.class, long.class};
        return MethodType.methodType(String.class, argumentTypes);
    }

    /**
     * Cell 2; gives the configuration path from which load reads the storage type.
     */
    private static String typePathText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 3; gives the default type that load uses when the configuration has none.
     */
    private static String typeDefaultText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 4; gives the type text that selects file storage, mode 0.
     */
    private static String fileTypeText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 5; gives the type text that selects database mode 1.
     */
    private static String serverTypeText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 6; gives the type text that selects database mode 2.
     */
    private static String otherServerTypeText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 7; gives the file name that file storage opens inside the data folder.
     */
    private static String fileNameText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 8; gives the configuration path of the database name.
     */
    private static String databasePathText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 9; gives the default database name used when that path is absent.
     */
    private static String databaseDefaultText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 10; gives the message of the exception load throws for an empty database name.
     */
    private static String emptyDatabaseText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 11; gives the configuration path of the port, read with 3306 as the default.
     */
    private static String portPathText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 12; gives the configuration path of the database host.
     */
    private static String hostPathText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 13; gives the configuration path of the database user name.
     */
    private static String usernamePathText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 14; gives the configuration path of the database password.
     */
    private static String passwordPathText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 15; gives the configuration path of the list of extra connection settings.
     */
    private static String settingsPathText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 16; gives the separator between name and value in each extra setting, used as a regular
     * expression by split.
     */
    private static String settingSeparatorText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 17; gives the type text that picks PoolSettings instead of DriverPoolConfig.
     */
    private static String pooledTypeText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 18; gives the start of the message load throws for an unknown type, to which the type
     * is appended.
     */
    private static String unsupportedTypeText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 19; gives the column holding the user name, whose null value makes readRow skip the
     * row.
     */
    private static String nameColumnText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 20; gives the column of the first UUID, passed to both add methods.
     */
    private static String uuidColumnText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 21; gives the column of the unique id, which selects addAccountWithUniqueId when it
     * parses.
     */
    private static String uniqueIdColumnText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 22; gives the column holding the stored password value.
     */
    private static String passwordColumnText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 23; gives the separator that splits the password value into parts, used as a regular
     * expression.
     */
    private static String hashSeparatorText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 24; gives the opening text of the log line for a password value with the wrong part
     * count.
     */
    private static String badHashPrefixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 25; gives the text placed between the plugin name and the part count in that log line.
     */
    private static String badHashCountText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 26; gives the text that ends that log line after the part count.
     */
    private static String badHashValueText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 27; gives the algorithm name for mode 0, which reorders the parts.
     */
    private static String splitAlgorithmText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 28; gives the algorithm name for mode 1, handled the same way as mode 0.
     */
    private static String otherSplitAlgorithmText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 29; gives the algorithm name for mode 2, which keeps the text after the name.
     */
    private static String joinedAlgorithmText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 30; gives the prefix that starts a rebuilt password value in modes 0 and 1.
     */
    private static String rebuiltPrefixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 31; gives the separator placed after the algorithm name in the rebuilt value.
     */
    private static String rebuiltSeparatorText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 32; gives the separator placed between the two swapped parts of the rebuilt value.
     */
    private static String rebuiltSecondSeparatorText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 33; gives the prefix put in front of the kept text in mode 2.
     */
    private static String joinedPrefixText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 34; gives the start of the exception message for an unknown algorithm, to which the
     * algorithm is appended.
     */
    private static String unsupportedAlgorithmText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 35; gives the column of the last IP address.
     */
    private static String lastIpColumnText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 36; gives the column of the last country, applied to the account only when not null.
     */
    private static String lastCountryColumnText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(36, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 37; gives the column of the session end timestamp, read first inside the try.
     */
    private static String sessionEndColumnText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(37, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 38; gives the column of the session start timestamp, read second and skipped if the end
     * read throws.
     */
    private static String sessionStartColumnText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(38, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 39; gives the store name passed to the base constructor, at index 0.
     */
    private static String storeNameText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(39, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 40; gives the store label passed to the base constructor, at index 1.
     */
    private static String storeLabelText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(40, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 41; gives the section that isAvailable reads the five required keys from.
     */
    private static String sectionPathText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(41, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 42; gives the first required key, at index 3; isAvailable checks the keys in order and
     * stops at the first one missing.
     */
    private static String firstRequiredText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(42);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(42, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(42, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 43; gives the second required key, at index 4.
     */
    private static String secondRequiredText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(43);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(43, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(43, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 44; gives the third required key, at index 5.
     */
    private static String thirdRequiredText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(44);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(44, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(44, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 45; gives the fourth required key, at index 6.
     */
    private static String fourthRequiredText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(45);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(45, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(45, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Cell 46; gives the fifth and last required key, at index 7, the highest cell in the 47-cell
     * array.
     */
    private static String fifthRequiredText(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(46);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(46, CallSiteCache.site(decodeHandle(),
                        MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(46, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Holds, for one helper, either its linked value or the linkage error that linking threw, and
     * keeps it for the life of the class; the cells are shared by all threads.
     */
    private static final class CallSiteCache {

        /**
         * 47 cells: 0 for initText, 1 for decodeHandle and 2 to 46 for the text helpers, each
         * helper fixed to one cell.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(47);
        /**
         * A CallSite for a text helper or a MethodHandle for decodeHandle; null when linking
         * failed.
         */
        final Object value;
        /**
         * Non-null only for a failed link; get then throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when two threads link at once the first
         * entry wins and the loser returns the winner's entry, discarding its own.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Throwing the stored error on each call makes a failed link fail the same way every time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * values hold the lookup, the name and the requested type, in that order, as passed to the
         * bootstrap handle.
         */
        static Object site(MethodHandle method, Object... values) {
            try {
                Object candidate = method.invokeWithArguments(values);
                // A bootstrap result that is not a CallSite is rejected, and the catch below wraps
                // that rejection in a BootstrapMethodError.
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, because the text helpers call
                // it with invokeExact.
                if (!((CallSite) candidate).getTarget().type()
                        .equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle method, Object... values) {
            try {
                if (method.type().parameterCount() < 2 ||
                        method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) values[2])
                        .invoke(method.invokeWithArguments(values));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError that keep can store: a LinkageError cause
         * is used directly, and otherwise the exception type picks the error.
         */
        static LinkageError failure(ReflectiveOperationException original) {
            if (original.getCause() instanceof LinkageError) {
                return (LinkageError) original.getCause();
            }
            // IncompatibleClassChangeError serves as the fallback; each following check replaces
            // it with a more specific error, and since the three exception types are separate
            // classes at most one check matches.
            LinkageError failure =
                    new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) {
                failure = new IllegalAccessError(original.getMessage());
            }
            if (original instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(original.getMessage());
            }
            if (original instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(original.getMessage());
            }
            // The cause is the original's cause when it has one, else the original itself, so the
            // failing lookup's detail stays in the chain.
            failure.initCause(original.getCause() == null ? original
                    : original.getCause());
            return failure;
        }

        /**
         * Same unchecked trick as rethrow: the cast is erased, so any throwable leaves without a
         * throws clause, and the return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
