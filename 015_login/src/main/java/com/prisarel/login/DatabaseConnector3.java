/*
 * Imports rows from an external database through the DatabaseQuery base class, either from a
 * server database built from four session settings or from a file-based database in the source
 * folder. prepare chooses the backend and connects it. processRow then maps each result row to one
 * handleEntry call and logs a warning if the row fails. Every literal text it uses (setting keys,
 * column names, file name, message parts) comes from a resolveString method. Each of those links
 * one cached call site per slot through bootstrap18 and ConstantEntry, using an index and key pair
 * held in the static int and long fields. The static initializer must build keyConstants, derive
 * those fields, allocate both string tables and fill the encrypted one before any of that runs.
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

public class DatabaseConnector3 extends DatabaseQuery {
    /**
     * The int and long fields are set once in the static initializer and are only read afterwards.
     * They are passed in pairs to the resolveString methods, where the int picks a table slot and
     * the long carries the decryption key, sometimes after an AND or XOR of two fields.
     */
    static long longKey01;
    static long longKey02;
    /**
     * Cache of decrypted texts that shares its index space with encryptedStrings26. A null entry
     * means that slot has not been decrypted yet. Its length is intKey13, so the static
     * initializer must allocate it before the first decryptString41 call.
     */
    static String[] decryptedStrings16;
    static int intKey01;
    static long longKey03;
    static long longKey04;
    /**
     * Written at the start of initStrings and XORed with a fixed mask there to form the seed for
     * that method's key bytes.
     */
    static long longKey05;
    static long longKey06;
    static int intKey02;
    static long longKey07;
    static long longKey08;
    static int intKey03;
    static final String marker;
    static long longKey09;
    static long longKey10;
    static int intKey04;
    static long longKey11;
    static long longKey12;
    static long longKey13;
    static int intKey05;
    static int intKey06;
    static int intKey07;
    /**
     * Holds 47 ints filled by initKeys. The rest of the class uses them as array indices and
     * sizes, shift distances, loop bounds and the cipher mode argument, so initKeys must run
     * before anything else in the static initializer.
     */
    static int[] keyConstants;
    static int intKey08;
    static int intKey09;
    static long longKey14;
    static int intKey10;
    static long longKey15;
    static int intKey11;
    static long longKey16;
    static long longKey17;
    static long longKey18;
    static long longKey19;
    static int intKey12;
    static int intKey13;
    static int intKey14;
    static long longKey20;
    static long longKey21;
    static long longKey22;
    static int intKey15;
    static long longKey23;
    static int intKey16;
    static int intKey17;
    static long longKey24;
    static long longKey25;
    static int intKey18;
    static int intKey19;
    static int intKey20;
    static long longKey26;
    static int intKey21;
    static int intKey22;
    static int intKey23;
    static long longKey27;
    static int intKey24;
    /**
     * Base64 text for each slot, allocated with length intKey01 and filled by initStrings.
     * decryptString41 decodes and decrypts an entry only when its slot is first requested.
     */
    static String[] encryptedStrings26;

    /**
     * Sets up the inherited database field from session settings and opens it. Any SQLException
     * from connect propagates to the caller, as the throws clause allows.
     */
    @Override
    protected void prepare(AuthSession session) throws SQLException {
        // Declared final and assigned exactly once on each branch below, so the compiler rejects
        // any path that leaves it unset.
        final boolean isSqlDatabase;
        // Reads one int setting from the session and compares it with intKey09. The outcome
        // decides whether intKey10 or intKey02 supplies the backend flag, so changing either field
        // changes which database gets built.
        if (session.getIntValue(resolveString0(DatabaseConnector3.intKey17,
                DatabaseConnector3.longKey09)) == DatabaseConnector3.intKey09) {
            isSqlDatabase = DatabaseConnector3.intKey10 != 0;
            "".length();
            if ((0x26 ^ 0x39 ^ (0xaa ^ 0xb0)) == 0) {
                return;
            }
        } else {
            isSqlDatabase = DatabaseConnector3.intKey02 != 0;
        }
        // A true flag takes the server branch with four session settings. A false flag falls
        // through to a file in the source folder.
        if (isSqlDatabase) {
            // Each of the four connection settings is fetched by a key text resolved from its own
            // slot. The values are passed straight to the constructor without any checks here.
            final String hostname = session.getStringOrNull(resolveString1(DatabaseConnector3.intKey07,
                    DatabaseConnector3.longKey14));
            final String databaseName = session.getStringOrNull(resolveString2(DatabaseConnector3.intKey14,
                    DatabaseConnector3.longKey17 ^
                            DatabaseConnector3.longKey15));
            final String user = session.getStringOrNull(resolveString3(DatabaseConnector3.intKey23,
                    DatabaseConnector3.longKey08 ^
                            DatabaseConnector3.longKey07));
            final String password = session.getStringOrNull(resolveString4(DatabaseConnector3.intKey03,
                    DatabaseConnector3.longKey27));
            // Assigns the inherited database field, which connect below and, later, the row
            // processing of the base class rely on.
            database = new MysqlDatabase(hostname, databaseName, user, password);
            "".length();
            if (((0x65 ^ 0x48) & ~(0x28 ^ 5)) != ((0x7b ^ 0x6b) & ~(0x39 ^ 0x29))) {
                return;
            }
        } else {
            // The file name is resolved text placed under getSourceFolder(). The file is not
            // checked for existence here, so a missing file only surfaces when connect runs.
            final File file = new File(getSourceFolder(), resolveString5(DatabaseConnector3.intKey04,
                    DatabaseConnector3.longKey24));
            database = new SqliteDatabase(file);
        }
        // Runs after either branch, so both backends are opened the same way through the shared
        // interface.
        database.connect();
    }

    /**
     * Turns one result row into a handleEntry call. Any failure is caught and logged as a warning,
     * so one bad row does not stop the others.
     */
    @Override
    protected void processRow(final ResultSet result) {
        // Declared before the try so the catch block can tell how far the row got. It stays null
        // when reading the first column fails.
        String name = null;
        try {
            // All three columns are read by name using resolved column labels. A missing column
            // makes getString throw, which the catch below handles.
            name = result.getString(resolveString6(DatabaseConnector3.intKey16,
                    DatabaseConnector3.longKey10));
            final String pass = result.getString(resolveString7(DatabaseConnector3.intKey15,
                    DatabaseConnector3.longKey04 ^
                            DatabaseConnector3.longKey16));
            final String ip = result.getString(resolveString8(DatabaseConnector3.intKey08,
                    DatabaseConnector3.longKey25 ^
                            DatabaseConnector3.longKey01));
            // The second argument is a resolved prefix followed by the second column's value. If
            // that value is null, Java string concatenation appends the text "null" rather than
            // failing.
            this.handleEntry(name, resolveString9(DatabaseConnector3.intKey06,
                    DatabaseConnector3.longKey21 ^
                            DatabaseConnector3.longKey03) +
                    pass, ip);
        } catch (Exception e) {
            // The full stack trace is printed only in debug mode. The warning below is always
            // logged.
            if (LoginLogger.isDebugMode()) {
                e.printStackTrace();
            }
            // Starts the warning with resolved text, then the import source's name, then more
            // resolved text. The slot index for the opening text is intKey18 AND intKey19.
            final StringBuilder builder = new StringBuilder().append(resolveString11(DatabaseConnector3.intKey18 &
                    DatabaseConnector3.intKey19, DatabaseConnector3.longKey19)).append(source.getName()).append(resolveString10(DatabaseConnector3.intKey12,
                    DatabaseConnector3.longKey02 ^
                            DatabaseConnector3.longKey23));
            final String nameText;
            // Example: if reading the first column throws, name is still null and the fallback
            // text is used. If the failure happens on a later column, the name that was read is
            // followed by a resolved suffix.
            if (name == null) {
                nameText = resolveString12(DatabaseConnector3.intKey22,
                        DatabaseConnector3.longKey20 ^
                                DatabaseConnector3.longKey26);
                "".length();
                if (-StringDecoder7.E("", (byte) 116, 69).length()
                        > StringDecoder7.E("", (byte) 116, 69).length()) {
                    return;
                }
            } else {
                nameText = name + resolveString13(DatabaseConnector3.intKey21,
                        DatabaseConnector3.longKey11 ^
                                DatabaseConnector3.longKey12);
            }
            // Completes the message with the trailing text and logs it once per failed row.
            LoginLogger.logWarning(builder.append(nameText).append(resolveString14(DatabaseConnector3.intKey11,
                    DatabaseConnector3.longKey18 ^
                            DatabaseConnector3.longKey05)).toString());
            // Returns right after logging, so the exception is swallowed and the caller carries on
            // with the next row.
            return;
        }
        "".length();
        if (((0x69 ^ 0x5f) & ~(0xa0 ^ 0x96)) != 0) {
            return;
        }
    }

    /**
     * Passes the import source constant and two resolved texts to the base constructor. Because
     * those are resolved here, constructing the object triggers linking of slots 16 and 17.
     */
    public DatabaseConnector3(final nLogin login) {
        super(login, ImportSource.IMPORT_SOURCE, resolveString15(DatabaseConnector3.intKey24 &
                DatabaseConnector3.intKey20, DatabaseConnector3.longKey22), resolveString16(DatabaseConnector3.intKey05,
                DatabaseConnector3.longKey13));
    }

    // Bootstrap for the string call sites: links them to a static method of this class.
    static Object bootstrap18(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a decoded name and descriptor, then adapts its
        // handle to the requested site type with asType. The result is wrapped in a
        // MutableCallSite whose target ConstantEntry.callKey later checks.
        try {
            // asType throws WrongMethodTypeException if the found method cannot be adapted to the
            // site type, and that lands in the catch below.
            return new MutableCallSite(lookup.findStatic(DatabaseConnector3.class, StringDecoder7.A("",
                    (byte) 122, 65), MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 122, 66), DatabaseConnector3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 122, 67) + name + StringDecoder7.C("",
                    (byte) 122, 67) + type.toString(), e);
        }
    }

    /**
     * Fills keyConstants from constant expressions and from the lengths of texts returned by
     * StringDecoder7. Every later use of the table depends on this method running first.
     */
    static void initKeys() {
        DatabaseConnector3.keyConstants = new int[47];
        // Entries 0, 1, 6, 16 and 35 depend on StringDecoder7 output lengths. Changing that
        // decoder changes these values and therefore every index and shift derived from them.
        DatabaseConnector3.keyConstants[0] = (0x98 ^ 0xc7 ^ (0x36 ^ 0x66)) & (0x53 ^ 0x57 ^ (0xe ^ 5)
                ^ -StringDecoder7.C("", (byte) 71, 67).length());
        // Negating a length gives a value of zero or less. This entry is later used as an AND mask
        // and as an XOR operand in the static initializer.
        DatabaseConnector3.keyConstants[1] = -StringDecoder7.D("", (byte) 71, 68)
                .length();
        DatabaseConnector3.keyConstants[2] = 0x49 ^ 0x69;
        DatabaseConnector3.keyConstants[3] = 0x51 ^ 0x6d ^ (0x41 ^ 0x78);
        // Pure constant arithmetic, so this entry is fixed when the class compiles. The other
        // literal-only entries below are also fixed.
        DatabaseConnector3.keyConstants[4] = ~0x3ce5 & 0x40003ce5;
        DatabaseConnector3.keyConstants[5] = (0x4d ^ 0x77) + (0x24 ^ 0x2b) - -(0x3f ^ 0x13) + (0x9c ^ 0xb4);
        DatabaseConnector3.keyConstants[6] = StringDecoder7.B("", (byte) 71,
                66).length();
        DatabaseConnector3.keyConstants[7] = 0x1e ^ 0x16;
        DatabaseConnector3.keyConstants[8] = 0x45 ^ 0x67;
        DatabaseConnector3.keyConstants[9] = -(~0x6028 & 0x7b3e) & (~0x4440 & 0x405f55);
        DatabaseConnector3.keyConstants[10] = 140 + 169 - 251 + 156;
        DatabaseConnector3.keyConstants[11] = -(-(~0x2080 & 0x7e9f) & (~0x2060 & 0x40007e7e));
        DatabaseConnector3.keyConstants[12] = -(~0x8c2 & 0x1ddb) & (~0x6027 & 0x7d3f);
        DatabaseConnector3.keyConstants[13] = 164 + 31 - 155 + 129;
        DatabaseConnector3.keyConstants[14] = ~0x4f17 & 0x2804f17;
        DatabaseConnector3.keyConstants[15] = (0xd0 ^ 0xa2) + (0xc1 ^ 0x86) - (0x4d ^ 0x77) + (0xec ^ 0xb4);
        DatabaseConnector3.keyConstants[16] = StringDecoder7.B("", (byte) 71,
                66).length();
        DatabaseConnector3.keyConstants[17] = 127 + 92 - 71 + 75;
        DatabaseConnector3.keyConstants[18] = 0x7e ^ 0x46;
        DatabaseConnector3.keyConstants[19] = -(~0x1089 & 0x7bed) & (~0x1018 & 0x10007b7b);
        DatabaseConnector3.keyConstants[20] = -(~0x514b & 0x7000514b);
        DatabaseConnector3.keyConstants[21] = (0x38 ^ 0x43) + (0x4b ^ 0x1d) - (13 + 55 - -3 + 106)
                + (121 + 94 - 183 + 124);
        DatabaseConnector3.keyConstants[22] = ~0x75de & 0x7fde;
        DatabaseConnector3.keyConstants[23] = 81 + 139 - 147 + 159;
        DatabaseConnector3.keyConstants[24] = -(~0x4cd8 & 0x30004cd8);
        DatabaseConnector3.keyConstants[25] = -(~0x24a5 & 0x6eff) & (~0x1484 & 0x30005edd);
        DatabaseConnector3.keyConstants[26] = 140 + 69 - 130 + 97;
        DatabaseConnector3.keyConstants[27] = -(~0x4640 & 0x477d) & (~0x4ac2 & 0x7ffe);
        DatabaseConnector3.keyConstants[28] = 22 + 58 - 3 + 117 + (0x1e ^ 0x5e) - (33 + 83 - 114 + 152)
                + (0x49 ^ 0x2b);
        DatabaseConnector3.keyConstants[29] = -(~0x6841 & 0x6f43) & (~0x20ba & 0x700027bb);
        DatabaseConnector3.keyConstants[30] = -(~0x78d2 & 0x100078d2);
        DatabaseConnector3.keyConstants[31] = -(~2 & 0x527f) & (~0x2901 & 0x4007b7d);
        DatabaseConnector3.keyConstants[32] = 11 + 114 - 42 + 75 + (41 + 11 - 6 + 170) - (132 + 190 - 195 + 106)
                + (0x51 ^ 0x38);
        DatabaseConnector3.keyConstants[33] = ~0x629e & 0x739e;
        DatabaseConnector3.keyConstants[34] = (0xec ^ 0xab) + (0xce ^ 0xc7) - (0x2a ^ 0x12) + (37 + 25 - 35 + 117);
        DatabaseConnector3.keyConstants[35] = StringDecoder7.C("", (byte) 71, 67)
                .length();
        DatabaseConnector3.keyConstants[36] = 0x41 ^ 0x2c ^ (0xcc ^ 0xa5);
        DatabaseConnector3.keyConstants[37] = 10 + 163 - 69 + 81 ^ 112 + 103 - 58 + 34;
        DatabaseConnector3.keyConstants[38] = 0x83 ^ 0x84;
        DatabaseConnector3.keyConstants[39] = 0xd ^ 4;
        DatabaseConnector3.keyConstants[40] = 164 + 193 - 230 + 79 ^ 39 + 135 - 1 + 23;
        DatabaseConnector3.keyConstants[41] = 0x4b ^ 0x40;
        DatabaseConnector3.keyConstants[42] = 0x5b ^ 0x2f ^ (0x1c ^ 0x64);
        DatabaseConnector3.keyConstants[43] = 0x23 ^ 0x77 ^ (0xd7 ^ 0x8e);
        DatabaseConnector3.keyConstants[44] = 0x72 ^ 0x7c;
        DatabaseConnector3.keyConstants[45] = 34 + 73 - 31 + 95 ^ 57 + 72 - 53 + 88;
        DatabaseConnector3.keyConstants[46] = 0x19 ^ 9;
    }

    // Fills the table of encrypted strings that decryptString41 decodes on demand.
    static void initStrings() {
        // Builds a cipher the same way decryptString41 does, then fills the encrypted table. Any
        // Throwable is rethrown unchanged through rethrow, which makes class initialization fail.
        try {
            DatabaseConnector3.longKey06 = 3232894944103772155L;
            // XORing with the same mask that decryptString41 folds into its key makes the seed
            // here follow that method's derivation.
            final long keySeed = DatabaseConnector3.longKey06 ^
                    0xc756cc816f7ea35bL;
            // The cipher and key factory are looked up by decoded algorithm names. An unknown name
            // throws NoSuchAlgorithmException, which is rethrown by the catch.
            final Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 34, 68));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    StringDecoder7.B("", (byte) 34, 66));
            // The key array length is keyConstants[7], which must be at least eight bytes, or the
            // DESKeySpec constructor below throws InvalidKeyException.
            final byte[] keyBytes = new byte[DatabaseConnector3.keyConstants[7]];
            // Byte 0 is the seed shifted right by keyConstants[18]. The cast to byte keeps only
            // the low 8 bits of the result.
            keyBytes[DatabaseConnector3.keyConstants[0]] = (byte) (keySeed >>>
                    DatabaseConnector3.keyConstants[18]);
            // Each further byte shifts the seed left by i times keyConstants[7], then right by
            // keyConstants[18], before keeping the low 8 bits. A long shift uses only the low 6
            // bits of its distance, so large products wrap modulo 64.
            for (int i = DatabaseConnector3.keyConstants[6]; i < DatabaseConnector3.keyConstants[7]; ++i) {
                keyBytes[i] = (byte) (keySeed << i * DatabaseConnector3.keyConstants[7] >>>
                        DatabaseConnector3.keyConstants[18]);
                "".length();
                if (StringDecoder7.E("", (byte) 34, 69).length() <= ((0x69 ^ 1
                        ^ (0x44 ^ 0x75)) & (23 + 160 - 11 + 30 ^ 53 + 110 - 33 + 17
                        ^ -StringDecoder7.B("", (byte) 34, 66).length()))) {
                    return;
                }
            }
            // The mode comes from keyConstants[35], and the IV is a new zero-filled array of the
            // key length, since new byte arrays start at zero.
            cipher.init(DatabaseConnector3.keyConstants[35], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[DatabaseConnector3.keyConstants[7]]));
            // Runs i from keyConstants[0] up to, but not including, keyConstants[6]. Each value of
            // i selects one case of the switch, and a later case overwrites any slot that an
            // earlier case also wrote.
            for (int i = DatabaseConnector3.keyConstants[0],
                    n = DatabaseConnector3.keyConstants[6]; i < n; ++i) {
                // Cases 0 and 1 both write the same set of slot indices, so whichever case runs
                // later decides those slots' final content. Cases 2 and 4 rewrite only slot
                // keyConstants[0].
                switch (i) {
                    case 0: {
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[0]] = StringDecoder7
                                .D("", (byte) 34, 68);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[6]] = StringDecoder7
                                .A("", (byte) 34, 65);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[35]] = StringDecoder7
                                .D("", (byte) 34, 68);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[16]] = StringDecoder7
                                .F("", (byte) 34, 70);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[36]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[3]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[37]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[38]] = StringDecoder7
                                .E("", (byte) 34, 69);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[7]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[39]] = StringDecoder7
                                .D("", (byte) 34, 68);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[40]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[41]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[42]] = StringDecoder7
                                .E("", (byte) 34, 69);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[43]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[44]] = StringDecoder7
                                .E("", (byte) 34, 69);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[45]] = StringDecoder7
                                .A("", (byte) 34, 65);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[46]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        "".length();
                        if ((0xdf ^ 0x85 ^ (9 ^ 0x57)) == 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[0]] = StringDecoder7
                                .F("", (byte) 34, 70);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[6]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[35]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[16]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[36]] = StringDecoder7
                                .D("", (byte) 34, 68);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[3]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[37]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[38]] = StringDecoder7
                                .F("", (byte) 34, 70);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[7]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[39]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[40]] = StringDecoder7
                                .D("", (byte) 34, 68);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[41]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[42]] = StringDecoder7
                                .A("", (byte) 34, 65);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[43]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[44]] = StringDecoder7
                                .D("", (byte) 34, 68);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[45]] = StringDecoder7
                                .A("", (byte) 34, 65);
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[46]] = StringDecoder7
                                .C("", (byte) 34, 67);
                        "".length();
                        if (StringDecoder7.B("", (byte) 34, 66)
                                .length() > (0x4e ^ 0x60 ^ (0x68 ^ 0x42))) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[0]] = StringDecoder7
                                .B("", (byte) 34, 66);
                        "".length();
                        if (((0xa4 ^ 0xb7) & ~(0x64 ^ 0x77)) != ((0x52 ^ 0xa) & ~(0xce ^ 0x96))) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        DatabaseConnector3.encryptedStrings26[DatabaseConnector3.keyConstants[0]] = StringDecoder7
                                .A("", (byte) 34, 65);
                        break;
                    }
                    // Values of i with no case, including 3, leave the table unchanged for that
                    // pass.
                    default:
                        break;
                }
                "".length();
                if (StringDecoder7.F("", (byte) 34, 70)
                        .length() < ((0x65 ^ 0x5a) & ~(0x4e ^ 0x71))) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable $ex) {
            // rethrow passes the original Throwable on as-is, without wrapping. Since this runs
            // from the static initializer, the failure stops the class from initializing.
            throw rethrow($ex);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString41(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with a fixed mask before any bytes are derived, so the mask
        // here and the caller's key must match for decryption to succeed.
        key ^= 0x63L ^ 0xc756cc816f7ea35bL;
        // Once a slot is cached, later calls return it at once and ignore the key argument. There
        // is no lock, so two threads may both decrypt a slot on first use before one write wins.
        if (DatabaseConnector3.decryptedStrings16[index] == null) {
            Cipher instance2;
            SecretKeyFactory instance3;
            try {
                // The cipher and key factory are looked up by decoded names on every cache miss. A
                // lookup failure becomes a RuntimeException without the original cause attached.
                instance2 = Cipher.getInstance(StringDecoder7.E("", (byte) 116, 69));
                instance3 = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 116, 67));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 116, 69));
            }
            "".length();
            if (((61 + 116 - 121 + 151 ^ 118 + 125 - 101 + 10) & (6 ^ 0x7e ^ (0x38 ^ 0x17)
                    ^ -StringDecoder7.A("", (byte) 116, 65).length())) != 0) {
                return null;
            }
            // Uses the same byte layout as initStrings: byte 0 from a right shift, the rest from a
            // left shift by i times keyConstants[7] and then the same right shift.
            final byte[] secret = new byte[DatabaseConnector3.keyConstants[7]];
            secret[DatabaseConnector3.keyConstants[0]] = (byte) (key >>>
                    DatabaseConnector3.keyConstants[18]);
            for (int i = DatabaseConnector3.keyConstants[6]; i < DatabaseConnector3.keyConstants[7]; ++i) {
                secret[i] = (byte) (key << i * DatabaseConnector3.keyConstants[7] >>>
                        DatabaseConnector3.keyConstants[18]);
                "".length();
                if (((0xdf ^ 0xc5 ^ (0x9f ^ 0xc5)) & (98 + 220 - 68 + 1 ^ 98 + 115 - 91 + 65
                        ^ -StringDecoder7.D("", (byte) 116, 68).length())) != 0) {
                    return null;
                }
            }
            // The mode argument and the zero IV match initStrings. A wrong key shows up in doFinal
            // below as a BadPaddingException or IllegalBlockSizeException, both declared by this
            // method.
            instance2.init(DatabaseConnector3.keyConstants[35], instance3.generateSecret(new DESKeySpec(secret)),
                    new IvParameterSpec(new byte[DatabaseConnector3.keyConstants[7]]));
            // Base64-decodes the stored text, runs it through the cipher and reads the bytes as
            // UTF-8. Only then is the result written into the cache, so a failure leaves the slot
            // null and the next call retries.
            DatabaseConnector3.decryptedStrings16[index] = new String(instance2.doFinal(Base64.getDecoder().decode(DatabaseConnector3.encryptedStrings26[index])),
                    StandardCharsets.UTF_8);
        }
        // On a cache hit this is the only statement that runs after the key XOR.
        return DatabaseConnector3.decryptedStrings16[index];
    }

    /**
     * Throws its argument unchanged. The cast to T is erased, so checked exceptions pass without
     * wrapping. The RuntimeException return type lets callers write throw rethrow(x) so the
     * compiler treats the call as ending the path, but the method never actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T)exception;
    }

    static {
        // Must come first, because every field assignment below reads keyConstants.
        initKeys();
        marker = StringDecoder7.C("", (byte) 81, 67);
        // Integer.reverse mirrors the 32 bits, so bit 0 becomes bit 31. intKey02 below applies it
        // to the same entry, so the two fields are equal.
        DatabaseConnector3.intKey24 = Integer.reverse(DatabaseConnector3.keyConstants[0]);
        DatabaseConnector3.intKey20 = Integer.reverse(DatabaseConnector3.keyConstants[1]);
        // Long.reverse on the same literal always gives the same value, so every field below set
        // from this literal is equal. The same goes for the two other literals that recur.
        DatabaseConnector3.longKey22 = Long.reverse(1870241573274499892L);
        // x >>> n | x << -n is a right rotation, because an int shift uses only the low 5 bits of
        // its distance. For n = 8, -8 & 31 = 24, so the two halves join into x rotated right by 8.
        DatabaseConnector3.intKey05 = DatabaseConnector3.keyConstants[2] >>>
                DatabaseConnector3.keyConstants[3] | DatabaseConnector3.keyConstants[2] <<
                -DatabaseConnector3.keyConstants[3];
        DatabaseConnector3.longKey13 = Long.reverse(1870241573274499892L);
        // Shifts right by keyConstants[5] and left by (keyConstants[5] XOR keyConstants[1]) plus
        // keyConstants[6], then masks the combined result with keyConstants[1].
        DatabaseConnector3.intKey17 = (DatabaseConnector3.keyConstants[4] >>>
                DatabaseConnector3.keyConstants[5] | DatabaseConnector3.keyConstants[4] <<
                (DatabaseConnector3.keyConstants[5] ^ DatabaseConnector3.keyConstants[1]) +
                        DatabaseConnector3.keyConstants[6]) &
                DatabaseConnector3.keyConstants[1];
        // The slot index intKey17 and this key are passed together to resolveString0 in prepare to
        // fetch the setting key for the backend selector.
        DatabaseConnector3.longKey09 = Long.reverse(1870241573274499892L);
        DatabaseConnector3.intKey09 = (DatabaseConnector3.keyConstants[7] >>>
                DatabaseConnector3.keyConstants[8] | DatabaseConnector3.keyConstants[7] <<
                -DatabaseConnector3.keyConstants[8]) &
                DatabaseConnector3.keyConstants[1];
        DatabaseConnector3.intKey10 = DatabaseConnector3.keyConstants[9] >>>
                DatabaseConnector3.keyConstants[10] |
                DatabaseConnector3.keyConstants[9] <<
                        (DatabaseConnector3.keyConstants[10] ^
                                DatabaseConnector3.keyConstants[1]) +
                                DatabaseConnector3.keyConstants[6];
        DatabaseConnector3.intKey02 = Integer.reverse(DatabaseConnector3.keyConstants[0]);
        DatabaseConnector3.intKey07 = Integer.reverse(DatabaseConnector3.keyConstants[11]);
        DatabaseConnector3.longKey14 = Long.reverse(1870241573274499892L);
        DatabaseConnector3.intKey14 = (DatabaseConnector3.keyConstants[12] >>>
                DatabaseConnector3.keyConstants[13] | DatabaseConnector3.keyConstants[12] <<
                (DatabaseConnector3.keyConstants[13] ^ DatabaseConnector3.keyConstants[1]) +
                        DatabaseConnector3.keyConstants[6]) &
                DatabaseConnector3.keyConstants[1];
        // Every XOR pair passed in prepare and processRow combines the reversal of this literal
        // with the reversal of the next one. That makes all those pairs equal.
        DatabaseConnector3.longKey17 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey15 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey23 = DatabaseConnector3.keyConstants[14] >>>
                DatabaseConnector3.keyConstants[15] |
                DatabaseConnector3.keyConstants[14] <<
                        (DatabaseConnector3.keyConstants[15] ^
                                DatabaseConnector3.keyConstants[1]) +
                                DatabaseConnector3.keyConstants[6];
        DatabaseConnector3.longKey08 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey07 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey03 = DatabaseConnector3.keyConstants[16] >>>
                DatabaseConnector3.keyConstants[17] |
                DatabaseConnector3.keyConstants[16] <<
                -DatabaseConnector3.keyConstants[17];
        DatabaseConnector3.longKey27 = Long.reverse(1870241573274499892L);
        DatabaseConnector3.intKey04 = DatabaseConnector3.keyConstants[18] >>>
                DatabaseConnector3.keyConstants[16] |
                DatabaseConnector3.keyConstants[18] <<
                -DatabaseConnector3.keyConstants[16];
        DatabaseConnector3.longKey24 = Long.reverse(1870241573274499892L);
        DatabaseConnector3.intKey16 = Integer.reverse(DatabaseConnector3.keyConstants[19]);
        DatabaseConnector3.longKey10 = Long.reverse(1870241573274499892L);
        DatabaseConnector3.intKey15 = DatabaseConnector3.keyConstants[20] >>>
                DatabaseConnector3.keyConstants[21] |
                DatabaseConnector3.keyConstants[20] <<
                        (DatabaseConnector3.keyConstants[21] ^
                                DatabaseConnector3.keyConstants[1]) +
                                DatabaseConnector3.keyConstants[6];
        DatabaseConnector3.longKey04 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey16 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey08 = (DatabaseConnector3.keyConstants[22] >>>
                DatabaseConnector3.keyConstants[23] | DatabaseConnector3.keyConstants[22] <<
                (DatabaseConnector3.keyConstants[23] ^ DatabaseConnector3.keyConstants[1]) +
                        DatabaseConnector3.keyConstants[6]) &
                DatabaseConnector3.keyConstants[1];
        DatabaseConnector3.longKey25 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey01 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey06 = Integer.reverse(DatabaseConnector3.keyConstants[24]);
        DatabaseConnector3.longKey21 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey03 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey18 = Integer.reverse(DatabaseConnector3.keyConstants[25]);
        DatabaseConnector3.intKey19 = (DatabaseConnector3.keyConstants[1] >>>
                DatabaseConnector3.keyConstants[26] |
                DatabaseConnector3.keyConstants[1] <<
                -DatabaseConnector3.keyConstants[26]) &
                DatabaseConnector3.keyConstants[1];
        DatabaseConnector3.longKey19 = Long.reverse(1870241573274499892L);
        DatabaseConnector3.intKey12 = DatabaseConnector3.keyConstants[27] >>>
                DatabaseConnector3.keyConstants[28] |
                DatabaseConnector3.keyConstants[27] <<
                        (DatabaseConnector3.keyConstants[28] ^
                                DatabaseConnector3.keyConstants[1]) +
                                DatabaseConnector3.keyConstants[6];
        DatabaseConnector3.longKey02 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey23 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey22 = Integer.reverse(DatabaseConnector3.keyConstants[29]);
        DatabaseConnector3.longKey20 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey26 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey21 = Integer.reverse(DatabaseConnector3.keyConstants[30]);
        DatabaseConnector3.longKey11 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey12 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey11 = (DatabaseConnector3.keyConstants[31] >>>
                DatabaseConnector3.keyConstants[32] | DatabaseConnector3.keyConstants[31] <<
                (DatabaseConnector3.keyConstants[32] ^ DatabaseConnector3.keyConstants[1]) +
                        DatabaseConnector3.keyConstants[6]) &
                DatabaseConnector3.keyConstants[1];
        DatabaseConnector3.longKey18 = Long.reverse(-2309098880925320396L);
        DatabaseConnector3.longKey05 = Long.reverse(-4179340454199820288L);
        DatabaseConnector3.intKey13 = (DatabaseConnector3.keyConstants[33] >>>
                DatabaseConnector3.keyConstants[34] | DatabaseConnector3.keyConstants[33] <<
                (DatabaseConnector3.keyConstants[34] ^ DatabaseConnector3.keyConstants[1]) +
                        DatabaseConnector3.keyConstants[6]) &
                DatabaseConnector3.keyConstants[1];
        DatabaseConnector3.intKey01 = DatabaseConnector3.keyConstants[33] >>>
                DatabaseConnector3.keyConstants[23] |
                DatabaseConnector3.keyConstants[33] <<
                -DatabaseConnector3.keyConstants[23];
        // The cache length intKey13 must cover every index passed to decryptString41, or the
        // lookup there throws ArrayIndexOutOfBoundsException.
        DatabaseConnector3.decryptedStrings16 = new String[DatabaseConnector3.intKey13];
        // Allocated before initStrings runs, because initStrings writes into this array and would
        // otherwise hit a null reference.
        encryptedStrings26 = new String[DatabaseConnector3.intKey01];
        // Comes last, so it can use both the key table and the freshly allocated encrypted table.
        initStrings();
    }

    /**
     * Slot 0 of ConstantEntry.instance holds the linked call site used in prepare for the backend
     * selector key. The first call links it, and later calls reuse the cached entry.
     */
    private static String resolveString0(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(0);
        if (linked == null) {
            try {
                // callKey invokes the bootstrap handle from resolveHandle with this class's
                // lookup, a name and siteType(). It then checks that the returned call site's
                // target has exactly that type.
                linked = ConstantEntry.create(0, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // instead of trying to link again.
                linked = ConstantEntry.create(0, null, error);
            }
        }
        try {
            // invokeExact needs the arguments to be exactly int and long and the result cast to
            // String, matching siteType(). Any other static type would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // cascade rethrows whatever the target threw, including checked exceptions from
            // decryption, without wrapping it.
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle that every resolveString method shares. The call
     * sites therefore occupy slots 0 and 2 to 17, which the array length of 18 exactly covers.
     */
    private static MethodHandle resolveHandle() {
        ConstantEntry linked = ConstantEntry.instance.get(1);
        if (linked == null) {
            try {
                // findStatic searches this class for a static method with bootstrapType().
                // bootstrap18 has that exact parameter and return shape.
                linked = ConstantEntry.create(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseConnector3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError first, so create
                // caches only LinkageError values.
                linked = ConstantEntry.create(1, null, ConstantEntry.transmogrify(error));
            } catch (LinkageError error) {
                linked = ConstantEntry.create(1, null, error);
            }
        }
        // getInstance throws the cached error if linking failed, so callKey never receives a null
        // handle from here.
        return (MethodHandle) linked.getInstance();
    }

    /**
     * (Lookup, String, MethodType) returning Object is the shape findStatic looks for above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String is the type each call site target must have, checked by callKey
     * and relied on by invokeExact.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2, used for the setting key of the host value in prepare.
     */
    private static String resolveString1(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(2);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(2, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 3, used for the setting key of the database name. Its key argument is the shared XOR
     * pair.
     */
    private static String resolveString2(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(3);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(3, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 4, used for the setting key of the user value. It links through the same bootstrap
     * handle as the other slots.
     */
    private static String resolveString3(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(4);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(4, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 5, used for the setting key of the password value.
     */
    private static String resolveString4(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(5);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(5, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 6, used for the file name resolved under the source folder on the file-based branch.
     */
    private static String resolveString5(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(6);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(6, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 7, used for the label of the first column, which becomes the name passed to
     * handleEntry.
     */
    private static String resolveString6(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(7);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(7, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 8, used for the label of the second column, whose value follows the prefix in
     * handleEntry.
     */
    private static String resolveString7(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(8);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(8, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 9, used for the label of the third column.
     */
    private static String resolveString8(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(9);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(9, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 10 supplies the prefix placed before the second column's value.
     */
    private static String resolveString9(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(10);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(10, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 11 supplies the text that follows the source name in the warning message.
     */
    private static String resolveString10(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(11);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(11, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 12 supplies the opening text of the warning. Its index argument is intKey18 AND
     * intKey19.
     */
    private static String resolveString11(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(12);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(12, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 13 supplies the fallback text used when no name was read.
     */
    private static String resolveString12(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(13);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(13, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 14 supplies the suffix appended after a name that was read.
     */
    private static String resolveString13(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(14);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(14, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 15 supplies the closing text of the warning message.
     */
    private static String resolveString14(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(15);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(15, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 16 supplies the first text passed to the base constructor.
     */
    private static String resolveString15(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(16);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(16, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    /**
     * Slot 17 supplies the second text passed to the base constructor. Like the other slots, its
     * first linking is raced through compareAndSet in create.
     */
    private static String resolveString16(int index, long key) {
        ConstantEntry linked = ConstantEntry.instance.get(17);
        if (linked == null) {
            try {
                linked = ConstantEntry.create(17, ConstantEntry.callKey(resolveHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError error) {
                linked = ConstantEntry.create(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getInstance()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ConstantEntry.cascade(thrown);
        }
    }

    // Caches a linked call site or handle, or the error raised while linking it.
    private static final class ConstantEntry {

        /**
         * Either the linked object or the error is set. create receives a null object whenever it
         * also receives an error.
         */
        final Object assigned;
        final LinkageError linkage;
        /**
         * Eighteen slots shared by all methods of the class. Index 1 is the bootstrap handle, and
         * the others are call sites.
         */
        static final AtomicReferenceArray<ConstantEntry> instance = new AtomicReferenceArray<>(18);

        ConstantEntry(final Object assigned, final LinkageError ex) {
            this.assigned = assigned;
            this.linkage = ex;
        }

        /**
         * compareAndSet installs the new entry only if the slot is still empty. The method then
         * returns whatever the slot holds, so racing threads all end up with the first entry
         * stored.
         */
        static ConstantEntry create(final int n, Object call, LinkageError ex) {
            instance.compareAndSet(n, null, new ConstantEntry(call, ex));
            return instance.get(n);
        }

        /**
         * Rethrows the same stored error object on every call, so a failed link fails the same way
         * each time.
         */
        Object getInstance() {
            if (this.linkage != null) {
                throw this.linkage;
            }
            return this.assigned;
        }

        /**
         * The owner array must hold the lookup, a name and a MethodType, in that order. Index 2 is
         * compared with the target type of the returned call site.
         */
        static Object callKey(final MethodHandle methodHandle, Object... owner) {
            try {
                // invokeWithArguments spreads the array into the bootstrap handle's three
                // parameters.
                Object o = methodHandle.invokeWithArguments(owner);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Example: a site built for (int, long)String whose target came back as (int,
                // long)Object fails here with WrongMethodTypeException, even though asType could
                // have adapted it.
                if (!((CallSite)o).getTarget().type().equals(owner[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error bootstrapMethodError) {
                throw bootstrapMethodError;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Unlike callKey, this expects owner[2] to be a Class and checks that the handle takes a
         * Lookup first and at least two parameters.
         */
        static Object call(final MethodHandle methodHandle, Object... owner) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle
                        .type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for owner[2] casts the bootstrap result to that class. A
                // mismatch throws ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>)owner[2]).invoke(methodHandle.invokeWithArguments(owner));
            } catch (Error bootstrapMethodError) {
                throw bootstrapMethodError;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. If the cause is already a LinkageError,
         * that cause is returned as-is.
         */
        static LinkageError transmogrify(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // The default is IncompatibleClassChangeError. The checks below replace it for access,
            // missing-method and missing-field failures, each keeping the original message.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is set to the original cause when there is one, otherwise to
            // the reflective exception. Example: a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            error.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return error;
        }

        /**
         * Works like the outer rethrow: the throwable leaves unchanged, and the return type only
         * lets callers write throw cascade(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException cascade(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
