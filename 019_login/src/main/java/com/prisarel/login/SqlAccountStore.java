/*
 * Loads account data from a SQL-backed login store. It reads connection settings from a config
 * file, builds a data source from them, and turns each result-set row into an account with a
 * normalized password string and login timestamps. loadSettings walks the config file as a small
 * state machine: it collects one settings holder per section, then picks a data source by the
 * selected entry type. loadRow detects the table's column layout on the first row and reuses it
 * for later rows. Column names, config keys and messages are fetched at run time through per-index
 * call-site caches that route to method a, which decrypts and memoizes entries of a string table
 * filled by the static initializer.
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
 * Subclass of BaseRepository. plugin, source, dataSource, configFileName and userName are not
 * declared in this class and are inherited.
 */
public class SqlAccountStore extends BaseRepository {

    /**
     * The connection settings go straight to the base class together with StoreKind.SQL and two
     * resolved strings. Class initialization has finished before any instance is built, so every
     * key field read here is already set.
     */
    public SqlAccountStore(ConnectionSettings settings) {
        // Each lookup takes an int index into the string table and a long mask; decryptString1 and
        // decryptString2 each link their own cache cell on first use only.
        super(settings, StoreKind.SQL, decryptString1(keyInt116, keyLong154 ^ keyLong59),
                decryptString2(keyInt74, keyLong61 ^ keyLong53));
    }

    /**
     * Prefers the base class folder and only builds a fallback when that folder does not exist on
     * disk.
     */
    @Override
    protected File getDataFolder() {
        File dataFolder = super.getDataFolder();
        if (!dataFolder.exists()) {
            // The fallback is a sibling of the plugin's own folder, named after the source's
            // folder name lowercased with Locale.ENGLISH so the default locale cannot change the
            // result. For example, plugin folder plugins/Foo and folder name Data give
            // plugins/data. The fallback is returned without checking that it exists.
            dataFolder = new File(plugin.getFolder().getParentFile(), source.getFolderName().toLowerCase(Locale.ENGLISH));
        }
        return dataFolder;
    }

    /**
     * Returns null for every name. loadSettings ignores its record argument and reads
     * configFileName from the data folder instead.
     */
    @Override
    protected SettingsSource findRecord(String s) {
        return null;
    }

    /**
     * The file is read to its end before anything is chosen, so a section may come before the type
     * line that selects it. dataSource is assigned only after the whole file parsed and the checks
     * after the loop passed.
     */
    @Override
    protected void loadSettings(SettingsSource record) {
        // try-with-resources closes the reader on every exit, including the exceptions thrown
        // after the loop. getDataFolder may return the fallback folder.
        try (LineReader r = TextFiles.openFileLineReader(new File(getDataFolder(), configFileName))) {
            // Holds one holder per entry type. A second section of the same type replaces the
            // first, because put overwrites the earlier value.
            EnumMap<EntryType, EncryptedSettingsHolder> settings = new EnumMap<>(EntryType.class);
            // Stays null until a type line is accepted. The check after the loop turns a missing
            // type line into an error.
            EntryType current = null;

            String line;
            // Non-null only between a recognised section header and that section's terminator
            // line; while set, every line is read as a key line of that section.
            SettingsBuilder builder = null;
            // non-zero once the marker line was seen; the type line resets it
            int state = keyInt43;

            // readLine returns null at end of file and ends the loop; a section still open at that
            // point is never built or stored.
            while ((line = r.readLine()) != null) {
                // Trimming first means indentation and trailing spaces do not affect the equals
                // and startsWith tests below. Spaces between a prefix and its value stay in the
                // value.
                line = line.trim();
                if (builder != null) {
                    // Terminator line: builds the holder, files it under the holder's own type and
                    // leaves section mode, so the following lines are again tested as marker, type
                    // line or header.
                    if (line.equals(decryptString3(keyInt167 & keyInt104, keyLong157))) {
                        EncryptedSettingsHolder s = builder.build();
                        settings.put(s.type, s);
                        builder = null;
                        continue;
                    }

                    // Key checks run in this order and each match ends with continue, so a line
                    // sets at most one field. A line inside a section that matches no prefix is
                    // skipped silently. Each test uses one resolved prefix and stripPrefix cuts by
                    // the length of another, so the two strings must have the same length for the
                    // value to come out whole.
                    if (line.startsWith(decryptString4(keyInt137, keyLong200 ^ keyLong160))) {
                        builder.host(stripPrefix(line, decryptString5(keyInt114, keyLong33)));
                        continue;
                    }

                    if (line.startsWith(decryptString6(keyInt58, keyLong139 ^ keyLong105))) {
                        builder.database(stripPrefix(line, decryptString7(keyInt89, keyLong149 ^ keyLong97)));
                        continue;
                    }

                    if (line.startsWith(decryptString8(keyInt112 & keyInt50, keyLong14))) {
                        builder.user(stripPrefix(line, decryptString9(keyInt168, keyLong170 ^ keyLong202)));
                        continue;
                    }

                    if (line.startsWith(decryptString10(keyInt132, keyLong91 ^ keyLong106))) {
                        // The port text is converted to an int by FileSizeFormatter.parseInteger
                        // before it reaches the builder.
                        builder.port(FileSizeFormatter.parseInteger(stripPrefix(line, decryptString11(keyInt183 & keyInt67, keyLong18)), keyInt88));
                        continue;
                    }

                    if (line.startsWith(decryptString12(keyInt8 & keyInt102, keyLong81))) {
                        builder.password(stripPrefix(line, decryptString13(keyInt96, keyLong145 ^ keyLong94)));
                        continue;
                    }

                    if (line.startsWith(decryptString14(keyInt147 & keyInt46, keyLong28))) {
                        // Only the file-based entry type reads this value later, as a path under
                        // the data folder.
                        builder.file(stripPrefix(line, decryptString15(keyInt189, keyLong54 ^ keyLong197)));
                    }

                } else {
                    // Marker line. Outside a section it switches state so that later lines are
                    // tested as a type line or a section header. Before it appears, every other
                    // line outside a section is ignored.
                    if (line.equals(decryptString16(keyInt83, keyLong7))) {
                        state = keyInt64;
                        continue;
                    }
                    // Type lines and headers are recognised only in this state. A line that is
                    // neither leaves state unchanged, so blank or unrelated lines between the
                    // marker and a header do no harm.
                    if (state != 0) {
                        if (line.startsWith(decryptString17(keyInt164, keyLong193 ^ keyLong184))) {
                            String currentType = stripPrefix(line, decryptString18(keyInt127, keyLong22));
                            // A null result from byName is treated as an unsupported type: the
                            // load aborts with the rejected name in the message and no data source
                            // is set.
                            current = EntryType.byName(currentType);
                            if (current == null) {
                                throw new UnsupportedOperationException(decryptString19(keyInt25 & keyInt113, keyLong179) + currentType + decryptString20(keyInt6, keyLong131 ^ keyLong148));
                            }
                            // A later accepted type line replaces current, so the last one read
                            // decides which section is used.
                            state = keyInt155;
                        } else {
                            // Any other line in this state is tried as a section header. A
                            // recognised header starts a builder already tagged with its entry
                            // type, so the holder it builds lands under that type in settings.
                            EntryType cur = EntryType.fromSectionHeader(line);
                            if (cur != null) {
                                builder = EncryptedSettingsHolder.builder().type(cur);
                            }
                        }
                    }
                }
            }

            // Reaching the end of the file without an accepted type line is an error, even when
            // sections were read.
            if (current == null) {
                throw new IllegalStateException(decryptString21(keyInt130, keyLong176 ^ keyLong45));
            }

            // The chosen type needs a matching section. Sections of other types may be present and
            // are simply left unused.
            EncryptedSettingsHolder s = settings.get(current);
            if (s == null) {
                throw new IllegalStateException(decryptString22(keyInt87, keyLong107) + current + decryptString23(keyInt135, keyLong178 ^ keyLong125));
            }

            // Ordinals 0 and 1 take network settings and ordinal 2 takes a file. Any other ordinal
            // matches no case and leaves dataSource as it was.
            switch (current.ordinal()) {
                case 0:
                case 1: {
                    // Port, host, database, user and password are copied into locals and passed to
                    // MessageFactory.create in the order host, port, database, user, password,
                    // plus a fresh empty Properties object.
                    final int t = s.port;
                    final String ca = s.host;
                    final String h = s.database;
                    final String u = s.user;
                    final String p = s.password;
                    // SECOND_SERVER is the only type routed to HikariSettingsConfigurer; the other
                    // network ordinal goes to BroadcastSender with the same arguments.
                    dataSource = current == EntryType.SECOND_SERVER ? HikariSettingsConfigurer.create(plugin, MessageFactory.create(ca, t, h, u, p, new Properties()))
                            : BroadcastSender.create(plugin, MessageFactory.create(ca, t, h, u, p, new Properties()));
                    break;
                }
                case 2: {
                    // A file section without a file line leaves this null. The load then fails,
                    // and the message names the entry type.
                    String path = s.file;
                    if (path == null) {
                        throw new IllegalStateException(decryptString24(keyInt204, keyLong41) + current + decryptString25(keyInt32 & keyInt34, keyLong90));
                    }

                    // The path is resolved against the data folder, not the process working
                    // directory.
                    File file = new File(getDataFolder(), path);
                    // PropertiesLoader receives the plugin, the file and an empty Properties
                    // object; nothing here checks that the file exists.
                    dataSource = PropertiesLoader.create(plugin, file, new Properties());
                    break;
                }
            }
        }
    }

    /**
     * Cuts prefix off s by length only, so s must begin with a string of that length. Callers test
     * startsWith first, so s is never shorter than the prefix they tested. When what remains
     * starts and ends with one of two configured character pairs, those ends are removed.
     */
    private String stripPrefix(String s, String prefix) {
        // A line that is only the prefix returns the resolved string from decryptString26. It
        // returns before charAt could be called on an empty remainder.
        if (s.length() == prefix.length()) {
            return decryptString26(keyInt55 & keyInt109, keyLong62);
        }
        // From here s holds at least one character, because its length exceeded the prefix length,
        // so both charAt calls stay in range.
        s = s.substring(prefix.length());
        // c1 and c2 are read at fixed offsets, keyInt115 from the start and keyInt38 from the end
        // of the remainder.
        char c1 = s.charAt(keyInt115);
        char c2 = s.charAt(s.length() - keyInt38);
        if ((c1 == keyInt166 && c2 == keyInt65)
                || (c1 == keyInt162 && c2 == keyInt161)) {
            // With a matching pair, the remainder length picks the result. A single character
            // counts as both ends and is returned unchanged. Exactly two characters, the pair
            // alone, give the string from decryptString27. Anything longer loses keyInt121
            // characters at the front and keyInt172 at the back. For example, with both cut sizes
            // equal to one, a five-character remainder keeps characters 1 to 3.
            switch (s.length()) {
                case 1:
                    return s;
                case 2:
                    return decryptString27(keyInt84, keyLong175 ^ keyLong159);
                default:
                    return s.substring(keyInt121, s.length() - keyInt172);
            }
        }
        // A remainder without a matching pair comes back exactly as cut, inner spaces included.
        return s;
    }

    /**
     * Column-layout flags. They are null until the first row is loaded and are then reused for
     * every later row on this instance, so a later result set with another layout is still read
     * with the first one.
     */
    private Boolean hashedPasswords, mysqlMode;

    /**
     * Turns one result-set row into at most one account. Rows without a user name, or with a
     * password value that cannot be classified, add nothing. Unsupported algorithms and malformed
     * parts throw out of the method.
     */
    @Override
    protected void loadRow(ResultSet rs) throws SQLException {
        // Only the first call per instance runs the column checks; TableChecker.hasColumn decides
        // each flag from the result set itself.
        if (hashedPasswords == null) {
            this.hashedPasswords = TableChecker.hasColumn(rs, decryptString28(keyInt27, keyLong63 ^ keyLong99));
        }
        if (mysqlMode == null) {
            this.mysqlMode = TableChecker.hasColumn(rs, decryptString29(keyInt141, keyLong181 ^ keyLong5));
        }

        // userName is inherited state and is written on every row before the null check, so after
        // a skipped row it holds null.
        userName = rs.getString(decryptString30(keyInt60, keyLong23 ^ keyLong192));
        // A row with no user name is dropped before any other column is read. It produces neither
        // an account nor an unknown-hash report.
        if (userName == null) {
            return;
        }

        // Both ID columns go through UuidParser. u2 is checked for its version further down and
        // may be discarded.
        UUID u1 = UuidParser.parse(rs.getString(decryptString31(keyInt169, keyLong29)));
        UUID u2 = UuidParser.parse(rs.getString(decryptString32(keyInt136, keyLong20)));

        // password stays null for rows whose password column is null or empty, and the account is
        // then added without one.
        String password = null;
        String rowPassword = rs.getString(decryptString33(keyInt108, keyLong48 ^ keyLong186));
        if (rowPassword != null && !rowPassword.isEmpty()) {
            // hashedPasswords selects the layout. With the flagged column present, the salt comes
            // from its own column. Without it, every part lives in one delimited string in the
            // password column.
            if (hashedPasswords) {
                // The salt is used in every algorithm case of this branch: ordinals 0 to 3
                // concatenate it and ordinal 4 Base64-decodes it.
                String salt = rs.getString(decryptString34(keyInt40, keyLong12));

                HashAlgorithm algorithm = null;
                // In mysqlMode the algorithm is named by its own column, so a digest of any length
                // is accepted once the name is known.
                if (mysqlMode) {
                    String encryption = rs.getString(decryptString35(keyInt152, keyLong98));
                    algorithm = HashAlgorithm.byName(encryption);
                } else {
                    // without an algorithm column the hex digest length decides
                    switch (rowPassword.length()) {
                        // For example, a 64-character digest selects SHA256 and a 128-character
                        // one selects SHA512. A 40-character value matches neither case, leaves
                        // algorithm null and is reported as unknown below.
                        case 64:
                            algorithm = HashAlgorithm.SHA256;
                            break;
                        case 128:
                            algorithm = HashAlgorithm.SHA512;
                            break;
                    }
                }

                // An unrecognised algorithm reports the user name and raw value and then returns,
                // so no account is created for the row and its timestamps are never read.
                if (algorithm == null) {
                    reportUnknownHash(userName, rowPassword, null);
                    return;
                }

                // Each case rebuilds the stored value as one string. Ordinals 0 and 1 append
                // digest and salt, 2 and 3 splice the salt between two split parts, and 4
                // reassembles numeric fields and re-encoded bytes through a format string.
                switch (algorithm.ordinal()) {
                    case 0:
                    case 1:
                        // algorithm.identifier sits between fixed pieces, followed by the stored
                        // digest and then the salt. Java string concatenation writes a null salt
                        // as the text null.
                        password = decryptString36(keyInt77, keyLong101 ^ keyLong76)
                                + algorithm.identifier + decryptString37(keyInt120, keyLong42 ^ keyLong47) + rowPassword + decryptString38(keyInt128, keyLong119 ^ keyLong171) + salt;
                        break;
                    case 2:
                    case 3: {
                        // String.split takes a regular expression and drops trailing empty parts.
                        // If there are too few parts for indexes keyInt35 and keyInt165,
                        // ArrayIndexOutOfBoundsException is thrown out of loadRow.
                        String[] split = rowPassword.split(decryptString39(keyInt143 & keyInt194, keyLong10));
                        // The salt is placed directly in front of the part at keyInt165, after the
                        // part at keyInt35 and a fixed separator.
                        password = decryptString40(keyInt3, keyLong85 ^ keyLong117) + algorithm.identifier + decryptString41(keyInt70, keyLong21 ^ keyLong37) + split[keyInt35] + decryptString42(keyInt1 & keyInt68, keyLong180) + salt + split[keyInt165];
                        break;
                    }
                    case 4: {
                        // As above, the separator is matched as a regular expression and trailing
                        // empty parts are dropped.
                        String[] split = rowPassword.split(decryptString43(keyInt196, keyLong15 ^ keyLong56));
                        // The field at keyInt26 is split again to get the numeric settings. A
                        // missing part throws ArrayIndexOutOfBoundsException out of loadRow.
                        String[] rounds = split[keyInt26].split(decryptString44(keyInt44, keyLong79 ^ keyLong57));

                        // Integer.parseInt throws NumberFormatException on non-numeric text. It
                        // leaves loadRow as an unchecked exception rather than a SQLException.
                        int log2Rounds = Integer.parseInt(rounds[keyInt190]);
                        int minor = Integer.parseInt(rounds[keyInt199]);
                        int major = Integer.parseInt(rounds[keyInt52]);
                        // rev is a fixed value from the key fields, not read from the row.
                        int rev = keyInt173;

                        // Salt and hash are decoded with the basic Base64 alphabet, where padding
                        // is optional. Malformed input throws IllegalArgumentException.
                        byte[] decodedSalt = Base64.getDecoder().decode(salt);
                        byte[] decodedHash = Base64.getDecoder().decode(split[keyInt86]);

                        // storedArgs needs a slot for every index written below, and the format
                        // string decides the order in which the slots appear.
                        final Object[] storedArgs = new Object[keyInt151];
                        storedArgs[keyInt185] = log2Rounds;
                        storedArgs[keyInt191] = major;
                        storedArgs[keyInt206] = minor;
                        storedArgs[keyInt126] = rev;
                        // Re-encoding without padding drops trailing = signs. A one-byte value
                        // encodes to two characters plus ==, and here to those two characters
                        // alone, so padded and unpadded stored values give the same output.
                        storedArgs[keyInt103] = Base64.getEncoder().withoutPadding().encodeToString(decodedSalt);
                        storedArgs[keyInt118] = Base64.getEncoder().withoutPadding().encodeToString(decodedHash);
                        // The format string is resolved at run time. If it names more arguments
                        // than storedArgs holds, String.format throws
                        // MissingFormatArgumentException.
                        password = String.format(decryptString45(keyInt95, keyLong71 ^ keyLong163), storedArgs);
                        break;
                    }
                    default:
                        // An enum value without a rebuild rule aborts the whole load with the
                        // algorithm in the message, while the unknown-hash path above only skips
                        // the row.
                        throw new UnsupportedOperationException(decryptString46(keyInt82 & keyInt158, keyLong205) + algorithm + decryptString47(keyInt174 & keyInt153, keyLong16));
                }
            } else {
                // The first character decides which split part holds the algorithm name: keyInt182
                // when it equals keyInt78, keyInt134 otherwise. charAt cannot fail, because empty
                // values were filtered out above.
                int ignored = rowPassword.charAt(keyInt144) == keyInt78 ? keyInt182 : keyInt134;
                // The regex split drops trailing empty parts, so a value ending in the separator
                // yields fewer parts than separators suggest.
                String[] split = rowPassword.split(decryptString48(keyInt75, keyLong9 ^ keyLong124));
                // Only two part counts are accepted. Any other count is reported as unknown and
                // the row is skipped.
                if (split.length != keyInt80 && split.length != keyInt4) {
                    reportUnknownHash(userName, rowPassword, null);
                    return;
                }

                // The name is upper-cased with Locale.ENGLISH so the lookup does not depend on the
                // default locale; a Turkish default would otherwise turn i into a dotted capital
                // I.
                HashAlgorithm algorithm = HashAlgorithm.byName(split[ignored].toUpperCase(Locale.ENGLISH));
                if (algorithm == null) {
                    reportUnknownHash(userName, rowPassword, null);
                    return;
                }

                switch (algorithm.ordinal()) {
                    case 0:
                    case 1:
                        // Guards the first index used below. The second index, ignored +
                        // keyInt129, has no separate check, so the accepted part counts must
                        // already cover it.
                        if (split.length <= ignored + keyInt92) {
                            reportUnknownHash(userName, rowPassword, null);
                            return;
                        }
                        // The pieces are joined as fixed text, identifier, separator, the part
                        // after the name, separator, and the part after that.
                        password = decryptString49(keyInt123 & keyInt188, keyLong51) + algorithm.identifier + decryptString50(keyInt73, keyLong177 ^ keyLong156) + split[ignored + keyInt92] + decryptString51(keyInt142, keyLong198) + split[ignored + keyInt129];
                        break;
                    case 2:
                    case 3:
                        // Instead of splitting, this keeps everything after a head of fixed
                        // length: the length of one resolved string plus ignored + keyInt13
                        // characters. The head is skipped by count, not by matching its content.
                        password = decryptString52(keyInt19, keyLong150) + algorithm.identifier + rowPassword.substring(decryptString53(keyInt203, keyLong30 ^ keyLong49).length() + (ignored + keyInt13));
                        break;
                    default:
                        // As in the other layout, an enum value without a rule aborts the load
                        // instead of skipping the row.
                        throw new UnsupportedOperationException(decryptString54(keyInt187, keyLong140 ^ keyLong24) + algorithm + decryptString55(keyInt201, keyLong17));
                }
            }
        }

        // Both timestamps may be null. They are read even when password stayed null.
        Timestamp lastLogin = rs.getTimestamp(decryptString56(keyInt39 & keyInt11, keyLong36));
        Timestamp lastLogout = rs.getTimestamp(decryptString57(keyInt2, keyLong31));
        // The consumer captures both Timestamp objects and, when invoked with an account, converts
        // each one to epoch milliseconds. A null column value is passed on as null rather than as
        // zero.
        Consumer<PlayerAccount> consumer = account -> {
            account.setTimestamps(lastLogin != null ? Long.valueOf(lastLogin.getTime()) : null,
                    lastLogout != null ? Long.valueOf(lastLogout.getTime()) : null);
        };

        // A second ID whose version differs from keyInt110 is treated as absent, so the row takes
        // the plain addAccount path.
        if (u2 != null && u2.version() != keyInt110) {
            u2 = null;
        }

        // A row with a kept second ID goes through addAccountWithRandomUuid with both IDs. The
        // third argument is null on both paths.
        if (u2 != null) {
            addAccountWithRandomUuid(userName, password, null, u1, u2, consumer);

        } else {
            addAccount(userName, password, null, u1, consumer);
        }
    }

    /**
     * The keyInt and keyLong fields are assigned during class initialization and only read
     * afterwards. The int values act as string-table indexes, character codes, offsets and counts.
     * The long values form the masks that go with each index.
     */
    private static int keyInt1;

    private static int keyInt2;

    private static int keyInt3;

    private static int keyInt4;

    private static long keyLong5;

    private static int keyInt6;

    private static long keyLong7;

    private static int keyInt8;

    private static long keyLong9;

    private static long keyLong10;

    private static int keyInt11;

    private static long keyLong12;

    private static int keyInt13;

    private static long keyLong14;

    private static long keyLong15;

    private static long keyLong16;

    private static long keyLong17;

    private static long keyLong18;

    private static int keyInt19;

    private static long keyLong20;

    private static long keyLong21;

    private static long keyLong22;

    private static long keyLong23;

    private static long keyLong24;

    private static int keyInt25;

    private static int keyInt26;

    private static int keyInt27;

    private static long keyLong28;

    private static long keyLong29;

    private static long keyLong30;

    private static long keyLong31;

    private static int keyInt32;

    private static long keyLong33;

    private static int keyInt34;

    private static int keyInt35;

    private static long keyLong36;

    private static long keyLong37;

    private static int keyInt38;

    private static int keyInt39;

    private static int keyInt40;

    private static long keyLong41;

    private static long keyLong42;

    private static int keyInt43;

    private static int keyInt44;

    private static long keyLong45;

    private static int keyInt46;

    private static long keyLong47;

    private static long keyLong48;

    private static long keyLong49;

    private static int keyInt50;

    private static long keyLong51;

    private static int keyInt52;

    private static long keyLong53;

    private static long keyLong54;

    private static int keyInt55;

    private static long keyLong56;

    private static long keyLong57;

    private static int keyInt58;

    private static long keyLong59;

    private static int keyInt60;

    private static long keyLong61;

    private static long keyLong62;

    private static long keyLong63;

    private static int keyInt64;

    private static int keyInt65;

    private static long keyLong66;

    private static int keyInt67;

    private static int keyInt68;

    private static int keyInt69;

    private static int keyInt70;

    private static long keyLong71;

    private static long keyLong72;

    private static int keyInt73;

    private static int keyInt74;

    private static int keyInt75;

    private static long keyLong76;

    private static int keyInt77;

    private static int keyInt78;

    private static long keyLong79;

    private static int keyInt80;

    private static long keyLong81;

    private static int keyInt82;

    private static int keyInt83;

    private static int keyInt84;

    private static long keyLong85;

    private static int keyInt86;

    private static int keyInt87;

    private static int keyInt88;

    private static int keyInt89;

    private static long keyLong90;

    private static long keyLong91;

    private static int keyInt92;

    /**
     * Written by initEncryptedStrings rather than by the static block, and used there as the
     * source of its key material.
     */
    private static long keyLong93;

    private static long keyLong94;

    private static int keyInt95;

    private static int keyInt96;

    private static long keyLong97;

    private static long keyLong98;

    private static long keyLong99;

    /**
     * Base64 text for each table entry, filled by initEncryptedStrings and read by method a. Its
     * length comes from keyInt122.
     */
    private static String[] encryptedStrings;

    private static long keyLong101;

    private static int keyInt102;

    private static int keyInt103;

    private static int keyInt104;

    private static long keyLong105;

    private static long keyLong106;

    private static long keyLong107;

    private static int keyInt108;

    private static int keyInt109;

    private static int keyInt110;

    private static int keyInt112;

    private static int keyInt113;

    private static int keyInt114;

    private static int keyInt115;

    /**
     * Initialised in its declaration rather than in the static block. Both run during class
     * initialization in textual order, before any constructor can read the field.
     */
    private static int keyInt116 = Integer.reverse(0);

    private static long keyLong117;

    private static int keyInt118;

    private static long keyLong119;

    private static int keyInt120;

    private static int keyInt121;

    private static int keyInt122;

    private static int keyInt123;

    private static long keyLong124;

    private static long keyLong125;

    private static int keyInt126;

    private static int keyInt127;

    private static int keyInt128;

    private static int keyInt129;

    private static int keyInt130;

    private static long keyLong131;

    private static int keyInt132;

    private static int keyInt134;

    private static int keyInt135;

    private static int keyInt136;

    private static int keyInt137;

    /**
     * Memo of decrypted entries, indexed like encryptedStrings. A null slot means the entry has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;

    private static long keyLong139;

    private static long keyLong140;

    private static int keyInt141;

    private static int keyInt142;

    private static int keyInt143;

    private static int keyInt144;

    private static long keyLong145;

    private static int keyInt146;

    private static int keyInt147;

    private static long keyLong148;

    private static long keyLong149;

    private static long keyLong150;

    private static int keyInt151;

    private static int keyInt152;

    private static int keyInt153;

    /**
     * Like keyInt116, set in its declaration. The constructor XORs it with keyLong59 to form one
     * mask.
     */
    private static long keyLong154 = Long.reverse(-8392922097095940842L);

    private static int keyInt155;

    private static long keyLong156;

    private static long keyLong157;

    private static int keyInt158;

    private static long keyLong159;

    private static long keyLong160;

    private static int keyInt161;

    private static int keyInt162;

    private static long keyLong163;

    private static int keyInt164;

    private static int keyInt165;

    private static int keyInt166;

    private static int keyInt167;

    private static int keyInt168;

    private static int keyInt169;

    private static long keyLong170;

    private static long keyLong171;

    private static int keyInt172;

    private static int keyInt173;

    private static int keyInt174;

    private static long keyLong175;

    private static long keyLong176;

    private static long keyLong177;

    private static long keyLong178;

    private static long keyLong179;

    private static long keyLong180;

    private static long keyLong181;

    private static int keyInt182;

    private static int keyInt183;

    private static long keyLong184;

    private static int keyInt185;

    private static long keyLong186;

    private static int keyInt187;

    private static int keyInt188;

    private static int keyInt189;

    private static int keyInt190;

    private static int keyInt191;

    private static long keyLong192;

    private static long keyLong193;

    private static int keyInt194;

    private static int keyInt196;

    private static long keyLong197;

    private static long keyLong198;

    private static int keyInt199;

    private static long keyLong200;

    private static int keyInt201;

    private static long keyLong202;

    private static int keyInt203;

    private static int keyInt204;

    private static long keyLong205;

    private static int keyInt206;

    static {
        // Every key field is assigned before the string tables are built. The table setup at the
        // end depends on keyInt69, keyInt122 and keyInt146 already holding their values.
        keyLong59 = Long.reverse(4179340454199820288L);
        // The form x >>> n | x << -n, also written with ~n + 1, which equals -n, rotates x right
        // by n bits. Java masks an int shift count to its low five bits, so counts above 31 wrap.
        // For example, rotating 6 right by 1 gives 3.
        keyInt74 = 1 >>> 224 | 1 << -224;
        // Every XOR pair of long fields in this class combines one field reversed from this
        // literal with one reversed from the literal used for keyLong59, so all pair masks are
        // equal. Masks given as a single field all come from a third literal, as in keyLong157.
        keyLong61 = Long.reverse(-8392922097095940842L);
        keyLong53 = Long.reverse(4179340454199820288L);
        keyInt43 = Integer.reverse(0);
        keyInt167 = Integer.reverse(1073741824);
        // & ~0 keeps every bit, because ~0 has all bits set. Rotating -1 by any count and
        // Integer.reverse(-1) both give -1, so each index written as a & b with such a field as b
        // equals a.
        keyInt104 = (-1 >>> 227 | -1 << ~227 + 1) & ~0;
        keyLong157 = Long.reverse(-5654733523654679274L);
        keyInt137 = Integer.reverse(-1073741824);
        keyLong200 = Long.reverse(-8392922097095940842L);
        keyLong160 = Long.reverse(4179340454199820288L);
        keyInt114 = Integer.reverse(536870912);
        keyLong33 = Long.reverse(-5654733523654679274L);
        keyInt58 = Integer.reverse(-1610612736);
        keyLong139 = Long.reverse(-8392922097095940842L);
        keyLong105 = Long.reverse(4179340454199820288L);
        keyInt89 = Integer.reverse(1610612736);
        keyLong149 = Long.reverse(-8392922097095940842L);
        keyLong97 = Long.reverse(4179340454199820288L);
        keyInt112 = (14680064 >>> 213 | 14680064 << -213) & ~0;
        keyInt50 = (-1 >>> 247 | -1 << ~247 + 1) & ~0;
        keyLong14 = Long.reverse(-5654733523654679274L);
        keyInt168 = Integer.reverse(268435456);
        keyLong170 = Long.reverse(-8392922097095940842L);
        keyLong202 = Long.reverse(4179340454199820288L);
        keyInt132 = Integer.reverse(-1879048192);
        keyLong91 = Long.reverse(-8392922097095940842L);
        keyLong106 = Long.reverse(4179340454199820288L);
        keyInt183 = 41943040 >>> 54 | 41943040 << ~54 + 1;
        keyInt67 = Integer.reverse(-1);
        keyLong18 = Long.reverse(-5654733523654679274L);
        keyInt88 = (866648064 >>> 146 | 866648064 << -146) & ~0;
        keyInt8 = Integer.reverse(-805306368);
        keyInt102 = -1 >>> 165 | -1 << -165;
        keyLong81 = Long.reverse(-5654733523654679274L);
        keyInt96 = Integer.reverse(805306368);
        keyLong145 = Long.reverse(-8392922097095940842L);
        keyLong94 = Long.reverse(4179340454199820288L);
        keyInt147 = 13 >>> 160 | 13 << ~160 + 1;
        keyInt46 = Integer.reverse(-1);
        keyLong28 = Long.reverse(-5654733523654679274L);
        keyInt189 = Integer.reverse(1879048192);
        keyLong54 = Long.reverse(-8392922097095940842L);
        keyLong197 = Long.reverse(4179340454199820288L);
        keyInt83 = (491520 >>> 47 | 491520 << ~47 + 1) & ~0;
        keyLong7 = Long.reverse(-5654733523654679274L);
        keyInt64 = 8 >>> 3 | 8 << ~3 + 1;
        keyInt164 = Integer.reverse(134217728);
        keyLong193 = Long.reverse(-8392922097095940842L);
        keyLong184 = Long.reverse(4179340454199820288L);
        keyInt127 = Integer.reverse(-2013265920);
        keyLong22 = Long.reverse(-5654733523654679274L);
        keyInt25 = 9 >>> 223 | 9 << ~223 + 1;
        keyInt113 = Integer.reverse(-1);
        keyLong179 = Long.reverse(-5654733523654679274L);
        keyInt6 = (152 >>> 67 | 152 << ~67 + 1) & ~0;
        keyLong131 = Long.reverse(-8392922097095940842L);
        keyLong148 = Long.reverse(4179340454199820288L);
        keyInt155 = Integer.reverse(0);
        keyInt130 = 5 >>> 94 | 5 << -94;
        keyLong176 = Long.reverse(-8392922097095940842L);
        keyLong45 = Long.reverse(4179340454199820288L);
        keyInt87 = 43008 >>> 171 | 43008 << -171;
        keyLong107 = Long.reverse(-5654733523654679274L);
        keyInt135 = 11 >>> 223 | 11 << -223;
        keyLong178 = Long.reverse(-8392922097095940842L);
        keyLong125 = Long.reverse(4179340454199820288L);
        keyInt204 = (23552 >>> 234 | 23552 << -234) & ~0;
        keyLong41 = Long.reverse(-5654733523654679274L);
        keyInt32 = Integer.reverse(402653184);
        keyInt34 = -1 >>> 66 | -1 << ~66 + 1;
        keyLong90 = Long.reverse(-5654733523654679274L);
        keyInt55 = 204800 >>> 237 | 204800 << -237;
        keyInt109 = Integer.reverse(-1);
        keyLong62 = Long.reverse(-5654733523654679274L);
        keyInt115 = (0 >>> 114 | 0 << ~114 + 1) & ~0;
        keyInt38 = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
        keyInt166 = Integer.reverse(1140850688);
        keyInt65 = Integer.reverse(1140850688);
        keyInt162 = 1308622848 >>> 217 | 1308622848 << ~217 + 1;
        keyInt161 = Integer.reverse(-469762048);
        keyInt84 = Integer.reverse(1476395008);
        keyLong175 = Long.reverse(-8392922097095940842L);
        keyLong159 = Long.reverse(4179340454199820288L);
        keyInt121 = 16 >>> 36 | 16 << -36;
        keyInt172 = Integer.reverse(Integer.MIN_VALUE);
        keyInt27 = Integer.reverse(-671088640);
        keyLong63 = Long.reverse(-8392922097095940842L);
        keyLong99 = Long.reverse(4179340454199820288L);
        keyInt141 = (7 >>> 222 | 7 << -222) & ~0;
        keyLong181 = Long.reverse(-8392922097095940842L);
        keyLong5 = Long.reverse(4179340454199820288L);
        keyInt60 = Integer.reverse(-1207959552);
        keyLong23 = Long.reverse(-8392922097095940842L);
        keyLong192 = Long.reverse(4179340454199820288L);
        keyInt169 = -268435456 >>> 59 | -268435456 << ~59 + 1;
        keyLong29 = Long.reverse(-5654733523654679274L);
        keyInt136 = Integer.reverse(-134217728);
        keyLong20 = Long.reverse(-5654733523654679274L);
        keyInt108 = Integer.reverse(67108864);
        keyLong48 = Long.reverse(-8392922097095940842L);
        keyLong186 = Long.reverse(4179340454199820288L);
        keyInt40 = Integer.reverse(-2080374784);
        keyLong12 = Long.reverse(-5654733523654679274L);
        keyInt152 = 68 >>> 97 | 68 << -97;
        keyLong98 = Long.reverse(-5654733523654679274L);
        keyInt77 = Integer.reverse(-1006632960);
        keyLong101 = Long.reverse(-8392922097095940842L);
        keyLong76 = Long.reverse(4179340454199820288L);
        keyInt120 = Integer.reverse(603979776);
        keyLong42 = Long.reverse(-8392922097095940842L);
        keyLong47 = Long.reverse(4179340454199820288L);
        keyInt128 = Integer.reverse(-1543503872);
        keyLong119 = Long.reverse(-8392922097095940842L);
        keyLong171 = Long.reverse(4179340454199820288L);
        keyInt143 = (159383552 >>> 54 | 159383552 << ~54 + 1) & ~0;
        keyInt194 = Integer.reverse(-1);
        keyLong10 = Long.reverse(-5654733523654679274L);
        keyInt3 = 78 >>> 225 | 78 << ~225 + 1;
        keyLong85 = Long.reverse(-8392922097095940842L);
        keyLong117 = Long.reverse(4179340454199820288L);
        keyInt70 = Integer.reverse(335544320);
        keyLong21 = Long.reverse(-8392922097095940842L);
        keyLong37 = Long.reverse(4179340454199820288L);
        keyInt35 = Integer.reverse(0);
        keyInt1 = Integer.reverse(-1811939328);
        keyInt68 = -1 >>> 184 | -1 << -184;
        keyLong180 = Long.reverse(-5654733523654679274L);
        keyInt165 = Integer.reverse(Integer.MIN_VALUE);
        keyInt196 = Integer.reverse(1409286144);
        keyLong15 = Long.reverse(-8392922097095940842L);
        keyLong56 = Long.reverse(4179340454199820288L);
        keyInt26 = 0 >>> 26 | 0 << -26;
        keyInt44 = Integer.reverse(-738197504);
        keyLong79 = Long.reverse(-8392922097095940842L);
        keyLong57 = Long.reverse(4179340454199820288L);
        keyInt190 = Integer.reverse(0);
        keyInt199 = 64 >>> 70 | 64 << ~70 + 1;
        keyInt52 = 256 >>> 7 | 256 << ~7 + 1;
        keyInt173 = (33554432 >>> 217 | 33554432 << ~217 + 1) & ~0;
        keyInt86 = (2048 >>> 203 | 2048 << -203) & ~0;
        keyInt95 = Integer.reverse(872415232);
        keyLong71 = Long.reverse(-8392922097095940842L);
        keyLong163 = Long.reverse(4179340454199820288L);
        keyInt151 = 786432 >>> 209 | 786432 << -209;
        keyInt185 = Integer.reverse(0);
        keyInt191 = 268435456 >>> 124 | 268435456 << -124;
        keyInt206 = 262144 >>> 81 | 262144 << -81;
        keyInt126 = (1536 >>> 105 | 1536 << -105) & ~0;
        keyInt103 = Integer.reverse(536870912);
        keyInt118 = (10240 >>> 235 | 10240 << -235) & ~0;
        keyInt82 = (2880 >>> 38 | 2880 << ~38 + 1) & ~0;
        keyInt158 = (-1 >>> 253 | -1 << -253) & ~0;
        keyLong205 = Long.reverse(-5654733523654679274L);
        keyInt174 = Integer.reverse(1946157056);
        keyInt153 = Integer.reverse(-1);
        keyLong16 = Long.reverse(-5654733523654679274L);
        keyInt144 = 0 >>> 54 | 0 << ~54 + 1;
        keyInt78 = (603979776 >>> 120 | 603979776 << ~120 + 1) & ~0;
        keyInt182 = (524288 >>> 179 | 524288 << ~179 + 1) & ~0;
        keyInt134 = (0 >>> 194 | 0 << ~194 + 1) & ~0;
        keyInt75 = 24064 >>> 201 | 24064 << -201;
        keyLong9 = Long.reverse(-8392922097095940842L);
        keyLong124 = Long.reverse(4179340454199820288L);
        keyInt80 = 3145728 >>> 148 | 3145728 << -148;
        keyInt4 = Integer.reverse(536870912);
        keyInt123 = 3072 >>> 134 | 3072 << ~134 + 1;
        keyInt188 = Integer.reverse(-1);
        keyLong51 = Long.reverse(-5654733523654679274L);
        keyInt73 = Integer.reverse(-1946157056);
        keyLong177 = Long.reverse(-8392922097095940842L);
        keyLong156 = Long.reverse(4179340454199820288L);
        keyInt92 = Integer.reverse(1073741824);
        keyInt142 = Integer.reverse(1275068416);
        keyLong198 = Long.reverse(-5654733523654679274L);
        keyInt129 = (67108864 >>> 90 | 67108864 << -90) & ~0;
        keyInt19 = Integer.reverse(-872415232);
        keyLong150 = Long.reverse(-5654733523654679274L);
        keyInt203 = 6815744 >>> 17 | 6815744 << ~17 + 1;
        keyLong30 = Long.reverse(-8392922097095940842L);
        keyLong49 = Long.reverse(4179340454199820288L);
        keyInt13 = Integer.reverse(Integer.MIN_VALUE);
        keyInt187 = (1778384896 >>> 89 | 1778384896 << ~89 + 1) & ~0;
        keyLong140 = Long.reverse(-8392922097095940842L);
        keyLong24 = Long.reverse(4179340454199820288L);
        keyInt201 = Integer.reverse(1811939328);
        keyLong17 = Long.reverse(-5654733523654679274L);
        keyInt39 = (880 >>> 132 | 880 << ~132 + 1) & ~0;
        keyInt11 = -1 >>> 15 | -1 << ~15 + 1;
        keyLong36 = Long.reverse(-5654733523654679274L);
        keyInt2 = 117440512 >>> 245 | 117440512 << -245;
        keyLong31 = Long.reverse(-5654733523654679274L);
        keyInt110 = (8 >>> 33 | 8 << -33) & ~0;
        keyInt69 = 116 >>> 225 | 116 << ~225 + 1;
        keyInt122 = Integer.reverse(1543503872);
        keyInt146 = Integer.reverse(-1677721600);
        keyLong66 = Long.reverse(-8392922097095940842L);
        keyLong72 = Long.reverse(4179340454199820288L);
        // keyInt69 sets how many slots decryptedStrings has, which bounds the indexes method a can
        // accept.
        decryptedStrings = new String[keyInt69];
        // encryptedStrings needs at least 58 slots, because case 0 of initEncryptedStrings writes
        // indexes 0 through 57.
        encryptedStrings = new String[keyInt122];
        // Must run after both arrays exist and before decryptString0, whose first call reaches
        // method a and reads encryptedStrings.
        initEncryptedStrings();
        // The first table lookup happens during class initialization. A linking or decryption
        // failure here leaves the class unusable rather than failing a later call.
        decodedLabel = decryptString0(keyInt146, keyLong66 ^ keyLong72);
    }

    /**
     * Resolved once, at class initialization, from table index keyInt146.
     */
    private static final String decodedLabel;


    /**
     * Bootstrap with the (Lookup, String, MethodType) shape given by bootstrapType. Through the
     * supplied lookup it finds a static method of this class, naming it from a one-byte array and
     * taking its descriptor from StringDecoder7 and this class's loader. It adapts the method with
     * asType to the requested type and wraps it in a MutableCallSite.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            SqlAccountStore.class,
                            new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 28, 65),
                                    SqlAccountStore.class.getClassLoader()
                            )
                    ).asType(type)
            );

        } catch (Exception e) {
            // The message carries the requested name and type. As a RuntimeException rather than
            // an Error, it is wrapped by CallSiteCache.site in a BootstrapMethodError, which the
            // lookup methods then cache as a LinkageError.
            throw new RuntimeException(StringDecoder7.B("", (byte) 28, 66) + name + StringDecoder7.E("", (byte) 28, 69) + type.toString(), e);
        }
    }


    // Decrypts and caches the string at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's mask is XORed with two more constants here, and the result is the 64-bit
        // key material for this entry.
        mask = mask ^ 0x5cL ^ 0x1f90dd4f946d55f7L;
        // The work happens only on the first request for an index; later calls return the memoized
        // string. index must be below the length of both arrays.
        if (decryptedStrings[index] == null) {

            Cipher c;
            SecretKeyFactory s;
            try {
                // Cipher and key factory are requested by names built from byte arrays. Any lookup
                // failure becomes a RuntimeException with a message from StringDecoder7.
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 19, 69));
            }

            // The key bytes are the mask in big-endian order: k[0] is the top byte and k[i] is the
            // byte i places below it. For example, 0x0102030405060708 gives k = {1, 2, 3, 4, 5, 6,
            // 7, 8}.
            byte[] k = new byte[8];
            k[0] = (byte) (mask >>> 64 - 8);
            for (int werzjas = 1; werzjas < 8; werzjas++) {
                k[werzjas] = (byte) (mask << werzjas * 8 >>> 64 - 8);
            }
            // DESKeySpec reads the first eight bytes of k. The IvParameterSpec is built from a
            // fresh 8-byte array, matching the DES block size.
            c.init(Cipher.DECRYPT_MODE, s.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with doFinal and read as UTF-8. A wrong key
            // or a damaged entry surfaces as one of the checked exceptions this method declares.
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings during class initialization. Every Throwable, checked or unchecked,
     * is rethrown unchanged through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            keyLong93 = 7541146732195373521L;
            // Key material is derived from keyLong93 and a single constant here, while method a
            // combines its mask with two constants.
            long mask = keyLong93 ^ 0x1f90dd4f946d55f7L;

            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Same big-endian key layout as in method a.
            byte[] k = new byte[8];
            k[0] = (byte) (mask >>> 64 - 8);
            for (int werzjas = 1; werzjas < 8; werzjas++) {
                k[werzjas] = (byte) (mask << werzjas * 8 >>> 64 - 8);
            }
            c.init(Cipher.DECRYPT_MODE, s.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // With size 1, the loop body runs once, with i equal to 0, so case 0 is the one that
            // fills the table.
            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0: {
                        // Slots are written in ascending order from 0 to 57. Each comes from one
                        // of the StringDecoder7 methods called with an empty string and byte 33.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[1] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[2] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[3] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[4] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[5] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[6] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[7] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[8] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[9] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[10] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[11] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[12] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[13] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[14] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[15] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[16] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[17] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[18] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[19] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[20] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[21] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[22] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[23] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[24] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[25] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[26] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[27] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[28] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[29] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[30] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[31] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[32] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[33] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[34] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[35] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[36] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[37] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[38] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[39] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[40] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[41] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[42] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[43] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[44] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[45] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[46] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[47] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[48] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[49] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[50] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[51] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[52] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[53] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[54] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[55] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[56] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[57] = StringDecoder7.B("", (byte) 33, 66);


                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[1] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[2] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[3] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[4] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[5] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[6] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[7] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[8] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[9] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[10] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[11] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[12] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[13] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[14] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[15] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[16] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[17] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[18] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[19] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[20] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[21] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[22] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[23] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[24] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[25] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[26] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[27] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[28] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[29] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[30] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[31] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[32] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[33] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[34] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[35] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[36] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[37] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[38] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[39] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[40] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[41] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[42] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[43] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[44] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[45] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[46] = StringDecoder7.A("", (byte) 33, 65);

                        encryptedStrings[47] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[48] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[49] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[50] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[51] = StringDecoder7.D("", (byte) 33, 68);

                        encryptedStrings[52] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[53] = StringDecoder7.B("", (byte) 33, 66);

                        encryptedStrings[54] = StringDecoder7.E("", (byte) 33, 69);

                        encryptedStrings[55] = StringDecoder7.F("", (byte) 33, 70);

                        encryptedStrings[56] = StringDecoder7.C("", (byte) 33, 67);

                        encryptedStrings[57] = StringDecoder7.F("", (byte) 33, 70);


                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 33, 66);


                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);


                        break;
                    }

                }
            }
        } catch (Throwable t) {
            // The compiler sees throw of a RuntimeException, while rethrow actually throws t
            // unchanged, so checked exceptions leave without a throws clause.
            throw rethrow(t);
        }
    }

    /**
     * Each decryptStringN follows this pattern with its own cell in CallSiteCache.cells; this one
     * uses cell 0 and supplies decodedLabel. On first use it links a call site through the shared
     * bootstrap handle and stores either the site or the LinkageError. Later calls reuse the cell
     * and invoke the site's target with key and mask.
     */
    private static String decryptString0(int key, long mask) {
        // The cell is read before any linking, so once it is filled each call costs one array read
        // and one invocation.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                // site passes this class's lookup, an empty name and decryptType to the bootstrap
                // handle. It accepts the result only if it is a call site whose target has exactly
                // decryptType.
                cache = CallSiteCache.keep(0, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached just like a success, so every later call rethrows
                // the same error without trying to link again.
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // cache.get throws the stored error if linking failed; otherwise it yields the
            // CallSite.
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            // invokeExact requires the call to match (int, long)String exactly. The String cast
            // and the int and long arguments provide that, and site already checked that the
            // target has that type.
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            // Anything thrown, including the checked exceptions declared by method a, goes to
            // CallSiteCache.pass, which rethrows it unchanged without a throws clause here.
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 1 holds the handle shared by every lookup method. It is resolved once with this class's
     * lookup and bootstrapType, and a failure is converted and cached so that it is rethrown on
     * each later use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
                        SqlAccountStore.class,
                        "",
                        bootstrapType()
                ), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // ReflectiveOperationException is not a LinkageError, so failure maps it to a
                // matching LinkageError subtype before it is stored.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        try {
            return (MethodHandle) cache.get();
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Describes (Lookup, String, MethodType) returning Object, the signature bootstrapCallSite
     * declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Describes (int, long) returning String. That is the signature of method a and the exact type
     * each call-site target must have.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{
                int.class, long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Its result is the first resolved string the constructor passes to the base class.
     */
    private static String decryptString1(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 3. Its result is the second resolved string the constructor passes to the base class.
     */
    private static String decryptString2(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 4. Supplies the terminator line that closes a section in loadSettings and builds its
     * holder.
     */
    private static String decryptString3(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 5. Supplies the prefix loadSettings tests for a host line; decryptString5 supplies the
     * prefix that is cut off.
     */
    private static String decryptString4(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 6. Supplies the prefix stripped from a host line, so its length must equal that of the
     * tested prefix.
     */
    private static String decryptString5(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 7. Supplies the prefix tested for a database line inside a section.
     */
    private static String decryptString6(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 8. Supplies the prefix stripped from a database line before the value reaches the
     * builder.
     */
    private static String decryptString7(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 9. Supplies the prefix tested for a user line; the call's index is ANDed with keyInt50.
     */
    private static String decryptString8(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 10. Supplies the prefix stripped from a user line.
     */
    private static String decryptString9(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 11. Supplies the prefix tested for a port line.
     */
    private static String decryptString10(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 12. Supplies the prefix stripped from a port line before the number is parsed.
     */
    private static String decryptString11(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 13. Supplies the prefix tested for a password line.
     */
    private static String decryptString12(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 14. Supplies the prefix stripped from a password line.
     */
    private static String decryptString13(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 15. Supplies the prefix tested for a file line, the last key checked in a section.
     */
    private static String decryptString14(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 16. Supplies the prefix stripped from a file line.
     */
    private static String decryptString15(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 17. Supplies the marker line that enables type and header recognition outside sections.
     */
    private static String decryptString16(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 18. Supplies the prefix that identifies a type line once the marker has been seen.
     */
    private static String decryptString17(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 19. Supplies the prefix stripped from a type line before the name is looked up with
     * EntryType.byName.
     */
    private static String decryptString18(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 20. Supplies the text placed before the rejected type name in the unsupported-type
     * message.
     */
    private static String decryptString19(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 21. Supplies the text placed after the rejected type name in the same message.
     */
    private static String decryptString20(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 22. Supplies the whole message thrown when the file holds no accepted type line.
     */
    private static String decryptString21(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 23. Supplies the text in front of the entry type when its section is missing.
     */
    private static String decryptString22(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 24. Supplies the text after the entry type in the missing-section message.
     */
    private static String decryptString23(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 25. Supplies the text in front of the entry type when a file section has no file line.
     */
    private static String decryptString24(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 26. Supplies the text after the entry type in the missing-file message.
     */
    private static String decryptString25(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 27. Supplies the value stripPrefix returns for a line that holds only its prefix.
     */
    private static String decryptString26(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(27, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 28. Supplies the value stripPrefix returns when the remainder is exactly one matching
     * character pair.
     */
    private static String decryptString27(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(28, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 29. Supplies the column name whose presence sets hashedPasswords on the first row.
     */
    private static String decryptString28(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(29, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 30. Supplies the column name whose presence sets mysqlMode on the first row.
     */
    private static String decryptString29(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(30, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 31. Supplies the user name column read for every row.
     */
    private static String decryptString30(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(31, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 32. Supplies the column parsed into u1.
     */
    private static String decryptString31(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(32, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 33. Supplies the column parsed into u2, which may later be discarded by its version
     * check.
     */
    private static String decryptString32(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(33, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 34. Supplies the password column, whose null or empty value leaves password null.
     */
    private static String decryptString33(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(34, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 35. Supplies the salt column read in the hashed layout.
     */
    private static String decryptString34(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(35, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 36. Supplies the algorithm-name column read only in mysqlMode.
     */
    private static String decryptString35(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(36, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 37. Supplies the leading text of the rebuilt value for hashed ordinals 0 and 1.
     */
    private static String decryptString36(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(37, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 38. Supplies the text between the identifier and the digest for hashed ordinals 0 and
     * 1.
     */
    private static String decryptString37(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(38, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 39. Supplies the text between the digest and the salt for hashed ordinals 0 and 1.
     */
    private static String decryptString38(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(39, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 40. Supplies the regular expression that splits the stored value for hashed ordinals 2
     * and 3.
     */
    private static String decryptString39(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(40, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 41. Supplies the leading text of the rebuilt value for hashed ordinals 2 and 3.
     */
    private static String decryptString40(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(41, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 42. Supplies the text between the identifier and the first split part for hashed
     * ordinals 2 and 3.
     */
    private static String decryptString41(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(42);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(42, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(42, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 43. Supplies the text between the first split part and the salt for hashed ordinals 2
     * and 3.
     */
    private static String decryptString42(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(43);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(43, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(43, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 44. Supplies the regular expression that splits the stored value for hashed ordinal 4.
     */
    private static String decryptString43(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(44);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(44, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(44, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 45. Supplies the regular expression that splits the numeric field into its parts for
     * ordinal 4.
     */
    private static String decryptString44(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(45);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(45, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(45, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 46. Supplies the format string that String.format fills from storedArgs for ordinal 4.
     */
    private static String decryptString45(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(46);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(46, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(46, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 47. Supplies the text before the algorithm in the hashed-layout unsupported-algorithm
     * message.
     */
    private static String decryptString46(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(47);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(47, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(47, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 48. Supplies the text after the algorithm in that message.
     */
    private static String decryptString47(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(48);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(48, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(48, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 49. Supplies the regular expression that splits the single-column value in the unhashed
     * layout.
     */
    private static String decryptString48(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(49);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(49, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(49, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 50. Supplies the leading text of the rebuilt value for unhashed ordinals 0 and 1.
     */
    private static String decryptString49(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(50);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(50, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(50, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 51. Supplies the text between the identifier and the first split part for unhashed
     * ordinals 0 and 1.
     */
    private static String decryptString50(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(51);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(51, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(51, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 52. Supplies the text between the two split parts for unhashed ordinals 0 and 1.
     */
    private static String decryptString51(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(52);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(52, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(52, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 53. Supplies the leading text of the rebuilt value for unhashed ordinals 2 and 3.
     */
    private static String decryptString52(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(53);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(53, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(53, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 54. Only the length of its result matters: it sets how many leading characters are
     * skipped for unhashed ordinals 2 and 3.
     */
    private static String decryptString53(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(54);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(54, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(54, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 55. Supplies the text before the algorithm in the unhashed-layout unsupported-algorithm
     * message.
     */
    private static String decryptString54(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(55);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(55, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(55, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 56. Supplies the text after the algorithm in that message.
     */
    private static String decryptString55(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(56);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(56, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(56, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 57. Supplies the last-login timestamp column.
     */
    private static String decryptString56(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(57);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(57, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(57, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * Cell 58, the last cell. Supplies the last-logout timestamp column.
     */
    private static String decryptString57(int key, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(58);
        Throwable uncheckedWrapper;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(58, CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(58, null, linkageError);
            }
        }
        try {
            CallSite cs = (CallSite) cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(key, mask);
        } catch (Throwable t) {
            uncheckedWrapper = t;
        }
        throw CallSiteCache.pass(uncheckedWrapper);
    }

    /**
     * The cast to T is erased at run time, so ex is thrown as it is. Callers write throw
     * rethrow(t) so the compiler accepts the statement as ending the method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Cache cells shared by all the string lookups. Each cell holds either a linked value or the
     * LinkageError that linking produced, and is never replaced once set.
     */
    private static final class CallSiteCache {
        /**
         * There are 59 cells: index 0 for decryptString0, 1 for the bootstrap handle, and N + 1
         * for decryptStringN, up to decryptString57 at index 58.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(59);
        /**
         * The linked object: a CallSite for the lookup methods, a MethodHandle for cell 1, and
         * null when linking failed.
         */
        final Object value;
        /**
         * Non-null only for a failed cell. get gives it precedence over value.
         */
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet only installs into an empty cell. When two threads link the same index
            // at once, the first write wins, both callers get that cell, and the other freshly
            // linked value is discarded.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }
        /**
         * A recorded link-time error is thrown again on every call, so a failed cell never
         * retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Runs the bootstrap with the given arguments, where arguments[2] must be the expected
         * MethodType. A result that is not a CallSite, or whose target has another type, is
         * rejected. Every non-Error throwable is wrapped in BootstrapMethodError, so callers only
         * see Errors.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Requires exact type equality: a target that differs only by a boxed parameter or
                // return type still fails.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and passes the result through an identity handle for the class in arguments[2], which
         * casts it to that class. Failures leave as Errors, as in site.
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Converts a reflective lookup failure into a LinkageError. An underlying LinkageError is
         * returned as it is. Otherwise the exception type picks the subtype, and the new error
         * keeps the message and records as its cause the exception's own cause, or the exception
         * itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default. The three checks that follow replace it
            // for access, method and field failures, and the last matching check wins.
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
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
        /**
         * The same erased-cast throw as rethrow. The lookup methods use it to pass on a cached
         * error or an invocation failure unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
