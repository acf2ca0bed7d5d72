/*
 * Imports accounts from a SQL-backed store and hands each row to inherited import methods after
 * reshaping its stored password hash. dispatch reads the upper-cased storage option and builds one
 * of five back ends: an embedded driver file, a properties file, or one of three pooled network
 * configurations. It stores the result in the inherited keyLongD field. processRow then reads six
 * columns per row, sorts the hash by its split parts or its length, and either imports the account
 * or reports it as unsupported. Column names, option keys, defaults and messages come from
 * decodeSiteN calls, which link once through CallSiteCache and end in a() decrypting and caching
 * one encryptedTable slot.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The subclass supplies only the two overrides and the constructor arguments. All lookup state is
 * static and shared by every instance, and the static initializer fills it before any instance
 * exists.
 */
public class SqlAccountSource extends AbstractSqlLoader {

    /**
     * The fields below come in groups that share a prefix. An Index picks the table slot and is
     * ANDed with its Mask where one exists. A Key is the long argument and is XORed with its
     * KeyMask where one exists. A Type is the code a later switch compares against. All are
     * assigned in the static initializer except superNameIndex, which is set at its declaration.
     */
    private static long connectColumnKey;
    private static long driverStorageKey;
    private static int firstPoolStorageIndex;
    private static int usernameDefaultIndex;
    private static int secondDirectAlgorithmIndex;
    private static long driverClassOptionKeyMask;
    private static int cacheSize;
    private static int thirdPoolStorageType;
    private static long passwordColumnKey;
    private static int superNameMask;
    private static int urlOptionIndex;
    private static int firstPoolStorageType;
    private static long thirdDirectAlgorithmKeyMask;
    private static int realNameColumnIndex;
    private static long firstPoolStorageKey;
    private static int driverStorageIndex;
    private static int thirdDirectAlgorithmType;
    private static int driverFileNameIndex;
    private static long secondPoolStorageKey;
    private static int superTypeMask;
    private static long passwordOptionKeyMask;
    private static int secondPoolNameIndex;
    private static long driverFileNameKey;
    private static long thirdPoolNameKeyMask;
    private static int partCountErrorIndex;
    private static long storageOptionKey;
    private static long superTypeKey;
    private static int lastLocColumnIndex;
    private static int emailColumnIndex;
    private static int driverArgumentIndex;
    private static int firstPoolNameIndex;
    private static int unknownStorageErrorIndex;
    private static long driverClassOptionKey;
    private static int plainHashLength;
    private static int urlDefaultIndex;
    private static long timeoutSuffixKeyMask;
    private static long secondPoolStorageKeyMask;
    private static int fourthDirectAlgorithmType;
    private static long urlOptionKey;
    private static long secondPoolNameKey;
    private static long urlDefaultKeyMask;
    private static int thirdDirectAlgorithmIndex;
    private static int passwordOptionIndex;
    private static int passwordDefaultIndex;
    private static int storageDefaultIndex;
    /**
     * initTables sets this before it mixes it into its cipher key. a() takes a parameter of the
     * same name, so inside a() that name means the caller's argument, not this field.
     */
    private static long seed;
    private static int noStorage;
    private static long hashSeparatorKey;
    private static int noAlgorithm;
    private static int secondPoolNameMask;
    private static long timeoutSuffixKey;
    private static long storageDefaultKey;
    private static long unknownStorageErrorKeyMask;
    private static int propertiesStorageIndex;
    private static long thirdPoolStorageKey;
    private static long formattedAlgorithmKey;
    private static int formattedPartCount;
    private static long hashSeparatorKeyMask;
    /**
     * Holds one slot per table index, filled lazily by a(). A null slot means the entry has not
     * yet been decrypted, so a() decrypts it on the next request and later calls reuse the stored
     * string.
     */
    private static String[] decryptedCache;
    private static int firstDirectAlgorithmIndex;
    private static long usernameOptionKey;
    private static int driverFileNameMask;
    private static long storageDefaultKeyMask;
    private static long firstPoolStorageKeyMask;
    private static long connectColumnKeyMask;
    private static int hashSeparatorIndex;
    private static long thirdDirectAlgorithmKey;
    /**
     * Every term here shifts the value zero, and zero rotated or masked by any amount stays zero.
     * This field is therefore 0 whatever distances appear, and the constructor's first slot is 0 &
     * superNameMask.
     */
    private static int superNameIndex = (0 >>> 27 | 0 << ~27 + 1) & ~0;
    private static long emailColumnKey;
    private static int secondFormatPart;
    private static long lastLocColumnKeyMask;
    private static long propertiesStorageKey;
    private static long fourthDirectAlgorithmKeyMask;
    private static int secondPoolStorageIndex;
    private static long urlDefaultKey;
    private static int timeoutLimit;
    private static int propertiesStorageType;
    private static long thirdPoolNameKey;
    private static long urlOptionKeyMask;
    private static int usernameOptionMask;
    private static int noPool;
    private static long timeoutOptionKey;
    private static long storageOptionKeyMask;
    /**
     * Holds Base64 text per slot, written by initTables and read by a(). The same index addresses
     * this array and decryptedCache, so the two must stay aligned slot for slot.
     */
    private static String[] encryptedTable;
    private static int hashSplitThreshold;
    private static int nameColumnIndex;
    private static int secondDirectAlgorithmType;
    private static int firstPoolType;
    private static long realNameColumnKey;
    private static int formatArgCount;
    private static int usernameOptionIndex;
    private static long timeoutOptionKeyMask;
    private static long nameColumnKey;
    private static int timeoutSuffixIndex;
    private static long propertiesFileNameKeyMask;
    private static long firstDirectAlgorithmKeyMask;
    private static int propertiesFileNameIndex;
    private static int tableSize;
    private static int secondDirectAlgorithmMask;
    private static int hashFormatIndex;
    private static int firstFormatSlot;
    private static long firstPoolNameKey;
    private static int secondFormatSlot;
    private static int storageOptionIndex;
    private static int firstFormatPart;
    private static int plainHashPrefixIndex;
    private static int thirdPoolType;
    private static long hashFormatKey;
    private static long usernameDefaultKey;
    private static int firstDirectAlgorithmType;
    private static int passwordColumnIndex;
    private static int secondPoolStorageType;
    private static long thirdPoolStorageKeyMask;
    private static long passwordOptionKey;
    private static int secondPoolType;
    private static long unknownStorageErrorKey;
    private static int formattedAlgorithmIndex;
    private static int driverClassOptionIndex;
    private static long secondDirectAlgorithmKey;
    private static int nameColumnMask;
    private static long driverArgumentKey;
    private static long emailColumnKeyMask;
    private static int plainHashPrefixMask;
    private static long plainHashPrefixKey;
    private static int fourthDirectAlgorithmIndex;
    private static long propertiesStorageKeyMask;
    private static int timeoutOptionIndex;
    private static int connectColumnIndex;
    private static int algorithmPart;
    private static long passwordDefaultKey;
    private static int thirdPoolStorageIndex;
    private static int superTypeIndex;
    private static long partCountErrorKey;
    private static long lastLocColumnKey;
    private static long driverArgumentKeyMask;
    private static long fourthDirectAlgorithmKey;
    private static long superNameKey;
    private static int thirdPoolNameIndex;
    private static long propertiesFileNameKey;
    private static int driverStorageType;
    private static int formattedAlgorithmType;
    private static long firstDirectAlgorithmKey;

    static {
        // The pattern x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n and an
        // int shift uses only the low five bits of its distance. For example, rotating 8 right by
        // 3 gives 1. Rotating -1 by any distance gives -1, and Integer.reverse(-1) is also -1.
        // Each Mask built from -1 in this block therefore keeps every bit of its Index.
        superNameMask = -1 >>> 10 | -1 << ~10 + 1;
        // Long.reverse mirrors the bit order of its argument. Because reverse(a) ^ reverse(b)
        // equals reverse(a ^ b), each Key XORed later with its KeyMask is the reversal of the two
        // source literals XORed together.
        superNameKey = Long.reverse(-9054323620814371048L);
        superTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        superTypeMask = Integer.reverse(-1);
        superTypeKey = Long.reverse(-9054323620814371048L);
        storageOptionIndex = 134217728 >>> 26 | 134217728 << ~26 + 1;
        storageOptionKey = Long.reverse(6077771127150495512L);
        storageOptionKeyMask = Long.reverse(-3026418949592973312L);
        storageDefaultIndex = Integer.reverse(-1073741824);
        storageDefaultKey = Long.reverse(6077771127150495512L);
        storageDefaultKeyMask = Long.reverse(-3026418949592973312L);
        // Rotating -1 gives -1, which matches none of the storage switch labels 0 to 4. A name
        // that no hash-and-equals test accepts therefore reaches that switch's default and throws.
        noStorage = -1 >>> 147 | -1 << -147;
        driverStorageIndex = (512 >>> 103 | 512 << -103) & ~0;
        driverStorageKey = Long.reverse(-9054323620814371048L);
        driverStorageType = (0 >>> 202 | 0 << -202) & ~0;
        propertiesStorageIndex = 1073741825 >>> 126 | 1073741825 << ~126 + 1;
        propertiesStorageKey = Long.reverse(6077771127150495512L);
        propertiesStorageKeyMask = Long.reverse(-3026418949592973312L);
        propertiesStorageType = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & ~0;
        firstPoolStorageIndex = 201326592 >>> 217 | 201326592 << ~217 + 1;
        firstPoolStorageKey = Long.reverse(6077771127150495512L);
        firstPoolStorageKeyMask = Long.reverse(-3026418949592973312L);
        firstPoolStorageType = 1073741824 >>> 189 | 1073741824 << ~189 + 1;
        secondPoolStorageIndex = Integer.reverse(-536870912);
        secondPoolStorageKey = Long.reverse(6077771127150495512L);
        secondPoolStorageKeyMask = Long.reverse(-3026418949592973312L);
        secondPoolStorageType = 50331648 >>> 24 | 50331648 << -24;
        thirdPoolStorageIndex = Integer.reverse(268435456);
        thirdPoolStorageKey = Long.reverse(6077771127150495512L);
        thirdPoolStorageKeyMask = Long.reverse(-3026418949592973312L);
        thirdPoolStorageType = Integer.reverse(536870912);
        driverFileNameIndex = 1073741826 >>> 190 | 1073741826 << ~190 + 1;
        driverFileNameMask = Integer.reverse(-1);
        driverFileNameKey = Long.reverse(-9054323620814371048L);
        driverArgumentIndex = 5242880 >>> 115 | 5242880 << -115;
        driverArgumentKey = Long.reverse(6077771127150495512L);
        driverArgumentKeyMask = Long.reverse(-3026418949592973312L);
        propertiesFileNameIndex = 45056 >>> 76 | 45056 << ~76 + 1;
        propertiesFileNameKey = Long.reverse(6077771127150495512L);
        propertiesFileNameKeyMask = Long.reverse(-3026418949592973312L);
        urlOptionIndex = Integer.reverse(805306368);
        urlOptionKey = Long.reverse(6077771127150495512L);
        urlOptionKeyMask = Long.reverse(-3026418949592973312L);
        urlDefaultIndex = Integer.reverse(-1342177280);
        urlDefaultKey = Long.reverse(6077771127150495512L);
        urlDefaultKeyMask = Long.reverse(-3026418949592973312L);
        usernameOptionIndex = (3584 >>> 168 | 3584 << -168) & ~0;
        usernameOptionMask = Integer.reverse(-1);
        usernameOptionKey = Long.reverse(-9054323620814371048L);
        usernameDefaultIndex = (122880 >>> 77 | 122880 << -77) & ~0;
        usernameDefaultKey = Long.reverse(-9054323620814371048L);
        passwordOptionIndex = Integer.reverse(134217728);
        passwordOptionKey = Long.reverse(6077771127150495512L);
        passwordOptionKeyMask = Long.reverse(-3026418949592973312L);
        passwordDefaultIndex = Integer.reverse(-2013265920);
        passwordDefaultKey = Long.reverse(-9054323620814371048L);
        driverClassOptionIndex = (18 >>> 96 | 18 << ~96 + 1) & ~0;
        driverClassOptionKey = Long.reverse(6077771127150495512L);
        driverClassOptionKeyMask = Long.reverse(-3026418949592973312L);
        timeoutOptionIndex = Integer.reverse(-939524096);
        timeoutOptionKey = Long.reverse(6077771127150495512L);
        timeoutOptionKeyMask = Long.reverse(-3026418949592973312L);
        // This is the exclusive upper bound for the idle timeout in dispatch. Only values strictly
        // between 0 and this limit are appended to the URL.
        timeoutLimit = (134215680 >>> 203 | 134215680 << ~203 + 1) & ~0;
        timeoutSuffixIndex = 5242880 >>> 178 | 5242880 << -178;
        timeoutSuffixKey = Long.reverse(6077771127150495512L);
        timeoutSuffixKeyMask = Long.reverse(-3026418949592973312L);
        // This sentinel is -1 like noStorage, so a name the pool switch does not accept reaches
        // its default and returns without assigning keyLongD.
        noPool = (-1 >>> 10 | -1 << -10) & ~0;
        firstPoolNameIndex = Integer.reverse(-1476395008);
        firstPoolNameKey = Long.reverse(-9054323620814371048L);
        firstPoolType = Integer.reverse(0);
        secondPoolNameIndex = (-1342177280 >>> 59 | -1342177280 << ~59 + 1) & ~0;
        secondPoolNameMask = Integer.reverse(-1);
        secondPoolNameKey = Long.reverse(-9054323620814371048L);
        secondPoolType = (1 >>> 0 | 1 << ~0 + 1) & ~0;
        thirdPoolNameIndex = Integer.reverse(-402653184);
        thirdPoolNameKey = Long.reverse(6077771127150495512L);
        thirdPoolNameKeyMask = Long.reverse(-3026418949592973312L);
        thirdPoolType = 16 >>> 35 | 16 << -35;
        unknownStorageErrorIndex = Integer.reverse(402653184);
        unknownStorageErrorKey = Long.reverse(6077771127150495512L);
        unknownStorageErrorKeyMask = Long.reverse(-3026418949592973312L);
        nameColumnIndex = 200 >>> 131 | 200 << -131;
        nameColumnMask = -1 >>> 121 | -1 << ~121 + 1;
        nameColumnKey = Long.reverse(-9054323620814371048L);
        passwordColumnIndex = (104 >>> 130 | 104 << -130) & ~0;
        passwordColumnKey = Long.reverse(-9054323620814371048L);
        emailColumnIndex = (3538944 >>> 113 | 3538944 << ~113 + 1) & ~0;
        emailColumnKey = Long.reverse(6077771127150495512L);
        emailColumnKeyMask = Long.reverse(-3026418949592973312L);
        realNameColumnIndex = (14336 >>> 137 | 14336 << -137) & ~0;
        realNameColumnKey = Long.reverse(-9054323620814371048L);
        lastLocColumnIndex = Integer.reverse(-1207959552);
        lastLocColumnKey = Long.reverse(6077771127150495512L);
        lastLocColumnKeyMask = Long.reverse(-3026418949592973312L);
        connectColumnIndex = (1006632960 >>> 217 | 1006632960 << -217) & ~0;
        connectColumnKey = Long.reverse(6077771127150495512L);
        connectColumnKeyMask = Long.reverse(-3026418949592973312L);
        hashSeparatorIndex = Integer.reverse(-134217728);
        hashSeparatorKey = Long.reverse(6077771127150495512L);
        hashSeparatorKeyMask = Long.reverse(-3026418949592973312L);
        // processRow takes the structured path only when the separator split yields more parts
        // than this. At this count or fewer, the value is checked as a bare hash of fixed length.
        hashSplitThreshold = Integer.reverse(Integer.MIN_VALUE);
        algorithmPart = (4 >>> 66 | 4 << -66) & ~0;
        // Integer.reverse(-1) is -1, so an algorithm name that no case accepts leaves this value
        // in place. That routes the row to the unsupported-hash report.
        noAlgorithm = Integer.reverse(-1);
        formattedAlgorithmIndex = (32768 >>> 74 | 32768 << ~74 + 1) & ~0;
        formattedAlgorithmKey = Long.reverse(-9054323620814371048L);
        formattedAlgorithmType = Integer.reverse(0);
        firstDirectAlgorithmIndex = Integer.reverse(-2080374784);
        firstDirectAlgorithmKey = Long.reverse(6077771127150495512L);
        firstDirectAlgorithmKeyMask = Long.reverse(-3026418949592973312L);
        firstDirectAlgorithmType = Integer.reverse(Integer.MIN_VALUE);
        secondDirectAlgorithmIndex = Integer.reverse(1140850688);
        secondDirectAlgorithmMask = -1 >>> 221 | -1 << ~221 + 1;
        secondDirectAlgorithmKey = Long.reverse(-9054323620814371048L);
        secondDirectAlgorithmType = Integer.reverse(1073741824);
        thirdDirectAlgorithmIndex = Integer.reverse(-1006632960);
        thirdDirectAlgorithmKey = Long.reverse(6077771127150495512L);
        thirdDirectAlgorithmKeyMask = Long.reverse(-3026418949592973312L);
        thirdDirectAlgorithmType = Integer.reverse(-1073741824);
        fourthDirectAlgorithmIndex = 603979776 >>> 184 | 603979776 << -184;
        fourthDirectAlgorithmKey = Long.reverse(6077771127150495512L);
        fourthDirectAlgorithmKeyMask = Long.reverse(-3026418949592973312L);
        fourthDirectAlgorithmType = (16777216 >>> 246 | 16777216 << -246) & ~0;
        // This is the exact number of split parts the reassembled case 0 requires. processRow
        // throws when the count differs.
        formattedPartCount = Integer.reverse(536870912);
        partCountErrorIndex = Integer.reverse(-1543503872);
        partCountErrorKey = Long.reverse(-9054323620814371048L);
        hashFormatIndex = Integer.reverse(1677721600);
        hashFormatKey = Long.reverse(-9054323620814371048L);
        formatArgCount = (16 >>> 99 | 16 << ~99 + 1) & ~0;
        firstFormatSlot = (0 >>> 81 | 0 << ~81 + 1) & ~0;
        firstFormatPart = Integer.reverse(-1073741824);
        secondFormatSlot = 32768 >>> 111 | 32768 << -111;
        secondFormatPart = 1073741824 >>> 125 | 1073741824 << ~125 + 1;
        plainHashLength = Integer.reverse(33554432);
        plainHashPrefixIndex = Integer.reverse(-469762048);
        plainHashPrefixMask = Integer.reverse(-1);
        plainHashPrefixKey = Long.reverse(-9054323620814371048L);
        // a() indexes decryptedCache and encryptedTable with the same index. Every index passed to
        // it must therefore be below both sizes, or the array access throws
        // ArrayIndexOutOfBoundsException.
        cacheSize = (10 >>> 158 | 10 << ~158 + 1) & ~0;
        tableSize = (-1610612736 >>> 218 | -1610612736 << -218) & ~0;
        // Both arrays must exist before initTables runs, because it writes encryptedTable directly
        // and a() later reads both.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        // This call must stay after the allocations above. Moved earlier, its first table write
        // would throw NullPointerException and the class would fail to initialise.
        initTables();
    }

    /**
     * decodeSite0 and decodeSite1 are static, so they may run inside the super call before the
     * instance is built. Their two results become the extra constructor arguments of
     * AbstractSqlLoader, alongside the context and logger passed straight through.
     */
    public SqlAccountSource(PluginContext context, ServerLogger logger) {
        super(context, logger, decodeSite0(superNameIndex & superNameMask, superNameKey),
                decodeSite1(superTypeIndex & superTypeMask, superTypeKey));
    }

    /**
     * Handles one result row: it reads the columns, turns the stored password into the form the
     * import expects, and imports the account. A row whose hash is unrecognised is reported
     * instead and skipped. The method can also throw IllegalArgumentException for a wrong part
     * count, or SQLException from the reads.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // The account name goes into the inherited bitMaskB field. Every later step in this method
        // reads that field, both for the unsupported report and for the import calls.
        this.bitMaskB = resultSet.getString(decodeSite2(nameColumnIndex & nameColumnMask, nameColumnKey));
        // This variable is not final because the structured and bare-hash branches replace it. The
        // column must be non-null, since split is called on it directly below.
        String password = resultSet.getString(decodeSite3(passwordColumnIndex, passwordColumnKey));
        final String dbEmail = resultSet.getString(decodeSite4(emailColumnIndex, emailColumnKey ^ emailColumnKeyMask));
        // Although it is read with getLong, this value is passed to setTimestamps as the second
        // argument, after lastLoc.
        final long realName = resultSet.getLong(decodeSite5(realNameColumnIndex, realNameColumnKey));
        final long lastLoc = resultSet.getLong(decodeSite6(lastLocColumnIndex, lastLocColumnKey ^ lastLocColumnKeyMask));
        // This flag decides between the two import calls at the end of the method,
        // importAccountWithExtras and importAccount.
        final boolean connect = resultSet.getBoolean(decodeSite7(connectColumnIndex, connectColumnKey ^ connectColumnKeyMask));

        // The consumer captures both longs and is passed to whichever import call runs. It calls
        // setTimestamps with lastLoc first and realName second.
        final Consumer<Account> accountConsumer = account -> account.setTimestamps(lastLoc, realName);
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings. A value ending in the separator therefore yields fewer parts, which can change
        // which branch below is taken.
        final String[] splitHash = password.split(decodeSite8(hashSeparatorIndex, hashSeparatorKey ^ hashSeparatorKeyMask));
        if (splitHash.length > hashSplitThreshold) {
            // Upper-casing with Locale.ENGLISH keeps the comparison independent of the default
            // locale. Under a Turkish default locale, for example, lower-case i would otherwise
            // become a dotted capital and match nothing.
            final String algorithm = splitHash[algorithmPart].toUpperCase(Locale.ENGLISH);
            // Matches the algorithm name by hash code first, then by the decoded name.
            int algorithmType = noAlgorithm;
            // The hash code narrows the candidates cheaply, and equals settles collisions. A name
            // whose hash matches a label but whose text differs keeps noAlgorithm and is reported
            // as unsupported.
            switch (algorithm.hashCode()) {
                case -812585448:
                    if (algorithm.equals(decodeSite9(thirdDirectAlgorithmIndex, thirdDirectAlgorithmKey ^ thirdDirectAlgorithmKeyMask))) {
                        algorithmType = thirdDirectAlgorithmType;
                    }
                    break;
                case -26212441:
                    if (algorithm.equals(decodeSite10(secondDirectAlgorithmIndex & secondDirectAlgorithmMask, secondDirectAlgorithmKey))) {
                        algorithmType = secondDirectAlgorithmType;
                    }
                    break;
                case -26212436:
                    if (algorithm.equals(decodeSite11(firstDirectAlgorithmIndex, firstDirectAlgorithmKey ^ firstDirectAlgorithmKeyMask))) {
                        algorithmType = firstDirectAlgorithmType;
                    }
                    break;
                case 1615:
                    if (algorithm.equals(decodeSite12(fourthDirectAlgorithmIndex, fourthDirectAlgorithmKey ^ fourthDirectAlgorithmKeyMask))) {
                        algorithmType = fourthDirectAlgorithmType;
                    }
                    break;
                case 82060:
                    if (algorithm.equals(decodeSite13(formattedAlgorithmIndex, formattedAlgorithmKey))) {
                        algorithmType = formattedAlgorithmType;
                    }
                    break;
                default:
                    break;
            }
            // Case 0 rebuilds the value from its parts, cases 1 to 4 keep the stored value as it
            // is, and default skips the row. The Type fields assigned in the static initializer
            // must equal these labels, or a matched name lands in default.
            switch (algorithmType) {
                case 0: {
                    // The exact-count check is what makes the part indices read below valid,
                    // provided they are below formattedPartCount. On failure, the message ends
                    // with the actual count, for example a split into 5 parts appends 5.
                    if (splitHash.length != formattedPartCount) {
                        throw new IllegalArgumentException(decodeSite14(partCountErrorIndex, partCountErrorKey) + splitHash.length);
                    }
                    String hashFormat = decodeSite15(hashFormatIndex, hashFormatKey);
                    // The array has formatArgCount entries. firstFormatSlot and secondFormatSlot
                    // must both be below that size, or the stores throw
                    // ArrayIndexOutOfBoundsException.
                    Object[] formatArgs = new Object[formatArgCount];
                    formatArgs[firstFormatSlot] = splitHash[firstFormatPart];
                    formatArgs[secondFormatSlot] = splitHash[secondFormatPart];
                    // The formatted string replaces password entirely, so the import below
                    // receives the rebuilt form rather than the stored one.
                    password = String.format(hashFormat, formatArgs);
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                    // These four types need no rewriting, so the stored password, separators
                    // included, is passed on unchanged.
                    break;
                default: {
                    // The report receives the name, the raw password and the upper-cased
                    // algorithm. The early return means no account is imported for this row.
                    this.reportUnsupportedHash(bitMaskB, password, algorithm);
                    return;
                }
            }
        } else {
            // A value without enough separators is accepted only at exactly plainHashLength
            // characters. Any other length is reported with a null algorithm and the row is
            // skipped.
            if (password.length() != plainHashLength) {
                this.reportUnsupportedHash(bitMaskB, password, null);
                return;
            }
            // The decoded prefix is prepended to the bare hash. The import then receives prefix
            // plus the original characters, with the length already checked.
            password = decodeSite16(plainHashPrefixIndex & plainHashPrefixMask, plainHashPrefixKey) + password;
        }
        // The two imports differ in their extra arguments: the connect variant passes two nulls
        // after the email, the other passes one. Both receive the same name, password, email and
        // timestamp consumer.
        if (connect) {
            importAccountWithExtras(bitMaskB, password, dbEmail, null, null, accountConsumer);
        } else {
            importAccount(bitMaskB, password, dbEmail, null, accountConsumer);
        }
    }

    /**
     * Chooses and builds the store named by the storage option and assigns it to keyLongD. It
     * throws IllegalArgumentException for an unknown name. The three network cases return from
     * inside the pool switch, so nothing runs after it for them.
     */
    @Override
    protected void dispatch(LoaderOptionsBase options) {
        // Despite its name, hashAlgorithm holds the storage option value with its default,
        // upper-cased. Configuration names are therefore matched regardless of their case.
        String hashAlgorithm = options.getString(decodeSite17(storageOptionIndex, storageOptionKey ^ storageOptionKeyMask),
                decodeSite18(storageDefaultIndex, storageDefaultKey ^ storageDefaultKeyMask)).toUpperCase(Locale.ENGLISH);
        int storageType = noStorage;
        // This is the same hash-then-equals matching as in processRow. Only a name that passes
        // both tests sets storageType; every other value keeps noStorage.
        switch (hashAlgorithm.hashCode()) {
            case -1841605620:
                if (hashAlgorithm.equals(decodeSite19(propertiesStorageIndex, propertiesStorageKey ^ propertiesStorageKeyMask))) {
                    storageType = propertiesStorageType;
                }
                break;
            case -1620389036:
                if (hashAlgorithm.equals(decodeSite20(thirdPoolStorageIndex, thirdPoolStorageKey ^ thirdPoolStorageKeyMask))) {
                    storageType = thirdPoolStorageType;
                }
                break;
            case 2282:
                if (hashAlgorithm.equals(decodeSite21(driverStorageIndex, driverStorageKey))) {
                    storageType = driverStorageType;
                }
                break;
            case 73844866:
                if (hashAlgorithm.equals(decodeSite22(firstPoolStorageIndex, firstPoolStorageKey ^ firstPoolStorageKeyMask))) {
                    storageType = firstPoolStorageType;
                }
                break;
            case 1557169620:
                if (hashAlgorithm.equals(decodeSite23(secondPoolStorageIndex, secondPoolStorageKey ^ secondPoolStorageKeyMask))) {
                    storageType = secondPoolStorageType;
                }
                break;
            default:
                break;
        }
        switch (storageType) {
            case 0: {
                // The driver file sits in the directory that holds the configuration file. If
                // getParentFile returns null, the File(File, String) constructor treats the name
                // as a path relative to the working directory. An empty Properties object is
                // passed as is.
                keyLongD = JdbcDriverConnectionFactory.create(logger,
                        DriverKind.EMBEDDED,
                        new File(options.getConfigFile().getParentFile(), decodeSite24(driverFileNameIndex & driverFileNameMask, driverFileNameKey)),
                        new Properties(),
                        decodeSite25(driverArgumentIndex, driverArgumentKey ^ driverArgumentKeyMask), null);
                break;
            }
            case 1: {
                // The properties file is resolved beside the configuration file, as in case 0,
                // with an empty Properties object.
                keyLongD = PropertiesFileWriter.create(logger,
                        new File(options.getConfigFile().getParentFile(), decodeSite26(propertiesFileNameIndex, propertiesFileNameKey ^ propertiesFileNameKeyMask)),
                        new Properties());
                break;
            }
            case 2:
            case 3:
            case 4: {
                // The URL, username and password fall back to decoded defaults when unset. The
                // driver class is read raw with no default, so it is passed to
                // DatabaseConfig.create in whatever form getRawString returns.
                final String dburl = options.getString(decodeSite27(urlOptionIndex, urlOptionKey ^ urlOptionKeyMask), decodeSite28(urlDefaultIndex, urlDefaultKey ^ urlDefaultKeyMask));
                final String username = options.getString(decodeSite29(usernameOptionIndex & usernameOptionMask, usernameOptionKey), decodeSite30(usernameDefaultIndex, usernameDefaultKey));
                final String password = options.getString(decodeSite31(passwordOptionIndex, passwordOptionKey ^ passwordOptionKeyMask), decodeSite32(passwordDefaultIndex, passwordDefaultKey));
                final String driverClassName = options.getRawString(decodeSite33(driverClassOptionIndex, driverClassOptionKey ^ driverClassOptionKeyMask));

                // The same empty Properties object goes into whichever DatabaseConfig.create call
                // runs below. Nothing is added to it on this path.
                Properties properties = new Properties();

                // The idle timeout changes the URL only inside the range checked next; otherwise
                // the configured URL is used unchanged.
                int customIdleConnectionTimeout = options.getInt(decodeSite34(timeoutOptionIndex, timeoutOptionKey ^ timeoutOptionKeyMask));
                String url = dburl;
                // Zero, a negative number or a value at or above timeoutLimit leaves the URL as
                // configured. For a value such as 30 inside the range, the decoded suffix and then
                // 30 are appended to the end of the URL.
                if (customIdleConnectionTimeout > 0 && customIdleConnectionTimeout < timeoutLimit) {
                    url = url + decodeSite35(timeoutSuffixIndex, timeoutSuffixKey ^ timeoutSuffixKeyMask) + customIdleConnectionTimeout;
                }

                // Storage cases 2 to 4 are reached only through names accepted above, and the same
                // three hash codes reappear in this switch. The name is therefore matched a second
                // time to pick the pool kind.
                int poolType = noPool;
                switch (hashAlgorithm.hashCode()) {
                    case -1620389036:
                        if (hashAlgorithm.equals(decodeSite36(thirdPoolNameIndex, thirdPoolNameKey ^ thirdPoolNameKeyMask))) {
                            poolType = thirdPoolType;
                        }
                        break;
                    case 73844866:
                        if (hashAlgorithm.equals(decodeSite37(firstPoolNameIndex, firstPoolNameKey))) {
                            poolType = firstPoolType;
                        }
                        break;
                    case 1557169620:
                        if (hashAlgorithm.equals(decodeSite38(secondPoolNameIndex & secondPoolNameMask, secondPoolNameKey))) {
                            poolType = secondPoolType;
                        }
                        break;
                    default:
                        break;
                }
                // Each case builds a DatabaseConfig from the same URL, driver, credentials and
                // properties, differing only in the ConfigKey value. The case then passes it to
                // its own factory and returns. The default returns without touching keyLongD.
                switch (poolType) {
                    case 0: {
                        keyLongD = DatabaseHikariFactory.create(logger,
                                DatabaseConfig.create(url, driverClassName, username, password, properties, ConfigKey.HIKARI_POOL.value()));
                        return;
                    }
                    case 1: {
                        keyLongD = DataSourceConfigurator.create(logger,
                                DatabaseConfig.create(url, driverClassName, username, password, properties, ConfigKey.DATA_SOURCE.value()));
                        return;
                    }
                    case 2: {
                        keyLongD = PooledDatabaseConfigurator.create(logger,
                                DatabaseConfig.create(url, driverClassName, username, password, properties, ConfigKey.POOLED_DATABASE.value()));
                        return;
                    }
                    default:
                        return;
                }
            }
            default: {
                // The message has the upper-cased option value appended, so the error shows the
                // name as it was compared.
                throw new IllegalArgumentException(decodeSite39(unknownStorageErrorIndex, unknownStorageErrorKey ^ unknownStorageErrorKeyMask) + hashAlgorithm);
            }
        }
    }

    // Decrypts and caches one table entry; the bootstrap method finds it by its name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with two constants. The cache check follows, so a slot
        // already decrypted returns straight away without the key being used.
        final long key = seed ^ 0x6BL ^ 0xB0278BF12F016FCCL;
        // Decryption runs only for an empty slot. Later calls for the same index return the stored
        // string without any cipher work.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // Any failure to obtain the cipher or key factory is replaced by a RuntimeException,
            // so callers see no checked exception from these lookups.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 111, 67));
            }
            // The long is split into eight big-endian bytes. Shifting left by i * 8 drops the
            // higher bytes, and >>> 56 keeps the next one. For a key of 0x0102030405060708, the
            // bytes are 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] dbPassword = new byte[8];
            dbPassword[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                dbPassword[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array it is given, which is exactly
            // the eight bytes built above.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(dbPassword)), new IvParameterSpec(new byte[8]));
            // The table text is Base64-decoded, decrypted and read as UTF-8 before it is cached. A
            // null table entry would make the Base64 decoder throw, so every index requested must
            // have been filled by initTables.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, adapted with asType
     * to the requested type. CallSiteCache.link later requires that type to equal decodeType. Any
     * lookup or adaptation failure becomes a RuntimeException whose message includes the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) { try { return new MutableCallSite(lookup.findStatic(SqlAccountSource.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 8, 66), SqlAccountSource.class.getClassLoader())).asType(type)); } catch (Exception e) { throw new RuntimeException(StringDecoder7.A("", (byte) 8, 65) + name + StringDecoder7.B("", (byte) 8, 66) + type.toString(), e); } }

    // Fills the encrypted string table; the cipher is initialised here but not used for the table.
    private static void initTables() {
        // Any Throwable from the cipher setup or the table writes is passed to rethrow unchanged.
        // In a static initializer, the JVM then wraps it in ExceptionInInitializerError unless it
        // is already an Error.
        try {
            // The static seed is assigned here, before the key derivation on the next line reads
            // it.
            seed = 1793127275767077418L;
            final long key = seed ^ 0xB0278BF12F016FCCL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The bytes come from the key as in a(), most significant first, for example
            // 0x0102030405060708 gives 1 through 8.
            byte[] dbPassword = new byte[8];
            dbPassword[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                dbPassword[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(dbPassword)), new IvParameterSpec(new byte[8]));
            // With the bound at 1, the loop runs once with i equal to 0. Only the case 0 branch
            // writes the table, filling slots 0 through 39.
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[3] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[4] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[5] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[6] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[7] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[8] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[9] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[10] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[11] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[12] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[13] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[14] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[15] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[16] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[17] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[18] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTable[19] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[20] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[21] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[22] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[23] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[24] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[25] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[26] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[27] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[28] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[29] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[30] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[31] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[32] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[33] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[34] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[35] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[36] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTable[37] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[38] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[39] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[1] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[3] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[5] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTable[6] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTable[7] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[8] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[9] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[10] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[11] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[12] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTable[13] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[14] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[15] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[16] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[17] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[18] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[19] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[20] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[21] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[22] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[23] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedTable[24] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[25] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[26] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTable[27] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[28] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedTable[29] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[30] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[31] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[32] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[33] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedTable[34] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[35] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedTable[36] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[37] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedTable[38] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedTable[39] = StringDecoder7.C("", (byte) 60, 67);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            // The generic rethrow lets a checked Throwable leave this method without a throws
            // clause, keeping its original type and stack trace.
            throw rethrow(error);
        }
    }

    /**
     * The caller's T is inferred as RuntimeException, so the compiler asks for no throws clause.
     * The cast is erased, so the original throwable is thrown unchanged. The method never returns;
     * its return type exists so callers can write throw rethrow(e) and have the compiler treat the
     * path as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable; }

    // Each site links once through the bootstrap method and keeps the call site in its own cell.
    private static String decodeSite0(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(0); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(0, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(0, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }

    /**
     * Cell 1 holds the bootstrap handle shared by every decodeSite method. A
     * ReflectiveOperationException is turned into a matching LinkageError by failure and stored,
     * so later calls rethrow that same error instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() { CallSiteCache r = CallSiteCache.cells.get(1); if (r == null) { try { r = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlAccountSource.class, "", bootstrapType()), null); } catch (ReflectiveOperationException error) { r = CallSiteCache.keep(1, null, CallSiteCache.failure(error)); } catch (LinkageError error) { r = CallSiteCache.keep(1, null, error); } } return (MethodHandle) r.get(); }

    /**
     * This type is (Lookup, String, MethodType) returning Object, the parameter shape that
     * bootstrap declares. link passes its three arguments in that order.
     */
    private static MethodType bootstrapType() { Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class}; return MethodType.methodType(Object.class, parameters); }

    /**
     * This type is (int, long) returning String, matching every decodeSite signature. link
     * requires the linked target's type to equal it exactly, because invokeExact gives no
     * conversions.
     */
    private static MethodType decodeType() { Class<?>[] parameters = {int.class, long.class}; return MethodType.methodType(String.class, parameters); }

    /**
     * decodeSite0 uses cell 0 and cell 1 holds the bootstrap handle, so each decodeSiteN from 1 up
     * uses cell N + 1. The primitive arguments and the String cast give invokeExact the exact
     * (int, long) String shape the target was checked against.
     */
    private static String decodeSite1(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(2); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(2, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(2, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite2(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(3); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(3, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(3, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite3(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(4); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(4, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(4, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite4(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(5); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(5, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(5, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite5(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(6); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(6, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(6, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite6(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(7); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(7, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(7, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite7(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(8); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(8, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(8, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite8(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(9); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(9, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(9, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite9(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(10); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(10, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(10, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite10(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(11); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(11, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(11, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite11(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(12); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(12, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(12, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite12(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(13); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(13, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(13, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite13(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(14); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(14, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(14, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite14(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(15); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(15, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(15, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite15(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(16); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(16, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(16, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite16(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(17); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(17, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(17, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite17(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(18); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(18, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(18, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite18(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(19); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(19, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(19, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite19(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(20); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(20, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(20, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite20(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(21); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(21, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(21, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite21(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(22); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(22, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(22, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite22(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(23); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(23, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(23, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite23(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(24); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(24, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(24, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite24(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(25); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(25, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(25, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite25(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(26); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(26, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(26, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite26(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(27); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(27, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(27, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite27(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(28); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(28, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(28, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite28(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(29); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(29, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(29, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite29(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(30); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(30, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(30, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite30(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(31); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(31, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(31, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite31(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(32); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(32, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(32, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite32(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(33); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(33, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(33, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite33(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(34); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(34, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(34, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite34(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(35); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(35, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(35, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite35(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(36); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(36, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(36, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite36(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(37); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(37, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(37, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite37(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(38); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(38, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(38, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    private static String decodeSite38(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(39); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(39, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(39, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }
    /**
     * As the highest-numbered site, this one uses cell 40, the last of the 41 cells in
     * CallSiteCache.
     */
    private static String decodeSite39(int key, long seed) { CallSiteCache r = CallSiteCache.cells.get(40); if (r == null) { Object resolved; try { resolved = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()); r = CallSiteCache.keep(40, resolved, null); } catch (LinkageError error) { r = CallSiteCache.keep(40, null, error); } } try { return (String) ((CallSite) r.get()).getTarget().invokeExact(key, seed); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }

    /**
     * Each entry records the outcome of one link attempt, either the linked value or the
     * LinkageError raised. A cell, once filled, is never cleared, so every later call sees the
     * same outcome.
     */
    private static final class CallSiteCache {
        /**
         * The 41 cells cover indices 0 through 40: forty decodeSite slots plus the bootstrap
         * handle in cell 1.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(41);

        /**
         * Entries built from a failure keep a null value and a non-null error. Entries built from
         * a success keep the reverse.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the cell is still empty. Re-reading the
         * cell makes two racing threads both use the first entry stored, so a call site is never
         * replaced once published.
         */
        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time
         * without another attempt.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Callers pass the lookup, the name and the expected type in that order, so args[2] is the
         * type the target must match. A result that is not a CallSite, or whose target type
         * differs, is rejected before anything is cached.
         */
        static Object link(MethodHandle bootstrap, Object... args)  {
            try {
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first, or
         * BootstrapMethodError is thrown. Its result goes through an identity handle of the class
         * in args[2], so a result of another type fails with ClassCastException, which is then
         * wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError already present as the cause is returned directly. Otherwise the later
         * checks override the default of IncompatibleClassChangeError, so for example a
         * NoSuchMethodException becomes a NoSuchMethodError carrying the same message.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                e2 = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                e2 = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                e2 = new NoSuchFieldError(e.getMessage());
            }
            // The new error was built with a message only, so its cause is still unset and
            // initCause may be called once. The chain then points at the original cause, or at the
            // exception itself when it has none.
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        /**
         * This works like rethrow: the unchecked cast is erased, so the throwable escapes
         * unchanged. The return type lets callers write throw pass(throwable), which the compiler
         * treats as the end of the path.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }
}
