/*
 * Reads account rows from a configured database and passes each one, with its stored `address`
 * text reshaped, to the inherited addAccount or addCrackedAccount methods. loadDatabase reads a
 * type key from ImportConfig, matches it against looked-up texts, and opens an embedded,
 * file-based or one of three remote databases into the inherited `database` field. processRow
 * reads six columns from one ResultSet row, picks a handling case from the second part of
 * `address`, and then adds or skips the row. Config keys, column names, type names and messages
 * come from private *Text accessors; each one lazily links a call site through Linkage, keeps it
 * in one of 41 AtomicReferenceArray slots, and invokes it with an int index and a long key. The
 * static initializer computes every index, case number and key, allocates the `decoded` and
 * `encoded` arrays, and then fills `encoded`, which method `a` later decrypts into `decoded` on
 * demand.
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

public class AuthDataLoader extends AbstractDatabaseQuery {
    /**
     * All static fields below are assigned only in the static initializer. The int fields act as
     * text indices, switch case numbers, index masks and limits. The long fields are keys handed
     * to the *Text accessors, often XOR'd at the call site with the matching ...KeyMask field.
     */
    private static long invalidTypeKeyMask;
    private static int secondAlgorithmCase;
    private static int crackedColumnIndex;
    private static int typePathIndexMask;
    private static long hashColumnKey;
    private static long lastLoginColumnKey;
    private static long baseDetailKey;
    private static int secondaryTypeIndex;
    private static long fourthAlgorithmKeyMask;
    private static long embeddedTypeKey;
    private static int formatFirstPart;
    private static long addressColumnKeyMask;
    private static long portSeparatorKey;
    private static long addressSeparatorKey;
    private static int invalidTypeIndex;
    private static long userDefaultKeyMask;
    private static int tertiaryTypeIndex;
    private static int typeDefaultIndex;
    private static long primaryRemoteKeyMask;
    private static int plainHashLength;
    /**
     * Both shifts of 0 yield 0, so this index is 0, and masking it with baseNameIndexMask (-1) in
     * the constructor leaves it at 0.
     */
    private static int baseNameIndex = 0 >>> 7 | 0 << -7;
    private static int formatArgumentCount;
    private static long typeDefaultKey;
    private static int firstAlgorithmIndexMask;
    private static int embeddedTypeIndex;
    private static int portSeparatorIndex;
    private static int primaryRemoteIndex;
    private static long fourthAlgorithmKey;
    private static long regDateColumnKey;
    private static int secondaryTypeCase;
    private static int encodedCount;
    private static int firstAlgorithmCase;
    private static int thirdAlgorithmCase;
    private static int fileTypeCase;
    private static long baseNameKey;
    private static long userPathKey;
    private static int nameColumnIndex;
    private static int primaryRemoteCase;
    private static long partCountErrorKey;
    private static long primaryTypeKey;
    private static int fileNameIndex;
    private static long cipherKey;
    private static long crackedColumnKey;
    private static long hashFormatKeyMask;
    private static int portPathIndex;
    private static int thirdAlgorithmIndex;
    private static int addressSeparatorIndex;
    private static int formattedPartCount;
    private static long secondaryTypeKeyMask;
    private static long fileTypeKey;
    private static int regDateColumnIndex;
    private static long embeddedOptionKey;
    private static long fileNameKey;
    private static int primaryTypeIndex;
    private static long addressColumnKey;
    private static long firstAlgorithmKey;
    private static long tertiaryRemoteKey;
    private static int partCountErrorIndexMask;
    private static int userPathIndex;
    /**
     * Set to 65535 in the static initializer; loadDatabase appends a configured port to the host
     * only when the port is strictly between 0 and this value.
     */
    private static int portLimit;
    private static int formatSecondPart;
    private static long thirdAlgorithmKey;
    private static int baseDetailIndex;
    private static long nameColumnKey;
    private static int embeddedFileIndex;
    private static long fifthAlgorithmKeyMask;
    private static int fifthAlgorithmCase;
    private static long passwordPathKeyMask;
    private static long typePathKey;
    private static long userDefaultKey;
    private static int unmatchedType;
    private static int lastLoginColumnIndexMask;
    private static long schemaPathKeyMask;
    private static int typePathIndex;
    private static long addressSeparatorKeyMask;
    private static long invalidTypeKey;
    private static long secondaryTypeKey;
    private static long tertiaryTypeKey;
    private static int partCountErrorIndex;
    private static long portPathKeyMask;
    private static long secondAlgorithmKey;
    private static int unmatchedAlgorithm;
    private static int tertiaryRemoteCase;
    private static int unmatchedRemote;
    private static int userDefaultIndex;
    private static int primaryTypeCase;
    private static long portPathKey;
    private static long fileNameKeyMask;
    private static long passwordDefaultKeyMask;
    private static int lastLoginColumnIndex;
    private static long tertiaryTypeKeyMask;
    private static long fifthAlgorithmKey;
    private static long hostPathKey;
    /**
     * Set to 1 in the static initializer, so processRow treats a split `address` as structured
     * only when it has at least two parts.
     */
    private static int minPartCount;
    private static long embeddedTypeKeyMask;
    private static int fourthAlgorithmIndex;
    private static int firstAlgorithmIndex;
    private static int hashColumnIndexMask;
    private static int passwordPathIndex;
    private static long schemaPathKey;
    private static long passwordDefaultKey;
    private static int tertiaryRemoteIndex;
    private static long primaryRemoteKey;
    private static int algorithmPart;
    private static int secondAlgorithmIndex;
    private static long hostDefaultKey;
    private static int secondaryRemoteIndex;
    private static int embeddedOptionIndex;
    private static int tertiaryTypeCase;
    private static long crackedColumnKeyMask;
    private static long secondaryRemoteKeyMask;
    private static long fileTypeKeyMask;
    private static int hashColumnIndex;
    private static long secondaryRemoteKey;
    private static long portSeparatorKeyMask;
    private static int embeddedTypeCase;
    private static int hashFormatIndex;
    private static long embeddedOptionKeyMask;
    private static int formatFirstSlot;
    private static int secondaryRemoteCase;
    private static int schemaPathIndex;
    private static int fileTypeIndex;
    private static int hostDefaultIndex;
    /**
     * Cache of decrypted texts, one slot per index. A null slot means `a` has not yet produced
     * that text; once set, a slot is returned as is on later calls.
     */
    private static String[] decoded;
    private static int decodedCount;
    /**
     * Base64 cipher texts read by `a`, filled once by initEncryptedStrings. It has the same length
     * (40) as `decoded`, so a given index refers to the same text in both arrays.
     */
    private static String[] encoded;
    private static long plainHashPrefixKey;
    private static long secondAlgorithmKeyMask;
    private static int hostPathIndex;
    /**
     * Rotating -1 by any distance gives -1: 135 mod 32 is 7, so -1 >>> 7 | -1 << 25 sets every
     * bit, and `& ~0` leaves it unchanged. The mask therefore keeps baseNameIndex as it is.
     */
    private static int baseNameIndexMask = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
    private static long passwordPathKey;
    private static int plainHashPrefixIndex;
    private static int addressColumnIndex;
    private static int fourthAlgorithmCase;
    private static int fifthAlgorithmIndex;
    private static long embeddedFileKey;
    private static long hashFormatKey;
    private static long thirdAlgorithmKeyMask;
    private static int baseDetailIndexMask;
    private static int passwordDefaultIndex;
    private static int formatSecondSlot;

    static {
        // Many int values here have the form `x >>> n | x << -n`, which rotates x right by n mod
        // 32, because Java uses only the low five bits of an int shift distance. `~n + 1` is the
        // two's-complement negation of n, and `& ~0` changes nothing. Integer.reverse mirrors the
        // 32 bits, so reverse(Integer.MIN_VALUE) is 1 and reverse(-1) is -1.
        baseNameKey = Long.reverse(1046702667515817261L);
        // Integer.reverse moves bit 31 to bit 0, so this index becomes 1.
        baseDetailIndex = Integer.reverse(Integer.MIN_VALUE);
        // The shifts cover every bit (-1 >>> 15 | -1 << 17), so the mask is -1 and
        // `baseDetailIndex & baseDetailIndexMask` equals baseDetailIndex.
        baseDetailIndexMask = (-1 >>> 15 | -1 << ~15 + 1) & ~0;
        baseDetailKey = Long.reverse(1046702667515817261L);
        // Worked example: 215 mod 32 is 23, so 16777216 (2^24) >>> 23 is 2. ~215 + 1 is -215,
        // which is 9 mod 32, and 2^24 << 9 overflows to 0. The index is therefore 2.
        typePathIndex = 16777216 >>> 215 | 16777216 << ~215 + 1;
        typePathIndexMask = Integer.reverse(-1);
        typePathKey = Long.reverse(1046702667515817261L);
        typeDefaultIndex = 1536 >>> 41 | 1536 << ~41 + 1;
        typeDefaultKey = Long.reverse(1046702667515817261L);
        // Evaluates to -1. loadDatabase starts `choice` at this value, so a type that matches no
        // known text reaches the default branch and throws.
        unmatchedType = Integer.reverse(-1);
        embeddedTypeIndex = Integer.reverse(536870912);
        embeddedTypeKey = Long.reverse(1334933043667529005L);
        embeddedTypeKeyMask = Long.reverse(2017612633061982208L);
        // reverse(0) is 0, so a matching embedded type selects case 0 of the second switch in
        // loadDatabase.
        embeddedTypeCase = Integer.reverse(0);
        fileTypeIndex = (80 >>> 132 | 80 << ~132 + 1) & ~0;
        fileTypeKey = Long.reverse(1334933043667529005L);
        fileTypeKeyMask = Long.reverse(2017612633061982208L);
        // 33 mod 32 is 1, so 2 >>> 1 is 1, and 2 << 31 overflows to 0. fileTypeCase is therefore
        // 1, which is the FileDatabase branch.
        fileTypeCase = (2 >>> 33 | 2 << -33) & ~0;
        primaryTypeIndex = (12 >>> 65 | 12 << -65) & ~0;
        primaryTypeKey = Long.reverse(1046702667515817261L);
        // 81 mod 32 is 17, so 2^18 >>> 17 is 2, and the left shift by 15 overflows to 0. The value
        // 2 selects the shared remote-database block.
        primaryTypeCase = (262144 >>> 81 | 262144 << -81) & ~0;
        secondaryTypeIndex = Integer.reverse(-536870912);
        secondaryTypeKey = Long.reverse(1334933043667529005L);
        secondaryTypeKeyMask = Long.reverse(2017612633061982208L);
        // 231 mod 32 is 7, so 384 >>> 7 is 3, and 384 << 25 overflows to 0. The value 3 also
        // selects the remote block.
        secondaryTypeCase = (384 >>> 231 | 384 << ~231 + 1) & ~0;
        tertiaryTypeIndex = Integer.reverse(268435456);
        tertiaryTypeKey = Long.reverse(1334933043667529005L);
        tertiaryTypeKeyMask = Long.reverse(2017612633061982208L);
        // reverse(2^29) sets bit 2, which gives 4, the third case label that leads into the remote
        // block.
        tertiaryTypeCase = Integer.reverse(536870912);
        embeddedFileIndex = 4718592 >>> 115 | 4718592 << -115;
        embeddedFileKey = Long.reverse(1046702667515817261L);
        embeddedOptionIndex = (160 >>> 36 | 160 << ~36 + 1) & ~0;
        embeddedOptionKey = Long.reverse(1334933043667529005L);
        embeddedOptionKeyMask = Long.reverse(2017612633061982208L);
        fileNameIndex = 92274688 >>> 151 | 92274688 << ~151 + 1;
        fileNameKey = Long.reverse(1334933043667529005L);
        fileNameKeyMask = Long.reverse(2017612633061982208L);
        hostPathIndex = Integer.reverse(805306368);
        hostPathKey = Long.reverse(1046702667515817261L);
        hostDefaultIndex = (872415232 >>> 154 | 872415232 << ~154 + 1) & ~0;
        hostDefaultKey = Long.reverse(1046702667515817261L);
        userPathIndex = Integer.reverse(1879048192);
        userPathKey = Long.reverse(1046702667515817261L);
        userDefaultIndex = Integer.reverse(-268435456);
        userDefaultKey = Long.reverse(1334933043667529005L);
        userDefaultKeyMask = Long.reverse(2017612633061982208L);
        passwordPathIndex = Integer.reverse(134217728);
        passwordPathKey = Long.reverse(1334933043667529005L);
        passwordPathKeyMask = Long.reverse(2017612633061982208L);
        passwordDefaultIndex = Integer.reverse(-2013265920);
        passwordDefaultKey = Long.reverse(1334933043667529005L);
        passwordDefaultKeyMask = Long.reverse(2017612633061982208L);
        schemaPathIndex = 1152 >>> 102 | 1152 << -102;
        schemaPathKey = Long.reverse(1334933043667529005L);
        schemaPathKeyMask = Long.reverse(2017612633061982208L);
        portPathIndex = 622592 >>> 47 | 622592 << ~47 + 1;
        portPathKey = Long.reverse(1334933043667529005L);
        portPathKeyMask = Long.reverse(2017612633061982208L);
        // 67 mod 32 is 3, so 524280 (0x7FFF8) >>> 3 is 65535, and 524280 << 29 overflows to 0.
        // Valid appended ports are therefore 1 to 65534.
        portLimit = (524280 >>> 67 | 524280 << ~67 + 1) & ~0;
        portSeparatorIndex = 2560 >>> 71 | 2560 << ~71 + 1;
        portSeparatorKey = Long.reverse(1334933043667529005L);
        portSeparatorKeyMask = Long.reverse(2017612633061982208L);
        // Rotating -1 gives -1. An unmatched remote type leaves remoteChoice at -1, which lands on
        // the inner default branch.
        unmatchedRemote = -1 >>> 228 | -1 << -228;
        primaryRemoteIndex = Integer.reverse(-1476395008);
        primaryRemoteKey = Long.reverse(1334933043667529005L);
        primaryRemoteKeyMask = Long.reverse(2017612633061982208L);
        // The three remote cases evaluate to 0, 1 (reverse of MIN_VALUE) and 2 (reverse of 2^30).
        // They pick the primary, secondary and tertiary vendor databases in loadDatabase.
        primaryRemoteCase = Integer.reverse(0);
        secondaryRemoteIndex = Integer.reverse(1744830464);
        secondaryRemoteKey = Long.reverse(1334933043667529005L);
        secondaryRemoteKeyMask = Long.reverse(2017612633061982208L);
        secondaryRemoteCase = Integer.reverse(Integer.MIN_VALUE);
        tertiaryRemoteIndex = (-1207959552 >>> 155 | -1207959552 << -155) & ~0;
        tertiaryRemoteKey = Long.reverse(1046702667515817261L);
        tertiaryRemoteCase = Integer.reverse(1073741824);
        invalidTypeIndex = 50331648 >>> 85 | 50331648 << ~85 + 1;
        invalidTypeKey = Long.reverse(1334933043667529005L);
        invalidTypeKeyMask = Long.reverse(2017612633061982208L);
        nameColumnIndex = Integer.reverse(-1744830464);
        nameColumnKey = Long.reverse(1046702667515817261L);
        addressColumnIndex = (208 >>> 3 | 208 << -3) & ~0;
        addressColumnKey = Long.reverse(1334933043667529005L);
        addressColumnKeyMask = Long.reverse(2017612633061982208L);
        hashColumnIndex = 864 >>> 5 | 864 << ~5 + 1;
        hashColumnIndexMask = Integer.reverse(-1);
        hashColumnKey = Long.reverse(1046702667515817261L);
        lastLoginColumnIndex = Integer.reverse(939524096);
        lastLoginColumnIndexMask = (-1 >>> 86 | -1 << ~86 + 1) & ~0;
        lastLoginColumnKey = Long.reverse(1046702667515817261L);
        regDateColumnIndex = (464 >>> 68 | 464 << ~68 + 1) & ~0;
        regDateColumnKey = Long.reverse(1046702667515817261L);
        crackedColumnIndex = (30 >>> 160 | 30 << -160) & ~0;
        crackedColumnKey = Long.reverse(1334933043667529005L);
        crackedColumnKeyMask = Long.reverse(2017612633061982208L);
        addressSeparatorIndex = Integer.reverse(-134217728);
        addressSeparatorKey = Long.reverse(1334933043667529005L);
        addressSeparatorKeyMask = Long.reverse(2017612633061982208L);
        // Both evaluate to 1. processRow requires more than one part after splitting and reads the
        // algorithm name from part index 1, the second part.
        minPartCount = Integer.reverse(Integer.MIN_VALUE);
        algorithmPart = Integer.reverse(Integer.MIN_VALUE);
        // Evaluates to -1, so an unrecognized algorithm name falls to processRow's default branch
        // and the row is skipped.
        unmatchedAlgorithm = (-1 >>> 182 | -1 << ~182 + 1) & ~0;
        firstAlgorithmIndex = (524288 >>> 238 | 524288 << ~238 + 1) & ~0;
        firstAlgorithmIndexMask = Integer.reverse(-1);
        firstAlgorithmKey = Long.reverse(1046702667515817261L);
        // The algorithm cases evaluate to 0, 1, 2, 3 and 4 for the first to fifth algorithm. Only
        // 0 reformats `address`; 1 to 4 keep it as it is.
        firstAlgorithmCase = Integer.reverse(0);
        secondAlgorithmIndex = (553648128 >>> 88 | 553648128 << -88) & ~0;
        secondAlgorithmKey = Long.reverse(1334933043667529005L);
        secondAlgorithmKeyMask = Long.reverse(2017612633061982208L);
        secondAlgorithmCase = Integer.reverse(Integer.MIN_VALUE);
        thirdAlgorithmIndex = Integer.reverse(1140850688);
        thirdAlgorithmKey = Long.reverse(1334933043667529005L);
        thirdAlgorithmKeyMask = Long.reverse(2017612633061982208L);
        thirdAlgorithmCase = Integer.reverse(1073741824);
        fourthAlgorithmIndex = (35840 >>> 42 | 35840 << ~42 + 1) & ~0;
        fourthAlgorithmKey = Long.reverse(1334933043667529005L);
        fourthAlgorithmKeyMask = Long.reverse(2017612633061982208L);
        // 181 mod 32 is 21, and 6291456 is 3 * 2^21, so the right shift gives 3. The left shift by
        // 11 overflows to 0.
        fourthAlgorithmCase = (6291456 >>> 181 | 6291456 << ~181 + 1) & ~0;
        fifthAlgorithmIndex = (-1879048192 >>> 58 | -1879048192 << ~58 + 1) & ~0;
        fifthAlgorithmKey = Long.reverse(1334933043667529005L);
        fifthAlgorithmKeyMask = Long.reverse(2017612633061982208L);
        fifthAlgorithmCase = Integer.reverse(536870912);
        // 2^17 >>> 15 is 4, and the left shift by 17 overflows to 0. The first algorithm therefore
        // requires exactly four parts.
        formattedPartCount = (131072 >>> 47 | 131072 << -47) & ~0;
        partCountErrorIndex = Integer.reverse(-1543503872);
        partCountErrorIndexMask = -1 >>> 184 | -1 << ~184 + 1;
        partCountErrorKey = Long.reverse(1046702667515817261L);
        hashFormatIndex = Integer.reverse(1677721600);
        hashFormatKey = Long.reverse(1334933043667529005L);
        hashFormatKeyMask = Long.reverse(2017612633061982208L);
        // 2^30 >>> 29 is 2, and 2^30 << 3 overflows to 0, so the format arguments array has two
        // slots.
        formatArgumentCount = (1073741824 >>> 157 | 1073741824 << -157) & ~0;
        formatFirstSlot = (0 >>> 115 | 0 << -115) & ~0;
        // Slot 0 gets part 3, because reverse(0xC0000000) is 3. Slot 1 (2^29 >>> 29) gets part 2,
        // because reverse(2^30) is 2. The parts are therefore passed to the format in reverse
        // order.
        formatFirstPart = Integer.reverse(-1073741824);
        formatSecondSlot = 536870912 >>> 157 | 536870912 << -157;
        formatSecondPart = Integer.reverse(1073741824);
        // 239 mod 32 is 15, so 2^21 >>> 15 is 64, and the left shift by 17 overflows to 0. An
        // unsplit `address` must be exactly 64 characters long to be kept.
        plainHashLength = 2097152 >>> 239 | 2097152 << -239;
        plainHashPrefixIndex = Integer.reverse(-469762048);
        plainHashPrefixKey = Long.reverse(1046702667515817261L);
        // 10 >>> 30 is 0, and 10 << 2 is 40, so the cache holds 40 texts.
        decodedCount = 10 >>> 30 | 10 << ~30 + 1;
        // 335544320 has bits 28 and 26 set; reversed, they become bits 3 and 5, which gives 8 + 32
        // = 40 and matches decodedCount.
        encodedCount = Integer.reverse(335544320);
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        // Must run after both arrays are allocated, because it writes into `encoded` directly;
        // calling it earlier would throw a NullPointerException on the array store.
        initEncryptedStrings();
    }

    @Override
    protected void loadDatabase(ImportConfig config) {
        // Reads the type with a default and upper-cases it using Locale.ENGLISH, so the later
        // equals checks do not depend on the default locale's case rules, such as the Turkish
        // dotted i.
        String type = config.get(typePathText(typePathIndex & typePathIndexMask, typePathKey),
                typeDefaultText(typeDefaultIndex, typeDefaultKey)).toUpperCase(Locale.ENGLISH);
        String selected = type;
        // Starts at -1 so that a type matching none of the texts reaches the throwing default
        // branch of the second switch.
        int choice = unmatchedType;
        // The hashCode switch narrows the candidates to one, and the equals call in each case
        // confirms the match, so a different string that happens to share a hash code is not taken
        // for a known type.
        switch (selected.hashCode()) {
            case -1841605620:
                if (selected.equals(fileTypeText(fileTypeIndex, fileTypeKey ^ fileTypeKeyMask))) {
                    // Reached only when the text equals the file type; it sets choice to 1.
                    choice = fileTypeCase;
                }
                break;
            case -1620389036:
                if (selected.equals(tertiaryTypeText(tertiaryTypeIndex, tertiaryTypeKey ^ tertiaryTypeKeyMask))) {
                    choice = tertiaryTypeCase;
                }
                break;
            case 2282:
                if (selected.equals(embeddedTypeText(embeddedTypeIndex, embeddedTypeKey ^ embeddedTypeKeyMask))) {
                    choice = embeddedTypeCase;
                }
                break;
            case 73844866:
                if (selected.equals(primaryTypeText(primaryTypeIndex, primaryTypeKey))) {
                    choice = primaryTypeCase;
                }
                break;
            case 1557169620:
                if (selected.equals(secondaryTypeText(secondaryTypeIndex, secondaryTypeKey ^ secondaryTypeKeyMask))) {
                    choice = secondaryTypeCase;
                }
                break;
            default:
                break;
        }
        // Worked example: an embedded type leaves choice at 0, a file type sets 1, and the three
        // remote types set 2, 3 or 4. Any other value, -1 included, throws
        // IllegalArgumentException with the raw type appended.
        switch (choice) {
            case 0:
                // The embedded database file is resolved against the parent directory of the
                // config file, with an empty Properties object and an option text passed in.
                database = EmbeddedDatabase.open(plugin,
                        EmbeddedDriver.DEFAULT,
                        new File(config.getFile().getParentFile(), embeddedFileText(embeddedFileIndex, embeddedFileKey)),
                        new Properties(), embeddedOptionText(embeddedOptionIndex, embeddedOptionKey ^ embeddedOptionKeyMask), null);
                break;
            case 1:
                // The file database is also placed beside the config file, and it gets its own
                // file name text.
                database = FileDatabase.open(plugin,
                        new File(config.getFile().getParentFile(),
                        fileNameText(fileNameIndex, fileNameKey ^ fileNameKeyMask)), new Properties());
                break;
            // All three remote types share one block that reads the connection settings; the
            // vendor is picked again below by a second match on the same type string.
            case 2:
            case 3:
            case 4:
                {
                    String hostName = config.get(hostPathText(hostPathIndex, hostPathKey), hostDefaultText(hostDefaultIndex, hostDefaultKey));
                    String username = config.get(userPathText(userPathIndex, userPathKey),
                            userDefaultText(userDefaultIndex, userDefaultKey ^ userDefaultKeyMask));
                    String password = config.get(passwordPathText(passwordPathIndex, passwordPathKey ^ passwordPathKeyMask),
                            passwordDefaultText(passwordDefaultIndex, passwordDefaultKey ^ passwordDefaultKeyMask));
                    // The schema and port are read without defaults, unlike the host, user and
                    // password above.
                    String schema = config.getString(schemaPathText(schemaPathIndex, schemaPathKey ^ schemaPathKeyMask));
                    int port = config.getInt(portPathText(portPathIndex, portPathKey ^ portPathKeyMask));
                    // Worked example: a port of 3306 gives the host plus the separator text plus
                    // "3306". A port of 0, a negative port, or 65535 and above leaves hostName
                    // unchanged.
                    if (port > 0 && port < portLimit) {
                        hostName = hostName + portSeparatorText(portSeparatorIndex, portSeparatorKey ^ portSeparatorKeyMask) + port;
                    }
                    // A new, empty Properties object is passed to ConnectionSettings.create for
                    // each remote vendor.
                    Properties properties = new Properties();
                    String remote = type;
                    // Starts at -1 so that a type matching none of the three remote texts reaches
                    // the inner default branch.
                    int remoteChoice = unmatchedRemote;
                    // Same hash-then-equals pattern as the first switch. Only three of the five
                    // hash codes appear here, because only remote types enter this block.
                    switch (remote.hashCode()) {
                        case -1620389036:
                            if (remote.equals(tertiaryRemoteText(tertiaryRemoteIndex, tertiaryRemoteKey))) {
                                remoteChoice = tertiaryRemoteCase;
                            }
                            break;
                        case 73844866:
                            if (remote.equals(primaryRemoteText(primaryRemoteIndex, primaryRemoteKey ^ primaryRemoteKeyMask))) {
                                remoteChoice = primaryRemoteCase;
                            }
                            break;
                        case 1557169620:
                            if (remote.equals(secondaryRemoteText(secondaryRemoteIndex, secondaryRemoteKey ^ secondaryRemoteKeyMask))) {
                                remoteChoice = secondaryRemoteCase;
                            }
                            break;
                        default:
                            break;
                    }
                    // The case values map 0, 1 and 2 to the primary, secondary and tertiary
                    // vendor, each paired with its own RemoteVendor value.
                    switch (remoteChoice) {
                        case 0:
                            database = PrimaryRemoteDatabase.create(plugin,
                                    ConnectionSettings.create(hostName, schema, username, password, properties,
                                    RemoteVendor.PRIMARY.value()));
                            // Each branch returns instead of breaking. That keeps control inside
                            // the case 2 to 4 block and away from the throwing default of the
                            // outer switch, which follows it.
                            return;
                        case 1:
                            database = SecondaryRemoteDatabase.create(plugin,
                                    ConnectionSettings.create(hostName, schema, username, password, properties,
                                    RemoteVendor.SECONDARY.value()));
                            return;
                        case 2:
                            database = TertiaryRemoteDatabase.create(plugin,
                                    ConnectionSettings.create(hostName, schema, username, password, properties,
                                    RemoteVendor.TERTIARY.value()));
                            return;
                        default:
                            return;
                    }
                }
            default:
                // The message joins a looked-up prefix with the upper-cased type that was read, so
                // the log shows the value that failed to match.
                throw new IllegalArgumentException(invalidTypeText(invalidTypeIndex, invalidTypeKey ^ invalidTypeKeyMask) + type);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XOR'd with two constants to form the 64-bit value from which the
        // eight key bytes are cut.
        long derived = key ^ 0x38L ^ 0x275aca08d734b56fL;
        // Decryption runs only on a cache miss; later calls with the same index return the stored
        // string without touching the cipher.
        if (decoded[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secFactory;
            try {
                // A new cipher and key factory are obtained on each miss. Any failure here becomes
                // a RuntimeException whose message comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x73, 0x41));
            }
            // Splits `derived` into eight bytes, most significant first. For example,
            // 0x0102030405060708 yields {1, 2, 3, 4, 5, 6, 7, 8}: byte i shifts left by i*8 and
            // then takes the top eight bits.
            final byte[] keyDES = new byte[8];
            keyDES[0] = (byte) (derived >>> (7 * 8));
            for (int i = 1; i < 8; i++) {
                keyDES[i] = (byte) (derived << i * 8 >>> (7 * 8));
            }
            // Initializes decryption with a DESKeySpec built from those bytes and an all-zero
            // eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, secFactory.generateSecret(new DESKeySpec(keyDES)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8 before
            // caching it in the slot.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Passes two looked-up texts to the superclass. Both index masks are -1, so the masked indices
     * stay 0 and 1, and both keys are the same reversed literal.
     */
    public AuthDataLoader(PluginHost host, ConfigSource ctx) {
        super(host, ctx, baseNameText(baseNameIndex & baseNameIndexMask, baseNameKey),
                baseDetailText(baseDetailIndex & baseDetailIndexMask, baseDetailKey));
    }

    /**
     * Called once from the static initializer after `encoded` is allocated. It builds a decrypting
     * cipher from cipherKey and fills the `encoded` slots from StringDecoder7 calls; any throwable
     * escapes through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = -5424623873813028536L;
            // Derives the key the same way as `a`, except that there is no extra 0x38 XOR; the
            // same big-endian byte split follows.
            long key = cipherKey ^ 0x275aca08d734b56fL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyDES = new byte[8];
            keyDES[0] = (byte) (key >>> (7 * 8));
            for (int i = 1; i < 8; i++) {
                keyDES[i] = (byte) (key << i * 8 >>> (7 * 8));
            }
            cipher.init(Cipher.DECRYPT_MODE, secFactory.generateSecret(new DESKeySpec(keyDES)), new IvParameterSpec(new byte[8]));
            {
                // With length 1, the loop body runs once with i equal to 0, so the case 0
                // assignments fill slots 0 to 39.
                final int length = 1;
                for (int i = 0; i < length; i++) {
                    switch (i) {
                        case 0:
                            // Each slot gets the result of a StringDecoder7 call with a fixed byte
                            // and int. Slots 0 to 39 exactly cover the 40-slot array.
                            encoded[0] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[1] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[2] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[3] = StringDecoder7.C("", (byte) 0x76, 0x43);
                            encoded[4] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[5] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[6] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[7] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[8] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[9] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[10] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[11] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[12] = StringDecoder7.C("", (byte) 0x76, 0x43);
                            encoded[13] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[14] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[15] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[16] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[17] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[18] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[19] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[20] = StringDecoder7.C("", (byte) 0x76, 0x43);
                            encoded[21] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[22] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[23] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[24] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[25] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            encoded[26] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[27] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[28] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[29] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[30] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[31] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[32] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[33] = StringDecoder7.C("", (byte) 0x76, 0x43);
                            encoded[34] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[35] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[36] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[37] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[38] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[39] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            break;

                        case 1:
                            encoded[0] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[1] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            encoded[2] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[3] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            encoded[4] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[5] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[6] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[7] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[8] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[9] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[10] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            encoded[11] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[12] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[13] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[14] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[15] = StringDecoder7.C("", (byte) 0x76, 0x43);
                            encoded[16] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[17] = StringDecoder7.C("", (byte) 0x76, 0x43);
                            encoded[18] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[19] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[20] = StringDecoder7.B("", (byte) 0x76, 0x42);
                            encoded[21] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[22] = StringDecoder7.C("", (byte) 0x76, 0x43);
                            encoded[23] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[24] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[25] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[26] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[27] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[28] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[29] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            encoded[30] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            encoded[31] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[32] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            encoded[33] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[34] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[35] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            encoded[36] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            encoded[37] = StringDecoder7.A("", (byte) 0x76, 0x41);
                            encoded[38] = StringDecoder7.E("", (byte) 0x76, 0x45);
                            encoded[39] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            break;

                        case 2:
                            encoded[0] = StringDecoder7.D("", (byte) 0x76, 0x44);
                            break;

                        case 4:
                            encoded[0] = StringDecoder7.F("", (byte) 0x76, 0x46);
                            break;

                        default:
                            break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Handles one result row. It reads six columns, reshapes `address` according to its algorithm
     * part or its length, and then calls addCrackedAccount or addAccount, or skipUnsupported,
     * which ends the row early.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Assigns the inherited `name` field, not a local, so the value is also visible to the add
        // methods called below.
        name = rs.getString(nameColumnText(nameColumnIndex, nameColumnKey));
        // JDBC getString returns null for SQL NULL; a null here makes the split below throw
        // NullPointerException out of this method.
        String address = rs.getString(addressColumnText(addressColumnIndex, addressColumnKey ^ addressColumnKeyMask));
        String hash = rs.getString(hashColumnText(hashColumnIndex & hashColumnIndexMask, hashColumnKey));
        // JDBC getLong yields 0 for SQL NULL, so a missing date reaches setDates as 0 rather than
        // as null.
        long lastlogin = rs.getLong(lastLoginColumnText(lastLoginColumnIndex & lastLoginColumnIndexMask, lastLoginColumnKey));
        long regdate = rs.getLong(regDateColumnText(regDateColumnIndex, regDateColumnKey));
        // JDBC getBoolean yields false for SQL NULL, which sends the row down the addAccount path.
        boolean cracked = rs.getBoolean(crackedColumnText(crackedColumnIndex, crackedColumnKey ^ crackedColumnKeyMask));
        // The consumer captures both dates and is handed to whichever add method runs, so the
        // dates are applied to the created record later, not here.
        Consumer<AccountRecord> extraData = user -> user.setDates(Long.valueOf(regdate), Long.valueOf(lastlogin));
        // String.split treats the separator text as a regular expression and drops trailing empty
        // parts, so "x$y$" would give two parts, not three, if the separator matched "$".
        final String[] split = address.split(addressSeparatorText(addressSeparatorIndex, addressSeparatorKey ^ addressSeparatorKeyMask));
        // Worked example: [p0, p1] has length 2, which is more than minPartCount (1), so p1 is
        // upper-cased and matched. A single-part value skips to the length check further down.
        if (split.length > minPartCount) {
            final String upperCase = split[algorithmPart].toUpperCase(Locale.ENGLISH);
            final String algorithm = upperCase;
            // Starts at -1 so that an unknown algorithm name reaches the default branch, which
            // skips the row.
            int choice = unmatchedAlgorithm;
            // Hash-then-equals matching again; each algorithm text sets its case number from 0 to
            // 4 only on an exact match.
            switch (algorithm.hashCode()) {
                case -812585448:
                    if (algorithm.equals(fourthAlgorithmText(fourthAlgorithmIndex, fourthAlgorithmKey ^ fourthAlgorithmKeyMask))) {
                        choice = fourthAlgorithmCase;
                    }
                    break;
                case -26212441:
                    if (algorithm.equals(thirdAlgorithmText(thirdAlgorithmIndex, thirdAlgorithmKey ^ thirdAlgorithmKeyMask))) {
                        choice = thirdAlgorithmCase;
                    }
                    break;
                case -26212436:
                    if (algorithm.equals(secondAlgorithmText(secondAlgorithmIndex, secondAlgorithmKey ^ secondAlgorithmKeyMask))) {
                        choice = secondAlgorithmCase;
                    }
                    break;
                case 1615:
                    if (algorithm.equals(fifthAlgorithmText(fifthAlgorithmIndex, fifthAlgorithmKey ^ fifthAlgorithmKeyMask))) {
                        choice = fifthAlgorithmCase;
                    }
                    break;
                case 82060:
                    if (algorithm.equals(firstAlgorithmText(firstAlgorithmIndex & firstAlgorithmIndexMask, firstAlgorithmKey))) {
                        choice = firstAlgorithmCase;
                    }
                    break;
                default:
                    break;
            }
            // Case 0 rebuilds `address` from the parts; cases 1 to 4 keep the original full
            // `address` text, including its separators.
            switch (choice) {
                case 0:
                    {
                        // The first algorithm needs exactly four parts. Any other count throws,
                        // which aborts this row and reports the count it found.
                        if (split.length != formattedPartCount) {
                            throw new IllegalArgumentException(partCountErrorText(partCountErrorIndex & partCountErrorIndexMask, partCountErrorKey) + split.length);
                        }
                        String format = hashFormatText(hashFormatIndex, hashFormatKey ^ hashFormatKeyMask);
                        // Worked example: the parts [p0, p1, p2, p3] give args {p3, p2}, so the
                        // format sees the last part first and p2 second.
                        Object[] args = new Object[formatArgumentCount];
                        args[formatFirstSlot] = split[formatFirstPart];
                        args[formatSecondSlot] = split[formatSecondPart];
                        address = String.format(format, args);
                        break;
                    }
                case 1:
                case 2:
                case 3:
                case 4:
                    // These algorithms are accepted as stored; control continues to the add step
                    // with `address` unchanged.
                    break;
                default:
                    // Passes the upper-cased algorithm name so that the skip report shows the
                    // value that failed to match.
                    skipUnsupported(name, address, upperCase);
                    return;
            }
        } else if (address.length() == plainHashLength) {
            address = plainHashPrefixText(plainHashPrefixIndex, plainHashPrefixKey) + address;
        } else {
            // Any other single-part value is skipped, with null in place of an algorithm name.
            skipUnsupported(name, address, null);
            return;
        }
        // The cracked flag chooses the add method; only addCrackedAccount takes the extra null
        // argument.
        if (cracked) {
            addCrackedAccount(name, address, hash, null, null, extraData);
        } else {
            addAccount(name, address, hash, null, extraData);
        }
    }

    /**
     * Finds a static method of this class by a name built from bytes and a descriptor from
     * StringDecoder7, adapts it to the requested type, and wraps it in a MutableCallSite.
     * asType(type) makes the target type equal the requested type, which Linkage.site checks.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthDataLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x75, 0x46),
                    AuthDataLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x75, 0x45) + name
                    + StringDecoder7.C("", (byte) 0x75, 0x43) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site, and the unchecked cast is erased, so the original object propagates. The
     * RuntimeException return type lets callers write `throw rethrow(x)`, although the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the call site for the config key that loadDatabase reads for the database type.
     * The site is linked on the first call and reused afterwards.
     */
    private static String typePathText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through the shared bootstrap handle with the (int, long) to String type. A
                // LinkageError is stored in the cell instead of the site, so every later call
                // rethrows that same error.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match the target type exactly; the (String) cast
            // and the int and long arguments form the (int, long) String signature that
            // textSiteType declares.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws, checked exceptions included, without wrapping
            // it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of a static method of this class with the bootstrapType shape.
     * Every *Text accessor uses it to build its call site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthDataLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError subtype
                // and cached, so later calls throw that error from get().
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds the (Lookup, String, MethodType) to Object type used for the bootstrap lookup; it
     * matches the parameters of `bootstrap` above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds the (int, long) to String type that every *Text call site must have; Linkage.site
     * compares the built target against it.
     */
    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2: the default type text that loadDatabase uses when the type key is absent.
     */
    private static String typeDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 3: the text that the file type is compared with; the caller XORs the key with
     * fileTypeKeyMask.
     */
    private static String fileTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 4: the type text that selects case 4, the third case leading into the remote block.
     */
    private static String tertiaryTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 5: the type text that selects the embedded database, case 0.
     */
    private static String embeddedTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 6: the type text that selects case 2. It is called with the unmasked key, unlike the
     * other type texts.
     */
    private static String primaryTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 7: the type text that selects case 3 in the type switch.
     */
    private static String secondaryTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 8: the file name of the embedded database, resolved against the config file's parent
     * directory.
     */
    private static String embeddedFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 9: the option text passed to EmbeddedDatabase.open next to the empty Properties.
     */
    private static String embeddedOptionText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 10: the file name for FileDatabase, also resolved against the config file's parent
     * directory.
     */
    private static String fileNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 11: the config key for the remote host name.
     */
    private static String hostPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 12: the default host used when the host key is absent.
     */
    private static String hostDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 13: the config key for the remote user name.
     */
    private static String userPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Cell 14: the default user name, looked up with a masked key.
     */
    private static String userDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 15: the config key for the remote password.
     */
    private static String passwordPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 16: the default password used when the password key is absent.
     */
    private static String passwordDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 17: the config key for the schema, read with getString and no default.
     */
    private static String schemaPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 18: the config key for the port, read with getInt.
     */
    private static String portPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 19: the separator placed between the host and a port in the range 1 to 65534.
     */
    private static String portSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 20: the remote type text that selects vendor case 2, the tertiary database.
     */
    private static String tertiaryRemoteText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 21: the remote type text that selects vendor case 0, the primary database.
     */
    private static String primaryRemoteText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Cell 22: the remote type text that selects vendor case 1, the secondary database.
     */
    private static String secondaryRemoteText(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 23: the message prefix for the IllegalArgumentException thrown on an unknown type.
     */
    private static String invalidTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 24: the first text passed to the superclass constructor.
     */
    private static String baseNameText(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 25: the second text passed to the superclass constructor.
     */
    private static String baseDetailText(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 26: the column name read into the `name` field.
     */
    private static String nameColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 27: the column name read into `address`, the value that is split and matched by
     * algorithm.
     */
    private static String addressColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 28: the column name read into `hash`, which is passed to the add methods unchanged.
     */
    private static String hashColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 29: the column name for the last-login long that the extraData consumer captures.
     */
    private static String lastLoginColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 30: the column name for the registration-date long that the extraData consumer
     * captures.
     */
    private static String regDateColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 31: the column name for the boolean that picks addCrackedAccount over addAccount.
     */
    private static String crackedColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 32: the separator pattern given to String.split, which treats it as a regular
     * expression.
     */
    private static String addressSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 33: the algorithm text that selects case 3, which keeps `address` unchanged.
     */
    private static String fourthAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 34: the algorithm text that selects case 2, which keeps `address` unchanged.
     */
    private static String thirdAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 35: the algorithm text that selects case 1, which keeps `address` unchanged.
     */
    private static String secondAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 36: the algorithm text that selects case 4, which keeps `address` unchanged.
     */
    private static String fifthAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 37: the algorithm text that selects case 0, the only case that reformats `address` from
     * four parts.
     */
    private static String firstAlgorithmText(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
     * Cell 38: the message prefix for a wrong part count; the actual count is appended.
     */
    private static String partCountErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Cell 39: the format string that receives the two parts in reversed order.
     */
    private static String hashFormatText(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Cell 40: the prefix added to a 64-character single-part `address`. It is also the highest
     * cell, which is why the array has 41 slots.
     */
    private static String plainHashPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    // Holds the linked call site (or the linkage failure) for each lookup slot.
    private static final class Linkage {
        /**
         * One slot per accessor: cell 1 holds the bootstrap handle, and cells 0 and 2 to 40 hold
         * call sites. A null slot means linking has not been attempted yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(41);
        /**
         * Exactly one of these two fields is meant to be set: the linked object on success, or the
         * error on failure.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores this result only if the cell is still empty. When two threads race,
         * both then read back the winner's entry, so each cell settles on a single Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown on every call, so a link that failed once is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type, then checks that it produced a
         * CallSite whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A mismatch here would make the later invokeExact fail, so it is reported at link
                // time instead.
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

        /**
         * Requires the bootstrap to take at least two parameters with a Lookup first. It then
         * invokes the bootstrap and passes the result through an identity handle of the class in
         * arguments[2], which converts it to that class or fails.
         */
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
         * Maps a reflective exception to the matching LinkageError subtype; an existing
         * LinkageError cause is returned directly. Otherwise the default is
         * IncompatibleClassChangeError, replaced by the subtype matching the exception class.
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
            // The new error has no cause yet, so initCause succeeds. It records the original cause
            // if there is one, and otherwise the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method: the throwable propagates as it is,
         * and the declared return exists only so that callers can write `throw`.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
