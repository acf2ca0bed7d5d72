/*
 * Imports account rows from a SQL database for the login plugin. prepare reads settings from an
 * AuthSession, opens either a SqliteDatabase file or a MysqlDatabase connection, and records the
 * table name and three column names. processRow then turns each ResultSet row into a name, a hash
 * with a fixed suffix appended, and a salt for handleEntry. The setting names, defaults, suffixes
 * and log texts come at run time from linkString methods, each called with an int index and a long
 * key from static fields. The static initializer must finish before any of this runs, and every
 * linkString method links a method-handle call site once, stores it in a shared CallLinkage slot,
 * and invokes it on later calls.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads source and sets database and tableName, which belong to DatabaseQuery. processRow looks
 * columns up through the names that prepare stores in columnNames, so a row read before prepare
 * finds null entries.
 */
public class SqlAccountLoader extends DatabaseQuery {
    /**
     * Every int and long static below is set once in the static initializer. At each use, an index
     * field (sometimes ANDed with its mask) and a key field (sometimes the XOR of its A and B
     * halves) are passed together to one linkString method. Slot fields index columnNames, and
     * choice fields are compared in the second switch of prepare.
     */
    static int separatorMask;
    static int separatorIndex;
    static int thirdColumnSlot;
    static long errorPrefixKey;
    static int errorMiddleIndex;
    static int selectSqlMask;
    static long typePathKeyB;
    static long passwordPathKeyA;
    static int portPathMask;
    static long hashSuffixKeyA;
    static long hashSuffixKeyB;
    static int thirdColumnPathIndex;
    static long tablePathKeyB;
    static long passwordPathKeyB;
    static long errorSuffixKey;
    static long errorMiddleKeyB;
    static int errorSuffixMask;
    static int nameSuffixIndex;
    static int remoteTypeIndex;
    static int errorSuffixIndex;
    static int errorPrefixMask;
    static long separatorKey;
    static int fileTypeChoice;
    /**
     * Cache of decoded texts, sized by decryptedCount. A null entry means decryptString has not
     * yet produced that slot.
     */
    static String[] decryptedStrings;
    static int hashColumnSlot;
    static long typeDefaultKey;
    static long databaseDefaultKeyA;
    static int columnCount;
    static int firstColumnSlot;
    static int firstColumnPathIndex;
    static int unsupportedIndex;
    /**
     * Integer table filled by initNumbers. The static initializer, the key-byte loops and the
     * table indices all read it, so it must exist before any other static is computed.
     */
    static int[] numbers;
    static int portDefaultIndex;
    static int selectSqlIndex;
    static long hostPathKey;
    static long databaseDefaultKeyB;
    /**
     * Per-instance array sized by columnCount. Java completes the static initializer before any
     * instance exists, so the size is known here. Java runs this initializer only after the super
     * constructor call returns. Entries that prepare never writes stay null.
     */
    final String[] columnNames = new String[columnCount];
    static long errorMiddleKeyA;
    static int typeDefaultMask;
    static int hashSuffixIndex;
    static long fileSuffixKeyB;
    static int encryptedCount;
    static long tablePathKeyA;
    static long userPathKeyA;
    static long thirdColumnPathKeyA;
    static int hostPathIndex;
    static long firstColumnPathKeyA;
    static int nameSuffixMask;
    static long fileSuffixKeyA;
    static int saltColumnSlot;
    static int portPathIndex;
    static long fileTypeKeyB;
    static long missingNameKeyA;
    static int missingNameIndex;
    static long fileTypeKeyA;
    static int fileTypeIndex;
    /**
     * Set in initEncryptedStrings and XORed there with a fixed constant to give the long from
     * which the key bytes are cut.
     */
    static long stringKeySeed;
    static int errorPrefixIndex;
    static long remoteTypeKey;
    static int fileSuffixIndex;
    static long thirdColumnPathKeyB;
    static int remoteTypeChoice;
    static long secondColumnPathKeyB;
    static long selectSqlKey;
    static int typeDefaultIndex;
    static int databasePathIndex;
    static int secondColumnSlot;
    static long secondColumnPathKeyA;
    static long missingNameKeyB;
    static int tablePathIndex;
    static long portPathKey;
    static long typePathKeyA;
    static int decryptedCount;
    static int remoteTypeMask;
    static int userPathIndex;
    static long portDefaultKey;
    static int typePathIndex;
    static int secondColumnPathIndex;
    /**
     * Base64 texts that decryptString decodes, sized by encryptedCount and filled by
     * initEncryptedStrings.
     */
    static String[] encryptedStrings;
    static int databaseDefaultIndex;
    static long unsupportedKey;
    static int hostPathMask;
    static long databasePathKey;
    static long firstColumnPathKeyB;
    static int passwordPathIndex;
    static int noTypeMatch;
    static int nameColumnSlot;
    static long nameSuffixKey;
    static long userPathKeyB;

    static {
        // Must run first, because every following line reads numbers and would otherwise hit a
        // null array.
        initNumbers();
        // Integer.reverse and Long.reverse mirror bit order, moving bit 0 to bit 31 (or 63). Each
        // field therefore holds the mirrored value, not the operand as written.
        selectSqlIndex = Integer.reverse(numbers[0]);
        selectSqlMask = Integer.reverse(numbers[1]);
        selectSqlKey = Long.reverse(-2880429630087753235L);
        columnCount = Integer.reverse(numbers[2]);
        // Java uses only the low five bits of an int shift count, so the two shifted copies of one
        // table entry wrap their counts into 0 to 31. The trailing AND keeps only the bits that
        // are also set in numbers[1].
        typePathIndex = (numbers[3] >>> numbers[4] | numbers[3] << (numbers[4] ^ numbers[1]) + numbers[5]) & numbers[1];
        typePathKeyA = Long.reverse(6487057594842878445L);
        typePathKeyB = Long.reverse(-9079256848778919936L);
        typeDefaultIndex = Integer.reverse(numbers[6]);
        typeDefaultMask = Integer.reverse(numbers[1]);
        typeDefaultKey = Long.reverse(-2880429630087753235L);
        databasePathIndex = (numbers[7] >>> numbers[8] | numbers[7] << (numbers[8] ^ numbers[1]) + numbers[5]) & numbers[1];
        databasePathKey = Long.reverse(-2880429630087753235L);
        databaseDefaultIndex = Integer.reverse(numbers[9]);
        databaseDefaultKeyA = Long.reverse(6487057594842878445L);
        databaseDefaultKeyB = Long.reverse(-9079256848778919936L);
        // The form x >>> n | x << -n is exactly Integer.rotateRight(x, n). For n = 3 the left
        // count -3 becomes 29 under the five-bit rule, so the three low bits reappear at the top.
        noTypeMatch = (numbers[1] >>> numbers[10] | numbers[1] << -numbers[10]) & numbers[1];
        fileTypeIndex = Integer.reverse(numbers[11]);
        fileTypeKeyA = Long.reverse(6487057594842878445L);
        fileTypeKeyB = Long.reverse(-9079256848778919936L);
        fileTypeChoice = numbers[0] >>> numbers[12] | numbers[0] << (numbers[12] ^ numbers[1]) + numbers[5];
        remoteTypeIndex = numbers[13] >>> numbers[14] | numbers[13] << (numbers[14] ^ numbers[1]) + numbers[5];
        remoteTypeMask = numbers[1] >>> numbers[13] | numbers[1] << (numbers[13] ^ numbers[1]) + numbers[5];
        remoteTypeKey = Long.reverse(-2880429630087753235L);
        remoteTypeChoice = (numbers[15] >>> numbers[16] | numbers[15] << (numbers[16] ^ numbers[1]) + numbers[5]) & numbers[1];
        fileSuffixIndex = Integer.reverse(numbers[17]);
        fileSuffixKeyA = Long.reverse(6487057594842878445L);
        fileSuffixKeyB = Long.reverse(-9079256848778919936L);
        hostPathIndex = (numbers[18] >>> numbers[19] | numbers[18] << (numbers[19] ^ numbers[1]) + numbers[5]) & numbers[1];
        hostPathMask = numbers[1] >>> numbers[20] | numbers[1] << -numbers[20];
        hostPathKey = Long.reverse(-2880429630087753235L);
        separatorIndex = Integer.reverse(numbers[21]);
        separatorMask = Integer.reverse(numbers[1]);
        separatorKey = Long.reverse(-2880429630087753235L);
        portPathIndex = (numbers[22] >>> numbers[23] | numbers[22] << -numbers[23]) & numbers[1];
        portPathMask = (numbers[1] >>> numbers[24] | numbers[1] << (numbers[24] ^ numbers[1]) + numbers[5]) & numbers[1];
        portPathKey = Long.reverse(-2880429630087753235L);
        portDefaultIndex = Integer.reverse(numbers[25]);
        portDefaultKey = Long.reverse(-2880429630087753235L);
        userPathIndex = Integer.reverse(numbers[26]);
        userPathKeyA = Long.reverse(6487057594842878445L);
        userPathKeyB = Long.reverse(-9079256848778919936L);
        passwordPathIndex = Integer.reverse(numbers[27]);
        passwordPathKeyA = Long.reverse(6487057594842878445L);
        passwordPathKeyB = Long.reverse(-9079256848778919936L);
        unsupportedIndex = (numbers[28] >>> numbers[29] | numbers[28] << (numbers[29] ^ numbers[1]) + numbers[5]) & numbers[1];
        unsupportedKey = Long.reverse(-2880429630087753235L);
        tablePathIndex = (numbers[30] >>> numbers[31] | numbers[30] << -numbers[31]) & numbers[1];
        tablePathKeyA = Long.reverse(6487057594842878445L);
        tablePathKeyB = Long.reverse(-9079256848778919936L);
        firstColumnSlot = numbers[0] >>> numbers[32] | numbers[0] << (numbers[32] ^ numbers[1]) + numbers[5];
        firstColumnPathIndex = numbers[33] >>> numbers[34] | numbers[33] << (numbers[34] ^ numbers[1]) + numbers[5];
        firstColumnPathKeyA = Long.reverse(6487057594842878445L);
        firstColumnPathKeyB = Long.reverse(-9079256848778919936L);
        // Integer.reverse moves the single bit 31 of Integer.MIN_VALUE to bit 0, so this slot is
        // 1.
        secondColumnSlot = Integer.reverse(Integer.MIN_VALUE);
        secondColumnPathIndex = Integer.reverse(numbers[35]);
        secondColumnPathKeyA = Long.reverse(6487057594842878445L);
        secondColumnPathKeyB = Long.reverse(-9079256848778919936L);
        thirdColumnSlot = numbers[36] >>> numbers[37] | numbers[36] << -numbers[37];
        thirdColumnPathIndex = Integer.reverse(numbers[38]);
        thirdColumnPathKeyA = Long.reverse(6487057594842878445L);
        thirdColumnPathKeyB = Long.reverse(-9079256848778919936L);
        nameColumnSlot = (numbers[0] >>> numbers[39] | numbers[0] << -numbers[39]) & numbers[1];
        hashColumnSlot = numbers[14] >>> numbers[40] | numbers[14] << (numbers[40] ^ numbers[1]) + numbers[5];
        saltColumnSlot = Integer.reverse(numbers[6]);
        hashSuffixIndex = Integer.reverse(numbers[41]);
        hashSuffixKeyA = Long.reverse(6487057594842878445L);
        hashSuffixKeyB = Long.reverse(-9079256848778919936L);
        errorPrefixIndex = (numbers[42] >>> numbers[43] | numbers[42] << (numbers[43] ^ numbers[1]) + numbers[5]) & numbers[1];
        errorPrefixMask = Integer.reverse(numbers[1]);
        errorPrefixKey = Long.reverse(-2880429630087753235L);
        errorMiddleIndex = (numbers[44] >>> numbers[45] | numbers[44] << (numbers[45] ^ numbers[1]) + numbers[5]) & numbers[1];
        errorMiddleKeyA = Long.reverse(6487057594842878445L);
        errorMiddleKeyB = Long.reverse(-9079256848778919936L);
        missingNameIndex = Integer.reverse(numbers[46]);
        missingNameKeyA = Long.reverse(6487057594842878445L);
        missingNameKeyB = Long.reverse(-9079256848778919936L);
        nameSuffixIndex = (numbers[47] >>> numbers[48] | numbers[47] << (numbers[48] ^ numbers[1]) + numbers[5]) & numbers[1];
        nameSuffixMask = numbers[1] >>> numbers[49] | numbers[1] << (numbers[49] ^ numbers[1]) + numbers[5];
        nameSuffixKey = Long.reverse(-2880429630087753235L);
        errorSuffixIndex = Integer.reverse(numbers[50]);
        errorSuffixMask = (numbers[1] >>> numbers[51] | numbers[1] << -numbers[51]) & numbers[1];
        errorSuffixKey = Long.reverse(-2880429630087753235L);
        decryptedCount = Integer.reverse(numbers[52]);
        encryptedCount = (numbers[53] >>> numbers[54] | numbers[53] << -numbers[54]) & numbers[1];
        // Both tables must be allocated before initEncryptedStrings writes into encryptedStrings.
        // decryptedStrings starts all null, which decryptString reads as "not yet decoded".
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Anything thrown here escapes the static initializer. Java reports any non-Error
        // exception from a static initializer as ExceptionInInitializerError, and the class then
        // cannot be used.
        initEncryptedStrings();
    }

    // Fills the table of encrypted strings that decryptString later decodes on demand.
    static void initEncryptedStrings() {
        try {
            stringKeySeed = -5221861796908539814L;
            // XOR with the fixed constant gives the 64-bit value that the loop below cuts into key
            // bytes.
            long l = stringKeySeed ^ 0x5270fe4860aff590L;
            // The transformation and factory names come from StringDecoder7. If the provider lacks
            // either, getInstance throws a checked exception, and the outer catch passes it on
            // unchanged.
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 62, 68));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 62, 70));
            // DESKeySpec reads the first eight bytes of this array and throws InvalidKeyException
            // when fewer are supplied.
            byte[] keyBytes = new byte[numbers[55]];
            // Byte 0 takes the top of l through the shift numbers[56] alone. Each later byte i
            // first moves l left by i*numbers[55] bits and then applies the same right shift, so
            // successive bytes take slices further down the long. The byte cast keeps only the low
            // eight bits of each result.
            keyBytes[numbers[0]] = (byte) (l >>> numbers[56]);
            int i = numbers[5];
            while (i < numbers[55]) {
                keyBytes[i] = (byte) (l << i * numbers[55] >>> numbers[56]);
                i++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            // Cipher.init checks the key and IV against the transformation. An IV of the wrong
            // length raises InvalidAlgorithmParameterException, which the outer catch rethrows.
            cipher.init(numbers[14], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[numbers[55]]));
            int count = numbers[5];
            int j = numbers[0];
            // j runs from numbers[0] up to, but not including, count, and each pass runs the case
            // equal to j. Cases write the same slots, so each slot ends with the value from the
            // last executed case that assigns it. A j with no case reaches default and changes
            // nothing.
            while (j < count) {
                switch (j) {
                    case 0: {
                        // This case makes 25 assignments into encryptedStrings, each at an index
                        // taken from numbers.
                        encryptedStrings[numbers[0]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[5]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[14]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[57]] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[numbers[58]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[59]] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[numbers[60]] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[numbers[61]] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[numbers[55]] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[numbers[62]] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[numbers[63]] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[numbers[64]] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[numbers[65]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[66]] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[numbers[67]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[49]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[15]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[68]] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[numbers[69]] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[numbers[70]] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[numbers[71]] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[numbers[72]] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[numbers[73]] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[numbers[74]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[13]] = StringDecoder7.B("", (byte) 62, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        // This case makes its own 25 assignments at the same indices as case 0,
                        // overwriting them if both cases run.
                        encryptedStrings[numbers[0]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[5]] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[numbers[14]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[57]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[58]] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[numbers[59]] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[numbers[60]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[61]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[55]] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[numbers[62]] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[numbers[63]] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[numbers[64]] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[numbers[65]] = StringDecoder7.B("", (byte) 62, 66);
                        encryptedStrings[numbers[66]] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[numbers[67]] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[numbers[49]] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[numbers[15]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[68]] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[numbers[69]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[70]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[71]] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[numbers[72]] = StringDecoder7.D("", (byte) 62, 68);
                        encryptedStrings[numbers[73]] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[numbers[74]] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[numbers[13]] = StringDecoder7.A("", (byte) 62, 65);
                        "".length();
                        if ((((0x29 ^ 0x12) & ~(0x35 ^ 0xe) ^ (0x15 ^ 0x76)) & (155 + 216 - 321 + 168
                                ^ 171 + 47 - 117 + 84
                                ^ -StringDecoder7.E("", (byte) 62, 69).length())) != 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        // Only the slot at numbers[0] is rewritten here; every other slot keeps
                        // what an earlier pass stored.
                        encryptedStrings[numbers[0]] = StringDecoder7.C("", (byte) 62, 67);
                        "".length();
                        if (StringDecoder7.B("", (byte) 62, 66).length()
                                != StringDecoder7.D("", (byte) 62, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        // Like case 2, this case rewrites only the slot at numbers[0].
                        encryptedStrings[numbers[0]] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    default:
                        break;
                }
                j++;
                "".length();
                if (StringDecoder7.F("", (byte) 62, 70).length() < ((0x99 ^ 0x8c) & ~(0xc ^ 0x19))) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.A("", (byte) 62, 65).length() == 0) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable itself, without wrapping, so checked crypto
            // exceptions leave the static initializer as they were raised.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the encrypted string at the given slot.
    private static String decryptString(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 0x41 and the constant shared with initEncryptedStrings is deterministic, so one
        // seed always gives the same key long.
        long key = seed ^ 0x41L ^ 0x5270fe4860aff590L;
        // Work happens only when the slot is still null. Once a text is stored, every later call
        // for that id returns it whatever seed is passed, so the seed matters only on the first
        // call for an id.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // If either engine cannot be obtained, the failure becomes an unchecked
                // RuntimeException carrying a fixed message from StringDecoder7.
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 81, 65));
                factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 81, 70));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 81, 68));
            }
            "".length();
            if ((0xaf ^ 0x99 ^ (0x70 ^ 0x43)) == 0) {
                return null;
            }
            // Same byte-cutting as in initEncryptedStrings, here applied to key instead of l.
            byte[] keyBytes = new byte[numbers[55]];
            keyBytes[numbers[0]] = (byte) (key >>> numbers[56]);
            int i = numbers[5];
            while (i < numbers[55]) {
                keyBytes[i] = (byte) (key << i * numbers[55] >>> numbers[56]);
                i++;
                "".length();
                if (StringDecoder7.B("", (byte) 81, 66).length()
                        < -StringDecoder7.C("", (byte) 81, 67).length()) {
                    return null;
                }
            }
            cipher.init(numbers[14], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[numbers[55]]));
            // Base64 decoding runs first and throws IllegalArgumentException on text outside the
            // Base64 alphabet. doFinal then throws BadPaddingException or
            // IllegalBlockSizeException when the bytes do not fit the cipher. Nothing is cached on
            // failure, so a later call retries. No lock is held, so two first calls for one id may
            // both decrypt, and the later write replaces the earlier.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * T is inferred as an unchecked type at the call site, so the compiler needs no throws clause.
     * The cast is unchecked at run time, so checked exceptions pass through unchanged. Callers
     * write throw rethrow(...) so flow analysis sees the statement end, though this method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Passes the plugin, ImportSource.SOURCE and the text from linkString0 to DatabaseQuery. If no
     * earlier call linked slot 0, the call site is linked here. columnNames is allocated only
     * after this super call returns.
     */
    public SqlAccountLoader(nLogin plugin) {
        super(plugin, ImportSource.SOURCE, linkString0(selectSqlIndex & selectSqlMask, selectSqlKey));
    }

    @Override
    protected void processRow(ResultSet rs) {
        String name = null;
        try {
            // name is declared before the try, so the catch can tell whether the failure happened
            // before or after the name was read.
            name = rs.getString(columnNames[nameColumnSlot]);
            String hash = rs.getString(columnNames[hashColumnSlot]);
            String salt = rs.getString(columnNames[saltColumnSlot]);
            // The hash gets the text of linkString1 appended, and the salt is passed unchanged.
            // Any exception from handleEntry lands in the same catch as a read failure.
            handleEntry(name, String.valueOf(new StringBuilder().append(hash)
                    .append(linkString1(hashSuffixIndex, hashSuffixKeyA ^ hashSuffixKeyB))), salt);
        } catch (Exception e) {
            // The stack trace is printed only in debug mode. A warning is always logged, and the
            // exception is never rethrown, so only this row is dropped.
            if (LoginLogger.isDebugMode()) {
                e.printStackTrace();
            }
            // The message is built as prefix, source name, middle text, the name part, then the
            // suffix from linkString6.
            StringBuilder sb = new StringBuilder().append(linkString3(errorPrefixIndex & errorPrefixMask, errorPrefixKey))
                    .append(source.getName()).append(linkString2(errorMiddleIndex, errorMiddleKeyA ^ errorMiddleKeyB));
            String shownName;
            // name is null either when the first getString threw or when the column held SQL NULL,
            // which JDBC getString returns as null. Both cases log the linkString4 text instead of
            // a name.
            if (name == null) {
                shownName = linkString4(missingNameIndex, missingNameKeyA ^ missingNameKeyB);
                "".length();
                if (StringDecoder7.A("", (byte) 62, 65).length() < 0) {
                    return;
                }
            } else {
                // A known name is followed by the linkString5 text, so the log shows which account
                // failed.
                shownName = String.valueOf(new StringBuilder().append(name)
                        .append(linkString5(nameSuffixIndex & nameSuffixMask, nameSuffixKey)));
            }
            LoginLogger.logWarning(String.valueOf(sb.append(shownName)
                    .append(linkString6(errorSuffixIndex & errorSuffixMask, errorSuffixKey))));
            // Ends handling of this row only; the caller carries on with whatever it does next.
            return;
        }
        "".length();
        if (StringDecoder7.B("", (byte) 62, 66).length() != StringDecoder7.D("", (byte) 62, 68).length()) {
            return;
        }
    }

    @Override
    protected void prepare(AuthSession config) throws SQLException {
        // The type setting is upper-cased before matching, so configured values that differ only
        // in letter case take the same path.
        String tpe = config.getString(linkString7(typePathIndex, typePathKeyA ^ typePathKeyB),
                linkString8(typeDefaultIndex & typeDefaultMask, typeDefaultKey)).toUpperCase();
        // The base value is used in both branches below: as the start of the file name, or as the
        // database argument to MysqlDatabase.
        String base = config.getString(linkString9(databasePathIndex, databasePathKey),
                linkString10(databaseDefaultIndex, databaseDefaultKeyA ^ databaseDefaultKeyB));
        // choice keeps noTypeMatch unless one of the cases below confirms a match.
        int choice = noTypeMatch;
        // Matches the configured type by hash first, then by the decoded type name.
        switch (tpe.hashCode()) {
            // The hash only picks a candidate. equals confirms it, because different strings can
            // share a hash, and a mere collision leaves choice at noTypeMatch.
            case -1841605620:
                if (tpe.equals(linkString11(fileTypeIndex, fileTypeKeyA ^ fileTypeKeyB))) {
                    choice = fileTypeChoice;
                    "".length();
                    if (((0xb7 ^ 0x81) & ~(0x92 ^ 0xa4)) < 0) {
                        return;
                    }
                }
                break;
            case 73844866:
                // Same two-step check for the second candidate, which sets remoteTypeChoice on a
                // match.
                if (tpe.equals(linkString12(remoteTypeIndex & remoteTypeMask, remoteTypeKey))) {
                    choice = remoteTypeChoice;
                }
                break;
            default:
                break;
        }
        // Cases 0 and 1 assign database. Any other value throws UnsupportedOperationException
        // naming the upper-cased type before connect is reached, so database keeps its previous
        // value.
        switch (choice) {
            case 0: {
                // The file lives in getSourceFolder() and is named base plus the linkString13
                // suffix. Building a File does not touch the disk.
                File file = new File(getSourceFolder(), String.valueOf(new StringBuilder().append(base)
                        .append(linkString13(fileSuffixIndex, fileSuffixKeyA ^ fileSuffixKeyB))));
                database = new SqliteDatabase(file);
                "".length();
                if (-StringDecoder7.E("", (byte) 63, 69).length() > 0) {
                    return;
                }
                break;
            }
            case 1: {
                // The URL is the host setting, the linkString16 separator, and the port setting
                // with its linkString15 default, joined in that order.
                String url = config.getStringOrNull(linkString17(hostPathIndex & hostPathMask, hostPathKey))
                        + linkString16(separatorIndex & separatorMask, separatorKey)
                        + config.getString(linkString14(portPathIndex & portPathMask, portPathKey),
                        linkString15(portDefaultIndex, portDefaultKey));
                // User and password are read with getStringOrNull and handed to MysqlDatabase
                // together with base.
                String user = config.getStringOrNull(linkString18(userPathIndex, userPathKeyA ^ userPathKeyB));
                String pass = config.getStringOrNull(linkString19(passwordPathIndex, passwordPathKeyA ^ passwordPathKeyB));
                database = new MysqlDatabase(url, base, user, pass);
                "".length();
                if (StringDecoder7.D("", (byte) 63, 68).length() < StringDecoder7.D("", (byte) 63, 68).length()) {
                    return;
                }
                break;
            }
            default:
                throw new UnsupportedOperationException(String.valueOf(new StringBuilder()
                        .append(linkString20(unsupportedIndex, unsupportedKey)).append(tpe)));
        }
        // Runs only after one branch has assigned database. tableName and columnNames are assigned
        // after it, so an exception from connect leaves them as they were.
        database.connect();
        tableName = config.getStringOrNull(linkString21(tablePathIndex, tablePathKeyA ^ tablePathKeyB));
        // The three column names go to firstColumnSlot, secondColumnSlot and thirdColumnSlot,
        // which processRow later reads through its own slot fields.
        columnNames[firstColumnSlot] = config.getStringOrNull(linkString22(firstColumnPathIndex,
                firstColumnPathKeyA ^ firstColumnPathKeyB));
        columnNames[secondColumnSlot] = config.getStringOrNull(linkString23(secondColumnPathIndex,
                secondColumnPathKeyA ^ secondColumnPathKeyB));
        columnNames[thirdColumnSlot] = config.getStringOrNull(linkString24(thirdColumnPathIndex,
                thirdColumnPathKeyA ^ thirdColumnPathKeyB));
    }

    /**
     * Finds a static method of this class whose name and descriptor both come from StringDecoder7;
     * the descriptor is resolved with this class's loader. The handle is adapted to t with asType
     * and wrapped in a MutableCallSite, whose target can be replaced later. Any failure, including
     * WrongMethodTypeException from asType, is rethrown as a RuntimeException naming n and t, with
     * the original as cause.
     */
    static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(SqlAccountLoader.class, StringDecoder7.A("", (byte) 64, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 64, 68),
                    SqlAccountLoader.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 64, 65) + n
                    + StringDecoder7.E("", (byte) 64, 69) + t.toString(), e);
        }
    }

    // Builds the obfuscated integer table used throughout this class.
    static void initNumbers() {
        // 75 entries, each a constant expression or the length of a StringDecoder7 result. Every
        // static derived in the initializer reads from this table, so it must be filled completely
        // before any of them is computed.
        numbers = new int[75];
        numbers[0] = (0xa9 ^ 0xbc) & ~(0xb ^ 0x1e);
        numbers[1] = -StringDecoder7.B("", (byte) 115, 66).length();
        numbers[2] = -(~0x554f & 0x4000554f);
        numbers[3] = -(~0x3081 & 0x749f) & (~0x1960 & 0x7d7d);
        numbers[4] = 0xee ^ 0x83;
        numbers[5] = StringDecoder7.C("", (byte) 115, 67).length();
        numbers[6] = -(~0x204 & 0x7ecd) & (~0x213 & 0x40007edb);
        numbers[7] = ~0x3ac0 & 0x1803ac0;
        numbers[8] = 0x3f ^ 8;
        numbers[9] = ~0x6347 & 0x20006347;
        numbers[10] = 9 + 58 - -34 + 38 + (2 ^ 0x31) - (8 ^ 0x3f) + (3 ^ 0x63);
        numbers[11] = -(~0x46f7 & 0x600046f7);
        numbers[12] = 0x51 ^ 0x7d ^ (0x79 ^ 0x1f);
        numbers[13] = 0x52 ^ 0x4a;
        numbers[14] = StringDecoder7.A("", (byte) 115, 65).length();
        numbers[15] = 29 + 171 - 98 + 85 ^ 60 + 157 - 109 + 63;
        numbers[16] = 0x1a ^ 0x3e;
        numbers[17] = -(~0x2929 & 0x20002929);
        numbers[18] = -(~0x440 & 0x2d7b) & (~0x4645 & 0x26f7f);
        numbers[19] = (0x1f ^ 0x72) + (150 + 45 - 125 + 88) - (222 + 70 - 85 + 32) + (115 + 45 - 78 + 64);
        numbers[20] = 26 + 133 - -6 + 13;
        numbers[21] = -(~0x6ae3 & 0x70006ae3);
        numbers[22] = -(~0x2ac2 & 0x3beb) & (~0xc14 & 0x141d3c);
        numbers[23] = 73 + 160 - 178 + 186;
        numbers[24] = 12 + 43 - 25 + 106;
        numbers[25] = -(-(~0x100 & 0x6fed) & (~0x100 & 0x30006fec));
        numbers[26] = -(~0x4649 & 0x6fff) & (~0x1042 & 0x300039f7);
        numbers[27] = -(~0x452f & 0x5000452f);
        numbers[28] = -(~0x7003 & 0x7857) & (~0x6028 & 0x6f7b);
        numbers[29] = (0x73 ^ 0x67) + (0x1c ^ 0xe) - -(0x35 ^ 6) + (0xb ^ 0x25);
        numbers[30] = ~0x6c2 & 0x7ec2;
        numbers[31] = 0x20 ^ 0x45 ^ (0x14 ^ 0x3a);
        numbers[32] = 0xd1 ^ 0x82;
        numbers[33] = ~0x6efd & 0xeefd;
        numbers[34] = 91 + 9 - -30 + 9;
        numbers[35] = -(-(~0x2bc0 & 0x7fed) & (~0x392 & 0x780057be));
        numbers[36] = ~0x67a3 & 0x6fa3;
        numbers[37] = 138 + 28 - 73 + 77;
        numbers[38] = ~0x3bc & 0x480003bc;
        numbers[39] = (0x43 ^ 0x13) + (28 + 75 - 47 + 99) - (38 + 106 - 75 + 162) + (180 + 46 - 169 + 149);
        numbers[40] = (0xcc ^ 0xac) + (0x55 ^ 0x48) - -(0x13 ^ 8) + (0x65 ^ 0x4c);
        numbers[41] = -(-(~0x3110 & 0x793b) & (~0x26d1 & 0x38006efb));
        numbers[42] = ~0x5ad7 & 0x5fd7;
        numbers[43] = (0xc2 ^ 0xa7) + (11 + 9 - 2 + 121) - (177 + 80 - 247 + 173) + (40 + 49 - 70 + 122);
        numbers[44] = -(~0x192 & 0x35fe) & (~0x990 & 0x57dfb);
        numbers[45] = 78 + 85 - 123 + 102;
        numbers[46] = ~0x331 & 0x68000331;
        numbers[47] = ~0x5fe8 & 0x5c005fe8;
        numbers[48] = 0xeb ^ 0x8d ^ (0x6c ^ 0x30);
        numbers[49] = 0x3a ^ 0x55 ^ (0x2b ^ 0x4b);
        numbers[50] = ~0x18c1 & 0x180018c1;
        numbers[51] = 0x7b ^ 0x21 ^ (0x90 ^ 0x96);
        numbers[52] = -(~0x79df & 0x680079df);
        numbers[53] = -(~0x6448 & 0x7edb) & (~0x4045 & 0xcdad7);
        numbers[54] = 43 + 34 - -72 + 26;
        numbers[55] = 0x61 ^ 0x69;
        numbers[56] = 38 + 118 - 89 + 61 ^ 122 + 100 - 140 + 102;
        numbers[57] = StringDecoder7.B("", (byte) 115, 66).length();
        numbers[58] = 0x61 ^ 0x65;
        numbers[59] = 129 + 107 - 92 + 20 ^ 33 + 150 - 160 + 138;
        numbers[60] = 0x2d ^ 0x67 ^ (0xb ^ 0x47);
        numbers[61] = 0xfb ^ 0xa0 ^ (0x43 ^ 0x1f);
        numbers[62] = 124 + 39 - 134 + 150 ^ 50 + 166 - 104 + 74;
        numbers[63] = 0x9b ^ 0x96 ^ (0x4e ^ 0x49);
        numbers[64] = 0x1f ^ 0x14;
        numbers[65] = 0x5d ^ 0x51;
        numbers[66] = 0x25 ^ 0x28;
        numbers[67] = 18 + 121 - 54 + 97 ^ 94 + 11 - -43 + 36;
        numbers[68] = 0xbe ^ 0xaf;
        numbers[69] = 0x49 ^ 0x5b;
        numbers[70] = 78 + 79 - 32 + 20 ^ 81 + 108 - 139 + 80;
        numbers[71] = 0x8a ^ 0x80 ^ (0x24 ^ 0x3a);
        numbers[72] = 0 ^ 0x15;
        numbers[73] = 0xa8 ^ 0x97 ^ (0x14 ^ 0x3d);
        numbers[74] = 0x3a ^ 0x2d;
    }

    private static String linkString0(int index, long key) {
        // Slot 0 of CallLinkage.cells belongs to this method. An empty slot means no call site has
        // been linked or recorded yet.
        CallLinkage cell = CallLinkage.cells.get(0);
        if (cell == null) {
            try {
                // Links through the shared bootstrap handle, an empty name and callSiteType.
                // CallLinkage.site checks the result is a CallSite whose target has exactly that
                // type.
                cell = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                // A linkage failure is stored in the slot, so every later call rethrows the same
                // error instead of linking again.
                cell = CallLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the call types to match the target exactly: int and long in,
            // String out. Changing an argument type or dropping the cast would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target or the stored error raised, without wrapping.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle that every linkString method shares, so the lookup happens
     * at most once.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage cell = CallLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(1, MethodHandles.lookup().findStatic(
                    SqlAccountLoader.class,
                    "",
                    bootstrapType()
                ), null);
            } catch (ReflectiveOperationException e) {
                // failure turns a reflective exception into the matching LinkageError. Caching it
                // makes every dependent linkString call fail the same way.
                cell = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallLinkage.keep(1, null, e);
            }
        }

        // Returns the stored handle, or throws the stored error.
        return (MethodHandle) cell.get();
    }

    /**
     * This type, (Lookup, String, MethodType) returning Object, matches the signature of
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * This type, (int, long) returning String, matches every linkString method. It is both the
     * requested call-site type and the type checked in CallLinkage.site.
     */
    private static MethodType callSiteType() {
        Class<?>[] ptypes = {
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Slot 2; processRow appends this text to every hash.
     */
    private static String linkString1(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 3; gives the middle part of the row warning.
     */
    private static String linkString2(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 4; gives the start of the row warning.
     */
    private static String linkString3(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 5; gives the placeholder logged when no name was read.
     */
    private static String linkString4(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 6; gives the text appended after a known name.
     */
    private static String linkString5(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 7; gives the end of the row warning.
     */
    private static String linkString6(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 8; gives the setting prepare reads for the type.
     */
    private static String linkString7(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 9; gives the default for the type setting.
     */
    private static String linkString8(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 10; gives the setting that supplies base.
     */
    private static String linkString9(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 11; gives the default for base.
     */
    private static String linkString10(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 12; compared with the type when its hash is -1841605620.
     */
    private static String linkString11(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 13; compared with the type when its hash is 73844866.
     */
    private static String linkString12(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 14; appended to base to name the file.
     */
    private static String linkString13(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(14, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 15; gives the port setting.
     */
    private static String linkString14(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(15, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 16; gives the default port text.
     */
    private static String linkString15(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(16, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 17; gives the separator placed between host and port.
     */
    private static String linkString16(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(17, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 18; gives the host setting.
     */
    private static String linkString17(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(18);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(18, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 19; gives the user setting.
     */
    private static String linkString18(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(19);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(19, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 20; gives the password setting.
     */
    private static String linkString19(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(20);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(20, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 21; gives the start of the message for an unknown type.
     */
    private static String linkString20(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(21, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 22; gives the setting that names the table.
     */
    private static String linkString21(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(22, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 23; gives the setting for the column stored at firstColumnSlot.
     */
    private static String linkString22(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(23);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(23, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 24; gives the setting for the column stored at secondColumnSlot.
     */
    private static String linkString23(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(24);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(24, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 25, the last of the 26 cells; gives the setting for the column stored at
     * thirdColumnSlot.
     */
    private static String linkString24(int index, long key) {
        CallLinkage cell = CallLinkage.cells.get(25);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    callSiteType()
                ), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(25, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Each instance records one linking outcome: in every call shown, either a value or a
     * LinkageError is set and the other is null.
     */
    private static final class CallLinkage {
        /**
         * 26 slots: slot 0 for linkString0, slot 1 for bootstrapHandle, and slots 2 to 25 for
         * linkString1 to linkString24. A new linking method needs a new slot and a larger array.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(26);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot, and the method returns whatever
         * the slot holds. If two threads both link slot 5, the one whose CAS succeeds wins and the
         * other discards its own result and uses the stored cell. This holds even when the stored
         * cell records an error and the loser had succeeded.
         */
        static CallLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallLinkage(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is thrown on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The three linking arguments go to the bootstrap handle in order: lookup, name,
                // type.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. This check guarantees the invokeExact in
                // the linkString methods sees the type it expects.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already present as the cause is returned as it is, without a new
            // wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below swap in a narrower
            // error for access, missing-method and missing-field failures.
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause is set once, to the underlying cause when one exists and otherwise to the
            // reflective exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Works like rethrow above: the caught Throwable leaves unchanged, and the caller's throw
         * keeps flow analysis satisfied.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
