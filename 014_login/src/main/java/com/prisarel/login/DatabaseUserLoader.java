/*
 * Loads login accounts and connection settings from a SQL database. loadProperties reads port,
 * credentials, database, extra arguments and a property list from a CheckerFactory, then builds
 * the data source. loadAccount turns one ResultSet row into an account and normalises the stored
 * password hash before calling addAccount. Every column name, key, separator and log fragment
 * comes from a decodeStringN call with a table position and a key. Each such method links its own
 * call site once through a bootstrap handle shared in CallSiteLinker slot 1, then invokes the
 * site's (int, long) → String target. The static initializer fills encodedStrings; a decrypts one
 * entry on first use and caches it in decodedStrings.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the two loader hooks, loadAccount and loadProperties, plus the constructor setup; every
 * text literal they need is fetched through a decodeStringN method rather than written inline.
 */
public class DatabaseUserLoader extends AbstractDatabaseLoader {

    // Index and key parts passed to the string decoders
    private static int tableIndex = Integer.reverse(0);
    /**
     * The constructor XORs this with tableKeyLow. Long.reverse distributes over XOR, so the pair
     * equals Long.reverse of the XOR of the two literals. The same two literals recur in every
     * two-part key below, so all of those sites pass one identical key.
     */
    private static long tableKeyHigh = Long.reverse(-8170598670027488356L);
    private static long tableKeyLow = Long.reverse(-2882303761517117440L);
    /**
     * Rotate-right idiom: int shifts use only the low five bits of the distance. Here 233 & 31 =
     * 9, so 512 >>> 9 = 1, and -233 & 31 = 23, so 512 << 23 overflows to 0; the result is position
     * 1.
     */
    private static int nameIndexA = 512 >>> 233 | 512 << -233;
    /**
     * -1 rotated by any amount stays -1, and & ~0 changes nothing. The constructor's AND with this
     * mask therefore leaves nameIndexA at 1.
     */
    private static int nameIndexMask = (-1 >>> 232 | -1 << -232) & ~0;
    /**
     * Every single-part key field reverses this same literal, so those sites all share a second
     * key value.
     */
    private static long nameKeyA = Long.reverse(6240920137558098844L);
    /**
     * Integer.reverse moves bit 30 of 0x40000000 to bit 1, giving position 2, the marker file
     * name.
     */
    private static int fileIndex = Integer.reverse(1073741824);
    private static long fileKeyA = Long.reverse(-8170598670027488356L);
    private static long fileKeyB = Long.reverse(-2882303761517117440L);
    /**
     * 189 & 31 = 29, so 0x60000000 >>> 29 = 3. The left shift by 3 pushes every set bit past bit
     * 31, leaving position 3, the url value.
     */
    private static int urlIndex = 1610612736 >>> 189 | 1610612736 << -189;
    private static long urlKeyA = Long.reverse(-8170598670027488356L);
    private static long urlKeyB = Long.reverse(-2882303761517117440L);
    /**
     * 2^19 rotated right by 17 (177 & 31) is 4, the table position of the port key.
     */
    private static int propIndexA = (524288 >>> 177 | 524288 << -177) & ~0;
    private static long propKeyA = Long.reverse(-8170598670027488356L);
    private static long propKeyB = Long.reverse(-2882303761517117440L);
    /**
     * 0xA00000CE rotated right by 28 equals a left rotation by 4, giving 0xCEA = 3306. That is the
     * fallback passed with the port lookup.
     */
    private static int intDefault = -1610612530 >>> 188 | -1610612530 << -188;
    /**
     * Reversing 0xA0000000 moves bits 31 and 29 to bits 0 and 2, giving position 5.
     */
    private static int valueIndex = Integer.reverse(-1610612736);
    private static long valueKeyA = Long.reverse(-8170598670027488356L);
    private static long valueKeyB = Long.reverse(-2882303761517117440L);
    /**
     * ~7 + 1 is -7, so the left shift is by 25 and overflows. 768 >>> 7 = 6 gives position 6.
     */
    private static int s1Index = 768 >>> 7 | 768 << ~7 + 1;
    private static long s1KeyA = Long.reverse(-8170598670027488356L);
    private static long s1KeyB = Long.reverse(-2882303761517117440L);
    /**
     * 229376 is 7 · 2^15. 111 & 31 = 15, so the rotation gives 7, and the AND with databaseIndexB
     * (-1) keeps it.
     */
    private static int databaseIndexA = 229376 >>> 111 | 229376 << ~111 + 1;
    private static int databaseIndexB = Integer.reverse(-1);
    private static long databaseKey = Long.reverse(6240920137558098844L);
    /**
     * 2^23 rotated right by 20 (180 & 31) gives position 8.
     */
    private static int optionsIndex = 8388608 >>> 180 | 8388608 << -180;
    private static long optionsKey = Long.reverse(6240920137558098844L);
    /**
     * Reversing 0x90000000 sets bits 0 and 3, giving position 9.
     */
    private static int propsIndex = Integer.reverse(-1879048192);
    private static long propsKey = Long.reverse(6240920137558098844L);
    /**
     * The right shift by 63 & 31 = 31 clears 5. The left shift by -63 & 31 = 1 gives 10, the item
     * separator position.
     */
    private static int splitIndexA = (5 >>> 63 | 5 << ~63 + 1) & ~0;
    private static long splitKeyC = Long.reverse(-8170598670027488356L);
    private static long splitKeyD = Long.reverse(-2882303761517117440L);
    /**
     * Integer.reverse of 2^30 is 2. loadProperties parses two or more split items as a list and
     * anything less as one pair.
     */
    private static int minPairCount = Integer.reverse(1073741824);
    /**
     * Reversing 0xD0000000 sets bits 0, 1 and 3, giving position 11.
     */
    private static int pairIndex = Integer.reverse(-805306368);
    private static long pairKey = Long.reverse(6240920137558098844L);
    /**
     * 2^29 rotated right by 28 is 2. A list item must split into exactly two pieces to be kept.
     */
    private static int pairSize = (536870912 >>> 28 | 536870912 << -28) & ~0;
    /**
     * Evaluates to 0, so the first piece of a pair is the property name.
     */
    private static int keyPos = 0 >>> 134 | 0 << -134;
    /**
     * Reversing the sign bit gives 1, so the second piece of a pair is the property value.
     */
    private static int valuePos = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing 0x30000000 sets bits 2 and 3, giving position 12.
     */
    private static int singleIndexA = Integer.reverse(805306368);
    private static long singleKeyA = Long.reverse(-8170598670027488356L);
    private static long singleKeyB = Long.reverse(-2882303761517117440L);
    /**
     * Evaluates to 2; in the single-pair path, keys 0 and 1 likewise come from singleKeyPos and
     * singleValuePos.
     */
    private static int singlePairSize = Integer.reverse(1073741824);
    private static int singleKeyPos = (0 >>> 107 | 0 << -107) & ~0;
    private static int singleValuePos = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 0x34000000 >>> 26 = 13. The left shift by 6 overflows, so the result is 13, and the AND with
     * boolIndexB (-1) keeps it.
     */
    private static int boolIndexA = 872415232 >>> 26 | 872415232 << ~26 + 1;
    private static int boolIndexB = -1 >>> 85 | -1 << -85;
    private static long boolKey = Long.reverse(6240920137558098844L);
    /**
     * 7 · 2^15 rotated right by 14 (142 & 31) gives position 14.
     */
    private static int keyDIndexA = (229376 >>> 142 | 229376 << -142) & ~0;
    private static int keyDIndexB = (-1 >>> 234 | -1 << ~234 + 1) & ~0;
    private static long keyDKey = Long.reverse(6240920137558098844L);
    /**
     * 7864320 is 15 · 2^19; rotating right by 19 (147 & 31) gives 15, the name column position.
     */
    private static int colIndexName = (7864320 >>> 147 | 7864320 << -147) & ~0;
    private static long colKeyNameA = Long.reverse(-8170598670027488356L);
    private static long colKeyNameB = Long.reverse(-2882303761517117440L);
    /**
     * 2^17 rotated right by 13 (205 & 31) gives 16, the UUID column position.
     */
    private static int colIndexUuidA = (131072 >>> 205 | 131072 << ~205 + 1) & ~0;
    private static int colIndexUuidB = Integer.reverse(-1);
    private static long colKeyUuid = Long.reverse(6240920137558098844L);
    /**
     * 68 >>> 2 = 17. The left shift by 30 overflows, giving 17, the hash column position.
     */
    private static int colIndexPassA = (68 >>> 2 | 68 << ~2 + 1) & ~0;
    private static long colKeyPassA = Long.reverse(-8170598670027488356L);
    private static long colKeyPassB = Long.reverse(-2882303761517117440L);
    /**
     * Reversing 0x48000000 sets bits 1 and 4, giving position 18.
     */
    private static int colIndexB = Integer.reverse(1207959552);
    private static long colKeyB = Long.reverse(-8170598670027488356L);
    private static long colKeyBB = Long.reverse(-2882303761517117440L);
    /**
     * Reversing 0xC8000000 sets bits 0, 1 and 4, giving position 19.
     */
    private static int colIndexInt = Integer.reverse(-939524096);
    private static long colKeyIntA = Long.reverse(-8170598670027488356L);
    private static long colKeyIntB = Long.reverse(-2882303761517117440L);
    /**
     * Reversing the sign bit gives 1; a row counts as premium only when its integer column equals
     * 1.
     */
    private static int activeValue = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing 0x28000000 sets bits 2 and 4, giving position 20, the string a stored hash is
     * compared against.
     */
    private static int emptyIndexA = Integer.reverse(671088640);
    private static int emptyIndexB = -1 >>> 156 | -1 << ~156 + 1;
    private static long emptyKey = Long.reverse(6240920137558098844L);
    /**
     * Reversing 0xA8000000 sets bits 0, 2 and 4, giving position 21, the hash separator.
     */
    private static int splitIndex = Integer.reverse(-1476395008);
    private static long splitKeyA = Long.reverse(-8170598670027488356L);
    private static long splitKeyB = Long.reverse(-2882303761517117440L);
    /**
     * Reversing 0xC0000000 sets bits 0 and 1, giving 3. A hash needs at least three split parts to
     * be read as typed.
     */
    private static int minParts = Integer.reverse(-1073741824);
    /**
     * Rotating 512 right by 9 (105 & 31) gives 1, so the second split part holds the type token.
     */
    private static int partIndex = 512 >>> 105 | 512 << -105;
    /**
     * -1 survives any rotation. No case of the second switch matches it, so unrecognised types
     * reach the logging branch.
     */
    private static int unknownTypeId = (-1 >>> 229 | -1 << -229) & ~0;
    /**
     * Reversing 0x68000000 sets bits 1, 2 and 4, giving position 22.
     */
    private static int typeIndexA = Integer.reverse(1744830464);
    private static long typeKeyA = Long.reverse(-8170598670027488356L);
    private static long typeKeyB = Long.reverse(-2882303761517117440L);
    /**
     * Integer.reverse(0) is 0, matching case 0 of the type switch.
     */
    private static int firstTypeId = Integer.reverse(0);
    /**
     * 23 · 2^15 rotated right by 15 gives position 23.
     */
    private static int typeIndexB = 753664 >>> 111 | 753664 << -111;
    private static int typeIndexC = Integer.reverse(-1);
    private static long typeKeyC = Long.reverse(6240920137558098844L);
    /**
     * 2^19 rotated right by 19 is 1, matching case 1.
     */
    private static int secondTypeId = (524288 >>> 19 | 524288 << ~19 + 1) & ~0;
    /**
     * 34 & 31 = 2, so 96 >>> 2 = 24 and the left shift by 30 overflows; position 24.
     */
    private static int typeIndexD = 96 >>> 34 | 96 << ~34 + 1;
    private static long typeKeyD = Long.reverse(-8170598670027488356L);
    private static long typeKeyE = Long.reverse(-2882303761517117440L);
    /**
     * 2^18 rotated right by 17 is 2, matching case 2.
     */
    private static int thirdTypeId = (262144 >>> 17 | 262144 << ~17 + 1) & ~0;
    /**
     * 51200 is 25 · 2^11; rotating right by 11 gives 25.
     */
    private static int errIndexA = (51200 >>> 43 | 51200 << -43) & ~0;
    private static long errKeyA = Long.reverse(6240920137558098844L);
    /**
     * Reversing 0x58000000 sets bits 1, 3 and 4, giving 26.
     */
    private static int errIndexB = Integer.reverse(1476395008);
    private static long errKeyB = Long.reverse(6240920137558098844L);
    /**
     * Reversing 0xD8000000 sets bits 0, 1, 3 and 4, giving 27.
     */
    private static int errIndexC = Integer.reverse(-671088640);
    private static long errKeyC = Long.reverse(6240920137558098844L);
    /**
     * Reversing 0x38000000 sets bits 2, 3 and 4, giving 28, the extra column used in the
     * length-based branch.
     */
    private static int colIndexExtra = Integer.reverse(939524096);
    private static long colKeyExtra = Long.reverse(6240920137558098844L);
    /**
     * 1856 is 29 · 64; rotating right by 6 (134 & 31) gives 29.
     */
    private static int prefixIndexA = 1856 >>> 134 | 1856 << ~134 + 1;
    private static long prefixKeyA = Long.reverse(-8170598670027488356L);
    private static long prefixKeyB = Long.reverse(-2882303761517117440L);
    /**
     * Reversing 0x78000000 sets bits 1 through 4, giving 30.
     */
    private static int sepIndexA = Integer.reverse(2013265920);
    private static long sepKeyA = Long.reverse(6240920137558098844L);
    /**
     * 2031616 is 31 · 2^16; rotating right by 16 gives 31.
     */
    private static int prefixIndexB = 2031616 >>> 16 | 2031616 << ~16 + 1;
    private static long prefixKeyC = Long.reverse(-8170598670027488356L);
    private static long prefixKeyD = Long.reverse(-2882303761517117440L);
    /**
     * 65 & 31 = 1, so 64 >>> 1 = 32 and the left shift by 31 overflows; position 32.
     */
    private static int sepIndexB = (64 >>> 65 | 64 << ~65 + 1) & ~0;
    private static long sepKeyB = Long.reverse(-8170598670027488356L);
    private static long sepKeyC = Long.reverse(-2882303761517117440L);
    /**
     * 0x42000000 rotated right by 25 (121 & 31) gives 0x21 = 33.
     */
    private static int lenErrIndexA = (1107296256 >>> 121 | 1107296256 << ~121 + 1) & ~0;
    private static int lenErrIndexB = Integer.reverse(-1);
    private static long lenErrKey = Long.reverse(6240920137558098844L);
    /**
     * Reversing 0x44000000 sets bits 1 and 5, giving 34.
     */
    private static int lenErrIndexC = Integer.reverse(1140850688);
    private static long lenErrKeyA = Long.reverse(-8170598670027488356L);
    private static long lenErrKeyB = Long.reverse(-2882303761517117440L);
    /**
     * Reversing 0xC4000000 sets bits 0, 1 and 5, giving 35. Across all sites the positions 0 to 35
     * each occur exactly once.
     */
    private static int lenErrIndexD = Integer.reverse(-1006632960);
    private static long lenErrKeyC = Long.reverse(-8170598670027488356L);
    private static long lenErrKeyD = Long.reverse(-2882303761517117440L);
    /**
     * Reversing 0x20000000 gives 4. Only a UUID whose version() is 4 is passed on as the premium
     * UUID.
     */
    private static int uuidVersion = Integer.reverse(536870912);

    /**
     * Hands the strings at positions 0 and 1 to the superclass. Afterwards the inherited url is
     * replaced with the string at position 3, but only when a marker file exists in the data
     * folder.
     */
    public DatabaseUserLoader(PluginContext commandSenderHolder) {
        super(commandSenderHolder, RequestOptions.keyIndex,
                decodeString0(tableIndex, tableKeyHigh ^ tableKeyLow),
                decodeString1(nameIndexA & nameIndexMask, nameKeyA));
        // getDataFolder is called only after super(...) has returned, as Java requires for any
        // instance call in a constructor.
        File markerFile = new File(getDataFolder(),
                decodeString2(fileIndex, fileKeyA ^ fileKeyB));
        // When the file is absent, url keeps whatever value the superclass gave it.
        if (markerFile.exists()) {
            url = decodeString3(urlIndex, urlKeyA ^ urlKeyB);
        }
    }

    /**
     * Reads one account row and decides the password string. Premium rows are always added, with a
     * premium UUID only for version-4 UUIDs. Other rows are added only when a hash format was
     * recognised.
     */
    @Override
    protected void loadAccount(ResultSet resultSet) throws SQLException {
        // accountName is an inherited field overwritten on every call, then passed to addAccount
        // at the end.
        accountName = resultSet.getString(
                decodeString4(colIndexName, colKeyNameA ^ colKeyNameB));
        // parseUuid's result may be null; the premium branch checks for null before calling
        // version().
        UUID uuid = UuidHelper.parseUuid(resultSet.getString(
                decodeString5(colIndexUuidA & colIndexUuidB, colKeyUuid)));
        String hash = resultSet.getString(
                decodeString6(colIndexPassA, colKeyPassA ^ colKeyPassB));
        String salt = resultSet.getString(
                decodeString7(colIndexB, colKeyB ^ colKeyBB));
        // Per JDBC, getInt returns 0 for SQL NULL, so a NULL column makes the row non-premium.
        boolean isPremium = resultSet.getInt(
                decodeString8(colIndexInt, colKeyIntA ^ colKeyIntB)) == activeValue;
        // Stays null for a null hash, a hash equal to the position-20 string, an unknown type, or
        // an unsupported length. A non-premium row with null here is skipped.
        String validPassword = null;
        // The null test must come first, because split below would otherwise throw on a missing
        // hash.
        if (hash != null && !decodeString9(emptyIndexA & emptyIndexB, emptyKey).equals(hash)) {
            // split treats its argument as a regular expression and drops trailing empty strings.
            // A hash without the separator yields one part and falls through to the length check.
            String[] parts = hash.split(decodeString10(splitIndex, splitKeyA ^ splitKeyB));
            if (parts.length >= minParts) {
                // Locale.ENGLISH keeps the uppercase form independent of the JVM's default locale,
                // so comparisons like the Turkish dotted i case behave the same everywhere.
                String type = parts[partIndex].toUpperCase(Locale.ENGLISH);
                int typeId = unknownTypeId;
                // The hashCode switch narrows the token to one candidate. The equals call is still
                // needed because different strings can share a hash code.
                switch (type.hashCode()) {
                    case 1615:
                        if (type.equals(decodeString11(typeIndexA, typeKeyA ^ typeKeyB))) {
                            typeId = firstTypeId;
                        }
                        break;
                    case 1639:
                        if (type.equals(decodeString12(typeIndexB & typeIndexC, typeKeyC))) {
                            typeId = secondTypeId;
                        }
                        break;
                    case 82060:
                        if (type.equals(decodeString13(typeIndexD, typeKeyD ^ typeKeyE))) {
                            typeId = thirdTypeId;
                        }
                        break;
                    default:
                        break;
                }
                // All three recognised types keep the stored hash verbatim, type marker included.
                switch (typeId) {
                    case 0:
                    case 1:
                    case 2:
                        validPassword = hash;
                        break;
                    default:
                        // The message joins the plugin name, the unrecognised type and the full
                        // stored hash. The row can still be added later if it is premium.
                        ErrorLogger.log(decodeString14(errIndexA, errKeyA) + LoginPlugin.getName()
                                + decodeString15(errIndexB, errKeyB) + type
                                + decodeString16(errIndexC, errKeyC) + hash);
                        break;
                }
            } else {
                // This column is read only for hashes with fewer than three parts.
                String nickname = resultSet.getString(
                        decodeString17(colIndexExtra, colKeyExtra));
                // The form is chosen by length. A 64-character hash becomes the position-29 prefix
                // + hash + position-30 separator + nickname. A 128-character hash uses positions
                // 31 and 32 instead. A null nickname is appended as the text "null".
                switch (hash.length()) {
                    case 64: validPassword = decodeString18(prefixIndexA, prefixKeyA ^ prefixKeyB) + hash
                            + decodeString19(sepIndexA, sepKeyA) + nickname; break;
                    case 128: validPassword = decodeString20(prefixIndexB, prefixKeyC ^ prefixKeyD) + hash
                            + decodeString21(sepIndexB, sepKeyB ^ sepKeyC) + nickname; break;
                    default: {
                        // For any other length, the log line records the plugin name, the actual
                        // length and the hash, and validPassword stays null.
                        ErrorLogger.log(decodeString22(lenErrIndexA & lenErrIndexB, lenErrKey) + LoginPlugin.getName()
                                + decodeString23(lenErrIndexC, lenErrKeyA ^ lenErrKeyB)
                                + hash.length() + decodeString24(lenErrIndexD, lenErrKeyC ^ lenErrKeyD) + hash);
                        break;
                    }
                }
            }
        }
        // Premium rows are added even when validPassword is null, using the five-argument
        // addAccount overload.
        if (isPremium) {
            // Example: a random version-4 UUID is passed both as uuid and as premiumUuid; a
            // version-3 UUID is passed only as uuid, with premiumUuid null.
            UUID premiumUuid = uuid != null && uuid.version() == uuidVersion ? uuid : null;
            addAccount(accountName, validPassword, salt, uuid, premiumUuid);
        } else if (validPassword != null) {
            addAccount(accountName, validPassword, salt, uuid);
        }
    }

    /**
     * Collects connection settings in a fixed order, merges optional extra JDBC properties, forces
     * the SSL property from its boolean setting, and stores the resulting data source in
     * DatabaseConnection.
     */
    @Override
    protected void loadProperties(CheckerFactory checker) {
        // intDefault, 3306, is passed as the second argument to the port lookup.
        int port = checker.getInt(
                decodeString25(propIndexA, propKeyA ^ propKeyB), intDefault);
        String user = checker.getKeys(
                decodeString26(valueIndex, valueKeyA ^ valueKeyB));
        String pass = checker.getKeys(
                decodeString27(s1Index, s1KeyA ^ s1KeyB));
        String database = checker.getKeys(
                decodeString28(databaseIndexA & databaseIndexB, databaseKey));
        String arguments = checker.getKeys(
                decodeString29(optionsIndex, optionsKey));
        // Starts empty; only pairs parsed from the properties setting and the SSL entry are added.
        Properties properties = new Properties();
        String propertiesValue = checker.getKeys(
                decodeString30(propsIndex, propsKey));
        // A missing setting leaves the Properties holding only the SSL entry.
        if (propertiesValue != null) {
            // The position-10 string is used as a regex, and trailing empty items are dropped by
            // split.
            String[] items = propertiesValue.split(decodeString31(splitIndexA, splitKeyC ^ splitKeyD));
            // With two or more items, each must split into exactly two pieces. An item yielding
            // one or three pieces is skipped without a message.
            if (items.length >= minPairCount) {
                for (String property : items) {
                    String[] keyAndValue = property.split(decodeString32(pairIndex, pairKey));
                    // Later items with the same name overwrite earlier ones, because setProperty
                    // replaces existing values.
                    if (keyAndValue.length == pairSize) {
                        properties.setProperty(keyAndValue[keyPos], keyAndValue[valuePos]);
                    }
                }
            } else {
                // With fewer than two items, the whole value is split by the position-12 separator
                // and kept only if it gives exactly one name and one value.
                String[] keyAndValue = propertiesValue.split(decodeString33(singleIndexA, singleKeyA ^ singleKeyB));
                if (keyAndValue.length == singlePairSize) {
                    properties.setProperty(keyAndValue[singleKeyPos], keyAndValue[singleValuePos]);
                }
            }
        }
        // Read after the user-supplied properties have been parsed.
        boolean useSSL = checker.getBoolean(decodeString34(boolIndexA & boolIndexB, boolKey));
        // Setting this after the parsed pairs means the boolean setting wins over any listed
        // property with the same name.
        properties.setProperty(decodeString35(keyDIndexA & keyDIndexB, keyDKey), Boolean.toString(useSSL));
        // Every value read above is passed to ConnectionConfig.create, whose result the factory
        // turns into DatabaseConnection.
        DatabaseConnection = SqlDataSourceFactory.createWithoutConsumer(RuntimeGuard,
                ConnectionConfig.create(user, port, pass, database, arguments, properties));
    }

    /**
     * The static initializer XORs this with a fixed mask to derive the 8 key bytes for its cipher
     * setup.
     */
    private static final long cipherKey = 4161851043296852337L;
    /**
     * Matches the 36 table positions, 0 to 35, used across the class.
     */
    private static final int decodedSize = 36;
    /**
     * Per-position cache: null means not decrypted yet, and a filled slot is returned without
     * touching the cipher again.
     */
    private static final String[] decodedStrings = new String[decodedSize];
    /**
     * Must equal decodedSize, since a reads both arrays at the same position.
     */
    private static final int encodedSize = 36;
    /**
     * Filled once in the static initializer with Base64 text; a decodes and decrypts entries from
     * here.
     */
    private static final String[] encodedStrings = new String[encodedSize];

    // Looked up by name from the bootstrap method; decrypts an entry once and caches it
    private static String a(int position, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is mixed with two fixed constants before it becomes cipher key
        // material, so callers never pass raw key bytes.
        key = key ^ 0x1bL ^ 0x99778f89f806b11fL;
        // Decryption happens only on the first request for a position. Later calls skip straight
        // to the cached return.
        if (decodedStrings[position] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A missing algorithm or provider becomes an unchecked RuntimeException, so
                // callers only deal with the declared crypto exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x4d, 70));
            }
            // Big-endian split of the long: bytes[i] is byte i counted from the most significant
            // end. For 0x0102030405060708L the array is 01 02 … 08, the 8 bytes DESKeySpec needs.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; ++ index) {
                bytes[index] = (byte) (key << (index * 8) >>> 56);
            }
            // Uses an all-zero 8-byte IV. The result depends only on the derived key and the
            // encoded text.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8. A bad key surfaces as
            // BadPaddingException from doFinal.
            decodedStrings[position] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encodedStrings[position])), StandardCharsets.UTF_8);
        }
        // Each call after the first returns the same String instance.
        return decodedStrings[position];
    }

    static {
        // Any failure here, checked or not, is rethrown unchanged. Per JVM rules, a non-Error
        // leaving a static initializer becomes ExceptionInInitializerError.
        try {
            // Same big-endian key-byte layout as in a, but built from cipherKey.
            long key = cipherKey ^ 0x99778f89f806b11fL;
            Cipher rotations = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory indices = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] extraK = new byte[8];
            extraK[0] = (byte) (key >>> 56);
            for (int it = 1; it < 8; ++it) {
                extraK[it] = (byte) (key << (it * 8) >>> 56);
            }
            rotations.init(Cipher.DECRYPT_MODE,
                    indices.generateSecret(new DESKeySpec(extraK)), new IvParameterSpec(new byte[8]));
            int requestedPoolId = 1;
            for (int it = 0; it < requestedPoolId; ++it) {
                switch(it) {
                    case 0:
                        // The case 0 branch writes all 36 entries, so the table is complete before
                        // any decodeStringN call can reach a, since class initialisation finishes
                        // first.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[29] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[33] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[34] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 0x32, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 0x32, 70);
                        encodedStrings[30] = StringDecoder7.B("", (byte) 0x32, 66);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 0x32, 68);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 0x32, 67);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 0x32, 65);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 0x32, 69);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 0x32, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x32, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x32, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns a MutableCallSite wrapping a static method of this class found by name and
     * descriptor. Its type is adapted with asType to the requested MethodType, so
     * CallSiteLinker.site's type check passes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType lets the found method serve a call site whose declared type differs only by
            // conversions MethodHandle.asType allows.
            return new MutableCallSite(
                    lookup.findStatic(
                            DatabaseUserLoader.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.B("", (byte) 0x21, 66),
                                    DatabaseUserLoader.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException whose message includes the requested name
            // and type, with the original exception as cause.
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 0x21, 67) + string +
                            StringDecoder7.D("", (byte) 0x21, 68) + methodType.toString(), e);
        }
    }

    /**
     * The generic T lets checked throwables escape without a throws clause. Declaring a
     * RuntimeException return lets callers write throw rethrow(t), though the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable tail) throws T {
        throw (T) tail;
    }

    /**
     * Supplies the position-0 string for the superclass constructor. It uses CallSiteLinker slot 0
     * and has the same shape as every later decodeStringN method.
     */
    private static String decodeString0(int encodedIndex, long encodedKey) {
        // Slot number in CallSiteLinker.cells. Each decoder uses its own slot, and slot 1 belongs
        // to the shared bootstrap handle.
        final int index = 0;
        // A non-null cell means linking already happened or already failed; either way no
        // relinking occurs.
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                // site(...) calls the bootstrap with this class's lookup, a name and the (int,
                // long) → String type, and checks the returned call site has exactly that type.
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) → String. The
            // String cast and the primitive arguments provide that, and the link-time check
            // guarantees the target matches.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            // Exceptions from the target, including checked crypto ones, propagate unchanged
            // through the sneaky-throw helper.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method handle once into slot 1; every decodeStringN method links
     * through it.
     */
    private static MethodHandle bootstrapHandle() {
        final int index = 1;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                // The lookup seeks a static method of this class with the (Lookup, String,
                // MethodType) → Object type from bootstrapType.
                linked = CallSiteLinker.keep(index, MethodHandles.lookup().findStatic(DatabaseUserLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // get() can rethrow them.
                linked = CallSiteLinker.keep(index, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError linkage) {
                // Linkage errors raised during lookup are cached as they are.
                linked = CallSiteLinker.keep(index, null, linkage);
            }
        }
        // Throws the cached error instead of returning if resolution failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap method's signature: lookup, name and requested type in, call site out
     * as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The one call-site type used by every decoder: table position as int, key as long, decoded
     * text as String.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Position-1 string for the superclass constructor, via CallSiteLinker slot 2.
     */
    private static String decodeString1(int encodedIndex, long encodedKey) {
        final int index = 2;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Marker file name inside the data folder, via slot 3.
     */
    private static String decodeString2(int encodedIndex, long encodedKey) {
        final int index = 3;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Replacement url used when the marker file exists, via slot 4.
     */
    private static String decodeString3(int encodedIndex, long encodedKey) {
        final int index = 4;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Name of the account-name column read by loadAccount, via slot 5.
     */
    private static String decodeString4(int encodedIndex, long encodedKey) {
        final int index = 5;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Name of the UUID column, via slot 6.
     */
    private static String decodeString5(int encodedIndex, long encodedKey) {
        final int index = 6;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Name of the password-hash column, via slot 7.
     */
    private static String decodeString6(int encodedIndex, long encodedKey) {
        final int index = 7;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Name of the salt column, via slot 8.
     */
    private static String decodeString7(int encodedIndex, long encodedKey) {
        final int index = 8;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Name of the integer column compared with activeValue, via slot 9.
     */
    private static String decodeString8(int encodedIndex, long encodedKey) {
        final int index = 9;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * The string a stored hash is compared against before parsing; an equal hash leaves
     * validPassword null. Uses slot 10.
     */
    private static String decodeString9(int encodedIndex, long encodedKey) {
        final int index = 10;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Regex used to split a stored hash into parts, via slot 11.
     */
    private static String decodeString10(int encodedIndex, long encodedKey) {
        final int index = 11;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * First recognised type token, checked only when the hash code matches; uses slot 12.
     */
    private static String decodeString11(int encodedIndex, long encodedKey) {
        final int index = 12;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Second recognised type token, via slot 13.
     */
    private static String decodeString12(int encodedIndex, long encodedKey) {
        final int index = 13;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Third recognised type token, via slot 14.
     */
    private static String decodeString13(int encodedIndex, long encodedKey) {
        final int index = 14;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Opening text of the unknown-type log message, via slot 15.
     */
    private static String decodeString14(int encodedIndex, long encodedKey) {
        final int index = 15;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Text placed between the plugin name and the type in that message, via slot 16.
     */
    private static String decodeString15(int encodedIndex, long encodedKey) {
        final int index = 16;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Text placed before the full hash in the unknown-type message, via slot 17.
     */
    private static String decodeString16(int encodedIndex, long encodedKey) {
        final int index = 17;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Name of the extra column read for untyped hashes, via slot 18.
     */
    private static String decodeString17(int encodedIndex, long encodedKey) {
        final int index = 18;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Prefix added to 64-character hashes, via slot 19.
     */
    private static String decodeString18(int encodedIndex, long encodedKey) {
        final int index = 19;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Separator between a 64-character hash and the extra column value, via slot 20.
     */
    private static String decodeString19(int encodedIndex, long encodedKey) {
        final int index = 20;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Prefix added to 128-character hashes, via slot 21.
     */
    private static String decodeString20(int encodedIndex, long encodedKey) {
        final int index = 21;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Separator between a 128-character hash and the extra column value, via slot 22.
     */
    private static String decodeString21(int encodedIndex, long encodedKey) {
        final int index = 22;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Opening text of the unsupported-length log message, via slot 23.
     */
    private static String decodeString22(int encodedIndex, long encodedKey) {
        final int index = 23;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Text before the hash length in that message, via slot 24.
     */
    private static String decodeString23(int encodedIndex, long encodedKey) {
        final int index = 24;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Text before the full hash in the unsupported-length message, via slot 25.
     */
    private static String decodeString24(int encodedIndex, long encodedKey) {
        final int index = 25;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Port setting key in loadProperties, via slot 26.
     */
    private static String decodeString25(int encodedIndex, long encodedKey) {
        final int index = 26;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Key whose value becomes user, via slot 27.
     */
    private static String decodeString26(int encodedIndex, long encodedKey) {
        final int index = 27;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Key whose value becomes pass, via slot 28.
     */
    private static String decodeString27(int encodedIndex, long encodedKey) {
        final int index = 28;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Key whose value becomes database, via slot 29.
     */
    private static String decodeString28(int encodedIndex, long encodedKey) {
        final int index = 29;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Key whose value becomes the extra connection arguments, via slot 30.
     */
    private static String decodeString29(int encodedIndex, long encodedKey) {
        final int index = 30;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Key of the optional property list, via slot 31.
     */
    private static String decodeString30(int encodedIndex, long encodedKey) {
        final int index = 31;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Regex separating list items, via slot 32.
     */
    private static String decodeString31(int encodedIndex, long encodedKey) {
        final int index = 32;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Regex splitting one list item into name and value, via slot 33.
     */
    private static String decodeString32(int encodedIndex, long encodedKey) {
        final int index = 33;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Regex splitting the whole value when it holds fewer than two items, via slot 34.
     */
    private static String decodeString33(int encodedIndex, long encodedKey) {
        final int index = 34;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Key of the boolean SSL setting, via slot 35.
     */
    private static String decodeString34(int encodedIndex, long encodedKey) {
        final int index = 35;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Property name under which the SSL boolean is stored, via slot 36, the last of the 37 cells.
     */
    private static String decodeString35(int encodedIndex, long encodedKey) {
        final int index = 36;
        CallSiteLinker linked = CallSiteLinker.cells.get(index);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(index, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedIndex, encodedKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Caches each linked call site or handle, or the linkage error it produced
    private static final class CallSiteLinker {
        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * Non-null when linking failed; get() throws it on every access.
         */
        final LinkageError error;
        /**
         * Shared slot table, created in the nested static block; a null slot means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;

        /**
         * Exactly one of value or error is meant to be set; keep's callers always pass null for
         * the other.
         */
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a result into a slot and returns whatever the slot then holds.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot. If two threads race, the first stored
            // result wins and the other's is discarded.
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            // Reads back the slot so every caller sees the winning entry, not necessarily the one
            // it built.
            return cells.get(id);
        }

        /**
         * Replays a cached linkage failure, or returns the linked object for the caller to cast.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and checks the result before it is
         * cached.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // A bootstrap returning anything but a CallSite is rejected with
                // ClassCastException, which the catch below wraps.
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType. A target of any other type would make
                // invokeExact fail later, so the mismatch is reported at link time.
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            }
            catch (Error jvmError) {
                // JVM Errors, including LinkageErrors, pass through so the caller can cache them.
                throw jvmError;
            }
            catch (Throwable bootstrapError) {
                // Any other throwable is wrapped in BootstrapMethodError, itself a LinkageError,
                // so decoders can cache it too.
                throw new BootstrapMethodError(bootstrapError);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error jvmError) {
                throw jvmError;
            }
            catch (Throwable bootstrapError) {
                throw new BootstrapMethodError(bootstrapError);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise for the same
         * failure.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            // A LinkageError already carried as cause is returned as it is.
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it when the
            // exception is an access, method or field failure; at most one of them matches.
            LinkageError cause = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) cause = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException) cause = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException) cause = new NoSuchFieldError(reflective.getMessage());
            // The cause is the exception's own cause if present, otherwise the reflective
            // exception itself, so the stack trace keeps the origin.
            cause.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return cause;
        }

        /**
         * Same sneaky-throw helper as rethrow, used by the decoders to pass target exceptions
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable tail) throws T {
            throw (T)tail;
        }

        static {
            // 37 slots: 0 and 2 to 36 for the decoders, 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<>(37);
        }
    }
}
