/*
 * Reads account rows from an external SQL store and passes each one to the inherited
 * importAccount. canConvert checks that a config file in the source folder holds five required
 * keys. prepare reads a type value from a session and uses it to open either a SQLite file or a
 * MySQL connection, then connects. processRow maps one result row to an import call with parsed
 * UUIDs, a rewritten text field, a label and optional timestamps. Every key, column name and
 * message comes from a per-string accessor that links a call site on first use and caches it in a
 * shared 47-slot array, and the static initializer must first size and fill the 46-entry string
 * tables.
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

/**
 * Implements three DatabaseQuery hooks: prepare opens the database, canConvert decides whether
 * this source applies, and processRow turns one row into an import call. The fields database,
 * source and tableName that these methods use are not declared in this class.
 */
public class SqlAccountDatabase2 extends DatabaseQuery {

    private static int typeTwoIndex;

    private static int activeSlots;

    private static long typeThreeSeedB;

    private static long labelSeedB;

    private static long keyMaskV;

    private static int rowCount;

    private static long displayNameSeed;

    private static int formatMaskB;

    private static long logMiddleSeed;

    private static int keyPosition;

    private static int fileIndex;

    private static int decodedSize;

    private static long bitCount;

    private static int byteLimit;

    private static long textSeedA;

    private static int modeSqlAlt;

    private static int valuePosition;

    private static int passwordMaxLength;

    private static int tempCount;

    private static int indexZero;

    private static long errorKeyC;

    private static int keyCount;

    private static int saltBytes;

    private static int formatMaskC;

    private static int modeFile;

    private static long expireMillis;

    private static long commandMillis;

    private static long formatSeedC;

    private static long formatSeedE;

    private static long uuidSeedA;

    private static long fileRetryCount;

    private static int logMiddleMaskB;

    private static int kindMaskA;

    private static long nameColumnSeed;

    private static long extraSeedB;

    private static int sendMillis;

    private static long fieldCount;

    private static long substrSeedA;

    private static int modeSql;

    private static long updatedSeed;

    private static int styleZero;

    private static int separatorIndexA;

    private static int pairLength;

    private static long formatSeedD;

    private static int offsetA;

    private static long kindSeedA;

    private static int textMask;

    private static int splitMask;

    private static long createdSeed;

    private static int modeKey;

    private static int tockMillis;

    private static long extraSeedA;

    private static int formatMaskA;

    private static long uuidSeedB;

    private static int kindMaskB;

    private static long kindSeedB;

    private static int styleOne;

    private static long logPrefixSeed;

    private static long textSeedB;

    private static int colCount;

    private static int logSuffixMask;

    private static int listIndexB;

    private static long listSeedB;

    private static long kindSeedC;

    private static int historyMillis;

    private static int commandWindow;

    private static int offsetB;

    private static long kindSeedD;

    private static int substrMask;

    private static int unsupportedMaskB;

    private static int labelIndex;

    private static int extraIndex;

    private static int noArgs;

    private static long logSuffixSeed;

    private static long labelSeedA;

    private static int indexOne;

    private static int styleDefault;

    private static int kindMaskC;

    private static long kindSeedE;

    private static int styleTwo;

    private static int logSuffixMaskB;

    private static int logMiddleMask;

    private static long formatSeedB;

    private static int createdMask;

    private static int createdMaskB;

    private static int updatedMask;

    private static int updatedMaskB;

    private static int markerChar;

    private static long uuidSeedC;

    private static long prefixLength;

    private static int trimStart;

    private static int trimEnd;

    private static int separatorMaskA;

    private static long separatorSeed;

    private static long formatSeedA;

    private static int listMaskA;

    private static long listSeedA;

    private static int listIndexA;

    private static int unsupportedMask;

    private static long unsupportedSeed;

    private static int logPrefixMask;

    private static int uuidMaskA;

    private static int uuidMaskB;

    private static int splitIndexA;

    private static long substrSeedB;

    private static int loginWindow;

    private static long spanLimit;

    private static int purgeMillis;

    private static long fetchLimit;

    private static long reconnectWindow;

    private static int tokenWindow;

    private static int waitWindow;

    private static int argSlots;

    private static int idleSlots;

    private static int passwordSlots;

    private static int levelCount;

    private static long kickWindow;

    private static long syncWindow;

    private static int hitMillis;

    private static long purgeLimit;

    private static int burstWindow;

    private static long logLimit;

    private static long historyCount;

    private static long lockoutMillis;

    private static long sessionSlots;

    /**
     * Plaintext cache that parallels encryptedTable. A null slot means that entry has not been
     * decrypted yet. Both arrays get 46 slots, because decodedSize and errorKeyB each evaluate to
     * 46.
     */
    private static String[] decryptedCache;

    private static int errorKeyB;

    private static int valueKeyF;

    private static long argCountK;

    private static long slotIndexC;

    /**
     * Evaluates to 0. It is set by its own initializer, which runs before the static block because
     * it appears earlier in the class, and the constructor passes it as the display-name index.
     */
    private static int flagIndexB = Integer.reverse(0);

    /**
     * Assigned only inside initEncryptedStrings. In a(int, long) a parameter of the same name
     * shadows it.
     */
    private static long seed;

    private static int aliasCount;

    private static int beatMillis;

    private static long tickMillis;

    private static int pongMillis;

    private static int warnBudget;

    private static int serverLimit;

    private static long serverMillis;

    private static long syncMillis;

    private static int vaultMillis;

    private static long clockSkew;

    private static int pingMillis;

    private static long callCount;

    private static long sessionTimeout;

    /**
     * Resolved last in the static block through slot 0 of LinkageCell, after both string tables
     * exist.
     */
    private static final String ownerName;

    /**
     * Holds one Base64 ciphertext per index 0 to 45. initEncryptedStrings fills it and a(int,
     * long) decodes entries on demand.
     */
    private static String[] encryptedTable;

    private static int beatWindow;

    private static long typeOneSeed;

    private static long typeTwoSeed;

    private static long typeThreeSeedA;

    private static int typeThreeIndex;

    private static long fileSeedA;

    private static long fileSeedB;

    /**
     * Chooses the backing store from a configured type value and connects it. Every failure is an
     * exception raised before connect runs, so database is connected only when one of the known
     * types matched.
     */
    @Override
    protected void prepare(AuthSession src) throws SQLException {
        // Upper-casing with Locale.ENGLISH keeps the match independent of the default locale;
        // under a Turkish locale, for example, 'i' would become a dotted capital. Because the
        // session value is upper-cased, the type name is matched case-insensitively.
        String typeName = src.getString(decodeConfigKey(pingMillis, clockSkew), decodeConfigDefault(vaultMillis & beatWindow, expireMillis)).toUpperCase(Locale.ENGLISH);
        String typeKey = typeName;
        // Starts at -1 (rowCount is -1 rotated, which is still -1). That value falls to the
        // default branch and throws when no known name matches.
        int modeIndex = rowCount;
        // Each case constant is the hashCode of one expected type name. equals then confirms the
        // match, because unrelated strings can share a hash. A confirmed match sets the mode to 0,
        // 1 or 2.
        switch ((typeKey.hashCode())) {
        case -1841605620:
            if (typeKey.equals(decodeTypeOne(tempCount, callCount ^ typeOneSeed))) {
                modeIndex = modeFile;
            }
            break;
        case 73844866:
            if (typeKey.equals(decodeTypeTwo(typeTwoIndex, typeTwoSeed))) {
                modeIndex = modeSql;
            }
            break;
        case 1557169620:
            if (typeKey.equals(decodeTypeThree(typeThreeIndex, typeThreeSeedA ^ typeThreeSeedB))) {
                modeIndex = modeSqlAlt;
            }
            break;
        }
        switch ((modeIndex)) {
        // Mode 0 opens a single database file, named by a decoded string, inside the source
        // folder.
        case 0:
            File file = new File(getSourceFolder(), decodeFileName(fileIndex, fileSeedA ^ fileSeedB));
            database = new SqliteDatabase(file);
            break;
        // Modes 1 and 2 share one network path, and both read their connection settings from the
        // session.
        case 1:
        case 2:
            // Reads a required value with a decoded fallback. An empty result is rejected at once,
            // before the port, host or credentials are read.
            String dataPath = src.getString(decodeListKey(listIndexA & listMaskA, listSeedA), decodeDefaultListKey(listIndexB, listSeedB ^ sessionSlots));
            if (dataPath.isEmpty()) throw new IllegalArgumentException(decodeEmptyMessage(passwordSlots, lockoutMillis));
            // When the key is absent the port falls back to idleSlots, which evaluates to 3306.
            int port = src.getInt(decodeIndexKey(levelCount, kickWindow), idleSlots);
            // Host, user and password may each come back null, and they are passed on to
            // MysqlDatabase unchanged.
            String host = src.getStringOrNull(decodeHostKey(commandWindow, syncWindow));
            String user = src.getStringOrNull(decodeUserKey(hitMillis, purgeLimit));
            String password = src.getStringOrNull(decodePasswordKey(burstWindow, logLimit ^ historyCount));
            // Extra connection properties, one per list line, collected into the Properties passed
            // to the database.
            List<String> lines = src.getStringList(decodeLinesKey(tokenWindow, reconnectWindow ^ fetchLimit));
            Properties properties = new Properties();
            // each line is a key/value pair joined by the separator
            lines.forEach(line -> {
                // Only lines that split into exactly pairLength (2) parts are kept. A line with no
                // regex match gives 1 part and is dropped. Because String.split drops trailing
                // empty strings, a line that ends in its only match also gives 1 part and is
                // dropped.
                String[] parts = line.split(decodeSeparator(separatorIndexA & separatorMaskA, separatorSeed));
                if (parts.length == pairLength) {
                    // keyPosition is 0 and valuePosition is 1, so the text before the separator
                    // becomes the key. A repeated key overwrites the earlier value.
                    properties.setProperty(parts[keyPosition], parts[valuePosition]);
                }
            });
            if (decodeModeName(waitWindow & argSlots, fileRetryCount).equals(typeName)) {
                database = new MysqlDatabase(host, port, dataPath, user, password, properties);
            } else {
                database = new MysqlDatabase(host, port, dataPath, user, password, properties);
            }
            break;
        default:
            // The message is a decoded prefix followed by the raw upper-cased type name, so the
            // rejected value is visible.
            throw new IllegalArgumentException(decodeUnknownMessage(purgeMillis, spanLimit) + typeName);
        }
        // Runs only after a case has assigned database, because the default case throws before
        // this point.
        database.connect();
    }

    /**
     * Passes the source kind, the decoded display name and the description to the parent. The
     * static initializer has already run by now, so slots 39 and 40 can be linked here.
     */
    public SqlAccountDatabase2(nLogin ctx) {
        super(ctx, ImportSource.keyMaskB, decodeDisplayName(flagIndexB, displayNameSeed ^ errorKeyC), decodeDescription(activeSlots, commandMillis));
    }

    /**
     * Returns true only when the inherited check passes and the config file holds all five keys.
     */
    @Override
    public boolean canConvert(File plugins) {
        if (!super.canConvert(plugins)) {
            // keyCount is 0, so this branch always returns false.
            return keyCount != 0;
        }
        // Opens a session over a decoded file name in the source folder. The index is ANDed with
        // sendMillis, which evaluates to -1, so the index is unchanged: modeKey 2 & -1 = 2.
        AuthSession src = new AuthSession(decodeFileKey(modeKey & sendMillis, keyMaskV), getSourceFolder());
        // The conditional applies to the whole && chain. If all five keys are present, tockMillis
        // & 1 = 1 and the result is true; if any is missing, colCount & 1 = 0 and it is false. The
        // chain stops at the first missing key.
        return src.containsKey2(decodeKeyA(warnBudget & pongMillis, serverMillis))
            && src.containsKey2(decodeKeyB(serverLimit, syncMillis))
            && src.containsKey2(decodeKeyC(passwordMaxLength & saltBytes, sessionTimeout))
            && src.containsKey2(decodeKeyD(historyMillis, bitCount))
            && src.containsKey2(decodeKeyE(beatMillis & aliasCount, tickMillis)) ? (tockMillis & 1) != 0 : (colCount & 1) != 0;
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with two fixed constants. Only the first call for an index
        // uses it; later calls return the cached string whatever seed they pass.
        long key = seed ^ 0x5d ^ 0x5fa48ff4164737cdL;
        // Decrypts lazily: a slot is filled on its first request and is never cleared.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Any failure to look up the cipher or the key factory becomes a RuntimeException,
                // so callers never see NoSuchAlgorithmException.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 18, 68));
            }
            // Splits the 64-bit key into 8 bytes, most significant first. For example,
            // 0x0102030405060708L gives the bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Shifting left by i * 8 moves byte i to the top, >>> 56 brings it down to the low
            // byte, and the cast keeps those 8 bits.
            for(int i = 1; i < 8; i++) keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            // DESKeySpec takes the first 8 bytes of keyBytes. The IV is a newly allocated 8-byte
            // array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. A bad
            // entry throws before the assignment, so the slot stays null and the next call tries
            // again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {

        // Each long seed is a bit-reversed literal. Most are XORed in pairs at the call site, for
        // example displayNameSeed ^ errorKeyC for the display name.
        displayNameSeed = Long.reverse(-1952022880930061740L);

        errorKeyC = Long.reverse(-5044031582654955520L);

        // Integer.reverse moves bit 31 to bit 0, so Integer.MIN_VALUE becomes 1.
        activeSlots = Integer.reverse(Integer.MIN_VALUE);

        commandMillis = Long.reverse(6839003591697146452L);

        modeKey = Integer.reverse(1073741824);

        // Rotating -1 by any distance gives -1, because every bit is set. A mask built this way
        // therefore leaves an index unchanged under &.
        sendMillis = -1 >>> 242 | -1 << ~242 + 1;

        keyMaskV = Long.reverse(6839003591697146452L);

        warnBudget = Integer.reverse(-1073741824);

        pongMillis = Integer.reverse(-1);

        serverMillis = Long.reverse(6839003591697146452L);

        serverLimit = (65536 >>> 206 | 65536 << ~206 + 1) & ~0;

        syncMillis = Long.reverse(6839003591697146452L);

        // Shift distances use only their low 5 bits: 76 & 31 = 12 and -76 & 31 = 20. 20480 is 5 <<
        // 12, so >>> 12 gives 5 and the left shift overflows to 0.
        passwordMaxLength = 20480 >>> 76 | 20480 << -76;

        saltBytes = (-1 >>> 214 | -1 << ~214 + 1) & ~0;

        sessionTimeout = Long.reverse(6839003591697146452L);

        historyMillis = Integer.reverse(1610612736);

        bitCount = Long.reverse(6839003591697146452L);

        beatMillis = -2147483645 >>> 191 | -2147483645 << -191;

        aliasCount = -1 >>> 229 | -1 << ~229 + 1;

        tickMillis = Long.reverse(6839003591697146452L);

        // tockMillis = 1 and colCount = 0 fix the true and false outcomes of canConvert's key
        // check.
        tockMillis = Integer.reverse(Integer.MIN_VALUE);

        colCount = (0 >>> 30 | 0 << -30) & ~0;

        // 0 rotated is still 0, so canConvert's fallback branch returns false.
        keyCount = 0 >>> 26 | 0 << -26;

        pingMillis = (536870912 >>> 186 | 536870912 << ~186 + 1) & ~0;

        clockSkew = Long.reverse(6839003591697146452L);

        vaultMillis = Integer.reverse(-1879048192);

        beatWindow = -1 >>> 246 | -1 << -246;

        expireMillis = Long.reverse(6839003591697146452L);

        // -1, the no-match mode that reaches prepare's default branch.
        rowCount = (-1 >>> 98 | -1 << ~98 + 1) & ~0;

        tempCount = Integer.reverse(1342177280);

        callCount = Long.reverse(-1952022880930061740L);

        typeOneSeed = Long.reverse(-5044031582654955520L);

        // Modes 0, 1 and 2 are the reverses of 0, of 1 << 31 and of 1 << 30. They select the file
        // case and the two network cases in prepare.
        modeFile = Integer.reverse(0);

        typeTwoIndex = (1441792 >>> 81 | 1441792 << ~81 + 1) & ~0;

        typeTwoSeed = Long.reverse(6839003591697146452L);

        modeSql = Integer.reverse(Integer.MIN_VALUE);

        typeThreeIndex = (192 >>> 196 | 192 << -196) & ~0;

        typeThreeSeedA = Long.reverse(-1952022880930061740L);

        typeThreeSeedB = Long.reverse(-5044031582654955520L);

        modeSqlAlt = Integer.reverse(1073741824);

        fileIndex = Integer.reverse(-1342177280);

        fileSeedA = Long.reverse(-1952022880930061740L);

        fileSeedB = Long.reverse(-5044031582654955520L);

        listIndexA = 939524096 >>> 218 | 939524096 << -218;

        listMaskA = Integer.reverse(-1);

        listSeedA = Long.reverse(6839003591697146452L);

        listIndexB = Integer.reverse(-268435456);

        listSeedB = Long.reverse(-1952022880930061740L);

        sessionSlots = Long.reverse(-5044031582654955520L);

        passwordSlots = Integer.reverse(134217728);

        lockoutMillis = Long.reverse(6839003591697146452L);

        levelCount = Integer.reverse(-2013265920);

        kickWindow = Long.reverse(6839003591697146452L);

        // 173 & 31 = 13 and -173 & 31 = 19. 27082752 is 3306 << 13, so >>> 13 gives 3306 and << 19
        // overflows to 0, making the default port 3306.
        idleSlots = 27082752 >>> 173 | 27082752 << ~173 + 1;

        commandWindow = -2147483644 >>> 94 | -2147483644 << -94;

        syncWindow = Long.reverse(6839003591697146452L);

        hitMillis = Integer.reverse(-939524096);

        purgeLimit = Long.reverse(6839003591697146452L);

        burstWindow = Integer.reverse(671088640);

        logLimit = Long.reverse(-1952022880930061740L);

        historyCount = Long.reverse(-5044031582654955520L);

        tokenWindow = (-2147483638 >>> 31 | -2147483638 << ~31 + 1) & ~0;

        reconnectWindow = Long.reverse(-1952022880930061740L);

        fetchLimit = Long.reverse(-5044031582654955520L);

        waitWindow = 1476395008 >>> 186 | 1476395008 << -186;

        argSlots = Integer.reverse(-1);

        fileRetryCount = Long.reverse(6839003591697146452L);

        purgeMillis = (48234496 >>> 85 | 48234496 << ~85 + 1) & ~0;

        spanLimit = Long.reverse(6839003591697146452L);

        loginWindow = Integer.reverse(402653184);

        fieldCount = Long.reverse(-1952022880930061740L);

        nameColumnSeed = Long.reverse(-5044031582654955520L);

        uuidMaskA = (51200 >>> 107 | 51200 << ~107 + 1) & ~0;

        uuidSeedA = Long.reverse(6839003591697146452L);

        uuidMaskB = Integer.reverse(1476395008);

        uuidSeedB = Long.reverse(-1952022880930061740L);

        uuidSeedC = Long.reverse(-5044031582654955520L);

        textMask = Integer.reverse(-671088640);

        textSeedA = Long.reverse(-1952022880930061740L);

        textSeedB = Long.reverse(-5044031582654955520L);

        splitMask = Integer.reverse(939524096);

        splitIndexA = -1 >>> 60 | -1 << -60;

        prefixLength = Long.reverse(6839003591697146452L);

        // Reversing 0xC0000000 moves bits 31 and 30 to bits 0 and 1, giving 3.
        trimStart = Integer.reverse(-1073741824);

        // Integer.MIN_VALUE >>> (93 & 31 = 29) is 4, and << (-93 & 31 = 3) overflows to 0. So
        // trimEnd is 4, and processRow accepts only texts of 3 or 4 parts.
        trimEnd = Integer.MIN_VALUE >>> 93 | Integer.MIN_VALUE << -93;

        byteLimit = 0 >>> 76 | 0 << -76;

        // 54 & 31 = 22 and -54 & 31 = 10. 150994944 is 9 << 24, so >>> 22 gives 36 and the left
        // shift overflows, making markerChar 36, the char '$'.
        markerChar = 150994944 >>> 54 | 150994944 << ~54 + 1;

        // 1 and 0 are the part indices used when the text starts with markerChar or does not.
        indexOne = Integer.reverse(Integer.MIN_VALUE);

        indexZero = Integer.reverse(0);

        // Evaluates to -1. With styleZero 0, styleOne 1 and styleTwo 2, these are processRow's
        // kind indices, and -1 reaches its throwing default.
        styleDefault = -1 >>> 236 | -1 << ~236 + 1;

        kindMaskA = (14848 >>> 201 | 14848 << ~201 + 1) & ~0;

        kindSeedA = Long.reverse(-1952022880930061740L);

        kindSeedB = Long.reverse(-5044031582654955520L);

        styleZero = 0 >>> 38 | 0 << ~38 + 1;

        kindMaskB = Integer.reverse(2013265920);

        kindSeedC = Long.reverse(-1952022880930061740L);

        kindSeedD = Long.reverse(-5044031582654955520L);

        // 179 & 31 = 19 and -179 & 31 = 13. 524288 is 1 << 19, so it rotates to 1.
        styleOne = (524288 >>> 179 | 524288 << -179) & ~0;

        kindMaskC = (992 >>> 197 | 992 << -197) & ~0;

        kindSeedE = Long.reverse(6839003591697146452L);

        styleTwo = Integer.reverse(1073741824);

        formatMaskA = Integer.reverse(67108864);

        formatSeedA = Long.reverse(6839003591697146452L);

        formatMaskB = Integer.reverse(-2080374784);

        formatSeedB = Long.reverse(-1952022880930061740L);

        formatSeedC = Long.reverse(-5044031582654955520L);

        // 177 & 31 = 17 and -177 & 31 = 15. 262144 is 1 << 18, so >>> 17 gives 2 and << 15
        // overflows, making offsetA 2.
        offsetA = 262144 >>> 177 | 262144 << ~177 + 1;

        formatMaskC = Integer.reverse(1140850688);

        formatSeedD = Long.reverse(-1952022880930061740L);

        formatSeedE = Long.reverse(-5044031582654955520L);

        // 129 & 31 = 1 and -129 & 31 = 31. 2 >>> 1 is 1 and 2 << 31 overflows to 0, so offsetB is
        // 1.
        offsetB = (2 >>> 129 | 2 << ~129 + 1) & ~0;

        substrMask = 35 >>> 160 | 35 << -160;

        substrSeedA = Long.reverse(-1952022880930061740L);

        substrSeedB = Long.reverse(-5044031582654955520L);

        unsupportedMask = Integer.reverse(603979776);

        unsupportedMaskB = (-1 >>> 115 | -1 << -115) & ~0;

        unsupportedSeed = Long.reverse(6839003591697146452L);

        logPrefixMask = 9472 >>> 40 | 9472 << ~40 + 1;

        logPrefixSeed = Long.reverse(6839003591697146452L);

        logMiddleMask = (-1073741820 >>> 189 | -1073741820 << -189) & ~0;

        logMiddleMaskB = (-1 >>> 199 | -1 << -199) & ~0;

        logMiddleSeed = Long.reverse(6839003591697146452L);

        logSuffixMask = Integer.reverse(-469762048);

        logSuffixMaskB = Integer.reverse(-1);

        logSuffixSeed = Long.reverse(6839003591697146452L);

        // 0, so each log call gets an empty argument array.
        noArgs = (0 >>> 192 | 0 << ~192 + 1) & ~0;

        labelIndex = (163840 >>> 108 | 163840 << ~108 + 1) & ~0;

        labelSeedA = Long.reverse(-1952022880930061740L);

        labelSeedB = Long.reverse(-5044031582654955520L);

        extraIndex = (2686976 >>> 48 | 2686976 << -48) & ~0;

        extraSeedA = Long.reverse(-1952022880930061740L);

        extraSeedB = Long.reverse(-5044031582654955520L);

        createdMask = Integer.reverse(1409286144);

        createdMaskB = (-1 >>> 14 | -1 << ~14 + 1) & ~0;

        createdSeed = Long.reverse(6839003591697146452L);

        updatedMask = -1409286144 >>> 26 | -1409286144 << ~26 + 1;

        updatedMaskB = Integer.reverse(-1);

        updatedSeed = Long.reverse(6839003591697146452L);

        separatorIndexA = Integer.reverse(872415232);

        separatorMaskA = Integer.reverse(-1);

        separatorSeed = Long.reverse(6839003591697146452L);

        // pairLength 2, keyPosition 0 and valuePosition 1 define how prepare splits each property
        // line.
        pairLength = Integer.reverse(1073741824);

        keyPosition = Integer.reverse(0);

        valuePosition = Integer.reverse(Integer.MIN_VALUE);

        // 133 & 31 = 5, and 1472 is 46 << 5, so it rotates to 46. errorKeyB evaluates to 46 the
        // same way, since 3014656 is 46 << 16 rotated by 16.
        decodedSize = 1472 >>> 133 | 1472 << ~133 + 1;

        errorKeyB = 3014656 >>> 112 | 3014656 << ~112 + 1;

        valueKeyF = Integer.reverse(-1275068416);

        argCountK = Long.reverse(-1952022880930061740L);

        slotIndexC = Long.reverse(-5044031582654955520L);

        // Both arrays must exist before initEncryptedStrings writes into encryptedTable and before
        // any accessor decrypts into decryptedCache.
        decryptedCache = new String[decodedSize];

        encryptedTable = new String[errorKeyB];

        initEncryptedStrings();

        // Assigned last because resolving it needs both tables populated.
        ownerName = decodeConstant(valueKeyF, argCountK ^ slotIndexC);

    }

    // Fills the table of encrypted strings read later by a(int, long).
    private static void initEncryptedStrings() {
        try {
            // Stores a fixed seed in the static field and derives a key from it with the same
            // constant that a(int, long) uses.
            seed = 3045943166841689895L;
            long derived = seed ^ 0x5fa48ff4164737cdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the key into bytes most significant first, exactly as in a(int, long).
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((derived << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // part stays 1, so the loop body runs once with index 0, and the case 0 branch writes
            // all 46 slots, indices 0 to 45.
            for (int part = 1, index = 0; index < part; index++) {
                switch (index) {
                case 0:
                    encryptedTable[(0)] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[1] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[2] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[3] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[4] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[5] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[6] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[7] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[8] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[9] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[10] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[11] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[12] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[13] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[14] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[15] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[16] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[17] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[18] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[19] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[20] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[21] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[22] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[23] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[24] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[25] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[26] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[27] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[28] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[29] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[30] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[31] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[32] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[33] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[34] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[35] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[36] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[37] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[38] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[39] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[40] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[41] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[42] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[43] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[44] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[45] = StringDecoder7.D("", (byte) 8, 68);
                    break;
                case 1:
                    encryptedTable[0] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[1] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[2] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[3] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[4] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[5] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[6] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[7] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[8] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[9] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[10] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[11] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[12] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[13] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[14] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[15] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[16] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[17] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[18] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[19] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[20] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[21] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[22] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[23] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[24] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[25] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[26] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[27] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[28] = StringDecoder7.D("", (byte) 8, 68);
                    encryptedTable[29] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[30] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[31] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[32] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[33] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[34] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[35] = StringDecoder7.E("", (byte) 8, 69);
                    encryptedTable[36] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[37] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[38] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[39] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[40] = StringDecoder7.B("", (byte) 8, 66);
                    encryptedTable[41] = StringDecoder7.C("", (byte) 8, 67);
                    encryptedTable[42] = StringDecoder7.F("", (byte) 8, 70);
                    encryptedTable[43] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[44] = StringDecoder7.A("", (byte) 8, 65);
                    encryptedTable[45] = StringDecoder7.F("", (byte) 8, 70);
                    break;
                case 2:
                    encryptedTable[0] = StringDecoder7.D("", (byte) 8, 68);
                    break;
                case 4:
                    encryptedTable[0] = StringDecoder7.F("", (byte) 8, 70);
                    break;
                default:
                    break;
                }
            }
        } catch(Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow. Because this
            // runs during class initialization, the JVM wraps a non-Error in
            // ExceptionInInitializerError and the class becomes unusable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Converts one row into an import call. Rows with a null name or a malformed text field are
     * skipped, while an unknown kind throws and aborts.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // Written to the tableName field before the null check, so a skipped row leaves that field
        // null.
        tableName = resultSet.getString(decodeNameColumn(loginWindow, fieldCount ^ nameColumnSeed));
        if(tableName == null) {
            return;
        }
        // Both UUID columns go through UuidCodec.parseUuid. The second one, when non-null, is
        // attached to the account below.
        UUID uuid = UuidCodec.parseUuid(resultSet.getString(decodeUuidColumnA(uuidMaskA, uuidSeedA)));
        UUID secondUuid = UuidCodec.parseUuid(resultSet.getString(decodeUuidColumnB(uuidMaskB, uuidSeedB ^ uuidSeedC)));
        // May be null, in which case the rewriting below is skipped and null is passed on.
        String text = resultSet.getString(decodeTextColumn(textMask, textSeedA ^ textSeedB));
        if(text != null) {
            String[] parts = text.split(decodeSplitRegex(splitMask & splitIndexA, prefixLength));
            // Only 3 or 4 parts are accepted (trimStart 3, trimEnd 4). Any other count is logged
            // with the source name, the part count and the raw text, and the row is dropped.
            if(parts.length != trimStart && parts.length != trimEnd) {
                FormattingLogger.log(decodeLogPrefix(logPrefixMask, logPrefixSeed) + source.getName() + decodeLogMiddle(logMiddleMask & logMiddleMaskB, logMiddleSeed) + parts.length + decodeLogSuffix(logSuffixMask & logSuffixMaskB, logSuffixSeed) + text, new Object[noArgs]);
                return;
            }
            // The text is non-empty here, because an empty string splits into one part and was
            // rejected above. If its first char is 36 ('$'), the kind is read from parts[1]
            // instead of parts[0].
            int offset = text.charAt(byteLimit) == markerChar ? indexOne : indexZero;
            String kind = parts[offset].toUpperCase(Locale.ENGLISH);
            String kindKey = kind;
            int styleIndex = styleDefault;
            // As in prepare, the hash is checked and then equals confirms it. The first two names
            // map to styles 0 and 1, the third to 2, and any other name keeps -1.
            switch ((kindKey.hashCode())) {
            case -1850268089:
                if(kindKey.equals(decodeStyleA(kindMaskA, kindSeedA ^ kindSeedB))) {
                    styleIndex = styleZero;
                }
                break;
            case -1850265334:
                if(kindKey.equals(decodeStyleB(kindMaskB, kindSeedC ^ kindSeedD))) {
                    styleIndex = styleOne;
                }
                break;
            case 1953930828:
                if(kindKey.equals(decodeStyleC(kindMaskC, kindSeedE))) {
                    styleIndex = styleTwo;
                }
                break;
            }
            switch ((styleIndex)) {
            case 0:
            case 1:
                // The next line needs parts[offset + 2]. For example, with offset 1 and 3 parts, 3
                // <= 3 is true, so the row is logged and skipped; with 4 parts it passes.
                if(parts.length <= offset + offsetA) {
                    FormattingLogger.log(decodeLogPrefix(logPrefixMask, logPrefixSeed) + source.getName() + decodeLogMiddle(logMiddleMask & logMiddleMaskB, logMiddleSeed) + parts.length + decodeLogSuffix(logSuffixMask & logSuffixMaskB, logSuffixSeed) + text, new Object[noArgs]);
                    return;
                }
                // Rebuilds the text as a decoded prefix, the kind, a separator, parts[offset + 2],
                // another separator and parts[offset + 1]. The two fields after the kind therefore
                // come out in reverse order.
                text = decodeFormatA(formatMaskA, formatSeedA) + kind + decodeFormatB(formatMaskB, formatSeedB ^ formatSeedC) + parts[offset + offsetA] + decodeFormatC(formatMaskC, formatSeedD ^ formatSeedE) + parts[offset + offsetB];
                break;
            case 2:
                // Keeps everything after the kind. For example, with offset 1 and a 6-char kind,
                // substring(7) drops the leading marker and the kind, and the decoded prefix is
                // put in front.
                text = decodeSubstring(substrMask, substrSeedA ^ substrSeedB) + text.substring(kind.length() + offset);
                break;
            default:
                // An unknown kind throws instead of being skipped, which ends processing unless
                // the caller catches the exception.
                throw new UnsupportedOperationException(decodeUnsupportedMessage(unsupportedMask & unsupportedMaskB, unsupportedSeed) + kind);
            }
        }
        // The label is passed to importAccount exactly as read, including null.
        String label = resultSet.getString(decodeLabelColumn(labelIndex, labelSeedA ^ labelSeedB));
        String extra = resultSet.getString(decodeExtraColumn(extraIndex, extraSeedA ^ extraSeedB));
        Timestamp createdAt = null;
        Timestamp updatedAt = null;
        // Timestamps are optional, and any exception from either column lookup is ignored. A
        // failure on the created column leaves both values null, while a failure on the updated
        // column keeps the created value.
        try {
            createdAt = resultSet.getTimestamp(decodeCreatedColumn(createdMask & createdMaskB, createdSeed));
            updatedAt = resultSet.getTimestamp(decodeUpdatedColumn(updatedMask & updatedMaskB, updatedSeed));
        } catch(Exception ignored) {
        }
        // These effectively final copies are what the lambda below captures.
        final Timestamp finalUpdated = updatedAt;
        final Timestamp finalCreated = createdAt;
        Consumer<AccountRecord> consumer = account -> {
            // Converts each timestamp to epoch milliseconds, or passes null. setTimes receives the
            // updated time first and the created time second.
            account.setTimes(finalUpdated != null ? Long.valueOf(finalUpdated.getTime()) : null, finalCreated != null ? Long.valueOf(finalCreated.getTime()) : null);
        };
        // andThen runs the time setter first and then the second-UUID setter, both on the same
        // account.
        if(secondUuid != null) {
            importAccount(tableName, text, label, uuid, consumer.andThen(account -> account.setOtherUuid(secondUuid)));
        } else {
            importAccount(tableName, text, label, uuid, consumer);
        }
    }

    /**
     * Has the bootstrap shape (Lookup, String, MethodType). It looks up a static method of this
     * class, adapts it with asType to the requested type and wraps it in a MutableCallSite. name
     * is used only in the error message.
     */
    private static Object bindCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType throws WrongMethodTypeException if the found method cannot be converted to
            // the requested type. That exception is caught below and wrapped.
            return new MutableCallSite(lookup.findStatic(SqlAccountDatabase2.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 103, 68), SqlAccountDatabase2.class.getClassLoader())).asType(type));
        } catch(Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68) + name + StringDecoder7.E("", (byte) 103, 69) + type.toString(), e);
        }
    }

    /**
     * The unchecked generic cast lets a checked Throwable escape without a throws clause. Callers
     * write throw sneakyThrow(...) so the statement still ends the control flow.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 accessor, showing the pattern every string accessor shares. The first call links a
     * call site of type (int, long)String through bootstrapHandle and stores it, and later calls
     * reuse it. The result becomes ownerName.
     */
    private static String decodeConstant(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(0);
        // Two threads may both see null here and both link. store's compareAndSet keeps the first
        // cell, and both threads then use it.
        if (cell == null) {
            try {
                cell = LinkageCell.store(0, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of trying again.
                cell = LinkageCell.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type. The int and long arguments plus the String
            // cast give (int, long)String, the type that createCallSite already checked.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle, a static method of this class with bootstrapType's
     * (Lookup, String, MethodType)Object type. Every string accessor links through it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.store(1, MethodHandles.lookup().findStatic(SqlAccountDatabase2.class, "", SqlAccountDatabase2.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // wrapFailure turns reflective failures into LinkageErrors, so they can be cached
                // and rethrown like any other linking error.
                cell = LinkageCell.store(1, null, LinkageCell.wrapFailure(e));
            } catch (LinkageError error) {
                cell = LinkageCell.store(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed.
        return (MethodHandle) cell.get();
    }

    /**
     * Type of the bootstrap method: it takes Lookup, String and MethodType and returns Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type that every string accessor's call site must have: it takes int and long and returns
     * String.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] parameters = new Class<?>[] {
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2: the key under which prepare reads the database type.
     */
    private static String decodeConfigKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.store(2, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 3: the fallback type value that prepare uses when that key is missing.
     */
    private static String decodeConfigDefault(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.store(3, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 4: the type name whose match selects mode 0, the SQLite file.
     */
    private static String decodeTypeOne(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.store(4, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 5: the type name whose match selects mode 1.
     */
    private static String decodeTypeTwo(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.store(5, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 6: the type name whose match selects mode 2.
     */
    private static String decodeTypeThree(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.store(6, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 7: the name of the file opened under the source folder in mode 0.
     */
    private static String decodeFileName(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.store(7, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 8: the key of the required data path setting in the network modes.
     */
    private static String decodeListKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.store(8, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 9: the fallback data path used when that key is absent.
     */
    private static String decodeDefaultListKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.store(9, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 10: the message of the exception thrown for an empty data path.
     */
    private static String decodeEmptyMessage(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.store(10, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 11: the key of the port setting, which falls back to 3306.
     */
    private static String decodeIndexKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.store(11, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 12: the key of the nullable host setting.
     */
    private static String decodeHostKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.store(12, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 13: the key of the nullable user setting.
     */
    private static String decodeUserKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.store(13, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 14: the key of the nullable password setting.
     */
    private static String decodePasswordKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.store(14, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 15: the key of the list of extra property lines.
     */
    private static String decodeLinesKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.store(15, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 16: the regex passed to String.split to cut each property line into key and value.
     */
    private static String decodeSeparator(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.store(16, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 17: the type name compared with the upper-cased setting before the MysqlDatabase is
     * built.
     */
    private static String decodeModeName(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.store(17, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 18: the prefix of the message thrown for an unknown type.
     */
    private static String decodeUnknownMessage(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.store(18, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 19: the column holding the row's name; a null value there skips the row.
     */
    private static String decodeNameColumn(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.store(19, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 20: the column of the first UUID.
     */
    private static String decodeUuidColumnA(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.store(20, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 21: the column of the optional second UUID.
     */
    private static String decodeUuidColumnB(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.store(21, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 22: the column of the text field that processRow splits and rewrites.
     */
    private static String decodeTextColumn(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.store(22, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 23: the regex used to split that text.
     */
    private static String decodeSplitRegex(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.store(23, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 24: the first part of the message logged for a malformed text, placed before the source
     * name.
     */
    private static String decodeLogPrefix(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.store(24, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 25: the middle part of that message, placed before the part count.
     */
    private static String decodeLogMiddle(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.store(25, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 26: the last part of that message, placed before the raw text.
     */
    private static String decodeLogSuffix(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.store(26, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 27: the first kind name, mapped to style 0.
     */
    private static String decodeStyleA(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.store(27, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 28: the second kind name, mapped to style 1.
     */
    private static String decodeStyleB(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.store(28, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 29: the third kind name, mapped to style 2.
     */
    private static String decodeStyleC(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                cell = LinkageCell.store(29, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 30: the prefix of the rebuilt text for styles 0 and 1, placed before the kind.
     */
    private static String decodeFormatA(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                cell = LinkageCell.store(30, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 31: the separator between the kind and parts[offset + 2].
     */
    private static String decodeFormatB(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                cell = LinkageCell.store(31, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 32: the separator between parts[offset + 2] and parts[offset + 1].
     */
    private static String decodeFormatC(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                cell = LinkageCell.store(32, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 33: the prefix placed before the tail kept for style 2.
     */
    private static String decodeSubstring(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                cell = LinkageCell.store(33, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 34: the prefix of the message for an unsupported kind, followed by the kind itself.
     */
    private static String decodeUnsupportedMessage(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                cell = LinkageCell.store(34, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 35: the column of the label passed to importAccount.
     */
    private static String decodeLabelColumn(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(35);
        if (cell == null) {
            try {
                cell = LinkageCell.store(35, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 36: the column read into the local extra.
     */
    private static String decodeExtraColumn(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(36);
        if (cell == null) {
            try {
                cell = LinkageCell.store(36, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 37: the column of the created timestamp, read inside the try that tolerates failure.
     */
    private static String decodeCreatedColumn(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(37);
        if (cell == null) {
            try {
                cell = LinkageCell.store(37, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 38: the column of the updated timestamp, read after the created one in that same try.
     */
    private static String decodeUpdatedColumn(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(38);
        if (cell == null) {
            try {
                cell = LinkageCell.store(38, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 39: the display name passed to the parent constructor.
     */
    private static String decodeDisplayName(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(39);
        if (cell == null) {
            try {
                cell = LinkageCell.store(39, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 40: the description passed to the parent constructor.
     */
    private static String decodeDescription(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(40);
        if (cell == null) {
            try {
                cell = LinkageCell.store(40, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 41: the name of the config file that canConvert opens.
     */
    private static String decodeFileKey(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(41);
        if (cell == null) {
            try {
                cell = LinkageCell.store(41, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 42: the first of the five keys that canConvert requires.
     */
    private static String decodeKeyA(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(42);
        if (cell == null) {
            try {
                cell = LinkageCell.store(42, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 43: the second required key, checked only if the first is present.
     */
    private static String decodeKeyB(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(43);
        if (cell == null) {
            try {
                cell = LinkageCell.store(43, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 44: the third required key.
     */
    private static String decodeKeyC(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(44);
        if (cell == null) {
            try {
                cell = LinkageCell.store(44, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 45: the fourth required key.
     */
    private static String decodeKeyD(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(45);
        if (cell == null) {
            try {
                cell = LinkageCell.store(45, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    /**
     * Slot 46: the last required key and the highest index in LinkageCell.cells.
     */
    private static String decodeKeyE(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(46);
        if (cell == null) {
            try {
                cell = LinkageCell.store(46, LinkageCell.createCallSite(SqlAccountDatabase2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountDatabase2.decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.store(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    // Holds each lazily linked call site or handle, or the error raised while linking it.
    private static final class LinkageCell {
        /**
         * One slot per linked value: slots 0 and 2 to 46 hold call sites, and slot 1 holds the
         * bootstrap handle. 47 slots cover indices 0 to 46.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(47);
        /**
         * Every store call passes either a value with a null error or a null value with an error,
         * so only one of the two is meaningful.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet replaces only null, and the re-read returns
         * whichever cell won, so racing callers agree.
         */
        static LinkageCell store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A cell that holds an error throws it on every get, so a failed link fails the same way
         * each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks the result before it is cached.
         * The result must be a CallSite whose target type equals args[2].
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A mismatch would make later invokeExact
                // calls fail, so it is rejected here instead.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged. Anything else is
                // wrapped in BootstrapMethodError, which is itself a LinkageError, so the callers'
                // catch (LinkageError) can cache it.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Links a constant value. It checks that the bootstrap takes at least two parameters with
         * Lookup first, runs it, and passes the result through an identity handle for the class in
         * args[2].
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calling invoke on the identity handle casts the result to args[2]'s class. A
                // value of the wrong type raises ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
         * returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError wrapFailure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                converted = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original exception's cause when there is one, and
            // otherwise the exception itself.
            converted.initCause(exception.getCause() == null ? exception : exception.getCause());
            return converted;
        }

        /**
         * Performs the same unchecked rethrow as sneakyThrow. The RuntimeException return type
         * lets call sites write throw rethrow(t).
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
