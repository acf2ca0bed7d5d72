/*
 * Loads accounts from another login store into this plugin. setupDatabase builds a provider from a
 * configuration section, either a file kept in the loader's folder or a host-based endpoint.
 * processRow turns each result row into an account, rewriting its stored password into a prefixed
 * form, and isAvailable checks that one configuration section holds five keys. Every literal text,
 * from configuration paths and column names to log and error messages, is an encrypted table entry
 * fetched at its point of use through a decryptN method, with an index and a long key held in
 * static fields. Each decryptN links a call site to the caching method a once and keeps the link,
 * or the link failure, in a Linkage cell. The static initializer must set the index and key
 * fields, allocate both arrays and fill the table before the first lookup, which it forces through
 * warmupText.
 */
package com.prisarel.login;

import java.io.File;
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

/**
 * Extends AbstractAccountLoader, from which owner, provider, origin, currentName, getFolder,
 * getSection and the loadAccount overloads are inherited; this class supplies only storage setup,
 * row parsing and the availability check.
 */
public class DefaultAccountLoader extends AbstractAccountLoader {

    /**
     * Sizes of the decrypted cache and the encrypted table, assigned in the static block just
     * before both arrays are allocated; every index handed to a must be below both sizes.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Index and key of the entry that is decrypted during class initialization to produce
     * warmupText.
     */
    private static int warmupIndex;
    private static long warmupKey;

    /**
     * Seed for the key built in initEncryptedTable; it is assigned inside that method, so it holds
     * its value only once the method has run.
     */
    private static long tableSeed;

    /**
     * Being final, this must be assigned exactly once in the static block, and that assignment
     * makes the first decryption run while the class initializes.
     */
    private static final String warmupText;

    /**
     * decrypted starts with every slot null, so a decrypts an entry only on its first request;
     * encrypted holds each entry's Base64 text, indexed the same way.
     */
    private static String[] decrypted;
    private static String[] encrypted;

    /**
     * Field initializers run in textual order before the static block, so these two are set first;
     * rotating 0 by any distance gives 0.
     */
    private static int loaderNameIndex = 0 >>> 60 | 0 << ~60 + 1;
    private static long loaderNameKeyA = Long.reverse(9006913985426358519L);
    /**
     * Every key that comes as an A and B pair is passed to its decryptN as A ^ B, so the value
     * reaching a is neither half on its own.
     */
    private static long loaderNameKeyB;
    private static int loaderLabelIndex;
    private static long loaderLabelKeyA;
    private static long loaderLabelKeyB;

    /**
     * Index and key pairs for the section path that isAvailable opens and for the five keys that
     * must all be present in it.
     */
    private static int sectionPathIndex;
    private static long sectionPathKeyA;
    private static long sectionPathKeyB;
    private static int firstRequiredIndex;
    private static long firstRequiredKeyA;
    private static long firstRequiredKeyB;
    private static int secondRequiredIndex;
    private static long secondRequiredKeyA;
    private static long secondRequiredKeyB;
    private static int thirdRequiredIndex;
    /**
     * Every mask field is -1, either from Integer.reverse(-1) or from rotating -1, so index & mask
     * passes the index through unchanged.
     */
    private static int thirdRequiredMask;
    private static long thirdRequiredKey;
    private static int fourthRequiredIndex;
    private static long fourthRequiredKey;
    private static int fifthRequiredIndex;
    private static long fifthRequiredKeyA;
    private static long fifthRequiredKeyB;
    /**
     * isAvailable returns bit 0 of one of these, depending on whether the parent is available and
     * whether every required key is present.
     */
    private static int completeResult;
    private static int incompleteResult;
    private static int unavailableResult;

    /**
     * Configuration paths, defaults, type names and messages read by setupDatabase, each kept as
     * an index and key into the table.
     */
    private static int typePathIndex;
    private static int typePathMask;
    private static long typePathKey;
    private static int typeDefaultIndex;
    private static long typeDefaultKey;
    private static int fileTypeIndex;
    private static long fileTypeKeyA;
    private static long fileTypeKeyB;
    private static int remoteTypeIndex;
    private static int remoteTypeMask;
    private static long remoteTypeKey;
    private static int remoteTypeAltIndex;
    private static int remoteTypeAltMask;
    private static long remoteTypeAltKey;
    private static int dataFileIndex;
    private static int dataFileMask;
    private static long dataFileKey;
    private static int hostPathIndex;
    private static long hostPathKeyA;
    private static long hostPathKeyB;
    private static int hostDefaultIndex;
    private static long hostDefaultKey;
    private static int emptyHostIndex;
    private static int emptyHostMask;
    private static long emptyHostKey;
    private static int portPathIndex;
    private static long portPathKeyA;
    private static long portPathKeyB;
    /**
     * Passed to config.getInt as its default argument for the port path.
     */
    private static int defaultPort;
    private static int usernamePathIndex;
    private static long usernamePathKeyA;
    private static long usernamePathKeyB;
    private static int passwordPathIndex;
    private static int passwordPathMask;
    private static long passwordPathKey;
    private static int databasePathIndex;
    private static long databasePathKeyA;
    private static long databasePathKeyB;
    private static int argumentsPathIndex;
    private static long argumentsPathKey;
    private static int argumentSeparatorIndex;
    private static long argumentSeparatorKeyA;
    private static long argumentSeparatorKeyB;
    /**
     * Each connection argument must split into exactly argumentPartCount pieces; argumentNamePart
     * picks the property name and argumentValuePart the value.
     */
    private static int argumentPartCount;
    private static int argumentNamePart;
    private static int argumentValuePart;
    private static int mysqlTypeIndex;
    private static long mysqlTypeKeyA;
    private static long mysqlTypeKeyB;
    private static int unsupportedTypeIndex;
    private static long unsupportedTypeKeyA;
    private static long unsupportedTypeKeyB;

    /**
     * Column names, password separator, rebuilt-password pieces and warning texts used by
     * processRow.
     */
    private static int nameColumnIndex;
    private static long nameColumnKeyA;
    private static long nameColumnKeyB;
    private static int uuidColumnIndex;
    private static long uuidColumnKeyA;
    private static long uuidColumnKeyB;
    private static int xuidColumnIndex;
    private static int xuidColumnMask;
    private static long xuidColumnKey;
    private static int passwordColumnIndex;
    private static long passwordColumnKey;
    private static int partSeparatorIndex;
    private static long partSeparatorKey;
    /**
     * The two part counts a stored password may split into; any other count logs a warning and
     * skips the row.
     */
    private static int shortPartCount;
    private static int longPartCount;
    private static int warnPrefixIndex;
    private static long warnPrefixKeyA;
    private static long warnPrefixKeyB;
    private static int warnMiddleIndex;
    private static int warnMiddleMask;
    private static long warnMiddleKey;
    private static int warnSuffixIndex;
    private static long warnSuffixKeyA;
    private static long warnSuffixKeyB;
    /**
     * Length of the argument array passed with each warning.
     */
    private static int noArgsLength;
    /**
     * With markerPosition 0, a password whose first character equals markerChar uses markedOffset
     * (1), and any other uses unmarkedOffset (0), as the index of its algorithm part.
     */
    private static int markerPosition;
    private static int markerChar;
    private static int markedOffset;
    private static int unmarkedOffset;
    private static int joinedAlgorithmIndex;
    private static long joinedAlgorithmKeyA;
    private static long joinedAlgorithmKeyB;
    private static int joinedAlgorithmAltIndex;
    private static int joinedAlgorithmAltMask;
    private static long joinedAlgorithmAltKey;
    private static int strippedAlgorithmIndex;
    private static long strippedAlgorithmKeyA;
    private static long strippedAlgorithmKeyB;
    private static int joinedPrefixIndex;
    private static long joinedPrefixKey;
    private static int joinedInfixIndex;
    private static long joinedInfixKeyA;
    private static long joinedInfixKeyB;
    /**
     * Offsets from the algorithm part to the two parts copied into a rebuilt password.
     */
    private static int thirdPartOffset;
    private static int joinedSuffixIndex;
    private static long joinedSuffixKey;
    private static int secondPartOffset;
    private static int strippedPrefixIndex;
    private static long strippedPrefixKey;
    private static int unsupportedAlgorithmIndex;
    private static long unsupportedAlgorithmKeyA;
    private static long unsupportedAlgorithmKeyB;
    private static int pinColumnIndex;
    private static int pinColumnMask;
    private static long pinColumnKey;
    private static int ipColumnIndex;
    private static long ipColumnKeyA;
    private static long ipColumnKeyB;
    private static int lastSeenColumnIndex;
    private static long lastSeenColumnKeyA;
    private static long lastSeenColumnKeyB;
    private static int regTimeColumnIndex;
    private static int regTimeColumnMask;
    private static long regTimeColumnKey;

    static {
        // Values here come from rotations (x >>> n | x << -n, where ~n + 1 equals -n),
        // Integer.reverse and Long.reverse; each line reads only literals, so their relative order
        // does not matter.
        loaderNameKeyB = Long.reverse(-4035225266123964416L);
        loaderLabelIndex = 536870912 >>> 29 | 536870912 << -29;
        loaderLabelKeyA = Long.reverse(9006913985426358519L);
        loaderLabelKeyB = Long.reverse(-4035225266123964416L);
        sectionPathIndex = Integer.reverse(1073741824);
        sectionPathKeyA = Long.reverse(9006913985426358519L);
        sectionPathKeyB = Long.reverse(-4035225266123964416L);
        firstRequiredIndex = Integer.reverse(-1073741824);
        firstRequiredKeyA = Long.reverse(9006913985426358519L);
        firstRequiredKeyB = Long.reverse(-4035225266123964416L);
        secondRequiredIndex = Integer.reverse(536870912);
        secondRequiredKeyA = Long.reverse(9006913985426358519L);
        secondRequiredKeyB = Long.reverse(-4035225266123964416L);
        thirdRequiredIndex = 167772160 >>> 89 | 167772160 << ~89 + 1;
        thirdRequiredMask = Integer.reverse(-1);
        thirdRequiredKey = Long.reverse(-5404604822159228681L);
        fourthRequiredIndex = Integer.reverse(1610612736);
        fourthRequiredKey = Long.reverse(-5404604822159228681L);
        fifthRequiredIndex = Integer.reverse(-536870912);
        fifthRequiredKeyA = Long.reverse(9006913985426358519L);
        fifthRequiredKeyB = Long.reverse(-4035225266123964416L);
        // The trailing & ~0 is an AND with -1 and leaves the value unchanged.
        completeResult = (512 >>> 137 | 512 << ~137 + 1) & ~0;
        // Zero rotated by any distance stays 0, so incompleteResult and unavailableResult are both
        // 0 and both yield false in isAvailable.
        incompleteResult = 0 >>> 99 | 0 << -99;
        unavailableResult = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        typePathIndex = Integer.reverse(268435456);
        typePathMask = (-1 >>> 206 | -1 << -206) & ~0;
        typePathKey = Long.reverse(-5404604822159228681L);
        typeDefaultIndex = Integer.reverse(-1879048192);
        typeDefaultKey = Long.reverse(-5404604822159228681L);
        fileTypeIndex = 81920 >>> 13 | 81920 << -13;
        fileTypeKeyA = Long.reverse(9006913985426358519L);
        fileTypeKeyB = Long.reverse(-4035225266123964416L);
        remoteTypeIndex = Integer.reverse(-805306368);
        remoteTypeMask = Integer.reverse(-1);
        remoteTypeKey = Long.reverse(-5404604822159228681L);
        remoteTypeAltIndex = 98304 >>> 237 | 98304 << ~237 + 1;
        remoteTypeAltMask = (-1 >>> 252 | -1 << ~252 + 1) & ~0;
        remoteTypeAltKey = Long.reverse(-5404604822159228681L);
        dataFileIndex = (106496 >>> 13 | 106496 << ~13 + 1) & ~0;
        dataFileMask = -1 >>> 44 | -1 << ~44 + 1;
        dataFileKey = Long.reverse(-5404604822159228681L);
        hostPathIndex = (112 >>> 3 | 112 << ~3 + 1) & ~0;
        hostPathKeyA = Long.reverse(9006913985426358519L);
        hostPathKeyB = Long.reverse(-4035225266123964416L);
        hostDefaultIndex = 480 >>> 133 | 480 << -133;
        hostDefaultKey = Long.reverse(-5404604822159228681L);
        emptyHostIndex = Integer.reverse(134217728);
        emptyHostMask = Integer.reverse(-1);
        emptyHostKey = Long.reverse(-5404604822159228681L);
        portPathIndex = (71303168 >>> 86 | 71303168 << -86) & ~0;
        portPathKeyA = Long.reverse(9006913985426358519L);
        portPathKeyB = Long.reverse(-4035225266123964416L);
        defaultPort = Integer.reverse(1462763520);
        usernamePathIndex = Integer.reverse(1207959552);
        usernamePathKeyA = Long.reverse(9006913985426358519L);
        usernamePathKeyB = Long.reverse(-4035225266123964416L);
        passwordPathIndex = 79691776 >>> 214 | 79691776 << -214;
        passwordPathMask = Integer.reverse(-1);
        passwordPathKey = Long.reverse(-5404604822159228681L);
        databasePathIndex = (1280 >>> 6 | 1280 << -6) & ~0;
        databasePathKeyA = Long.reverse(9006913985426358519L);
        databasePathKeyB = Long.reverse(-4035225266123964416L);
        argumentsPathIndex = (88080384 >>> 150 | 88080384 << ~150 + 1) & ~0;
        argumentsPathKey = Long.reverse(-5404604822159228681L);
        mysqlTypeIndex = Integer.reverse(1744830464);
        mysqlTypeKeyA = Long.reverse(9006913985426358519L);
        mysqlTypeKeyB = Long.reverse(-4035225266123964416L);
        unsupportedTypeIndex = 11776 >>> 41 | 11776 << -41;
        unsupportedTypeKeyA = Long.reverse(9006913985426358519L);
        unsupportedTypeKeyB = Long.reverse(-4035225266123964416L);
        nameColumnIndex = Integer.reverse(402653184);
        nameColumnKeyA = Long.reverse(9006913985426358519L);
        nameColumnKeyB = Long.reverse(-4035225266123964416L);
        uuidColumnIndex = Integer.reverse(-1744830464);
        uuidColumnKeyA = Long.reverse(9006913985426358519L);
        uuidColumnKeyB = Long.reverse(-4035225266123964416L);
        xuidColumnIndex = Integer.reverse(1476395008);
        xuidColumnMask = (-1 >>> 90 | -1 << ~90 + 1) & ~0;
        xuidColumnKey = Long.reverse(-5404604822159228681L);
        passwordColumnIndex = 452984832 >>> 56 | 452984832 << ~56 + 1;
        passwordColumnKey = Long.reverse(-5404604822159228681L);
        partSeparatorIndex = 234881024 >>> 215 | 234881024 << -215;
        partSeparatorKey = Long.reverse(-5404604822159228681L);
        shortPartCount = Integer.reverse(-1073741824);
        longPartCount = (1024 >>> 40 | 1024 << -40) & ~0;
        markerPosition = 0 >>> 107 | 0 << -107;
        markerChar = Integer.reverse(603979776);
        // Java uses only the low five bits of an int shift distance, so shifting 1 by 32 or by -32
        // shifts by 0 and markedOffset is 1.
        markedOffset = 1 >>> 32 | 1 << -32;
        unmarkedOffset = 0 >>> 241 | 0 << -241;
        joinedAlgorithmIndex = Integer.reverse(-1207959552);
        joinedAlgorithmKeyA = Long.reverse(9006913985426358519L);
        joinedAlgorithmKeyB = Long.reverse(-4035225266123964416L);
        joinedAlgorithmAltIndex = (30720 >>> 202 | 30720 << ~202 + 1) & ~0;
        joinedAlgorithmAltMask = Integer.reverse(-1);
        joinedAlgorithmAltKey = Long.reverse(-5404604822159228681L);
        strippedAlgorithmIndex = 2080374784 >>> 26 | 2080374784 << ~26 + 1;
        strippedAlgorithmKeyA = Long.reverse(9006913985426358519L);
        strippedAlgorithmKeyB = Long.reverse(-4035225266123964416L);
        joinedPrefixIndex = (64 >>> 161 | 64 << ~161 + 1) & ~0;
        joinedPrefixKey = Long.reverse(-5404604822159228681L);
        joinedInfixIndex = 553648128 >>> 56 | 553648128 << -56;
        joinedInfixKeyA = Long.reverse(9006913985426358519L);
        joinedInfixKeyB = Long.reverse(-4035225266123964416L);
        thirdPartOffset = 1048576 >>> 51 | 1048576 << -51;
        joinedSuffixIndex = Integer.reverse(1140850688);
        joinedSuffixKey = Long.reverse(-5404604822159228681L);
        // Reversing Integer.MIN_VALUE moves its only set bit to position 0, so secondPartOffset is
        // 1 and names the part right after the algorithm.
        secondPartOffset = Integer.reverse(Integer.MIN_VALUE);
        strippedPrefixIndex = Integer.reverse(-1006632960);
        strippedPrefixKey = Long.reverse(-5404604822159228681L);
        unsupportedAlgorithmIndex = 1152 >>> 165 | 1152 << -165;
        unsupportedAlgorithmKeyA = Long.reverse(9006913985426358519L);
        unsupportedAlgorithmKeyB = Long.reverse(-4035225266123964416L);
        warnPrefixIndex = Integer.reverse(-1543503872);
        warnPrefixKeyA = Long.reverse(9006913985426358519L);
        warnPrefixKeyB = Long.reverse(-4035225266123964416L);
        warnMiddleIndex = Integer.reverse(1677721600);
        warnMiddleMask = Integer.reverse(-1);
        warnMiddleKey = Long.reverse(-5404604822159228681L);
        warnSuffixIndex = 163577856 >>> 118 | 163577856 << ~118 + 1;
        warnSuffixKeyA = Long.reverse(9006913985426358519L);
        warnSuffixKeyB = Long.reverse(-4035225266123964416L);
        // Zero shifted either way stays 0, so every warning is logged with an empty argument
        // array.
        noArgsLength = (0 >>> 1 | 0 << -1) & ~0;
        pinColumnIndex = Integer.reverse(335544320);
        pinColumnMask = (-1 >>> 170 | -1 << ~170 + 1) & ~0;
        pinColumnKey = Long.reverse(-5404604822159228681L);
        ipColumnIndex = 5248 >>> 135 | 5248 << -135;
        ipColumnKeyA = Long.reverse(9006913985426358519L);
        ipColumnKeyB = Long.reverse(-4035225266123964416L);
        lastSeenColumnIndex = (352321536 >>> 215 | 352321536 << ~215 + 1) & ~0;
        lastSeenColumnKeyA = Long.reverse(9006913985426358519L);
        lastSeenColumnKeyB = Long.reverse(-4035225266123964416L);
        regTimeColumnIndex = Integer.reverse(-738197504);
        regTimeColumnMask = Integer.reverse(-1);
        regTimeColumnKey = Long.reverse(-5404604822159228681L);
        argumentSeparatorIndex = (720896 >>> 206 | 720896 << -206) & ~0;
        argumentSeparatorKeyA = Long.reverse(9006913985426358519L);
        argumentSeparatorKeyB = Long.reverse(-4035225266123964416L);
        argumentPartCount = Integer.reverse(1073741824);
        // Integer.reverse(0) is 0 and reversing Integer.MIN_VALUE gives 1, so the property name is
        // the first split piece and the value the second.
        argumentNamePart = Integer.reverse(0);
        argumentValuePart = Integer.reverse(Integer.MIN_VALUE);

        // The table sizes are set after every index field so that allocation and the first
        // decryption come last in class initialization.
        decryptedCount = (96468992 >>> 117 | 96468992 << -117) & ~0;
        encryptedCount = Integer.reverse(1946157056);
        warmupIndex = (92160 >>> 107 | 92160 << -107) & ~0;
        warmupKey = Long.reverse(-5404604822159228681L);

        // Both arrays must exist before initEncryptedTable writes into encrypted and before
        // decrypt0 reaches a, which reads both.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // An exception thrown while filling the table ends class initialization, and the class
        // cannot then be used.
        initEncryptedTable();
        // This links call-site cell 0 and runs a once, so a bad key or table entry shows up while
        // the class loads rather than at its first real lookup.
        warmupText = decrypt0(warmupIndex, warmupKey);
    }

    /**
     * The class is fully initialized before any constructor runs, so the two table lookups in the
     * argument list have their cache and links ready.
     */
    public DefaultAccountLoader(LoginPlugin plugin) {
        super(plugin, ConfigKeys.DEFAULT, decrypt38(loaderNameIndex, loaderNameKeyA ^ loaderNameKeyB),
                decrypt39(loaderLabelIndex, loaderLabelKeyA ^ loaderLabelKeyB));
    }

    /**
     * Chooses and builds provider from the storage type in config; a type that matches none of the
     * known names throws IllegalArgumentException and leaves provider unassigned by this call.
     */
    @Override
    protected void setupDatabase(ConfigSection config) {
        // Upper-casing with Locale.ENGLISH lets config values in any case match, and keeps the
        // result independent of the default locale, where a Turkish locale would map i to a dotted
        // capital I.
        String dbType = config.getString(decrypt21(typePathIndex & typePathMask, typePathKey),
                decrypt22(typeDefaultIndex, typeDefaultKey)).toUpperCase(Locale.ENGLISH);

        if (dbType.equals(decrypt23(fileTypeIndex, fileTypeKeyA ^ fileTypeKeyB))) {
            // The file store sits in the loader's folder under a fixed name and starts from an
            // empty Properties object.
            File dataFile = new File(getFolder(), decrypt26(dataFileIndex & dataFileMask, dataFileKey));
            provider = PropertiesLoader.create(owner, dataFile, new Properties());
        } else if (dbType.equals(decrypt24(remoteTypeIndex & remoteTypeMask, remoteTypeKey))
                || dbType.equals(decrypt25(remoteTypeAltIndex & remoteTypeAltMask, remoteTypeAltKey))) {
            // The host has a default value, but an empty host is rejected before any other remote
            // setting is read.
            String host = config.getString(decrypt27(hostPathIndex, hostPathKeyA ^ hostPathKeyB),
                    decrypt28(hostDefaultIndex, hostDefaultKey));
            if (host.isEmpty()) {
                throw new IllegalArgumentException(decrypt29(emptyHostIndex & emptyHostMask, emptyHostKey));
            }
            // Username, password and database are read with the single-argument getString, so they
            // have no default supplied here.
            int port = config.getInt(decrypt30(portPathIndex, portPathKeyA ^ portPathKeyB), defaultPort);
            String username = config.getString(decrypt31(usernamePathIndex, usernamePathKeyA ^ usernamePathKeyB));
            String password = config.getString(decrypt32(passwordPathIndex & passwordPathMask, passwordPathKey));
            String database = config.getString(decrypt33(databasePathIndex, databasePathKeyA ^ databasePathKeyB));
            List<String> connectionArgs = config.getStringList(decrypt34(argumentsPathIndex, argumentsPathKey));
            Properties properties = new Properties();
            // String.split takes a regular expression and drops trailing empty strings, so an
            // entry of name, separator and no value splits into one piece and is dropped, as is
            // one with the separator twice; a later entry with the same name overwrites an earlier
            // one through setProperty. decrypt35 runs once per entry, but only its first call
            // decrypts.
            connectionArgs.stream().map(s -> s.split(decrypt35(argumentSeparatorIndex, argumentSeparatorKeyA ^ argumentSeparatorKeyB)))
                    .filter(s -> s.length == argumentPartCount)
                    .forEach(s -> properties.setProperty(s[argumentNamePart], s[argumentValuePart]));
            // Both remote types share one endpoint configuration; the type equal to the mysqlType
            // entry gets MysqlProviderFactory and the other gets SessionStore.
            if (decrypt36(mysqlTypeIndex, mysqlTypeKeyA ^ mysqlTypeKeyB).equals(dbType)) {
                provider = MysqlProviderFactory.create(owner, EndpointConfig
                        .of(host, port, username, password, database, properties));
            } else {
                provider = SessionStore.create(owner, EndpointConfig
                        .of(host, port, username, password, database, properties));
            }
        } else {
            // The message shows the upper-cased type, not the raw config text.
            throw new IllegalArgumentException(decrypt37(unsupportedTypeIndex, unsupportedTypeKeyA ^ unsupportedTypeKeyB) + dbType);
        }
    }

    /**
     * Reads one row and hands an account to loadAccount; a row with no name is skipped silently,
     * and a row whose password has an unexpected shape is skipped after a warning.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // currentName is assigned before the null check, so after a row without a name it holds
        // null.
        currentName = rs.getString(decrypt1(nameColumnIndex, nameColumnKeyA ^ nameColumnKeyB));
        if (currentName == null) {
            return;
        }

        // Both identifiers come from text columns through NameNormalizer.parseUuid; only whether
        // xuid is null changes which loadAccount overload runs.
        UUID uuid = NameNormalizer.parseUuid(rs.getString(decrypt2(uuidColumnIndex, uuidColumnKeyA ^ uuidColumnKeyB)));
        UUID xuid = NameNormalizer.parseUuid(rs.getString(decrypt3(xuidColumnIndex & xuidColumnMask, xuidColumnKey)));
        String password = rs.getString(decrypt4(passwordColumnIndex, passwordColumnKey));
        // A null password skips all parsing and reaches loadAccount as null.
        if (password != null) {
            // split uses a regular expression and drops trailing empty strings, so a password
            // ending in separators yields fewer parts than its separators suggest.
            String[] parts = password.split(decrypt5(partSeparatorIndex, partSeparatorKey));
            if (parts.length == shortPartCount || parts.length == longPartCount) {
                // a leading marker character shifts the algorithm part by one
                int offset = password.charAt(markerPosition) == markerChar ? markedOffset : unmarkedOffset;
                // Upper-casing makes the algorithm match regardless of stored case; its length is
                // used again in the stripped case below.
                String algorithm = parts[offset].toUpperCase(Locale.ENGLISH);
                // Both of these algorithm names use the joined layout built below.
                if (algorithm.equals(decrypt9(joinedAlgorithmIndex, joinedAlgorithmKeyA ^ joinedAlgorithmKeyB))
                        || algorithm.equals(decrypt10(joinedAlgorithmAltIndex & joinedAlgorithmAltMask, joinedAlgorithmAltKey))) {
                    // This guards the read of parts[offset + thirdPartOffset]; a row with too few
                    // parts gets the same warning as a bad count and is skipped.
                    if (parts.length <= offset + thirdPartOffset) {
                        ConsoleLogger.warn(decrypt6(warnPrefixIndex, warnPrefixKeyA ^ warnPrefixKeyB) + origin.getName()
                                + decrypt7(warnMiddleIndex & warnMiddleMask, warnMiddleKey) + parts.length
                                + decrypt8(warnSuffixIndex, warnSuffixKeyA ^ warnSuffixKeyB), new Object[noArgsLength]);
                        return;
                    }
                    // The new password is prefix, algorithm, infix, the part at offset +
                    // thirdPartOffset, suffix and then the part right after the algorithm; with a
                    // marker, offset is 1, so parts[1] is the algorithm and parts[2] goes last.
                    password = decrypt12(joinedPrefixIndex, joinedPrefixKey) + algorithm
                            + decrypt13(joinedInfixIndex, joinedInfixKeyA ^ joinedInfixKeyB) + parts[offset + thirdPartOffset]
                            + decrypt14(joinedSuffixIndex, joinedSuffixKey) + parts[offset + secondPartOffset];
                } else if (algorithm.equals(decrypt11(strippedAlgorithmIndex, strippedAlgorithmKeyA ^ strippedAlgorithmKeyB))) {
                    // Keeps the raw text minus the marker and the algorithm name: with a marker
                    // and algorithm ABC, substring starts at 3 + 1 = 4, so the kept tail begins
                    // with the separator after the name.
                    password = decrypt15(strippedPrefixIndex, strippedPrefixKey) + password.substring(algorithm.length() + offset);
                } else {
                    // Any other algorithm ends this call with UnsupportedOperationException, which
                    // propagates to the caller instead of skipping the row.
                    throw new UnsupportedOperationException(decrypt16(unsupportedAlgorithmIndex, unsupportedAlgorithmKeyA ^ unsupportedAlgorithmKeyB) + algorithm);
                }
            } else {
                // A part count other than the two accepted ones logs origin.getName() and the
                // count, then returns with no account loaded for this row.
                ConsoleLogger.warn(decrypt6(warnPrefixIndex, warnPrefixKeyA ^ warnPrefixKeyB) + origin.getName()
                        + decrypt7(warnMiddleIndex & warnMiddleMask, warnMiddleKey) + parts.length
                        + decrypt8(warnSuffixIndex, warnSuffixKeyA ^ warnSuffixKeyB), new Object[noArgsLength]);
                return;
            }
        }

        // Pin and ip are read as text and may be null; only ip is checked, inside the consumer.
        String devicePin = rs.getString(decrypt17(pinColumnIndex & pinColumnMask, pinColumnKey));
        String ip = rs.getString(decrypt18(ipColumnIndex, ipColumnKeyA ^ ipColumnKeyB));
        Timestamp lastSeen = null, regTime = null;
        // Both timestamp reads share one try with every exception ignored, so a failing lastSeen
        // read also skips regTime, while a failing regTime read keeps the lastSeen already read.
        try {
            lastSeen = rs.getTimestamp(decrypt19(lastSeenColumnIndex, lastSeenColumnKeyA ^ lastSeenColumnKeyB));
            regTime = rs.getTimestamp(decrypt20(regTimeColumnIndex & regTimeColumnMask, regTimeColumnKey));
        } catch (Exception ignored) { }

        // These copies exist because a lambda may capture only effectively final locals, and
        // lastSeen and regTime are assigned twice.
        Timestamp regTime2 = regTime;
        Timestamp lastSeen2 = lastSeen;
        // Sets the address only for a non-null ip; times go over as epoch milliseconds boxed to
        // Long, or null when the column was null or unreadable.
        Consumer<Account> consumer = acc -> {
            if (ip != null) {
                acc.getProfile().setAddress(ip);
            }
            acc.setTimes(regTime2 != null ? regTime2.getTime() : null, lastSeen2 != null ? lastSeen2.getTime() : null);
        };
        // A non-null xuid selects the overload that also takes it.
        if (xuid != null) {
            loadAccount(currentName, password, devicePin, uuid, xuid, consumer);
        } else {
            loadAccount(currentName, password, devicePin, uuid, consumer);
        }
    }

    /**
     * The && chain stops at the first missing key, so the texts of later keys are not even
     * decrypted on that call.
     */
    @Override
    public boolean isAvailable() {
        if (!super.isAvailable()) {
            // unavailableResult is 0, so an unavailable parent always makes this return false.
            return unavailableResult != 0;
        }
        ConfigSection copySection = getSection(decrypt40(sectionPathIndex, sectionPathKeyA ^ sectionPathKeyB));
        // Returns bit 0 of completeResult when all five keys are present, otherwise bit 0 of
        // incompleteResult, which is false.
        return copySection.contains(decrypt41(firstRequiredIndex, firstRequiredKeyA ^ firstRequiredKeyB))
                && copySection.contains(decrypt42(secondRequiredIndex, secondRequiredKeyA ^ secondRequiredKeyB))
                && copySection.contains(decrypt43(thirdRequiredIndex & thirdRequiredMask, thirdRequiredKey))
                && copySection.contains(decrypt44(fourthRequiredIndex, fourthRequiredKey))
                && copySection.contains(decrypt45(fifthRequiredIndex, fifthRequiredKeyA ^ fifthRequiredKeyB)) ?
                (completeResult & 1) != 0 : (incompleteResult & 1) != 0;
    }

    // Binds each string call site to the decryption method a(int, long).
    private static Object bootstrap(
            MethodHandles.Lookup lookup,
            String dec, MethodType type
    ) {
        // Finds the static target by a name built from a byte array and a descriptor from
        // StringDecoder7, then adapts it with asType to the requested site type so that
        // invokeExact in decryptN matches; a MutableCallSite allows its target to be replaced
        // later.
        try {
            return new MutableCallSite(lookup.findStatic(DefaultAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 116, 65),
                    DefaultAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup failure becomes a RuntimeException naming the site and its type, with the
            // original cause kept.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 116, 66) + dec + StringDecoder7.B("",
                    (byte) 116, 66) + type.toString(), ex);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long flag) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The flag is mixed with two constants to give the 64-bit key material; the cache check
        // follows, so later calls for the same index never touch the cipher.
        long derived = flag ^ 0x13L ^ 0x162a1aa29e495dbbL;
        // Concurrent first calls for one index may both decrypt and store, but the text depends
        // only on the index, the flag and the table, so both store equal text.
        if (DefaultAccountLoader.decrypted[index] == null) {
            // A fresh Cipher and key factory are made for each first decryption, so no cipher
            // state is shared between calls.
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain either object gives a RuntimeException that does not carry the
                // original cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70));
            }

            // The eight key bytes are taken big-endian from derived: key[0] is the top byte and
            // key[i] the i-th byte from the top, so 0x0102030405060708 gives bytes 1 through 8.
            byte[] key = new byte[8];
            key[0] = (byte) (derived >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte) (derived << i * 8 >>> 56);
                ++i;
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the key goes through DESKeySpec and the key factory,
            // with an eight-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; a decryption failure
            // surfaces as one of the checked exceptions a declares.
            DefaultAccountLoader.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DefaultAccountLoader.encrypted[index])), StandardCharsets.UTF_8);
        }
        return DefaultAccountLoader.decrypted[index];
    }

    /**
     * Runs once from the static block, after both arrays exist and before the first lookup; round
     * 0 assigns every index from 0 to 45.
     */
    private static void initEncryptedTable() {
        try {
            tableSeed = -1224860414987239618L;
            // The seed is XORed with the same constant that a uses, and the key bytes are laid out
            // the same big-endian way.
            long derived = DefaultAccountLoader.tableSeed ^ 0x162a1aa29e495dbbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (derived << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop body runs only with round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        encrypted[0] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[2] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[3] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[4] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[5] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[6] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[7] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[8] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[9] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[10] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[11] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[12] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[13] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[14] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[15] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[16] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[17] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[18] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[19] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[20] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[21] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[22] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[23] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[24] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[25] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[26] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[27] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[28] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[29] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[30] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[31] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[32] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[33] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[34] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[35] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[36] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[37] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[38] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[39] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[40] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[41] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[42] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[43] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[44] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[45] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[1] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[2] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[3] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[4] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[5] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[6] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[7] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[8] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[9] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[10] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[11] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[12] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[13] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[14] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[15] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[16] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[17] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[18] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[19] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[20] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[21] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[22] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[23] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[24] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[25] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[26] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[27] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[28] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[29] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[30] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[31] = StringDecoder7.C("", (byte) 58, 67);
                        encrypted[32] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[33] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[34] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[35] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[36] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[37] = StringDecoder7.E("", (byte) 58, 69);
                        encrypted[38] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[39] = StringDecoder7.B("", (byte) 58, 66);
                        encrypted[40] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[41] = StringDecoder7.D("", (byte) 58, 68);
                        encrypted[42] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[43] = StringDecoder7.A("", (byte) 58, 65);
                        encrypted[44] = StringDecoder7.F("", (byte) 58, 70);
                        encrypted[45] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves unchanged through rethrow, since this method
            // declares no checked exceptions.
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original object is thrown as is while Java's
     * type checking treats T as unchecked; the RuntimeException return type only lets callers
     * write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decryptN method links its own call site to a(int, long) through the bootstrap method.
    private static String decrypt0(int index, long key) {
        // Cell 0 holds this method's link; when it is empty, a call site is built from
        // bootstrapHandle and siteType and stored, or the LinkageError is stored so every later
        // call rethrows the same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String type, which the int and long
            // arguments and the String cast supply; anything the target throws, including a's
            // checked exceptions, passes out unchanged through Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle shared by every decryptN; a reflective failure becomes its
        // matching LinkageError through Linkage.failure, so it is cached and rethrown like any
        // other link error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DefaultAccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType) returning Object, the same shape as the bootstrap method's
        // parameters and result.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // (int, long) returning String, the shape every decryptN invokes and the type Linkage.site
        // checks the call site against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decrypt1(int index, long key) {
        // Uses cell 2; decryptN for N of 1 or more uses cell N + 1, since cell 1 belongs to
        // bootstrapHandle. processRow calls this for the name column on every row.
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

    private static String decrypt2(int index, long key) {
        // Cell 3; reads the uuid column name in processRow, decrypting on the first row only.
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

    private static String decrypt3(int index, long key) {
        // Cell 4; gives the xuid column name, reached with an index that the mask leaves
        // unchanged.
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

    private static String decrypt4(int index, long key) {
        // Cell 5; gives the password column name, read for every row, including those later
        // skipped.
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

    private static String decrypt5(int index, long key) {
        // Cell 6; gives the separator that splits each non-null password, which split treats as a
        // regular expression.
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

    private static String decrypt6(int index, long key) {
        // Cell 7; gives the first piece of the shape warning, shared by the bad-count and
        // too-few-parts paths.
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

    private static String decrypt7(int index, long key) {
        // Cell 8; gives the text placed between origin.getName() and the part count in the
        // warning.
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

    private static String decrypt8(int index, long key) {
        // Cell 9; gives the text that closes the warning, after the part count.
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

    private static String decrypt9(int index, long key) {
        // Cell 10; gives the first algorithm name that uses the joined layout.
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

    private static String decrypt10(int index, long key) {
        // Cell 11; gives the second joined-layout name, decrypted only when the first does not
        // match.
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

    private static String decrypt11(int index, long key) {
        // Cell 12; gives the algorithm name whose raw text is kept after the name and marker are
        // stripped.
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

    private static String decrypt12(int index, long key) {
        // Cell 13; gives the prefix that starts a joined password.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt13(int index, long key) {
        // Cell 14; gives the text placed between the algorithm and the part at offset +
        // thirdPartOffset.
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

    private static String decrypt14(int index, long key) {
        // Cell 15; gives the text placed before the part right after the algorithm.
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

    private static String decrypt15(int index, long key) {
        // Cell 16; gives the prefix put in front of a stripped password's kept tail.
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

    private static String decrypt16(int index, long key) {
        // Cell 17; gives the message start for an unsupported algorithm, followed by the
        // upper-cased name.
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

    private static String decrypt17(int index, long key) {
        // Cell 18; gives the pin column name, read only for rows whose password passed the checks.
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

    private static String decrypt18(int index, long key) {
        // Cell 19; gives the ip column name, whose value the consumer applies only when it is not
        // null.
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

    private static String decrypt19(int index, long key) {
        // Cell 20; gives the lastSeen column name, read inside the try whose exceptions are
        // ignored.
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

    private static String decrypt20(int index, long key) {
        // Cell 21; gives the regTime column name, read only if the lastSeen read succeeded.
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt21(int index, long key) {
        // Cell 22; gives the path of the storage type, the first text setupDatabase needs.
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

    private static String decrypt22(int index, long key) {
        // Cell 23; gives the storage type used when the path is absent.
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

    private static String decrypt23(int index, long key) {
        // Cell 24; gives the type name that selects the file-backed provider.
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

    private static String decrypt24(int index, long key) {
        // Cell 25; gives the first type name that selects a host-based provider.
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

    private static String decrypt25(int index, long key) {
        // Cell 26; gives the second host-based type name, decrypted only when the first does not
        // match.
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

    private static String decrypt26(int index, long key) {
        // Cell 27; gives the file name, inside the loader's folder, of the file-backed store.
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

    private static String decrypt27(int index, long key) {
        // Cell 28; gives the path of the host setting.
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

    private static String decrypt28(int index, long key) {
        // Cell 29; gives the host used when the path is absent.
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

    private static String decrypt29(int index, long key) {
        // Cell 30; gives the message thrown for an empty host.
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

    private static String decrypt30(int index, long key) {
        // Cell 31; gives the path of the port, which falls back to defaultPort.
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

    private static String decrypt31(int index, long key) {
        // Cell 32; gives the path of the username setting.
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

    private static String decrypt32(int index, long key) {
        // Cell 33; gives the path of the password setting, reached through an index mask that
        // changes nothing.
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

    private static String decrypt33(int index, long key) {
        // Cell 34; gives the path of the database name.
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

    private static String decrypt34(int index, long key) {
        // Cell 35; gives the path of the list of connection arguments.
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

    private static String decrypt35(int index, long key) {
        // Cell 36; gives the separator for connection arguments, looked up once per argument but
        // decrypted only on the first.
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

    private static String decrypt36(int index, long key) {
        // Cell 37; gives the type name that chooses MysqlProviderFactory over SessionStore.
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

    private static String decrypt37(int index, long key) {
        // Cell 38; gives the message start for an unknown storage type, followed by the
        // upper-cased type.
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt38(int index, long key) {
        // Cell 39; gives the first text passed to the parent constructor.
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt39(int index, long key) {
        // Cell 40; gives the second text passed to the parent constructor.
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt40(int index, long key) {
        // Cell 41; gives the path of the section that isAvailable checks, reached only when the
        // parent reports available.
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt41(int index, long key) {
        // Cell 42; gives the first required key, always checked once the section is open.
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt42(int index, long key) {
        // Cell 43; gives the second required key, checked only if the first is present.
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt43(int index, long key) {
        // Cell 44; gives the third required key, checked only if the first two are present.
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt44(int index, long key) {
        // Cell 45; gives the fourth required key, checked only if the first three are present.
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt45(int index, long key) {
        // Cell 46, the last of the 47 cells; gives the fifth required key, checked only if the
        // other four are present.
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One link result per cell: either a value, a CallSite or a MethodHandle, or the LinkageError
     * raised while making it; a stored result is never replaced.
     */
    private static final class Linkage {
        /**
         * Cell 0 serves decrypt0, cell 1 the bootstrap handle, and cells 2 to 46 serve decrypt1 to
         * decrypt45.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(47);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored result win; a thread that lost the
            // race drops its own and returns the winner's, so every caller sees one link per cell.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every use, so a site that failed to link is never
            // retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // Calls the bootstrap with lookup, name and type, then requires a CallSite whose
                // target type equals the type in args[2]; Errors pass unchanged and any other
                // Throwable is wrapped in BootstrapMethodError, as the JVM does for invokedynamic
                // linkage.
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
            // otherwise access, method and field failures become IllegalAccessError,
            // NoSuchMethodError and NoSuchFieldError, and any other failure
            // IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the failure's own cause when it has one, or else the
            // failure itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Same unchecked rethrow as the outer rethrow, so decryptN can pass on the Throwable
            // declared by invokeExact without declaring it.
            throw (T) error;
        }
    }
}
