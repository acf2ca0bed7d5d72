/*
 * Reads account rows from a SQL database and registers accounts through addAccount, after turning
 * each stored password hash into a form the login code accepts. The constructor hands a query name
 * and SQL text to DatabaseQuery, process builds the MySQL data source from a config section, and
 * handleRow maps one result row to an account. Every column name, option key and log fragment
 * comes from a small static helper. On first use that helper links a MutableCallSite to the
 * decryptor a(int, long) and caches the link in Linkage.cells. The static initializer must finish
 * filling the key fields and the encrypted table before any helper runs, so even the constructor's
 * super arguments depend on it.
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

public class SqlAuthProvider2 extends DatabaseQuery {

    /**
     * Builds one account from the row rs points at. The hash reaches pass only when its format is
     * recognised, and the row is registered when the player is flagged online or pass is set. A
     * column label the result set lacks makes the matching getter throw SQLException, which ends
     * the row before addAccount is reached.
     */
    @Override
    protected void handleRow(ResultSet rs) throws SQLException {
        // ownerName is a field, not a local, so it keeps this row's name after the call returns.
        // As at every call site below, the ...KeyMask field is XORed into the key before the
        // lookup.
        ownerName = rs.getString(nameColumnText(nameColumnIndex, nameColumnKey ^ nameColumnKeyMask));

        // Every ...IndexMask field is -1 after the static initializer, so the AND leaves the index
        // unchanged. The parsed UUID may be null here, which is why the online branch checks for
        // null before calling version().
        UUID uuid = UuidUtils.parseUuid(rs.getString(uuidColumnText(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));
        String hashedPassword = rs.getString(passwordColumnText(passwordColumnIndex & passwordColumnIndexMask, passwordColumnKey));
        String salt = rs.getString(saltColumnText(saltColumnIndex & saltColumnIndexMask, saltColumnKey));
        // JDBC getInt returns 0 for SQL NULL, so a NULL flag counts as offline. Only exactly 1
        // means online; any other value, such as 2, is offline too.
        boolean online = rs.getInt(onlineColumnText(onlineColumnIndex, onlineColumnKey ^ onlineColumnKeyMask)) == 1;

        // pass stays null when the hash is NULL, equals the placeholder text, or has an
        // unrecognised algorithm or length. A null pass keeps offline rows out of addAccount
        // entirely.
        String pass = null;
        // The null check comes first, and && short-circuits, so equals is never reached with a
        // null hash. A hash equal to the placeholder text is handled exactly like a missing
        // password.
        if (hashedPassword != null && !placeholderHashText(placeholderHashIndex, placeholderHashKey ^ placeholderHashKeyMask).equals(hashedPassword)) {
            // String.split takes a regular expression and drops trailing empty pieces. A hash
            // ending in the separator therefore yields fewer parts. Three or more parts mark a
            // prefixed format whose second part names the algorithm.
            String[] parts = hashedPassword.split(hashSeparatorText(hashSeparatorIndex, hashSeparatorKey));

            if (parts.length >= 3) {
                // Locale.ENGLISH keeps the upper-casing independent of the default locale, whose
                // rules, such as Turkish dotted and dotless i, could change letters and defeat the
                // equals checks below.
                String algorithm = parts[1].toUpperCase(Locale.ENGLISH);
                // Only the three supported algorithms keep the stored hash as it is.
                int matchedAlgorithm = -1;
                // Same shape as Java's own string switch: the hash code only narrows the
                // candidates, and equals confirms the match, since different strings can share a
                // hash code. Each case constant must equal hashCode() of the upper-cased name it
                // guards, so changing a name means recomputing its case value.
                switch (algorithm.hashCode()) {
                    case 1615:
                        if (algorithm.equals(firstAlgorithmText(firstAlgorithmIndex, firstAlgorithmKey ^ firstAlgorithmKeyMask))) {
                            matchedAlgorithm = 0;
                        }
                        break;
                    case 1639:
                        if (algorithm.equals(secondAlgorithmText(secondAlgorithmIndex & secondAlgorithmIndexMask, secondAlgorithmKey))) {
                            matchedAlgorithm = 1;
                        }
                        break;
                    case 82060:
                        if (algorithm.equals(thirdAlgorithmText(thirdAlgorithmIndex, thirdAlgorithmKey))) {
                            matchedAlgorithm = 2;
                        }
                        break;
                    default:
                        break;
                }
                // The three matches keep the complete stored text, prefix and all. Any other
                // algorithm is logged together with the backend name and leaves pass null.
                switch (matchedAlgorithm) {
                    case 0:
                    case 1:
                    case 2:
                        pass = hashedPassword;
                        break;
                    default:
                        Logger2.warn(unknownAlgorithmPrefixText(unknownAlgorithmPrefixIndex, unknownAlgorithmPrefixKey)
                                + backend.getName() 
                                + unknownAlgorithmMiddleText(unknownAlgorithmMiddleIndex & unknownAlgorithmMiddleIndexMask, unknownAlgorithmMiddleKey)
                                + algorithm);
                }
            } else {
                // With fewer than three parts the hash is taken as a bare digest whose length
                // picks the format. The pepper column is read only on this path, so rows in the
                // prefixed format never need it.
                String pepper = rs.getString(pepperColumnText(pepperColumnIndex, pepperColumnKey ^ pepperColumnKeyMask));
                // A 64-character hash with pepper p becomes shortHashPrefix + hash +
                // shortHashSeparator + p; a 128-character hash uses the long prefix and separator
                // instead. If the pepper column is NULL, getString returns null and string
                // concatenation writes it as the four characters null.
                switch (hashedPassword.length()) {
                    case 128:
                        pass = longHashPrefixText(longHashPrefixIndex & longHashPrefixIndexMask, longHashPrefixKey)
                                + hashedPassword 
                                + longHashSeparatorText(longHashSeparatorIndex, longHashSeparatorKey ^ longHashSeparatorKeyMask)
                                + pepper;
                        break;
                    case 64:
                        pass = shortHashPrefixText(shortHashPrefixIndex & shortHashPrefixIndexMask, shortHashPrefixKey)
                                + hashedPassword 
                                + shortHashSeparatorText(shortHashSeparatorIndex & shortHashSeparatorIndexMask, shortHashSeparatorKey)
                                + pepper;
                        break;
                    // Any other length, for example 40 characters, logs the backend name and the
                    // number 40, and pass stays null.
                    default:
                        Logger2.warn(unknownLengthPrefixText(unknownLengthPrefixIndex, unknownLengthPrefixKey ^ unknownLengthPrefixKeyMask)
                                + backend.getName() 
                                + unknownLengthMiddleText(unknownLengthMiddleIndex, unknownLengthMiddleKey ^ unknownLengthMiddleKeyMask)
                                + hashedPassword.length());
                }
            }
        }

        // Online rows are registered even when pass is null. Their fifth argument is the UUID only
        // when it is a version 4 UUID, and null for any other version or a missing UUID. Offline
        // rows need a usable pass and go through the four-argument addAccount.
        if (online) {
            addAccount(ownerName, pass, salt, uuid, uuid != null && uuid.version() == 4 ? uuid : null);
        } else if (pass != null) {
            addAccount(ownerName, pass, salt, uuid);
        }
    }

    /**
     * The query name and SQL text are resolved before super runs. These are static lookups, so
     * they work here only because class initialization has already filled the key fields and the
     * encrypted table. In the first construction, queryNameText is the first text helper called,
     * so it also links the shared bootstrap handle.
     */
    public SqlAuthProvider2(IndyTextLinks authenticator) {
        super(authenticator, DatabaseType2.keyMaskA, queryNameText(queryNameIndex, queryNameKey ^ queryNameKeyMask),
                queryText(queryIndex, queryKey ^ queryKeyMask));
        // The marker name is resolved relative to getDirectory(). labelKey is assigned only when
        // that file exists, and otherwise keeps whatever value it already had.
        if (new File(getDirectory(), markerFileText(markerFileIndex, markerFileKey ^ markerFileKeyMask)).exists()) {
            this.labelKey = labelText(labelTextIndex, labelTextKey ^ labelTextKeyMask);
        }
    }

    /**
     * Turns a config section into connection settings and replaces dataSource with a freshly
     * created one. Every option key comes from its own text helper, so renaming an option means
     * changing the encrypted entry, not this code.
     */
    @Override
    protected void process(ConfigSection config) {
        // 3306 is passed as the default, so a missing port option still yields a complete URL.
        int port = config.getInt(portOptionText(portOptionIndex, portOptionKey), 3306);
        // The URL is the host option, then a separator text, then the port. For host h and the
        // default port it reads h, the separator, then 3306.
        String url = config.getString(hostOptionText(hostOptionIndex, hostOptionKey))
                + hostPortSeparatorText(hostPortSeparatorIndex & hostPortSeparatorIndexMask, hostPortSeparatorKey) + port;
        String username = config.getString(userOptionText(userOptionIndex, userOptionKey ^ userOptionKeyMask));
        String password = config.getString(passwordOptionText(passwordOptionIndex, passwordOptionKey ^ passwordOptionKeyMask));
        String dbName = config.getString(databaseOptionText(databaseOptionIndex & databaseOptionIndexMask, databaseOptionKey));
        Properties props = new Properties();

        // Extra driver properties arrive as one string. The string is split on the separator text
        // first; each piece is then split on the assign text and kept only with exactly two parts.
        String parameters = config.getString(propertiesOptionText(propertiesOptionIndex & propertiesOptionIndexMask, propertiesOptionKey));
        if (parameters != null) {
            // Both splits use regular expressions and drop trailing empty strings. For example,
            // with separator S and assign A, the text k1Av1Sk2Av2 gives the pieces k1Av1 and k2Av2
            // and then two properties. A piece whose value is empty splits into one element and is
            // skipped without a warning.
            String[] split = parameters.split(propertySeparatorText(propertySeparatorIndex, propertySeparatorKey ^ propertySeparatorKeyMask));
            if (split.length >= 2) {
                for (String value : split) {
                    String[] parameter = value.split(propertyAssignText(propertyAssignIndex, propertyAssignKey ^ propertyAssignKeyMask));
                    if (parameter.length == 2) {
                        props.setProperty(parameter[0], parameter[1]);
                    }
                }
            } else {
                // When the separator does not occur, the whole string is treated as a single key
                // and value, using the separately stored single-assign text.
                split = parameters.split(singlePropertyAssignText(singlePropertyAssignIndex & singlePropertyAssignIndexMask, singlePropertyAssignKey));
                if (split.length == 2) {
                    props.setProperty(split[0], split[1]);
                }
            }
        }

        // The SSL flag is set after the parsed parameters, so it overrides any property of the
        // same name that the parameters string supplied.
        boolean useSSL = config.getBoolean(useSslOptionText(useSslOptionIndex, useSslOptionKey));
        props.setProperty(useSslPropertyText(useSslPropertyIndex, useSslPropertyKey ^ useSslPropertyKeyMask), Boolean.toString(useSSL));
        // The authenticator, URL, credentials, database name and collected properties all go to
        // MySqlDataSourceConfig.createDefault, and the result replaces the previous dataSource.
        this.dataSource = MySqlDataSourceConfig.createDefault(this.authenticator, url, username, password, dbName, props);
    }

    // The bootstrap method looks this decryptor up by its name, so the name must stay.
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed mixes the caller's key with two fixed constants. It is computed on every call
        // but used only on a cache miss; after that, the cached text is returned and the key is
        // ignored, so the first key used for an index decides its text.
        long seed = key ^ 0x40L ^ 0xA5DCAA0CE74749AEL;
        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Failing to obtain the cipher or the key factory ends in an unchecked
                // RuntimeException rather than one of the declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70));
            }
            // The eight key bytes are the seed in big-endian order. Byte i is taken by shifting
            // left 8*i bits to drop the higher bytes, then right 56 bits to bring the wanted byte
            // to the bottom; the cast keeps its low 8 bits. For example, seed 0x0102030405060708
            // gives the bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            // A fresh cipher is initialised on each miss with an IV of eight zero bytes, so
            // nothing is shared between calls except the two arrays.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded, decrypted and read as UTF-8.
            // initDecryptTables must have filled this index first. A malformed entry makes the
            // decoder throw IllegalArgumentException, and bad padding raises BadPaddingException
            // to the caller.
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringIndex];
    }

    /**
     * Fills encryptedStrings. It is called once, at the end of the static initializer, after the
     * arrays are allocated. Any failure is rethrown unchecked through sneakyThrow, so class
     * initialization fails and the text helpers never see a half-filled table.
     */
    private static void initDecryptTables() {
        try {
            // tableSeed is written only here. The key is derived the same way as in a(): the seed
            // is XORed with the same constant, split into eight big-endian bytes, and paired with
            // a zero IV.
            tableSeed = 4891491478127686896L;
            long initSeed = tableSeed ^ 0xA5DCAA0CE74749AEL;
            Cipher initCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory initSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] initKeyBytes = new byte[8];
            initKeyBytes[0] = (byte) (initSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                initKeyBytes[i] = (byte) (initSeed << (i * 8) >>> 56);
            }
            initCipher.init(Cipher.DECRYPT_MODE, initSecretKeyFactory.generateSecret(new DESKeySpec(initKeyBytes)), new IvParameterSpec(new byte[8]));
            // With j equal to 0, case 0 runs, assigning entries 0 through 36, each produced by a
            // StringDecoder7 call.
            for (int j = 0; j < 1; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 74, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 74, 68);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 74, 66);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 74, 70);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 74, 67);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 74, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 74, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 74, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow passes the original throwable on as it is, so a checked exception from
            // the JCA calls needs no throws clause on this method.
            throw sneakyThrow(t);
        }
    }

    /**
     * The static fields come in index and key pairs used by the text helpers. At each call site, a
     * ...IndexMask field is ANDed into the index and a ...KeyMask field is XORed into the key.
     * Every one of these fields is set in the static initializer below.
     */
    private static int databaseOptionIndexMask;
    private static long firstAlgorithmKeyMask;
    private static long unknownLengthPrefixKeyMask;
    private static long propertyAssignKey;
    private static long passwordOptionKeyMask;
    private static int hostPortSeparatorIndexMask;
    private static int onlineColumnIndex;
    private static long labelTextKeyMask;
    private static int hostOptionIndex;
    private static long uuidColumnKey;
    private static int unknownAlgorithmPrefixIndex;
    private static int passwordColumnIndexMask;
    private static int uuidColumnIndex;
    private static long unknownLengthMiddleKey;
    private static int secondAlgorithmIndex;
    private static long portOptionKey;
    private static long queryKeyMask;
    private static int placeholderHashIndex;
    private static int databaseOptionIndex;
    private static long pepperColumnKey;
    private static long unknownLengthPrefixKey;
    private static long propertiesOptionKey;
    private static int singlePropertyAssignIndexMask;
    private static long useSslPropertyKeyMask;
    private static int longHashSeparatorIndex;
    private static int saltColumnIndexMask;
    private static long longHashSeparatorKeyMask;
    private static int unknownLengthMiddleIndex;
    private static int portOptionIndex;
    private static long unknownAlgorithmMiddleKey;
    private static int shortHashSeparatorIndex;
    private static int passwordColumnIndex;
    /**
     * decryptedCacheSize and encryptedStringsSize size the two parallel arrays. Any index reaching
     * a() must fit both, or it throws ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCacheSize;
    private static long onlineColumnKeyMask;
    private static int hostPortSeparatorIndex;
    private static int thirdAlgorithmIndex;
    private static long markerFileKeyMask;
    /**
     * A null slot means that index has not been decrypted yet. A slot is filled once and then
     * returned unchanged on every later call.
     */
    private static String[] decryptedCache;
    private static long useSslOptionKey;
    private static long firstAlgorithmKey;
    private static int shortHashPrefixIndexMask;
    private static long propertyAssignKeyMask;
    private static long saltColumnKey;
    private static int pepperColumnIndex;
    private static int uuidColumnIndexMask;
    private static int nameColumnIndex;
    private static int markerFileIndex;
    private static long propertySeparatorKey;
    private static long shortHashSeparatorKey;
    /**
     * Holds the Base64 text for each index. a() reads it and never writes to it.
     */
    private static String[] encryptedStrings;
    private static int unknownLengthPrefixIndex;
    private static int userOptionIndex;
    private static int hashSeparatorIndex;
    private static int longHashPrefixIndexMask;
    private static long hostOptionKey;
    private static long queryKey;
    private static long longHashSeparatorKey;
    private static int propertySeparatorIndex;
    private static int firstAlgorithmIndex;
    private static long passwordOptionKey;
    private static long markerFileKey;
    private static long shortHashPrefixKey;
    private static int useSslPropertyIndex;
    private static long databaseOptionKey;
    private static int shortHashPrefixIndex;
    private static long placeholderHashKeyMask;
    private static int useSslOptionIndex;
    private static long nameColumnKey;
    private static int saltColumnIndex;
    private static int secondAlgorithmIndexMask;
    private static int queryIndex;
    private static int unknownAlgorithmMiddleIndex;
    private static long queryNameKey;
    private static long hostPortSeparatorKey;
    private static long thirdAlgorithmKey;
    private static int propertiesOptionIndex;
    private static long labelTextKey;
    private static long propertySeparatorKeyMask;
    private static long userOptionKey;
    private static int propertiesOptionIndexMask;
    private static int shortHashSeparatorIndexMask;
    private static int encryptedStringsSize;
    private static long passwordColumnKey;
    private static long tableSeed;
    private static long onlineColumnKey;
    private static int singlePropertyAssignIndex;
    private static int labelTextIndex;
    private static long placeholderHashKey;
    private static long useSslPropertyKey;
    private static long longHashPrefixKey;
    private static long hashSeparatorKey;
    private static long userOptionKeyMask;
    private static int passwordOptionIndex;
    private static long pepperColumnKeyMask;
    private static int longHashPrefixIndex;
    private static long singlePropertyAssignKey;
    private static int propertyAssignIndex;
    private static long secondAlgorithmKey;
    private static long unknownLengthMiddleKeyMask;
    private static long unknownAlgorithmPrefixKey;
    private static int unknownAlgorithmMiddleIndexMask;
    private static long queryNameKeyMask;
    /**
     * This is the only field with an initializer, and Integer.reverse(0) is 0. Java runs field
     * initializers and static blocks in source order, so this runs just before the block below.
     */
    private static int queryNameIndex = Integer.reverse(0);
    private static long nameColumnKeyMask;

    static {
        // Values are restored through bit operations. Long.reverse and Integer.reverse mirror the
        // bit order. x >>> n | x << -n rotates right by n, because int shifts use only the low
        // five bits of the distance, so 180 acts as 20. ~n + 1 is the same as -n, and & ~0 keeps
        // every bit. Since -1 has all bits set, every IndexMask field ends up -1.
        queryNameKey = Long.reverse(1093642308702193602L);
        queryNameKeyMask = Long.reverse(144115188075855872L);
        queryIndex = Integer.reverse(Integer.MIN_VALUE);
        queryKey = Long.reverse(1093642308702193602L);
        queryKeyMask = Long.reverse(144115188075855872L);
        markerFileIndex = Integer.reverse(1073741824);
        markerFileKey = Long.reverse(1093642308702193602L);
        markerFileKeyMask = Long.reverse(144115188075855872L);
        labelTextIndex = Integer.reverse(-1073741824);
        labelTextKey = Long.reverse(1093642308702193602L);
        labelTextKeyMask = Long.reverse(144115188075855872L);
        portOptionIndex = Integer.reverse(536870912);
        portOptionKey = Long.reverse(949527120626337730L);
        hostOptionIndex = Integer.reverse(-1610612736);
        hostOptionKey = Long.reverse(949527120626337730L);
        hostPortSeparatorIndex = Integer.reverse(1610612736);
        hostPortSeparatorIndexMask = -1 >>> 180 | -1 << -180;
        hostPortSeparatorKey = Long.reverse(949527120626337730L);
        userOptionIndex = (458752 >>> 16 | 458752 << -16) & ~0;
        userOptionKey = Long.reverse(1093642308702193602L);
        userOptionKeyMask = Long.reverse(144115188075855872L);
        passwordOptionIndex = (536870912 >>> 250 | 536870912 << -250) & ~0;
        passwordOptionKey = Long.reverse(1093642308702193602L);
        passwordOptionKeyMask = Long.reverse(144115188075855872L);
        databaseOptionIndex = 18874368 >>> 117 | 18874368 << ~117 + 1;
        databaseOptionIndexMask = (-1 >>> 246 | -1 << -246) & ~0;
        databaseOptionKey = Long.reverse(949527120626337730L);
        propertiesOptionIndex = Integer.reverse(1342177280);
        propertiesOptionIndexMask = -1 >>> 199 | -1 << -199;
        propertiesOptionKey = Long.reverse(949527120626337730L);
        propertySeparatorIndex = (5767168 >>> 115 | 5767168 << -115) & ~0;
        propertySeparatorKey = Long.reverse(1093642308702193602L);
        propertySeparatorKeyMask = Long.reverse(144115188075855872L);
        propertyAssignIndex = (3145728 >>> 178 | 3145728 << -178) & ~0;
        propertyAssignKey = Long.reverse(1093642308702193602L);
        propertyAssignKeyMask = Long.reverse(144115188075855872L);
        singlePropertyAssignIndex = (54525952 >>> 214 | 54525952 << ~214 + 1) & ~0;
        singlePropertyAssignIndexMask = Integer.reverse(-1);
        singlePropertyAssignKey = Long.reverse(949527120626337730L);
        useSslOptionIndex = 3670016 >>> 50 | 3670016 << ~50 + 1;
        useSslOptionKey = Long.reverse(949527120626337730L);
        useSslPropertyIndex = 60 >>> 34 | 60 << -34;
        useSslPropertyKey = Long.reverse(1093642308702193602L);
        useSslPropertyKeyMask = Long.reverse(144115188075855872L);
        nameColumnIndex = 1048576 >>> 176 | 1048576 << -176;
        nameColumnKey = Long.reverse(1093642308702193602L);
        nameColumnKeyMask = Long.reverse(144115188075855872L);
        uuidColumnIndex = (71303168 >>> 214 | 71303168 << -214) & ~0;
        uuidColumnIndexMask = Integer.reverse(-1);
        uuidColumnKey = Long.reverse(949527120626337730L);
        passwordColumnIndex = (536870913 >>> 188 | 536870913 << ~188 + 1) & ~0;
        passwordColumnIndexMask = Integer.reverse(-1);
        passwordColumnKey = Long.reverse(949527120626337730L);
        saltColumnIndex = Integer.reverse(-939524096);
        saltColumnIndexMask = Integer.reverse(-1);
        saltColumnKey = Long.reverse(949527120626337730L);
        onlineColumnIndex = Integer.reverse(671088640);
        onlineColumnKey = Long.reverse(1093642308702193602L);
        onlineColumnKeyMask = Long.reverse(144115188075855872L);
        placeholderHashIndex = 86016 >>> 172 | 86016 << -172;
        placeholderHashKey = Long.reverse(1093642308702193602L);
        placeholderHashKeyMask = Long.reverse(144115188075855872L);
        hashSeparatorIndex = Integer.reverse(1744830464);
        hashSeparatorKey = Long.reverse(949527120626337730L);
        firstAlgorithmIndex = 3014656 >>> 113 | 3014656 << -113;
        firstAlgorithmKey = Long.reverse(1093642308702193602L);
        firstAlgorithmKeyMask = Long.reverse(144115188075855872L);
        secondAlgorithmIndex = Integer.reverse(402653184);
        secondAlgorithmIndexMask = (-1 >>> 222 | -1 << ~222 + 1) & ~0;
        secondAlgorithmKey = Long.reverse(949527120626337730L);
        thirdAlgorithmIndex = Integer.reverse(-1744830464);
        thirdAlgorithmKey = Long.reverse(949527120626337730L);
        unknownAlgorithmPrefixIndex = 27262976 >>> 20 | 27262976 << ~20 + 1;
        unknownAlgorithmPrefixKey = Long.reverse(949527120626337730L);
        unknownAlgorithmMiddleIndex = (1769472 >>> 144 | 1769472 << -144) & ~0;
        unknownAlgorithmMiddleIndexMask = Integer.reverse(-1);
        unknownAlgorithmMiddleKey = Long.reverse(949527120626337730L);
        pepperColumnIndex = Integer.reverse(-1207959552);
        pepperColumnKey = Long.reverse(1093642308702193602L);
        pepperColumnKeyMask = Long.reverse(144115188075855872L);
        shortHashPrefixIndex = Integer.reverse(2013265920);
        shortHashPrefixIndexMask = (-1 >>> 14 | -1 << ~14 + 1) & ~0;
        shortHashPrefixKey = Long.reverse(949527120626337730L);
        shortHashSeparatorIndex = 16252928 >>> 179 | 16252928 << ~179 + 1;
        shortHashSeparatorIndexMask = Integer.reverse(-1);
        shortHashSeparatorKey = Long.reverse(949527120626337730L);
        longHashPrefixIndex = Integer.reverse(67108864);
        longHashPrefixIndexMask = Integer.reverse(-1);
        longHashPrefixKey = Long.reverse(949527120626337730L);
        longHashSeparatorIndex = Integer.reverse(-2080374784);
        longHashSeparatorKey = Long.reverse(1093642308702193602L);
        longHashSeparatorKeyMask = Long.reverse(144115188075855872L);
        unknownLengthPrefixIndex = (1073741828 >>> 125 | 1073741828 << -125) & ~0;
        unknownLengthPrefixKey = Long.reverse(1093642308702193602L);
        unknownLengthPrefixKeyMask = Long.reverse(144115188075855872L);
        unknownLengthMiddleIndex = Integer.reverse(-1006632960);
        unknownLengthMiddleKey = Long.reverse(1093642308702193602L);
        unknownLengthMiddleKeyMask = Long.reverse(144115188075855872L);
        // Both array sizes must be known before allocation, and initDecryptTables must come last
        // because it writes into encryptedStrings.
        decryptedCacheSize = 671088641 >>> 155 | 671088641 << -155;
        encryptedStringsSize = Integer.reverse(-1543503872);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        initDecryptTables();
    }

    // Bootstrap for the text call sites below: binds each of them to the decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The decryptor is found by name, with a type built from a descriptor string. asType then
        // adapts it to the requested call-site type, which Linkage.site checks against siteType().
        try {
            return new MutableCallSite(lookup.findStatic(SqlAuthProvider2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 72, 69),
                            SqlAuthProvider2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException naming the requested name and type,
            // with the original as cause. Linkage.site wraps it in BootstrapMethodError because it
            // is not an Error.
            throw new RuntimeException(StringDecoder7.C("", (byte) 72, 67) + name
                    + StringDecoder7.C("", (byte) 72, 67) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and generic casts are erased, so any
     * Throwable escapes unwrapped without being declared. The method never returns; the
     * RuntimeException return type only lets callers write throw in front so that flow analysis
     * accepts it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each text lookup is linked once through the bootstrap method and cached in its own cell.
    private static String nameColumnText(int index, long key) {
        // Cell 0 belongs to the column name that handleRow stores in ownerName. Reading the cell
        // first avoids running the bootstrap again. Two threads may both link, but keep stores
        // only the first result, and both go on with that one.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // siteType() travels as the third bootstrap argument; Linkage.site later compares
                // the target's type with it.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows that same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) to String. That
            // is why the result is cast to String right at the call, and why the index must stay
            // an int and the key a long.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from a(), such as BadPaddingException, leave unwrapped and unchecked
            // through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method for every text helper, so the reflective
     * lookup happens at most once. The first helper to run, usually during construction, fills it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlAuthProvider2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure turns a reflective exception into the matching LinkageError, so it can
                // be cached and rethrown in the same way as a linkage error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() rethrows the cached error on every call, so each helper fails the same way once
        // this lookup has failed.
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic needs this exact type, which matches bootstrap's signature: a Lookup, a String
     * and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a(int, long) and the parameters of every text helper. This is the type Linkage.site
     * requires of each call site's target.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 gives the UUID column label, whose value handleRow hands to UuidUtils.parseUuid. The
     * body repeats the nameColumnText pattern; only the cell number differs, and each helper keeps
     * a distinct cell.
     */
    private static String uuidColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3 gives the label of the column holding the stored password hash that handleRow
     * classifies.
     */
    private static String passwordColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4 gives the salt column label. handleRow passes that value to addAccount without
     * examining it.
     */
    private static String saltColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 gives the label of the online flag, which handleRow reads with getInt and compares
     * with 1.
     */
    private static String onlineColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6 gives the placeholder text. A stored hash equal to it is treated as having no
     * password.
     */
    private static String placeholderHashText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 gives the hash separator. split treats this text as a regular expression, so any
     * metacharacters in it act as pattern syntax.
     */
    private static String hashSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 8, 9 and 10 hold the three accepted algorithm names. They are compared with an
     * upper-cased value, and each must hash to its switch case constant to match at all.
     */
    private static String firstAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 gives the second algorithm name, checked under its own hash-code case in handleRow.
     */
    private static String secondAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10 gives the third algorithm name, the last one that keeps a prefixed hash unchanged.
     */
    private static String thirdAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 gives the start of the unknown-algorithm warning, written before the backend name.
     */
    private static String unknownAlgorithmPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 gives the text between the backend name and the algorithm in that same warning.
     */
    private static String unknownAlgorithmMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 gives the pepper column label, which is read only for hashes split into fewer than
     * three parts.
     */
    private static String pepperColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 gives the text placed before a 64-character hash.
     */
    private static String shortHashPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16 gives the text placed between a 64-character hash and its pepper.
     */
    private static String shortHashSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17 gives the text placed before a 128-character hash.
     */
    private static String longHashPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 gives the text placed between a 128-character hash and its pepper.
     */
    private static String longHashSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19 gives the start of the warning for a bare hash of any length other than 64 or 128.
     */
    private static String unknownLengthPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20 gives the text between the backend name and the reported length in that warning.
     */
    private static String unknownLengthMiddleText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22 gives the query name passed to the DatabaseQuery constructor. It runs inside the
     * super arguments, before any instance state exists.
     */
    private static String queryNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23 gives the SQL text passed to the DatabaseQuery constructor, right after the query
     * name.
     */
    private static String queryText(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24 gives the file name the constructor looks for in getDirectory().
     */
    private static String markerFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25 gives the value stored in labelKey when that file exists.
     */
    private static String labelText(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26 gives the config key for the port, read with a default of 3306.
     */
    private static String portOptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27 gives the config key for the host at the start of the URL.
     */
    private static String hostOptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28 gives the text joining host and port in the URL.
     */
    private static String hostPortSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29 gives the config key for the database user name.
     */
    private static String userOptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30 gives the config key for the database password.
     */
    private static String passwordOptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31 gives the config key for the database name passed to createDefault.
     */
    private static String databaseOptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32 gives the config key for the optional string of extra driver properties.
     */
    private static String propertiesOptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33 gives the regular expression separating properties in that string.
     */
    private static String propertySeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34 gives the regular expression splitting each property into key and value when there
     * are several.
     */
    private static String propertyAssignText(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35 gives the key/value split used when the properties string holds a single entry.
     */
    private static String singlePropertyAssignText(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36 gives the config key for the boolean SSL option.
     */
    private static String useSslOptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37 gives the driver property name under which the SSL flag is stored. Since it is set
     * last, it wins over the parsed parameters.
     */
    private static String useSslPropertyText(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one lazy link: a linked object (a CallSite or the bootstrap handle) or
     * the LinkageError raised while linking, never replaced once stored.
     */
    private static final class Linkage {
        /**
         * There are 38 slots, one per cell index from 0 to 37. AtomicReferenceArray gives volatile
         * reads and writes, so a cell filled by one thread is seen fully built by others.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(38);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so the first result wins. Reading the cell
         * back returns that winner even to a thread whose own result was discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * The error is thrown again on each access, so one failed link keeps failing the same way
         * rather than being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * which every helper sets to siteType(); that check is what keeps the later invokeExact
         * from failing on type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective exception to the matching LinkageError. A LinkageError already present
         * as the cause is returned directly; otherwise the type decides between
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, with
         * IncompatibleClassChangeError for anything else.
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
            // The cause is the underlying cause when one exists, otherwise the reflective
            // exception itself, so the stack trace of the first failure is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works the same way as sneakyThrow: the erased cast lets any Throwable leave a helper
         * unchecked, and the RuntimeException return type lets callers write throw in front.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
