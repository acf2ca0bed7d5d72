/*
 * Loads user accounts from an external SQL database into the login system, one result row at a
 * time, through the hooks of AbstractDatabaseQuery. The constructor hands the base class two
 * resolved strings and replaces the query when a marker file exists in the data folder.
 * bindParameters turns context settings into an endpoint with extra properties, and processRow
 * turns each row into an importAccount or importPremiumAccount call, rebuilding bare hashes on the
 * way. Every literal is fetched through a numbered stringSite helper, which links a
 * MutableCallSite once and then calls the static method a(int, long); a caches decoded text in
 * indexThreshold. The static initializer must assign every index and key field and both arrays,
 * and must run initEncryptedStrings, before any string site is used.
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
 * Subclass of AbstractDatabaseQuery with two overrides: bindParameters prepares the connection
 * endpoint and processRow consumes one ResultSet row; every string either needs is resolved at run
 * time by index and seed.
 */
public class AccountLoader extends AbstractDatabaseQuery {

    /**
     * Seed for stringSite12, the separator used when the compact property setting holds a single
     * pair; like every Key field here it is assigned only in the static initializer and is not
     * written again.
     */
    private static long singleSeparatorKey;
    private static int userSettingIndex;
    private static long lengthErrorKey;
    private static long databaseSettingKey;
    private static int longHashPrefixIndex;
    private static long hostSettingKey;
    private static int minHashParts;
    /**
     * Encoded entries, one per slot, filled by initEncryptedStrings and read by a(int, long) the
     * first time a slot is asked for; nothing writes it after class initialization.
     */
    private static String[] flagF;
    private static int flagColumnIndex;
    private static int thirdAlgorithmIndex;
    /**
     * Fields ending in KeyMask are combined with their Key field by XOR at the call, and those
     * ending in IndexMask with their Index field by AND, so a(int, long) receives the combined
     * value rather than either field alone.
     */
    private static long pairSeparatorKeyMask;
    private static int lengthErrorIndex;
    /**
     * processRow compares the flag column with this value, choosing flagOn when they are equal and
     * flagOff otherwise.
     */
    private static int flagSetValue;
    private static long userSettingKey;
    private static int databaseSettingIndex;
    private static long hashSeparatorKey;
    private static long firstAlgorithmKey;
    private static long lengthErrorKeyMask;
    private static int keyValueSeparatorIndex;
    /**
     * Cache of decoded strings indexed like flagF; a null slot means not yet decoded, and once
     * filled a slot is returned by every later call with that index.
     */
    private static String[] indexThreshold;
    private static int singleValuePosition;
    private static long passwordSettingKeyMask;
    private static int longHashSeparatorIndex;
    private static int uuidColumnIndex;
    private static int secondAlgorithmId;
    private static int singlePairLength;
    private static long baseFirstKeyMask;
    private static long flagColumnKeyMask;
    private static long placeholderHashKeyMask;
    private static int optionSettingIndex;
    private static int passwordSettingIndex;
    private static long shortHashSeparatorKeyMask;
    private static long longHashSeparatorKey;
    private static long passwordSettingKey;
    private static int hashSeparatorIndex;
    private static int propertyValuePosition;
    private static long flagColumnKey;
    private static long alternateQueryKey;
    private static int singleSeparatorIndexMask;
    private static int markerFileIndex;
    private static long baseSecondKey;
    private static int propertiesSettingIndex;
    private static int baseSecondIndexMask;
    private static int firstAlgorithmIndexMask;
    private static int firstPairPosition;
    /**
     * Assigned inside initEncryptedStrings rather than in the static block, so it holds its value
     * only once that method has started.
     */
    private static long stringSeed;
    private static int flagOn;
    private static long uuidColumnKey;
    private static long longHashSeparatorKeyMask;
    private static int firstAlgorithmId;
    /**
     * processRow passes the UUID again as the premium identifier only when its version() equals
     * this value.
     */
    private static int randomUuidVersion;
    private static long thirdAlgorithmKey;
    /**
     * Initialized in its declaration, which runs before the static block because it comes earlier
     * in the text; the constructor reads it together with baseFirstKey and baseFirstKeyMask.
     */
    private static int baseFirstIndex = Integer.reverse(0);
    private static long keyValueSeparatorKeyMask;
    private static long placeholderHashKey;
    private static long thirdAlgorithmKeyMask;
    private static int hashSeparatorIndexMask;
    private static int shortHashPrefixIndex;
    private static int alternateQueryIndex;
    private static long longHashPrefixKey;
    private static long pairSeparatorKey;
    private static int propertiesSettingIndexMask;
    private static int propertyKeyPosition;
    private static int portSettingIndexMask;
    private static int hostSettingIndex;
    private static int legacySaltColumnIndex;
    private static long shortHashSeparatorKey;
    private static int saltColumnIndex;
    private static int minPairCount;
    private static int singleKeyPosition;
    private static int placeholderHashIndex;
    private static int portSettingIndex;
    private static int baseSecondIndex;
    private static int hostSettingIndexMask;
    /**
     * Starting id in processRow's algorithm lookup; it stays in place when the upper-cased head
     * matches none of the three names.
     */
    private static int unmatchedAlgorithm;
    private static long optionPropertyKey;
    private static long propertiesSettingKey;
    private static int singleSeparatorIndex;
    private static int keyValueLength;
    private static long legacySaltColumnKey;
    private static int shortHashSeparatorIndex;
    private static long userSettingKeyMask;
    private static int optionPropertyIndex;
    private static long markerFileKey;
    private static long saltColumnKey;
    private static int firstAlgorithmIndex;
    private static long passwordColumnKey;
    private static long shortHashPrefixKey;
    private static int pairSeparatorIndex;
    private static long nameColumnKey;
    private static int passwordColumnIndex;
    private static long legacySaltColumnKeyMask;
    private static long secondAlgorithmKey;
    private static int thirdAlgorithmId;
    private static int algorithmPartPosition;
    private static long portSettingKey;
    private static int nameColumnIndex;
    private static int secondAlgorithmIndex;
    /**
     * Length of indexThreshold; the static block sets it before allocating the array.
     */
    private static int decryptedSize;
    private static long uuidColumnKeyMask;
    private static int flagOff;
    private static long saltColumnKeyMask;
    private static long baseFirstKey = Long.reverse(-4235847066288733491L);
    private static long databaseSettingKeyMask;
    private static long optionSettingKey;
    private static long keyValueSeparatorKey;
    /**
     * Length of flagF; it must be assigned before flagF is allocated, since the allocation reads
     * it.
     */
    private static int encryptedSize;
    /**
     * Port used by bindParameters when the context has no value for the port setting.
     */
    private static int defaultPort;
    private static long secondAlgorithmKeyMask;

    /**
     * Resolves two strings for the base constructor, then looks for a marker file in the data
     * folder and, if it exists, overwrites the query field with another resolved string; Java runs
     * super first, so the base is set up before getDataFolder is called.
     */
    public AccountLoader(AuthContext context, PluginRegistry registry) {
        // The first base argument comes from cell 0 with its key XORed with a mask, the second
        // from cell 2 with its index ANDed with a mask.
        super(context, registry, stringSite0(baseFirstIndex, baseFirstKey ^ baseFirstKeyMask), stringSite1(baseSecondIndex & baseSecondIndexMask, baseSecondKey));
        // The marker file name is itself resolved through stringSite2 and taken relative to the
        // data folder.
        File marker = new File(getDataFolder(), stringSite2(markerFileIndex, markerFileKey));
        if (marker.exists()) {
            // Only replaced when the file exists; otherwise the query field keeps whatever value
            // it already holds.
            this.query = stringSite3(alternateQueryIndex, alternateQueryKey);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key by XORing the caller's seed with two fixed constants; another seed gives
        // another key, so each call must pass the seed that belongs to its slot or decryption
        // fails with a padding or key error.
        final long key = seed ^ 0x62L ^ 0x6f036012403abc51L;
        // Cache miss check, with no lock: an index outside the array throws
        // ArrayIndexOutOfBoundsException here, and two threads missing together each decode the
        // slot and both store the same text.
        if (indexThreshold[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Cipher and key factory are created per miss instead of being shared, since a
                // Cipher holds state during an operation and is not meant for use by several
                // threads at once.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Any failure to obtain the cipher or factory becomes an unchecked
                // RuntimeException, so the declared checked exceptions come only from key setup
                // and decryption.
                throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: a key of
            // 0x0102030405060708 gives bytes 01, 02 and so on up to 08, because shifting left by
            // j*8 drops the higher bytes and >>> 56 moves byte j to the bottom.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            // DESKeySpec takes the first 8 bytes of the array as key material, which is why the
            // array is exactly 8 long.
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key3 = secretKeyFactory.generateSecret(spec);
            // The IV has 8 bytes, matching the 8-byte block size of DES, and is the same for every
            // slot.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key3, iv);
            // Base64-decodes the slot's entry, decrypts it in one doFinal call and reads the
            // plaintext as UTF-8 before storing it in the cache.
            indexThreshold[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountLoader.flagF[index])), StandardCharsets.UTF_8);
        }
        // Every call after the first for the same index returns this cached string without
        // touching the cipher.
        return indexThreshold[index];
    }

    /**
     * Reads connection settings from the load context, collects extra properties, and stores the
     * result of HikariConfigFactory.createAlternate in cancelNoResultFlag, replacing any earlier
     * value.
     */
    @Override
    protected void bindParameters(LoadContext context) {
        // Only the port has a fallback; host, database, user and secret are read without defaults
        // and passed on without checks here.
        int port = context.getInt(stringSite4(portSettingIndex & portSettingIndexMask, portSettingKey), defaultPort);
        String host = context.getString(stringSite5(hostSettingIndex & hostSettingIndexMask, hostSettingKey));
        String database = context.getString(stringSite6(databaseSettingIndex, databaseSettingKey ^ databaseSettingKeyMask));
        String user = context.getString(stringSite7(userSettingIndex, userSettingKey ^ userSettingKeyMask));
        String secret = context.getString(stringSite8(passwordSettingIndex, passwordSettingKey ^ passwordSettingKeyMask));
        // Extra properties start empty and are filled from one compact setting string plus one
        // boolean option.
        Properties props = new Properties();
        String propsCompact = context.getString(stringSite9(propertiesSettingIndex & propertiesSettingIndexMask, propertiesSettingKey));
        // A missing compact setting leaves props holding only the option added below.
        if (propsCompact != null) {
            // String.split treats the resolved separator as a regular expression and drops
            // trailing empty pieces.
            String[] pairs = propsCompact.split(stringSite10(pairSeparatorIndex, pairSeparatorKey ^ pairSeparatorKeyMask));
            // With at least minPairCount pieces each piece is parsed as its own pair; with fewer,
            // the whole string is split once as a single pair with another separator.
            if (pairs.length >= minPairCount) {
                int length = pairs.length;
                // Starts at firstPairPosition, so pieces before that position are skipped.
                for (int i = firstPairPosition; i < length; i++) {
                    String[] kv = pairs[i].split(stringSite11(keyValueSeparatorIndex, keyValueSeparatorKey ^ keyValueSeparatorKeyMask));
                    // Pieces that do not split into exactly keyValueLength parts are skipped
                    // silently, and a repeated key keeps its last value because setProperty
                    // overwrites.
                    if (kv.length == keyValueLength) props.setProperty(kv[propertyKeyPosition], kv[propertyValuePosition]);
                }
            } else {
                // Short input is treated as one key/value pair; when the split does not give
                // exactly singlePairLength parts nothing is added.
                String[] kvCompact = propsCompact.split(stringSite12(singleSeparatorIndex & singleSeparatorIndexMask, singleSeparatorKey));
                if (kvCompact.length == singlePairLength) props.setProperty(kvCompact[singleKeyPosition], kvCompact[singleValuePosition]);
            }
        }
        // The boolean is written on every call, so this property exists even when the compact
        // setting is null.
        boolean extraLong = context.getBoolean(stringSite13(optionSettingIndex, optionSettingKey));
        props.setProperty(stringSite14(optionPropertyIndex, optionPropertyKey), Boolean.toString(extraLong));
        // The endpoint bundles host, port, database, user, secret and the collected properties for
        // the factory call.
        this.cancelNoResultFlag = HikariConfigFactory.createAlternate(keyLongM, ServerEndpoint.of(host, port, database, user, secret, props));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        // Any throwable from setup or filling escapes through rethrow; since this runs from the
        // static block, that aborts class initialization.
        try {
            // The seed is assigned here, so the field only holds it once this method has run.
            stringSeed = -5529471169369150301L;
            final long key = stringSeed ^ 0x6f036012403abc51L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key3 = secretKeyFactory.generateSecret(spec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key3, iv);
            // cycles is 1, so the loop body runs once, with index 0.
            int cycles = 1;
            for (int index = 0; index < cycles; index++) {
                switch (index) {
                    case 0:

                        // Slots 0 to 30, 31 entries, are filled in order, each from a
                        // StringDecoder7 call with its own arguments; each slot number here is the
                        // index a(int, long) later uses to find it.
                        flagF[0] = StringDecoder7.A("", (byte) 95, 65);
                        flagF[1] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[2] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[3] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[4] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[5] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[6] = StringDecoder7.A("", (byte) 95, 65);
                        flagF[7] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[8] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[9] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[10] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[11] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[12] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[13] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[14] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[15] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[16] = StringDecoder7.A("", (byte) 95, 65);
                        flagF[17] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[18] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[19] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[20] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[21] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[22] = StringDecoder7.C("", (byte) 95, 67);
                        flagF[23] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[24] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[25] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[26] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[27] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[28] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[29] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[30] = StringDecoder7.B("", (byte) 95, 66);
                        break;

                    case 1:

                        flagF[0] = StringDecoder7.C("", (byte) 95, 67);
                        flagF[1] = StringDecoder7.A("", (byte) 95, 65);
                        flagF[2] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[3] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[4] = StringDecoder7.C("", (byte) 95, 67);
                        flagF[5] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[6] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[7] = StringDecoder7.C("", (byte) 95, 67);
                        flagF[8] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[9] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[10] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[11] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[12] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[13] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[14] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[15] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[16] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[17] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[18] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[19] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[20] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[21] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[22] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[23] = StringDecoder7.F("", (byte) 95, 70);
                        flagF[24] = StringDecoder7.B("", (byte) 95, 66);
                        flagF[25] = StringDecoder7.A("", (byte) 95, 65);
                        flagF[26] = StringDecoder7.E("", (byte) 95, 69);
                        flagF[27] = StringDecoder7.A("", (byte) 95, 65);
                        flagF[28] = StringDecoder7.D("", (byte) 95, 68);
                        flagF[29] = StringDecoder7.C("", (byte) 95, 67);
                        flagF[30] = StringDecoder7.B("", (byte) 95, 66);
                        break;

                    case 2:

                        flagF[0] = StringDecoder7.B("", (byte) 95, 66);
                        break;

                    case 4:

                        flagF[0] = StringDecoder7.B("", (byte) 95, 66);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow returns RuntimeException only in its signature and never returns, so the
            // throw keyword here only satisfies the compiler.
            throw rethrow(t);
        }
    }

    /**
     * Maps one row to an import call; the name read first is kept in cancelNonCommandFlag and
     * passed to every later report and import for this row.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        this.cancelNonCommandFlag = resultSet.getString(stringSite15(nameColumnIndex, nameColumnKey));
        // The parsed UUID is null-checked before version() is called below, so this step alone
        // does not drop a row.
        UUID uuid = UuidUtils.parseUuid(resultSet.getString(stringSite16(uuidColumnIndex, uuidColumnKey ^ uuidColumnKeyMask)));
        String passwordHash = resultSet.getString(stringSite17(passwordColumnIndex, passwordColumnKey));
        // This salt column is passed through unchanged to both import calls and is separate from
        // the legacy salt used to rebuild bare hashes.
        String salt = resultSet.getString(stringSite18(saltColumnIndex, saltColumnKey ^ saltColumnKeyMask));
        // SQL NULL is read by getInt as 0 and compared with flagSetValue like any other number.
        int noCommand = resultSet.getInt(stringSite19(flagColumnIndex, flagColumnKey ^ flagColumnKeyMask)) == flagSetValue ? flagOn : flagOff;

        // Stays null unless a supported or rebuildable hash is found; null means the row has no
        // usable password.
        String storedHash = null;

        // Null hashes, and hashes equal to the resolved placeholder string, skip all parsing and
        // leave storedHash null.
        if (passwordHash != null && !stringSite20(placeholderHashIndex, placeholderHashKey ^ placeholderHashKeyMask).equals(passwordHash)) {
            // split reads the resolved separator as a regular expression.
            String[] tokens = passwordHash.split(stringSite21(hashSeparatorIndex & hashSeparatorIndexMask, hashSeparatorKey));
            // Enough parts means the hash names its own algorithm at algorithmPartPosition; fewer
            // parts send the value to the length-based path below.
            if (tokens.length >= minHashParts) {
                String head = tokens[algorithmPartPosition].toUpperCase(Locale.ENGLISH);
                int algorithm = unmatchedAlgorithm;
                // The hashCode switch narrows the candidates and each case still calls equals, so
                // another name with the same hash code is not taken for a match.
                switch (head.hashCode()) {
                    case 1615:
                        if (head.equals(stringSite22(firstAlgorithmIndex & firstAlgorithmIndexMask, firstAlgorithmKey))) {
                            algorithm = firstAlgorithmId;
                        }
                        break;
                    case 1639:
                        if (head.equals(stringSite23(secondAlgorithmIndex, secondAlgorithmKey ^ secondAlgorithmKeyMask))) {
                            algorithm = secondAlgorithmId;
                        }
                        break;
                    case 82060:
                        if (head.equals(stringSite24(thirdAlgorithmIndex, thirdAlgorithmKey ^ thirdAlgorithmKeyMask))) {
                            algorithm = thirdAlgorithmId;
                        }
                        break;
                    default:
                        break;
                }
                // Ids 0 to 2 keep the original stored string, algorithm name included, without
                // rebuilding it.
                switch (algorithm) {
                    case 0:
                    case 1:
                    case 2:
                        // supported hash formats are kept as stored
                        storedHash = passwordHash;
                        break;
                    default:
                        // Any other id is reported with the upper-cased head; storedHash is still
                        // null here, so such a row can only be imported through the premium
                        // branch.
                        reportInvalidHash(this.cancelNonCommandFlag, storedHash, head);
                        break;
                }
            } else {
                // The legacy salt column is read only on this path, so rows whose hash names its
                // algorithm never request it.
                String legacySalt = resultSet.getString(stringSite25(legacySaltColumnIndex, legacySaltColumnKey ^ legacySaltColumnKeyMask));
                int len = passwordHash.length();
                // Only the length decides the rebuild: a 64-character hash h with salt s becomes
                // prefix + h + separator + s, each piece resolved from its own call site.
                switch (len) {
                    case 64:
                        storedHash = stringSite26(shortHashPrefixIndex, shortHashPrefixKey) + passwordHash + stringSite27(shortHashSeparatorIndex, shortHashSeparatorKey ^ shortHashSeparatorKeyMask) + legacySalt;
                        break;
                    case 128:
                        // 128-character hashes use a second prefix and separator in the same
                        // layout.
                        storedHash = stringSite28(longHashPrefixIndex, longHashPrefixKey) + passwordHash + stringSite29(longHashSeparatorIndex, longHashSeparatorKey ^ longHashSeparatorKeyMask) + legacySalt;
                        break;
                    default:
                        // Other lengths are reported with the length appended to the resolved
                        // message text, so a 40-character value ends the message with 40.
                        reportInvalidHash(this.cancelNonCommandFlag, storedHash, stringSite30(lengthErrorIndex, lengthErrorKey ^ lengthErrorKeyMask) + len);
                        break;
                }
            }
        }

        // A set flag runs the premium import even when storedHash is null; the UUID goes in a
        // second time only when it is non-null and its version equals randomUuidVersion, otherwise
        // null is passed.
        if (noCommand != 0) {
            importPremiumAccount(this.cancelNonCommandFlag, storedHash, salt, uuid, uuid != null && uuid.version() == randomUuidVersion ? uuid : null);
        } else if (storedHash != null) {
            importAccount(this.cancelNonCommandFlag, storedHash, salt, uuid);
        }

    }

    /**
     * Throws any throwable unchanged, checked or not: the cast to T is erased at run time, so the
     * compiler asks for no throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves a string through cell 0: the first call links a MutableCallSite with the bootstrap
     * handle and stores it, and later calls reuse it. Each other stringSiteN follows the same
     * steps with cell N + 1, as cell 1 holds the bootstrap handle.
     */
    private static String stringSite0(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                // The lookup passed is this class's own, so the bootstrap method can find private
                // static methods of AccountLoader.
                cell = CallSiteLinkage.keep(0, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in place of a site, so every later call rethrows that
                // same error instead of trying to link again.
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static call type to match the site's (int, long) to String
            // type exactly, hence the direct cast of the result to String.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows checked and unchecked throwables alike, without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1 so all 31 string sites share one lookup; a
     * reflective failure is turned into the matching LinkageError by failure and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, the shape the bootstrap method
     * declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Links a string call site to the static decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller requested; site() then checks
            // that the new call site's target type equals that requested type.
            return new MutableCallSite(lookup.findStatic(AccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 46, 66), AccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure is rethrown with the site name and the requested
            // type in the message, and the original as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 46, 67) + name + StringDecoder7.D("", (byte) 46, 68) + type.toString(), ex);
        }
    }

    /**
     * Type every string site is linked with: an int index and a long seed in, a String out,
     * matching the arguments each stringSiteN passes.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either one linked value or one linkage failure per cell; each cell is written once and
     * then read without locking.
     */
    private static final class CallSiteLinkage {
        /**
         * 32 cells: cell 0 for stringSite0, cell 1 for the bootstrap handle, and cells 2 to 31 for
         * stringSite1 through stringSite30.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a cell; a thread that loses the race
         * gets the winner's entry back, so all threads share one site per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every access, so a failed link fails each later use in the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments; the result must be a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through as they are, and
         * any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with Lookup first, invokes it,
         * and passes the result through an identity handle for the class in arguments[2], which
         * casts or converts it to that type.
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
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and any
         * other reflective exception to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is set to the original cause when one exists, else to the exception
            // itself, so the trace of the real failure survives.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Unchecked rethrow of any throwable, the same trick as the outer rethrow, used by every
         * string site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same linking steps as stringSite0 with cell 2; the constructor uses it for the second string
     * passed to the base class.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(2, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; resolves the marker file name the constructor checks in the data folder.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(3, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; resolves the query that replaces the base one when the marker file exists.
     */
    private static String stringSite3(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(4, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; resolves the setting name bindParameters reads the port from.
     */
    private static String stringSite4(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(5, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; resolves the setting name whose value becomes the host.
     */
    private static String stringSite5(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(6, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; resolves the setting name whose value becomes the database.
     */
    private static String stringSite6(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(7, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; resolves the setting name whose value becomes the user.
     */
    private static String stringSite7(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(8, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; resolves the setting name whose value becomes the secret passed to the endpoint.
     */
    private static String stringSite8(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(9, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; resolves the setting name of the compact property string.
     */
    private static String stringSite9(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(10, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; resolves the separator between pairs in the compact property string, used as a
     * regular expression.
     */
    private static String stringSite10(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(11, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; resolves the separator between key and value inside one pair.
     */
    private static String stringSite11(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(12, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; resolves the separator used when the compact string holds a single pair.
     */
    private static String stringSite12(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(13, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; resolves the setting name of the boolean option.
     */
    private static String stringSite13(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(14, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; resolves the property name under which the boolean option is stored.
     */
    private static String stringSite14(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(15, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; resolves the column label of the account name in processRow.
     */
    private static String stringSite15(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(16, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; resolves the column label of the UUID.
     */
    private static String stringSite16(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(17, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; resolves the column label of the password hash.
     */
    private static String stringSite17(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(18);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(18, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; resolves the column label of the salt passed to the imports.
     */
    private static String stringSite18(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(19);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(19, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; resolves the column label of the integer flag.
     */
    private static String stringSite19(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(20);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(20, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; resolves the placeholder value that marks a row as having no hash.
     */
    private static String stringSite20(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(21, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; resolves the separator that splits a hash into parts, used as a regular expression.
     */
    private static String stringSite21(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(22, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23; resolves the first algorithm name the upper-cased head is compared with.
     */
    private static String stringSite22(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(23);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(23, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24; resolves the second algorithm name.
     */
    private static String stringSite23(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(24);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(24, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25; resolves the third algorithm name.
     */
    private static String stringSite24(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(25);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(25, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26; resolves the column label of the legacy salt read on the length-based path.
     */
    private static String stringSite25(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(26);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(26, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27; resolves the prefix put in front of a rebuilt 64-character hash.
     */
    private static String stringSite26(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(27);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(27, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28; resolves the separator between a rebuilt 64-character hash and its salt.
     */
    private static String stringSite27(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(28);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(28, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29; resolves the prefix put in front of a rebuilt 128-character hash.
     */
    private static String stringSite28(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(29);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(29, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30; resolves the separator between a rebuilt 128-character hash and its salt.
     */
    private static String stringSite29(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(30);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(30, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31, the last cell; resolves the message text reported for hashes of an unsupported
     * length.
     */
    private static String stringSite30(int index, long key) {
        CallSiteLinkage cell = AccountLoader.CallSiteLinkage.cells.get(31);
        if (cell == null) {
            try {
                cell = AccountLoader.CallSiteLinkage.keep(31, AccountLoader.CallSiteLinkage.site(AccountLoader.bootstrapHandle(), MethodHandles.lookup(), "", AccountLoader.stringSiteType()), null);
            } catch (LinkageError error) {
                cell = AccountLoader.CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw AccountLoader.CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Integer.reverse and Long.reverse reverse bit order, and expressions of the form x >>> n
        // | x << -n rotate x right by n, with int shift counts taken modulo 32.
        baseFirstKeyMask = Long.reverse(5044031582654955520L);
        baseSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        // ~n + 1 equals -n, so this is the same rotation; rotating -1 gives -1, so this AND mask
        // leaves baseSecondIndex unchanged.
        baseSecondIndexMask = -1 >>> 147 | -1 << ~147 + 1;
        // Key fields come from two reversed constants, and every Key field built from the second
        // one is XORed with a KeyMask built from a third constant before use.
        baseSecondKey = Long.reverse(-8991648272791977267L);
        markerFileIndex = (33554432 >>> 152 | 33554432 << -152) & ~0;
        markerFileKey = Long.reverse(-8991648272791977267L);
        alternateQueryIndex = 786432 >>> 50 | 786432 << ~50 + 1;
        alternateQueryKey = Long.reverse(-8991648272791977267L);
        portSettingIndex = Integer.reverse(536870912);
        // & ~0 keeps every bit, since ~0 is -1, so the masking step changes nothing.
        portSettingIndexMask = (-1 >>> 108 | -1 << -108) & ~0;
        portSettingKey = Long.reverse(-8991648272791977267L);
        defaultPort = Integer.reverse(1462763520);
        hostSettingIndex = Integer.reverse(-1610612736);
        hostSettingIndexMask = (-1 >>> 35 | -1 << -35) & ~0;
        hostSettingKey = Long.reverse(-8991648272791977267L);
        databaseSettingIndex = 100663296 >>> 24 | 100663296 << -24;
        databaseSettingKey = Long.reverse(-4235847066288733491L);
        databaseSettingKeyMask = Long.reverse(5044031582654955520L);
        userSettingIndex = Integer.reverse(-536870912);
        userSettingKey = Long.reverse(-4235847066288733491L);
        userSettingKeyMask = Long.reverse(5044031582654955520L);
        passwordSettingIndex = Integer.reverse(268435456);
        passwordSettingKey = Long.reverse(-4235847066288733491L);
        passwordSettingKeyMask = Long.reverse(5044031582654955520L);
        propertiesSettingIndex = 147456 >>> 142 | 147456 << -142;
        propertiesSettingIndexMask = -1 >>> 84 | -1 << -84;
        propertiesSettingKey = Long.reverse(-8991648272791977267L);
        pairSeparatorIndex = 320 >>> 69 | 320 << -69;
        pairSeparatorKey = Long.reverse(-4235847066288733491L);
        pairSeparatorKeyMask = Long.reverse(5044031582654955520L);
        minPairCount = Integer.reverse(1073741824);
        // Rotating 0 gives 0, so the pair loop in bindParameters starts at the first piece.
        firstPairPosition = 0 >>> 196 | 0 << -196;
        keyValueSeparatorIndex = Integer.reverse(-805306368);
        keyValueSeparatorKey = Long.reverse(-4235847066288733491L);
        keyValueSeparatorKeyMask = Long.reverse(5044031582654955520L);
        keyValueLength = (256 >>> 199 | 256 << ~199 + 1) & ~0;
        // Reversing 0 gives 0, so the property key is the first part of each split pair.
        propertyKeyPosition = Integer.reverse(0);
        propertyValuePosition = 64 >>> 70 | 64 << ~70 + 1;
        singleSeparatorIndex = Integer.reverse(805306368);
        singleSeparatorIndexMask = -1 >>> 150 | -1 << ~150 + 1;
        singleSeparatorKey = Long.reverse(-8991648272791977267L);
        singlePairLength = (131072 >>> 176 | 131072 << ~176 + 1) & ~0;
        singleKeyPosition = Integer.reverse(0);
        singleValuePosition = Integer.reverse(Integer.MIN_VALUE);
        optionSettingIndex = (109051904 >>> 215 | 109051904 << -215) & ~0;
        optionSettingKey = Long.reverse(-8991648272791977267L);
        optionPropertyIndex = (29360128 >>> 213 | 29360128 << -213) & ~0;
        optionPropertyKey = Long.reverse(-8991648272791977267L);
        nameColumnIndex = Integer.reverse(-268435456);
        nameColumnKey = Long.reverse(-8991648272791977267L);
        uuidColumnIndex = Integer.reverse(134217728);
        uuidColumnKey = Long.reverse(-4235847066288733491L);
        uuidColumnKeyMask = Long.reverse(5044031582654955520L);
        passwordColumnIndex = (4456448 >>> 242 | 4456448 << ~242 + 1) & ~0;
        passwordColumnKey = Long.reverse(-8991648272791977267L);
        saltColumnIndex = (2359296 >>> 17 | 2359296 << -17) & ~0;
        saltColumnKey = Long.reverse(-4235847066288733491L);
        saltColumnKeyMask = Long.reverse(5044031582654955520L);
        flagColumnIndex = (311296 >>> 142 | 311296 << ~142 + 1) & ~0;
        flagColumnKey = Long.reverse(-4235847066288733491L);
        flagColumnKeyMask = Long.reverse(5044031582654955520L);
        // flagSetValue and flagOn come from the same expression, so a matching flag column keeps
        // its value in noCommand.
        flagSetValue = Integer.reverse(Integer.MIN_VALUE);
        flagOn = Integer.reverse(Integer.MIN_VALUE);
        // Reversing 0 gives 0 and flagOn reverses a nonzero value, so the noCommand != 0 test in
        // processRow is false exactly when flagOff was chosen.
        flagOff = Integer.reverse(0);
        placeholderHashIndex = 83886080 >>> 118 | 83886080 << -118;
        placeholderHashKey = Long.reverse(-4235847066288733491L);
        placeholderHashKeyMask = Long.reverse(5044031582654955520L);
        hashSeparatorIndex = (21504 >>> 106 | 21504 << -106) & ~0;
        hashSeparatorIndexMask = (-1 >>> 249 | -1 << ~249 + 1) & ~0;
        hashSeparatorKey = Long.reverse(-8991648272791977267L);
        minHashParts = Integer.reverse(-1073741824);
        algorithmPartPosition = Integer.reverse(Integer.MIN_VALUE);
        // Reversing -1 gives -1, so an unmatched head lands in the default branch of the id switch
        // and is reported.
        unmatchedAlgorithm = Integer.reverse(-1);
        firstAlgorithmIndex = Integer.reverse(1744830464);
        // Reversing -1 gives -1, so ANDing firstAlgorithmIndex with this mask leaves it unchanged.
        firstAlgorithmIndexMask = Integer.reverse(-1);
        firstAlgorithmKey = Long.reverse(-8991648272791977267L);
        firstAlgorithmId = Integer.reverse(0);
        secondAlgorithmIndex = Integer.reverse(-402653184);
        secondAlgorithmKey = Long.reverse(-4235847066288733491L);
        secondAlgorithmKeyMask = Long.reverse(5044031582654955520L);
        secondAlgorithmId = Integer.reverse(Integer.MIN_VALUE);
        thirdAlgorithmIndex = 48 >>> 33 | 48 << ~33 + 1;
        thirdAlgorithmKey = Long.reverse(-4235847066288733491L);
        thirdAlgorithmKeyMask = Long.reverse(5044031582654955520L);
        thirdAlgorithmId = (8192 >>> 12 | 8192 << ~12 + 1) & ~0;
        legacySaltColumnIndex = (50 >>> 193 | 50 << ~193 + 1) & ~0;
        legacySaltColumnKey = Long.reverse(-4235847066288733491L);
        legacySaltColumnKeyMask = Long.reverse(5044031582654955520L);
        shortHashPrefixIndex = 218103808 >>> 23 | 218103808 << ~23 + 1;
        shortHashPrefixKey = Long.reverse(-8991648272791977267L);
        shortHashSeparatorIndex = 432 >>> 4 | 432 << -4;
        shortHashSeparatorKey = Long.reverse(-4235847066288733491L);
        shortHashSeparatorKeyMask = Long.reverse(5044031582654955520L);
        longHashPrefixIndex = Integer.reverse(939524096);
        longHashPrefixKey = Long.reverse(-8991648272791977267L);
        longHashSeparatorIndex = 30408704 >>> 180 | 30408704 << ~180 + 1;
        longHashSeparatorKey = Long.reverse(-4235847066288733491L);
        longHashSeparatorKeyMask = Long.reverse(5044031582654955520L);
        lengthErrorIndex = 62914560 >>> 213 | 62914560 << ~213 + 1;
        lengthErrorKey = Long.reverse(-4235847066288733491L);
        lengthErrorKeyMask = Long.reverse(5044031582654955520L);
        randomUuidVersion = 16384 >>> 140 | 16384 << -140;
        decryptedSize = Integer.reverse(-134217728);
        // Built from the same expression as decryptedSize, so every slot of flagF has a matching
        // cache slot in indexThreshold.
        encryptedSize = Integer.reverse(-134217728);
        // Both arrays must exist before initEncryptedStrings writes flagF and before any string
        // site reads indexThreshold.
        indexThreshold = new String[decryptedSize];
        flagF = new String[encryptedSize];
        // Runs last, after every index and key field is assigned; any string site called earlier
        // in this block would meet flagF entries that are still null.
        initEncryptedStrings();
    }
}
