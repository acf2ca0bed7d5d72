/*
 * Loads account rows from a database chosen by a configuration file, and takes every configuration
 * key, column name, separator and message text from a cached string table that is decrypted on
 * demand. The static block sets the integer slots and long keys, sizes two 37-entry string arrays,
 * and fills the encrypted array before any instance exists. executeStatement lower-cases a type
 * value and passes it through two hash-and-equals switches. The result is either a file-backed
 * source or one of three remote configurators, stored in the inherited database field. processRow
 * then turns each ResultSet row into an addAccount call. Each decodeStringN links a
 * MutableCallSite once through bootstrap method c, targeting a(int, long), and caches the link or
 * its LinkageError in CallSiteCell.cells, while a(int, long) decrypts one Base64 entry and
 * memoises the plaintext by slot.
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each literal this class needs is fetched as decodeStringN(slot, key). The 37 slot values 0 to 36
 * computed in the static block are each passed by exactly one such call, so every cached plaintext
 * belongs to a single call site.
 */
public class AccountStore extends AbstractRowLoader {
    /**
     * Slot fields like this one are set in the static block by bit reversal or by a 32-bit
     * rotation. For example, string33Index is 17920 rotated right by 169 mod 32 = 9 places: bits
     * 9, 10 and 14 move to bits 0, 1 and 5, giving 35.
     */
    private static int string33Index;
    private static int string16Index;
    private static int string34Index;
    private static int secondRemoteIndex;
    private static long string3Key;
    private static int string30Index;
    private static int string5Index;
    private static int string4Index;
    private static int string19Index;
    private static long string24KeyMask;
    private static int string3Index;
    private static int string31Index;
    private static long string17Key;
    private static int string15Index;
    private static long string34KeyMask;
    private static long string10Key;
    /**
     * Field initializers run in text order before the static block, so string35Index (0) and
     * string35Key are already set even though the block never assigns them. The constructor's call
     * to decodeString35 relies on both.
     */
    private static int string35Index = Integer.reverse(0);
    private static int firstRemoteIndex;
    private static long string28KeyMask;
    private static int string18Index;
    private static long string30Key;
    /**
     * Plaintext cache indexed by slot. A null entry means a(int, long) has not yet decrypted that
     * slot successfully; once set, the entry is returned as is on every later call.
     */
    private static String[] decryptedStrings2;
    /**
     * Read only by initEncryptedStrings, where it is XORed with the same 64-bit constant that
     * a(int, long) applies to its own key argument.
     */
    private static long desKeyBase;
    private static int pairKeyIndex;
    private static long string5Key;
    /**
     * Every *IndexMask field ends up as -1, because reversing or rotating an all-ones int leaves
     * all ones. As a result, index & mask returns the index unchanged.
     */
    private static int string22IndexMask;
    private static int secondTypeIndex;
    private static long string36KeyMask;
    /**
     * Rotating 2 right by 193 mod 32 = 1 place gives 1, so option parsing starts just after the
     * marker character at position 0.
     */
    private static int optionsStart;
    private static int string27Index;
    private static long string29KeyMask;
    private static long string10KeyMask;
    private static int string20Index;
    private static long string33Key;
    /**
     * 32768 is 2^15; rotating it right by 142 mod 32 = 14 places gives 2. The args value therefore
     * needs the marker plus at least one more character before any option is parsed.
     */
    private static int minOptionsLength;
    private static int string32Index;
    private static int string30IndexMask;
    private static int thirdTypeIndex;
    private static int string12Index;
    private static int string29Index;
    private static long string17KeyMask;
    private static long string27Key;
    private static long string35KeyMask;
    private static long string0KeyMask;
    private static int string0Index;
    private static long string4Key;
    private static int string2Index;
    /**
     * -2147483630 is 0x80000012, and rotating it right by 223 mod 32 = 31 places is a left
     * rotation by one, giving 0x25 = 37: one entry for each slot from 0 to 36.
     */
    private static int encryptedCount;
    private static int string26IndexMask;
    private static int string9IndexMask;
    private static long string24Key;
    private static int string26Index;
    private static long string25Key;
    /**
     * Equals 2 (bit 30 reversed to bit 1), so only an option entry that splits into exactly two
     * pieces is stored.
     */
    private static int pairLength;
    private static int string2IndexMask;
    private static int string13Index;
    private static long string4KeyMask;
    private static long string32Key;
    private static long string18KeyMask;
    private static long string21Key;
    private static int thirdRemoteIndex;
    private static int string6Index;
    private static long string13Key;
    private static int string21Index;
    private static int string10Index;
    private static long string16Key;
    private static long string26Key;
    private static long string3KeyMask;
    private static long string19KeyMask;
    private static int string28Index;
    private static int string1Index;
    private static int string23IndexMask;
    private static long string32KeyMask;
    /**
     * Equals -1, which matches no case of the remote switch; that switch's default returns without
     * assigning database.
     */
    private static int noRemoteIndex;
    private static int fifthTypeIndex;
    private static long string7Key;
    private static long string12Key;
    private static int firstOptionIndex;
    private static int string36Index;
    private static long string20Key;
    private static long string0Key;
    private static int fourthTypeIndex;
    private static long string22Key;
    private static int string7Index;
    private static int string1IndexMask;
    private static long string1Key;
    private static long string8Key;
    private static int string25Index;
    private static long string11Key;
    private static int string24Index;
    private static int string17Index;
    private static int string9Index;
    private static long string6Key;
    private static int string31IndexMask;
    private static long string25KeyMask;
    private static long string9Key;
    private static long string23Key;
    private static long string31Key;
    private static long string5KeyMask;
    /**
     * Equals 0, so the marker must be the first character of the args value.
     */
    private static int optionsMarkerIndex;
    private static long string35Key = Long.reverse(-4159556826480675483L);
    private static int optionsMarker;
    /**
     * Uses the same arithmetic as encryptedCount (127 mod 32 is also 31), so both arrays hold 37
     * entries and any slot index is valid in both.
     */
    private static int decryptedCount;
    private static long string34Key;
    private static long string2Key;
    /**
     * Equals 1 from reversing Integer.MIN_VALUE. With pairKeyIndex at 0, pair[0] becomes the
     * property name and pair[1] its value.
     */
    private static int pairValueIndex;
    private static int string8Index;
    private static long string15Key;
    private static int string14Index;
    private static long string18Key;
    private static int string23Index;
    private static int string13IndexMask;
    private static int string14IndexMask;
    private static long string36Key;
    private static int string11Index;
    private static long string29Key;
    private static long string14Key;
    private static long string19Key;
    private static int string20IndexMask;
    private static int firstTypeIndex;
    /**
     * Equals -1 from reversing an all-ones int. It remains the selector when no type string
     * matches, which sends executeStatement to its throwing default branch.
     */
    private static int noTypeIndex;
    private static int string22Index;
    /**
     * Holds Base64 ciphertexts written by initEncryptedStrings during class initialization; a(int,
     * long) turns entries from here into decryptedStrings2 entries.
     */
    private static String[] encryptedStrings2;
    private static long string28Key;

    static {
        string35KeyMask = Long.reverse(-2738188573441261568L);
        string36Index = Integer.reverse(Integer.MIN_VALUE);
        string36Key = Long.reverse(-4159556826480675483L);
        string36KeyMask = Long.reverse(-2738188573441261568L);
        // Integer.reverse mirrors the bit order: 1073741824 is bit 30 alone, which maps to bit 1,
        // so string0Index is 2.
        string0Index = Integer.reverse(1073741824);
        string0Key = Long.reverse(-4159556826480675483L);
        string0KeyMask = Long.reverse(-2738188573441261568L);
        string1Index = Integer.reverse(-1073741824);
        string1IndexMask = (-1 >>> 181 | -1 << -181) & ~0;
        string1Key = Long.reverse(2037396260781127013L);
        // The type selectors assigned in this block work out to firstTypeIndex 0, secondTypeIndex
        // 1, thirdTypeIndex 2, fourthTypeIndex 3 and fifthTypeIndex 4, matching the cases of the
        // second switch in executeStatement.
        noTypeIndex = Integer.reverse(-1);
        // x >>> n | x << -n is a right rotation by n mod 32, because int shifts use only the low
        // five bits. 4096 is 2^12 and 234 mod 32 is 10, so string4Index is 2^2 = 4.
        string4Index = 4096 >>> 234 | 4096 << -234;
        string4Key = Long.reverse(-4159556826480675483L);
        string4KeyMask = Long.reverse(-2738188573441261568L);
        firstTypeIndex = (0 >>> 224 | 0 << -224) & ~0;
        // ~47 + 1 equals -47, so this is the same rotation form. 163840 has bits 15 and 17 set;
        // shifting right by 15 gives 5, and the left shift by 17 pushes both bits out.
        string3Index = 163840 >>> 47 | 163840 << ~47 + 1;
        string3Key = Long.reverse(-4159556826480675483L);
        string3KeyMask = Long.reverse(-2738188573441261568L);
        secondTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        string5Index = Integer.reverse(1610612736);
        string5Key = Long.reverse(-4159556826480675483L);
        string5KeyMask = Long.reverse(-2738188573441261568L);
        thirdTypeIndex = Integer.reverse(1073741824);
        string6Index = (7168 >>> 74 | 7168 << ~74 + 1) & ~0;
        string6Key = Long.reverse(2037396260781127013L);
        // 201326592 has bits 26 and 27 set; rotating right by 90 mod 32 = 26 places gives 3.
        fourthTypeIndex = (201326592 >>> 90 | 201326592 << -90) & ~0;
        string2Index = Integer.reverse(268435456);
        string2IndexMask = Integer.reverse(-1);
        string2Key = Long.reverse(2037396260781127013L);
        // 131072 is 2^17; rotating right by 207 mod 32 = 15 places gives 4.
        fifthTypeIndex = (131072 >>> 207 | 131072 << -207) & ~0;
        string7Index = (576 >>> 38 | 576 << -38) & ~0;
        string7Key = Long.reverse(2037396260781127013L);
        string8Index = Integer.reverse(1342177280);
        string8Key = Long.reverse(2037396260781127013L);
        string9Index = Integer.reverse(-805306368);
        string9IndexMask = Integer.reverse(-1);
        string9Key = Long.reverse(2037396260781127013L);
        string10Index = Integer.reverse(805306368);
        string10Key = Long.reverse(-4159556826480675483L);
        string10KeyMask = Long.reverse(-2738188573441261568L);
        string11Index = (1664 >>> 199 | 1664 << ~199 + 1) & ~0;
        string11Key = Long.reverse(2037396260781127013L);
        string12Index = 1879048192 >>> 251 | 1879048192 << -251;
        string12Key = Long.reverse(2037396260781127013L);
        // -2147483641 is 0x80000007. A right rotation by 95 mod 32 = 31 is a left rotation by one,
        // which moves bit 31 to bit 0 and gives 15.
        string13Index = -2147483641 >>> 95 | -2147483641 << -95;
        string13IndexMask = -1 >>> 6 | -1 << ~6 + 1;
        string13Key = Long.reverse(2037396260781127013L);
        string14Index = 33554432 >>> 53 | 33554432 << ~53 + 1;
        string14IndexMask = Integer.reverse(-1);
        string14Key = Long.reverse(2037396260781127013L);
        string15Index = 17408 >>> 10 | 17408 << -10;
        string15Key = Long.reverse(2037396260781127013L);
        string16Index = Integer.reverse(1207959552);
        string16Key = Long.reverse(2037396260781127013L);
        string17Index = Integer.reverse(-939524096);
        string17Key = Long.reverse(-4159556826480675483L);
        string17KeyMask = Long.reverse(-2738188573441261568L);
        string18Index = Integer.reverse(671088640);
        string18Key = Long.reverse(-4159556826480675483L);
        string18KeyMask = Long.reverse(-2738188573441261568L);
        string19Index = Integer.reverse(-1476395008);
        string19Key = Long.reverse(-4159556826480675483L);
        string19KeyMask = Long.reverse(-2738188573441261568L);
        string20Index = (360448 >>> 14 | 360448 << -14) & ~0;
        string20IndexMask = -1 >>> 223 | -1 << ~223 + 1;
        string20Key = Long.reverse(2037396260781127013L);
        minOptionsLength = (32768 >>> 142 | 32768 << -142) & ~0;
        optionsMarkerIndex = (0 >>> 178 | 0 << -178) & ~0;
        optionsMarker = 2113929216 >>> 217 | 2113929216 << -217;
        optionsStart = (2 >>> 193 | 2 << -193) & ~0;
        string21Index = Integer.reverse(-402653184);
        string21Key = Long.reverse(2037396260781127013L);
        firstOptionIndex = Integer.reverse(0);
        string22Index = Integer.reverse(402653184);
        string22IndexMask = Integer.reverse(-1);
        string22Key = Long.reverse(2037396260781127013L);
        pairLength = Integer.reverse(1073741824);
        pairKeyIndex = 0 >>> 64 | 0 << -64;
        pairValueIndex = Integer.reverse(Integer.MIN_VALUE);
        // The remote selectors work out to noRemoteIndex -1, firstRemoteIndex 0, secondRemoteIndex
        // 1 and thirdRemoteIndex 2, lining up with the three cases of the inner switch in
        // executeStatement.
        noRemoteIndex = Integer.reverse(-1);
        string25Index = Integer.reverse(-1744830464);
        string25Key = Long.reverse(-4159556826480675483L);
        string25KeyMask = Long.reverse(-2738188573441261568L);
        firstRemoteIndex = 0 >>> 68 | 0 << -68;
        string24Index = 212992 >>> 45 | 212992 << ~45 + 1;
        string24Key = Long.reverse(-4159556826480675483L);
        string24KeyMask = Long.reverse(-2738188573441261568L);
        secondRemoteIndex = Integer.reverse(Integer.MIN_VALUE);
        string23Index = Integer.reverse(-671088640);
        string23IndexMask = Integer.reverse(-1);
        string23Key = Long.reverse(2037396260781127013L);
        // 32768 is 2^15; rotating it right by 238 mod 32 = 14 places gives 2.
        thirdRemoteIndex = (32768 >>> 238 | 32768 << ~238 + 1) & ~0;
        string26Index = Integer.reverse(939524096);
        string26IndexMask = (-1 >>> 44 | -1 << -44) & ~0;
        string26Key = Long.reverse(2037396260781127013L);
        string27Index = Integer.reverse(-1207959552);
        string27Key = Long.reverse(2037396260781127013L);
        string28Index = 3932160 >>> 113 | 3932160 << ~113 + 1;
        string28Key = Long.reverse(-4159556826480675483L);
        string28KeyMask = Long.reverse(-2738188573441261568L);
        string29Index = Integer.reverse(-134217728);
        string29Key = Long.reverse(-4159556826480675483L);
        string29KeyMask = Long.reverse(-2738188573441261568L);
        string30Index = (8388608 >>> 242 | 8388608 << ~242 + 1) & ~0;
        string30IndexMask = -1 >>> 194 | -1 << -194;
        string30Key = Long.reverse(2037396260781127013L);
        string31Index = Integer.reverse(-2080374784);
        string31IndexMask = (-1 >>> 107 | -1 << -107) & ~0;
        string31Key = Long.reverse(2037396260781127013L);
        string32Index = Integer.reverse(1140850688);
        string32Key = Long.reverse(-4159556826480675483L);
        string32KeyMask = Long.reverse(-2738188573441261568L);
        string33Index = (17920 >>> 169 | 17920 << ~169 + 1) & ~0;
        string33Key = Long.reverse(2037396260781127013L);
        string34Index = (2304 >>> 70 | 2304 << -70) & ~0;
        string34Key = Long.reverse(-4159556826480675483L);
        string34KeyMask = Long.reverse(-2738188573441261568L);
        // The counts must be set before the arrays are allocated, and both arrays must exist
        // before initEncryptedStrings stores into encryptedStrings2. Otherwise class
        // initialization fails.
        decryptedCount = (-2147483630 >>> 127 | -2147483630 << ~127 + 1) & ~0;
        encryptedCount = (-2147483630 >>> 223 | -2147483630 << -223) & ~0;
        decryptedStrings2 = new String[decryptedCount];
        encryptedStrings2 = new String[encryptedCount];
        // Runs last so that every slot and key field above is already set. Decryption itself is
        // deferred until the first decodeStringN call for each slot.
        initEncryptedStrings();
    }

    /**
     * Builds the inherited database source from the configuration file. A type value picks one of
     * five selectors: 0 and 1 build a source backed by a file beside the configuration file, 2 to
     * 4 read remote connection settings, and any other value throws.
     */
    @Override
    protected void executeStatement(ManagedFile configFile) {
        // The key comes from slot 2 and the default from slot 3. Lower-casing with Locale.ROOT
        // makes the match case-insensitive without locale rules, so an upper-case value selects
        // the same branch even under a Turkish default locale.
        String type = configFile.getString(decodeString0(string0Index, string0Key ^ string0KeyMask), decodeString1(string1Index & string1IndexMask, string1Key))
                .toLowerCase(Locale.ROOT);
        // The type is matched by hash code first and then confirmed with equals, so two different
        // strings that share a hash cannot select the wrong branch.
        String typeKey = type;
        int explicitBranchSelector = noTypeIndex;
        // For example, a type whose hashCode is 3274 reaches firstTypeIndex (0) only if it also
        // equals the slot 4 plaintext; otherwise the selector stays -1.
        switch (typeKey.hashCode()) {
            case -2105481388: {
                if (typeKey.equals(decodeString2(string2Index & string2IndexMask, string2Key))) {
                    explicitBranchSelector = fifthTypeIndex;
                }
                break;
            }
            case -894935028: {
                if (typeKey.equals(decodeString3(string3Index, string3Key ^ string3KeyMask))) {
                    explicitBranchSelector = secondTypeIndex;
                }
                break;
            }
            case 3274: {
                if (typeKey.equals(decodeString4(string4Index, string4Key ^ string4KeyMask))) {
                    explicitBranchSelector = firstTypeIndex;
                }
                break;
            }
            case 104382626: {
                if (typeKey.equals(decodeString5(string5Index, string5Key ^ string5KeyMask))) {
                    explicitBranchSelector = thirdTypeIndex;
                }
                break;
            }
            case 839186932: {
                if (typeKey.equals(decodeString6(string6Index, string6Key))) {
                    explicitBranchSelector = fourthTypeIndex;
                }
                break;
            }
            default:
                break;
        }
        switch (explicitBranchSelector) {
            case 0: {
                // lookupValue and database are inherited fields. Each file-backed branch sets
                // both, while the remote branch sets only database.
                lookupValue = decodeString7(string7Index, string7Key);
                // The file name comes from slot 10 and is resolved against the directory that
                // holds the configuration file, not the plugin data folder. The source is created
                // with empty Properties.
                database = ReflectiveConnectionSource.create(this.plugin, DriverVersion.DEFAULT,
                        new File(configFile.getFile().getParentFile(), decodeString8(string8Index, string8Key)), new Properties());
                break;
            }
            case 1: {
                // Uses slot 11 for lookupValue and slot 12 for the file name, otherwise mirroring
                // case 0 with a different connector.
                lookupValue = decodeString9(string9Index & string9IndexMask, string9Key);
                database = DatabaseConnector.create(this.plugin,
                        new File(configFile.getFile().getParentFile(), decodeString10(string10Index, string10Key ^ string10KeyMask)), new Properties());
                break;
            }
            case 2:
            case 3:
            case 4: {
                // Address, database name, user, password and args are each read as a key with a
                // default, using slots 13 to 22 in key/default pairs.
                String address = configFile.getString(decodeString11(string11Index, string11Key), decodeString12(string12Index, string12Key));
                String db = configFile.getString(decodeString13(string13Index & string13IndexMask, string13Key), decodeString14(string14Index & string14IndexMask, string14Key));
                String user = configFile.getString(decodeString15(string15Index, string15Key), decodeString16(string16Index, string16Key));
                String password = configFile.getString(decodeString17(string17Index, string17Key ^ string17KeyMask), decodeString18(string18Index, string18Key ^ string18KeyMask));
                // Properties start empty and receive only options parsed from args below, so a
                // missing or too-short args value leaves them empty.
                Properties properties = new Properties();
                String args = configFile.getString(decodeString19(string19Index, string19Key ^ string19KeyMask), decodeString20(string20Index & string20IndexMask, string20Key));
                // Extra connection options are given as a query-like list of key/value pairs
                if (args.length() >= minOptionsLength && args.charAt(optionsMarkerIndex) == optionsMarker) {
                    // substring(optionsStart) drops the single marker character. The remainder is
                    // split on the slot 23 separator, which String.split treats as a regular
                    // expression.
                    String[] optionEntries = args.substring(optionsStart).split(decodeString21(string21Index, string21Key));
                    int optionCount = optionEntries.length;
                    for (int i = firstOptionIndex; i < optionCount; i++) {
                        // Each entry is split on the slot 24 separator. An entry without it yields
                        // one piece and one with two separators yields three, so both are skipped.
                        // An entry ending in the separator also yields one piece, because split
                        // drops trailing empty strings.
                        String[] pair = optionEntries[i].split(decodeString22(string22Index & string22IndexMask, string22Key));
                        if (pair.length == pairLength) {
                            // A repeated key overwrites the earlier value, since Properties.put
                            // replaces any existing mapping.
                            properties.put(pair[pairKeyIndex], pair[pairValueIndex]);
                        }
                    }
                }
                // The same lower-cased type is matched again to pick the remote configurator. Only
                // the three hash codes that led to selectors 2 to 4 above are tested here.
                String typeName = type;
                int typeSelector = noRemoteIndex;
                // For example, a type with hash 104382626 got selector 2 above. Here it becomes
                // secondRemoteIndex (1), and so builds HikariSettings, only if it also equals the
                // slot 26 plaintext.
                switch (typeName.hashCode()) {
                    case -2105481388: {
                        if (typeName.equals(decodeString23(string23Index & string23IndexMask, string23Key))) {
                            typeSelector = thirdRemoteIndex;
                        }
                        break;
                    }
                    case 104382626: {
                        if (typeName.equals(decodeString24(string24Index, string24Key ^ string24KeyMask))) {
                            typeSelector = secondRemoteIndex;
                        }
                        break;
                    }
                    case 839186932: {
                        if (typeName.equals(decodeString25(string25Index, string25Key ^ string25KeyMask))) {
                            typeSelector = firstRemoteIndex;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The three configurators differ only in the factory called and the DatabaseType3
                // value given to ConnectionSettings.parse. The arguments are passed in the order
                // address, password, db, user, properties.
                switch (typeSelector) {
                    case 0: {
                        database = JdbcConfigurator.create(this.plugin, ConnectionSettings.parse(address, password, db, user, properties, DatabaseType3.JDBC.value()));
                        return;
                    }
                    case 1: {
                        database = HikariSettings.create(this.plugin, ConnectionSettings.parse(address, password, db, user, properties, DatabaseType3.HIKARI.value()));
                        return;
                    }
                    case 2: {
                        database = DataSourceConfigurator.create(this.plugin, ConnectionSettings.parse(address, password, db, user, properties, DatabaseType3.DATA_SOURCE.value()));
                        return;
                    }
                    // Reached when the outer switch chose 2 to 4 but the second equals check
                    // fails; the method then returns without setting database or lookupValue.
                    default:
                        return;
                }
            }
            default: {
                // The message is the slot 28 text followed by the lower-cased type that failed to
                // match.
                throw new UnsupportedOperationException(decodeString26(string26Index & string26IndexMask, string26Key) + type);
            }
        }
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int cacheIndex, long accountKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is the XOR of a per-slot key pair from the static block. A further XOR
        // with 0x5b and the 64-bit constant gives the 64 bits that become the eight key bytes.
        long desKey = accountKey ^ 0x5bL ^ 0x44be47537a275893L;
        // Only a null entry triggers decryption. Once a slot is cached, the key passed on later
        // calls for that slot is not used at all.
        if (AccountStore.decryptedStrings2[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and factory names are built from byte values at run time, and
                // both lookups repeat for every slot's first decryption.
                cipher = Cipher.getInstance(new String(new byte[]{ 47 + 21, 37 + 32, 40 + 43, 30 + 17, 16 + 51, 26 + 40, 22 + 45, 17 + 30, 80, 51 + 24, 30 + 37, 19 + 64, 15 + 38, 33 + 47, 27 + 70, 4 + 96, 100, 70 + 35, 12 + 98, 14 + 89 }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, 25 + 58 }, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Any lookup failure becomes an unchecked RuntimeException, so this step adds no
                // checked exception of its own.
                throw new RuntimeException(StringDecoder7.A("\u0128\u0135\u0134\u00f7\u0137\u0133\u012e\u0137\u0142\u0131\u00fe\u013c\u0140\u0139\u013c\u0142\u0104\u0469\u049e\u049d\u04a1\u049a\u04a4\u047f\u049f\u047e\u0499\u0493\u0497\u0488", (byte)35, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            // Shifting left by i*8 and then unsigned-right by 56 isolates byte i counting from the
            // most significant end. For example, desKey 0x0102030405060708 yields key bytes 01
            // through 08 in that order.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, the IV is eight zero bytes, and DESKeySpec reads the
            // first eight bytes of keyBytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. If doFinal throws,
            // the slot stays null, so the next call for that slot tries again.
            AccountStore.decryptedStrings2[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountStore.encryptedStrings2[cacheIndex])), StandardCharsets.UTF_8);
        }
        return AccountStore.decryptedStrings2[cacheIndex];
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // currentName is an inherited field, assigned before addAccount runs so that it names the
        // row being processed. Column names for this row come from slots 29 to 34.
        currentName = resultSet.getString(decodeString27(string27Index, string27Key));
        String uuid = resultSet.getString(decodeString28(string28Index, string28Key ^ string28KeyMask));
        String email = resultSet.getString(decodeString29(string29Index, string29Key ^ string29KeyMask));
        // getLong returns 0 for an SQL NULL, so a row without this value gets both timestamps set
        // to 0.
        long lastCheckin = resultSet.getLong(decodeString30(string30Index & string30IndexMask, string30Key));
        UUID premium = UuidUtil.parseUuid(resultSet.getString(decodeString31(string31Index & string31IndexMask, string31Key)));
        UUID bedrock = UuidUtil.parseUuid(resultSet.getString(decodeString32(string32Index, string32Key ^ string32KeyMask)));
        // A null uuid is passed on as null. Otherwise String.replace swaps every literal
        // occurrence of the slot 35 text for the slot 36 text, without using regular expressions.
        if (uuid != null) {
            uuid = uuid.replace(decodeString33(string33Index, string33Key), decodeString34(string34Index, string34Key ^ string34KeyMask));
        }
        // The same lastCheckin value is given for both timestamp arguments. The lambda captures
        // it, so each row's callback keeps that row's value.
        Consumer<AccountRecord> callback = record -> record.setTimestamps(lastCheckin, lastCheckin);
        // A non-null bedrock UUID selects the six-argument addAccount overload; otherwise the
        // five-argument overload is used.
        if (bedrock != null) {
            this.addAccount(currentName, uuid, email, premium, bedrock, callback);
        } else {
            this.addAccount(currentName, uuid, email, premium, callback);
        }
    }

    // Bootstrap for the string call sites; every site is bound to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // The target is found by name and descriptor on this class, and asType adapts it to
            // the requested call-site type, which siteType() fixes as (int, long)String.
            MethodHandle delegate = lookup.findStatic(AccountStore.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f8\u051a\u051c\u04fc\u0520\u053f\u0537\u054d\u0539\u0508\u0546\u053c\u054a\u0544\u050d\u0532\u0554\u0553\u054b\u0551\u054b\u0520", (byte)20, 69), AccountStore.class.getClassLoader()));
            // A MutableCallSite holds the adapted target; CallSiteCell.link then checks that the
            // target's type equals the requested type.
            MutableCallSite callSite = new MutableCallSite(delegate.asType(methodType));
            return callSite;
        }
        catch (Exception exception) {
            // The message includes the call-site name and type, and the original exception is kept
            // as the cause; this is the only place the name argument is used.
            throw new RuntimeException(StringDecoder7.A("\u010a\u0117\u0116\u00d9\u0119\u0115\u0110\u0119\u0124\u0113\u00e0\u011e\u0122\u011b\u011e\u0124\u00e6\u044b\u0480\u047f\u0483\u047c\u0486\u0461\u0481\u0460\u047b\u0475\u0479\u046a\u00ff", (byte)20, 65) + methodName + StringDecoder7.A("\u00e1", (byte)20, 65) + methodType.toString(), exception);
        }
    }

    /**
     * The file lives in the parent of the plugin's data folder and is named after the lower-cased
     * config name. Locale.ENGLISH keeps the lower-casing independent of the default locale.
     */
    @Override
    protected File getDataFile() {
        return new File(plugin.getDataFolder().getParentFile(), config.getName().toLowerCase(Locale.ENGLISH));
    }

    private static void initEncryptedStrings() {
        try {
            // desKeyBase XOR the constant gives the bits for the key bytes set up below, in the
            // same byte order that a(int, long) uses.
            desKeyBase = -6436055757685104029L;
            long keyPart = desKeyBase ^ 0x44be47537a275893L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{ 5 + 63, 32 + 37, 73 + 10, 21 + 26, 48 + 19, 21 + 45, 24 + 43, 34 + 13, 38 + 42, 75, 31 + 36, 40 + 43, 53, 61 + 19, 69 + 28, 68 + 32, 52 + 48, 68 + 37, 13 + 97, 44 + 59 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 30 + 38, 69, 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyPart >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyPart << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // cipherBits is 1, so the loop runs once, with decryptIndex 0, and the case 0 block
            // fills all 37 slots.
            int cipherBits = 1;
            for (int decryptIndex = 0; decryptIndex < cipherBits; decryptIndex++) {
                switch (decryptIndex) {
                    case 0: {
                        // Each entry comes from a StringDecoder7 method, and the result is the
                        // Base64 text that a(int, long) later decrypts for the same slot.
                        encryptedStrings2[0] = StringDecoder7.B("\u0103\u0116\u0112\u00fb\u00f7\u012c\u010d\u011f\u010a\u00ff\u00f8\u0112\u0141\u0137\u013d\u0119\u0105\u0117\u0106\u011c\u014b\u014b\u0112\u0113", (byte)32, 66);
                        encryptedStrings2[1] = StringDecoder7.E("\u050c\u054d\u054b\u054a\u054d\u0511\u0549\u0518\u050f\u0555\u0537\u0524", (byte)32, 69);
                        encryptedStrings2[2] = StringDecoder7.B("\u0124\u010c\u0129\u013a\u0137\u0130\u00fd\u011d\u012d\u00f8\u0140\u00ff\u013a\u0130\u0132\u0133\u0118\u0113\u013b\u011b\u013d\u0106\u0106\u012f\u014e\u013e\u0129\u0123\u014b\u0114\u0111\u0132", (byte)32, 66);
                        encryptedStrings2[3] = StringDecoder7.A("\u0134\u00f8\u0119\u0103\u010b\u011c\u0131\u013c\u011f\u011d\u0101\u0107", (byte)32, 65);
                        encryptedStrings2[4] = StringDecoder7.E("\u0551\u0515\u0536\u0520\u0528\u0539\u054e\u0559\u053c\u053a\u051e\u0524", (byte)32, 69);
                        encryptedStrings2[5] = StringDecoder7.B("\u010a\u0128\u0116\u0114\u012d\u010b\u0107\u00f1\u0118\u0122\u010e\u0107", (byte)32, 66);
                        encryptedStrings2[6] = StringDecoder7.E("\u0550\u0508\u0535\u0542\u055a\u052c\u053b\u0546\u0550\u0546\u051e\u0524", (byte)32, 69);
                        encryptedStrings2[7] = StringDecoder7.B("\u012b\u00f0\u0128\u010e\u0119\u00fc\u0113\u00fc\u011d\u011f\u0101\u0107", (byte)32, 66);
                        encryptedStrings2[8] = StringDecoder7.A("\u0131\u012a\u010f\u011a\u0132\u00f7\u0109\u0128\u00f2\u013e\u013a\u011b\u0118\u0131\u0100\u0111\u0143\u0148\u013d\u0114\u00fe\u013b\u0112\u0113", (byte)32, 65);
                        encryptedStrings2[9] = StringDecoder7.E("\u050c\u054d\u054b\u054a\u054d\u0511\u0549\u0518\u050f\u0555\u0537\u0524", (byte)32, 69);
                        encryptedStrings2[10] = StringDecoder7.D("\u0458\u045f\u0489\u0448\u047d\u048f\u048b\u0483\u0480\u0457\u0450\u0461\u0451\u0493\u0464\u045d\u046e\u049d\u047a\u046a\u04a0\u0491\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[11] = StringDecoder7.B("\u00ef\u0130\u012e\u012d\u0130\u00f4\u012c\u00fb\u00f2\u0138\u011a\u0107", (byte)32, 66);
                        encryptedStrings2[12] = StringDecoder7.F("\u051f\u0526\u0550\u050f\u0544\u0556\u0552\u054a\u0547\u051e\u0516\u053b\u051c\u0562\u053d\u0564\u0553\u0557\u051e\u0548\u0547\u0568\u052f\u0530", (byte)32, 70);
                        encryptedStrings2[13] = StringDecoder7.B("\u0124\u010c\u0129\u013a\u0137\u0130\u00fd\u011d\u012d\u00f8\u0141\u00fa\u010d\u013d\u0114\u0113\u0101\u0100\u0145\u010b\u013e\u011a\u014c\u0147\u010f\u012f\u010d\u0132\u0152\u010d\u0122\u0143", (byte)32, 66);
                        encryptedStrings2[14] = StringDecoder7.F("\u0554\u0520\u0558\u054d\u0558\u052f\u0528\u0539\u051d\u053c\u051f\u055b\u0533\u051c\u052b\u0551\u053b\u053b\u053e\u0561\u0552\u0558\u052f\u0530", (byte)32, 70);
                        encryptedStrings2[15] = StringDecoder7.C("\u047a\u0462\u047f\u0490\u048d\u0486\u0453\u0473\u0483\u044e\u0496\u0487\u046f\u047c\u0470\u0493\u0488\u049b\u045e\u0495\u045b\u04a1\u0468\u0469", (byte)32, 67);
                        encryptedStrings2[16] = StringDecoder7.D("\u0448\u047e\u044a\u0489\u048a\u0460\u0486\u047f\u0465\u0466\u0457\u045d", (byte)32, 68);
                        encryptedStrings2[17] = StringDecoder7.F("\u0541\u0529\u0546\u0557\u0554\u054d\u051a\u053a\u054a\u0515\u0560\u0558\u0561\u0541\u0559\u0523\u051d\u0521\u0543\u0553\u0540\u0556\u0537\u0543\u0546\u0569\u0539\u052e\u0527\u056d\u054f\u054c", (byte)32, 70);
                        encryptedStrings2[18] = StringDecoder7.A("\u00ea\u00f6\u012e\u0110\u00f7\u0126\u0111\u011a\u0111\u0135\u00fd\u00fd\u0121\u0120\u0126\u013f\u013e\u0122\u0123\u0119\u0108\u0125\u0112\u0113", (byte)32, 65);
                        encryptedStrings2[19] = StringDecoder7.D("\u047a\u0462\u047f\u0490\u048d\u0486\u0453\u0473\u0483\u044e\u0498\u0473\u0459\u0485\u0493\u046f\u0486\u049a\u048a\u045c\u049f\u0463\u0482\u045b\u0486\u049f\u04a2\u04a5\u0475\u0482\u046b\u0465", (byte)32, 68);
                        encryptedStrings2[20] = StringDecoder7.D("\u0440\u044c\u0484\u0466\u044d\u047c\u0467\u0470\u0467\u048b\u0453\u0453\u0477\u0476\u047c\u0495\u0494\u0478\u0479\u046f\u045e\u047b\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[21] = StringDecoder7.D("\u047a\u0462\u047f\u0490\u048d\u0486\u0453\u0473\u0483\u044e\u0499\u0462\u0472\u0459\u0488\u049c\u049f\u046a\u046b\u047e\u047a\u0492\u0499\u046d\u0477\u047b\u0481\u0473\u04a3\u047a\u04a9\u0485\u046d\u0478\u0478\u048c\u0492\u04b3\u049e\u04ac\u0482\u04b2\u04b2\u047d", (byte)32, 68);
                        encryptedStrings2[22] = StringDecoder7.C("\u046d\u047e\u045e\u047a\u046e\u0485\u0492\u047e\u0471\u0488\u046d\u044b\u048c\u048d\u0497\u045d\u047e\u0451\u046f\u0496\u0498\u049d\u0479\u0470\u0480\u0499\u0474\u049d\u0466\u0467\u04a8\u0488\u04af\u0488\u04a5\u04b1\u048b\u046b\u0493\u04aa\u0488\u048b\u0489\u0485\u0474\u0492\u0498\u047c\u049d\u04bb\u04ab\u047a\u0499\u04a3\u04bd\u04c4\u0495\u04b8\u0485\u04a2\u04c1\u04a4\u049c\u04a8\u049d\u04c4\u04ad\u04c2\u04c8\u04c0\u04bd\u04cd\u04d3\u04b5\u04b4\u049d", (byte)32, 67);
                        encryptedStrings2[23] = StringDecoder7.C("\u0477\u0457\u0483\u045c\u044e\u0488\u0466\u0489\u0486\u0456\u0474\u045d", (byte)32, 67);
                        encryptedStrings2[24] = StringDecoder7.A("\u00f3\u012d\u0128\u010b\u0130\u0118\u013a\u012c\u010d\u011f\u011e\u0107", (byte)32, 65);
                        encryptedStrings2[25] = StringDecoder7.F("\u0548\u050d\u0545\u052b\u0536\u0519\u0530\u0519\u053a\u053c\u051e\u0524", (byte)32, 70);
                        encryptedStrings2[26] = StringDecoder7.E("\u0550\u0508\u0535\u0542\u055a\u052c\u053b\u0546\u0550\u0546\u051e\u0524", (byte)32, 69);
                        encryptedStrings2[27] = StringDecoder7.B("\u0131\u012a\u010f\u011a\u0132\u00f7\u0109\u0128\u00f2\u013e\u013a\u011b\u0118\u0131\u0100\u0111\u0143\u0148\u013d\u0114\u00fe\u013b\u0112\u0113", (byte)32, 66);
                        encryptedStrings2[28] = StringDecoder7.C("\u0458\u044b\u045b\u045c\u048d\u0486\u0452\u048f\u047e\u0460\u0482\u0488\u045a\u0494\u0493\u048a\u0454\u046a\u0480\u0480\u0491\u0498\u04a2\u048e\u049c\u0467\u0498\u0496\u0485\u0498\u0463\u04a6\u048f\u04a2\u0482\u049c\u0480\u04a5\u0487\u0491\u0480\u04af\u0490\u047d", (byte)32, 67);
                        encryptedStrings2[29] = StringDecoder7.D("\u045d\u046f\u0471\u048c\u0452\u046b\u0470\u0471\u0467\u046b\u0462\u0459\u0497\u0473\u0497\u048b\u0478\u0470\u0452\u0476\u0496\u0491\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[30] = StringDecoder7.A("\u0127\u0136\u0133\u0116\u00f4\u0116\u012e\u0140\u0117\u013f\u013c\u0107", (byte)32, 65);
                        encryptedStrings2[31] = StringDecoder7.E("\u0554\u0522\u0535\u0527\u050f\u0539\u053c\u050e\u0528\u0550\u051e\u0524", (byte)32, 69);
                        encryptedStrings2[32] = StringDecoder7.A("\u00f7\u0101\u0127\u0123\u012f\u00f4\u011a\u0131\u0140\u0141\u0140\u0107", (byte)32, 65);
                        encryptedStrings2[33] = StringDecoder7.E("\u0549\u054d\u0510\u0515\u0534\u0542\u0547\u0537\u0528\u054b\u053f\u0524", (byte)32, 69);
                        encryptedStrings2[34] = StringDecoder7.D("\u045b\u0482\u0464\u0449\u0483\u0487\u047e\u048d\u0460\u0482\u0487\u0468\u044c\u0474\u0469\u049b\u0497\u0495\u0481\u045f\u0477\u04a1\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[35] = StringDecoder7.A("\u0113\u0125\u0113\u0130\u0118\u0108\u0119\u011c\u011f\u00f3\u010a\u0107", (byte)32, 65);
                        encryptedStrings2[36] = StringDecoder7.C("\u045a\u046c\u0489\u0449\u0473\u0493\u044b\u0453\u0476\u0470\u044f\u045d", (byte)32, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings2[0] = StringDecoder7.B("\u0103\u0116\u0112\u00fb\u00f7\u012c\u010d\u011f\u010a\u00ff\u00f8\u012c\u00f6\u011b\u0113\u0142\u0101\u0143\u0119\u012b\u014d\u013b\u0112\u0113", (byte)32, 66);
                        encryptedStrings2[1] = StringDecoder7.B("\u0124\u0104\u0129\u011a\u00f6\u0108\u013f\u011b\u00fe\u0134\u013f\u0122\u013c\u011b\u0105\u00fd\u0127\u0119\u0101\u0108\u0102\u014b\u0112\u0113", (byte)32, 66);
                        encryptedStrings2[2] = StringDecoder7.F("\u0541\u0529\u0546\u0557\u0554\u054d\u051a\u053a\u054a\u0515\u055d\u051c\u0557\u054d\u054f\u0550\u0535\u0530\u0558\u0538\u055a\u0520\u055c\u0527\u0567\u0568\u0540\u0568\u052b\u052d\u054f\u0531\u055e\u052e\u0577\u0557\u0532\u054e\u0550\u054a\u0576\u054c\u054f\u0544", (byte)32, 70);
                        encryptedStrings2[3] = StringDecoder7.B("\u0131\u00f0\u0127\u010e\u0129\u0117\u013c\u011a\u013a\u0119\u011e\u0107", (byte)32, 66);
                        encryptedStrings2[4] = StringDecoder7.B("\u0136\u00f4\u0137\u0138\u00fa\u010e\u0110\u0133\u013f\u011e\u0112\u0107", (byte)32, 66);
                        encryptedStrings2[5] = StringDecoder7.D("\u045c\u044a\u045f\u0468\u047e\u046f\u0463\u0491\u045e\u046b\u0460\u0495\u048a\u047c\u0456\u048b\u049a\u045e\u0494\u047e\u046b\u046b\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[6] = StringDecoder7.C("\u0478\u046c\u044e\u0487\u047a\u048e\u0453\u048d\u0464\u0469\u0478\u045d", (byte)32, 67);
                        encryptedStrings2[7] = StringDecoder7.C("\u0480\u044f\u045c\u0481\u0473\u0494\u0460\u0487\u0452\u0472\u0476\u0483\u0464\u048a\u0490\u0471\u047a\u045e\u048f\u0471\u04a3\u047b\u0468\u0469", (byte)32, 67);
                        encryptedStrings2[8] = StringDecoder7.E("\u054e\u0547\u052c\u0537\u054f\u0514\u0526\u0545\u050f\u055b\u0557\u052e\u0532\u0556\u0550\u0563\u0561\u053c\u0522\u0559\u053c\u0542\u052f\u0530", (byte)32, 69);
                        encryptedStrings2[9] = StringDecoder7.B("\u0119\u0107\u0113\u0113\u012d\u0110\u00fc\u012d\u00f7\u0117\u0122\u0107", (byte)32, 66);
                        encryptedStrings2[10] = StringDecoder7.A("\u0102\u0109\u0133\u00f2\u0127\u0139\u0135\u012d\u012a\u0101\u00fb\u013e\u012f\u013c\u0131\u0120\u0117\u011a\u0119\u0126\u014c\u0115\u0112\u0113", (byte)32, 65);
                        encryptedStrings2[11] = StringDecoder7.A("\u00ea\u0136\u00fa\u0117\u0117\u010b\u0133\u0140\u011c\u00f9\u0112\u0107", (byte)32, 65);
                        encryptedStrings2[12] = StringDecoder7.A("\u0102\u0109\u0133\u00f2\u0127\u0139\u0135\u012d\u012a\u0101\u00fb\u010f\u0141\u0143\u0138\u013d\u013a\u011a\u0102\u011c\u012b\u0125\u0112\u0113", (byte)32, 65);
                        encryptedStrings2[13] = StringDecoder7.C("\u047a\u0462\u047f\u0490\u048d\u0486\u0453\u0473\u0483\u044e\u0497\u0450\u0463\u0493\u046a\u0469\u0457\u0456\u049b\u0461\u0494\u046f\u0470\u049e\u046f\u045d\u0493\u0476\u0478\u0493\u04a7\u048d", (byte)32, 67);
                        encryptedStrings2[14] = StringDecoder7.B("\u0137\u0103\u013b\u0130\u013b\u0112\u010b\u011c\u0100\u011f\u0102\u0134\u0104\u0102\u0146\u0132\u0123\u013f\u013a\u0104\u0136\u0128\u0126\u0148\u010c\u012f\u014c\u0144\u010a\u0125\u012f\u0157", (byte)32, 66);
                        encryptedStrings2[15] = StringDecoder7.C("\u047a\u0462\u047f\u0490\u048d\u0486\u0453\u0473\u0483\u044e\u0496\u0493\u047a\u0485\u0452\u047a\u0471\u0472\u046b\u049d\u04a0\u0491\u0468\u0469", (byte)32, 67);
                        encryptedStrings2[16] = StringDecoder7.E("\u051e\u0544\u0527\u0558\u054b\u054a\u054d\u0517\u0546\u0514\u0547\u0551\u053b\u054d\u053f\u055e\u0541\u053c\u0538\u0567\u0557\u0558\u052f\u0530", (byte)32, 69);
                        encryptedStrings2[17] = StringDecoder7.C("\u047a\u0462\u047f\u0490\u048d\u0486\u0453\u0473\u0483\u044e\u0499\u0491\u049a\u047a\u0492\u045c\u0456\u045a\u047c\u048c\u0479\u048d\u046e\u046e\u0498\u0479\u047a\u0478\u0482\u0488\u04a5\u0483", (byte)32, 67);
                        encryptedStrings2[18] = StringDecoder7.A("\u00ea\u00f6\u012e\u0110\u00f7\u0126\u0111\u011a\u0111\u0135\u00fe\u0139\u012f\u00fb\u0111\u0131\u0125\u013e\u0144\u0109\u0107\u0125\u0112\u0113", (byte)32, 65);
                        encryptedStrings2[19] = StringDecoder7.D("\u047a\u0462\u047f\u0490\u048d\u0486\u0453\u0473\u0483\u044e\u0498\u0473\u0459\u0485\u0493\u046f\u0486\u049a\u048a\u045c\u049f\u045e\u0478\u0461\u0472\u047c\u047e\u049c\u04a3\u0484\u0483\u04ab", (byte)32, 68);
                        encryptedStrings2[20] = StringDecoder7.D("\u0440\u044c\u0484\u0466\u044d\u047c\u0467\u0470\u0467\u048b\u0454\u047a\u0451\u0467\u0469\u0474\u0470\u0476\u0469\u046c\u045b\u04a1\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[21] = StringDecoder7.E("\u0541\u0529\u0546\u0557\u0554\u054d\u051a\u053a\u054a\u0515\u0560\u0529\u0539\u0520\u054f\u0563\u0566\u0531\u0532\u0545\u0541\u0559\u0560\u0534\u053e\u0542\u0548\u053a\u056a\u0541\u0570\u054c\u0527\u0566\u0558\u0551\u0554\u0530\u0553\u0545\u0577\u055b\u0580\u056f\u0537\u0534\u0553\u0561\u0545\u054e\u0579\u0573\u0544\u0562\u054f\u0550", (byte)32, 69);
                        encryptedStrings2[22] = StringDecoder7.B("\u0117\u0128\u0108\u0124\u0118\u012f\u013c\u0128\u011b\u0132\u0117\u00f5\u0136\u0137\u0141\u0107\u0128\u00fb\u0119\u0140\u0142\u0147\u0123\u011a\u012a\u0143\u011e\u0147\u0110\u0111\u0152\u0132\u0159\u0132\u014f\u015b\u0135\u0115\u013d\u0154\u0132\u0135\u0133\u012f\u011e\u013c\u0142\u0126\u0147\u0165\u0155\u0124\u0143\u014d\u0167\u016e\u013f\u0162\u012f\u014c\u016b\u014e\u0146\u0152\u0131\u0175\u015b\u017b\u016c\u015e\u013b\u0147\u0132\u014f\u0162\u0147", (byte)32, 66);
                        encryptedStrings2[23] = StringDecoder7.C("\u048c\u0464\u0491\u0460\u0493\u0474\u0474\u0488\u046e\u048d\u0464\u045d", (byte)32, 67);
                        encryptedStrings2[24] = StringDecoder7.A("\u012a\u00f6\u00f6\u010f\u00ee\u0108\u0134\u0115\u0136\u0115\u013c\u0107", (byte)32, 65);
                        encryptedStrings2[25] = StringDecoder7.E("\u0514\u0553\u050e\u0550\u0547\u052f\u052f\u0517\u053c\u053f\u053b\u0555\u052b\u0561\u052f\u055b\u055e\u0522\u0537\u055f\u0541\u0568\u052f\u0530", (byte)32, 69);
                        encryptedStrings2[26] = StringDecoder7.F("\u0528\u054d\u0529\u0523\u0537\u0534\u0557\u0530\u0551\u0515\u0528\u054c\u053f\u0540\u052c\u0516\u053e\u053e\u0541\u053c\u0528\u0558\u052f\u0530", (byte)32, 70);
                        encryptedStrings2[27] = StringDecoder7.F("\u054e\u0547\u052c\u0537\u054f\u0514\u0526\u0545\u050f\u055b\u0558\u0541\u054c\u0561\u0540\u054f\u0537\u0526\u0562\u0569\u0549\u0558\u052f\u0530", (byte)32, 70);
                        encryptedStrings2[28] = StringDecoder7.B("\u0102\u00f5\u0105\u0106\u0137\u0130\u00fc\u0139\u0128\u010a\u012c\u0132\u0104\u013e\u013d\u0134\u00fe\u0114\u012a\u012a\u013b\u0142\u014c\u0138\u0146\u0111\u0142\u0140\u012f\u0142\u010d\u0150\u012d\u0119\u0147\u0152\u0158\u015b\u012f\u011d\u012d\u014b\u0142\u0127", (byte)32, 66);
                        encryptedStrings2[29] = StringDecoder7.D("\u045d\u046f\u0471\u048c\u0452\u046b\u0470\u0471\u0467\u046b\u0460\u049a\u0455\u0451\u0487\u047b\u045b\u0480\u0473\u0499\u046a\u0491\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[30] = StringDecoder7.D("\u046e\u044f\u0461\u0451\u045e\u0474\u044d\u048d\u0493\u0475\u048a\u0454\u0467\u046e\u0484\u045b\u0498\u046c\u0490\u0476\u0483\u047b\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[31] = StringDecoder7.C("\u0483\u0445\u0460\u045b\u0464\u0449\u0494\u044c\u044c\u0454\u046c\u045d", (byte)32, 67);
                        encryptedStrings2[32] = StringDecoder7.D("\u0477\u044f\u0461\u0462\u047a\u048c\u046b\u0455\u0476\u0498\u044f\u0487\u0452\u047c\u046e\u0488\u0477\u0477\u0457\u049c\u049a\u047b\u0468\u0469", (byte)32, 68);
                        encryptedStrings2[33] = StringDecoder7.E("\u0551\u0525\u052e\u0511\u0541\u0519\u0519\u054c\u055a\u0557\u0551\u0524", (byte)32, 69);
                        encryptedStrings2[34] = StringDecoder7.E("\u0522\u0549\u052b\u0510\u054a\u054e\u0545\u0554\u0527\u0549\u054f\u052f\u051a\u0530\u051c\u051b\u0551\u0523\u0542\u0567\u0526\u0568\u052f\u0530", (byte)32, 69);
                        encryptedStrings2[35] = StringDecoder7.C("\u0482\u047a\u045a\u047c\u0450\u0472\u0453\u0475\u0448\u0471\u0497\u0498\u0477\u0487\u0477\u0489\u0474\u0478\u0496\u0491\u0478\u046b\u0468\u0469", (byte)32, 67);
                        encryptedStrings2[36] = StringDecoder7.D("\u047a\u0478\u0459\u0450\u0473\u046a\u0462\u0487\u0471\u0470\u0478\u045d", (byte)32, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings2[0] = StringDecoder7.D("\u0449\u0449\u0447\u046a\u0473\u0460\u0470\u0490\u0460\u0483\u0497\u0453\u0471\u048c\u0470\u0488\u045e\u048d\u0477\u045d\u049c\u047b\u0468\u0469", (byte)32, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings2[0] = StringDecoder7.D("\u0486\u048b\u0463\u045b\u046c\u044c\u048d\u0481\u0471\u0489\u0498\u046f\u048e\u0495\u048b\u0491\u0487\u0480\u046b\u046e\u047b\u045c\u048d\u048e\u047a\u0496\u04a5\u0496\u04a6\u049e\u0488\u0466", (byte)32, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Any failure, checked exceptions included, is rethrown unchanged through rethrow;
            // inside the static block this aborts class initialization.
            throw AccountStore.rethrow(thrown);
        }
    }

    /**
     * Passes the slot 0 and slot 1 plaintexts to the superclass through decodeString35 and
     * decodeString36. Both rely on state that class initialization has already set.
     */
    public AccountStore(PluginContext pluginContext) {
        super(pluginContext, PluginInfo.CURRENT, decodeString35(string35Index, string35Key ^ string35KeyMask), decodeString36(string36Index, string36Key ^ string36KeyMask));
    }

    /**
     * Throws its argument as is: the cast to E is unchecked and erased, so a checked Throwable
     * passes through without wrapping. The RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Returns the plaintext for a slot by invoking the call site cached in cells slot 0. Its
     * single caller passes string0Index, 2, so the result is decryptedStrings2[2], the type
     * setting's key.
     */
    private static String decodeString0(int index, long key) {
        // The first call links and caches the call site. Later calls, from any thread, reuse the
        // cell that won the compareAndSet in keep.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches c only for error messages. siteType fixes (int,
                // long)String, so the invokeExact below matches the linked target.
                linked = CallSiteCell.keep(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached too, so every later call rethrows the same error
                // instead of linking again.
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type: the String cast plus the int and long
            // arguments must match (int, long)String, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any Throwable from the target, checked ones included, leaves unchanged through pass.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Returns the handle of bootstrap method c, looked up once and cached in slot 1, the only slot
     * of cells not owned by a decodeStringN method.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(AccountStore.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns a reflective failure into the matching LinkageError, which is then
                // cached, so get() rethrows it on every later call.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // Every first-time decodeStringN link goes through here, so a cached error in slot 1 makes
        // each of those links fail.
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the signature c is declared with; findStatic
     * requires an exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long)String, the type every decodeStringN call site is linked with and invoked
     * as.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same lazy link-and-invoke steps as decodeString0, using cells slot 2. Its one
     * caller passes index 3, the default for the type setting.
     */
    private static String decodeString1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 2 + 1 = 3 and is called with index 8. The result confirms the type whose
     * hash is -2105481388, giving selector 4.
     */
    private static String decodeString2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 4 and is called with index 5. The result confirms the type with hash
     * -894935028, giving selector 1.
     */
    private static String decodeString3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 5 and is called with index 4. The result confirms the type with hash 3274,
     * giving selector 0.
     */
    private static String decodeString4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 6 and is called with index 6. The result confirms the type with hash
     * 104382626, giving selector 2.
     */
    private static String decodeString5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 7 and is called with index 7. The result confirms the type with hash
     * 839186932, giving selector 3.
     */
    private static String decodeString6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 8 and is called with index 9, the value stored in lookupValue by the
     * selector 0 branch.
     */
    private static String decodeString7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 9 and is called with index 10, the file name for the selector 0 source.
     */
    private static String decodeString8(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 10 and is called with index 11, the value stored in lookupValue by the
     * selector 1 branch.
     */
    private static String decodeString9(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 11 and is called with index 12, the file name for the selector 1 source.
     */
    private static String decodeString10(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 12 and is called with index 13, the configuration key for the address.
     */
    private static String decodeString11(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 13 and is called with index 14, the default address.
     */
    private static String decodeString12(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 14 and is called with index 15, the configuration key for the database name.
     */
    private static String decodeString13(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 15 and is called with index 16, the default database name.
     */
    private static String decodeString14(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 16 and is called with index 17, the configuration key for the user.
     */
    private static String decodeString15(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 17 and is called with index 18, the default user.
     */
    private static String decodeString16(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 18 and is called with index 19, the configuration key for the password.
     */
    private static String decodeString17(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 19 and is called with index 20, the default password.
     */
    private static String decodeString18(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 20 and is called with index 21, the configuration key for args.
     */
    private static String decodeString19(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 21 and is called with index 22, the default args value.
     */
    private static String decodeString20(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 22 and is called with index 23, the regular expression that splits args into
     * entries.
     */
    private static String decodeString21(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 23 and is called with index 24, the regular expression that splits an entry
     * into key and value.
     */
    private static String decodeString22(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 24 and is called with index 27. The result confirms hash -2105481388 in the
     * remote switch, giving thirdRemoteIndex 2.
     */
    private static String decodeString23(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 25 and is called with index 26. The result confirms hash 104382626 in the
     * remote switch, giving secondRemoteIndex 1.
     */
    private static String decodeString24(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 26 and is called with index 25. The result confirms hash 839186932 in the
     * remote switch, giving firstRemoteIndex 0.
     */
    private static String decodeString25(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 27 and is called with index 28, the prefix of the unsupported-type exception
     * message.
     */
    private static String decodeString26(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 28 and is called with index 29, the column read into currentName.
     */
    private static String decodeString27(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 29 and is called with index 30, the column read into uuid.
     */
    private static String decodeString28(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 30 and is called with index 31, the column read into email.
     */
    private static String decodeString29(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 31 and is called with index 32, the column read with getLong into
     * lastCheckin.
     */
    private static String decodeString30(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 32 and is called with index 33, the column parsed into premium.
     */
    private static String decodeString31(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 33 and is called with index 34, the column parsed into bedrock.
     */
    private static String decodeString32(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 34 and is called with index 35, the text that processRow searches for in
     * uuid.
     */
    private static String decodeString33(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 35 and is called with index 36, the text that replaces each match in uuid.
     */
    private static String decodeString34(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 36 and is called with index 0, the constructor's first string argument.
     */
    private static String decodeString35(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cells slot 37, the last one, and is called with index 1, the constructor's second
     * string argument.
     */
    private static String decodeString36(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds one linking outcome per slot: either a value (a CallSite, or the bootstrap
     * MethodHandle in slot 1) or the LinkageError raised while producing it. A slot is never
     * replaced once filled.
     */
    private static final class CallSiteCell {
        /**
         * Has 38 slots: slot 0 and slots 2 to 37 serve the decodeStringN call sites, and slot 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(38);
        final Object value;
        /**
         * Callers of keep pass either a value with a null error or a null value with an error;
         * get() checks error first.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot. When two threads link at once, the loser's
         * result is dropped and both return the winner's cell, so callers must use the returned
         * cell rather than their own arguments.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap as (caller, name, type) and accepts the result only if it is a
         * CallSite whose target type equals type. Errors pass through unchanged; any other
         * Throwable, including the ClassCastException and WrongMethodTypeException raised here, is
         * wrapped in BootstrapMethodError, which callers catch as a LinkageError.
         */
        static Object link(MethodHandle bootstrap, Object caller, String name, Object type) {
            try {
                Object linked = bootstrap.invokeWithArguments(caller, name, type);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)linked).getTarget().type().equals(type)) throw new WrongMethodTypeException();
                return linked;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable linkageFailure) {
                throw new BootstrapMethodError(linkageFailure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object caller, String name, Object type) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) type).invoke(bootstrap.invokeWithArguments(caller, name, type));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable linkageFailure) {
                throw new BootstrapMethodError(linkageFailure);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become their Error counterparts, anything else becomes IncompatibleClassChangeError, and
         * the message is kept in each case.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // Uses the exception's own cause when it has one and the exception itself otherwise,
            // so the reflective failure stays reachable from the error.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Performs the same unchecked rethrow as AccountStore.rethrow. Each decodeStringN uses it
         * to let exceptions from invokeExact escape a method that declares none.
         */
        static <E extends Throwable> RuntimeException pass(Throwable thrown) throws E {
            throw (E) thrown;
        }
    }
}
