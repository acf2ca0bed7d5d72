/*
 * Loads accounts from an external store and passes each one to importAccount, choosing in prepare
 * between a local SQLite file and a server database built from a URL, user name, password, table
 * name, optional pool size and extra connection properties. processRow reads one result row,
 * decodes a binary blob whose leading long selects a RecordKind, rebuilds a password string from
 * the remaining bytes, and imports the account, setting its state to 1 when the row's boolean
 * column is true. Every text argument and message fragment used by prepare, processRow, openConfig
 * and the constructor comes from a decodeText method, which links a call site once into its own
 * CallSiteLinkage cell and then invokes it with an index and a key. Class initialization runs the
 * static block, which sizes two 48-entry string tables and fills the encrypted one through b_2;
 * a(int, long) decrypts entries into the other table on first request.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.List;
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
 * Extends DatabaseQuery and works through its inherited members: prepare assigns database,
 * processRow writes tableName and calls importAccount, and source and getSourceFolder supply the
 * name used in log messages and the folder that holds the settings files.
 */
public class EncodedHashAccountLoader extends DatabaseQuery {

    /**
     * Hands the context and ImportSource.DEFAULT to DatabaseQuery together with two decoded
     * strings. The first index is flagIndexB & text0Index, which is 0 & -1 = 0, and the second is
     * activeSlots, which is 1.
     */
    public EncodedHashAccountLoader(nLogin context) {
        super(context, ImportSource.DEFAULT, decodeText0(flagIndexB & text0Index, text0Key), decodeText1(activeSlots, commandMillis ^ text1KeyMask));
    }

    /**
     * Reads length bytes with a single read call and throws IllegalArgumentException, naming the
     * requested and the actual count, when that call returns any other number. It relies on the
     * stream filling the whole buffer in one call, which the byte-array stream in processRow does.
     * Example: asking for 16 bytes when 10 remain gives read = 10 and throws; a length of 0
     * returns an empty array because a zero-length read returns 0; at end of stream read returns
     * -1 and the call throws.
     */
    public static byte[] readExactly(InputStream stream, int length) throws IOException {
        byte[] buffer = new byte[length];
        int read = stream.read(buffer);
        if (read != length) throw new IllegalArgumentException(decodeText2(text2Index, text2Key ^ text2KeyMask) + length + decodeText3(text3Index, text3Key) + read);
        return buffer;
    }

    /**
     * Reads the storage mode from config and sets the inherited database field to a SqliteDatabase
     * for one mode or to a MysqlDatabase for three others; any other mode throws
     * UnsupportedOperationException. Extra connection properties come from a second AuthSession
     * file in the source folder, not from config, and the pool size from config can extend the URL
     * before the database is built.
     */
    @Override
    protected void prepare(AuthSession config) throws SQLException {
        String mode = config.getString(decodeText4(passwordMaxLength, backupMillis ^ sessionTimeout), decodeText5(historyMillis, bitCount ^ tickMillis)).toLowerCase(Locale.ROOT);
        // appDirectory is read only by the SQLite branch; the server branch ignores it.
        File appDirectory = new File(getSourceFolder(), decodeText6(tockMillis & colCount, slotCount));

        // A second settings object backed by a file in the source folder. Its constructor flag is
        // tempCount != 0, which is false because tempCount is 0. Only the server branch reads from
        // it, to get the credential lines.
        AuthSession cacheFile = new AuthSession(decodeText7(pingMillis & vaultMillis, chunkCount), new File(getSourceFolder() + File.separator + decodeText8(beatWindow, expireMillis ^ restoreMillis)), tempCount != 0);

        // the mode name is matched by its hash first, then confirmed with equals
        int modeIndex = unmatchedModeIndex;
        // Each case label has to equal the hashCode of the string its decodeText call returns, or
        // equals is never reached and modeIndex keeps unmatchedModeIndex, which is -1. A different
        // mode that happens to share a hash still fails equals. Resulting values: hash 3274 gives
        // 0, 104382626 gives 1, 839186932 gives 2 and -2105481388 gives 3.
        switch (mode.hashCode()) {
            case -2105481388:
                if (mode.equals(decodeText9(text9Index, text9Key ^ text9KeyMask))) {
                    modeIndex = text9ModeIndex;
                }
                break;
            case 3274:
                if (mode.equals(decodeText10(text10Index, text10Key ^ text10KeyMask))) {
                    modeIndex = text10ModeIndex;
                }
                break;
            case 104382626:
                if (mode.equals(decodeText11(text11Index, text11Key ^ text11KeyMask))) {
                    modeIndex = text11ModeIndex;
                }
                break;
            case 839186932:
                if (mode.equals(decodeText12(text12Index, text12Key))) {
                    modeIndex = text12ModeIndex;
                }
                break;
            default:
                break;
        }

        // modeIndex 0 selects the file database, 1 to 3 share the server branch, and -1 falls
        // through to default, which throws.
        switch (modeIndex) {
            case 0: {
                // The database file sits one level below appDirectory: two decoded segments joined
                // by File.separator, with indexes 12 and 13 passed to decodeText13 and
                // decodeText14.
                database = new SqliteDatabase(
                        new File(appDirectory, decodeText13(text13Index & text13IndexMask, sessionSlots) + File.separator + decodeText14(passwordSlots, lockoutMillis ^ kickWindow)));
                break;
            }

            case 1:
            case 2:
            case 3: {
                // Each setting is read with two decoded arguments. The URL read here can still
                // grow by the pool size suffix a few lines below before any database object sees
                // it.
                String databaseUrl = config.getString(decodeText16(hitMillis, purgeLimit ^ logLimit), decodeText17(tokenWindow, reconnectWindow ^ fetchLimit));
                String databaseUsername = config.getString(decodeText18(waitWindow, fileRetryCount), decodeText19(purgeMillis, spanLimit ^ fieldCount));
                String databasePassword = config.getString(decodeText20(text20Index, text20Key ^ text20KeyMask), decodeText21(text21Index & text21IndexMask, text21Key));
                String databaseTableName = config.getString(decodeText22(text22Index & text22IndexMask, text22Key), decodeText23(text23Index, prefixLength));
                // The credential lines come from cacheFile, the separate settings file, so extra
                // connection properties have to be placed there, not in config.
                List<String> credentialsList = cacheFile.getStringList(decodeText24(trimStart & trimEnd, minLength));

                // defaultPoolSize is 0, so when config holds no value the URL is left unchanged.
                int poolSize = config.getInt(decodeText25(byteLimit, text25Key ^ text25KeyMask), defaultPoolSize);
                // Only a positive size is appended. For 10 the URL gains the decoded suffix
                // followed by the digits 10; 0 or a negative value adds nothing.
                if (poolSize > 0) databaseUrl += decodeText26(text26Index, text26Key ^ text26KeyMask) + poolSize;

                Properties credentialsProps = new Properties();
                credentialsList.forEach(line -> {
                    // String.split treats the decoded delimiter as a regular expression and drops
                    // trailing empty strings. credentialPartCount is 2, credentialKeyIndex 0 and
                    // credentialValueIndex 1, so only a line that splits into exactly two parts
                    // becomes a property. A line without the delimiter, with it twice, or ending
                    // in it is skipped, and a later line with the same key replaces the earlier
                    // value.
                    String[] parts = line.split(decodeText27(text27Index, text27Key ^ text27KeyMask));
                    if (parts.length == credentialPartCount) credentialsProps.setProperty(parts[credentialKeyIndex], parts[credentialValueIndex]);
                });

                int serverIndex = unmatchedServerIndex;
                // The mode is matched again because serverIndex uses its own numbering:
                // text29ServerIndex is 0, text30ServerIndex is 1 and text28ServerIndex is 2. No
                // case is needed for hash 3274, since modeIndex 0 never enters this branch; an
                // unmatched mode keeps unmatchedServerIndex, -1.
                switch (mode.hashCode()) {
                    case -2105481388:
                        if (mode.equals(decodeText28(text28Index, text28Key ^ text28KeyMask))) {
                            serverIndex = text28ServerIndex;
                        }
                        break;
                    case 104382626:
                        if (mode.equals(decodeText29(text29Index, text29Key ^ text29KeyMask))) {
                            serverIndex = text29ServerIndex;
                        }
                        break;
                    case 839186932:
                        if (mode.equals(decodeText30(text30Index, text30Key ^ text30KeyMask))) {
                            serverIndex = text30ServerIndex;
                        }
                        break;
                    default:
                        break;
                }

                // All three cases construct a MysqlDatabase from the same five values, so for now
                // serverIndex only decides whether one is built; the default case assigns nothing
                // to database.
                switch (serverIndex) {
                    case 0:
                        database = new MysqlDatabase(databaseUrl, databaseTableName, databaseUsername, databasePassword, credentialsProps);
                        break;
                    case 1:
                        database = new MysqlDatabase(databaseUrl, databaseTableName, databaseUsername, databasePassword, credentialsProps);
                        break;
                    case 2:
                        database = new MysqlDatabase(databaseUrl, databaseTableName, databaseUsername, databasePassword, credentialsProps);
                        break;
                    default:
                        break;
                }
                break;
            }

            default: {
                // Reached only when modeIndex is -1. The lowercased mode is appended to the
                // decoded message so the setting that failed appears in the exception.
                throw new UnsupportedOperationException(decodeText31(text31Index, text31Key) + mode);
            }
        }
    }

    /**
     * Turns one result row into an imported account. It stores a string column in the inherited
     * tableName, rebuilds the password from a blob according to its RecordKind, reads a boolean
     * and a UUID column, and calls importAccount. Rows with a null or empty blob, or an unknown
     * record id, are skipped; an unreadable blob raises IllegalArgumentException, and a kind
     * without a branch raises UnsupportedOperationException.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Set before the blob is parsed, because the IOException message below reads tableName;
        // assigning it later would report the previous row's value.
        tableName = rs.getString(decodeText32(text32Index, text32Key ^ text32KeyMask));

        byte[] rawData = rs.getBytes(decodeText33(text33Index & text33IndexMask, text33Key));
        // A missing or zero-length blob skips the row without importing it and without any log
        // entry.
        if (rawData == null || rawData.length == 0) {
            return;
        }

        String password;
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(rawData))) {
            // The id is stored as an 8-byte long but must fit an int. Math.toIntExact throws
            // ArithmeticException for a value such as 2^31, and the IOException handler below does
            // not catch it. A blob shorter than 8 bytes makes readLong throw EOFException, which
            // is turned into IllegalArgumentException.
            int code = Math.toIntExact(stream.readLong());
            RecordKind type = RecordKind.fromId(code);
            // An id that RecordKind.fromId does not recognise is logged with the source name and
            // the id, and the row is skipped. emptyArgsLength is 0, so no format arguments are
            // passed.
            if (type == null) {
                FormattingLogger.log(decodeText34(text34Index, text34Key) + source.getName() + decodeText35(text35Index, text35Key) + code, new Object[emptyArgsLength]);
                return;
            }

            // The branch is chosen by ordinal, the position of the constant in RecordKind, not by
            // the stored id, so reordering the enum constants changes which branch each kind
            // takes.
            switch (type.ordinal()) {
                case 0:
                case 1:
                case 2:
                case 5:
                    // For a stream over a byte array, available() is exactly the number of bytes
                    // left, so readExactly always gets them all. A blob that holds only the 8-byte
                    // id gives 0 here and an empty password.
                    int textLength = stream.available();
                    password = new String(readExactly(stream, textLength), StandardCharsets.UTF_8);
                    break;
                case 3:
                case 4:
                    // The remaining bytes are kept as text and combined as prefix, then the kind's
                    // label, then a separator, then that text.
                    String hashFormat = new String(readExactly(stream, stream.available()), StandardCharsets.UTF_8);
                    password = decodeText36(text36Index & text36IndexMask, text36Key) + type.label + decodeText37(text37Index, text37Key ^ text37KeyMask) + hashFormat;
                    break;
                case 6:
                case 9:
                    // reset returns to the start of the byte array, because no mark was set, so
                    // the encoded value includes the 8-byte id. Example: a 20-byte blob becomes 27
                    // Base64 characters without padding, where standard Base64 would give 28.
                    stream.reset();
                    password = Base64.getEncoder().withoutPadding().encodeToString(readExactly(stream, stream.available()));
                    password = decodeText38(text38Index, text38Key) + password;
                    break;
                case 7:
                case 8:
                    // Each readUTF expects a 2-byte unsigned length followed by that many bytes of
                    // modified UTF-8. Two such strings must follow the id; a short or malformed
                    // blob throws an IOException, which the handler below turns into
                    // IllegalArgumentException.
                    String firstPart = stream.readUTF();
                    String secondPart = stream.readUTF();
                    password = decodeText39(text39Index & text39IndexMask, text39Key) + type.label + decodeText40(text40Index, text40Key ^ text40KeyMask) + firstPart + decodeText41(text41Index, text41Key) + secondPart;
                    break;
                default:
                    // A kind whose ordinal has no case above stops the whole load with
                    // UnsupportedOperationException instead of skipping the row.
                    throw new UnsupportedOperationException(decodeText42(text42Index, text42Key ^ text42KeyMask) + type + decodeText43(text43Index, text43Key));
            }
        } catch (IOException e) {
            // The message carries only the row's tableName; the IOException is not attached as the
            // cause.
            throw new IllegalArgumentException(decodeText44(text44Index, text44Key ^ text44KeyMask) + tableName);
        }

        // When the flag is true, the six-argument importAccount form gets a callback that sets the
        // new account's state to 1; otherwise the five-argument form is used. In both, the UUID is
        // parsed from a string column by UuidCodec.parseUuid.
        boolean migratedFlag = rs.getBoolean(decodeText45(text45Index, text45Key ^ text45KeyMask));
        UUID uniqueId = UuidCodec.parseUuid(rs.getString(decodeText46(text46Index & text46IndexMask, text46Key)));
        if (migratedFlag) importAccount(tableName, password, (String) null, uniqueId, (UUID) null, account -> account.setState((byte) 1));
        else importAccount(tableName, password, null, uniqueId, null);
    }

    /**
     * Creates the settings object for the given table name, backed by a decoded file name in the
     * source folder. serverLimit is 0, so the constructor flag is false, as it is for cacheFile in
     * prepare.
     */
    @Override
    protected AuthSession openConfig(String tableName) {
        return new AuthSession(tableName, new File(getSourceFolder() + File.separator + decodeText47(warnBudget, dispatchMillis ^ serverMillis)), serverLimit != 0);
    }

    /**
     * Evaluates to 0, because rotating 0 by any amount stays 0 and & ~0 keeps every bit. The
     * constructor's first index, flagIndexB & text0Index, is therefore 0.
     */
    private static int flagIndexB = (0 >>> 114 | 0 << -114) & ~0;

    // fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void b_2() {
        // Any Throwable from getting the cipher or filling the table is rethrown unchanged by
        // rethrow, with no throws clause needed. Since this runs inside the static block, the JVM
        // reports a non-Error failure as ExceptionInInitializerError and the class cannot be used.
        try {
            // price has no initializer at its declaration, so the value set here during the static
            // block is the one that stays.
            price = -1712881676174340535L;
            // priceKey is XORed with the same constant that a(int, long) folds into its own key.
            final long priceKey = price ^ 0x27e173345026e8d5L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // The eight key bytes are the long in big-endian order. Byte 0 takes bits 63 to 56;
            // for i = 1, shifting left by 8 and then right by 56 takes bits 55 to 48, and so on
            // down to bits 7 to 0 at i = 7.
            keyBytes[0] = (byte)(priceKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(priceKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the first eight bytes of keyBytes as
            // the key, and an eight-byte IV goes with it.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n fixed at 1 the loop body runs once, with j equal to 0, so the case 0
            // assignments are what fill the table.
            final int n = 1;
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 0:
                        // Slots 0 to 47 each get the String that StringDecoder7 returns for their
                        // arguments, covering every one of the encryptedStringCount (48) entries.
                        EncodedHashAccountLoader.encryptedStrings13[0] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[1] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[2] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[3] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[4] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[5] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[6] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[7] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[8] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[9] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[10] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[11] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[12] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[13] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[14] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[15] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[16] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[17] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[18] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[19] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[20] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[21] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[22] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[23] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[24] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[25] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[26] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[27] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[28] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[29] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[30] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[31] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[32] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[33] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[34] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[35] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[36] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[37] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[38] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[39] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[40] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[41] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[42] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[43] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[44] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[45] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[46] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[47] =  StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 1:
                        EncodedHashAccountLoader.encryptedStrings13[0] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[1] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[2] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[3] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[4] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[5] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[6] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[7] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[8] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[9] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[10] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[11] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[12] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[13] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[14] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[15] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[16] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[17] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[18] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[19] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[20] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[21] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[22] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[23] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[24] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[25] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[26] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[27] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[28] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[29] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[30] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[31] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[32] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[33] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[34] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[35] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[36] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[37] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[38] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[39] =  StringDecoder7.D("", (byte) 30, 68);
                        EncodedHashAccountLoader.encryptedStrings13[40] =  StringDecoder7.A("", (byte) 30, 65);
                        EncodedHashAccountLoader.encryptedStrings13[41] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[42] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[43] =  StringDecoder7.E("", (byte) 30, 69);
                        EncodedHashAccountLoader.encryptedStrings13[44] =  StringDecoder7.C("", (byte) 30, 67);
                        EncodedHashAccountLoader.encryptedStrings13[45] =  StringDecoder7.B("", (byte) 30, 66);
                        EncodedHashAccountLoader.encryptedStrings13[46] =  StringDecoder7.F("", (byte) 30, 70);
                        EncodedHashAccountLoader.encryptedStrings13[47] =  StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 2:
                        EncodedHashAccountLoader.encryptedStrings13[0] =  StringDecoder7.B("", (byte) 30, 66);
                        break;
                    case 4:
                        EncodedHashAccountLoader.encryptedStrings13[0] =  StringDecoder7.F("", (byte) 30, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable exception) {
            // The throw keyword is there for the compiler only; rethrow always throws and never
            // returns.
            throw rethrow(exception);
        }
    }

    private static long price;
    /**
     * Holds up to stringCacheSize (48) decrypted results. A null slot means that index has not
     * been requested yet.
     */
    private static String[] decryptedStrings13;
    /**
     * Base64 text for each of the 48 entries, written once by b_2 during class initialization and
     * only read afterwards.
     */
    private static String[] encryptedStrings13;

    /**
     * Returns the decrypted text for an index, working it out only on first use. It derives a DES
     * key from key ^ 6 ^ the shared constant, Base64-decodes encryptedStrings13[index], decrypts
     * it and stores the UTF-8 text in decryptedStrings13[index]. Later calls with the same index
     * return the stored String without using key, so key only matters on the first call. An index
     * of 48 or more throws ArrayIndexOutOfBoundsException.
     */
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long d = key ^ 0x6L ^ 0x27e173345026e8d5L;
        if (EncodedHashAccountLoader.decryptedStrings13[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            // Failure to obtain the cipher or key factory becomes a RuntimeException with a
            // StringDecoder7 message; the original exception is not attached.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 117, 68));
            }
            final byte[] keyBytes = new byte[8];
            // Same big-endian byte layout as in b_2, applied here to d.
            keyBytes[0] = (byte)(d >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(d << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decryption failures such as BadPaddingException leave as the checked exceptions this
            // method declares, and the slot stays null, so a later call tries again.
            EncodedHashAccountLoader.decryptedStrings13[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncodedHashAccountLoader.encryptedStrings13[index])), StandardCharsets.UTF_8);
        }
        return EncodedHashAccountLoader.decryptedStrings13[index];
    }

    /**
     * Bootstrap method for the decode call sites. It finds a static method of this class by a
     * one-byte name and a descriptor that StringDecoder7 supplies, resolved with this class's
     * loader, adapts it with asType to the type the caller asks for, and wraps it in a
     * MutableCallSite. A failed lookup or adaptation becomes a RuntimeException whose message
     * includes the requested name and type, with the original as its cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncodedHashAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 105, 65),
                            EncodedHashAccountLoader.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 105, 67) + name
                    + StringDecoder7.E("", (byte) 105, 69) + type.toString(), e);
        }
    }

    /**
     * Throws t unchanged while letting callers treat it as unchecked: at a call site with no
     * throws context T is inferred as RuntimeException and the erased cast has no effect at run
     * time, so a checked exception passes through without wrapping. The RuntimeException return
     * type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Integer.reverse(-1) is still -1, with every bit set, so ANDing it with flagIndexB leaves 0.
     */
    private static int text0Index = Integer.reverse(-1);

    /**
     * Returns text for an index and key through a call site cached in cell 0. On first use it gets
     * the bootstrap method from bootstrapHandle, calls it through CallSiteLinkage.site with this
     * class's lookup and the (int, long) String type, and stores the result with keep; if linking
     * throws a LinkageError, that error is stored instead and rethrown by every later call. The
     * other decodeText methods repeat this pattern, each with its own cell.
     */
    private static String decodeText0(int index, long key) {
        // A null cell means no thread has linked it yet. keep stores with compareAndSet, so when
        // two threads race, the first stored result wins and both end up using the same call site
        // or the same error.
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // The (String) cast and the int and long arguments make the invokeExact call type
            // exactly (int, long) String, the type site already checked; any other shape would
            // throw WrongMethodTypeException.
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            // pass rethrows whatever the target threw without wrapping it, so the caller sees the
            // original exception type.
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Used directly as the key for index 0. Key fields built from this reversed constant are never
     * masked, unlike the fields built from -7894147506123482089L.
     */
    private static long text0Key = Long.reverse(-976618478482400233L);

    /**
     * Resolves the static bootstrap method once and keeps it in cell 1, which is why decodeText1
     * uses cell 2. A ReflectiveOperationException is mapped by failure to the matching
     * LinkageError and stored, so a failed lookup throws that same error on every later call to
     * get.
     */
    private static MethodHandle bootstrapHandle() {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncodedHashAccountLoader.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e2) {
                linked = CallSiteLinkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) ((CallSiteLinkage) linked).get();
    }

    /**
     * Builds (Lookup, String, MethodType) Object, the shape bootstrap has and the three arguments
     * each decodeText passes to site.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, (Class[]) types);
    }

    /**
     * Builds (int, long) String, the only call-site type used in this class. site compares each
     * linked target against it, and invokeExact depends on the match.
     */
    private static MethodType decodeType() {
        final Class<?>[] types = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, (Class[]) types);
    }

    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0 and gives 1, the index of the
     * constructor's second string.
     */
    private static int activeSlots = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Uses cell 2. It produces the constructor's last argument to DatabaseQuery from index
     * activeSlots (1) and the key commandMillis ^ text1KeyMask.
     */
    private static String decodeText1(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * XORed with text1KeyMask to form decodeText1's key. Wherever a key field built from this
     * reversed constant is used in this class, it is paired with a mask field built from
     * 6917529027641081856L.
     */
    private static long commandMillis = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 3. Its text, from text2Index (45), opens the readExactly error message and is
     * followed by the requested length.
     */
    private static String decodeText2(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Long.reverse(6917529027641081856L) moves bits 62 and 61 to bits 1 and 2 and gives 6; every
     * mask field in this class is built from this constant.
     */
    private static long text1KeyMask = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 4. Its text, from text3Index (46), goes between the requested length and the
     * actual count in the readExactly message.
     */
    private static String decodeText3(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Integer.reverse(1073741824) moves bit 30 to bit 1 and gives 2, the index openConfig passes
     * to decodeText47.
     */
    private static int warnBudget = Integer.reverse(1073741824);

    /**
     * Uses cell 5. With index passwordMaxLength (3), it supplies the first argument of the
     * config.getString call that reads the mode in prepare.
     */
    private static String decodeText4(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Paired with serverMillis to form decodeText47's key in openConfig.
     */
    private static long dispatchMillis = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 6. With index historyMillis (4), it supplies the second argument of the same mode
     * lookup in prepare.
     */
    private static String decodeText5(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * The mask XORed into dispatchMillis for openConfig's decoded file name.
     */
    private static long serverMillis = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 7. With index tockMillis & colCount (5 & -1 = 5) and key slotCount, it names the
     * child of the source folder that becomes appDirectory.
     */
    private static String decodeText6(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(7);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating 0 gives 0, so openConfig passes serverLimit != 0, that is false, to AuthSession.
     */
    private static int serverLimit = 0 >>> 214 | 0 << -214;

    /**
     * Uses cell 8. With index pingMillis & vaultMillis (6 & -1 = 6), it supplies the first
     * constructor argument of cacheFile in prepare.
     */
    private static String decodeText7(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(8);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static int rateMillis = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Uses cell 9. With index beatWindow (7), it names the file in the source folder that backs
     * cacheFile.
     */
    private static String decodeText8(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(9);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating 384 right by 39, which acts as 7 because only the low five bits of an int shift
     * count are used, gives 3; the left-shift half overflows to 0.
     */
    private static int passwordMaxLength = 384 >>> 39 | 384 << -39;

    /**
     * Uses cell 10. Its text, from text9Index (11), is compared with the mode under hash
     * -2105481388 and, when equal, sets modeIndex to text9ModeIndex (3).
     */
    private static String decodeText9(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(10);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * XORed with sessionTimeout to form the key for decodeText4's mode lookup.
     */
    private static long backupMillis = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 11. Its text, from text10Index (8), is compared with the mode under hash 3274;
     * when equal, modeIndex becomes text10ModeIndex (0) and the SQLite branch runs.
     */
    private static String decodeText10(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(11);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long sessionTimeout = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 12. Its text, from text11Index (9), is checked under hash 104382626 and leads to
     * modeIndex text11ModeIndex (1).
     */
    private static String decodeText11(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(12);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Integer.reverse(536870912) moves bit 29 to bit 2 and gives 4.
     */
    private static int historyMillis = Integer.reverse(536870912);

    /**
     * Uses cell 13. Its text, from text12Index (10) with the unmasked key text12Key, is checked
     * under hash 839186932 and leads to modeIndex text12ModeIndex (2).
     */
    private static String decodeText12(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(13);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        13,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long bitCount = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 14. With index text13Index & text13IndexMask (12), it gives the directory segment
     * under appDirectory for the SQLite file.
     */
    private static String decodeText13(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(14);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        14,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long tickMillis = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 15. With index passwordSlots (13), it gives the SQLite file name that follows
     * File.separator.
     */
    private static String decodeText14(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(15);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        15,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Integer.reverse(-1610612736) maps bits 31 and 29 to bits 0 and 2 and gives 5.
     */
    private static int tockMillis = Integer.reverse(-1610612736);

    /**
     * Uses cell 16. Like the other decode methods it returns a String for an (int, long) pair
     * through a call site linked once and kept in its own cell.
     */
    private static String decodeText15(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(16);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        16,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating -1 by any distance keeps every bit set, so colCount is -1 and leaves tockMillis
     * unchanged under &.
     */
    private static int colCount = -1 >>> 177 | -1 << ~177 + 1;

    /**
     * Uses cell 17. With index hitMillis (15), it gives the first argument of the getString call
     * that reads the server URL.
     */
    private static String decodeText16(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(17);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        17,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long slotCount = Long.reverse(-976618478482400233L);

    /**
     * Uses cell 18. With index tokenWindow (16), it gives the second argument of the URL lookup.
     */
    private static String decodeText17(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(18);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        18,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Integer.reverse(1610612736) maps bits 30 and 29 to bits 1 and 2 and gives 6.
     */
    private static int pingMillis = Integer.reverse(1610612736);

    /**
     * Uses cell 19. With index waitWindow (17) and the unmasked key fileRetryCount, it gives the
     * first argument of the user name lookup.
     */
    private static String decodeText18(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(19);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        19,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static int vaultMillis = Integer.reverse(-1);

    /**
     * Uses cell 20. With index purgeMillis (18), it gives the second argument of the user name
     * lookup.
     */
    private static String decodeText19(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(20);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        20,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long chunkCount = Long.reverse(-976618478482400233L);

    /**
     * Uses cell 21. With index text20Index (19), it gives the first argument of the password
     * lookup.
     */
    private static String decodeText20(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(21);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        21,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating 939524096, which is 7 shifted left by 27, right by 251 (acting as 27) gives 7.
     */
    private static int beatWindow = (939524096 >>> 251 | 939524096 << -251) & ~0;

    /**
     * Uses cell 22. With index text21Index & text21IndexMask (20), it gives the second argument of
     * the password lookup.
     */
    private static String decodeText21(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(22);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        22,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long expireMillis = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 23. With index text22Index & text22IndexMask (21), it gives the first argument of
     * the table name lookup.
     */
    private static String decodeText22(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(23);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        23,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long restoreMillis = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 24. With index text23Index (22) and key prefixLength, it gives the second argument
     * of the table name lookup.
     */
    private static String decodeText23(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(24);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        24,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Evaluates to 0, so cacheFile is built with a false flag.
     */
    private static int tempCount = (0 >>> 56 | 0 << -56) & ~0;

    /**
     * Uses cell 25. With index trimStart & trimEnd (23), it names the list that
     * cacheFile.getStringList returns as credential lines.
     */
    private static String decodeText24(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(25);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        25,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static int idMillis = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Uses cell 26. With index byteLimit (24), it gives the first argument of config.getInt for
     * the pool size.
     */
    private static String decodeText25(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(26);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        26,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating -1 keeps it -1, the value that sends an unrecognised mode to the throwing default
     * case.
     */
    private static int unmatchedModeIndex = (-1 >>> 93 | -1 << ~93 + 1) & ~0;

    /**
     * Uses cell 27. With index text26Index (25), it is the text placed between the URL and the
     * pool size digits.
     */
    private static String decodeText26(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(27);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        27,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating 1024 right by 39 (acting as 7) gives 8; the left-shift half overflows to 0.
     */
    private static int text10Index = (1024 >>> 39 | 1024 << ~39 + 1) & ~0;

    /**
     * Uses cell 28. With index text27Index (47), it is the regular expression that splits each
     * credential line into key and value.
     */
    private static String decodeText27(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(28);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        28,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long text10Key = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 29. Its text, from text28Index (28), is checked under hash -2105481388 in the
     * server switch and leads to serverIndex text28ServerIndex (2).
     */
    private static String decodeText28(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(29);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        29,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long text10KeyMask = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 30. Its text, from text29Index (26), is checked under hash 104382626 and leads to
     * serverIndex text29ServerIndex (0).
     */
    private static String decodeText29(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(30);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        30,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Evaluates to 0, the modeIndex for the SQLite branch.
     */
    private static int text10ModeIndex = 0 >>> 193 | 0 << -193;

    /**
     * Uses cell 31. Its text, from text30Index (27), is checked under hash 839186932 and leads to
     * serverIndex text30ServerIndex (1).
     */
    private static String decodeText30(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(31);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        31,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating 18874368, which is 9 shifted left by 21, right by 245 (acting as 21) gives 9.
     */
    private static int text11Index = (18874368 >>> 245 | 18874368 << ~245 + 1) & ~0;

    /**
     * Uses cell 32. With index text31Index (29), it starts the UnsupportedOperationException
     * message for an unrecognised mode.
     */
    private static String decodeText31(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(32);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        32,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long text11Key = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 33. With index text32Index (30), it names the result column read into tableName in
     * processRow.
     */
    private static String decodeText32(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(33);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        33,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long text11KeyMask = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 34. With index text33Index & text33IndexMask (31), it names the blob column that
     * carries the record id and password data.
     */
    private static String decodeText33(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(34);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        34,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Integer.reverse(Integer.MIN_VALUE) gives 1, so the hash 104382626 match selects the server
     * branch.
     */
    private static int text11ModeIndex = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Uses cell 35. With index text34Index (32), it starts the log line for an unknown record id,
     * before the source name.
     */
    private static String decodeText34(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(35);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        35,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Integer.reverse(1342177280) maps bits 30 and 28 to bits 1 and 3 and gives 10.
     */
    private static int text12Index = Integer.reverse(1342177280);

    /**
     * Uses cell 36. With index text35Index (33), it goes between the source name and the unknown
     * id in that log line.
     */
    private static String decodeText35(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(36);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        36,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long text12Key = Long.reverse(-976618478482400233L);

    /**
     * Uses cell 37. With index text36Index & text36IndexMask (34), it is the prefix of the
     * password built for ordinals 3 and 4.
     */
    private static String decodeText36(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(37);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        37,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Integer.reverse(1073741824) gives 2, the modeIndex for hash 839186932.
     */
    private static int text12ModeIndex = Integer.reverse(1073741824);

    /**
     * Uses cell 38. With index text37Index (35), it separates the kind's label from the text read
     * for ordinals 3 and 4.
     */
    private static String decodeText37(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(38);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        38,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating 11534336, which is 11 shifted left by 20, right by 180 (acting as 20) gives 11.
     */
    private static int text9Index = (11534336 >>> 180 | 11534336 << ~180 + 1) & ~0;

    /**
     * Uses cell 39. With index text38Index (39), it is placed before the Base64 text for ordinals
     * 6 and 9.
     */
    private static String decodeText38(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(39);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        39,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long text9Key = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 40. With index text39Index & text39IndexMask (36), it opens the password built for
     * ordinals 7 and 8.
     */
    private static String decodeText39(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(40);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        40,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long text9KeyMask = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 41. With index text40Index (37), it follows the kind's label in the ordinal 7 and
     * 8 password.
     */
    private static String decodeText40(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(41);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        41,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Integer.reverse(-1073741824) maps bits 31 and 30 to bits 0 and 1 and gives 3.
     */
    private static int text9ModeIndex = Integer.reverse(-1073741824);

    /**
     * Uses cell 42. With index text41Index (38), it goes between the two readUTF parts of the
     * ordinal 7 and 8 password.
     */
    private static String decodeText41(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(42);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        42,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Rotating 393216 right by 239 (acting as 15) gives 12; text13IndexMask is -1, so the AND
     * keeps 12.
     */
    private static int text13Index = (393216 >>> 239 | 393216 << -239) & ~0;

    /**
     * Uses cell 43. With index text42Index (40), it opens the message for a RecordKind that has no
     * branch, before the kind itself.
     */
    private static String decodeText42(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(43);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        43,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static int text13IndexMask = Integer.reverse(-1);

    /**
     * Uses cell 44. With index text43Index (41), it ends that unsupported-kind message.
     */
    private static String decodeText43(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(44);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        44,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long sessionSlots = Long.reverse(-976618478482400233L);

    /**
     * Uses cell 45. With index text44Index (42), it opens the IllegalArgumentException message
     * that follows an IOException, before tableName.
     */
    private static String decodeText44(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(45);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        45,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static int passwordSlots = 13631488 >>> 212 | 13631488 << -212;

    /**
     * Uses cell 46. With index text45Index (43), it names the boolean column that decides whether
     * the imported account's state is set to 1.
     */
    private static String decodeText45(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(46);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        46,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long lockoutMillis = Long.reverse(-7894147506123482089L);

    /**
     * Uses cell 47. With index text46Index & text46IndexMask (44), it names the string column that
     * UuidCodec.parseUuid reads.
     */
    private static String decodeText46(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(47);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        47,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(47, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static long kickWindow = Long.reverse(6917529027641081856L);

    /**
     * Uses cell 48, the last of the 49. With index warnBudget (2), it names the file in the source
     * folder that backs the settings object from openConfig.
     */
    private static String decodeText47(int index, long key) {
        final CallSiteLinkage cs = CallSiteLinkage.cells.get(48);
        Object linked = cs;
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        48,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()
                        ),
                        null
                );
            }
            catch (LinkageError e) {
                linked = CallSiteLinkage.keep(48, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static int idleSlots = (7168 >>> 41 | 7168 << ~41 + 1) & ~0;
    private static long syncWindow = Long.reverse(-7894147506123482089L);
    private static long errorCount = Long.reverse(6917529027641081856L);
    /**
     * Rotating 1966080, which is 15 shifted left by 17, right by 209 (acting as 17) gives 15, the
     * index for the URL lookup.
     */
    private static int hitMillis = (1966080 >>> 209 | 1966080 << -209) & ~0;
    private static long purgeLimit = Long.reverse(-7894147506123482089L);
    private static long logLimit = Long.reverse(6917529027641081856L);
    private static int tokenWindow = Integer.reverse(134217728);
    private static long reconnectWindow = Long.reverse(-7894147506123482089L);
    private static long fetchLimit = Long.reverse(6917529027641081856L);
    private static int waitWindow = Integer.reverse(-2013265920);
    private static long fileRetryCount = Long.reverse(-976618478482400233L);
    private static int purgeMillis = Integer.reverse(1207959552);
    private static long spanLimit = Long.reverse(-7894147506123482089L);
    private static long fieldCount = Long.reverse(6917529027641081856L);
    private static int text20Index = (608 >>> 133 | 608 << -133) & ~0;
    private static long text20Key = Long.reverse(-7894147506123482089L);
    private static long text20KeyMask = Long.reverse(6917529027641081856L);
    private static int text21Index = Integer.reverse(671088640);
    private static int text21IndexMask = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
    private static long text21Key = Long.reverse(-976618478482400233L);
    private static int text22Index = 88080384 >>> 214 | 88080384 << -214;
    private static int text22IndexMask = (-1 >>> 148 | -1 << -148) & ~0;
    private static long text22Key = Long.reverse(-976618478482400233L);
    private static int text23Index = (184549376 >>> 87 | 184549376 << ~87 + 1) & ~0;
    private static long prefixLength = Long.reverse(-976618478482400233L);
    private static int trimStart = (1543503872 >>> 90 | 1543503872 << ~90 + 1) & ~0;
    private static int trimEnd = (-1 >>> 193 | -1 << ~193 + 1) & ~0;
    private static long minLength = Long.reverse(-976618478482400233L);
    private static int byteLimit = Integer.reverse(402653184);
    private static long text25Key = Long.reverse(-7894147506123482089L);
    private static long text25KeyMask = Long.reverse(6917529027641081856L);
    /**
     * 0, so a missing pool size setting never changes the URL.
     */
    private static int defaultPoolSize = 0 >>> 25 | 0 << -25;
    private static int text26Index = 25 >>> 128 | 25 << -128;
    private static long text26Key = Long.reverse(-7894147506123482089L);
    private static long text26KeyMask = Long.reverse(6917529027641081856L);
    /**
     * Rotating -1 by any amount keeps -1, so an unmatched mode in the server switch reaches its
     * default case.
     */
    private static int unmatchedServerIndex = (-1 >>> 34 | -1 << -34) & ~0;
    private static int text29Index = Integer.reverse(1476395008);
    private static long text29Key = Long.reverse(-7894147506123482089L);
    private static long text29KeyMask = Long.reverse(6917529027641081856L);
    /**
     * Evaluates to 0, the serverIndex reached through hash 104382626.
     */
    private static int text29ServerIndex = (0 >>> 21 | 0 << -21) & ~0;
    private static int text30Index = Integer.reverse(-671088640);
    private static long text30Key = Long.reverse(-7894147506123482089L);
    private static long text30KeyMask = Long.reverse(6917529027641081856L);
    /**
     * Integer.reverse(Integer.MIN_VALUE) gives 1, the serverIndex reached through hash 839186932.
     */
    private static int text30ServerIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int text28Index = 234881024 >>> 247 | 234881024 << ~247 + 1;
    private static long text28Key = Long.reverse(-7894147506123482089L);
    private static long text28KeyMask = Long.reverse(6917529027641081856L);
    /**
     * Rotating 64 right by 229 (acting as 5) gives 2, and the left half shifts 64 by 27 and
     * overflows to 0.
     */
    private static int text28ServerIndex = (64 >>> 229 | 64 << -229) & ~0;
    private static int text31Index = Integer.reverse(-1207959552);
    private static long text31Key = Long.reverse(-976618478482400233L);
    private static int text32Index = Integer.reverse(2013265920);
    private static long text32Key = Long.reverse(-7894147506123482089L);
    private static long text32KeyMask = Long.reverse(6917529027641081856L);
    private static int text33Index = (126976 >>> 108 | 126976 << -108) & ~0;
    private static int text33IndexMask = -1 >>> 59 | -1 << ~59 + 1;
    private static long text33Key = Long.reverse(-976618478482400233L);
    private static int text34Index = Integer.reverse(67108864);
    private static long text34Key = Long.reverse(-976618478482400233L);
    private static int text35Index = (268435458 >>> 188 | 268435458 << ~188 + 1) & ~0;
    private static long text35Key = Long.reverse(-976618478482400233L);
    /**
     * Integer.reverse(0) is 0, so the unknown-id log call passes an empty argument array.
     */
    private static int emptyArgsLength = Integer.reverse(0);
    private static int text36Index = Integer.reverse(1140850688);
    private static int text36IndexMask = Integer.reverse(-1);
    private static long text36Key = Long.reverse(-976618478482400233L);
    private static int text37Index = (286720 >>> 141 | 286720 << -141) & ~0;
    private static long text37Key = Long.reverse(-7894147506123482089L);
    private static long text37KeyMask = Long.reverse(6917529027641081856L);
    private static int text39Index = (36864 >>> 234 | 36864 << -234) & ~0;
    private static int text39IndexMask = Integer.reverse(-1);
    private static long text39Key = Long.reverse(-976618478482400233L);
    private static int text40Index = (1241513984 >>> 249 | 1241513984 << -249) & ~0;
    private static long text40Key = Long.reverse(-7894147506123482089L);
    private static long text40KeyMask = Long.reverse(6917529027641081856L);
    private static int text41Index = Integer.reverse(1677721600);
    private static long text41Key = Long.reverse(-976618478482400233L);
    private static int text38Index = 4992 >>> 7 | 4992 << ~7 + 1;
    private static long text38Key = Long.reverse(-976618478482400233L);
    private static int text42Index = 167772160 >>> 182 | 167772160 << -182;
    private static long text42Key = Long.reverse(-7894147506123482089L);
    private static long text42KeyMask = Long.reverse(6917529027641081856L);
    private static int text43Index = 167936 >>> 76 | 167936 << ~76 + 1;
    private static long text43Key = Long.reverse(-976618478482400233L);
    private static int text44Index = 672 >>> 132 | 672 << ~132 + 1;
    private static long text44Key = Long.reverse(-7894147506123482089L);
    private static long text44KeyMask = Long.reverse(6917529027641081856L);
    private static int text45Index = 22544384 >>> 19 | 22544384 << ~19 + 1;
    private static long text45Key = Long.reverse(-7894147506123482089L);
    private static long text45KeyMask = Long.reverse(6917529027641081856L);
    private static int text46Index = Integer.reverse(872415232);
    private static int text46IndexMask = (-1 >>> 213 | -1 << -213) & ~0;
    private static long text46Key = Long.reverse(-976618478482400233L);
    private static int text2Index = (1440 >>> 37 | 1440 << ~37 + 1) & ~0;
    private static long text2Key = Long.reverse(-7894147506123482089L);
    private static long text2KeyMask = Long.reverse(6917529027641081856L);
    private static int text3Index = 1879048193 >>> 251 | 1879048193 << -251;
    private static long text3Key = Long.reverse(-976618478482400233L);
    private static int text27Index = (1504 >>> 37 | 1504 << -37) & ~0;
    private static long text27Key = Long.reverse(-7894147506123482089L);
    private static long text27KeyMask = Long.reverse(6917529027641081856L);
    /**
     * Integer.reverse(1073741824) gives 2: a credential line must split into exactly two parts.
     */
    private static int credentialPartCount = Integer.reverse(1073741824);
    /**
     * 0, the part used as the property name.
     */
    private static int credentialKeyIndex = 0 >>> 246 | 0 << ~246 + 1;
    /**
     * 1, the part used as the property value.
     */
    private static int credentialValueIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Integer.reverse(201326592) maps bits 27 and 26 to bits 4 and 5 and gives 48, the size of
     * decryptedStrings13.
     */
    private static int stringCacheSize = Integer.reverse(201326592);
    /**
     * 50331648 is 3 shifted left by 24; rotating it right by 116 (acting as 20) gives 48, matching
     * the 48 slots b_2 fills.
     */
    private static int encryptedStringCount = 50331648 >>> 116 | 50331648 << ~116 + 1;

    static {
        // Static initializers run in textual order, so stringCacheSize and encryptedStringCount
        // above already hold 48 here. Moving this block above their declarations would make both
        // arrays zero-length, and b_2 would throw ArrayIndexOutOfBoundsException.
        decryptedStrings13 = new String[stringCacheSize];
        encryptedStrings13 = new String[encryptedStringCount];
        // Must run after both arrays are allocated, because b_2 writes into encryptedStrings13.
        b_2();
    }

    /**
     * Write-once holder for either a linked value or the LinkageError that linking raised. Each
     * decode method and bootstrapHandle owns one slot in cells, and only the first holder stored
     * in a slot is ever used.
     */
    private static final class CallSiteLinkage {

        /**
         * 49 slots: cell 0 for decodeText0, cell 1 for the bootstrap handle, and cells 2 to 48 for
         * decodeText1 to decodeText47. A new decode method needs a free index below 49, or get
         * throws an IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(49);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new holder only while the slot is still null, then returns whatever the slot
         * holds. A thread that loses the race gets the winner's holder, and its own result is
         * dropped.
         */
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link is never retried;
         * otherwise returns the stored value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested MethodType. A non-CallSite
         * result throws ClassCastException and a type mismatch throws WrongMethodTypeException,
         * and both, like any other non-Error, are wrapped in BootstrapMethodError; Errors pass
         * through unchanged.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object cs = bootstrap.invokeWithArguments(arguments);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)cs).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and passes the result through an identity handle for the class at arguments[2], which
         * converts it to that type. Failures other than Errors become BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that already is a LinkageError is
         * returned as it is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
         * anything else IncompatibleClassChangeError, each keeping the message. The new error's
         * cause is the original's cause if it has one, else the original.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            out.initCause((error.getCause() == null) ? error : error.getCause());
            return out;
        }

        /**
         * Rethrows error unchanged in the same way as the outer rethrow: T is inferred as
         * RuntimeException at the call site, and the erased cast lets a checked throwable escape
         * without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T)error;
        }
    }
}
