/*
 * Reads account rows from a SQL result set into the loader, builds database connection settings
 * from configuration, and reports availability only when a configuration section holds a fixed set
 * of keys. Every column name, configuration path and string default it uses comes from a 33-entry
 * table of Base64 text, which is decrypted one entry at a time when first requested and then
 * cached. Each string is fetched through its own siteString method. That method links a
 * MutableCallSite once through the bootstrap c, caches it in CallSiteCache, and then invokes the
 * decrypting method a with an index and a key. The static initialiser must size both tables and
 * fill the encoded one before the constructor or any overridden method runs, because all of them
 * read their strings through these sites. Traced through the initialiser, the indices split into
 * blocks: 0 and 1 serve the constructor, 2 to 9 isAvailable, 10 to 18 loadSettings, and 19 to 32
 * processRow.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractDatabaseLoader and overrides processRow, loadSettings and isAvailable.
 * descriptorMask, maskB, authManager, insertAccount and openStore are not declared here, so they
 * come from the superclass.
 */
public class SqlAccountStore extends AbstractDatabaseLoader {
    /**
     * The int fields below mostly end up as table indices or case values, and the long fields as
     * halves of decryption keys. All of them get their values in the static block, except the two
     * with inline initialisers.
     */
    private static long thirdCheckKey;
    private static int tokenPrefixIndex;
    private static int cursorVal;
    private static int passwordPathIndexMask;
    private static long thirdTypeKey;
    private static int unsupportedMessageIndex;
    private static long enabledCheckKey;
    private static int uuidColumnIndex;
    private static long countTotal;
    private static int secondaryLabelIndex;
    private static int secondTypeCase;
    private static int extraColumnIndex;
    private static long extraColumnKeyMask;
    private static long secondaryLabelKey;
    private static int decodedCount;
    private static int tokenPrefixIndexMask;
    private static int thirdTypeCase;
    /**
     * Holds the Base64 text of each table entry, indexed like decodedStrings.
     * clInitOfSqlAccountStore fills it once, and a reads a slot the first time that entry is
     * decoded.
     */
    private static String[] encodedStrings;
    private static long firstTypeKey;
    private static int enabledCheckIndex;
    private static long passwordDefaultKey;
    /**
     * Ends up -1, because reversing an all-ones int leaves every bit set. No case label of the
     * second switch in processRow is -1, so unknown types reach its default branch.
     */
    private static int unmatchedTypeCase;
    private static long tokenPrefixKey;
    private static int cacheQuota;
    private static long databaseDefaultKey;
    private static long clockLimit;
    private static int thirdTypeIndex;
    private static long seedLong;
    private static int secondTypeIndexMask;
    private static int branchRate;
    private static int secondTypeIndex;
    private static int tokenSeparatorIndex;
    /**
     * Rotating zero by any distance leaves zero, so this is index 0, the first string handed to
     * the superclass constructor. It is initialised inline, before the static block runs.
     */
    private static int primaryLabelIndex = 0 >>> 252 | 0 << -252;
    private static int hostOffset;
    private static long userPathKey;
    private static int uuidColumnIndexMask;
    private static long flagColumnKey;
    private static long gaugeValue;
    private static int defaultPort;
    /**
     * Set inline like primaryLabelIndex; the constructor XORs it with seedLong to form the key for
     * entry 0.
     */
    private static long stringTableSize = Long.reverse(6862977456693961050L);
    private static int hashColumnIndex;
    private static long passwordPathKey;
    private static int encodedCount;
    private static long tokenSeparatorKey;
    private static int userDefaultIndex;
    private static long secondTypeKey;
    private static int flagColumnIndex;
    private static long extraColumnKey;
    private static long secondCheckKeyMask;
    private static long gateOffset;
    private static int typeColumnIndex;
    private static long userDefaultKey;
    private static long sixthCheckKey;
    private static int hitBase;
    private static int firstCheckIndex;
    private static long uuidColumnKey;
    private static long hostPathKey;
    private static int checksPassedBit;
    private static int countNew;
    private static long createTimeColumnKey;
    private static long thirdTypeKeyMask;
    private static int databaseDefaultIndexMask;
    private static int firstTypeIndexMask;
    private static long descriptorColumnKey;
    private static int bindOffset;
    private static int flagUnsetValue;
    private static int sixthCheckIndex;
    private static int thirdCheckIndexMask;
    private static int portPathIndex;
    private static long databasePathKeyMask;
    private static long hashColumnKeyMask;
    private static int fifthCheckIndexMask;
    private static int firstTypeCase;
    private static long secondCheckKey;
    private static int sectionIndex;
    private static long unsupportedMessageKey;
    private static long typeColumnKey;
    private static int gateZone;
    private static int hostDefaultIndexMask;
    private static long fifthCheckKey;
    private static int userPathIndexMask;
    private static int checksFailedBit;
    private static long sectionKey;
    private static int flagSetValue;
    private static int databaseDefaultIndex;
    /**
     * Cache of decrypted entries. A slot stays null until a decodes it; after that, a returns the
     * stored string without touching the cipher again.
     */
    private static String[] decodedStrings;
    /**
     * Compared against the flag column in processRow; the static block sets it to 1.
     */
    private static int flagExpected;
    private static long databasePathKey;
    private static long bufferSize;
    private static int createTimeColumnIndex;
    private static int descriptorColumnIndex;
    private static int userPathIndex;
    private static int firstTypeIndex;
    private static int passwordDefaultIndex;
    /**
     * Assigned inside clInitOfSqlAccountStore rather than in the static block, and used there only
     * to derive eight key bytes.
     */
    private static long noArgIndex;
    private static long passwordDefaultKeyMask;
    private static long loginTimeColumnKey;
    private static int superUnavailableBit;
    private static long descriptorColumnKeyMask;
    private static int baseIdx;
    private static int passwordPathIndex;
    private static long fourthCheckKeyMask;
    private static long countCache;
    private static int budgetUnits;
    private static long firstCheckKey;

    static {
        // Each assignment here is either Integer.reverse or Long.reverse of a literal, or a
        // rotation written as x >>> n | x << -n (or << ~n + 1, the same negative distance). Int
        // shifts use only the low five bits of the distance, so each rotation equals
        // Integer.rotateRight(x, n & 31), and a trailing & ~0 ANDs with all ones and changes
        // nothing.
        seedLong = Long.reverse(7349874591868649472L);
        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, the second
        // constructor string.
        secondaryLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        secondaryLabelKey = Long.reverse(4124788883252699482L);
        // Worked example: 128 >>> 6 is 2, and ~6 + 1 is -6, so the left shift is by 26 and 128 <<
        // 26 overflows to 0. sectionIndex is therefore 2, the entry isAvailable opens as a
        // configuration section.
        sectionIndex = 128 >>> 6 | 128 << ~6 + 1;
        sectionKey = Long.reverse(4124788883252699482L);
        // 0xC0000000 reversed is 3; the next line gives 4 and baseIdx gives 5, so isAvailable
        // reads consecutive entries 3 to 9 for its checks.
        firstCheckIndex = Integer.reverse(-1073741824);
        firstCheckKey = Long.reverse(4124788883252699482L);
        enabledCheckIndex = Integer.reverse(536870912);
        enabledCheckKey = Long.reverse(4124788883252699482L);
        // 20 >>> 2 is 5, and 20 << 30 pushes both set bits past bit 31, so baseIdx is 5.
        baseIdx = 20 >>> 2 | 20 << -2;
        secondCheckKey = Long.reverse(6862977456693961050L);
        secondCheckKeyMask = Long.reverse(7349874591868649472L);
        // 12582912 is 3 shifted left by 22, so shifting right by 21 gives 6, and the left shift by
        // 11 overflows; bindOffset is 6. thirdCheckIndexMask rotates -1 and stays -1, so the AND
        // in isAvailable has no effect.
        bindOffset = (12582912 >>> 21 | 12582912 << ~21 + 1) & ~0;
        thirdCheckIndexMask = (-1 >>> 229 | -1 << -229) & ~0;
        thirdCheckKey = Long.reverse(4124788883252699482L);
        // 0xE0000000 reversed sets bits 0 to 2, giving 7, the entry for the fifth key check.
        branchRate = Integer.reverse(-536870912);
        bufferSize = Long.reverse(6862977456693961050L);
        fourthCheckKeyMask = Long.reverse(7349874591868649472L);
        // Distances are reduced modulo 32: 49 becomes 17, so 2 to the 20th shifted right by 17 is
        // 8, and -49 becomes 15, whose left shift overflows to 0.
        budgetUnits = (1048576 >>> 49 | 1048576 << ~49 + 1) & ~0;
        fifthCheckIndexMask = Integer.reverse(-1);
        fifthCheckKey = Long.reverse(4124788883252699482L);
        // 0x90000000 reversed sets bits 0 and 3, giving 9, the last entry isAvailable reads.
        sixthCheckIndex = Integer.reverse(-1879048192);
        sixthCheckKey = Long.reverse(6862977456693961050L);
        countCache = Long.reverse(7349874591868649472L);
        // 8 >>> 195 shifts by 3 and yields 1, while the left shift by 29 overflows.
        // checksPassedBit is 1 and the next two fields are 0, which fixes isAvailable's three
        // outcomes to true, false and false.
        checksPassedBit = 8 >>> 195 | 8 << ~195 + 1;
        checksFailedBit = (0 >>> 104 | 0 << -104) & ~0;
        superUnavailableBit = Integer.reverse(0);
        // 0x50000000 reversed is 10, the port path entry. countNew, cacheQuota, cursorVal,
        // databaseDefaultIndex, userPathIndex, userDefaultIndex, passwordPathIndex and
        // passwordDefaultIndex work out to 11 through 18 in that order.
        portPathIndex = Integer.reverse(1342177280);
        clockLimit = Long.reverse(4124788883252699482L);
        // defaultPort is a plain int fallback for the port setting, not a table index.
        defaultPort = Integer.reverse(1462763520);
        countNew = Integer.reverse(-805306368);
        hostPathKey = Long.reverse(4124788883252699482L);
        cacheQuota = (49152 >>> 172 | 49152 << ~172 + 1) & ~0;
        hostDefaultIndexMask = Integer.reverse(-1);
        countTotal = Long.reverse(4124788883252699482L);
        cursorVal = Integer.reverse(-1342177280);
        databasePathKey = Long.reverse(6862977456693961050L);
        databasePathKeyMask = Long.reverse(7349874591868649472L);
        // 58720256 is 14 times 2 to the 22nd, and 214 modulo 32 is 22, so the right shift gives 14
        // and the left shift by 10 overflows.
        databaseDefaultIndex = 58720256 >>> 214 | 58720256 << ~214 + 1;
        // Rotating -1 by any distance keeps every bit set, so this mask and the other index masks
        // built the same way are -1, and an AND with them returns the index unchanged.
        databaseDefaultIndexMask = -1 >>> 5 | -1 << ~5 + 1;
        databaseDefaultKey = Long.reverse(4124788883252699482L);
        userPathIndex = Integer.reverse(-268435456);
        userPathIndexMask = -1 >>> 130 | -1 << ~130 + 1;
        userPathKey = Long.reverse(4124788883252699482L);
        userDefaultIndex = Integer.reverse(134217728);
        userDefaultKey = Long.reverse(4124788883252699482L);
        // -2147483640 is 0x80000008. Shifting right by 31 keeps 1, and -223 modulo 32 is 1, so the
        // left shift turns bit 3 into bit 4, giving 16; the OR makes passwordPathIndex 17.
        passwordPathIndex = (-2147483640 >>> 223 | -2147483640 << -223) & ~0;
        passwordPathIndexMask = -1 >>> 76 | -1 << -76;
        passwordPathKey = Long.reverse(4124788883252699482L);
        passwordDefaultIndex = Integer.reverse(1207959552);
        passwordDefaultKey = Long.reverse(6862977456693961050L);
        passwordDefaultKeyMask = Long.reverse(7349874591868649472L);
        // 0x4C000000 shifted right by 26 gives 19, and the left shift by 6 overflows. So the
        // descriptor column is entry 19, and the uuid, extra, flag and type columns follow as
        // entries 20 to 23.
        descriptorColumnIndex = 1275068416 >>> 218 | 1275068416 << -218;
        descriptorColumnKey = Long.reverse(6862977456693961050L);
        descriptorColumnKeyMask = Long.reverse(7349874591868649472L);
        uuidColumnIndex = Integer.reverse(671088640);
        uuidColumnIndexMask = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
        uuidColumnKey = Long.reverse(4124788883252699482L);
        // -1610612734 is 0xA0000002. Its top three bits shifted right by 29 give 5, its bit 1
        // rotated left by 3 gives 16, and the OR yields 21.
        extraColumnIndex = (-1610612734 >>> 221 | -1610612734 << -221) & ~0;
        extraColumnKey = Long.reverse(6862977456693961050L);
        extraColumnKeyMask = Long.reverse(7349874591868649472L);
        flagColumnIndex = 2816 >>> 199 | 2816 << -199;
        flagColumnKey = Long.reverse(4124788883252699482L);
        // With flagSetValue 1 and flagUnsetValue 0 below, processRow treats the flag column as
        // enabled only when it reads exactly this value, 1.
        flagExpected = Integer.reverse(Integer.MIN_VALUE);
        // 2 << 31 drops its only bit, so flagSetValue is 2 >>> 1, which is 1.
        flagSetValue = (2 >>> 1 | 2 << -1) & ~0;
        flagUnsetValue = 0 >>> 184 | 0 << -184;
        typeColumnIndex = Integer.reverse(-402653184);
        typeColumnKey = Long.reverse(4124788883252699482L);
        unmatchedTypeCase = Integer.reverse(-1);
        // 196608 is 3 times 2 to the 16th, so the right shift by 13 gives 24. The second and third
        // type names are entries 25 and 26.
        firstTypeIndex = 196608 >>> 173 | 196608 << ~173 + 1;
        firstTypeIndexMask = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
        firstTypeKey = Long.reverse(4124788883252699482L);
        // Rotating zero gives 0, the case value for the first type name.
        firstTypeCase = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        secondTypeIndex = (1677721600 >>> 122 | 1677721600 << -122) & ~0;
        secondTypeIndexMask = Integer.reverse(-1);
        secondTypeKey = Long.reverse(4124788883252699482L);
        // 33554432 is 2 to the 25th, so the right shift by 25 gives secondTypeCase 1. Together
        // with 0 and 2, this matches the three case labels of processRow's second switch.
        secondTypeCase = 33554432 >>> 25 | 33554432 << ~25 + 1;
        thirdTypeIndex = Integer.reverse(1476395008);
        thirdTypeKey = Long.reverse(6862977456693961050L);
        thirdTypeKeyMask = Long.reverse(7349874591868649472L);
        // 32768 >>> 14 is 2, and the left shift by 18 overflows, so thirdTypeCase is 2.
        thirdTypeCase = 32768 >>> 14 | 32768 << -14;
        // 1769472 is 27 times 65536, so tokenPrefixIndex is 27. tokenSeparatorIndex is 28,
        // unsupportedMessageIndex 29 and hashColumnIndex 30.
        tokenPrefixIndex = (1769472 >>> 16 | 1769472 << -16) & ~0;
        tokenPrefixIndexMask = (-1 >>> 96 | -1 << -96) & ~0;
        tokenPrefixKey = Long.reverse(4124788883252699482L);
        tokenSeparatorIndex = (57344 >>> 203 | 57344 << ~203 + 1) & ~0;
        tokenSeparatorKey = Long.reverse(4124788883252699482L);
        unsupportedMessageIndex = Integer.reverse(-1207959552);
        unsupportedMessageKey = Long.reverse(6862977456693961050L);
        // XORed with unsupportedMessageKey in processRow to form the key for entry 29.
        gateOffset = Long.reverse(7349874591868649472L);
        hashColumnIndex = Integer.reverse(2013265920);
        // gaugeValue and hashColumnKeyMask are XORed together in processRow to key entry 30.
        gaugeValue = Long.reverse(6862977456693961050L);
        hashColumnKeyMask = Long.reverse(7349874591868649472L);
        // 8126464 is 31 shifted left by 18, so gateZone is 31, the login-time column entry.
        // hitBase is -1, so the AND in processRow keeps 31.
        gateZone = (8126464 >>> 146 | 8126464 << ~146 + 1) & ~0;
        hitBase = Integer.reverse(-1);
        loginTimeColumnKey = Long.reverse(4124788883252699482L);
        // 2 to the 26th reversed is 32, the create-time column entry and the last table index;
        // hostOffset is -1 and leaves it unchanged.
        createTimeColumnIndex = Integer.reverse(67108864);
        hostOffset = Integer.reverse(-1);
        createTimeColumnKey = Long.reverse(4124788883252699482L);
        // 0x84000000 reversed is 33, and 33792 rotated right by 10 is also 33, so both tables hold
        // entries 0 to 32.
        decodedCount = Integer.reverse(-2080374784);
        encodedCount = 33792 >>> 202 | 33792 << ~202 + 1;
        // Both arrays must exist before clInitOfSqlAccountStore runs, because it stores into
        // encodedStrings directly.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last, so every index and key above is already assigned. Anything it throws makes
        // class initialisation fail.
        clInitOfSqlAccountStore();
    }

    /**
     * Passes HandlerMode.MYSQL and entries 0 and 1 to the superclass. Entry 0 is keyed by
     * stringTableSize XOR seedLong and entry 1 by secondaryLabelKey alone.
     */
    public SqlAccountStore(ConfigEntry srcEntry) {
        super(srcEntry, HandlerMode.MYSQL, siteString0(primaryLabelIndex, stringTableSize ^ seedLong), siteString1(secondaryLabelIndex, secondaryLabelKey));
    }

    /**
     * Handles the current row of rs: it reads columns named by entries 19 to 32, then either
     * inserts one account or throws for an unrecognised type.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // The descriptor is stored in the inherited field before any other column is read, so a
        // later failure in the same row still leaves the field updated. The same value is passed
        // to insertAccount below.
        this.descriptorMask = rs.getString(siteString2(descriptorColumnIndex, descriptorColumnKey ^ descriptorColumnKeyMask));
        // The uuid column is read as text and converted by UuidParser.parseUuid before any account
        // is built.
        UUID uuid = UuidParser.parseUuid(rs.getString(siteString3(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));

        // Read unconditionally; the flag that decides whether it is kept is checked only
        // afterwards.
        String extraValue = rs.getString(siteString4(extraColumnIndex, extraColumnKey ^ extraColumnKeyMask));
        // getInt returns 0 for SQL NULL, so a NULL flag counts as disabled. Only a stored 1 equals
        // flagExpected and selects flagSetValue != 0, which is true.
        boolean extraEnabled = rs.getInt(siteString5(flagColumnIndex, flagColumnKey)) == flagExpected ?
                flagSetValue != 0 : flagUnsetValue != 0;
        // When disabled, extraValue becomes null, and the string concatenation below then appends
        // the text null.
        if (!extraEnabled) {
            extraValue = null;
        }

        // getString returns null for a NULL type column, which makes toUpperCase throw
        // NullPointerException. Locale.ENGLISH keeps the upper-casing independent of the default
        // locale.
        String type = rs.getString(siteString6(typeColumnIndex, typeColumnKey)).toUpperCase(
                Locale.ENGLISH);
        // Resolve the type name to a case index; the names to compare against are encrypted.
        int typeCase = unmatchedTypeCase;
        // Matching on hashCode before equals lets a single int switch pick the candidate name.
        // Each hash label must be the hash of the upper-case name stored in the entry it guards,
        // so changing a name in the table means changing its label too. A type whose hash matches
        // but whose text differs fails equals and keeps typeCase at -1.
        switch (type.hashCode()) {
            case -1850268089:
                // Entry 25; a match yields case 1.
                if (type.equals(siteString7(secondTypeIndex & secondTypeIndexMask, secondTypeKey))) {
                    typeCase = secondTypeCase;
                }
                break;
            case -1850265334:
                // Entry 26, keyed by thirdTypeKey XOR thirdTypeKeyMask; a match yields case 2.
                if (type.equals(siteString8(thirdTypeIndex, thirdTypeKey ^ thirdTypeKeyMask))) {
                    typeCase = thirdTypeCase;
                }
                break;
            case 76158:
                // Entry 24; a match yields case 0.
                if (type.equals(siteString9(firstTypeIndex & firstTypeIndexMask, firstTypeKey))) {
                    typeCase = firstTypeCase;
                }
                break;
            default:
                break;
        }
        // All three matched cases share one branch, so the type differs only in the text it
        // contributes to accountToken. The value -1 falls to default.
        switch (typeCase) {
            case 0:
            case 1:
            case 2:
                // Concatenates prefix (entry 27), the upper-cased type, separator (entry 28) and
                // extraValue, in that order. An enabled extra value x ends the token with the
                // separator followed by x; a disabled one ends it with the separator followed by
                // null.
                String accountToken = siteString10(tokenPrefixIndex & tokenPrefixIndexMask, tokenPrefixKey) + type
                        + siteString11(tokenSeparatorIndex, tokenSeparatorKey) + extraValue;
                // Entry 30 names the hash column.
                String totalHash = rs.getString(siteString12(hashColumnIndex, gaugeValue ^ hashColumnKeyMask));
                // getLong returns 0 for SQL NULL, so a missing login or creation time arrives as
                // 0.
                long loginTime = rs.getLong(siteString13(gateZone & hitBase, loginTimeColumnKey));
                long createTime = rs.getLong(siteString14(createTimeColumnIndex & hostOffset, createTimeColumnKey));
                // The lambda captures both effectively final locals and passes them to
                // setTimestamps on the account object that insertAccount hands it.
                insertAccount(this.descriptorMask, accountToken, totalHash, uuid, account -> {
                    account.setTimestamps(loginTime, createTime);
                });
                break;
            default:
                // The message is entry 29 followed by the upper-cased type. The exception is
                // unchecked, so it leaves processRow directly rather than as an SQLException.
                throw new UnsupportedOperationException(
                        siteString15(unsupportedMessageIndex, unsupportedMessageKey ^ gateOffset) + type);
        }
    }

    /**
     * Reads connection settings from config, using entries 10 to 18 as paths and string defaults,
     * then replaces the inherited maskB with the object built from them.
     */
    @Override
    protected void loadSettings(ConfigStore config) {
        // Entry 10 is the port path, and defaultPort is the int fallback handed to intOrDefault.
        int port = config.intOrDefault(siteString16(portPathIndex, clockLimit), defaultPort);
        // Each string setting pairs a path entry with a default entry: host uses 11 and 12,
        // database 13 and 14, user 15 and 16, and password 17 and 18.
        String host = config.stringOrDefault(siteString17(countNew, hostPathKey), siteString18(cacheQuota & hostDefaultIndexMask, countTotal));
        String database = config.stringOrDefault(siteString19(cursorVal, databasePathKey ^ databasePathKeyMask), siteString20(databaseDefaultIndex & databaseDefaultIndexMask, databaseDefaultKey));
        String userName = config.stringOrDefault(siteString21(userPathIndex & userPathIndexMask, userPathKey), siteString22(userDefaultIndex, userDefaultKey));
        String password = config.stringOrDefault(siteString23(passwordPathIndex & passwordPathIndexMask, passwordPathKey), siteString24(passwordDefaultIndex, passwordDefaultKey ^ passwordDefaultKeyMask));

        // A new, empty Properties object is passed, so this code adds no extra connection
        // properties. The settings are combined with authManager by SettingsSaver.createWithKey.
        maskB = SettingsSaver.createWithKey(authManager, DatabaseSettingsFactory.create(host, port, database, userName, password, new Properties()));
    }

    /**
     * Returns true only if the superclass is available and section entry 2 has keys 3, 5, 6, 7, 8
     * and 9 plus a true boolean under key 4.
     */
    @Override
    public boolean isAvailable() {
        boolean available = super.isAvailable();
        if (!available) {
            // superUnavailableBit is 0, so this returns false without opening the section or
            // decoding any further entries.
            return superUnavailableBit != 0;
        }
        ConfigStore section = openStore(siteString25(sectionIndex, sectionKey));
        // The && chain short-circuits left to right. The first missing key or false boolean stops
        // the checks, and the later entries are not decrypted on that call.
        boolean allPresent = section.hasKey(siteString26(firstCheckIndex, firstCheckKey)) && section.getBoolean(siteString27(enabledCheckIndex, enabledCheckKey)) && section.hasKey(siteString28(baseIdx, secondCheckKey ^ secondCheckKeyMask)) && section.hasKey(siteString29(bindOffset & thirdCheckIndexMask, thirdCheckKey)) && section.hasKey(siteString30(branchRate, bufferSize ^ fourthCheckKeyMask)) && section.hasKey(siteString31(budgetUnits & fifthCheckIndexMask, fifthCheckKey)) && section.hasKey(siteString32(sixthCheckIndex, sixthCheckKey ^ countCache));
        // checksPassedBit is 1 and checksFailedBit is 0, so the low-bit tests turn allPresent into
        // true or false directly.
        return allPresent ? (checksPassedBit & 1) != 0 : (checksFailedBit & 1) != 0;
    }

    // Fills the encoded string table that a(int, long) decrypts on demand.
    private static void clInitOfSqlAccountStore() {
        // Any failure, checked or not, is rethrown unchanged through sneakyThrow rather than being
        // swallowed, so the class does not continue with unfilled entries.
        try {
            noArgIndex = 6523327691906383098L;
            // The key material is the fixed noArgIndex XORed with a constant, then spread into
            // eight bytes below.
            long v2 = noArgIndex ^ 0x2dddf8b678f7cda7L;
            Cipher v5 = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (7 + 62), (byte) (48 + 35), (byte) (38 + 9), (byte) (5 + 62), (byte) (8 + 58), (byte) (11 + 56), (byte) (45 + 2), (byte) (12 + 68), (byte) (16 + 59), (byte) (13 + 54), (byte) (42 + 41), (byte) (22 + 31), (byte) (27 + 53), (byte) (11 + 86), 100, (byte) (3 + 97), (byte) (41 + 64), (byte) (58 + 52), (byte) (25 + 78)}, StandardCharsets.UTF_8));
            SecretKeyFactory v7 = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (3 + 80)}, StandardCharsets.UTF_8));
            // The 64-bit value is split big-endian: byte 0 is the top eight bits, and byte i is
            // the top eight bits left after shifting left by 8 times i. For the value
            // 0x0102030405060708, byte 2 is 0x03.
            byte[] v6 = new byte[8];
            int i = 0;
            v6[0] = (byte) (v2 >>> 56);
            for (i = 1; i < 8; ++i) {
                v6[i] = (byte) (v2 << i * 8 >>> 56);
            }
            // Initialised for decryption with a DES key spec over those eight bytes and a freshly
            // allocated 8-byte IV.
            v5.init(Cipher.DECRYPT_MODE, v7
                    .generateSecret(new DESKeySpec(v6)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop body runs once, for i = 0, and that pass fills all 33 encoded
            // slots.
            int count = 1;
            for (i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        // Each slot receives whatever StringDecoder7 returns for its literal and
                        // two numeric arguments. Method a later decodes the slot as Base64, so
                        // every value stored here must be valid Base64 text.
                        encodedStrings[0] = StringDecoder7.E("\u054d\u0584\u0557\u0561\u053f\u0581\u055e\u055f\u0544\u0565\u0549\u055f\u056a\u0579\u055b\u0590\u057c\u0560\u0589\u056b\u0553\u0595\u055c\u055d", (byte) 77, 69);
                        encodedStrings[1] = StringDecoder7.C("\u04f2\u04c8\u04e1\u050c\u0503\u04fa\u04f6\u04ce\u04cf\u0514\u050c\u04ef\u04e9\u04e2\u0514\u0515\u0517\u04ee\u04e2\u04f5\u051d\u0502\u04ef\u04f0", (byte) 77, 67);
                        encodedStrings[2] = StringDecoder7.D("\u04e0\u0517\u04ea\u04f4\u04d2\u0514\u04f1\u04f2\u04d7\u04f8\u04dc\u04f2\u04fd\u050c\u04ee\u0523\u050f\u04f3\u051c\u04fe\u04e6\u0528\u04ef\u04f0", (byte) 77, 68);
                        encodedStrings[3] = StringDecoder7.F("\u054a\u053c\u0555\u0573\u0542\u0566\u0562\u0553\u0562\u0557\u055a\u0564\u0586\u0565\u0550\u054c\u0585\u0586\u0584\u055f\u0590\u0584\u0554\u058a\u0568\u0578\u058b\u055c\u058a\u0592\u058a\u0578", (byte) 77, 70);
                        encodedStrings[4] = StringDecoder7.C("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04ed\u04f7\u0519\u04f8\u04e3\u04df\u0518\u0519\u0517\u04f2\u0523\u0517\u04e7\u051d\u04fb\u050b\u051e\u04ef\u051d\u0525\u051d\u050b", (byte) 77, 67);
                        encodedStrings[5] = StringDecoder7.D("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04ed\u04ff\u050b\u0502\u04e1\u0524\u04fc\u0510\u04e4\u04de\u04e9\u04ff\u0520\u04e9\u0507\u04e5\u0522\u052d\u04ff\u0509\u052a\u0515", (byte) 77, 68);
                        encodedStrings[6] = StringDecoder7.F("\u054a\u053c\u0555\u0573\u0542\u0566\u0562\u0553\u0562\u0557\u055b\u055a\u0549\u057f\u0559\u054c\u0584\u054a\u0592\u0564\u056e\u0583\u0560\u054b\u0553\u059c\u0595\u0570\u055a\u0555\u0573\u058b", (byte) 77, 70);
                        encodedStrings[7] = StringDecoder7.B("\u015a\u014c\u0165\u0183\u0152\u0176\u0172\u0163\u0172\u0167\u0168\u0168\u0177\u0193\u017f\u0173\u015e\u0184\u0183\u016d\u017f\u018f\u0177\u0171\u0187\u0162\u018d\u01ae\u0180\u01aa\u019e\u0199", (byte) 77, 66);
                        encodedStrings[8] = StringDecoder7.F("\u054a\u053c\u0555\u0573\u0542\u0566\u0562\u0553\u0562\u0557\u0558\u0581\u057a\u057c\u0585\u058f\u0590\u0569\u0588\u0582\u056b\u0588\u0577\u0583\u0578\u0572\u0589\u0553\u0577\u057e\u0568\u0570", (byte) 77, 70);
                        encodedStrings[9] = StringDecoder7.F("\u054a\u053c\u0555\u0573\u0542\u0566\u0562\u0553\u0562\u0557\u0559\u0547\u054c\u056b\u057f\u056d\u0561\u0581\u0588\u0551\u0569\u0598\u0567\u0582\u0588\u0594\u0564\u0575\u0579\u0551\u055a\u0577", (byte) 77, 70);
                        encodedStrings[10] = StringDecoder7.D("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04ee\u04ed\u04dc\u0512\u04ec\u04df\u0517\u04dd\u0525\u04f7\u0501\u0516\u04f3\u04de\u04e6\u052f\u0528\u0503\u04ed\u04e8\u0506\u051e", (byte) 77, 68);
                        encodedStrings[11] = StringDecoder7.D("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04ed\u04ff\u050b\u0502\u04e1\u0524\u04fc\u0510\u04e4\u04de\u04e9\u04ff\u0520\u04e9\u0507\u04e5\u0522\u052d\u04ff\u0509\u052a\u0515", (byte) 77, 68);
                        encodedStrings[12] = StringDecoder7.E("\u053b\u053e\u0562\u057d\u0585\u0570\u0544\u057e\u0575\u0588\u0559\u058c\u0565\u0590\u0558\u0592\u056d\u0569\u0581\u057e\u0561\u0585\u055c\u055d", (byte) 77, 69);
                        encodedStrings[13] = StringDecoder7.E("\u054a\u053c\u0555\u0573\u0542\u0566\u0562\u0553\u0562\u0557\u0558\u0558\u0567\u0583\u056f\u0563\u054e\u0574\u0573\u055d\u056f\u057f\u0567\u0561\u0577\u0552\u057d\u059e\u0570\u059a\u058e\u0589", (byte) 77, 69);
                        encodedStrings[14] = StringDecoder7.B("\u0149\u0167\u018a\u0186\u0154\u017f\u0165\u016c\u0156\u0194\u019a\u017a\u019e\u017f\u017f\u018b\u01a0\u0175\u017f\u017f\u0173\u017f\u016c\u016d", (byte) 77, 66);
                        encodedStrings[15] = StringDecoder7.F("\u054a\u053c\u0555\u0573\u0542\u0566\u0562\u0553\u0562\u0557\u0558\u0581\u057a\u057c\u0585\u058f\u0590\u0569\u0588\u0582\u056b\u0588\u0577\u0583\u0578\u0572\u0589\u0553\u0577\u057e\u0568\u0570", (byte) 77, 70);
                        encodedStrings[16] = StringDecoder7.D("\u04ce\u04ec\u0503\u04d0\u04ef\u04d2\u0513\u04f3\u04ee\u04f7\u04da\u04e4", (byte) 77, 68);
                        encodedStrings[17] = StringDecoder7.C("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04ec\u04da\u04df\u04fe\u0512\u0500\u04f4\u0514\u051b\u04e4\u04fc\u052b\u04fa\u0515\u051b\u0527\u04f7\u0508\u050c\u04e4\u04ed\u050a", (byte) 77, 67);
                        encodedStrings[18] = StringDecoder7.D("\u04ea\u04d6\u04f2\u0506\u050a\u0509\u04d8\u04da\u04f3\u04f5\u04eb\u04e4", (byte) 77, 68);
                        encodedStrings[19] = StringDecoder7.E("\u0534\u0571\u057b\u0584\u0582\u0565\u057d\u0576\u0581\u055b\u0543\u0551", (byte) 77, 69);
                        encodedStrings[20] = StringDecoder7.C("\u04f6\u0511\u04f7\u050b\u04ea\u04f4\u04d3\u0510\u04f3\u04e9\u04eb\u04e4", (byte) 77, 67);
                        encodedStrings[21] = StringDecoder7.B("\u0160\u014f\u016a\u014f\u015e\u0163\u0150\u018a\u0152\u0174\u019d\u016c\u0199\u0194\u0189\u019e\u017b\u01a4\u0181\u0164\u01a0\u01a5\u016c\u016d", (byte) 77, 66);
                        encodedStrings[22] = StringDecoder7.C("\u04e3\u04e6\u04df\u0517\u0510\u051b\u04d5\u04f1\u0509\u04d9\u051c\u050a\u0516\u04f1\u0523\u04f4\u04ff\u04f5\u0521\u051a\u04e1\u0518\u04ef\u04f0", (byte) 77, 67);
                        encodedStrings[23] = StringDecoder7.C("\u04cd\u050d\u0508\u0502\u0512\u0507\u0516\u0513\u04eb\u050c\u04eb\u04e4", (byte) 77, 67);
                        encodedStrings[24] = StringDecoder7.B("\u018b\u015b\u0189\u018b\u0168\u0193\u0176\u0179\u0155\u0168\u018a\u0161", (byte) 77, 66);
                        encodedStrings[25] = StringDecoder7.D("\u0514\u050c\u04ce\u050e\u050a\u0503\u0506\u0510\u04da\u051e\u04ff\u04e4", (byte) 77, 68);
                        encodedStrings[26] = StringDecoder7.A("\u014a\u014a\u016b\u0190\u0186\u0161\u0171\u0177\u0165\u0169\u015b\u0161", (byte) 77, 65);
                        encodedStrings[27] = StringDecoder7.B("\u017b\u0165\u0152\u0170\u014c\u018c\u0191\u0190\u017b\u0172\u019a\u0161", (byte) 77, 66);
                        encodedStrings[28] = StringDecoder7.D("\u04fe\u04e8\u04d5\u04f3\u04cf\u050f\u0514\u0513\u04fe\u04f5\u051d\u04e4", (byte) 77, 68);
                        encodedStrings[29] = StringDecoder7.F("\u0539\u055d\u0577\u0551\u055b\u0566\u055f\u0541\u0564\u055f\u0588\u057f\u057a\u054f\u056d\u054a\u0548\u054a\u0562\u0571\u056d\u0574\u0590\u056c\u056a\u0599\u0567\u054f\u0592\u0573\u0576\u05a2\u0599\u0575\u056e\u0582\u0579\u0593\u055a\u0578\u0599\u057a\u0563\u0571", (byte) 77, 70);
                        encodedStrings[30] = StringDecoder7.D("\u04ed\u050a\u0515\u0508\u050a\u0510\u04d4\u04f6\u0513\u04f3\u04f3\u04e4", (byte) 77, 68);
                        encodedStrings[31] = StringDecoder7.F("\u056d\u053c\u0572\u0572\u0580\u0563\u0577\u0561\u057e\u057e\u0558\u0562\u054c\u0578\u058b\u058f\u0548\u0564\u0593\u054f\u0573\u055f\u055c\u055d", (byte) 77, 70);
                        encodedStrings[32] = StringDecoder7.F("\u0538\u055d\u0554\u0558\u053d\u0558\u0584\u0546\u0576\u0567\u0559\u0581\u0584\u057f\u0548\u0592\u055b\u056e\u0570\u0585\u056b\u055f\u055c\u055d", (byte) 77, 70);
                        // After the break, i becomes 1, which fails the loop condition and ends
                        // the fill.
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("\u054d\u0584\u0557\u0561\u053f\u0581\u055e\u055f\u0544\u0565\u0547\u058b\u0561\u054b\u054b\u0572\u057c\u056f\u055e\u054e\u056f\u056f\u055c\u055d", (byte) 77, 70);
                        encodedStrings[1] = StringDecoder7.B("\u016f\u0145\u015e\u0189\u0180\u0177\u0173\u014b\u014c\u0191\u0187\u0165\u015b\u0151\u0168\u019d\u018c\u0196\u01a4\u016f\u019f\u01a5\u016c\u016d", (byte) 77, 66);
                        encodedStrings[2] = StringDecoder7.A("\u015d\u0194\u0167\u0171\u014f\u0191\u016e\u016f\u0154\u0175\u0157\u0191\u018a\u01a0\u0175\u015f\u0154\u015a\u01a2\u0170\u0165\u01a5\u016c\u016d", (byte) 77, 65);
                        encodedStrings[3] = StringDecoder7.B("\u015a\u014c\u0165\u0183\u0152\u0176\u0172\u0163\u0172\u0167\u016a\u0174\u0196\u0175\u0160\u015c\u0195\u0196\u0194\u016f\u01a0\u0187\u015f\u0164\u0195\u0184\u017b\u01ab\u018c\u0189\u017f\u017f", (byte) 77, 66);
                        encodedStrings[4] = StringDecoder7.B("\u015a\u014c\u0165\u0183\u0152\u0176\u0172\u0163\u0172\u0167\u016a\u0174\u0196\u0175\u0160\u015c\u0195\u0196\u0194\u016f\u01a0\u0193\u0195\u019f\u0192\u019a\u018a\u018e\u01a1\u01ab\u01a9\u01ae", (byte) 77, 66);
                        encodedStrings[5] = StringDecoder7.C("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04ed\u04ff\u050b\u0502\u04e1\u0524\u04fc\u0510\u04e4\u04de\u04e9\u04fa\u0517\u04e5\u0504\u04e6\u04f7\u051e\u0507\u0505\u0514\u04f4", (byte) 77, 67);
                        encodedStrings[6] = StringDecoder7.C("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04ee\u04ed\u04dc\u0512\u04ec\u04df\u0517\u04dd\u0525\u04f7\u0501\u0507\u051e\u04fd\u04fe\u04f6\u0507\u050a\u04f9\u0527\u04e5\u050a", (byte) 77, 67);
                        encodedStrings[7] = StringDecoder7.F("\u054a\u053c\u0555\u0573\u0542\u0566\u0562\u0553\u0562\u0557\u0558\u0558\u0567\u0583\u056f\u0563\u054e\u0574\u0573\u055d\u056f\u0584\u0570\u057a\u0593\u0590\u0558\u0555\u0575\u055e\u0588\u0581", (byte) 77, 70);
                        encodedStrings[8] = StringDecoder7.A("\u015a\u014c\u0165\u0183\u0152\u0176\u0172\u0163\u0172\u0167\u0168\u0191\u018a\u018c\u0195\u019f\u01a0\u0179\u0198\u0192\u017b\u0199\u0174\u01a8\u0189\u0198\u0183\u018d\u0166\u0199\u01b0\u017c", (byte) 77, 65);
                        encodedStrings[9] = StringDecoder7.F("\u054a\u053c\u0555\u0573\u0542\u0566\u0562\u0553\u0562\u0557\u0559\u0547\u054c\u056b\u057f\u056d\u0561\u0581\u0588\u0551\u0569\u054d\u0552\u056b\u057b\u0557\u0585\u055c\u056a\u0556\u057b\u055c\u058d\u059e\u0578\u0576\u0585\u0560\u0586\u0591\u0581\u056b\u0578\u0571", (byte) 77, 70);
                        encodedStrings[10] = StringDecoder7.B("\u015a\u014c\u0165\u0183\u0152\u0176\u0172\u0163\u0172\u0167\u016b\u016a\u0159\u018f\u0169\u015c\u0194\u015a\u01a2\u0174\u017e\u0180\u0195\u0192\u01a4\u0163\u0165\u01a7\u01a9\u016a\u018d\u017d", (byte) 77, 66);
                        encodedStrings[11] = StringDecoder7.D("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04ed\u04ff\u050b\u0502\u04e1\u0524\u04fc\u0510\u04e4\u04de\u04e9\u04f6\u0516\u0528\u04f8\u052f\u0530\u0523\u04e8\u052e\u050f\u052f", (byte) 77, 68);
                        encodedStrings[12] = StringDecoder7.F("\u053b\u053e\u0562\u057d\u0585\u0570\u0544\u057e\u0575\u0588\u055a\u057e\u0540\u0547\u054c\u055d\u056d\u0562\u055e\u0566\u0575\u056f\u055c\u055d", (byte) 77, 70);
                        encodedStrings[13] = StringDecoder7.B("\u015a\u014c\u0165\u0183\u0152\u0176\u0172\u0163\u0172\u0167\u0168\u0168\u0177\u0193\u017f\u0173\u015e\u0184\u0183\u016d\u017f\u018f\u0197\u0187\u01a9\u01a2\u018a\u0175\u0179\u017b\u016b\u0191\u01a2\u01b4\u018d\u0190\u0187\u01ae\u01b3\u01ae\u01a5\u0179\u01a6\u0181", (byte) 77, 66);
                        encodedStrings[14] = StringDecoder7.F("\u0539\u0557\u057a\u0576\u0544\u056f\u0555\u055c\u0546\u0584\u058d\u054b\u055f\u0590\u0569\u0548\u0589\u0568\u0550\u0593\u054c\u056f\u055c\u055d", (byte) 77, 70);
                        encodedStrings[15] = StringDecoder7.D("\u04dd\u04cf\u04e8\u0506\u04d5\u04f9\u04f5\u04e6\u04f5\u04ea\u04eb\u0514\u050d\u050f\u0518\u0522\u0523\u04fc\u051b\u0515\u04fe\u0520\u051c\u04eb\u0524\u04fd\u051d\u0509\u052f\u0506\u0511\u04fe", (byte) 77, 68);
                        encodedStrings[16] = StringDecoder7.A("\u014b\u0185\u0168\u0184\u014f\u0192\u0195\u018f\u0164\u018d\u0192\u0161", (byte) 77, 65);
                        encodedStrings[17] = StringDecoder7.B("\u015a\u014c\u0165\u0183\u0152\u0176\u0172\u0163\u0172\u0167\u0169\u0157\u015c\u017b\u018f\u017d\u0171\u0191\u0198\u0161\u0179\u0166\u019c\u0184\u01a9\u0197\u01a8\u0182\u0189\u01a4\u018b\u0167", (byte) 77, 66);
                        encodedStrings[18] = StringDecoder7.B("\u015f\u014c\u0163\u0195\u0171\u0173\u0179\u0189\u0186\u0173\u015c\u0154\u015d\u015f\u016c\u018b\u0181\u0179\u019f\u0181\u0164\u016f\u016c\u016d", (byte) 77, 66);
                        encodedStrings[19] = StringDecoder7.B("\u017b\u014d\u0150\u018f\u016e\u0174\u0152\u016f\u019b\u0156\u016c\u016b\u0194\u016c\u0169\u0161\u0193\u0174\u0195\u0178\u017f\u01a5\u016c\u016d", (byte) 77, 66);
                        encodedStrings[20] = StringDecoder7.E("\u0558\u057a\u0570\u0562\u0560\u057b\u0556\u0569\u0555\u057f\u0558\u0551", (byte) 77, 69);
                        encodedStrings[21] = StringDecoder7.D("\u04e3\u04d2\u04ed\u04d2\u04e1\u04e6\u04d3\u050d\u04d5\u04f7\u051d\u0521\u0515\u04f3\u0519\u04de\u04e0\u04f0\u0528\u0510\u04e2\u0528\u04ef\u04f0", (byte) 77, 68);
                        encodedStrings[22] = StringDecoder7.B("\u0160\u0163\u015c\u0194\u018d\u0198\u0152\u016e\u0186\u0156\u0198\u0199\u016b\u0151\u018a\u019d\u0172\u01a0\u0163\u015f\u017d\u017f\u016c\u016d", (byte) 77, 66);
                        encodedStrings[23] = StringDecoder7.E("\u054f\u0559\u053e\u0563\u0575\u053e\u0551\u0551\u0559\u057c\u0563\u0566\u054c\u056c\u058d\u0586\u056a\u058e\u056b\u0563\u0552\u056f\u055c\u055d", (byte) 77, 69);
                        encodedStrings[24] = StringDecoder7.C("\u04fe\u0503\u04c9\u04e8\u0502\u04d0\u04f4\u04e9\u04f9\u051d\u0509\u04e4", (byte) 77, 67);
                        encodedStrings[25] = StringDecoder7.E("\u053b\u0584\u0585\u0550\u0577\u057b\u0586\u053f\u0564\u0583\u0562\u0561\u056e\u0562\u0570\u0560\u0569\u056e\u058a\u0570\u0583\u0595\u055c\u055d", (byte) 77, 69);
                        encodedStrings[26] = StringDecoder7.D("\u04e4\u0515\u04e6\u04e4\u04d7\u04d4\u04f6\u04da\u04e8\u04fe\u04d9\u04dd\u04e0\u04f0\u04d5\u051a\u0511\u04e3\u04f1\u04fd\u04e7\u04f2\u04ef\u04f0", (byte) 77, 68);
                        encodedStrings[27] = StringDecoder7.C("\u04ee\u04f3\u04f6\u04e1\u04f7\u04ea\u04f2\u0515\u04e9\u04f1\u04fb\u04e4", (byte) 77, 67);
                        encodedStrings[28] = StringDecoder7.F("\u056d\u055d\u055f\u0566\u053f\u0570\u0564\u0545\u0572\u057d\u0547\u0551", (byte) 77, 70);
                        encodedStrings[29] = StringDecoder7.E("\u0539\u055d\u0577\u0551\u055b\u0566\u055f\u0541\u0564\u055f\u0588\u057f\u057a\u054f\u056d\u054a\u0548\u054a\u0562\u0571\u056d\u0574\u0590\u056c\u056a\u0599\u0567\u054f\u0592\u0573\u0576\u05a2\u057d\u0561\u0577\u0560\u05a2\u0592\u0566\u05a9\u0573\u058b\u0566\u05a2\u0579\u058d\u0598\u0563\u0581\u0573\u0589\u056c\u05a7\u058f\u057c\u057d", (byte) 77, 69);
                        encodedStrings[30] = StringDecoder7.D("\u04e8\u04f2\u04e9\u0513\u04cb\u0516\u050c\u04db\u04da\u04db\u04eb\u04e4", (byte) 77, 68);
                        encodedStrings[31] = StringDecoder7.C("\u0500\u04cf\u0505\u0505\u0513\u04f6\u050a\u04f4\u0511\u0511\u04ee\u0514\u04fa\u04dc\u04f7\u051f\u04dc\u04f7\u04f1\u04e8\u04fa\u0528\u04ef\u04f0", (byte) 77, 67);
                        encodedStrings[32] = StringDecoder7.D("\u04cb\u04f0\u04e7\u04eb\u04d0\u04eb\u0517\u04d9\u0509\u04fa\u04ec\u051f\u04d8\u04f3\u04db\u04da\u0505\u04f1\u04f6\u0500\u0513\u0502\u04ef\u04f0", (byte) 77, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("\u0184\u018c\u0182\u0174\u0171\u0170\u0185\u0176\u0170\u016f\u0199\u0178\u016c\u0155\u017a\u0161\u0175\u0178\u0163\u016d\u0192\u016f\u016c\u016d", (byte) 77, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("\u0184\u0168\u0187\u0151\u018c\u0149\u0183\u0183\u0199\u0168\u0194\u0168\u018f\u0171\u018c\u0161\u0174\u017c\u0176\u0173\u0160\u016f\u016c\u016d", (byte) 77, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string table entry at the given index once and caches it; looked up by name from c.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before use, so the value passed in is not
        // the DES key itself. The XOR runs even when the entry is already cached.
        key ^= 0x66 ^ 0x2dddf8b678f7cda7L;
        // A slot is decrypted only while it is null; after that, the cached string is returned, so
        // each entry is decrypted the first time it is requested.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // New Cipher and SecretKeyFactory instances are obtained for each first-time
                // decode rather than being shared between entries.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (33 + 36), (byte) (70 + 13), (byte) (45 + 2), (byte) (66 + 1), (byte) (49 + 17), (byte) (25 + 42), (byte) (38 + 9), (byte) (31 + 49), (byte) (47 + 28), (byte) (12 + 55), (byte) (48 + 35), (byte) (16 + 37), (byte) (59 + 21), (byte) (11 + 86), (byte) (81 + 19), (byte) (21 + 79), (byte) (50 + 55), (byte) (108 + 2), (byte) (42 + 61)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (42 + 27), (byte) (77 + 6)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing algorithm turns into an unchecked RuntimeException, whose message text
                // comes from StringDecoder7.
                throw new RuntimeException(
                        StringDecoder7.E("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08ce\u08d1\u08d9\u08cc\u08c6\u08d6\u08d2\u08d6\u08cb\u08d2\u08e3", (byte) 67, 69));
            }

            // Same big-endian split as in the static initialiser, applied to the adjusted key.
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                encodedKey[k] = (byte) (key << k * 8 >>> 56);
            }
            // Key and IV problems surface as the checked exceptions this method declares. Through
            // the call sites, they reach callers unchecked via CallSiteCache.pass.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it in one doFinal call and reads the result as
            // UTF-8. Bad Base64 throws IllegalArgumentException and bad padding throws
            // BadPaddingException; in both cases the slot stays null, so the next call tries
            // again.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }

        // Both the fresh and the cached path return the slot's current value.
        return decodedStrings[i];
    }

    // Bootstrap for the string call sites: binds them to a(int, long); looked up by name from siteHandle.
    private static Object c(MethodHandles.Lookup lookup, String name,
                            MethodType type) {
        // Finds the target method by name and by a descriptor string from StringDecoder7, resolved
        // with this class's loader. It then adapts the handle with asType to the requested type,
        // which CallSiteCache.site requires to equal (int, long) to String.
        try {
            // The name argument plays no part in choosing the target; it appears only in the
            // failure message, so every string site links to the same method.
            return new MutableCallSite(lookup.findStatic(SqlAccountStore.class,
                    new String(new byte[]{(byte) 35+62}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u010d\u012f\u0131\u0111\u0135\u0154\u014c\u0162\u014e\u011d\u015b\u0151\u015f\u0159\u0122\u0147\u0169\u0168\u0160\u0166\u0160\u0135", (byte) 51, 66), SqlAccountStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // A lookup failure becomes a RuntimeException carrying the site name, the requested
            // type and the original exception as cause. CallSiteCache.site then wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(
                    StringDecoder7.C("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u081d\u0820\u0828\u081b\u0815\u0825\u0821\u0825\u081a\u0821\u0832\u04a4", (byte) 51, 67) + name
                            + StringDecoder7.C("\u0488", (byte) 51, 67) + type.toString(), ex);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is unchecked after erasure, so
     * checked exceptions pass through unchanged. The RuntimeException return type lets callers
     * write throw sneakyThrow(t), although the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Each siteString method follows one pattern: look up its own cell, link a call site on first
     * use, then invoke the target exactly with the int index and the long key. This one uses cell
     * 0, siteHandle owns cell 1, and siteString1 to siteString32 use cells 2 to 33.
     */
    private static String siteString0(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        // A null cell means the site is not linked yet. Concurrent first calls may each link, but
        // keep stores only the first result, and every caller then uses that one.
        if (cell == null) {
            try {
                // The odd site name is handed to c, which uses it only in its error message.
                cell = CallSiteCache.keep(0, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A link failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                cell = CallSiteCache.keep(0, null, error);
            }
        }
        // invokeExact requires the static types here to match (int, long) to String exactly,
        // including the String cast; changing either could make the call throw
        // WrongMethodTypeException. Exceptions from a are rethrown with their original type by
        // pass.
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Returns the bootstrap handle for c, resolved once into cell 1 and shared by every string
     * site.
     */
    private static MethodHandle siteHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            // A reflective lookup failure is converted by failure into a LinkageError and cached,
            // so get rethrows it on every later call.
            try { cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlAccountStore.class, "c", bootstrapType()), null); }
            catch (ReflectiveOperationException error) { cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error)); }
            catch (LinkageError error) { cell = CallSiteCache.keep(1, null, error); }
        }
        // get throws the cached error if resolution failed; otherwise the stored handle is cast
        // back to MethodHandle.
        return (MethodHandle) cell.get();
    }

    /**
     * This (Lookup, String, MethodType) to Object shape must match c's declared parameters
     * exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Cell 2. Which table entry it returns depends only on the index passed in; here that is entry
     * 1 from the constructor.
     */
    private static String siteString1(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 3, used by processRow for the descriptor column, entry 19.
     */
    private static String siteString2(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 4, the uuid column, entry 20.
     */
    private static String siteString3(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 5, the extra column, entry 21.
     */
    private static String siteString4(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 6, the flag column, entry 22.
     */
    private static String siteString5(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 7, the type column, entry 23.
     */
    private static String siteString6(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(7, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 8, the second type name, entry 25.
     */
    private static String siteString7(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(8, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 9, the third type name, entry 26.
     */
    private static String siteString8(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(9, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 10, the first type name, entry 24.
     */
    private static String siteString9(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(10, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 11, the token prefix, entry 27.
     */
    private static String siteString10(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(11, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 12, the token separator, entry 28.
     */
    private static String siteString11(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(12, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 13, the hash column, entry 30.
     */
    private static String siteString12(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(13, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 14, the login-time column, entry 31.
     */
    private static String siteString13(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(14, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 15, the create-time column, entry 32.
     */
    private static String siteString14(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(15, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 16, the unsupported-type message, entry 29; it is decoded only when that exception is
     * about to be thrown.
     */
    private static String siteString15(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(16, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 17, loadSettings' port path, entry 10.
     */
    private static String siteString16(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(17, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(17, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 18, host path, entry 11.
     */
    private static String siteString17(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(18, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(18, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 19, host default, entry 12.
     */
    private static String siteString18(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(19, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(19, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 20, database path, entry 13.
     */
    private static String siteString19(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(20, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(20, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 21, database default, entry 14.
     */
    private static String siteString20(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(21, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(21, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 22, user path, entry 15.
     */
    private static String siteString21(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(22, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(22, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 23, user default, entry 16.
     */
    private static String siteString22(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(23, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(23, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 24, password path, entry 17.
     */
    private static String siteString23(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(24, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(24, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 25, password default, entry 18.
     */
    private static String siteString24(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(25, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(25, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 26, the section name isAvailable opens, entry 2.
     */
    private static String siteString25(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(26, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(26, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 27, the first key check, entry 3.
     */
    private static String siteString26(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(27, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(27, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 28, the boolean key, entry 4.
     */
    private static String siteString27(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(28, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(28, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 29, key check entry 5.
     */
    private static String siteString28(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(29, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(29, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 30, key check entry 6.
     */
    private static String siteString29(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(30, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(30, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 31, key check entry 7.
     */
    private static String siteString30(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(31, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(31, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 32, key check entry 8.
     */
    private static String siteString31(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(32, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(32, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * Cell 33, the last slot of CallSiteCache.cells, key check entry 9.
     */
    private static String siteString32(int v0, long v1) {
        CallSiteCache cell = CallSiteCache.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(33, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(33, null, error);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(v0, v1); }
        catch (Throwable thrown) { throw CallSiteCache.pass(thrown); }
    }

    /**
     * The type every string site must have. CallSiteCache.site compares each linked target against
     * it, and each siteString method's invokeExact relies on it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Holds one linked result per slot: either a value or the LinkageError that linking raised.
     * Its 34 slots cover the 33 string sites plus the bootstrap handle.
     */
    private static final class CallSiteCache {
        /**
         * AtomicReferenceArray gives each slot a compare-and-set, so once a slot is filled it is
         * never replaced.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(34);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object v, LinkageError e) { value = v; error = e; }

        /**
         * compareAndSet succeeds only on an empty slot. Reading the slot back returns the winner,
         * which may be another thread's cell rather than the one just created.
         */
        static CallSiteCache keep(int index, Object v, LinkageError e) {
            cells.compareAndSet(index, null, new CallSiteCache(v, e));
            return cells.get(index);
        }

        /**
         * A cell holding an error always throws it, and its value is null in that case.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is.
         * Otherwise the default IncompatibleClassChangeError is replaced by a more specific error
         * for access, method and field failures.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflective.getMessage());
            }
            // Records the exception's own cause if it has one, else the exception itself. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the
            // same message and that exception as its cause.
            linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkage;
        }

        /**
         * Invokes a bootstrap handle with args laid out as lookup, name and type, and insists on a
         * CallSite whose target type equals args[2]. Errors pass through unchanged; anything else,
         * including the RuntimeException from c, becomes a BootstrapMethodError, which the
         * siteString catches then cache as a LinkageError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                // A bootstrap that returns something other than a CallSite is rejected here, and
                // the catch below wraps the ClassCastException.
                if (!(site instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error keep) {
                throw keep;
            } catch (Throwable bootstrap) {
                throw new BootstrapMethodError(bootstrap);
            }
        }

        /**
         * Variant for bootstraps that produce a constant. The handle must take at least two
         * parameters with a Lookup first, and its result is passed through an identity handle of
         * the class in args[2], which converts it to that type or fails.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error keep) {
                throw keep;
            } catch (Throwable bootstrap) {
                throw new BootstrapMethodError(bootstrap);
            }
        }

        /**
         * Same unchecked rethrow as sneakyThrow; the siteString methods use it so that exceptions
         * raised inside a reach their callers with the original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
