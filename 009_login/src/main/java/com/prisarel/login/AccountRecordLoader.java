/*
 * Loads account records from an SQL result set and turns each row into an account for this plugin.
 * loadConfig reads a sectioned text file from the data folder, keeps the connection section named
 * by its type line and builds the database handle from it; processRow then rebuilds each row's
 * stored hash into a tagged value string and hands it to addAccount or addAccountWithUniqueId,
 * together with a consumer that sets the dates. Column names, config keys, separators and messages
 * all come from siteString methods. Each links, once, a call site whose target is a(), a cached
 * DES decryption of one slot of encodedStrings2. The static initializer has to finish first, since
 * it computes every index and seed, sizes both string tables, fills the encoded one and resolves
 * LABEL.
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
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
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
 * Subclass hooks used here are getDataFolder, processRow, createOptions and loadConfig; the
 * inherited fields plugin, descriptor, queryName, tableName and database are read or written by
 * them.
 */
public class AccountRecordLoader extends AbstractSqlLoader {

    /**
     * Null until the first processed row, then fixed for the loader's lifetime: true when the
     * result set has the column probed in processRow, which switches rows to the salted branch.
     */
    private Boolean useSalt;
    /**
     * Null until the first processed row; once set it decides whether the salted branch reads the
     * hash type from its own column or infers it from the hash length.
     */
    private Boolean useHashing;

    /**
     * Passes the base loader two strings resolved through siteString24 and siteString25, so
     * constructing a loader forces class initialization, and with it the whole string table,
     * before the super constructor runs.
     */
    public AccountRecordLoader(PluginContext context, ServerLogger logger) {
        // decryptedStrings2 is a static field set by its own initializer before the static block
        // runs, so it already holds its value when this index expression is evaluated.
        super(context, logger, siteString24(decryptedStrings2 & keyIntG, keyLongP), siteString25(keyIntT, keyLongZ ^ seedAa));
    }

    /**
     * Uses the base class folder when it exists on disk, and otherwise a sibling of the plugin's
     * own folder named after the descriptor.
     */
    @Override
    protected File getDataFolder() {
        File dataFolder = super.getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder = new File(plugin.getFolder().getParentFile(), descriptor.getName().toLowerCase(Locale.ENGLISH));
        }
        return dataFolder;
    }

    /**
     * Turns one result row into one account. The row is skipped without an account when the name
     * column is null or the stored hash is rejected by handleInvalidHash; a number or Base64 part
     * that cannot be parsed, or a split that yields too few parts, ends in an unchecked exception
     * from the parsing call instead. An absent or empty hash column still adds the account, with a
     * null value.
     */
    @Override
    protected void processRow(ResultSet rawData) throws SQLException {
        // Probes the column set only once: the Boolean stays non-null after the first row, so the
        // columns seen in the first row decide the format for every later row.
        if (useSalt == null) {
            useSalt = PoolFactory.hasColumn(rawData, siteString26(maskHi, seedHj ^ seedHk));
        }

        if (useHashing == null) {
            useHashing = PoolFactory.hasColumn(rawData, siteString27(shiftHn & shiftHx, seedHz));
        }

        // The name is written to the inherited tableName field, not to a local, and every account
        // call below uses that field as the account's name.
        tableName = rawData.getString(siteString28(maskIb, seedId ^ seedIe));
        // Rows without a name are skipped before any other column is read, so they neither produce
        // an account nor reach handleInvalidHash.
        if (tableName == null) {
            return;
        }

        // Both ids go through UuidCodec.parseUuid; the token may end up null and is then dropped
        // later in favour of addAccount.
        UUID uuid = UuidCodec.parseUuid(rawData.getString(siteString29(maskIf & maskIi, seedIk)));
        UUID token = UuidCodec.parseUuid(rawData.getString(siteString30(maskIm, seedIo ^ seedIp)));
        String data = rawData.getString(siteString31(maskIq, seedIs));
        String value = null;

        // Only a non-empty hash is rebuilt, so value stays null for a null or empty column and the
        // account is still added with that null value.
        if (data != null && !data.isEmpty()) {
            // Salted rows keep the salt in its own column, while unsalted rows carry the type and
            // every part inside the data string itself.
            if (useSalt) {
                String salt = rawData.getString(siteString32(maskIu & shiftIx, seedIz));
                CustomHashType type;
                // With the hashing column present, the stored type name decides the format and the
                // data length is ignored; CustomHashType.fromName is expected to return null for
                // an unknown name, which the check below treats as invalid.
                if (useHashing) {
                    type = CustomHashType.fromName(rawData.getString(siteString33(maskJb, seedJc)));
                } else {
                    // Without a type column the type is inferred from the hex length: 32 bytes of
                    // hex are 64 characters and map to SHA256, 64 bytes are 128 characters and map
                    // to SHA512, and any other length, for example 40, gives null and the row is
                    // rejected.
                    switch (data.length()) {
                        case 64:
                            type = CustomHashType.SHA256;
                            break;
                        case 128:
                            type = CustomHashType.SHA512;
                            break;
                        default:
                            type = null;
                            break;
                    }
                }

                // An unknown or unsupported type rejects the whole row: handleInvalidHash receives
                // the name and the raw data and no account is added.
                if (type == null) {
                    handleInvalidHash(tableName, data, null);
                    return;
                }

                // The branches are chosen by CustomHashType ordinal, so the mapping depends on the
                // enum's declaration order; inserting or reordering constants there would send
                // types to the wrong rebuild without any compile error.
                switch (type.ordinal()) {
                    case 0:
                    case 1:
                        // Ordinals 0 and 1 use the data unchanged: three fixed pieces from
                        // siteString34, 35 and 36 are placed around the type tag, the hash and the
                        // salt column, in that order.
                        value = siteString34(maskJf, seedJg ^ seedJh) + type.tag + siteString35(shiftJi, seedJk ^ seedJn) + data + siteString36(maskJq, seedJr ^ seedJs) + salt;
                        break;
                    case 2:
                    case 3: {
                        // Ordinals 2 and 3 split the stored data on a separator, then put the salt
                        // column between the piece at index maskKf and the piece at index maskKj.
                        String[] splitted = data.split(siteString37(shiftJt & shiftJu, seedJv));
                        value = siteString38(shiftKa, seedKb ^ seedKc) + type.tag + siteString39(maskKd, seedKe) + splitted[maskKf] + siteString40(shiftKg, seedKh ^ seedKi) + salt + splitted[maskKj];
                        break;
                    }
                    case 4: {
                        // Ordinal 4 splits the data twice: the outer split yields the parameter
                        // field at index shiftKn and the hash at index maskKu, and the inner split
                        // yields the three cost numbers.
                        String[] splitted = data.split(siteString41(shiftKk & maskKl, seedKm));
                        String[] sub = splitted[shiftKn].split(siteString42(shiftKo, seedKp));

                        // Integer.parseInt throws NumberFormatException for a non-numeric part; it
                        // is not caught here, so one malformed row ends processRow with that
                        // exception rather than a handleInvalidHash call.
                        int workFactor = Integer.parseInt(sub[maskKq]);
                        int memory = Integer.parseInt(sub[maskKr]);
                        int parallelism = Integer.parseInt(sub[maskKs]);
                        // The hash length is a fixed class constant, not read from the row, so
                        // every rebuilt ordinal 4 value carries the same length.
                        int hashLength = maskKt;

                        // java.util.Base64 decoding accepts padded input and throws
                        // IllegalArgumentException on characters outside the alphabet; re-encoding
                        // without padding drops trailing equals signs, so a 16-byte salt stored as
                        // 24 characters ending in two equals signs becomes 22 characters.
                        byte[] saltBytes = Base64.getDecoder().decode(salt);
                        byte[] hashBytes = Base64.getDecoder().decode(splitted[maskKu]);

                        // The pattern from siteString43 must consume its six arguments in this
                        // order: work factor, parallelism, memory, hash length, salt, hash; the
                        // order differs from the parse order above (work factor, memory,
                        // parallelism), and a pattern whose specifiers do not fit the arguments
                        // makes String.format throw an IllegalFormatException.
                        value = String.format(
                                siteString43(maskKv, seedKw ^ seedKx),
                                workFactor, parallelism, memory, hashLength,
                                Base64.getEncoder().withoutPadding().encodeToString(saltBytes),
                                Base64.getEncoder().withoutPadding().encodeToString(hashBytes)
                        );
                        break;
                    }
                    default:
                        // A type that fromName or the length check accepts but that has no rebuild
                        // branch stops processing with UnsupportedOperationException instead of
                        // skipping the row.
                        throw new UnsupportedOperationException(siteString44(maskLf, seedLg) + type + siteString45(maskLh, seedLi ^ seedLj));
                }
            } else {
                // The data string may or may not begin with a leading marker character; when it
                // does, offset shifts every field index by the difference between maskLm and
                // shiftLn, so both spellings are read alike.
                int offset = data.charAt(maskLk) == maskLl ? maskLm : shiftLn;
                // Split results with a part count other than the two accepted counts are rejected
                // as invalid hashes before any index is read from the array.
                String[] splitted = data.split(siteString46(maskLo, seedLp ^ seedLq));
                if (splitted.length != maskLr && splitted.length != maskLs) {
                    handleInvalidHash(tableName, data, null);
                    return;
                }

                // The type name is upper-cased with Locale.ENGLISH before lookup, so a lower-case
                // name in the data matches the enum name regardless of server locale.
                CustomHashType type = CustomHashType.fromName(splitted[offset].toUpperCase(Locale.ENGLISH));
                if (type == null) {
                    handleInvalidHash(tableName, data, null);
                    return;
                }

                switch (type.ordinal()) {
                    case 0:
                    case 1:
                        // The index check runs before the array is read, so a split with too few
                        // parts for ordinals 0 and 1 goes to handleInvalidHash instead of throwing
                        // ArrayIndexOutOfBoundsException.
                        if (splitted.length <= offset + shiftLy) {
                            handleInvalidHash(tableName, data, null);
                            return;
                        }
                        // The unsalted 0 and 1 value takes the hash and the salt from fixed
                        // offsets after the type field, with fixed pieces from siteString47, 48
                        // and 49 around them.
                        value = siteString47(maskLt, seedLu ^ seedLv) + type.tag + siteString48(shiftLw, seedLx) + splitted[offset + shiftLy] + siteString49(maskLz, seedMa ^ seedMb) + splitted[offset + maskMc];
                        break;
                    case 2:
                    case 3:
                        // For ordinals 2 and 3 the tail of the original string is kept as-is: the
                        // cut starts after a fixed-length piece plus offset plus shiftMi, so
                        // everything after the type marker, separators included, is copied
                        // unchanged behind the tag.
                        value = siteString50(shiftMd, seedMe) + type.tag + data.substring(siteString51(maskMf, seedMg ^ seedMh).length() + (offset + shiftMi));
                        break;
                    default:
                        // Same failure rule as the salted branch: a recognized type without an
                        // unsalted rebuild aborts processing with UnsupportedOperationException.
                        throw new UnsupportedOperationException(siteString52(maskMj, seedMk ^ seedMl) + type + siteString53(maskMm, seedMn ^ seedMo));
                }
            }
        }

        // ResultSet.getTimestamp returns null for SQL NULL, and the consumer below passes such a
        // date on as null instead of a number.
        Timestamp createdAt = rawData.getTimestamp(siteString54(shiftMp, seedMq ^ seedMr));
        Timestamp lastLogin = rawData.getTimestamp(siteString55(shiftMs, seedMt ^ seedMu));
        // The lambda can capture createdAt and lastLogin because they are effectively final; the
        // conditional yields a boxed Long, so a null timestamp gives a null argument rather than a
        // NullPointerException from unboxing.
        Consumer<AuthMode> modeConsumer = (Consumer<AuthMode>) userAccount -> userAccount.setDates(createdAt != null ? createdAt.getTime() : null, lastLogin != null ? lastLogin.getTime() : null);
        // UUID.version() reads the version nibble; a token of any version other than maskMv is
        // discarded, so the account is added without a unique id instead of with an unexpected
        // kind of id.
        if (token != null && token.version() != maskMv) {
            token = null;
        }

        // Exactly one of the two add calls runs per accepted row, both with a null third argument
        // and the same date consumer.
        if (token != null) {
            addAccountWithUniqueId(tableName, value, null, uuid, token, modeConsumer);
        } else {
            addAccount(tableName, value, null, uuid, modeConsumer);
        }
    }

    // Removes the key prefix from a config line and strips surrounding quotes from the value
    private String stripPrefix(String value, String prefix) {
        // A line made of the prefix alone has no value, so a fixed string from siteString56 is
        // returned instead of reading characters past the end.
        if (value.length() == prefix.length()) {
            return siteString56(maskGb, seedGd);
        }

        // Callers strip the prefix they just tested with startsWith, so the substring starts right
        // after it; the line was already trimmed, so any spaces after the key's separator stay in
        // the value.
        String string = value.substring(prefix.length());
        // The first and last characters are compared with two fixed character pairs; only a value
        // that starts and ends with the same pair is unwrapped, and any other value, including a
        // mismatched pair, is returned whole.
        char first = string.charAt(maskGf);
        char last = string.charAt(string.length() - maskGi);
        if (first == maskGm && last == maskGo || first == maskGp && last == maskGr) {
            // A one-character value is both first and last character, so it is returned as is; two
            // characters means the pair encloses nothing and a fixed string from siteString57 is
            // returned; longer values lose maskHe characters at the front and maskHf at the end.
            switch (string.length()) {
                case 1: return string;
                case 2: return siteString57(shiftGs & maskGu, seedGw);
                default: return string.substring(maskHe, string.length() - maskHf);
            }
        } else {
            return string;
        }
    }

    /**
     * Returns no options object, so nothing is derived from the JDBC URL; the connection comes
     * from the settings file that loadConfig reads.
     */
    @Override
    protected LoaderOptionsBase createOptions(String jdbcUrl) {
        return null;
    }

    /**
     * Reads the settings file in one pass, collecting connection sections into a map and
     * remembering the declared type, then builds the database handle only for that type's section.
     * The config argument is not read here. Missing type lines, unknown type names, a missing
     * section and a missing footer for the file-based type each throw instead of leaving database
     * half set up.
     */
    @Override
    protected void loadConfig(LoaderOptionsBase config) {
        // The file is named by the inherited queryName inside getDataFolder(), and
        // try-with-resources closes the reader on every path, including the exceptions thrown
        // below.
        try (TextLineReader reader = TextFileReader.openUtf8FileReader(new File(getDataFolder(), queryName))) {
            StringTable3 settings;
            String line;
            RequestProvider legacyType = null;
            ConnectionSettingsBuilder builder = null;
            // EnumMap keyed by provider: a later section of the same provider type replaces an
            // earlier one through put, so the last one in the file wins.
            Map<RequestProvider, StringTable3> map = new EnumMap<>(RequestProvider.class);

            // stage gates the top-level parser: section headers and the type line are only
            // recognized while it is non-zero, so lines before the marker line are ignored.
            int stage = maskAm;
            while ((line = reader.readLine()) != null) {
                // Trimming both ends lets indented keys and section headers match their fixed
                // strings exactly.
                line = line.trim();
                // An open builder takes priority over everything else, so while a section is open
                // the marker line, type lines and other section headers are not recognized; only
                // the terminator, the six known keys and ignored lines apply.
                if (builder != null) {
                    if (line.equals(siteString1(shiftAo & maskAp, seedAr))) {
                        // The terminator builds the section and files it under its head value;
                        // until then a half-filled builder is not stored, so a section left open
                        // at end of file is dropped.
                        settings = builder.build();
                        map.put(settings.head, settings);
                        builder = null;
                    } else if (line.startsWith(siteString2(maskBc, seedBl))) {
                        builder.setName(stripPrefix(line, siteString3(maskBn, seedBo ^ seedBr)));
                    } else if (line.startsWith(siteString4(shiftBt & maskBv, seedBx))) {
                        builder.setSecret(stripPrefix(line, siteString5(maskBy, seedCa ^ seedCd)));
                    } else if (line.startsWith(siteString6(maskCe, seedCf ^ seedCh))) {
                        builder.setHost(stripPrefix(line, siteString7(maskCi, seedCk ^ seedCm)));
                    } else if (line.startsWith(siteString8(maskCo & maskCs, seedCt))) {
                        // The port goes through CharacterChecker.parseInteger with shiftDb as its
                        // second argument rather than Integer.parseInt, so text that is not a
                        // number is handled by that helper rather than by a NumberFormatException
                        // here.
                        builder.setPort(CharacterChecker.parseInteger(stripPrefix(line, siteString9(maskCv, seedCw ^ seedCz)), shiftDb));
                    } else if (line.startsWith(siteString10(maskDd & maskDf, seedDg))) {
                        builder.setAddress(stripPrefix(line, siteString11(maskDj & shiftDm, seedDn)));
                    } else if (line.startsWith(siteString12(maskDo, seedDq ^ seedDt))) {
                        builder.setPath(stripPrefix(line, siteString13(maskDu, seedDv ^ seedDx)));
                    }
                } else if (line.equals(siteString14(maskDy, seedDz))) {
                    stage = shiftEf;
                } else if (stage != 0) {
                    // A type line names the provider whose section is used; an unknown name stops
                    // loading at once with the name in the message, and a later type line replaces
                    // the earlier type.
                    if (line.startsWith(siteString15(shiftEg & shiftEj, seedEk))) {
                        String connectionType = stripPrefix(line, siteString16(maskEm, seedEo ^ seedEr));
                        legacyType = RequestProvider.fromName(connectionType);
                        if (legacyType == null) {
                            throw new UnsupportedOperationException(siteString17(sizeEt, seedEu ^ seedEx) + connectionType + siteString18(shiftEy, seedFa));
                        }

                        // After the type line stage becomes shiftFc, which decides whether later
                        // lines are still checked for type lines and section headers.
                        stage = shiftFc;
                    } else {
                        // Any other line is tried as a section header; lines that
                        // RequestProvider.fromSection does not recognize are ignored rather than
                        // rejected.
                        RequestProvider legacyConnectionType = RequestProvider.fromSection(line);
                        if (legacyConnectionType != null) {
                            // Opening a section only records its provider type; the keys that
                            // follow fill the builder until the terminator line.
                            builder = StringTable3.builder().setType(legacyConnectionType);
                        }
                    }
                }
            }

            // Checked after the whole file is read, so the type line may appear before or after
            // its section.
            if (legacyType == null) {
                throw new IllegalStateException(siteString19(maskFg, seedFi));
            }

            // Only the section for the declared type is used; sections for other types are read
            // and stored but do not affect database.
            settings = map.get(legacyType);
            if (settings == null) {
                throw new IllegalStateException(siteString20(shiftFl, seedFm ^ seedFp) + legacyType + siteString21(maskFr, seedFt));
            }

            // The case labels rely on RequestProvider's declaration order, like the hash switch
            // above relies on CustomHashType's.
            switch (legacyType.ordinal()) {
                case 0:
                case 1: {
                    // Ordinals 0 and 1 share the server-style settings and pass the same
                    // ConfigFactory arguments; only the configurator differs, chosen by comparing
                    // with RequestProvider.POOLED.
                    database = legacyType == RequestProvider.POOLED
                            ? PooledDatabaseConfigurator.create(plugin, ConfigFactory.create(settings.subtitle, settings.level, settings.title, settings.prefix, settings.suffix, new Properties()))
                            : DataSourceConfigurator.create(plugin, ConfigFactory.create(settings.subtitle, settings.level, settings.title, settings.prefix, settings.suffix, new Properties()));
                    break;
                }
                case 2: {
                    // The file-based provider needs the footer value from its section; a section
                    // without it fails with a message naming the type instead of resolving a null
                    // path.
                    String footer = settings.footer;
                    if (footer == null) {
                        throw new IllegalStateException(siteString22(maskFu, seedFv) + legacyType + siteString23(shiftFx, seedFz));
                    }
                    // The footer is resolved against the same data folder as the settings file, so
                    // a relative value names a file next to it.
                    File path = new File(getDataFolder(), footer);
                    database = DatabaseConfig.create(plugin, path, new Properties());
                    break;
                }
                // Other provider types leave database as it was.
                default:
                    break;
            }
        }
    }

    /**
     * Bootstrap-shaped method, taking a lookup, a name and a type and returning a call site; the
     * name and type are used only in the failure message, and the handle is adapted to the
     * requested type with asType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is a static method of this class whose name comes from a byte array and
            // whose descriptor string comes from StringDecoder7; wrapping it in a MutableCallSite
            // lets the target be replaced later without relinking callers.
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 50, 70), AccountRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as RuntimeException with the requested
            // name and type appended to the message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 50, 66) + name + StringDecoder7.A("", (byte) 50, 65) + type.toString(), e);
        }
    }

    /**
     * Decrypted strings by index, filled lazily by a(); a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts by index, written once during class initialization by initEncodedStrings
     * and read by a().
     */
    private static String[] encodedStrings2;
    private static long cipherKey = -7601835901821809624L;
    private static int decryptedStrings2 = 0 >>> 81 | 0 << ~81 + 1;

    /**
     * Fills encodedStrings2 during class initialization; it needs the array to exist already, so
     * the static block allocates it first.
     */
    private static void initEncodedStrings() {
        try {
            long decryptionKey = cipherKey ^ 0x3b92d09cb1230abcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (decryptionKey >>> 56);
            for (int key_i = 1; key_i < 8; key_i++) {
                key[key_i] = (byte) (decryptionKey << key_i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            for (int string_i = 0, end = 1; string_i < end; string_i++) {
                switch (string_i) {
                    case 0: {
                        // Each slot takes a value returned by StringDecoder7, and every index from
                        // 0 through 57 receives one, so each index later passed to a() has a
                        // ciphertext.
                        encodedStrings2[0] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[1] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[2] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[3] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[4] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[5] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[6] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[7] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[8] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[9] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[10] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[11] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[12] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[13] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[14] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[15] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[16] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[17] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[18] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[19] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[20] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[21] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[22] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[23] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[24] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[25] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[26] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[27] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[28] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[29] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[30] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[31] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[32] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[33] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[34] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[35] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[36] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[37] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[38] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[39] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[40] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[41] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[42] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[43] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[44] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[45] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[46] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[47] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[48] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[49] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[50] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[51] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[52] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[53] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[54] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[55] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[56] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[57] = StringDecoder7.C("", (byte) 27, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings2[0] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[1] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[2] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[3] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[4] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[5] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[6] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[7] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[8] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[9] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[10] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[11] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[12] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[13] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[14] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[15] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[16] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[17] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[18] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[19] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[20] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[21] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[22] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[23] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[24] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[25] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[26] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[27] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[28] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[29] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[30] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[31] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[32] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[33] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[34] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[35] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[36] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[37] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[38] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[39] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[40] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[41] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[42] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[43] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[44] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[45] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[46] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[47] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[48] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings2[49] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings2[50] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[51] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings2[52] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[53] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[54] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings2[55] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings2[56] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings2[57] = StringDecoder7.D("", (byte) 27, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings2[0] = StringDecoder7.E("", (byte) 27, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings2[0] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes the original throwable on unchanged; because this runs inside the
            // static initializer, a non-Error failure reaches the first user of the class wrapped
            // in ExceptionInInitializerError, and later uses fail with NoClassDefFoundError.
            throw rethrow(throwable);
        }
    }

    // Decrypts an encoded string constant on first use and caches it; looked up by name from bootstrap
    private static String a(int string_i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed argument, which callers often pass as the XOR of two
        // seed fields; the cache check below ignores the seed, so once a slot is filled every
        // caller gets the same text for that index.
        long decryptionKey = seed ^ 0x4aL ^ 0x3b92d09cb1230abcL;
        // The check and the store are not synchronized; two threads that hit an empty slot
        // together may both decrypt it, and both store the same text.
        if (decodedCache[string_i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException; the crypto exceptions declared on a() come from init and
                // doFinal below.
                throw new RuntimeException(StringDecoder7.B("", (byte) 39, 66));
            }

            // DESKeySpec reads the first 8 bytes of its array, so the 64-bit key is laid out as
            // exactly 8 bytes, most significant first.
            byte[] key = new byte[8];
            // The top byte comes straight from an unsigned shift by 56; with a key of
            // 0x0102030405060708, key[0] becomes 0x01.
            key[0] = (byte) (decryptionKey >>> 56);
            for (int key_i = 1; key_i < 8; key_i++) {
                // Shifting left by 8 times key_i drops the higher bytes and the unsigned shift by
                // 56 keeps the next one; with the same key, key_i 3 shifts out 01 02 03 and yields
                // 0x04, and key_i 7 yields 0x08.
                key[key_i] = (byte) (decryptionKey << key_i * 8 >>> 56);
            }
            // The cipher is set up again on every miss, so each call decrypts independently and
            // holds no state from the previous string.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded first and the plaintext decoded as UTF-8; a wrong
            // key usually shows up as BadPaddingException from doFinal, which propagates to the
            // caller.
            decodedCache[string_i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[string_i])), StandardCharsets.UTF_8);
        }
        return decodedCache[string_i];
    }

    /**
     * Constants filled only by the static block. The int ones are passed to the siteString methods
     * as table indexes or used directly as indexes, lengths and compared characters, and the long
     * ones are seeds XOR-ed into the decryption key. Their values exist only after class
     * initialization.
     */
    private static final int maskAm;
    private static final int shiftAo;
    private static final int maskAp;
    private static final long seedAr;
    private static final int maskBc;
    private static final long seedBl;
    private static final int maskBn;
    private static final long seedBo;
    private static final long seedBr;
    private static final int shiftBt;
    private static final int maskBv;
    private static final long seedBx;
    private static final int maskBy;
    private static final long seedCa;
    private static final long seedCd;
    private static final int maskCe;
    private static final long seedCf;
    private static final long seedCh;
    private static final int maskCi;
    private static final long seedCk;
    private static final long seedCm;
    private static final int maskCo;
    private static final int maskCs;
    private static final long seedCt;
    private static final int maskCv;
    private static final long seedCw;
    private static final long seedCz;
    private static final int shiftDb;
    private static final int maskDd;
    private static final int maskDf;
    private static final long seedDg;
    private static final int maskDj;
    private static final int shiftDm;
    private static final long seedDn;
    private static final int maskDo;
    private static final long seedDq;
    private static final long seedDt;
    private static final int maskDu;
    private static final long seedDv;
    private static final long seedDx;
    private static final int maskDy;
    private static final long seedDz;
    private static final int shiftEf;
    private static final int shiftEg;
    private static final int shiftEj;
    private static final long seedEk;
    private static final int maskEm;
    private static final long seedEo;
    private static final long seedEr;
    private static final int sizeEt;
    private static final long seedEu;
    private static final long seedEx;
    private static final int shiftEy;
    private static final long seedFa;
    private static final int shiftFc;
    private static final int maskFg;
    private static final long seedFi;
    private static final int shiftFl;
    private static final long seedFm;
    private static final long seedFp;
    private static final int maskFr;
    private static final long seedFt;
    private static final int maskFu;
    private static final long seedFv;
    private static final int shiftFx;
    private static final long seedFz;
    private static final int maskGb;
    private static final long seedGd;
    private static final int maskGf;
    private static final int maskGi;
    private static final int maskGm;
    private static final int maskGo;
    private static final int maskGp;
    private static final int maskGr;
    private static final int shiftGs;
    private static final int maskGu;
    private static final long seedGw;
    private static final int maskHe;
    private static final int maskHf;
    private static final int maskHi;
    private static final long seedHj;
    private static final long seedHk;
    private static final int shiftHn;
    private static final int shiftHx;
    private static final long seedHz;
    private static final int maskIb;
    private static final long seedId;
    private static final long seedIe;
    private static final int maskIf;
    private static final int maskIi;
    private static final long seedIk;
    private static final int maskIm;
    private static final long seedIo;
    private static final long seedIp;
    private static final int maskIq;
    private static final long seedIs;
    private static final int maskIu;
    private static final int shiftIx;
    private static final long seedIz;
    private static final int maskJb;
    private static final long seedJc;
    private static final int maskJf;
    private static final long seedJg;
    private static final long seedJh;
    private static final int shiftJi;
    private static final long seedJk;
    private static final long seedJn;
    private static final int maskJq;
    private static final long seedJr;
    private static final long seedJs;
    private static final int shiftJt;
    private static final int shiftJu;
    private static final long seedJv;
    private static final int shiftKa;
    private static final long seedKb;
    private static final long seedKc;
    private static final int maskKd;
    private static final long seedKe;
    private static final int maskKf;
    private static final int shiftKg;
    private static final long seedKh;
    private static final long seedKi;
    private static final int maskKj;
    private static final int shiftKk;
    private static final int maskKl;
    private static final long seedKm;
    private static final int shiftKn;
    private static final int shiftKo;
    private static final long seedKp;
    private static final int maskKq;
    private static final int maskKr;
    private static final int maskKs;
    private static final int maskKt;
    private static final int maskKu;
    private static final int maskKv;
    private static final long seedKw;
    private static final long seedKx;
    private static final int shiftKy;
    private static final int maskKz;
    private static final int maskLa;
    private static final int maskLb;
    private static final int maskLc;
    private static final int maskLd;
    private static final int maskLe;
    private static final int maskLf;
    private static final long seedLg;
    private static final int maskLh;
    private static final long seedLi;
    private static final long seedLj;
    private static final int maskLk;
    private static final int maskLl;
    private static final int maskLm;
    private static final int shiftLn;
    private static final int maskLo;
    private static final long seedLp;
    private static final long seedLq;
    private static final int maskLr;
    private static final int maskLs;
    private static final int maskLt;
    private static final long seedLu;
    private static final long seedLv;
    private static final int shiftLw;
    private static final long seedLx;
    private static final int shiftLy;
    private static final int maskLz;
    private static final long seedMa;
    private static final long seedMb;
    private static final int maskMc;
    private static final int shiftMd;
    private static final long seedMe;
    private static final int maskMf;
    private static final long seedMg;
    private static final long seedMh;
    private static final int shiftMi;
    private static final int maskMj;
    private static final long seedMk;
    private static final long seedMl;
    private static final int maskMm;
    private static final long seedMn;
    private static final long seedMo;
    private static final int shiftMp;
    private static final long seedMq;
    private static final long seedMr;
    private static final int shiftMs;
    private static final long seedMt;
    private static final long seedMu;
    private static final int maskMv;
    /**
     * Length of decodedCache; every index passed to a() must be below it, or the cache access
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int decodedCount;
    /**
     * Length of encodedStrings2; initEncodedStrings writes indexes up to 57, so this must be at
     * least 58 for class initialization to succeed.
     */
    private static final int encodedCount;
    private static final int maskMy;
    private static final long seedMz;
    private static final long seedNa;
    /**
     * Resolved as the last step of the static block, after both string tables exist.
     */
    private static final String LABEL;
    /**
     * These five feed the constructor's two string lookups.
     */
    private static final int keyIntG;
    private static final long keyLongP;
    private static final int keyIntT;
    private static final long keyLongZ;
    private static final long seedAa;

    static {
        // Each value is produced either by a bit reversal or by a rotation written as an unsigned
        // right shift OR-ed with a left shift. Java uses only the low five bits of an int shift
        // distance, so a distance such as 191 acts like 31, and the trailing and with ~0 leaves
        // the result unchanged.
        keyIntG = Integer.reverse(-1);
        keyLongP = Long.reverse(5057991945987228009L);
        keyIntT = (16 >>> 68 | 16 << ~68 + 1) & ~0;
        keyLongZ = Long.reverse(1455112244090831209L);
        seedAa = Long.reverse(5908722711110090752L);
        maskAm = (0 >>> 191 | 0 << -191) & ~0;
        shiftAo = 16777216 >>> 151 | 16777216 << ~151 + 1;
        maskAp = (-1 >>> 210 | -1 << -210) & ~0;
        seedAr = Long.reverse(5057991945987228009L);
        maskBc = Integer.reverse(-1073741824);
        seedBl = Long.reverse(5057991945987228009L);
        maskBn = (256 >>> 230 | 256 << -230) & ~0;
        seedBo = Long.reverse(1455112244090831209L);
        seedBr = Long.reverse(5908722711110090752L);
        shiftBt = Integer.reverse(-1610612736);
        maskBv = Integer.reverse(-1);
        seedBx = Long.reverse(5057991945987228009L);
        maskBy = 48 >>> 3 | 48 << -3;
        seedCa = Long.reverse(1455112244090831209L);
        seedCd = Long.reverse(5908722711110090752L);
        maskCe = (14680064 >>> 117 | 14680064 << ~117 + 1) & ~0;
        seedCf = Long.reverse(1455112244090831209L);
        seedCh = Long.reverse(5908722711110090752L);
        maskCi = 2097152 >>> 210 | 2097152 << -210;
        seedCk = Long.reverse(1455112244090831209L);
        seedCm = Long.reverse(5908722711110090752L);
        maskCo = (150994944 >>> 184 | 150994944 << ~184 + 1) & ~0;
        maskCs = Integer.reverse(-1);
        seedCt = Long.reverse(5057991945987228009L);
        maskCv = Integer.reverse(1342177280);
        seedCw = Long.reverse(1455112244090831209L);
        seedCz = Long.reverse(5908722711110090752L);
        shiftDb = (108331008 >>> 15 | 108331008 << -15) & ~0;
        maskDd = (2883584 >>> 146 | 2883584 << ~146 + 1) & ~0;
        maskDf = Integer.reverse(-1);
        seedDg = Long.reverse(5057991945987228009L);
        maskDj = (6 >>> 255 | 6 << ~255 + 1) & ~0;
        shiftDm = (-1 >>> 252 | -1 << ~252 + 1) & ~0;
        seedDn = Long.reverse(5057991945987228009L);
        maskDo = 104 >>> 35 | 104 << -35;
        seedDq = Long.reverse(1455112244090831209L);
        seedDt = Long.reverse(5908722711110090752L);
        maskDu = 57344 >>> 172 | 57344 << -172;
        seedDv = Long.reverse(1455112244090831209L);
        seedDx = Long.reverse(5908722711110090752L);
        maskDy = Integer.reverse(-268435456);
        seedDz = Long.reverse(5057991945987228009L);
        shiftEf = Integer.reverse(Integer.MIN_VALUE);
        shiftEg = (Integer.MIN_VALUE >>> 59 | Integer.MIN_VALUE << -59) & ~0;
        shiftEj = (-1 >>> 78 | -1 << -78) & ~0;
        seedEk = Long.reverse(5057991945987228009L);
        maskEm = Integer.reverse(-2013265920);
        seedEo = Long.reverse(1455112244090831209L);
        seedEr = Long.reverse(5908722711110090752L);
        sizeEt = Integer.reverse(1207959552);
        seedEu = Long.reverse(1455112244090831209L);
        seedEx = Long.reverse(5908722711110090752L);
        shiftEy = (4980736 >>> 18 | 4980736 << -18) & ~0;
        seedFa = Long.reverse(5057991945987228009L);
        shiftFc = 0 >>> 171 | 0 << -171;
        maskFg = (5242880 >>> 82 | 5242880 << ~82 + 1) & ~0;
        seedFi = Long.reverse(5057991945987228009L);
        shiftFl = 336 >>> 68 | 336 << ~68 + 1;
        seedFm = Long.reverse(1455112244090831209L);
        seedFp = Long.reverse(5908722711110090752L);
        maskFr = (2883584 >>> 113 | 2883584 << -113) & ~0;
        seedFt = Long.reverse(5057991945987228009L);
        maskFu = Integer.reverse(-402653184);
        seedFv = Long.reverse(5057991945987228009L);
        shiftFx = 196608 >>> 141 | 196608 << -141;
        seedFz = Long.reverse(5057991945987228009L);
        maskGb = Integer.reverse(-1744830464);
        seedGd = Long.reverse(5057991945987228009L);
        maskGf = Integer.reverse(0);
        maskGi = Integer.reverse(Integer.MIN_VALUE);
        maskGm = (1140850688 >>> 153 | 1140850688 << ~153 + 1) & ~0;
        maskGo = Integer.reverse(1140850688);
        maskGp = (1308622848 >>> 121 | 1308622848 << -121) & ~0;
        maskGr = Integer.reverse(-469762048);
        shiftGs = 416 >>> 132 | 416 << ~132 + 1;
        maskGu = (-1 >>> 76 | -1 << ~76 + 1) & ~0;
        seedGw = Long.reverse(5057991945987228009L);
        maskHe = Integer.reverse(Integer.MIN_VALUE);
        maskHf = (65536 >>> 112 | 65536 << -112) & ~0;
        maskHi = (1610612739 >>> 253 | 1610612739 << -253) & ~0;
        seedHj = Long.reverse(1455112244090831209L);
        seedHk = Long.reverse(5908722711110090752L);
        shiftHn = 56 >>> 65 | 56 << ~65 + 1;
        shiftHx = -1 >>> 145 | -1 << ~145 + 1;
        seedHz = Long.reverse(5057991945987228009L);
        maskIb = (58 >>> 225 | 58 << -225) & ~0;
        seedId = Long.reverse(1455112244090831209L);
        seedIe = Long.reverse(5908722711110090752L);
        maskIf = (491520 >>> 238 | 491520 << -238) & ~0;
        maskIi = Integer.reverse(-1);
        seedIk = Long.reverse(5057991945987228009L);
        maskIm = Integer.reverse(-134217728);
        seedIo = Long.reverse(1455112244090831209L);
        seedIp = Long.reverse(5908722711110090752L);
        maskIq = Integer.reverse(67108864);
        seedIs = Long.reverse(5057991945987228009L);
        maskIu = (264 >>> 3 | 264 << -3) & ~0;
        shiftIx = -1 >>> 248 | -1 << -248;
        seedIz = Long.reverse(5057991945987228009L);
        maskJb = Integer.reverse(1140850688);
        seedJc = Long.reverse(5057991945987228009L);
        maskJf = Integer.reverse(-1006632960);
        seedJg = Long.reverse(1455112244090831209L);
        seedJh = Long.reverse(5908722711110090752L);
        shiftJi = (36 >>> 0 | 36 << -0) & ~0;
        seedJk = Long.reverse(1455112244090831209L);
        seedJn = Long.reverse(5908722711110090752L);
        maskJq = Integer.reverse(-1543503872);
        seedJr = Long.reverse(1455112244090831209L);
        seedJs = Long.reverse(5908722711110090752L);
        shiftJt = 2432 >>> 102 | 2432 << ~102 + 1;
        shiftJu = -1 >>> 36 | -1 << ~36 + 1;
        seedJv = Long.reverse(5057991945987228009L);
        shiftKa = 4992 >>> 103 | 4992 << -103;
        seedKb = Long.reverse(1455112244090831209L);
        seedKc = Long.reverse(5908722711110090752L);
        maskKd = Integer.reverse(335544320);
        seedKe = Long.reverse(5057991945987228009L);
        maskKf = Integer.reverse(0);
        shiftKg = 5248 >>> 7 | 5248 << -7;
        seedKh = Long.reverse(1455112244090831209L);
        seedKi = Long.reverse(5908722711110090752L);
        maskKj = Integer.reverse(Integer.MIN_VALUE);
        shiftKk = 21504 >>> 169 | 21504 << -169;
        maskKl = (-1 >>> 53 | -1 << ~53 + 1) & ~0;
        seedKm = Long.reverse(5057991945987228009L);
        shiftKn = 0 >>> 18 | 0 << ~18 + 1;
        shiftKo = 1476395009 >>> 251 | 1476395009 << ~251 + 1;
        seedKp = Long.reverse(5057991945987228009L);
        maskKq = (0 >>> 200 | 0 << ~200 + 1) & ~0;
        maskKr = Integer.reverse(Integer.MIN_VALUE);
        maskKs = Integer.reverse(1073741824);
        maskKt = (1048576 >>> 180 | 1048576 << -180) & ~0;
        maskKu = (16 >>> 196 | 16 << ~196 + 1) & ~0;
        maskKv = (45056 >>> 202 | 45056 << -202) & ~0;
        seedKw = Long.reverse(1455112244090831209L);
        seedKx = Long.reverse(5908722711110090752L);
        shiftKy = 24 >>> 2 | 24 << -2;
        maskKz = (0 >>> 218 | 0 << -218) & ~0;
        maskLa = (8388608 >>> 247 | 8388608 << -247) & ~0;
        maskLb = Integer.reverse(1073741824);
        maskLc = (6291456 >>> 149 | 6291456 << ~149 + 1) & ~0;
        maskLd = Integer.reverse(536870912);
        maskLe = Integer.reverse(-1610612736);
        maskLf = Integer.reverse(-1275068416);
        seedLg = Long.reverse(5057991945987228009L);
        maskLh = (-1073741819 >>> 29 | -1073741819 << ~29 + 1) & ~0;
        seedLi = Long.reverse(1455112244090831209L);
        seedLj = Long.reverse(5908722711110090752L);
        maskLk = Integer.reverse(0);
        maskLl = Integer.reverse(603979776);
        maskLm = Integer.reverse(Integer.MIN_VALUE);
        shiftLn = Integer.reverse(0);
        maskLo = Integer.reverse(-201326592);
        seedLp = Long.reverse(1455112244090831209L);
        seedLq = Long.reverse(5908722711110090752L);
        maskLr = (402653184 >>> 251 | 402653184 << ~251 + 1) & ~0;
        maskLs = Integer.reverse(536870912);
        maskLt = (1572864 >>> 207 | 1572864 << -207) & ~0;
        seedLu = Long.reverse(1455112244090831209L);
        seedLv = Long.reverse(5908722711110090752L);
        shiftLw = (12845056 >>> 210 | 12845056 << -210) & ~0;
        seedLx = Long.reverse(5057991945987228009L);
        shiftLy = Integer.MIN_VALUE >>> 222 | Integer.MIN_VALUE << -222;
        maskLz = Integer.reverse(1275068416);
        seedMa = Long.reverse(1455112244090831209L);
        seedMb = Long.reverse(5908722711110090752L);
        maskMc = Integer.reverse(Integer.MIN_VALUE);
        shiftMd = 204 >>> 2 | 204 << ~2 + 1;
        seedMe = Long.reverse(5057991945987228009L);
        maskMf = (851968 >>> 110 | 851968 << ~110 + 1) & ~0;
        seedMg = Long.reverse(1455112244090831209L);
        seedMh = Long.reverse(5908722711110090752L);
        shiftMi = 32768 >>> 111 | 32768 << ~111 + 1;
        maskMj = Integer.reverse(-1409286144);
        seedMk = Long.reverse(1455112244090831209L);
        seedMl = Long.reverse(5908722711110090752L);
        maskMm = Integer.reverse(1811939328);
        seedMn = Long.reverse(1455112244090831209L);
        seedMo = Long.reverse(5908722711110090752L);
        shiftMp = -536870906 >>> 189 | -536870906 << ~189 + 1;
        seedMq = Long.reverse(1455112244090831209L);
        seedMr = Long.reverse(5908722711110090752L);
        shiftMs = 7168 >>> 71 | 7168 << -71;
        seedMt = Long.reverse(1455112244090831209L);
        seedMu = Long.reverse(5908722711110090752L);
        maskMv = Integer.reverse(536870912);
        // Both table sizes are computed before the arrays below are allocated, so this line and
        // the next must stay ahead of the allocations.
        decodedCount = 1946157056 >>> 121 | 1946157056 << -121;
        encodedCount = Integer.reverse(1543503872);
        maskMy = Integer.reverse(-1677721600);
        seedMz = Long.reverse(1455112244090831209L);
        seedNa = Long.reverse(5908722711110090752L);
        // Allocation must come before initEncodedStrings writes into encodedStrings2, and before
        // any siteString call reaches a(), which reads both arrays.
        decodedCache = new String[decodedCount];
        encodedStrings2 = new String[encodedCount];
        // Runs after every constant above has been assigned, because a failure here aborts class
        // initialization as a whole.
        initEncodedStrings();
        // The first string resolved through the call-site path: it links cell 0 and runs a() while
        // the class is still being initialized, which works because the initializing thread is
        // allowed to use its own class.
        LABEL = siteString0(maskMy, seedMz ^ seedNa);
    }

    /**
     * Generic rethrow: the unchecked cast to T lets any throwable, checked ones included, leave a
     * method that does not declare it; the declared RuntimeException return type only lets callers
     * write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves LABEL. On the first call it asks handle0() for the bootstrap handle, links a call
     * site through CallSiteLinkage.site and stores it in cell 0; later calls reuse the stored
     * linkage. invokeExact requires the exact symbolic type (int, long)String, which is why the
     * arguments are an int and a long and the result is cast to String.
     */
    private static String siteString0(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // A LinkageError from linking is stored instead of the site, so the cell is filled
                // either way and every later call rethrows that same error from get() without
                // trying to link again.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(0, null, thrown);
            }
        }
        try {
            // Any throwable from the target, including the checked crypto exceptions declared by
            // a(), is passed on unchanged through CallSiteLinkage.pass rather than wrapped.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up, once, the bootstrap handle that every siteString method passes to
     * CallSiteLinkage.site, caching it in cell 1; the handle must have the shape given by type0.
     */
    private static MethodHandle handle0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic throws ReflectiveOperationException subclasses, which are turned into
                // the matching LinkageError before being cached, so the cell always holds a
                // LinkageError on failure.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountRecordLoader.class, "", type0()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(1, null, thrown);
            }
        }
        // Rethrows the cached error when the lookup failed, so each siteString method's first call
        // fails with the same error.
        return (MethodHandle) linkage.get();
    }

    /**
     * The bootstrap shape, (MethodHandles.Lookup, String, MethodType) returning Object, matching
     * the signature of bootstrap.
     */
    private static MethodType type0() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The shape of each string call site, (int, long) returning String; site() checks the linked
     * target against exactly this type, and it matches a()'s parameters and result.
     */
    private static MethodType type1() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Resolves the line that closes a settings section in loadConfig, linking cell 2 on first use.
     */
    private static String siteString1(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the key prefix tested for the section name; its pair siteString3 supplies the
     * prefix that is stripped. Links cell 3.
     */
    private static String siteString2(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(3, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the name prefix removed by stripPrefix; it is expected to be the same text as
     * siteString2's, since the strip length comes from this value. Cell 4.
     */
    private static String siteString3(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(4, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the prefix tested for the secret key in a settings section; cell 5.
     */
    private static String siteString4(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(5, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the secret prefix handed to stripPrefix, stored in cell 6.
     */
    private static String siteString5(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(6, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the prefix tested for the host key; cell 7.
     */
    private static String siteString6(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(7, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the host prefix that stripPrefix removes, in cell 8.
     */
    private static String siteString7(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(8, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the prefix tested for the port key; cell 9.
     */
    private static String siteString8(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(9, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the port prefix removed before the remainder is parsed as a number, in cell 10.
     */
    private static String siteString9(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(10, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the prefix tested for the address key; cell 11.
     */
    private static String siteString10(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(11, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the address prefix handed to stripPrefix; cell 12.
     */
    private static String siteString11(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(12, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the prefix tested for the path key; cell 13.
     */
    private static String siteString12(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(13, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the path prefix removed by stripPrefix; cell 14.
     */
    private static String siteString13(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(14, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the marker line that turns on top-level parsing in loadConfig by setting stage;
     * cell 15.
     */
    private static String siteString14(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(15, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the prefix of the line that declares which provider type to use; cell 16.
     */
    private static String siteString15(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(16, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the type-line prefix removed before the name is looked up with
     * RequestProvider.fromName; cell 17.
     */
    private static String siteString16(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(17, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text placed before an unknown provider name in the
     * UnsupportedOperationException from loadConfig; cell 18.
     */
    private static String siteString17(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(18, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text placed after the unknown provider name in the same message; cell 19.
     */
    private static String siteString18(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(19, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the message thrown when the settings file has no type line; cell 20.
     */
    private static String siteString19(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(20, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text before the type in the message for a type whose section is missing; cell
     * 21.
     */
    private static String siteString20(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(21, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text after the type in that missing-section message; cell 22.
     */
    private static String siteString21(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(22, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text before the type in the message thrown when the file-based section has no
     * footer; cell 23.
     */
    private static String siteString22(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(23, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text after the type in the missing-footer message; cell 24.
     */
    private static String siteString23(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(24, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the first string passed to the base constructor; cell 25.
     */
    private static String siteString24(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(25, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the second string passed to the base constructor; cell 26.
     */
    private static String siteString25(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(26, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column name whose presence sets useSalt on the first processed row; cell 27.
     */
    private static String siteString26(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(27, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column name whose presence sets useHashing; cell 28.
     */
    private static String siteString27(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(28, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column read into tableName, whose null value skips a row; cell 29.
     */
    private static String siteString28(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(29, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column parsed into the account's uuid; cell 30.
     */
    private static String siteString29(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(30, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column parsed into the token that may select addAccountWithUniqueId; cell 31.
     */
    private static String siteString30(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(31, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column holding the stored hash data; cell 32.
     */
    private static String siteString31(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(32, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the salt column read only on the salted branch; cell 33.
     */
    private static String siteString32(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(33, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column holding the hash type name when useHashing is set; cell 34.
     */
    private static String siteString33(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(34, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the piece placed before the type tag in the salted value for ordinals 0 and 1; cell
     * 35.
     */
    private static String siteString34(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(35, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the piece between the type tag and the hash in that salted value; cell 36.
     */
    private static String siteString35(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(36, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the piece between the hash and the salt in that salted value; cell 37.
     */
    private static String siteString36(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(37, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the separator that String.split uses for salted ordinals 2 and 3; split takes a
     * regular expression, so the resolved text is read as a pattern, not as a literal; cell 38.
     */
    private static String siteString37(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(38, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the leading piece of the salted value for ordinals 2 and 3; cell 39.
     */
    private static String siteString38(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(39, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the piece between the type tag and the first split part; cell 40.
     */
    private static String siteString39(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(40, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the piece placed before the salt in the salted ordinal 2 and 3 value; cell 41.
     */
    private static String siteString40(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(41, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the outer split pattern for ordinal 4 data; cell 42.
     */
    private static String siteString41(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(42, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the inner split pattern that separates the three cost numbers; cell 43.
     */
    private static String siteString42(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(43, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the String.format pattern that builds the ordinal 4 value from six arguments; cell
     * 44.
     */
    private static String siteString43(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(44, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text before the type in the salted branch's UnsupportedOperationException; cell
     * 45.
     */
    private static String siteString44(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(45, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text after the type in that salted-branch message; cell 46.
     */
    private static String siteString45(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(46, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the split pattern for unsalted data, whose part count is checked right after; cell
     * 47.
     */
    private static String siteString46(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(47, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the leading piece of the unsalted value for ordinals 0 and 1; cell 48.
     */
    private static String siteString47(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(48, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(48, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the piece between the type tag and the hash part in the unsalted value; cell 49.
     */
    private static String siteString48(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(49, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(49, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the piece between the hash part and the salt part in the unsalted value; cell 50.
     */
    private static String siteString49(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(50, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(50, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the leading piece placed before the type tag for unsalted ordinals 2 and 3; cell
     * 51.
     */
    private static String siteString50(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(51, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(51, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Only the length of this resolved string is used: it sets where the unsalted ordinal 2 and 3
     * data is cut, so changing the string shifts the copied tail; cell 52.
     */
    private static String siteString51(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(52, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(52, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text before the type in the unsalted branch's UnsupportedOperationException;
     * cell 53.
     */
    private static String siteString52(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(53, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(53, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the text after the type in that unsalted-branch message; cell 54.
     */
    private static String siteString53(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(54, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(54, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column read as the creation timestamp; cell 55.
     */
    private static String siteString54(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(55, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(55, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the column read as the last-login timestamp; cell 56.
     */
    private static String siteString55(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(56, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(56, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the value stripPrefix returns for a line that is exactly its prefix; cell 57.
     */
    private static String siteString56(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(57, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(57, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the value stripPrefix returns for a two-character quoted value; cell 58, the last
     * of the 59 cells.
     */
    private static String siteString57(int string_i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(58, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(58, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(string_i, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Write-once holder for one linkage result, either a value or the LinkageError that linking
     * produced, shared by all threads through the static cells array.
     */
    private static final class CallSiteLinkage {
        /**
         * One cell per linked item: cell 0 for siteString0, cell 1 for handle0 and cell N plus 1
         * for siteStringN from 1 to 57, so 59 cells cover 58 string methods and the handle; a new
         * linked item needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(59);
        /**
         * Holds a CallSite for the string cells and a MethodHandle for the handle cell; it is null
         * whenever error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs the new holder into an empty cell, and the method then
         * returns whatever the cell holds; when two threads link at once, both end up with the
         * first holder stored, and the loser's result is discarded.
         */
        static CallSiteLinkage keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteLinkage(value, error));
            return cells.get(key);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried and keeps
         * failing the same way for the life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type, then checks that it returned
         * a CallSite whose target type equals arguments[2], the requested type; with fewer than
         * three arguments that check itself throws and ends as BootstrapMethodError.
         */
        static Object site(MethodHandle target, Object... arguments) {
            try {
                // invokeWithArguments adapts the Object array to the handle's parameters, so the
                // three arguments must be convertible to Lookup, String and MethodType.
                Object value = target.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the handle takes at least two parameters and a Lookup first, invokes it, and
         * converts the result with MethodHandles.identity for the class found in arguments[2], so
         * a result of another type fails with ClassCastException wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle target, Object... arguments) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(target.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError that linking the same member would raise:
         * a LinkageError cause is returned as is, otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The checks run in sequence and each later match overwrites the default, so a
            // NoSuchMethodException gives NoSuchMethodError carrying the original message.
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
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself, so the chain keeps the most specific failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as the outer class's rethrow: the throwable leaves unchanged
         * and undeclared, and callers write throw pass(...) so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
