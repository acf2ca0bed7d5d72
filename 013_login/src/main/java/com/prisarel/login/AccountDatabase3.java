/*
 * Loads login accounts from a SQL database and decides how to connect to it, with every column
 * name, config key and message text fetched through indexed string lookups rather than literals.
 * bindQuery reads a mode from the client settings and sets the inherited dataSource to a
 * file-backed or server-backed source, and processRow turns each result row into a loadAccount
 * call after rewriting the stored password hash into another layout. The static initializer fills
 * the key fields and a table of Base64 ciphertexts. Each decodeStringN links a call site once,
 * keeps it in its own CallLinkage cell, and invokes its target with an (index, key) pair; a
 * decrypts one table entry with a DES key and caches it. Class initialization has to finish before
 * any lookup runs, because the arrays it allocates back every lookup.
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDatabase3 extends AbstractDatabaseStorage {
    /**
     * Passes the two decoded strings to the base storage together with AuthMode.DATABASE. The
     * lookups work inside a constructor because class initialization, which fills the key fields
     * and the string table, always completes before any constructor body runs.
     */
    public AccountDatabase3(EventDispatcher eventDispatcher) {
        super(eventDispatcher, AuthMode.DATABASE,
                decodeString38(primaryTextIndex, primaryTextKeyHigh ^ primaryTextKeyLow),
                decodeString39(secondaryTextIndex & secondaryTextMask, secondaryTextKey));
    }

    /**
     * Returns false at once when the base class reports the storage unavailable, because
     * baseUnavailableFlag is 0. Otherwise the storage counts as available only when the config
     * section holds all five required keys.
     */
    @Override
    public boolean isAvailable() {
        if (!super.isAvailable()) {
            return baseUnavailableFlag != 0;
        }

        // Reads the config section whose name comes from the section lookup. The && chain below
        // stops at the first missing key, so later keys are not looked up or decoded.
        ValueReader reader = getValueReader(decodeString40(sectionKeyIndex, sectionKeyHigh ^ sectionKeyLow));

        boolean contains = reader.contains(decodeString41(firstRequiredKeyIndex, firstRequiredKey))
                && reader.contains(decodeString42(secondRequiredKeyIndex & secondRequiredKeyMask, secondRequiredKey))
                && reader.contains(decodeString43(thirdRequiredKeyIndex, thirdRequiredKey))
                && reader.contains(decodeString44(fourthRequiredKeyIndex, fourthRequiredKey))
                && reader.contains(decodeString45(fifthRequiredKeyIndex, fifthRequiredKey));
        // The static block sets availableFlag to 1 and unavailableFlag to 0, and only bit 0 of
        // each is tested. The result is therefore true exactly when every required key is present.
        return contains ? (availableFlag & 1) != 0 : (unavailableFlag & 1) != 0;
    }

    /**
     * Turns one result row into an account. Rows with no name are skipped, and the stored hash is
     * validated and rewritten according to its algorithm. The address and timestamps reach the
     * record through a consumer handed to loadAccount. A malformed hash is logged and its row
     * dropped, but an unknown algorithm throws UnsupportedOperationException out of this method.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // The name is written to subtitleSeedIndex, a field this class does not declare, rather
        // than to a local. It therefore stays set after the method returns and is overwritten by
        // each later row, with null when the row has no name.
        subtitleSeedIndex = resultSet.getString(decodeString18(nameColumnIndex, nameColumnKeyHigh ^ nameColumnKeyLow));
        if (subtitleSeedIndex == null) {
            return; // our current row is not valid, skip it
        }

        // The online and offline ids come from their own columns. Further down, offlineUUID
        // decides which loadAccount overload runs.
        UUID onlineUUID = UuidUtil.parseUuid(resultSet.getString(decodeString19(onlineIdColumnIndex & onlineIdColumnMask, onlineIdColumnKey)));
        UUID offlineUUID = UuidUtil.parseUuid(resultSet.getString(decodeString20(offlineIdColumnIndex, offlineIdColumnKey)));
        // A null password skips the whole rewrite block and is passed to loadAccount as null.
        String password = resultSet.getString(decodeString21(passwordColumnIndex & passwordColumnMask, passwordColumnKey));

        if (password != null) {
            // String.split treats the decoded separator as a regular expression and drops trailing
            // empty parts, so a value ending in separators yields fewer parts than separators.
            final String[] split = password.split(decodeString22(hashSeparatorIndex, hashSeparatorKey));
            // Only 3 or 4 parts are accepted. An empty stored value splits into one part and is
            // rejected here, which also keeps charAt(0) below from failing on an empty string.
            if (split.length != shortHashPartCount && split.length != longHashPartCount) {
                // The warning joins a name from offlineMojang, the number of parts found and the
                // raw stored value, using the same three lookups as the later length check.
                PluginLogger.warning(decodeString23(malformedHashIndex, malformedHashKey) + offlineMojang.getName()
                        + decodeString24(malformedHashCountIndex, malformedHashCountKeyHigh ^ malformedHashCountKeyLow) + split.length
                        + decodeString25(malformedHashValueIndex, malformedHashValueKeyHigh ^ malformedHashValueKeyLow) + password);
                // Returning here skips loadAccount, so a row with a malformed hash produces no
                // account at all.
                return;
            }

            // When the character at prefixCharPosition (0) equals prefixChar, the algorithm name
            // is read from split[1] (prefixedStart). Otherwise it is read from split[0]
            // (plainStart).
            final int startIndex = password.charAt(prefixCharPosition) == prefixChar ? prefixedStart : plainStart;
            // Upper-casing with Locale.ENGLISH keeps the match from shifting under locales with
            // special case rules, such as the Turkish dotted and dotless i.
            String algorithmName = split[startIndex].toUpperCase(Locale.ENGLISH);
            // unmatchedAlgorithm is -1, since rotating -1 by any distance still gives -1. A name
            // matching none of the three cases therefore reaches the default branch below and
            // throws.
            int algorithmSlot = unmatchedAlgorithm;
            // The hash code only narrows the choice, and each case still calls equals, because
            // different strings can share a hash code. The static block makes the three matching
            // slots 0, 1 and 2.
            switch (algorithmName.hashCode()) {
                case -1850268089:
                    if (algorithmName.equals(decodeString26(rebuiltAlgorithmIndex, rebuiltAlgorithmKey))) {
                        algorithmSlot = rebuiltAlgorithmSlot;
                    }
                    break;
                case -1850265334:
                    if (algorithmName.equals(decodeString27(otherRebuiltAlgorithmIndex, otherRebuiltAlgorithmKey))) {
                        algorithmSlot = otherRebuiltAlgorithmSlot;
                    }
                    break;
                case 1953930828:
                    if (algorithmName.equals(decodeString28(prefixedAlgorithmIndex, prefixedAlgorithmKey))) {
                        algorithmSlot = prefixedAlgorithmSlot;
                    }
                    break;
                default:
                    break;
            }
            // Slots 0 and 1 share the rebuild path. Slot 2 keeps the remainder of the original
            // string behind a new head.
            switch (algorithmSlot) {
                case 0:
                case 1:
                    // middlePartOffset is 2, so index startIndex + 2 must exist. With startIndex
                    // 0, a 3-part split passes (3 <= 2 is false). With startIndex 1, a 3-part
                    // split is rejected (3 <= 3) while a 4-part split passes.
                    if (split.length <= startIndex + middlePartOffset) {
                        PluginLogger.warning(decodeString23(malformedHashIndex, malformedHashKey) + offlineMojang.getName()
                                + decodeString24(malformedHashCountIndex, malformedHashCountKeyHigh ^ malformedHashCountKeyLow) + split.length
                                + decodeString25(malformedHashValueIndex, malformedHashValueKeyHigh ^ malformedHashValueKeyLow) + password);
                        return;
                    }
                    // rebuild the stored hash from its split parts
                    password = decodeString29(rebuiltHeadIndex, rebuiltHeadKeyHigh ^ rebuiltHeadKeyLow)
                            + algorithmName
                            + decodeString30(rebuiltMiddleIndex, rebuiltMiddleKeyHigh ^ rebuiltMiddleKeyLow)
                            + split[startIndex + middlePartOffset]
                            + decodeString31(rebuiltTailIndex & rebuiltTailMask, rebuiltTailKey)
                            + split[startIndex + tailPartOffset];
                    // The middle part goes before the tail part. With startIndex 0 and parts [A,
                    // B, C], middlePartOffset 2 and tailPartOffset 1 give head + A + middle + C +
                    // tail + B. The last two parts swap order, and A is the upper-cased name.
                    break;
                // The new value is the prefixed head plus the string with its first
                // algorithmName.length() + startIndex characters removed. With startIndex 1 and a
                // six-letter name, substring(7) keeps everything from the eighth character on.
                case 2:
                    // keep everything after the algorithm name behind a new prefix
                    password = decodeString32(prefixedHeadIndex, prefixedHeadKeyHigh ^ prefixedHeadKeyLow)
                            + password.substring(algorithmName.length() + startIndex);
                    break;
                default:
                    // Reached only when algorithmSlot stayed -1. Unlike a bad part count, which is
                    // logged and skipped, an unknown algorithm ends the call with an exception
                    // that names it.
                    throw new UnsupportedOperationException(decodeString33(unsupportedAlgorithmIndex, unsupportedAlgorithmKeyHigh ^ unsupportedAlgorithmKeyLow) + algorithmName);
            }
        }

        // These columns are read only after the hash checks, so a row rejected above never touches
        // them.
        String lastNickname = resultSet.getString(decodeString34(nicknameColumnIndex, nicknameColumnKeyHigh ^ nicknameColumnKeyLow));
        String lastAddress = resultSet.getString(decodeString35(addressColumnIndex, addressColumnKeyHigh ^ addressColumnKeyLow));

        // Both timestamps start null, so a failed read leaves the record without that timestamp.
        Timestamp lastLogin = null;
        Timestamp regDate = null;
        // Any exception from either read is swallowed. If the last-login read throws, regDate is
        // never read and both stay null. If only the registration read throws, lastLogin keeps its
        // value.
        try {
            lastLogin = resultSet.getTimestamp(decodeString36(lastLoginColumnIndex & lastLoginColumnMask, lastLoginColumnKey));
            regDate = resultSet.getTimestamp(decodeString37(regDateColumnIndex & regDateColumnMask, regDateColumnKey));
        } catch (Exception ignore) {
        }

        // lastLogin and regDate are assigned more than once, so the lambda cannot capture them
        // directly. These final copies hold their values as they stood after the try block.
        final Timestamp finalLastLogin = lastLogin;
        final Timestamp finalRegDate = regDate;
        final String finalLastAddress = lastAddress;
        // A null address leaves the record's existing address untouched. Each timestamp is passed
        // as epoch milliseconds from getTime, or as null when it was not read.
        final Consumer<AccountRecord> finalRowConsumer = record -> {
            if (finalLastAddress != null) {
                record.getDetails().setLastAddress(finalLastAddress);
            }
            record.setTimestamps(finalRegDate != null ? finalRegDate.getTime() : null,
                    finalLastLogin != null ? finalLastLogin.getTime() : null);
        };

        // With an offline id, the overload that takes it receives it. Without one, the overload
        // without that argument is used, and the same consumer is passed either way.
        if (offlineUUID != null) {
            loadAccount(subtitleSeedIndex, password, lastNickname, onlineUUID, offlineUUID, finalRowConsumer);
        } else {
            loadAccount(subtitleSeedIndex, password, lastNickname, onlineUUID, finalRowConsumer);
        }
    }

    /**
     * Builds the inherited dataSource from the client settings. Mode slot 0 is a file in the data
     * folder, and slots 1 and 2 are network servers that need a connection string. Any other mode
     * throws IllegalArgumentException naming the mode, and every failing path throws before
     * dataSource is assigned.
     */
    @Override
    protected void bindQuery(ValueReader client) {
        // The mode falls back to a decoded default when the key is absent. It is upper-cased with
        // Locale.ENGLISH, so any case the user writes reaches the equals checks and the pooled
        // comparison in one fixed form.
        String mode = client.getString(decodeString1(modeKeyIndex, modeKeyHigh ^ modeKeyLow),
                        decodeString2(modeDefaultIndex, modeDefaultKey))
                .toUpperCase(Locale.ENGLISH);

        // unmatchedMode is -1, which has no case below, so an unrecognized mode falls to the
        // default branch.
        int modeSlot = unmatchedMode;
        // As in processRow, the hash code selects a candidate and equals confirms it. fileModeSlot
        // is 0, serverModeSlot 1 and otherServerModeSlot 2.
        switch (mode.hashCode()) {
            case -1841605620:
                if (mode.equals(decodeString3(fileModeIndex, fileModeKeyHigh ^ fileModeKeyLow))) {
                    modeSlot = fileModeSlot;
                }
                break;
            case 73844866:
                if (mode.equals(decodeString4(serverModeIndex, serverModeKeyHigh ^ serverModeKeyLow))) {
                    modeSlot = serverModeSlot;
                }
                break;
            case 1557169620:
                if (mode.equals(decodeString5(otherServerModeIndex, otherServerModeKeyHigh ^ otherServerModeKeyLow))) {
                    modeSlot = otherServerModeSlot;
                }
                break;
            default:
                break;
        }

        switch (modeSlot) {
            case 0: {
                // The file sits directly in the data folder under a decoded name and is opened
                // with an empty Properties object, so no driver options apply in this mode.
                File file = new File(getDataFolder(), decodeString6(fileNameIndex, fileNameKeyHigh ^ fileNameKeyLow));
                dataSource = SqlConnectionFactory.create(owner, file, new Properties());
                break;
            }
            case 1:
            case 2: {
                // The configured connection string, or the decoded default when the key is absent,
                // must be non-empty. Otherwise IllegalArgumentException is thrown before any other
                // server setting is read.
                String connection = client.getString(decodeString7(connectionKeyIndex & connectionKeyMask, connectionKey),
                        decodeString8(connectionDefaultIndex, connectionDefaultKeyHigh ^ connectionDefaultKeyLow));
                if (connection.isEmpty()) {
                    throw new IllegalArgumentException(decodeString9(missingConnectionIndex, missingConnectionKey));
                }

                // The port falls back to defaultPort. The database, username and password use
                // getValue with no default, so they are passed to ServerConfig however ValueReader
                // reports them.
                int port = client.getInt(decodeString10(portKeyIndex, portKeyHigh ^ portKeyLow), defaultPort);
                String database = client.getValue(decodeString11(databaseKeyIndex, databaseKeyHigh ^ databaseKeyLow));
                String username = client.getValue(decodeString12(usernameKeyIndex, usernameKeyHigh ^ usernameKeyLow));
                String password = client.getValue(decodeString13(passwordKeyIndex & passwordKeyMask, passwordKey));

                // Each list entry is split on a decoded separator, and only entries that yield
                // exactly propertyPartCount (2) parts become a name and value. Entries with no
                // separator or with extra ones are dropped silently, and so is one with an empty
                // value, since split removes the trailing empty part.
                List<String> propertyList = client.getStringList(decodeString14(propertiesKeyIndex, propertiesKey));
                Properties properties = new Properties();
                propertyList.forEach(rawProp -> {
                    String[] val = rawProp.split(decodeString15(propertySeparatorIndex, propertySeparatorKey));
                    if (val.length == propertyPartCount) {
                        properties.setProperty(val[propertyNameSlot], val[propertyValueSlot]);
                    }
                });

                // Both server slots share this code and differ only in whether the upper-cased
                // mode equals the pooled name. If it does, a Hikari pool is built; any other
                // server mode builds a DatabaseSourceConfig source.
                ServerConfig serverConfig = ServerConfig.create(database, port, connection, username, password, properties);
                if (decodeString16(pooledModeIndex, pooledModeKeyHigh ^ pooledModeKeyLow).equals(mode)) {
                    dataSource = HikariDataSourceConfig.createDefault(owner, serverConfig);
                } else {
                    dataSource = DatabaseSourceConfig.create(owner, serverConfig);
                }
                break;
            }
            default:
                // An unknown mode stops here and leaves dataSource unchanged. The message appends
                // the upper-cased mode, not the raw setting.
                throw new IllegalArgumentException(decodeString17(unsupportedModeIndex, unsupportedModeKeyHigh ^ unsupportedModeKeyLow) + mode);
        }
    }

    // Encoded index and key values handed to the string lookups
    private static long primaryTextKeyHigh;
    private static long primaryTextKeyLow;
    /**
     * Every mask field below is -1: Integer.reverse(-1) is -1 and any rotation of -1 is -1. So
     * each index & mask passes the index through unchanged.
     */
    private static int secondaryTextIndex;
    private static int secondaryTextMask;
    private static long secondaryTextKey;
    private static int sectionKeyIndex;
    private static long sectionKeyHigh;
    private static long sectionKeyLow;
    private static int firstRequiredKeyIndex;
    private static long firstRequiredKey;
    private static int secondRequiredKeyIndex;
    private static int secondRequiredKeyMask;
    private static long secondRequiredKey;
    private static int thirdRequiredKeyIndex;
    private static long thirdRequiredKey;
    private static int fourthRequiredKeyIndex;
    private static long fourthRequiredKey;
    private static int fifthRequiredKeyIndex;
    private static long fifthRequiredKey;
    /**
     * availableFlag ends up 1, and unavailableFlag and baseUnavailableFlag end up 0. isAvailable
     * tests bit 0 of each or compares it with zero.
     */
    private static int availableFlag;
    private static int unavailableFlag;
    private static int baseUnavailableFlag;
    private static int modeKeyIndex;
    private static long modeKeyHigh;
    private static long modeKeyLow;
    private static int modeDefaultIndex;
    private static long modeDefaultKey;
    /**
     * The mode slots pair with the switch in bindQuery: unmatchedMode is -1, the file mode 0, the
     * server mode 1 and the other server mode 2.
     */
    private static int unmatchedMode;
    private static int fileModeIndex;
    private static long fileModeKeyHigh;
    private static long fileModeKeyLow;
    private static int fileModeSlot;
    private static int serverModeIndex;
    private static long serverModeKeyHigh;
    private static long serverModeKeyLow;
    private static int serverModeSlot;
    private static int otherServerModeIndex;
    private static long otherServerModeKeyHigh;
    private static long otherServerModeKeyLow;
    private static int otherServerModeSlot;
    private static int fileNameIndex;
    private static long fileNameKeyHigh;
    private static long fileNameKeyLow;
    private static int connectionKeyIndex;
    private static int connectionKeyMask;
    private static long connectionKey;
    private static int connectionDefaultIndex;
    private static long connectionDefaultKeyHigh;
    private static long connectionDefaultKeyLow;
    private static int missingConnectionIndex;
    private static long missingConnectionKey;
    private static int portKeyIndex;
    private static long portKeyHigh;
    private static long portKeyLow;
    /**
     * defaultPort is the port handed to ServerConfig when the client settings have no port key.
     */
    private static int defaultPort;
    private static int databaseKeyIndex;
    private static long databaseKeyHigh;
    private static long databaseKeyLow;
    private static int usernameKeyIndex;
    private static long usernameKeyHigh;
    private static long usernameKeyLow;
    private static int passwordKeyIndex;
    private static int passwordKeyMask;
    private static long passwordKey;
    private static int propertiesKeyIndex;
    private static long propertiesKey;
    private static int pooledModeIndex;
    private static long pooledModeKeyHigh;
    private static long pooledModeKeyLow;
    private static int unsupportedModeIndex;
    private static long unsupportedModeKeyHigh;
    private static long unsupportedModeKeyLow;
    private static int nameColumnIndex;
    private static long nameColumnKeyHigh;
    private static long nameColumnKeyLow;
    private static int onlineIdColumnIndex;
    private static int onlineIdColumnMask;
    private static long onlineIdColumnKey;
    private static int offlineIdColumnIndex;
    private static long offlineIdColumnKey;
    private static int passwordColumnIndex;
    private static int passwordColumnMask;
    private static long passwordColumnKey;
    private static int hashSeparatorIndex;
    private static long hashSeparatorKey;
    /**
     * These are the two accepted part counts for a split hash, 3 and 4. Any other count is logged
     * as malformed.
     */
    private static int shortHashPartCount;
    private static int longHashPartCount;
    private static int prefixCharPosition;
    private static int prefixChar;
    /**
     * prefixedStart (1) and plainStart (0) give the index of the algorithm name among the split
     * parts, depending on whether the prefix character leads.
     */
    private static int prefixedStart;
    private static int plainStart;
    /**
     * unmatchedAlgorithm is -1, and the three algorithm slots below are 0, 1 and 2, matching the
     * cases of the second switch in processRow.
     */
    private static int unmatchedAlgorithm;
    private static int rebuiltAlgorithmIndex;
    private static long rebuiltAlgorithmKey;
    private static int rebuiltAlgorithmSlot;
    private static int otherRebuiltAlgorithmIndex;
    private static long otherRebuiltAlgorithmKey;
    private static int otherRebuiltAlgorithmSlot;
    private static int prefixedAlgorithmIndex;
    private static long prefixedAlgorithmKey;
    private static int prefixedAlgorithmSlot;
    private static int rebuiltHeadIndex;
    private static long rebuiltHeadKeyHigh;
    private static long rebuiltHeadKeyLow;
    private static int rebuiltMiddleIndex;
    private static long rebuiltMiddleKeyHigh;
    private static long rebuiltMiddleKeyLow;
    /**
     * middlePartOffset (2) and tailPartOffset (1) are counted from startIndex, which is why the
     * rebuilt value places the later part first.
     */
    private static int middlePartOffset;
    private static int rebuiltTailIndex;
    private static int rebuiltTailMask;
    private static long rebuiltTailKey;
    private static int tailPartOffset;
    private static int prefixedHeadIndex;
    private static long prefixedHeadKeyHigh;
    private static long prefixedHeadKeyLow;
    private static int unsupportedAlgorithmIndex;
    private static long unsupportedAlgorithmKeyHigh;
    private static long unsupportedAlgorithmKeyLow;
    private static int malformedHashIndex;
    private static long malformedHashKey;
    private static int malformedHashCountIndex;
    private static long malformedHashCountKeyHigh;
    private static long malformedHashCountKeyLow;
    private static int malformedHashValueIndex;
    private static long malformedHashValueKeyHigh;
    private static long malformedHashValueKeyLow;
    private static int nicknameColumnIndex;
    private static long nicknameColumnKeyHigh;
    private static long nicknameColumnKeyLow;
    private static int addressColumnIndex;
    private static long addressColumnKeyHigh;
    private static long addressColumnKeyLow;
    private static int lastLoginColumnIndex;
    private static int lastLoginColumnMask;
    private static long lastLoginColumnKey;
    private static int regDateColumnIndex;
    private static int regDateColumnMask;
    private static long regDateColumnKey;
    private static int propertySeparatorIndex;
    private static long propertySeparatorKey;
    /**
     * propertyPartCount is 2, with the name at index 0 and the value at index 1 of each split
     * entry.
     */
    private static int propertyPartCount;
    private static int propertyNameSlot;
    private static int propertyValueSlot;
    /**
     * stringCount and encryptedCount are both 46, matching the indexes 0 to 45 that initStrings
     * fills and the 46 decodeString methods.
     */
    private static int stringCount;
    private static int encryptedCount;
    private static int preloadIndex;
    private static int preloadIndexMask;
    private static long preloadKey;
    /**
     * This initializer sits above the static block, and static initializers run in textual order,
     * so the value is set before the block. 0 rotated and masked stays 0.
     */
    private static int primaryTextIndex = (0 >>> 19 | 0 << -19) & ~0;
    /**
     * initStrings sets this value and XORs it with a fixed constant to form the table key.
     */
    private static long decryptKeyLo;
    /**
     * This is the first lookup result, assigned as the last step of the static block, after the
     * tables exist.
     */
    private static final String PRELOADED_TEXT;

    /**
     * The plaintext cache, indexed like the ciphertext table. A null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * The Base64 ciphertexts, which a decodes on demand. It must be filled before the first lookup
     * reaches a.
     */
    private static String[] encryptedStrings23;

    static {
        // Each value is rebuilt with Long.reverse, Integer.reverse or a pair of shifts. Java takes
        // int shift distances mod 32, so x >>> n | x << -n rotates x right by n mod 32, and ~n + 1
        // is just -n.
        primaryTextKeyHigh = Long.reverse(-7302660073588407132L);
        primaryTextKeyLow = Long.reverse(720575940379279360L);
        secondaryTextIndex = Integer.reverse(Integer.MIN_VALUE);
        secondaryTextMask = Integer.reverse(-1);
        secondaryTextKey = Long.reverse(-8023236013967686492L);
        sectionKeyIndex = Integer.reverse(1073741824);
        sectionKeyHigh = Long.reverse(-7302660073588407132L);
        sectionKeyLow = Long.reverse(720575940379279360L);
        firstRequiredKeyIndex = Integer.reverse(-1073741824);
        firstRequiredKey = Long.reverse(-8023236013967686492L);
        secondRequiredKeyIndex = Integer.reverse(536870912);
        secondRequiredKeyMask = -1 >>> 45 | -1 << -45;
        secondRequiredKey = Long.reverse(-8023236013967686492L);
        thirdRequiredKeyIndex = 160 >>> 69 | 160 << ~69 + 1;
        thirdRequiredKey = Long.reverse(-8023236013967686492L);
        fourthRequiredKeyIndex = (196608 >>> 79 | 196608 << -79) & ~0;
        fourthRequiredKey = Long.reverse(-8023236013967686492L);
        fifthRequiredKeyIndex = Integer.reverse(-536870912);
        fifthRequiredKey = Long.reverse(-8023236013967686492L);
        // 8 >>> 3 is 1, and 8 << -3 shifts left by 29, pushing the only set bit out of range to
        // give 0. So availableFlag is 1.
        availableFlag = 8 >>> 3 | 8 << ~3 + 1;
        unavailableFlag = Integer.reverse(0);
        baseUnavailableFlag = Integer.reverse(0);
        modeKeyIndex = Integer.reverse(268435456);
        modeKeyHigh = Long.reverse(-7302660073588407132L);
        modeKeyLow = Long.reverse(720575940379279360L);
        modeDefaultIndex = 4718592 >>> 19 | 4718592 << -19;
        modeDefaultKey = Long.reverse(-8023236013967686492L);
        // -1 rotated by any distance stays -1, which is the no-match mode slot.
        unmatchedMode = -1 >>> 38 | -1 << ~38 + 1;
        fileModeIndex = (-2147483646 >>> 222 | -2147483646 << ~222 + 1) & ~0;
        fileModeKeyHigh = Long.reverse(-7302660073588407132L);
        fileModeKeyLow = Long.reverse(720575940379279360L);
        fileModeSlot = Integer.reverse(0);
        serverModeIndex = Integer.reverse(-805306368);
        serverModeKeyHigh = Long.reverse(-7302660073588407132L);
        serverModeKeyLow = Long.reverse(720575940379279360L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1 for the server slot.
        // reverse(0) above gave 0 for the file slot.
        serverModeSlot = Integer.reverse(Integer.MIN_VALUE);
        otherServerModeIndex = Integer.reverse(805306368);
        otherServerModeKeyHigh = Long.reverse(-7302660073588407132L);
        otherServerModeKeyLow = Long.reverse(720575940379279360L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2 for the other server slot.
        otherServerModeSlot = Integer.reverse(1073741824);
        fileNameIndex = Integer.reverse(-1342177280);
        fileNameKeyHigh = Long.reverse(-7302660073588407132L);
        fileNameKeyLow = Long.reverse(720575940379279360L);
        connectionKeyIndex = Integer.reverse(1879048192);
        connectionKeyMask = Integer.reverse(-1);
        connectionKey = Long.reverse(-8023236013967686492L);
        connectionDefaultIndex = Integer.reverse(-268435456);
        connectionDefaultKeyHigh = Long.reverse(-7302660073588407132L);
        connectionDefaultKeyLow = Long.reverse(720575940379279360L);
        missingConnectionIndex = 8388608 >>> 243 | 8388608 << -243;
        missingConnectionKey = Long.reverse(-8023236013967686492L);
        portKeyIndex = Integer.reverse(-2013265920);
        portKeyHigh = Long.reverse(-7302660073588407132L);
        portKeyLow = Long.reverse(720575940379279360L);
        defaultPort = 27082752 >>> 141 | 27082752 << -141;
        databaseKeyIndex = Integer.reverse(1207959552);
        databaseKeyHigh = Long.reverse(-7302660073588407132L);
        databaseKeyLow = Long.reverse(720575940379279360L);
        usernameKeyIndex = Integer.reverse(-939524096);
        usernameKeyHigh = Long.reverse(-7302660073588407132L);
        usernameKeyLow = Long.reverse(720575940379279360L);
        passwordKeyIndex = Integer.reverse(671088640);
        passwordKeyMask = -1 >>> 186 | -1 << ~186 + 1;
        passwordKey = Long.reverse(-8023236013967686492L);
        propertiesKeyIndex = 84 >>> 98 | 84 << -98;
        propertiesKey = Long.reverse(-8023236013967686492L);
        pooledModeIndex = (46137344 >>> 85 | 46137344 << -85) & ~0;
        pooledModeKeyHigh = Long.reverse(-7302660073588407132L);
        pooledModeKeyLow = Long.reverse(720575940379279360L);
        unsupportedModeIndex = -536870910 >>> 29 | -536870910 << -29;
        unsupportedModeKeyHigh = Long.reverse(-7302660073588407132L);
        unsupportedModeKeyLow = Long.reverse(720575940379279360L);
        nameColumnIndex = 196608 >>> 13 | 196608 << -13;
        nameColumnKeyHigh = Long.reverse(-7302660073588407132L);
        nameColumnKeyLow = Long.reverse(720575940379279360L);
        onlineIdColumnIndex = (1677721600 >>> 250 | 1677721600 << ~250 + 1) & ~0;
        onlineIdColumnMask = Integer.reverse(-1);
        onlineIdColumnKey = Long.reverse(-8023236013967686492L);
        offlineIdColumnIndex = Integer.reverse(1476395008);
        offlineIdColumnKey = Long.reverse(-8023236013967686492L);
        passwordColumnIndex = (27648 >>> 138 | 27648 << -138) & ~0;
        passwordColumnMask = (-1 >>> 139 | -1 << ~139 + 1) & ~0;
        passwordColumnKey = Long.reverse(-8023236013967686492L);
        hashSeparatorIndex = 14680064 >>> 147 | 14680064 << ~147 + 1;
        hashSeparatorKey = Long.reverse(-8023236013967686492L);
        // 3 rotated by 0 stays 3.
        shortHashPartCount = 3 >>> 0 | 3 << -0;
        // 222 mod 32 is 30 and -222 mod 32 is 2, so 1 >>> 30 is 0 and 1 << 2 is 4. That makes 4
        // the longer accepted part count.
        longHashPartCount = 1 >>> 222 | 1 << -222;
        prefixCharPosition = (0 >>> 9 | 0 << ~9 + 1) & ~0;
        prefixChar = Integer.reverse(603979776);
        // The reverse of Integer.MIN_VALUE is 1 and the reverse of 0 is 0, so prefixed hashes
        // start at part 1 and plain hashes at part 0.
        prefixedStart = Integer.reverse(Integer.MIN_VALUE);
        plainStart = Integer.reverse(0);
        // As with the mode slot, -1 rotated stays -1.
        unmatchedAlgorithm = -1 >>> 110 | -1 << -110;
        rebuiltAlgorithmIndex = Integer.reverse(-1207959552);
        rebuiltAlgorithmKey = Long.reverse(-8023236013967686492L);
        rebuiltAlgorithmSlot = 0 >>> 102 | 0 << ~102 + 1;
        otherRebuiltAlgorithmIndex = Integer.reverse(2013265920);
        otherRebuiltAlgorithmKey = Long.reverse(-8023236013967686492L);
        otherRebuiltAlgorithmSlot = Integer.reverse(Integer.MIN_VALUE);
        prefixedAlgorithmIndex = Integer.reverse(-134217728);
        prefixedAlgorithmKey = Long.reverse(-8023236013967686492L);
        // 223 mod 32 is 31 and -223 mod 32 is 1, so 1 >>> 31 is 0 and 1 << 1 is 2. That is the
        // third algorithm slot.
        prefixedAlgorithmSlot = 1 >>> 223 | 1 << -223;
        rebuiltHeadIndex = 65536 >>> 203 | 65536 << ~203 + 1;
        rebuiltHeadKeyHigh = Long.reverse(-7302660073588407132L);
        rebuiltHeadKeyLow = Long.reverse(720575940379279360L);
        rebuiltMiddleIndex = (34603008 >>> 52 | 34603008 << ~52 + 1) & ~0;
        rebuiltMiddleKeyHigh = Long.reverse(-7302660073588407132L);
        rebuiltMiddleKeyLow = Long.reverse(720575940379279360L);
        // 256 is 2^8. Rotating right by 231 mod 32 = 7 gives 2, and the paired left shift by 25
        // overflows to 0.
        middlePartOffset = (256 >>> 231 | 256 << -231) & ~0;
        rebuiltTailIndex = 136 >>> 2 | 136 << -2;
        rebuiltTailMask = Integer.reverse(-1);
        rebuiltTailKey = Long.reverse(-8023236013967686492L);
        // 65536 is 2^16, and 80 mod 32 is 16, so the right shift gives 1 and the left shift by 16
        // overflows to 0.
        tailPartOffset = 65536 >>> 80 | 65536 << -80;
        prefixedHeadIndex = Integer.reverse(-1006632960);
        prefixedHeadKeyHigh = Long.reverse(-7302660073588407132L);
        prefixedHeadKeyLow = Long.reverse(720575940379279360L);
        unsupportedAlgorithmIndex = 1179648 >>> 111 | 1179648 << -111;
        unsupportedAlgorithmKeyHigh = Long.reverse(-7302660073588407132L);
        unsupportedAlgorithmKeyLow = Long.reverse(720575940379279360L);
        malformedHashIndex = Integer.reverse(-1543503872);
        malformedHashKey = Long.reverse(-8023236013967686492L);
        malformedHashCountIndex = Integer.reverse(1677721600);
        malformedHashCountKeyHigh = Long.reverse(-7302660073588407132L);
        malformedHashCountKeyLow = Long.reverse(720575940379279360L);
        malformedHashValueIndex = Integer.reverse(-469762048);
        malformedHashValueKeyHigh = Long.reverse(-7302660073588407132L);
        malformedHashValueKeyLow = Long.reverse(720575940379279360L);
        nicknameColumnIndex = Integer.reverse(335544320);
        nicknameColumnKeyHigh = Long.reverse(-7302660073588407132L);
        nicknameColumnKeyLow = Long.reverse(720575940379279360L);
        addressColumnIndex = (335872 >>> 13 | 335872 << ~13 + 1) & ~0;
        addressColumnKeyHigh = Long.reverse(-7302660073588407132L);
        addressColumnKeyLow = Long.reverse(720575940379279360L);
        lastLoginColumnIndex = Integer.reverse(1409286144);
        lastLoginColumnMask = (-1 >>> 122 | -1 << -122) & ~0;
        lastLoginColumnKey = Long.reverse(-8023236013967686492L);
        regDateColumnIndex = Integer.reverse(-738197504);
        regDateColumnMask = -1 >>> 15 | -1 << -15;
        regDateColumnKey = Long.reverse(-8023236013967686492L);
        propertySeparatorIndex = (2816 >>> 134 | 2816 << -134) & ~0;
        propertySeparatorKey = Long.reverse(-8023236013967686492L);
        // 262144 is 2^18. Rotating right by 145 mod 32 = 17 gives 2.
        propertyPartCount = 262144 >>> 145 | 262144 << -145;
        propertyNameSlot = Integer.reverse(0);
        propertyValueSlot = Integer.reverse(Integer.MIN_VALUE);
        // 1946157056 is 0x74000000, with bits 30, 29, 28 and 26 set. Reversing sets bits 1, 2, 3
        // and 5, giving 46.
        stringCount = Integer.reverse(1946157056);
        // 1507328 is 46 * 2^15, and 143 mod 32 is 15, so the rotation gives 46.
        encryptedCount = (1507328 >>> 143 | 1507328 << -143) & ~0;
        preloadIndex = (188743680 >>> 54 | 188743680 << -54) & ~0;
        preloadIndexMask = Integer.reverse(-1);
        preloadKey = Long.reverse(-8023236013967686492L);
        // Both arrays have to exist before initStrings writes to one and the first lookup reads
        // both.
        decryptedStrings = new String[stringCount];
        encryptedStrings23 = new String[encryptedCount];
        // initStrings runs before decodeString0, so the ciphertext table is filled when the first
        // string is decrypted.
        initStrings();
        // The final static field is assigned last, once every key field and table above it is
        // ready.
        PRELOADED_TEXT = decodeString0(preloadIndex & preloadIndexMask, preloadKey);
    }

    // Fills the encrypted string table; only the first pass of the loop runs
    private static void initStrings() {
        try {
            decryptKeyLo = 2676170024598496601L;
            // The table key is decryptKeyLo XOR a fixed constant. Its eight bytes are laid out
            // below, most significant first.
            long decryptionKey = decryptKeyLo ^ 0x8396b8871b38304aL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keySpec = new byte[8];
            // Byte i is (key << 8i) >>> 56. For example, 0x0102030405060708 would yield the bytes
            // 1 through 8 in that order.
            keySpec[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keySpec[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes as the key, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            int target = 1;
            for (int state = 0; state < target; state++) {
                switch (state) {
                    case 0:
                        // Each entry from 0 to 45 is produced by one of the StringDecoder7
                        // methods. The case 0 assignments are the values the table holds
                        // afterwards.
                        encryptedStrings23[0] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[1] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[2] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[3] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[4] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[5] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[6] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[7] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[8] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[9] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[10] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[11] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[12] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[13] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[14] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[15] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[16] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[17] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[18] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[19] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[20] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[21] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[22] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[23] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[24] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[25] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[26] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[27] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[28] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[29] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[30] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[31] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[32] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[33] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[34] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[35] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[36] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[37] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[38] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[39] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[40] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[41] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[42] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[43] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[44] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[45] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    case 1:
                        encryptedStrings23[0] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[1] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[2] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[3] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[4] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[5] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[6] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[7] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[8] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[9] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[10] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[11] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[12] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[13] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[14] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[15] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[16] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[17] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[18] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[19] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[20] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[21] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[22] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[23] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[24] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[25] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[26] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings23[27] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[28] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[29] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[30] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[31] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[32] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[33] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[34] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings23[35] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[36] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[37] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[38] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[39] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[40] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings23[41] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[42] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings23[43] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings23[44] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings23[45] = StringDecoder7.C("", (byte) 49, 67);
                        break;
                    case 2:
                        encryptedStrings23[0] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    case 4:
                        encryptedStrings23[0] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets a checked exception leave the static initializer without a throws
            // clause. As with any exception thrown during class initialization, a non-Error
            // becomes ExceptionInInitializerError and the class cannot be used afterwards.
            throw rethrow(e);
        }
    }

    // Decrypts and caches one entry of the string table; looked up by name from createCallSite
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the caller's key XORed with 0x50 and with the same constant
        // initStrings uses.
        final long secondKey = key ^ 0x50L ^ 0x8396b8871b38304aL;
        // Decryption runs only while the slot is still null. Every later call for that index
        // returns the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory surfaces as an unchecked RuntimeException
                // instead of the checked exceptions this method declares.
                throw new RuntimeException(StringDecoder7.B("", (byte) 60, 66));
            }
            final byte[] array = new byte[8];
            // This uses the same most-significant-first byte layout as initStrings, so each key
            // maps to one 8-byte DES key.
            array[0] = (byte) (secondKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (secondKey << 8 * i >>> 56);
            }
            // Mode 2 is the value of Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. Its decoded bytes are decrypted, read as UTF-8, and
            // cached at the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings23[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];

    }

    /**
     * Creates the call site for a lookup. It wraps a static method of this class, found by name
     * and by a descriptor from StringDecoder7, in a MutableCallSite adapted with asType to the
     * requested methodType, which CallLinkage.site then checks exactly. Any failure becomes a
     * RuntimeException whose message includes s and the type.
     */
    private static Object createCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountDatabase3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 62, 68), AccountDatabase3.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 62, 66) + s + StringDecoder7.E("", (byte) 62, 69) + methodType.toString(), ex);
        }
    }

    /**
     * Throws e unchanged. The unchecked cast to E lets checked exceptions escape undeclared, and
     * the RuntimeException return type only lets callers write throw rethrow(e). The method never
     * returns normally.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }

    /**
     * Shows the pattern every decodeStringN follows. It reads its CallLinkage cell; on first use
     * it runs the bootstrap with the (int, long) to String type and stores the site, or the
     * LinkageError, in the cell; then it invokes the site's target. Cell 0 belongs here, cell 1
     * holds the bootstrap handle, and decodeStringN for N from 1 to 45 uses cell N + 1.
     */
    private static String decodeString0(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(0);
        // A null cell means the site is not linked yet. Two threads may both link it, but keep
        // stores only the first result and both threads use that one.
        if (local == null) {
            try {
                local = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                local = CallLinkage.keep(0, null, err);
            }
        }

        try {
            // invokeExact needs the call's static type to match exactly, here (int, long)
            // arguments with a String cast on the result. CallLinkage.site has already checked
            // that the target has exactly this type.
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Resolves the bootstrap method handle once and caches it in cell 1, shared by every
     * decodeStringN.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage local = CallLinkage.cells.get(1);
        if (local == null) {
            try {
                local = CallLinkage.keep(1, MethodHandles.lookup().findStatic(AccountDatabase3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // failure converts a reflective lookup failure into the matching LinkageError
                // before it is cached, so get always throws an Error.
                local = CallLinkage.keep(1, null, CallLinkage.failure(err));
            } catch (LinkageError err) {
                local = CallLinkage.keep(1, null, err);
            }
        }

        // get throws the cached error, if there is one, instead of returning a handle.
        return (MethodHandle) local.get();
    }
    /**
     * The (Lookup, String, MethodType) to Object shape matches the signature of createCallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    /**
     * This is the (int, long) to String type that every lookup call site must have.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }
    /**
     * Cell 2: the lookup bindQuery uses for the mode key, the first setting it reads.
     */
    private static String decodeString1(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(2);
        if (local == null) {
            try {
                local = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(2, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 3: the default mode used when the mode key is absent.
     */
    private static String decodeString2(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(3);
        if (local == null) {
            try {
                local = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(3, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 4: the name compared against the upper-cased mode for the file slot.
     */
    private static String decodeString3(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(4);
        if (local == null) {
            try {
                local = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(4, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 5: the name compared for the first server slot.
     */
    private static String decodeString4(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(5);
        if (local == null) {
            try {
                local = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(5, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 6: the name compared for the second server slot.
     */
    private static String decodeString5(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(6);
        if (local == null) {
            try {
                local = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(6, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 7: the file name resolved against the data folder in file mode.
     */
    private static String decodeString6(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(7);
        if (local == null) {
            try {
                local = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(7, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 8: the key for the connection string in the server modes.
     */
    private static String decodeString7(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(8);
        if (local == null) {
            try {
                local = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(8, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 9: the fallback connection string. An empty result is rejected.
     */
    private static String decodeString8(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(9);
        if (local == null) {
            try {
                local = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(9, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 10: the message of the exception thrown when the connection string is empty.
     */
    private static String decodeString9(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(10);
        if (local == null) {
            try {
                local = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(10, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 11: the port key, read with defaultPort as the fallback.
     */
    private static String decodeString10(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(11);
        if (local == null) {
            try {
                local = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(11, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 12: the database-name key, read through getValue.
     */
    private static String decodeString11(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(12);
        if (local == null) {
            try {
                local = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(12, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 13: the username key.
     */
    private static String decodeString12(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(13);
        if (local == null) {
            try {
                local = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(13, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 14: the key for the database password setting, which is separate from the account
     * password column.
     */
    private static String decodeString13(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(14);
        if (local == null) {
            try {
                local = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(14, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 15: the key of the property list for the server config.
     */
    private static String decodeString14(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(15);
        if (local == null) {
            try {
                local = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(15, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 16: the separator each property entry is split on, treated as a regular expression.
     */
    private static String decodeString15(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(16);
        if (local == null) {
            try {
                local = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(16, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 17: the mode name that selects a Hikari pool over a plain source.
     */
    private static String decodeString16(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(17);
        if (local == null) {
            try {
                local = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(17, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 18: the message prefix for an unsupported mode, followed by the mode itself.
     */
    private static String decodeString17(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(18);
        if (local == null) {
            try {
                local = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(18, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 19: the name column. A null value there skips the row.
     */
    private static String decodeString18(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(19);
        if (local == null) {
            try {
                local = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(19, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 20: the column holding the online id.
     */
    private static String decodeString19(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(20);
        if (local == null) {
            try {
                local = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(20, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 21: the column holding the offline id, which picks the loadAccount overload.
     */
    private static String decodeString20(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(21);
        if (local == null) {
            try {
                local = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(21, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 22: the password column whose hash is checked and rewritten.
     */
    private static String decodeString21(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(22);
        if (local == null) {
            try {
                local = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(22, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 23: the separator pattern the stored hash is split on.
     */
    private static String decodeString22(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(23);
        if (local == null) {
            try {
                local = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(23, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 24: the opening text of the malformed-hash warning, shared by both warning sites.
     */
    private static String decodeString23(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(24);
        if (local == null) {
            try {
                local = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(24, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 25: the text placed before the part count in that warning.
     */
    private static String decodeString24(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(25);
        if (local == null) {
            try {
                local = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(25, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 26: the text placed before the raw stored value in that warning.
     */
    private static String decodeString25(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(26);
        if (local == null) {
            try {
                local = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(26, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 27: the upper-cased algorithm name for slot 0.
     */
    private static String decodeString26(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(27);
        if (local == null) {
            try {
                local = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(27, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 28: the algorithm name for slot 1, which shares the rebuild path with slot 0.
     */
    private static String decodeString27(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(28);
        if (local == null) {
            try {
                local = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(28, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 29: the algorithm name for slot 2, whose value keeps its original remainder.
     */
    private static String decodeString28(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(29);
        if (local == null) {
            try {
                local = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(29, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 30: the head that starts a rebuilt hash, placed before the algorithm name.
     */
    private static String decodeString29(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(30);
        if (local == null) {
            try {
                local = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(30, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 31: the text placed between the algorithm name and the part at startIndex + 2.
     */
    private static String decodeString30(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(31);
        if (local == null) {
            try {
                local = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(31, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 32: the text placed between that part and the one at startIndex + 1.
     */
    private static String decodeString31(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(32);
        if (local == null) {
            try {
                local = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(32, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 33: the head put in front of the remainder for slot 2.
     */
    private static String decodeString32(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(33);
        if (local == null) {
            try {
                local = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(33, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 34: the message prefix for an unknown algorithm, followed by its upper-cased name.
     */
    private static String decodeString33(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(34);
        if (local == null) {
            try {
                local = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(34, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 35: the column with the last nickname, passed straight to loadAccount.
     */
    private static String decodeString34(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(35);
        if (local == null) {
            try {
                local = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(35, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 36: the column with the last address, applied only when non-null.
     */
    private static String decodeString35(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(36);
        if (local == null) {
            try {
                local = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(36, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 37: the last-login timestamp column, read inside the swallowing try block.
     */
    private static String decodeString36(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(37);
        if (local == null) {
            try {
                local = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(37, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 38: the registration timestamp column, read only if the last-login read succeeded.
     */
    private static String decodeString37(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(38);
        if (local == null) {
            try {
                local = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(38, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 39: the first string the constructor passes to the base storage.
     */
    private static String decodeString38(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(39);
        if (local == null) {
            try {
                local = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(39, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 40: the second string the constructor passes to the base storage.
     */
    private static String decodeString39(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(40);
        if (local == null) {
            try {
                local = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(40, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 41: the config section name that isAvailable reads.
     */
    private static String decodeString40(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(41);
        if (local == null) {
            try {
                local = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(41, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 42: the first required key in that section.
     */
    private static String decodeString41(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(42);
        if (local == null) {
            try {
                local = CallLinkage.keep(42, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(42, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 43: the second required key, looked up only if the first is present.
     */
    private static String decodeString42(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(43);
        if (local == null) {
            try {
                local = CallLinkage.keep(43, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(43, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 44: the third required key.
     */
    private static String decodeString43(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(44);
        if (local == null) {
            try {
                local = CallLinkage.keep(44, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(44, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 45: the fourth required key.
     */
    private static String decodeString44(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(45);
        if (local == null) {
            try {
                local = CallLinkage.keep(45, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(45, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * Cell 46: the fifth and last required key, which is also the last cell in the array.
     */
    private static String decodeString45(int i, long key) {
        CallLinkage local = CallLinkage.cells.get(46);
        if (local == null) {
            try {
                local = CallLinkage.keep(46, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                local = CallLinkage.keep(46, null, err);
            }
        }

        try {
            return (String) ((CallSite)local.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    /**
     * A write-once slot for one linked call site or handle. It holds either the linked object in
     * value or the LinkageError from linking in error.
     */
    private static final class CallLinkage {
        /**
         * 47 cells: cell 0 and cells 2 to 46 for the 46 lookups, and cell 1 for the bootstrap
         * handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(47);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored linkage wins. Reading the cell again
         * returns that winner, even to a caller whose own attempt lost.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails each use in the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (caller, name, type) and accepts the result only if it is a
         * CallSite whose target type equals type exactly. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, MethodHandles.Lookup caller, String name, MethodType type) {
            try {
                Object site = bootstrap.invokeWithArguments(caller, name, type);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, MethodHandles.Lookup caller, String name, Class<?> type) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(caller, name, type));
                }
                throw new BootstrapMethodError();
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * the matching Error, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                out = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(err.getMessage());
            }
            // The cause is set to the original exception's cause when there is one, and otherwise
            // to the exception itself, so the trace leads to the root failure.
            out.initCause(err.getCause() == null ? err : err.getCause());
            return out;
        }

        /**
         * This is the same undeclared rethrow as rethrow, used by the catch block of every lookup.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
