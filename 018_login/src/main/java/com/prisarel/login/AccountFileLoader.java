/*
 * Loads login accounts from an external source. executeStatement parses a text configuration into
 * per-type blocks kept in an EnumMap. The block picked by a type line becomes the inherited loaded
 * data source, either a server entry or a local properties file. readRow turns each database row
 * into an inherited addAccount call with a name, a composed password string, UUIDs and timestamps.
 * Column names, line markers and message text come from the callSiteN helpers, which link a
 * MutableCallSite once through c, cache it or its LinkageError per slot, and invoke it with static
 * ints and longs that the static initializer must set first.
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
 * Per-instance state is just the two lazily set column flags, plus the inherited recordName,
 * query, loaded, source and pluginHost that the methods read or write. Everything else is static
 * and shared by all instances. The static initializer sets all of it up before the first
 * constructor call, because the JVM initializes a class before creating its first instance.
 */
public class AccountFileLoader extends SqlQuery {

    /**
     * Assigned once, at the very end of the static initializer, from callSite0. It comes last
     * because its arguments intLr and longLs are assigned just before it. If that call throws,
     * class initialization fails with an ExceptionInInitializerError, and any later use of the
     * class gets NoClassDefFoundError.
     */
    private static final String callSiteName;

    /**
     * Null until readRow sees its first row, then records whether the result set has the column
     * named by callSite28. It is never reset, so a later result set on the same instance reuses
     * the first answer even if its columns differ. When true, readRow reads a salt column and
     * builds the password from both hash and salt.
     */
    private Boolean flagB5;

    /**
     * Uses the same lazy pattern for the column named by callSite29. It is probed on the first row
     * in every case, but only consulted when flagB5 is true. Then true means the hash type is read
     * from its own column, and false means the type is guessed from the hash length.
     */
    private Boolean flagC;

    /**
     * Returns the directory that holds the configuration file read by executeStatement and any
     * local file that file names. It uses the inherited location when that exists on disk and
     * otherwise a directory beside the host's data folder.
     */
    @Override
    protected File getDataFile() {
        File dataFile = super.getDataFile();
        // exists() is evaluated on every call, so the result can change between calls if the
        // directory appears or disappears. executeStatement calls this method once to open the
        // configuration, and a second time in the local-file case.
        if (!dataFile.exists()) {
            // Lowercasing with Locale.ENGLISH keeps the folder name stable under default locales
            // whose case rules differ, such as the Turkish dotted and dotless i. The fallback path
            // is returned without checking that it exists. A wrong location shows up only when a
            // file under it is opened.
            dataFile = new File(pluginHost.getDataFolder().getParentFile(), source.getDirectoryName().toLowerCase(Locale.ENGLISH));
        }
        return dataFile;
    }

    /**
     * Passes the host, a loader kind constant and two strings built by callSite3 and callSite4 to
     * SqlQuery. The ints and longs those calls read are already set, because class initialization
     * finishes before this constructor can run.
     */
    public AccountFileLoader(PluginHost plugin) {
        // Each call site receives an int selector and a long. Here the long for callSite3 is longO
        // ^ longW. Changing any of these fields changes the arguments the linked target receives.
        super(plugin, ConstantsHolder.loaderKind, callSite3(intD, longO ^ longW),
                callSite4(intAi, longBb ^ longBd));
    }

    /**
     * Returns null for every query, so this subclass supplies no LoginFileStore of its own.
     */
    @Override
    protected LoginFileStore createStore(String query) {
        return null;
    }

    /**
     * Reads the configuration file named by query under getDataFile() and sets loaded from it.
     * Three pieces of state drive the loop: mode records whether the section marker has been seen,
     * encodedStringTable holds the block being filled, and cache collects finished blocks by type.
     * After the loop, the type from the type line selects one block, and both the type and the
     * block must exist. loaded is assigned only after both were found, and each lookup failure is
     * thrown rather than ignored.
     */
    @Override
    protected void executeStatement(LoginFileStore dataSource) {
        // The file name comes from the inherited query field and is resolved under getDataFile(),
        // which may be the fallback directory. try-with-resources closes the reader on every exit,
        // including the exceptions thrown further down.
        try (LineReader reader = TextFiles.openLineReader(new File(this.getDataFile(), this.query))) {
            // Raw EnumMap that holds one finished block per EntryType. A later block with the same
            // owner replaces the earlier one, because put overwrites. Reads cast the value back to
            // EncodedStringTable.
            EnumMap cache = new EnumMap<>(EntryType.class);
            String line;

            // non-zero while the lines after the section marker are being read
            int mode = AccountFileLoader.intBe;
            // Non-null only between a recognized header line and the terminator line. While it is
            // set, every line is handled as a field of that block, so the section marker and the
            // type line are not recognized inside a block.
            EncodedStringTableBuilder encodedStringTable = null;
            // Type named by the type line. It stays null if no type line is seen while mode is
            // non-zero, and that ends the read with the IllegalStateException after the loop.
            EntryType usedType = null;

            // readLine returns null at end of file. A block that is still open at that point is
            // dropped, because only its terminator line stores it in cache.
            while ((line = reader.readLine()) != null) {
                // Trimming first means indentation and trailing blanks don't affect the equals and
                // startsWith checks. It also means extractValue never sees trailing spaces.
                line = line.trim();
                // An open block takes precedence over every other branch. Until its terminator
                // appears, lines are only compared against the field prefixes.
                if (encodedStringTable != null) {
                    // The terminator line closes the open block: build() runs once, the result
                    // goes into cache, and clearing the builder sends the loop back to looking for
                    // the marker, the type line and headers.
                    if (line.equals(callSite5(intBg, longBi ^ longBj))) {
                        EncodedStringTable finalEncodedStringTable = encodedStringTable.build();
                        // The key is the built table's owner field. The lookup after the loop uses
                        // usedType, so a block is found only if its owner equals the type named on
                        // the type line.
                        cache.put(finalEncodedStringTable.owner, finalEncodedStringTable);
                        encodedStringTable = null;
                    } else if (line.startsWith(callSite6(intBk & intBm, longBo))) {
                        // callSite6 supplies the prefix that is tested and callSite7 the string
                        // that extractValue cuts by. extractValue uses only that string's length,
                        // so the two must have equal length or the value comes out shifted.
                        String username = extractValue(line, callSite7(intBp & intBq, longBr));
                        encodedStringTable.setUsername(username);
                    } else if (line.startsWith(callSite8(intBs, longBu))) {
                        // Uses the same prefix test and cut for the text passed to setPassword.
                        // The value stays plain text here, with at most one pair of wrapping
                        // quotes removed.
                        String password = extractValue(line, callSite9(intBv & intBw, longBx));
                        encodedStringTable.setPassword(password);
                    } else if (line.startsWith(callSite10(intBy, longCa ^ longCc))) {
                        String server = extractValue(line, callSite11(intCd, longCf ^ longCg));
                        encodedStringTable.setServer(server);
                    } else if (line.startsWith(callSite12(intCh, longCi))) {
                        // parseIntOr receives the extracted text and a default boxed from intCp.
                        // The Integer it returns is unboxed with intValue(), so a null return
                        // would throw NullPointerException on this line.
                        int level = CryptoParser.parseIntOr(extractValue(line, callSite13(intCj, longCl ^ longCo)), Integer.valueOf(intCp)).intValue();
                        encodedStringTable.setLevel(level);
                    } else if (line.startsWith(callSite14(intCq & intCs, longCu))) {
                        String email = extractValue(line, callSite15(intCw, longCx ^ longDa));
                        encodedStringTable.setEmail(email);
                    } else if (line.startsWith(callSite16(intDc, longDd))) {
                        String token = extractValue(line, callSite17(intDe & intDf, longDg));
                        encodedStringTable.setToken(token);
                    }
                } else if (line.equals(callSite18(intDi, longDj ^ longDk))) {
                    // intDp is 1. The expression 16 >>> 68 | 16 << -68 rotates 16 right by 68 mod
                    // 32 = 4, so the first term gives 1, and the second term is 0 because 16 << 28
                    // overflows to 0.
                    mode = intDp;
                } else if (mode != 0) {
                    // The type line's value names which cached block is used after the loop. A
                    // later type line inside a reopened section replaces the earlier choice.
                    if (line.startsWith(callSite19(intDq, longDr ^ longDs))) {
                        String typeName = extractValue(line, callSite20(intDt, longDu ^ longDw));
                        // EntryType.fromName gives null for a name it does not know, which the
                        // check below turns into an exception.
                        usedType = EntryType.fromName(typeName);
                        if (usedType == null) {
                            // The message is callSite21's text, then the rejected name, then
                            // callSite22's text. Throwing here ends the whole read, and the reader
                            // is still closed by the try-with-resources.
                            throw new UnsupportedOperationException(callSite21(intDx, longDz) + typeName + callSite22(intEa, longEc ^ longEd));
                        }
                        // intEe is Integer.reverse(0), which is 0, so the type line switches
                        // header recognition off again. Block headers must therefore come before
                        // the type line in the section, unless another marker line sets mode back
                        // to 1.
                        mode = intEe;
                    } else {
                        // Any other line while mode is non-zero is tried as a block header. A null
                        // from fromHeader skips the line. No block is open in this branch, so
                        // starting a new builder never discards a partly filled one.
                        EntryType newEntryType = EntryType.fromHeader(line);
                        if (newEntryType != null) {
                            encodedStringTable = EncodedStringTable.builder().type(newEntryType);
                        }
                    }
                }
            }

            // No type line was seen while mode was non-zero, or there was no marker at all.
            // Nothing can be selected, so the read fails instead of leaving loaded unchanged.
            if (usedType == null) {
                throw new IllegalStateException(callSite23(intEh & intEk, longEl));
            }

            // The cast is needed because the EnumMap is raw. The entry is null when no terminated
            // block had this owner, including a block cut off by end of file.
            EncodedStringTable entry = (EncodedStringTable) cache.get(usedType);
            if (entry == null) {
                // The message is callSite24's text, the type, then callSite25's text.
                throw new IllegalStateException(callSite24(intEo & intEq, longEs) + usedType + callSite25(intEt, longEv ^ longEw));
            }

            // Both server types copy five values out of the selected table and build a ServerEntry
            // from them. SECONDARY_SERVER passes it to DataSourceSettings.create, and
            // PRIMARY_SERVER passes it to DataSourceFactory.create. The result replaces the
            // inherited loaded field.
            switch (usedType) {
                case PRIMARY_SERVER:
                case SECONDARY_SERVER: {
                    // Values are read straight from the table's public fields. entry.port is
                    // passed as the second ServerEntry.of argument.
                    int engineType = entry.port;
                    String host = entry.host;
                    String user = entry.user;
                    String password = entry.password;
                    String database = entry.database;
                    // Each branch builds its own ServerEntry with a fresh Properties object, so no
                    // extra settings are shared between calls.
                    loaded = usedType == EntryType.SECONDARY_SERVER
                            ? DataSourceSettings.create(pluginHost, ServerEntry.of(host, engineType, user, password, database, new Properties()))
                            : DataSourceFactory.create(pluginHost, ServerEntry.of(host, engineType, user, password, database, new Properties()));
                    break;
                }
                // The local-file type needs a file name in its block. The name is resolved against
                // getDataFile(), the same directory the configuration file was read from.
                case LOCAL_FILE: {
                    String filename = entry.fileName;
                    // The message is callSite26's text, the type, then callSite27's text.
                    if (filename == null) {
                        throw new IllegalStateException(callSite26(intEx, longEz ^ longFc) + usedType + callSite27(intFd, longFe ^ longFh));
                    }
                    File file = new File(this.getDataFile(), filename);
                    // PropertiesFileLoader.load receives the host, the resolved file and an empty
                    // Properties object, and its result replaces loaded.
                    loaded = PropertiesFileLoader.load(pluginHost, file, new Properties());
                    break;
                }
                // Any other entry type leaves loaded as it was before this call.
                default:
                    break;
            }
        }
    }

    /**
     * Returns what follows the first prefix.length() characters of value, with one pair of
     * matching wrapping characters removed. Only the prefix's length is used, so the caller must
     * pass a line that really starts with a prefix of that length. A value shorter than the prefix
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private String extractValue(String value, String prefix) {
        // When nothing follows the prefix, the fixed text from callSite1 is returned. Without this
        // check, charAt below would throw on an empty string.
        if (value.length() == prefix.length()) {
            return callSite1(intFi, longFk ^ longFl);
        }

        // Example: a 12-character line with a 5-character prefix leaves 7 characters in s.
        String s = value.substring(prefix.length());
        // intFm is Integer.reverse(0), which is 0, so c is the first character. intFo is 1,
        // because 2^29 rotated right by 29 is 1, so c1 is the last character.
        char c = s.charAt(intFm);
        char c1 = s.charAt(s.length() - intFo);
        // values wrapped in matching quotes are unwrapped
        if ((c == intFq && c1 == intFr) || (c == intFt && c1 == intFu)) {
            // For a one-character s, c and c1 are the same character. For longer values the
            // default branch applies: intGe and intGh are both 1 (64 rotated right by 6, and 2^22
            // rotated right by 22), so one character is dropped from each end. A wrapped value of
            // length 7 yields its 5 inner characters.
            switch (s.length()) {
                // A single character that passes the test is returned unchanged rather than cut to
                // an empty range.
                case 1:
                    return s;
                // Two characters that both pass the test enclose nothing, and callSite2's fixed
                // text is returned for that case.
                case 2:
                    return callSite2(intFw, longFy);
                default:
                    return s.substring(intGe, s.length() - intGh);
            }
        }
        // Text without a matching pair, including text wrapped on only one side, is returned
        // exactly as it follows the prefix.
        return s;
    }

    /**
     * Decrypts entry o of encryptedStrings once and keeps the result in decryptedCache. Later
     * calls with the same o return the cached text and ignore key. The cipher key is key ^ 8 ^ a
     * fixed 64-bit constant, unpacked into eight bytes for a DESKeySpec. The cipher and
     * key-factory names are built from byte arrays.
     */
    private static String a(final int o, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // t is computed on every call, even when the cached entry is returned below.
        final long t = key ^ 8L ^ 0x9538639c87bb067L;
        // The cache check comes first, so once an index holds text, a later call with another key
        // cannot replace it. A null slot means the index has not been decrypted yet.
        if (AccountFileLoader.decryptedCache[o] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Both getInstance calls are in one try block, so a missing cipher or key factory
                // becomes the RuntimeException below. Failures in init or doFinal propagate as the
                // checked exceptions declared on the method.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (31 + 38),
                        (byte) (63 + 20), (byte) (13 + 34), (byte) (16 + 51), (byte) (31 + 35), (byte) (48 + 19),
                        (byte) (25 + 22), (byte) (61 + 19), 75, (byte) (27 + 40), (byte) (5 + 78), (byte) (31 + 22),
                        (byte) (15 + 65), (byte) (69 + 28), (byte) (58 + 42), (byte) (4 + 96), 105, (byte) (71 + 39),
                        (byte) (11 + 92)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u010c\u0119\u0118\u00db\u011b\u0117\u0112\u011b\u0126\u0115\u00e2\u0120\u0124\u011d\u0120\u0126\u00e8\u044d\u047a\u0475\u047f\u0467\u0478\u0468\u0482\u0477", (byte) 21, 65));
            }
            final byte[] k = new byte[8];
            // k[0] takes the top byte of t. Multiplication binds tighter than shifting, so each
            // later step is (t << 8i) >>> 56: the left shift drops the i higher bytes and >>> 56
            // keeps the next one. k therefore holds t's bytes, most significant first. Example: t
            // = 0x0102030405060708 gives k = {1, 2, 3, 4, 5, 6, 7, 8}.
            k[0] = (byte) (t >>> 56);
            for (int i = 1; i < 8; ++i) {
                k[i] = (byte) (t << i * 8 >>> 56);
            }
            // The mode value 2 is Cipher.DECRYPT_MODE. generateSecret turns the eight bytes into a
            // key through the factory, and the IV is a new 8-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8. If
            // doFinal throws BadPaddingException or IllegalBlockSizeException, the slot stays
            // null, and the next call tries again.
            AccountFileLoader.decryptedCache[o] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountFileLoader.encryptedStrings[o])), StandardCharsets.UTF_8);
        }
        // Returns the cached text. After one successful call per index, that index needs no
        // further cipher work.
        return AccountFileLoader.decryptedCache[o];
    }

    // encoded arguments for the string call sites
    private static long longO;
    /**
     * callSite3 receives longO ^ longW. Several longs come in such pairs and are only used XORed
     * together, while others are passed directly.
     */
    private static long longW;
    private static int intAi;
    private static long longBb;
    private static long longBd;
    /**
     * Starting value of mode in executeStatement. Integer.reverse(0) is 0, which keeps lines
     * before the section marker from being parsed.
     */
    private static int intBe;
    private static int intBg;
    private static long longBi;
    private static long longBj;
    private static int intBk;
    private static int intBm;
    private static long longBo;
    private static int intBp;
    private static int intBq;
    private static long longBr;
    private static int intBs;
    private static long longBu;
    private static int intBv;
    private static int intBw;
    private static long longBx;
    private static int intBy;
    private static long longCa;
    private static long longCc;
    private static int intCd;
    private static long longCf;
    private static long longCg;
    private static int intCh;
    private static long longCi;
    private static int intCj;
    private static long longCl;
    private static long longCo;
    /**
     * Boxed as the default passed to parseIntOr when a level line is read.
     */
    private static int intCp;
    private static int intCq;
    private static int intCs;
    private static long longCu;
    private static int intCw;
    private static long longCx;
    private static long longDa;
    private static int intDc;
    private static long longDd;
    private static int intDe;
    private static int intDf;
    private static long longDg;
    private static int intDi;
    private static long longDj;
    private static long longDk;
    private static int intDp;
    private static int intDq;
    private static long longDr;
    private static long longDs;
    private static int intDt;
    private static long longDu;
    private static long longDw;
    private static int intDx;
    private static long longDz;
    private static int intEa;
    private static long longEc;
    private static long longEd;
    private static int intEe;
    private static int intEh;
    private static int intEk;
    private static long longEl;
    private static int intEo;
    private static int intEq;
    private static long longEs;
    private static int intEt;
    private static long longEv;
    private static long longEw;
    private static int intEx;
    private static long longEz;
    private static long longFc;
    private static int intFd;
    private static long longFe;
    private static long longFh;
    private static int intFi;
    private static long longFk;
    private static long longFl;
    private static int intFm;
    private static int intFo;
    private static int intFq;
    private static int intFr;
    private static int intFt;
    private static int intFu;
    private static int intFw;
    private static long longFy;
    private static int intGe;
    private static int intGh;
    private static int intGi;
    private static long longGj;
    private static long longGm;
    private static int intGv;
    private static long longGw;
    private static int intGy;
    private static long longGz;
    private static long longHb;
    private static int intHc;
    private static int intHd;
    private static long longHe;
    private static int intHh;
    private static int intHj;
    private static long longHl;
    private static int intHm;
    private static long longHo;
    private static long longHq;
    private static int intHr;
    private static int intHs;
    private static long longHt;
    private static int intHu;
    private static long longHv;
    private static long longHw;
    private static int intHx;
    private static long longHz;
    private static long longIb;
    private static int intIc;
    private static long longId;
    private static long longIe;
    private static int intIf2;
    private static long longIh;
    private static int intIm;
    private static long longIn;
    private static long longIo;
    private static int intIp;
    private static long longIq;
    private static int intIr;
    private static int intIs;
    private static long longIt;
    private static int intIu;
    private static long longIv;
    private static long longIw;
    private static int intIx;
    private static long longIy;
    private static int intIz;
    private static int intJa;
    private static long longJb;
    private static int intJc;
    private static int intJd;
    private static int intJe;
    private static long longJf;
    private static int intJg;
    private static int intJh;
    private static long longJi;
    private static long longJj;
    private static int intJk;
    private static long longJl;
    private static int intJm;
    private static long longJn;
    private static int intJo;
    private static long longJp;
    private static int intJq;
    private static int intJr;
    private static int intJs;
    private static int intJt;
    private static int intJu;
    private static int intJv;
    private static long longJw;
    private static int intJx;
    private static int intJy;
    private static int intJz;
    private static long longKa;
    private static int intKb;
    private static long longKc;
    private static long longKd;
    private static int intKe;
    private static long longKf;
    private static long longKg;
    private static int intKh;
    private static int intKi;
    private static long longKj;
    private static int intKk;
    private static long longKl;
    private static long longKm;
    private static int intKn;
    private static long longKo;
    private static long longKp;
    private static int intKq;
    private static int intKr;
    private static long longKs;
    private static long longKt;
    private static int intKu;
    private static int intKv;
    private static long longKw;
    private static int intKx;
    private static long longKy;
    private static long longKz;
    private static int intLa;
    private static int intLb;
    private static long longLc;
    private static long longLd;
    private static int intLe;
    private static long longLf;
    private static long longLg;
    private static int intLh;
    private static int intLi;
    private static long longLj;
    private static int intLk;
    private static long longLl;
    private static int intLm;
    private static long longLn;
    private static int intLo;
    private static int intLp;
    private static int intLq;
    private static int intLr;
    private static long longLs;
    /**
     * Assigned at the start of initEncryptedStrings rather than in the static block, and used
     * there to derive the key bytes.
     */
    private static long longN;
    /**
     * This field has an initializer, and initializers and static blocks run in source order, so it
     * is set before the static block starts. The constructor passes it to callSite3.
     * Integer.reverse(0) is 0.
     */
    private static int intD = Integer.reverse(0);
    /**
     * Memo for a(), indexed like encryptedStrings. A null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 texts for a(), filled by initEncryptedStrings during class initialization.
     */
    private static String[] encryptedStrings;

    static {
        // Integer.reverse and Long.reverse reverse the bit order, so every value here is fixed
        // once the class is initialized. For example, Integer.reverse(0) is 0, and
        // Integer.reverse(Integer.MIN_VALUE) is 1 because bit 31 moves to bit 0.
        longO = Long.reverse(1379757302177673317L);
        longW = Long.reverse(1152921504606846976L);
        intAi = Integer.reverse(Integer.MIN_VALUE);
        longBb = Long.reverse(1379757302177673317L);
        longBd = Long.reverse(1152921504606846976L);
        intBe = Integer.reverse(0);
        // x >>> n | x << -n rotates x right by n, because int shifts use only the low five bits of
        // the distance. ~n + 1 equals -n, and & ~0 leaves a value unchanged. Example: 16 rotated
        // right by 3 is 2, with 16 << 29 overflowing to 0.
        intBg = 16 >>> 163 | 16 << -163;
        longBi = Long.reverse(1379757302177673317L);
        longBj = Long.reverse(1152921504606846976L);
        intBk = 201326592 >>> 122 | 201326592 << -122;
        // -1 rotated by any distance is still -1. Values like intBm are therefore all-ones masks,
        // and intBk & intBm equals intBk.
        intBm = -1 >>> 200 | -1 << -200;
        longBo = Long.reverse(226835797570826341L);
        intBp = (524288 >>> 209 | 524288 << ~209 + 1) & ~0;
        intBq = -1 >>> 222 | -1 << ~222 + 1;
        longBr = Long.reverse(226835797570826341L);
        intBs = 655360 >>> 81 | 655360 << ~81 + 1;
        longBu = Long.reverse(226835797570826341L);
        intBv = Integer.reverse(1610612736);
        intBw = Integer.reverse(-1);
        longBx = Long.reverse(226835797570826341L);
        intBy = Integer.reverse(-536870912);
        longCa = Long.reverse(1379757302177673317L);
        longCc = Long.reverse(1152921504606846976L);
        intCd = Integer.reverse(268435456);
        longCf = Long.reverse(1379757302177673317L);
        longCg = Long.reverse(1152921504606846976L);
        intCh = 4718592 >>> 211 | 4718592 << -211;
        longCi = Long.reverse(226835797570826341L);
        intCj = 5120 >>> 73 | 5120 << ~73 + 1;
        longCl = Long.reverse(1379757302177673317L);
        longCo = Long.reverse(1152921504606846976L);
        intCp = 6612 >>> 193 | 6612 << -193;
        intCq = Integer.reverse(-805306368);
        intCs = Integer.reverse(-1);
        longCu = Long.reverse(226835797570826341L);
        intCw = Integer.reverse(805306368);
        longCx = Long.reverse(1379757302177673317L);
        longDa = Long.reverse(1152921504606846976L);
        intDc = Integer.reverse(-1342177280);
        longDd = Long.reverse(226835797570826341L);
        intDe = Integer.reverse(1879048192);
        intDf = Integer.reverse(-1);
        longDg = Long.reverse(226835797570826341L);
        intDi = (480 >>> 5 | 480 << ~5 + 1) & ~0;
        longDj = Long.reverse(1379757302177673317L);
        longDk = Long.reverse(1152921504606846976L);
        intDp = 16 >>> 68 | 16 << ~68 + 1;
        intDq = Integer.reverse(134217728);
        longDr = Long.reverse(1379757302177673317L);
        longDs = Long.reverse(1152921504606846976L);
        intDt = 136 >>> 99 | 136 << -99;
        longDu = Long.reverse(1379757302177673317L);
        longDw = Long.reverse(1152921504606846976L);
        intDx = (36 >>> 33 | 36 << ~33 + 1) & ~0;
        longDz = Long.reverse(226835797570826341L);
        intEa = 805306369 >>> 92 | 805306369 << -92;
        longEc = Long.reverse(1379757302177673317L);
        longEd = Long.reverse(1152921504606846976L);
        intEe = Integer.reverse(0);
        intEh = Integer.reverse(671088640);
        intEk = Integer.reverse(-1);
        longEl = Long.reverse(226835797570826341L);
        intEo = Integer.reverse(-1476395008);
        intEq = (-1 >>> 93 | -1 << -93) & ~0;
        longEs = Long.reverse(226835797570826341L);
        intEt = 176 >>> 227 | 176 << ~227 + 1;
        longEv = Long.reverse(1379757302177673317L);
        longEw = Long.reverse(1152921504606846976L);
        intEx = 12058624 >>> 83 | 12058624 << -83;
        longEz = Long.reverse(1379757302177673317L);
        longFc = Long.reverse(1152921504606846976L);
        intFd = Integer.reverse(402653184);
        longFe = Long.reverse(1379757302177673317L);
        longFh = Long.reverse(1152921504606846976L);
        intFi = 52428800 >>> 117 | 52428800 << -117;
        longFk = Long.reverse(1379757302177673317L);
        longFl = Long.reverse(1152921504606846976L);
        intFm = Integer.reverse(0);
        intFo = 536870912 >>> 61 | 536870912 << ~61 + 1;
        intFq = 570425344 >>> 24 | 570425344 << -24;
        intFr = Integer.reverse(1140850688);
        intFt = Integer.reverse(-469762048);
        intFu = Integer.reverse(-469762048);
        intFw = Integer.reverse(1476395008);
        longFy = Long.reverse(226835797570826341L);
        intGe = 64 >>> 198 | 64 << ~198 + 1;
        intGh = 4194304 >>> 214 | 4194304 << -214;
        intGi = Integer.reverse(-671088640);
        longGj = Long.reverse(1379757302177673317L);
        longGm = Long.reverse(1152921504606846976L);
        intGv = (3584 >>> 7 | 3584 << ~7 + 1) & ~0;
        longGw = Long.reverse(226835797570826341L);
        intGy = Integer.reverse(-1207959552);
        longGz = Long.reverse(1379757302177673317L);
        longHb = Long.reverse(1152921504606846976L);
        intHc = (15728640 >>> 179 | 15728640 << -179) & ~0;
        intHd = -1 >>> 135 | -1 << -135;
        longHe = Long.reverse(226835797570826341L);
        intHh = (63488 >>> 139 | 63488 << ~139 + 1) & ~0;
        intHj = Integer.reverse(-1);
        longHl = Long.reverse(226835797570826341L);
        intHm = Integer.reverse(67108864);
        longHo = Long.reverse(1379757302177673317L);
        longHq = Long.reverse(1152921504606846976L);
        intHr = 135168 >>> 108 | 135168 << ~108 + 1;
        intHs = Integer.reverse(-1);
        longHt = Long.reverse(226835797570826341L);
        intHu = 35651584 >>> 20 | 35651584 << -20;
        longHv = Long.reverse(1379757302177673317L);
        longHw = Long.reverse(1152921504606846976L);
        intHx = Integer.reverse(-1006632960);
        longHz = Long.reverse(1379757302177673317L);
        longIb = Long.reverse(1152921504606846976L);
        intIc = Integer.reverse(603979776);
        longId = Long.reverse(1379757302177673317L);
        longIe = Long.reverse(1152921504606846976L);
        intIf2 = Integer.reverse(-1543503872);
        longIh = Long.reverse(226835797570826341L);
        intIm = 9728 >>> 168 | 9728 << ~168 + 1;
        longIn = Long.reverse(1379757302177673317L);
        longIo = Long.reverse(1152921504606846976L);
        intIp = Integer.reverse(-469762048);
        longIq = Long.reverse(226835797570826341L);
        intIr = Integer.reverse(335544320);
        intIs = Integer.reverse(-1);
        longIt = Long.reverse(226835797570826341L);
        intIu = Integer.reverse(-1811939328);
        longIv = Long.reverse(1379757302177673317L);
        longIw = Long.reverse(1152921504606846976L);
        intIx = 336 >>> 67 | 336 << -67;
        longIy = Long.reverse(226835797570826341L);
        intIz = Integer.reverse(-738197504);
        intJa = -1 >>> 136 | -1 << -136;
        longJb = Long.reverse(226835797570826341L);
        intJc = Integer.reverse(0);
        intJd = 1610612737 >>> 91 | 1610612737 << ~91 + 1;
        intJe = -1 >>> 130 | -1 << ~130 + 1;
        longJf = Long.reverse(226835797570826341L);
        intJg = Integer.reverse(Integer.MIN_VALUE);
        intJh = (47185920 >>> 180 | 47185920 << -180) & ~0;
        longJi = Long.reverse(1379757302177673317L);
        longJj = Long.reverse(1152921504606846976L);
        intJk = Integer.reverse(1946157056);
        longJl = Long.reverse(226835797570826341L);
        intJm = -1140850688 >>> 218 | -1140850688 << -218;
        longJn = Long.reverse(226835797570826341L);
        intJo = (98304 >>> 75 | 98304 << ~75 + 1) & ~0;
        longJp = Long.reverse(226835797570826341L);
        intJq = Integer.reverse(0);
        intJr = (37748736 >>> 52 | 37748736 << -52) & ~0;
        // intJs is 1 and intJt is 0. readRow picks one of them as the offset spec for the split
        // hash parts.
        intJs = Integer.reverse(Integer.MIN_VALUE);
        intJt = 0 >>> 254 | 0 << ~254 + 1;
        intJu = 100352 >>> 235 | 100352 << ~235 + 1;
        intJv = (-1 >>> 125 | -1 << -125) & ~0;
        longJw = Long.reverse(226835797570826341L);
        // intJx is 3 (3·2^19 rotated right by 19) and intJy is 4 (2^11 rotated right by 9). These
        // are the two part counts readRow accepts when it splits a hash without a salt column.
        intJx = 1572864 >>> 179 | 1572864 << -179;
        intJy = 2048 >>> 169 | 2048 << -169;
        intJz = Integer.reverse(1275068416);
        longKa = Long.reverse(226835797570826341L);
        intKb = Integer.reverse(-872415232);
        longKc = Long.reverse(1379757302177673317L);
        longKd = Long.reverse(1152921504606846976L);
        intKe = Integer.reverse(738197504);
        longKf = Long.reverse(1379757302177673317L);
        longKg = Long.reverse(1152921504606846976L);
        intKh = 3392 >>> 134 | 3392 << -134;
        intKi = Integer.reverse(-1);
        longKj = Long.reverse(226835797570826341L);
        intKk = 432 >>> 67 | 432 << -67;
        longKl = Long.reverse(1379757302177673317L);
        longKm = Long.reverse(1152921504606846976L);
        intKn = (1879048195 >>> 92 | 1879048195 << ~92 + 1) & ~0;
        longKo = Long.reverse(1379757302177673317L);
        longKp = Long.reverse(1152921504606846976L);
        intKq = Integer.reverse(1073741824);
        intKr = Integer.reverse(469762048);
        longKs = Long.reverse(1379757302177673317L);
        longKt = Long.reverse(1152921504606846976L);
        intKu = 16 >>> 100 | 16 << -100;
        intKv = Integer.reverse(-1677721600);
        longKw = Long.reverse(226835797570826341L);
        intKx = (15204352 >>> 114 | 15204352 << -114) & ~0;
        longKy = Long.reverse(1379757302177673317L);
        longKz = Long.reverse(1152921504606846976L);
        intLa = 32 >>> 133 | 32 << -133;
        intLb = 1888 >>> 37 | 1888 << -37;
        longLc = Long.reverse(1379757302177673317L);
        longLd = Long.reverse(1152921504606846976L);
        intLe = (1966080 >>> 79 | 1966080 << ~79 + 1) & ~0;
        longLf = Long.reverse(1379757302177673317L);
        longLg = Long.reverse(1152921504606846976L);
        intLh = Integer.reverse(-1140850688);
        intLi = Integer.reverse(-1);
        longLj = Long.reverse(226835797570826341L);
        intLk = Integer.reverse(2080374784);
        longLl = Long.reverse(226835797570826341L);
        intLm = Integer.reverse(-67108864);
        longLn = Long.reverse(226835797570826341L);
        // intLo is 4, because bit 29 of 536870912 moves to bit 2. It is compared with
        // UUID.version() in readRow.
        intLo = Integer.reverse(536870912);
        intLp = Integer.reverse(-2113929216);
        intLq = Integer.reverse(-2113929216);
        intLr = Integer.MIN_VALUE >>> 57 | Integer.MIN_VALUE << ~57 + 1;
        longLs = Long.reverse(226835797570826341L);
        // Both arrays are sized here, before initEncryptedStrings writes into encryptedStrings.
        // Integer.reverse(-2113929216) is 65, because bits 31 and 25 become bits 0 and 6. That
        // matches the indices 0 through 64 that case 0 of initEncryptedStrings assigns.
        decryptedCache = new String[intLp];
        encryptedStrings = new String[intLq];
        // Must follow the array allocation above, since it writes into encryptedStrings. Any
        // failure inside it aborts class initialization.
        initEncryptedStrings();
        // Runs the first call-site link. It initializes CallSiteCache, looks up the bootstrap
        // handle and links slot 0.
        callSiteName = callSite0(intLr, longLs);
    }

    /**
     * Throws t without wrapping, even when it is a checked exception. The cast to T is unchecked
     * and erased, so the compiler accepts the throw and the JVM does not check it. The
     * RuntimeException return type lets callers write throw rethrow(t), so the compiler knows that
     * statement never completes.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Converts one result-set row into an account. The first row decides, once per instance,
     * whether the salt and hash-type columns exist, and a row without a name is skipped. The
     * password string is built in one of three ways: from hash and salt with a type read from a
     * column, from hash and salt with a type guessed by length, or by splitting the hash and
     * reading the type from one part. Rows whose type cannot be settled are logged through
     * Logger2.warn and skipped.
     */
    @Override
    protected void readRow(final ResultSet set) throws SQLException {
        // Each column probe runs once per instance and is cached in its Boolean. Every later row
        // skips the ColumnChecker calls.
        if (this.flagB5 == null) {
            this.flagB5 = ColumnChecker.hasColumn(set, callSite28(intGi, longGj ^ longGm));
        }
        if (this.flagC == null) {
            this.flagC = ColumnChecker.hasColumn(set, callSite29(intGv, longGw));
        }

        // recordName is an inherited field written for every row, including rows that end up
        // skipped. A null name returns before the remaining columns are read.
        this.recordName = set.getString(callSite30(intGy, longGz ^ longHb));
        if (this.recordName == null) {
            return;
        }

        // Both UUID columns go through UuidCodec.parseUuid. currentUuid is passed on as parsed,
        // while originalUuid is filtered by version further down.
        UUID currentUuid = UuidCodec.parseUuid(set.getString(callSite31(intHc & intHd, longHe)));
        UUID originalUuid = UuidCodec.parseUuid(set.getString(callSite32(intHh & intHj, longHl)));
        String hash = set.getString(callSite33(AccountFileLoader.intHm, AccountFileLoader.longHo ^ AccountFileLoader.longHq));

        String password;
        // A null or empty hash still produces an account, with a null password. The emptiness
        // check also guarantees that charAt(0) in the last branch has a character to read.
        if (hash == null || hash.isEmpty()) {
            password = null;
        } else if (this.flagB5) {
            // The salt is read without a null check. Because string concatenation turns null into
            // the four letters null, a null salt appears that way in the strings built below.
            String salt = set.getString(callSite34(intHr & intHs, longHt));

            HashType hashType;
            if (this.flagC) {
                String hashTypeName = set.getString(callSite35(AccountFileLoader.intHu, AccountFileLoader.longHv ^ AccountFileLoader.longHw));
                // fromName gives null for a name it does not recognize, which leads to the warning
                // below.
                hashType = HashType.fromName(hashTypeName);
            } else {
                // Without a type column, the hash length alone picks the type. 64 characters map
                // to DIGEST_256 and 128 to DIGEST_512. Any other length, for example 40, leaves
                // hashType null.
                switch (hash.length()) {
                    case 64:
                        hashType = HashType.DIGEST_256;
                        break;
                    case 128:
                        hashType = HashType.DIGEST_512;
                        break;
                    default:
                        hashType = null;
                        break;
                }
            }

            if (hashType == null) {
                // The warning carries the source name, the hash and the salt. The row is then
                // skipped, and no account is added for it.
                Logger2.warn(callSite36(AccountFileLoader.intHx, AccountFileLoader.longHz ^ AccountFileLoader.longIb) + source.getName() + callSite37(AccountFileLoader.intIc, AccountFileLoader.longId ^ AccountFileLoader.longIe) + hash + callSite38(AccountFileLoader.intIf2, AccountFileLoader.longIh) + salt);
                return;
            }

            switch (hashType) {
                case DIGEST_256:
                case DIGEST_512:
                    // Digest types produce a fixed leading text, the type's identifier, then the
                    // hash and the salt, joined by callSite40's and callSite41's separators.
                    password = callSite39(AccountFileLoader.intIm, AccountFileLoader.longIn ^ AccountFileLoader.longIo) + hashType.identifier + callSite40(AccountFileLoader.intIp, AccountFileLoader.longIq) + hash + callSite41(AccountFileLoader.intIr & AccountFileLoader.intIs, AccountFileLoader.longIt) + salt;
                    break;
                case SALTED_FORMAT:
                case SALTED_FORMAT_ALT:
                    // String.split treats its argument as a regular expression and drops trailing
                    // empty parts.
                    String[] split = hash.split(callSite42(AccountFileLoader.intIu, AccountFileLoader.longIv ^ AccountFileLoader.longIw));
                    // intJc is 0 and intJg is 1, so the first two parts are used. Example: parts
                    // [p0, p1] with salt s give lead + identifier + a + p0 + b + s + p1, where a
                    // and b are callSite44's and callSite45's texts. The salt sits directly before
                    // p1.
                    password = callSite43(AccountFileLoader.intIx, AccountFileLoader.longIy) + hashType.identifier + callSite44(AccountFileLoader.intIz & AccountFileLoader.intJa, AccountFileLoader.longJb) + split[AccountFileLoader.intJc] + callSite45(AccountFileLoader.intJd & AccountFileLoader.intJe, AccountFileLoader.longJf) + salt + split[AccountFileLoader.intJg];
                    break;
                default:
                    // Any other HashType in the salt branch is logged with the source name, hash,
                    // salt and type name, and the row is skipped.
                    Logger2.warn(callSite46(AccountFileLoader.intJh, AccountFileLoader.longJi ^ AccountFileLoader.longJj) + source.getName() + callSite47(AccountFileLoader.intJk, AccountFileLoader.longJl) + hash + callSite48(AccountFileLoader.intJm, AccountFileLoader.longJn) + salt + callSite49(AccountFileLoader.intJo, AccountFileLoader.longJp) + hashType);
                    return;
            }
        } else {
            // intJq is 0, so the first character of the hash is tested. If it equals the fixed
            // character intJr, fields start at split index 1; otherwise they start at index 0.
            int spec = hash.charAt(AccountFileLoader.intJq) == AccountFileLoader.intJr ? AccountFileLoader.intJs : AccountFileLoader.intJt;

            // The split follows the same regular-expression rule as the salted case, with the
            // separator taken from callSite50.
            final String[] split = hash.split(callSite50(AccountFileLoader.intJu & AccountFileLoader.intJv, AccountFileLoader.longJw));
            // Only 3 or 4 parts (intJx, intJy) are accepted. Any other count goes to the warning
            // in the else branch.
            if (split.length == AccountFileLoader.intJx || split.length == AccountFileLoader.intJy) {
                // split[spec] holds the type name. It is uppercased with Locale.ENGLISH before
                // lookup, so lowercase names in the data still match.
                final HashType hashType = HashType.fromName(split[spec].toUpperCase(Locale.ENGLISH));
                if (hashType == null) {
                    // An unknown type name is logged with the source name and the whole hash, and
                    // the row is skipped.
                    Logger2.warn(callSite53(AccountFileLoader.intKe, AccountFileLoader.longKf ^ AccountFileLoader.longKg) + source.getName() + callSite54(AccountFileLoader.intKh & AccountFileLoader.intKi, AccountFileLoader.longKj) + hash);
                    return;
                }
                switch (hashType) {
                    case DIGEST_256:
                    case DIGEST_512:
                        // intKq is 2 and intKu is 1, so the part two places after spec comes first
                        // and the part one place after spec comes second. Example: with spec 0 and
                        // parts [t, x, y] the result ends in y, a separator, then x. With spec 1
                        // and parts [p, t, x, y] it ends in y, a separator, then x.
                        password = callSite55(AccountFileLoader.intKk, AccountFileLoader.longKl ^ AccountFileLoader.longKm) + hashType.identifier + callSite56(AccountFileLoader.intKn, AccountFileLoader.longKo ^ AccountFileLoader.longKp) + split[spec + AccountFileLoader.intKq] + callSite57(AccountFileLoader.intKr, AccountFileLoader.longKs ^ AccountFileLoader.longKt) + split[spec + AccountFileLoader.intKu];
                        break;
                    case SALTED_FORMAT:
                    case SALTED_FORMAT_ALT:
                        // The salted types keep the tail of the raw hash. The cut starts at the
                        // length of callSite59's text plus spec plus intLa, which is 1. Example: a
                        // 6-character text with spec 1 starts the kept part at index 8.
                        password = callSite58(AccountFileLoader.intKv, AccountFileLoader.longKw) + hashType.identifier + hash.substring(callSite59(AccountFileLoader.intKx, AccountFileLoader.longKy ^ AccountFileLoader.longKz).length() + (spec + AccountFileLoader.intLa));
                        break;
                    default:
                        // Any other type is logged with the source name, hash and type, and the
                        // row is skipped.
                        Logger2.warn(callSite60(AccountFileLoader.intLb, AccountFileLoader.longLc ^ AccountFileLoader.longLd) + source.getName() + callSite61(AccountFileLoader.intLe, AccountFileLoader.longLf ^ AccountFileLoader.longLg) + hash + callSite62(AccountFileLoader.intLh & AccountFileLoader.intLi, AccountFileLoader.longLj) + hashType);
                        return;
                }
            } else {
                // Wrong part counts are logged with the source name and hash, and no account is
                // added.
                Logger2.warn(callSite51(AccountFileLoader.intJz, AccountFileLoader.longKa) + source.getName() + callSite52(AccountFileLoader.intKb, AccountFileLoader.longKc ^ AccountFileLoader.longKd) + hash);
                return;
            }

        }

        // Both timestamps are optional. JDBC getTimestamp returns null for SQL NULL, and the
        // lambda below passes that on as a null argument.
        final Timestamp timestampCreated = set.getTimestamp(callSite63(AccountFileLoader.intLk, AccountFileLoader.longLl));
        final Timestamp timestampLastActive = set.getTimestamp(callSite64(AccountFileLoader.intLm, AccountFileLoader.longLn));
        // The lambda captures only the two timestamps. getTime() gives epoch milliseconds. Because
        // the ternary mixes long with null, each argument is a boxed Long that may be null.
        final Consumer<BedrockLinkState> modifier = record -> record.updateTimestamps(timestampCreated != null ? timestampCreated.getTime() : null, timestampLastActive != null ? timestampLastActive.getTime() : null);
        // UUID.version() must equal intLo, which is 4. Any other version drops originalUuid, and
        // the row is then added without it.
        if (originalUuid != null && originalUuid.version() != AccountFileLoader.intLo) {
            originalUuid = null;
        }

        // A non-null originalUuid selects the six-argument addAccount overload. The five-argument
        // overload is used otherwise. The third argument is null in both calls.
        if (originalUuid != null) {
            this.addAccount(this.recordName, password, null, currentUuid, originalUuid, modifier);
        } else {
            this.addAccount(this.recordName, password, null, currentUuid, modifier);
        }
    }

    /**
     * Fills encryptedStrings during class initialization. It sets longN, derives eight key bytes
     * and an initialized cipher the same way as a() but from longN alone, then runs a switch
     * inside a loop whose bound, count, decides which cases execute. Each entry comes from a
     * StringDecoder7 variant given a string, the byte 119 and a code number.
     */
    private static void initEncryptedStrings() {
        try {
            AccountFileLoader.longN = -6481611136452549432L;
            // Unlike a(), no ^ 8 is applied here. So this t differs from the one a() would derive
            // if given longN as its key.
            final long t = AccountFileLoader.longN ^ 0x9538639c87bb067L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (46 + 23),
                    (byte) (10 + 73), (byte) (8 + 39), (byte) (39 + 28), (byte) (55 + 11), (byte) (54 + 13),
                    (byte) (27 + 20), 80, (byte) (20 + 55), (byte) (41 + 26), (byte) (30 + 53), (byte) (6 + 47), 80,
                    (byte) (27 + 70), (byte) (67 + 33), (byte) (18 + 82), (byte) (33 + 72), (byte) (70 + 40),
                    (byte) (91 + 12)}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7),
                    (byte) (14 + 69)}, StandardCharsets.UTF_8));
            // Key bytes are unpacked most significant first, exactly as in a().
            final byte[] k = new byte[8];
            k[0] = (byte) (t >>> 56);
            for (int i = 1; i < 8; ++i) {
                k[i] = (byte) (t << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs once with index 0, and only case 0 assigns
            // entries.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Case 0 assigns indices 0 through 64 in order, 65 entries, which matches
                        // the array length set in the static block. Variants A through F are each
                        // paired with their own trailing code, 65 through 70.
                        AccountFileLoader.encryptedStrings[0] = StringDecoder7.A("\u01e1\u019d\u01e0\u01a2\u01e1\u01ba\u01ac\u01d6\u01db\u01dd\u01ba\u01db\u01be\u01f4\u01ca\u01e6\u01e8\u01f0\u01b6\u01d4\u01c3\u01c3\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[1] = StringDecoder7.B("\u01c2\u01c2\u01c5\u019b\u01e3\u01e6\u01be\u01c0\u01d6\u01ae\u01c8\u01b0\u01dc\u01e5\u01c9\u01ee\u01ed\u01e4\u01cc\u01e9\u01e3\u01d4\u01e9\u01d9\u01f3\u0200\u01b7\u01fb\u01d7\u01cf\u01c0\u01fb", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[2] = StringDecoder7.A("\u01e0\u01db\u019f\u01a2\u01d2\u01d7\u01de\u01eb\u01e2\u01bb\u01ab\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[3] = StringDecoder7.E("\u0589\u059c\u056a\u05a9\u05a9\u0584\u0592\u05af\u0584\u0571\u05b2\u0571\u05ac\u0585\u05bb\u058c\u0591\u05b3\u0586\u0575\u0577\u05af\u0586\u0587", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[4] = StringDecoder7.B("\u01c3\u01d6\u01a4\u01e3\u01e3\u01be\u01cc\u01e9\u01be\u01ab\u01ec\u01ab\u01e6\u01bf\u01f5\u01c6\u01cb\u01ed\u01c0\u01af\u01b1\u01e9\u01c0\u01c1", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[5] = StringDecoder7.E("\u0569\u0569\u05ac\u059b\u05aa\u059f\u0585\u057c\u058d\u058e\u05ac\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[6] = StringDecoder7.A("\u01a3\u01a3\u01e6\u01d5\u01e4\u01d9\u01bf\u01b6\u01c7\u01c8\u01e6\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[7] = StringDecoder7.A("\u01d9\u01bb\u01a5\u01da\u01b3\u01c9\u01c2\u01c3\u01b7\u01d0\u01e6\u01e9\u01de\u01f0\u01b4\u01af\u01b4\u01cd\u01e4\u01e8\u01d0\u01c3\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[8] = StringDecoder7.F("\u059f\u0581\u056b\u05a0\u0579\u058f\u0588\u0589\u057d\u0596\u05ac\u05af\u05a4\u05b6\u057a\u0575\u057a\u0593\u05aa\u05ae\u0596\u0589\u0586\u0587", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[9] = StringDecoder7.E("\u05a6\u05aa\u057c\u0568\u0584\u0591\u05a2\u058c\u057f\u0580\u0586\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[10] = StringDecoder7.A("\u01e0\u01e4\u01b6\u01a2\u01be\u01cb\u01dc\u01c6\u01b9\u01ba\u01c0\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[11] = StringDecoder7.B("\u01a5\u01c1\u01c7\u01e8\u01b6\u01c5\u01c1\u01cb\u01ef\u01c6\u01c0\u01b5", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[12] = StringDecoder7.F("\u056b\u0587\u058d\u05ae\u057c\u058b\u0587\u0591\u05b5\u058c\u0586\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[13] = StringDecoder7.A("\u01e0\u019e\u01db\u01b1\u01c2\u01a8\u01a8\u01da\u01db\u01ae\u01b8\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[14] = StringDecoder7.F("\u05a6\u0564\u05a1\u0577\u0588\u056e\u056e\u05a0\u05a1\u0574\u057e\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[15] = StringDecoder7.B("\u01c3\u01d6\u01a4\u01e3\u01e3\u01be\u01cc\u01e9\u01be\u01ab\u01ea\u01b0\u01cb\u01e2\u01c6\u01d3\u01b5\u01b1\u01ea\u01d2\u01d9\u01d3\u01c0\u01c1", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[16] = StringDecoder7.E("\u0568\u0566\u059c\u0584\u05a8\u059d\u059c\u0569\u0571\u05b0\u05b0\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[17] = StringDecoder7.C("\u054f\u054d\u0583\u056b\u058f\u0584\u0583\u0550\u0558\u0597\u0597\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[18] = StringDecoder7.B("\u01b9\u01e7\u01d5\u01e0\u01aa\u01e9\u01c0\u01e8\u01dc\u01ec\u01b8\u01a9\u01f1\u01ec\u01bf\u01c6\u01bf\u01cd\u01ec\u01c8\u01b6\u01e8\u01dc\u01ea\u01b7\u01fc\u01d4\u01d9\u01ff\u01ec\u01f0\u01ff\u01d6\u01d9\u0205\u01f2\u01e4\u01eb\u01e4\u020c\u01ff\u0201\u01d8\u01d5", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[19] = StringDecoder7.D("\u0564\u057e\u0590\u0577\u056a\u0586\u056d\u0579\u0577\u057a\u058b\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[20] = StringDecoder7.F("\u0562\u058a\u0568\u0578\u056c\u0589\u0593\u058f\u0588\u056c\u05a3\u05a0\u0591\u0593\u0592\u0571\u05ad\u05bb\u05b4\u05af\u05bf\u0579\u05ac\u059f\u0597\u05c3\u05b6\u05bd\u05c8\u05be\u05a8\u05c8\u05b9\u059a\u05c3\u05ab\u05a3\u0599\u05a1\u05cf\u05a3\u05ac\u05c7\u05b3\u058e\u05cc\u05d6\u05af\u05cc\u05a8\u05ca\u05b1\u05d8\u05cd\u05b6\u05ae\u0596\u05dd\u059f\u05e1\u05c3\u05dd\u05b7\u05e0\u05aa\u05de\u05c8\u05d0\u05e6\u05ee\u05ef\u05e9\u05e9\u05f2\u05f0\u05bb", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[21] = StringDecoder7.B("\u019c\u01c4\u01a2\u01b2\u01a6\u01c3\u01cd\u01c9\u01c2\u01a6\u01dd\u01da\u01cb\u01cd\u01cc\u01ab\u01e7\u01f5\u01ee\u01e9\u01f9\u01b3\u01e6\u01d9\u01d1\u01fd\u01f0\u01f7\u0202\u01f8\u01e2\u0202\u01c6\u01f8\u01fa\u0200\u01c0\u01df\u01c2\u0202\u01e7\u020a\u01e4\u01ca\u01e7\u01d1\u01ee\u01e6\u0211\u01f1\u01e1\u01f1\u01d9\u0209\u01e0\u01e1", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[22] = StringDecoder7.D("\u0585\u057e\u057f\u0561\u0577\u058d\u0571\u0555\u0567\u0585\u055b\u0577\u058d\u0597\u0576\u056b\u0578\u0564\u0577\u05a2\u0565\u0596\u0598\u0582\u05a2\u056c\u0583\u05ae\u05aa\u0580\u0599\u057b\u056b\u0585\u05a2\u0584\u05b0\u0581\u0575\u0577\u0597\u0573\u0574\u0582", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[23] = StringDecoder7.C("\u0549\u0571\u054f\u055f\u0553\u0570\u057a\u0576\u056f\u0553\u0589\u059e\u058f\u0574\u0589\u0581\u058b\u059f\u055f\u0583\u0564\u05a2\u055f\u059e\u0573\u059c\u059c\u056e\u059f\u059e\u059a\u0580\u0580\u058a\u05a3\u0568\u0569\u05a3\u05ae\u05a3\u0585\u0587\u0586\u0574\u05be\u0592\u0595\u0574\u059e\u05c3\u0577\u0599\u05c5\u05c6\u058d\u058e", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[24] = StringDecoder7.C("\u0585\u057e\u057f\u0561\u0577\u058d\u0571\u0555\u0567\u0585\u055b\u0577\u058d\u0597\u0576\u056b\u0578\u0564\u0577\u05a2\u0565\u0596\u0598\u0582\u05a2\u056c\u0583\u05ae\u05aa\u0580\u0599\u057b\u056b\u0585\u05a2\u0584\u05b0\u0581\u0575\u0577\u0597\u0573\u0574\u0582", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[25] = StringDecoder7.D("\u054f\u0575\u058a\u0567\u0587\u056a\u0587\u0595\u0571\u058c\u056d\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[26] = StringDecoder7.E("\u0568\u058e\u05a3\u0580\u05a0\u0583\u05a0\u05ae\u058a\u05a5\u0586\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[27] = StringDecoder7.D("\u058d\u057c\u0583\u0590\u0551\u0582\u0592\u058f\u0595\u055b\u0597\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[28] = StringDecoder7.C("\u058e\u0552\u057f\u0564\u0572\u0561\u0569\u0551\u0592\u057d\u0554\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[29] = StringDecoder7.C("\u0589\u0570\u0554\u058d\u0591\u0570\u0556\u058d\u0558\u0569\u0555\u055c\u0598\u057d\u0572\u0558\u0563\u05a2\u0591\u0561\u058f\u0596\u056d\u056e", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[30] = StringDecoder7.E("\u0567\u0578\u059c\u056b\u0583\u0568\u0591\u0565\u0571\u0595\u05ac\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[31] = StringDecoder7.F("\u058c\u05a9\u0569\u056f\u0570\u0563\u0584\u058c\u057e\u05a4\u05ad\u0577\u0594\u0578\u0583\u0572\u05aa\u057c\u05aa\u0596\u05b3\u05af\u0586\u0587", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[32] = StringDecoder7.D("\u057c\u0570\u0560\u0566\u058c\u056d\u056d\u0551\u059c\u0559\u057a\u0570\u0557\u0589\u0572\u0554\u0577\u0562\u057e\u059e\u056f\u05a6\u056d\u056e", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[33] = StringDecoder7.D("\u058d\u057c\u0583\u0590\u0551\u0582\u0592\u058f\u0595\u055b\u0597\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[34] = StringDecoder7.E("\u05a7\u056b\u0598\u057d\u058b\u057a\u0582\u056a\u05ab\u0596\u056d\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[35] = StringDecoder7.F("\u05ad\u057c\u0577\u0590\u057d\u05a3\u059f\u056a\u058c\u05ad\u05ac\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[36] = StringDecoder7.D("\u0584\u0574\u0590\u0566\u054e\u056c\u0596\u058f\u0559\u0595\u0596\u059c\u0593\u058c\u056b\u057c\u0575\u059f\u0586\u055e\u0587\u059d\u0588\u057e\u05ab\u0581\u059e\u058c\u056b\u05a8\u058e\u058f\u05ae\u059e\u058b\u0586\u0583\u05b5\u0579\u0585\u05b8\u0577\u059d\u05bd\u05ae\u058e\u05aa\u05ab\u0582\u058e\u05b2\u05a3\u0591\u05b1\u0585\u059f\u05b9\u05a2\u05cb\u05a3\u05a1\u05ac\u05bc\u05cf", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[37] = StringDecoder7.C("\u0549\u054b\u058e\u0594\u056a\u0595\u0578\u056b\u059a\u0571\u0586\u0591\u0567\u0574\u0581\u057a\u056d\u056c\u0571\u0594\u058f\u0580\u056d\u056e", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[38] = StringDecoder7.F("\u05ac\u0563\u0567\u0598\u0578\u059b\u058f\u05a8\u059f\u058e\u0575\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[39] = StringDecoder7.C("\u0593\u054a\u054e\u057f\u055f\u0582\u0576\u058f\u0586\u0575\u055c\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[40] = StringDecoder7.C("\u0593\u054a\u054e\u057f\u055f\u0582\u0576\u058f\u0586\u0575\u055c\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[41] = StringDecoder7.F("\u05ab\u0565\u05ab\u05a9\u05b0\u0563\u056d\u0573\u05b3\u05b0\u0571\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[42] = StringDecoder7.F("\u05ac\u0563\u0567\u0598\u0578\u059b\u058f\u05a8\u059f\u058e\u0575\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[43] = StringDecoder7.C("\u0593\u054a\u054e\u057f\u055f\u0582\u0576\u058f\u0586\u0575\u055c\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[44] = StringDecoder7.C("\u0593\u054a\u054e\u057f\u055f\u0582\u0576\u058f\u0586\u0575\u055c\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[45] = StringDecoder7.A("\u01e7\u01b6\u01b1\u01ca\u01b7\u01dd\u01d9\u01a4\u01c6\u01e7\u01e6\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[46] = StringDecoder7.D("\u0584\u0574\u0590\u0566\u054e\u056c\u0596\u058f\u0559\u0595\u0596\u059c\u0593\u058c\u056b\u057c\u0575\u059f\u0586\u055e\u0587\u059d\u0588\u057e\u05ab\u0581\u059e\u058c\u056b\u05a8\u058e\u058f\u05ae\u059e\u058b\u0586\u0583\u05b5\u0579\u0585\u05b8\u0577\u059d\u05bd\u05ae\u058e\u05aa\u05ab\u0582\u058e\u05b2\u05a3\u0591\u05b1\u0585\u059f\u05b9\u05a2\u05cb\u05a3\u05a1\u05ac\u05bc\u05cf", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[47] = StringDecoder7.E("\u0562\u0564\u05a7\u05ad\u0583\u05ae\u0591\u0584\u05b3\u058a\u059f\u05aa\u0580\u058d\u059a\u0593\u0586\u0585\u058a\u05ad\u05a8\u0599\u0586\u0587", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[48] = StringDecoder7.C("\u0571\u0595\u0565\u058d\u0588\u0555\u056a\u0597\u0578\u0588\u058a\u058e\u0567\u05a1\u057c\u0554\u0574\u0594\u058e\u05a1\u0571\u0570\u056d\u056e", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[49] = StringDecoder7.C("\u0592\u054c\u0592\u0590\u0597\u054a\u0554\u055a\u059a\u0597\u0558\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[50] = StringDecoder7.B("\u01e7\u01b6\u01b1\u01ca\u01b7\u01dd\u01d9\u01a4\u01c6\u01e7\u01e6\u01b5", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[51] = StringDecoder7.F("\u059d\u058d\u05a9\u057f\u0567\u0585\u05af\u05a8\u0572\u05ae\u05af\u05b5\u05ac\u05a5\u0584\u0595\u058e\u05b8\u059f\u0577\u05a0\u05b6\u05a1\u0597\u05c4\u059a\u05b7\u05a5\u0584\u05c1\u05a7\u05a8\u05c7\u05b7\u05a4\u059f\u059c\u05ce\u0592\u059e\u05d1\u0590\u05b6\u05d6\u05c7\u05a7\u05c3\u05c4\u059b\u05a7\u05cb\u05bc\u05aa\u05ca\u059e\u05b8\u05d2\u05bb\u05e4\u05bc\u05ba\u05c5\u05d5\u05e8", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[52] = StringDecoder7.D("\u0594\u0563\u055e\u0577\u0564\u058a\u0586\u0551\u0573\u0594\u0593\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[53] = StringDecoder7.A("\u01d7\u01c7\u01e3\u01b9\u01a1\u01bf\u01e9\u01e2\u01ac\u01e8\u01e9\u01ef\u01e6\u01df\u01be\u01cf\u01c8\u01f2\u01d9\u01b1\u01da\u01f0\u01db\u01d1\u01fe\u01d4\u01f1\u01df\u01be\u01fb\u01e1\u01e2\u0201\u01f1\u01de\u01d9\u01d6\u0208\u01cc\u01d8\u020b\u01ca\u01f0\u0210\u0201\u01e1\u01fd\u01fe\u01d5\u01e1\u0205\u01f6\u01e4\u0204\u01d8\u01f2\u020c\u01f5\u021e\u01f6\u01f4\u01ff\u020f\u0222", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[54] = StringDecoder7.F("\u05ac\u0563\u0567\u0598\u0578\u059b\u058f\u05a8\u059f\u058e\u0575\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[55] = StringDecoder7.B("\u01e6\u019d\u01a1\u01d2\u01b2\u01d5\u01c9\u01e2\u01d9\u01c8\u01af\u01b5", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[56] = StringDecoder7.A("\u01e6\u019d\u01a1\u01d2\u01b2\u01d5\u01c9\u01e2\u01d9\u01c8\u01af\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[57] = StringDecoder7.E("\u05ac\u0563\u0567\u0598\u0578\u059b\u058f\u05a8\u059f\u058e\u0575\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[58] = StringDecoder7.C("\u056e\u054c\u0582\u054f\u0597\u0550\u0571\u0579\u059b\u0597\u0575\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[59] = StringDecoder7.F("\u05ad\u057c\u0577\u0590\u057d\u05a3\u059f\u056a\u058c\u05ad\u05ac\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[60] = StringDecoder7.E("\u059d\u058d\u05a9\u057f\u0567\u0585\u05af\u05a8\u0572\u05ae\u05af\u05b5\u05ac\u05a5\u0584\u0595\u058e\u05b8\u059f\u0577\u05a0\u05b6\u05a1\u0597\u05c4\u059a\u05b7\u05a5\u0584\u05c1\u05a7\u05a8\u05c7\u05b7\u05a4\u059f\u059c\u05ce\u0592\u059e\u05d1\u0590\u05b6\u05d6\u05c7\u05a7\u05c3\u05c4\u059b\u05a7\u05cb\u05bc\u05aa\u05ca\u059e\u05b8\u05d2\u05bb\u05e4\u05bc\u05ba\u05c5\u05d5\u05e8", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[61] = StringDecoder7.A("\u01c4\u01e8\u01b8\u01e0\u01db\u01a8\u01bd\u01ea\u01cb\u01db\u01dd\u01e1\u01ba\u01f4\u01cf\u01a7\u01c7\u01e7\u01e1\u01f4\u01c4\u01c3\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[62] = StringDecoder7.E("\u0595\u058b\u059d\u05aa\u0599\u058d\u0564\u05b3\u05a1\u057f\u05ac\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[63] = StringDecoder7.C("\u0551\u0571\u055e\u0583\u0571\u0577\u058a\u0593\u059c\u056b\u0554\u055c\u055f\u0559\u055c\u0579\u0574\u0560\u0591\u059d\u05a7\u0580\u056d\u056e", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[64] = StringDecoder7.C("\u058e\u054a\u058d\u054f\u058e\u0567\u0559\u0583\u0588\u058a\u0567\u0588\u056b\u05a1\u0577\u0593\u0595\u059d\u0563\u0581\u0570\u0570\u056d\u056e", (byte) 119, 67);
                        break;
                    case 1:
                        AccountFileLoader.encryptedStrings[0] = StringDecoder7.F("\u05a7\u0563\u05a6\u0568\u05a7\u0580\u0572\u059c\u05a1\u05a3\u057e\u0592\u0572\u0581\u0598\u05ae\u058f\u059c\u0597\u05b4\u05be\u0599\u0586\u0587", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[1] = StringDecoder7.F("\u0588\u0588\u058b\u0561\u05a9\u05ac\u0584\u0586\u059c\u0574\u058e\u0576\u05a2\u05ab\u058f\u05b4\u05b3\u05aa\u0592\u05af\u05a9\u05a1\u05c2\u058b\u05c5\u05ae\u05c6\u05b7\u05a5\u0587\u0586\u05a4", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[2] = StringDecoder7.C("\u058c\u054a\u057f\u0553\u058b\u056f\u0589\u0571\u0554\u054e\u059b\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[3] = StringDecoder7.A("\u01c3\u01d6\u01a4\u01e3\u01e3\u01be\u01cc\u01e9\u01be\u01ab\u01ec\u01f1\u01f3\u01c5\u01e7\u01ea\u01f2\u01ef\u01d2\u01fa\u01e3\u01c3\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[4] = StringDecoder7.A("\u01c3\u01d6\u01a4\u01e3\u01e3\u01be\u01cc\u01e9\u01be\u01ab\u01ed\u01c3\u01ae\u01cc\u01ca\u01ab\u01f2\u01d5\u01f2\u01cd\u01b3\u01c3\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[5] = StringDecoder7.D("\u0584\u0588\u0589\u0555\u058c\u0581\u0558\u0593\u0553\u055c\u055a\u0573\u059e\u056b\u0595\u056b\u059c\u058f\u0564\u0590\u0563\u0570\u056d\u056e", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[6] = StringDecoder7.C("\u054c\u0564\u057e\u058a\u057f\u0574\u0585\u056c\u0558\u0578\u057d\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[7] = StringDecoder7.F("\u059f\u0581\u056b\u05a0\u0579\u058f\u0588\u0589\u057d\u0596\u05ad\u056e\u0595\u0581\u056c\u05b8\u0589\u058c\u05b6\u058a\u05b7\u05af\u0586\u0587", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[8] = StringDecoder7.A("\u01d9\u01bb\u01a5\u01da\u01b3\u01c9\u01c2\u01c3\u01b7\u01d0\u01e8\u01ec\u01db\u01ef\u01e1\u01b4\u01c1\u01f6\u01b6\u01e1\u01db\u01c3\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[9] = StringDecoder7.A("\u01e6\u01d3\u01d6\u01b4\u01b4\u01b3\u01d8\u01d8\u01ca\u01ad\u01af\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[10] = StringDecoder7.D("\u0582\u054a\u0581\u0577\u0596\u058a\u0587\u0564\u058c\u0592\u0579\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[11] = StringDecoder7.D("\u054f\u0572\u0594\u0590\u0580\u0570\u0559\u0585\u0583\u058a\u057b\u059d\u056a\u0580\u055a\u0574\u058c\u057d\u0573\u0597\u05a2\u05a6\u056d\u056e", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[12] = StringDecoder7.B("\u01be\u01b7\u01b5\u01c3\u01a9\u01a3\u01a3\u01c3\u01c6\u01e3\u01cd\u01c7\u01d0\u01d3\u01c3\u01df\u01ae\u01f7\u01ec\u01e3\u01e5\u01d3\u01c0\u01c1", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[13] = StringDecoder7.E("\u0584\u0589\u0566\u0579\u056f\u05ae\u059e\u058d\u0583\u05a3\u0573\u0571\u0570\u0585\u05a2\u058a\u0575\u059c\u05ba\u0571\u059c\u0599\u0586\u0587", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[14] = StringDecoder7.E("\u0580\u0565\u05af\u057a\u056e\u0585\u05a5\u05ac\u05b0\u056c\u05b4\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[15] = StringDecoder7.F("\u0589\u059c\u056a\u05a9\u05a9\u0584\u0592\u05af\u0584\u0571\u05b1\u0582\u0593\u05a6\u058a\u058f\u0592\u0592\u057b\u05bf\u0578\u05af\u0586\u0587", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[16] = StringDecoder7.E("\u056a\u0596\u05a9\u057c\u0562\u057e\u058f\u0583\u056c\u05b5\u0572\u05a9\u05a9\u058c\u05b7\u05bc\u05b6\u0574\u059f\u059c\u057a\u0599\u0586\u0587", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[17] = StringDecoder7.C("\u058d\u0580\u054f\u0589\u0573\u0558\u0578\u0579\u0577\u0564\u059b\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[18] = StringDecoder7.A("\u01b9\u01e7\u01d5\u01e0\u01aa\u01e9\u01c0\u01e8\u01dc\u01ec\u01b8\u01a9\u01f1\u01ec\u01bf\u01c6\u01bf\u01cd\u01ec\u01c8\u01b6\u01e8\u01dc\u01ea\u01b7\u01fc\u01d4\u01d9\u01ff\u01ec\u01f0\u01ff\u01d9\u01dc\u01c2\u01f7\u01c2\u0202\u0203\u0203\u0208\u01e0\u0202\u01d5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[19] = StringDecoder7.F("\u055e\u057d\u057d\u0586\u058f\u05ae\u05ab\u05a4\u058c\u05a6\u0596\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[20] = StringDecoder7.A("\u019c\u01c4\u01a2\u01b2\u01a6\u01c3\u01cd\u01c9\u01c2\u01a6\u01dd\u01da\u01cb\u01cd\u01cc\u01ab\u01e7\u01f5\u01ee\u01e9\u01f9\u01b3\u01e6\u01d9\u01d1\u01fd\u01f0\u01f7\u0202\u01f8\u01e2\u0202\u01f3\u01d4\u01fd\u01e5\u01dd\u01d3\u01db\u0209\u01dd\u01e6\u0201\u01ed\u01c8\u0206\u0210\u01e9\u0206\u01e2\u0204\u01eb\u0212\u0207\u01f0\u01e8\u01d0\u0217\u01d9\u021b\u01fd\u0217\u01f1\u021a\u0214\u0202\u01e1\u01e5\u0225\u01fa\u0203\u020c\u0224\u01f8\u01ef\u01f5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[21] = StringDecoder7.D("\u0549\u0571\u054f\u055f\u0553\u0570\u057a\u0576\u056f\u0553\u058a\u0587\u0578\u057a\u0579\u0558\u0594\u05a2\u059b\u0596\u05a6\u0560\u0593\u0586\u057e\u05aa\u059d\u05a4\u05af\u05a5\u058f\u05af\u0573\u05a5\u05a7\u05ad\u056d\u058c\u056f\u05af\u0594\u05b7\u0592\u058f\u05b2\u05ac\u059c\u057d\u0581\u05b8\u059e\u05b0\u05b5\u05b5\u059a\u05b6\u05c0\u05a1\u05a7\u05cb\u059f\u05a1\u05ca\u058b", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[22] = StringDecoder7.D("\u0585\u057e\u057f\u0561\u0577\u058d\u0571\u0555\u0567\u0585\u055b\u0577\u058d\u0597\u0576\u056b\u0578\u0564\u0577\u05a2\u0565\u0596\u0598\u0582\u05a2\u056c\u0583\u05ae\u05aa\u0580\u0599\u057b\u056d\u058e\u05b6\u0597\u05b0\u058c\u0581\u05b8\u05a5\u0586\u0591\u0582", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[23] = StringDecoder7.A("\u019c\u01c4\u01a2\u01b2\u01a6\u01c3\u01cd\u01c9\u01c2\u01a6\u01dc\u01f1\u01e2\u01c7\u01dc\u01d4\u01de\u01f2\u01b2\u01d6\u01b7\u01f5\u01b2\u01f1\u01c6\u01ef\u01ef\u01c1\u01f2\u01f1\u01ed\u01d3\u01d3\u01dd\u01f6\u01bb\u01bc\u01f6\u0201\u01f6\u01d8\u01da\u01da\u01cb\u01fb\u0210\u01cf\u020b\u0213\u01f8\u0212\u0209\u01f2\u01e3\u01e0\u01e1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[24] = StringDecoder7.E("\u059e\u0597\u0598\u057a\u0590\u05a6\u058a\u056e\u0580\u059e\u0574\u0590\u05a6\u05b0\u058f\u0584\u0591\u057d\u0590\u05bb\u057e\u05af\u05b1\u059b\u05bb\u0585\u059c\u05c7\u05c3\u0599\u05b2\u0594\u0584\u059f\u05ae\u058a\u05c3\u05c8\u05a5\u058b\u05b4\u05c7\u05ae\u059b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[25] = StringDecoder7.A("\u01c5\u01a7\u01b9\u01b1\u01e0\u01b9\u01d7\u01a6\u01eb\u01c9\u01c8\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[26] = StringDecoder7.E("\u0599\u057d\u0578\u0598\u057d\u058e\u057b\u0584\u0586\u056f\u05b0\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[27] = StringDecoder7.D("\u0569\u058f\u058c\u054c\u0551\u0577\u056d\u0550\u0594\u0576\u0570\u0579\u058f\u0592\u056a\u0554\u05a3\u0570\u0583\u0564\u0566\u0596\u056d\u056e", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[28] = StringDecoder7.F("\u0578\u05aa\u0582\u05a6\u058f\u057b\u05a0\u05a3\u05a6\u05a1\u05ac\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[29] = StringDecoder7.E("\u05a2\u0589\u056d\u05a6\u05aa\u0589\u056f\u05a6\u0571\u0582\u0570\u0585\u0570\u05b2\u0573\u05a8\u0595\u05ad\u05b5\u0594\u05a8\u059e\u0596\u05a0\u05b8\u05a2\u057c\u057d\u05b3\u05c6\u05b2\u05a0", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[30] = StringDecoder7.B("\u01e2\u01a1\u01c5\u01a7\u01cb\u01a9\u01da\u01ea\u01ec\u01bb\u01ed\u01ee\u01ed\u01ec\u01e2\u01cc\u01b4\u01f5\u01ee\u01b7\u01b0\u01d3\u01c0\u01c1", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[31] = StringDecoder7.D("\u0573\u0590\u0550\u0556\u0557\u054a\u056b\u0573\u0565\u058b\u0593\u055a\u0580\u058a\u059c\u055f\u05a2\u0592\u0580\u0599\u055d\u0596\u056d\u056e", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[32] = StringDecoder7.E("\u0595\u0589\u0579\u057f\u05a5\u0586\u0586\u056a\u05b5\u0572\u0594\u05a1\u0578\u05a2\u0585\u05a9\u0577\u05ae\u05a9\u05bd\u05c0\u057a\u0574\u05c0\u0593\u05bd\u05c7\u05af\u05c3\u057b\u05b3\u05c9", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[33] = StringDecoder7.E("\u058d\u057a\u0586\u056c\u0587\u0570\u0584\u0571\u058a\u058b\u05b0\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[34] = StringDecoder7.C("\u057f\u057c\u0593\u0568\u0596\u0583\u0585\u0565\u0588\u058a\u055b\u057c\u0598\u058c\u0593\u056d\u058b\u057b\u05a4\u05a4\u0585\u0596\u056d\u056e", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[35] = StringDecoder7.A("\u01d6\u01b9\u01bc\u01e3\u01c5\u01e9\u01a7\u01e3\u01d8\u01bc\u01de\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[36] = StringDecoder7.E("\u059d\u058d\u05a9\u057f\u0567\u0585\u05af\u05a8\u0572\u05ae\u05af\u05b5\u05ac\u05a5\u0584\u0595\u058e\u05b8\u059f\u0577\u05a0\u05b6\u05a1\u0597\u05c4\u059a\u05b7\u05a5\u0584\u05c1\u05a7\u05a8\u05c7\u05b7\u05a4\u059f\u059c\u05ce\u0592\u059e\u05d1\u0590\u05b6\u05d6\u05c7\u05a7\u05c3\u05c4\u059b\u05a7\u05cb\u05bc\u05aa\u05c2\u05d6\u05bf\u05e1\u05d7\u05a4\u05be\u05b2\u05c5\u05e3\u05be", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[37] = StringDecoder7.F("\u0562\u0564\u05a7\u05ad\u0583\u05ae\u0591\u0584\u05b3\u058a\u059f\u05b0\u05a5\u05ab\u0597\u057b\u0584\u0599\u0594\u057b\u0594\u05af\u0586\u0587", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[38] = StringDecoder7.F("\u0594\u059d\u0585\u059e\u05a4\u059f\u05ae\u05b4\u057d\u059f\u0586\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[39] = StringDecoder7.A("\u01a6\u01e5\u01b0\u01c7\u01c2\u01a5\u01e6\u01e8\u01cf\u01e0\u01de\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[40] = StringDecoder7.D("\u056e\u058e\u056f\u0550\u0596\u058b\u0565\u0585\u057a\u0553\u0597\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[41] = StringDecoder7.A("\u01a6\u01bf\u01e0\u01d7\u01de\u01e6\u01c0\u01a8\u01e6\u01e7\u01bc\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[42] = StringDecoder7.A("\u01db\u01bc\u01b7\u019b\u01a2\u01e7\u01e5\u01e6\u01b7\u01ac\u01c0\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[43] = StringDecoder7.F("\u056b\u0575\u0569\u0580\u0583\u0591\u056b\u0592\u058c\u05a8\u0596\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[44] = StringDecoder7.E("\u05a7\u05ac\u05ad\u0577\u059d\u0588\u0592\u059f\u05a6\u0591\u0596\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[45] = StringDecoder7.D("\u0550\u054e\u057e\u0550\u0563\u0595\u0575\u0582\u0574\u0597\u0558\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[46] = StringDecoder7.F("\u059d\u058d\u05a9\u057f\u0567\u0585\u05af\u05a8\u0572\u05ae\u05af\u05b5\u05ac\u05a5\u0584\u0595\u058e\u05b8\u059f\u0577\u05a0\u05b6\u05a1\u0597\u05c4\u059a\u05b7\u05a5\u0584\u05c1\u05a7\u05a8\u05c7\u05b7\u05a4\u059f\u059c\u05ce\u0592\u059e\u05d1\u0590\u05b6\u05d6\u05c7\u05a7\u05c3\u05c4\u059b\u05a7\u05cb\u05bc\u05aa\u05bf\u05a0\u05b1\u05a1\u05d2\u059e\u05e6\u05b6\u05e1\u05e8\u05d9", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[47] = StringDecoder7.C("\u0549\u054b\u058e\u0594\u056a\u0595\u0578\u056b\u059a\u0571\u0586\u0590\u055c\u058c\u059a\u0577\u0590\u059c\u0576\u059d\u055d\u0570\u056d\u056e", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[48] = StringDecoder7.A("\u01c4\u01e8\u01b8\u01e0\u01db\u01a8\u01bd\u01ea\u01cb\u01db\u01dd\u01a8\u01f0\u01cb\u01f1\u01cf\u01c0\u01d7\u01c9\u01d9\u01d2\u01f9\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[49] = StringDecoder7.E("\u057b\u058e\u058d\u05ad\u0578\u056f\u05a3\u0571\u0584\u0567\u058a\u057b", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[50] = StringDecoder7.D("\u054a\u0575\u0576\u056c\u0586\u0581\u059a\u058f\u0553\u056e\u055c\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[51] = StringDecoder7.D("\u0584\u0574\u0590\u0566\u054e\u056c\u0596\u058f\u0559\u0595\u0596\u059c\u0593\u058c\u056b\u057c\u0575\u059f\u0586\u055e\u0587\u059d\u0588\u057e\u05ab\u0581\u059e\u058c\u056b\u05a8\u058e\u058f\u05ae\u059e\u058b\u0586\u0583\u05b5\u0579\u0585\u05b8\u0577\u059d\u05bd\u05ae\u058e\u05aa\u05ab\u0582\u058e\u05b2\u05a3\u0591\u05a1\u0598\u05b2\u0586\u05c2\u0599\u05c1\u0599\u058a\u05a8\u05a1", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[52] = StringDecoder7.D("\u056e\u058c\u0562\u0577\u054e\u0577\u059a\u055a\u0558\u059d\u058b\u0562", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[53] = StringDecoder7.A("\u01d7\u01c7\u01e3\u01b9\u01a1\u01bf\u01e9\u01e2\u01ac\u01e8\u01e9\u01ef\u01e6\u01df\u01be\u01cf\u01c8\u01f2\u01d9\u01b1\u01da\u01f0\u01db\u01d1\u01fe\u01d4\u01f1\u01df\u01be\u01fb\u01e1\u01e2\u0201\u01f1\u01de\u01d9\u01d6\u0208\u01cc\u01d8\u020b\u01ca\u01f0\u0210\u0201\u01e1\u01fd\u01fe\u01d5\u01e1\u0205\u01f6\u01e4\u01fa\u0211\u01fe\u01ea\u01d7\u0219\u01fc\u0215\u0210\u01f6\u0226", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[54] = StringDecoder7.A("\u01c2\u01db\u01d5\u01a0\u01c0\u01b8\u01a5\u01ce\u01c2\u01f0\u01de\u01b5", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[55] = StringDecoder7.F("\u0568\u0569\u0582\u0588\u059a\u05a5\u0587\u05ab\u056e\u0596\u056d\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[56] = StringDecoder7.F("\u0567\u057a\u058c\u05a6\u05a1\u05b2\u057e\u058f\u0587\u0594\u058a\u057b", (byte) 119, 70);
                        AccountFileLoader.encryptedStrings[57] = StringDecoder7.C("\u055e\u058b\u0570\u055f\u0580\u0580\u0563\u0582\u0567\u0571\u056d\u0562", (byte) 119, 67);
                        AccountFileLoader.encryptedStrings[58] = StringDecoder7.A("\u01db\u01d6\u01de\u01e9\u01be\u01db\u01e2\u01d9\u01ed\u01bf\u01dc\u01c7\u01d1\u01bf\u01eb\u01f4\u01df\u01e1\u01ef\u01c3\u01cc\u01e9\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[59] = StringDecoder7.B("\u0198\u01b2\u01d8\u01c1\u01a5\u01a4\u01eb\u01a9\u01b9\u01af\u01da\u01b5", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[60] = StringDecoder7.E("\u059d\u058d\u05a9\u057f\u0567\u0585\u05af\u05a8\u0572\u05ae\u05af\u05b5\u05ac\u05a5\u0584\u0595\u058e\u05b8\u059f\u0577\u05a0\u05b6\u05a1\u0597\u05c4\u059a\u05b7\u05a5\u0584\u05c1\u05a7\u05a8\u05c7\u05b7\u05a4\u059f\u059c\u05ce\u0592\u059e\u05d1\u0590\u05b6\u05d6\u05c7\u05a7\u05c3\u05c4\u059b\u05a7\u05cb\u05bc\u05aa\u05cb\u05bf\u05c2\u05d3\u05dd\u05da\u05d2\u05bc\u05a7\u05c7\u05a1", (byte) 119, 69);
                        AccountFileLoader.encryptedStrings[61] = StringDecoder7.D("\u0571\u0595\u0565\u058d\u0588\u0555\u056a\u0597\u0578\u0588\u0589\u059d\u0567\u057d\u0570\u0575\u058c\u059b\u05a0\u05a3\u0596\u0580\u056d\u056e", (byte) 119, 68);
                        AccountFileLoader.encryptedStrings[62] = StringDecoder7.A("\u01c1\u01bf\u01dc\u01bb\u01c5\u01a1\u01d6\u01c5\u01e4\u01e9\u01a2\u01df\u01c9\u01c7\u01bf\u01e8\u01d2\u01e5\u01b8\u01f3\u01ee\u01d3\u01c0\u01c1", (byte) 119, 65);
                        AccountFileLoader.encryptedStrings[63] = StringDecoder7.B("\u01a4\u01c4\u01b1\u01d6\u01c4\u01ca\u01dd\u01e6\u01ef\u01be\u01a9\u01e4\u01ba\u01c2\u01d2\u01e5\u01e3\u01cf\u01e0\u01f6\u01b7\u01c3\u01c0\u01c1", (byte) 119, 66);
                        AccountFileLoader.encryptedStrings[64] = StringDecoder7.A("\u01e1\u019d\u01e0\u01a2\u01e1\u01ba\u01ac\u01d6\u01db\u01dd\u01bb\u01ba\u01cc\u01aa\u01d4\u01eb\u01c5\u01f5\u01ce\u01ef\u01fa\u01f9\u01c0\u01c1", (byte) 119, 65);
                        break;
                    case 2:
                        AccountFileLoader.encryptedStrings[0] = StringDecoder7.D("\u057c\u0574\u0592\u0587\u0591\u0579\u0554\u0587\u0558\u055b\u0586\u059d\u0588\u0574\u0569\u059f\u0593\u0561\u0599\u05a6\u05a6\u05a6\u056d\u056e", (byte) 119, 68);
                        break;
                    case 4:
                        AccountFileLoader.encryptedStrings[0] = StringDecoder7.C("\u0585\u055f\u0568\u0582\u0561\u0555\u0570\u0557\u0556\u0598\u0577\u0572\u055d\u0579\u0573\u0575\u0582\u059e\u0572\u0586\u05a5\u0570\u056d\u056e", (byte) 119, 67);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (final Throwable t) {
            // Any failure leaves through rethrow unchanged. Inside the static initializer, a
            // non-Error exception then surfaces as ExceptionInInitializerError, while an Error
            // propagates as is.
            throw rethrow(t);
        }
    }

    /**
     * Template for every callSiteN helper. It reads its own CallSiteCache slot and, on the first
     * call, links a call site through the bootstrap handle, storing either the site or the
     * LinkageError. Every call then invokes the site's current target with n and n2, so the target
     * runs each time. Slot 0 belongs to this site, and its result becomes callSiteName.
     */
    private static String callSite0(int n, long n2) {
        // Reading the slot first means linking happens only until one result is stored. After
        // that, every call goes straight to the cached site or error.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // link calls the bootstrap handle with this class's lookup, a name string and the
                // (int, long) to String type. It then checks that the site's target has exactly
                // that type. The name reaches c only as its s parameter, which c uses solely in
                // its failure message.
                callSiteCache = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                // The LinkageError is stored instead of thrown, which makes the failure permanent
                // for this slot: get() below rethrows the same error on this and every later call.
                callSiteCache = CallSiteCache.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int, long) String. The
            // cast to String and the primitive arguments provide that type, and link's type check
            // guarantees the target matches it.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // pass rethrows whatever get() or the target threw, including the cached LinkageError,
            // without wrapping it.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Returns the handle for c, looked up once and kept in slot 1. Each callSiteN helper calls
     * this before linking, so a failed lookup is cached and rethrown for all of them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                // findStatic needs the name and exact type of c. Changing c's signature requires
                // changing bootstrapType to match.
                callSiteCache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(AccountFileLoader.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // toError maps the reflective exception to the LinkageError subtype matching its
                // kind, so it can be cached like any other link failure.
                callSiteCache = CallSiteCache.store(1, null, CallSiteCache.toError(ex));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(1, null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed; otherwise returns the same MethodHandle
        // every time.
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * The type (MethodHandles.Lookup, String, MethodType) to Object, which is the exact shape
     * findStatic needs in order to locate c.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The type every call site must have, (int, long) to String. It matches the parameters of each
     * callSiteN helper, which invokeExact relies on. MethodType compares by structure, so building
     * a new instance per call still passes link's equals check.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Slot 2. Supplies the text extractValue returns when nothing follows the prefix. Sites
     * sharing a name string still get separate slots, so each slot is cached on its own.
     */
    private static String callSite1(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 3. Supplies the text extractValue returns for a two-character wrapped value.
     */
    private static String callSite2(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4. Supplies the first string argument of the SqlQuery constructor call, invoked with
     * intD.
     */
    private static String callSite3(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5. Supplies the second constructor string, invoked with intAi and longBb ^ longBd.
     */
    private static String callSite4(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 6. Supplies the line that closes a block in executeStatement, compared with equals
     * after trimming.
     */
    private static String callSite5(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7. Supplies the prefix tested with startsWith for the line whose value goes to
     * setUsername.
     */
    private static String callSite6(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 8. Supplies the string whose length extractValue uses to cut the setUsername value.
     */
    private static String callSite7(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 9. Supplies the prefix for the line whose value goes to setPassword.
     */
    private static String callSite8(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 10. Supplies the cut length for the setPassword value.
     */
    private static String callSite9(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 11. Supplies the prefix for the line whose value goes to setServer.
     */
    private static String callSite10(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 12. Supplies the cut length for the setServer value.
     */
    private static String callSite11(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 13. Supplies the prefix for the line whose value becomes the int passed to setLevel.
     */
    private static String callSite12(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 14. Supplies the cut length for the level text handed to parseIntOr.
     */
    private static String callSite13(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 15. Supplies the prefix for the line whose value goes to setEmail.
     */
    private static String callSite14(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 16. Supplies the cut length for the setEmail value.
     */
    private static String callSite15(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 17. Supplies the prefix for the line whose value goes to setToken.
     */
    private static String callSite16(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 18. Supplies the cut length for the setToken value.
     */
    private static String callSite17(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 19. Supplies the section marker line, compared with equals. A match sets mode to 1.
     */
    private static String callSite18(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 20. Supplies the prefix of the type line, which is recognized only while mode is
     * non-zero.
     */
    private static String callSite19(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 21. Supplies the cut length for the type name passed to EntryType.fromName.
     */
    private static String callSite20(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 22. Supplies the text placed before a rejected type name in the
     * UnsupportedOperationException message.
     */
    private static String callSite21(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 23. Supplies the text placed after the rejected type name.
     */
    private static String callSite22(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 24. Supplies the message thrown when no type line was found.
     */
    private static String callSite23(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 25. Supplies the text placed before the type when its block is absent from cache.
     */
    private static String callSite24(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 26. Supplies the text placed after the type in that message.
     */
    private static String callSite25(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 27. Supplies the text placed before the type when a local-file block has no file name.
     */
    private static String callSite26(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 28. Supplies the text placed after the type in that message.
     */
    private static String callSite27(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 29. Supplies the column name probed once to set flagB5.
     */
    private static String callSite28(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 30. Supplies the column name probed once to set flagC.
     */
    private static String callSite29(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 31. Supplies the column read into recordName, where a null value skips the row.
     */
    private static String callSite30(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(31);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(31, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 32. Supplies the column parsed into currentUuid.
     */
    private static String callSite31(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(32);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(32, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(32, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 33. Supplies the column parsed into originalUuid, which is kept only for version 4.
     */
    private static String callSite32(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(33);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(33, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(33, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 34. Supplies the column read as the hash, where null or empty gives a null password.
     */
    private static String callSite33(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(34);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(34, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(34, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 35. Supplies the salt column, read only when flagB5 is true.
     */
    private static String callSite34(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(35);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(35, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(35, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 36. Supplies the hash-type name column, read only when both flags are true.
     */
    private static String callSite35(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(36);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(36, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(36, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 37. Supplies the opening text of the warning for an undetermined hash type, followed by
     * the source name.
     */
    private static String callSite36(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(37);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(37, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(37, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 38. Supplies the text between the source name and the hash in that warning.
     */
    private static String callSite37(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(38);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(38, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(38, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 39. Supplies the text between the hash and the salt in that warning.
     */
    private static String callSite38(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(39);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(39, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(39, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 40. Supplies the leading text of the digest password string, placed before
     * hashType.identifier.
     */
    private static String callSite39(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(40);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(40, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(40, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 41. Supplies the separator between the identifier and the hash in the digest string.
     */
    private static String callSite40(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(41);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(41, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(41, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 42. Supplies the separator between the hash and the salt in the digest string.
     */
    private static String callSite41(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(42);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(42, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(42, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 43. Supplies the regular expression given to String.split for the salted formats.
     */
    private static String callSite42(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(43);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(43, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(43, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 44. Supplies the leading text of the salted password string, placed before the
     * identifier.
     */
    private static String callSite43(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(44);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(44, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(44, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 45. Supplies the text between the identifier and the first split part.
     */
    private static String callSite44(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(45);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(45, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(45, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 46. Supplies the text between the first split part and the salt.
     */
    private static String callSite45(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(46);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(46, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(46, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 47. Supplies the opening text of the unsupported-type warning in the salt branch.
     */
    private static String callSite46(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(47);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(47, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(47, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 48. Supplies the text between the source name and the hash in that warning.
     */
    private static String callSite47(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(48);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(48, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(48, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 49. Supplies the text between the hash and the salt in that warning.
     */
    private static String callSite48(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(49);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(49, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(49, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 50. Supplies the text between the salt and the type name in that warning.
     */
    private static String callSite49(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(50);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(50, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(50, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 51. Supplies the regular expression used to split the hash when there is no salt
     * column.
     */
    private static String callSite50(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(51);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(51, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(51, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 52. Supplies the opening text of the warning for a hash that splits into a count other
     * than 3 or 4.
     */
    private static String callSite51(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(52);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(52, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(52, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 53. Supplies the text between the source name and the hash in that warning.
     */
    private static String callSite52(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(53);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(53, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(53, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 54. Supplies the opening text of the unknown-type warning in the branch without a salt
     * column.
     */
    private static String callSite53(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(54);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(54, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(54, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 55. Supplies the text between the source name and the hash in that warning.
     */
    private static String callSite54(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(55);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(55, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(55, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 56. Supplies the leading text of the digest password string built from split parts.
     */
    private static String callSite55(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(56);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(56, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(56, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 57. Supplies the text between the identifier and the first chosen part.
     */
    private static String callSite56(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(57);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(57, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(57, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 58. Supplies the text between the two chosen parts.
     */
    private static String callSite57(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(58);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(58, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(58, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 59. Supplies the leading text of the salted password string built from the hash tail.
     */
    private static String callSite58(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(59);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(59, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(59, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 60. Supplies the text whose length, plus spec plus 1, sets where hash.substring starts.
     * Only its length matters.
     */
    private static String callSite59(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(60);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(60, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(60, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 61. Supplies the opening text of the unsupported-type warning in the branch without a
     * salt column.
     */
    private static String callSite60(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(61);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(61, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(61, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 62. Supplies the text between the source name and the hash in that warning.
     */
    private static String callSite61(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(62);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(62, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(62, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 63. Supplies the text between the hash and the type name in that warning.
     */
    private static String callSite62(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(63);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(63, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(63, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 64. Supplies the column read as the creation timestamp.
     */
    private static String callSite63(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(64);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(64, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(64, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 65, the last index in cells. Supplies the column read as the last-active timestamp.
     */
    private static String callSite64(int n, long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(65);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(65, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.store(65, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Bootstrap method for every call site. It wraps a static method of this class in a
     * MutableCallSite whose type is adapted to the requested methodType. Nothing in this class
     * changes the site's target after creation.
     */
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // The method is found by a name built from a byte array and a type parsed from a
            // descriptor string using this class's loader. asType then converts it to methodType,
            // which must be convertible or the call fails.
            return new MutableCallSite(lookup.findStatic(AccountFileLoader.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u010d\u012f\u0131\u0111\u0135\u0154\u014c\u0162\u014e\u011d\u015b\u0151\u015f\u0159\u0122\u0147\u0169\u0168\u0160\u0166\u0160\u0135", (byte) 51, 66), AccountFileLoader.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException naming s and methodType.
            // link wraps it in BootstrapMethodError, a LinkageError, which the callSiteN helpers
            // store in their slot.
            throw new RuntimeException(StringDecoder7.A("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u0489\u04b6\u04b1\u04bb\u04a3\u04b4\u04a4\u04be\u04b3\u0139", (byte) 51, 65) + s + StringDecoder7.D("\u0488", (byte) 51, 68) + methodType.toString(), ex);
        }
    }

    /**
     * A write-once cell that holds either a linked object or the LinkageError from trying to link
     * it. Static helpers around it link call sites, convert reflective failures and rethrow
     * throwables unchecked.
     */
    private static final class CallSiteCache
    {
        /**
         * Shared by all threads. Each slot starts null and is written at most once, through
         * compareAndSet in store.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        /**
         * The helpers store either a value with a null error, or a null value with the error that
         * prevented it.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins. If another thread filled slot n first, its cell is kept and returned,
         * and this thread's result is discarded, so every caller sees one outcome per slot.
         */
        static CallSiteCache store(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }

        /**
         * Rethrows the stored error on every call, the same instance each time, so a failed link
         * is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with the given arguments: lookup, name, then type at index 2. It
         * accepts the result only if it is a CallSite whose target type equals that requested
         * type.
         */
        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                // invokeWithArguments adapts the Object array to the handle's parameters, so the
                // caller need not match c's exact signature.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                // A non-CallSite result is rejected here, before anyone casts it. The
                // ClassCastException is then wrapped as BootstrapMethodError below.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A target of another type would make the callers' invokeExact fail later, so it
                // is rejected now. The WrongMethodTypeException becomes BootstrapMethodError
                // below.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors, including a BootstrapMethodError from a nested link, pass through
                // unchanged so callers can cache them as LinkageErrors.
                throw error;
            }
            catch (Throwable t) {
                // Every other throwable, checked or not, is wrapped in BootstrapMethodError, which
                // is a LinkageError and therefore cacheable by store.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap handle that returns a value rather than a call site. The value passes
         * through MethodHandles.identity for the class at index 2, so a value of the wrong type
         * throws ClassCastException inside the try and becomes BootstrapMethodError.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Rejects handles that cannot be bootstrap methods: those with fewer than two
                // parameters, or whose first parameter is not MethodHandles.Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError so it can be cached like a link
         * failure. A LinkageError cause is returned directly; otherwise the exception kind picks
         * the error type.
         */
        static LinkageError toError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the default, kept for kinds that none of the checks
            // below match, such as ClassNotFoundException or InstantiationException.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            // The three checks are independent, but one exception is at most one of these classes,
            // so at most one replaces the default.
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The new error was created without a cause, so initCause succeeds. It links the
            // underlying cause when there is one, or the reflective exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow. Callers write throw pass(t) so the
         * compiler knows control ends there.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // 66 slots: 0 for callSite0, 1 for the bootstrap handle, and N + 1 for callSiteN up to
            // callSite64 at 65. A new site needs a fresh index and a larger array, or
            // AtomicReferenceArray.get throws IndexOutOfBoundsException.
            cells = new AtomicReferenceArray<CallSiteCache>(66);
        }
    }
}
