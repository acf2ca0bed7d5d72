/*
 * Imports player accounts from an SQLite database file and hands each row to the shared import
 * logic inherited from DatabaseQuery. prepare opens the file under the source folder, and
 * processRow reads the name, password and algorithm columns, maps the algorithm to a converter
 * index, rewrites the password for some indexes and passes the result to handleEntry. Every column
 * name, file name and message text comes from a readStringN method, which resolves a call site
 * lazily through a Linkage cell and invokes its (int, long) to String target. The static
 * initializer must finish before any of this runs: it builds constantTable, derives the mask
 * fields from it, sizes the string arrays and fills encryptedStrings10.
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

public class SqliteDataSource extends DatabaseQuery {

    /**
     * Opens the database under the folder returned by getSourceFolder, using the file name from
     * readString0, and stores it in the inherited database field before connecting. An
     * SQLException from connect propagates to the caller, so no rows are processed when the
     * connection fails.
     */
    @Override
    protected void prepare(AuthSession authSession) throws SQLException {
        File sqliteFile = new File(getSourceFolder(), readString0(maskInt04 & maskInt05, maskLong18));
        database = new SqliteDatabase(sqliteFile);
        database.connect();
    }

    /**
     * Turns one result row into a handleEntry call, or logs a warning and skips the row. Any
     * exception between reading the first column and handleEntry ends up in the catch below,
     * including the UnsupportedOperationException thrown for an unknown algorithm. Because of
     * that, one bad row never stops the import of the rest.
     */
    @Override
    protected void processRow(ResultSet rs) {
        // Declared outside the try so the catch can tell a failure before the name was read (still
        // null) from a failure on a later column.
        String playerName = null;
        try {
            // The column names come from readString1, readString2 and readString3. Each argument
            // pair is built from static mask fields, so those fields must already be set by the
            // static initializer.
            playerName = rs.getString(readString1(maskInt10, maskLong09 ^ maskLong28));
            String password = rs.getString(readString2(maskInt16, maskLong27 ^ maskLong01));
            // The algorithm is upper-cased before matching, so the compared names are
            // case-insensitive on the column side. A null algorithm column throws
            // NullPointerException here, and the row is logged as a warning.
            String algo = rs.getString(readString3(maskInt21, maskLong16 ^ maskLong14)).toUpperCase();
            // index of the matched algorithm name, maskInt13 when none matches
            int converter = maskInt13;
            // Matches on hashCode first and then confirms with equals, so two different names that
            // share a hash still fall through to break with converter left at maskInt13.
            switch (algo.hashCode()) {
                case -1850268089:
                    // maskInt14 is Integer.reverse(Integer.MIN_VALUE), which is 1. A name matching
                    // this arm therefore lands in the case 0 to 2 group of the second switch.
                    if (algo.equals(readString4(maskInt18, maskLong02 ^ maskLong30))) {
                        converter = maskInt14;
                        "".length();
                        if ((0xab ^ 0xaf) < 0) {
                            return;
                        }
                    }
                    break;
                case -1850265334:
                    // The name this arm compares against comes from readString5 and is resolved at
                    // the first call, like the names of the other arms.
                    if (algo.equals(readString5(maskInt19, maskLong06))) {
                        converter = maskInt17;
                        "".length();
                        if (((0x5b ^ 0xa ^ (0x7a ^ 0x3f)) & (0x4a ^ 0x4e ^ (0xe ^ 0x1e)
                                ^ -StringDecoder7.D("", (byte) 72, 68).length()))
                                >= StringDecoder7.A("", (byte) 72, 65).length()) {
                            return;
                        }
                    }
                    break;
                case 76158:
                    // The compared name comes from readString6 and selects maskInt03 as the
                    // converter index.
                    if (algo.equals(readString6(maskInt11, maskLong08))) {
                        converter = maskInt03;
                        "".length();
                        if (((0xfb ^ 0xa6 ^ (0x77 ^ 0x2e)) & (0xe6 ^ 0x9c ^ (0xe7 ^ 0x99)
                                ^ -StringDecoder7.D("", (byte) 72, 68).length()))
                                >= StringDecoder7.F("", (byte) 72, 70).length()) {
                            return;
                        }
                    }
                    break;
                case 1953930828:
                    // The compared name comes from readString7, and a match selects maskInt07 as
                    // the converter index.
                    if (algo.equals(readString7(maskInt08, maskLong20))) {
                        converter = maskInt07;
                    }
                    break;
                default:
                    break;
            }

            // Converter indexes 0 to 2 rewrite the password by prefixing it, case 3 keeps the
            // stored value unchanged, and anything else, including the maskInt13 fallback, is
            // rejected.
            switch (converter) {
                case 0:
                case 1:
                case 2:
                    // The rewritten password is readString9, the upper-cased algorithm name,
                    // readString8 and the original password, joined in that order. For example, a
                    // row whose algorithm matched the first arm gets its own upper-cased name
                    // embedded between the two fixed pieces.
                    password = readString9(maskInt22, maskLong23 ^ maskLong19) + algo
                            + readString8(maskInt24, maskLong24 ^ maskLong21) + password;
                    "".length();
                    if (StringDecoder7.A("", (byte) 72, 65).length() <= 0) {
                        return;
                    }
                    break;
                case 3:
                    "".length();
                    if (-StringDecoder7.D("", (byte) 72, 68).length() >= 0) {
                        return;
                    }
                    break;
                default:
                    // The message carries the upper-cased algorithm name. The exception is caught
                    // by the handler at the end of this method, so it turns into a logged warning
                    // for this row.
                    throw new UnsupportedOperationException(readString10(maskInt06, maskLong05 ^ maskLong04) + algo);
            }
            // The fourth column, whose name comes from readString11, is passed straight through to
            // handleEntry together with the name and the possibly rewritten password.
            handleEntry(playerName, password, rs.getString(readString11(maskInt09 & maskInt28, maskLong32)));
        } catch (Exception e) {
            // The stack trace is printed only in debug mode; the warning below is logged in every
            // case.
            if (LoginLogger.isDebugMode()) e.printStackTrace();
            // The warning starts with two fixed texts around the name of the current import
            // source.
            String prefix = readString13(maskInt20, maskLong10 ^ maskLong31)
                    + source.getName() + readString12(maskInt12, maskLong17 ^ maskLong33);
            String subject;
            // A null name means the failure happened while reading the first column, so a fixed
            // text from readString14 stands in for the player.
            if (playerName == null) {
                subject = readString14(maskInt15, maskLong12 ^ maskLong25);
                "".length();
                if (StringDecoder7.F("", (byte) 72, 70).length() <= 0) {
                    return;
                }
            } else {
                // Once the name is known, the warning names that player followed by the text from
                // readString15.
                subject = playerName + readString15(maskInt23, maskLong07 ^ maskLong11);
            }
            // The fixed tail from readString16 ends the message. The warning goes out through
            // LoginLogger regardless of debug mode.
            LoginLogger.logWarning(prefix + subject + readString16(maskInt25, maskLong22 ^ maskLong13));
            return;
        }
        "".length();
        if (StringDecoder7.C("", (byte) 72, 67).length()
                <= StringDecoder7.B("", (byte) 72, 66).length()) {
            return;
        }
    }

    /**
     * Registers this source with DatabaseQuery as ImportSource.SQLITE. The two further arguments
     * are texts obtained from readString17 and readString18.
     */
    public SqliteDataSource(nLogin login) {
        super(login, ImportSource.SQLITE, readString17(maskInt26 & maskInt02, maskLong26), readString18(maskInt27, maskLong29 ^ maskLong15));
    }

    /**
     * Filled by initConstantTable at class initialization with 55 entries. It supplies array
     * sizes, indexes, key lengths and shift amounts to the rest of the class, so it must be built
     * before any other static code runs.
     */
    static int[] constantTable = null;

    /**
     * Cache for decryptString12, indexed by string id and sized by maskInt30 in the static
     * initializer. A null slot means that id has not been decrypted yet.
     */
    static String[] decryptedStrings5 = null;

    // decrypts an entry of encryptedStrings10 once and caches it
    private static String decryptString12(int id, long constantSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Uses the same fixed constant that initEncryptedStrings3 XORs with keySeed, plus an extra
        // XOR with 0x62 applied only here.
        long constantValue = constantSeed ^ 0x62L ^ 0x4c183b97a3268eaL;

        // The cache is keyed by id alone, so once an id is filled, later calls return it without
        // looking at constantSeed.
        if (decryptedStrings5[id] == null) {
        Cipher cipher;
        SecretKeyFactory factory;
        // Failure to obtain either the cipher or the key factory is turned into an unchecked
        // RuntimeException, so callers never see the provider exception itself.
        try {
            cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 42, 66));
            factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 42,67));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 42,67));
        }
        "".length();
        if ((0x37 ^ 0x33) < (0x32 ^ 0x36)) {
            return null;
        }

        // The key length and the shift stride per byte are the same table entry, so each loop step
        // takes the next slice of bits out of the 64-bit constantValue.
        byte[] key = new byte[constantTable[39]];
        key[constantTable[0]] = (byte) (constantValue >>> constantTable[40]);
        // Byte 0 is set before the loop from the plain unsigned shift, and the loop starts at
        // constantTable[4] for the remaining bytes.
        for (int i = constantTable[4]; i < constantTable[39]; ++i) {
            key[i] = (byte) (constantValue << (i * constantTable[39]) >>> constantTable[40]);
            "".length();
            if (-StringDecoder7.F("", (byte) 42, 70).length() >= 0) {
                return null;
            }
        }

        // The key goes through DESKeySpec and the factory, and the IV has the same length as the
        // key. The cipher mode comes from constantTable[41].
        cipher.init(constantTable[41], factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantTable[39]]));
            // The stored entry is Base64 text. It is decoded, run through doFinal and read as
            // UTF-8, and the result is cached, so a bad entry throws here and the slot stays null.
            decryptedStrings5[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings10[id])), StandardCharsets.UTF_8);
        }

        // Returns the cached text, whether it was just decrypted or filled by an earlier call.
        return decryptedStrings5[id];
    }

    /**
     * Call-site factory with the (Lookup, String, MethodType) shape that bootstrapType describes.
     * It finds a static method of this class by a name and descriptor produced by StringDecoder7,
     * adapts it to the requested type with asType and wraps it in a MutableCallSite.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor is parsed with this class's loader, so any types named in it must be
            // visible to that loader.
            return new MutableCallSite(lookup.findStatic(SqliteDataSource.class,
                    StringDecoder7.C("", (byte) 47, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 47, 66),
                    SqliteDataSource.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 47, 70) + name
                    + StringDecoder7.D("", (byte) 47, 68) + type.toString(), e);
        }
    }

    /**
     * Builds the table from literal arithmetic and from lengths of StringDecoder7 results. The
     * static initializer calls it first, because the mask fields and initEncryptedStrings3 both
     * read from it.
     */
    static void initConstantTable() {
        // The 55 entries cover every index read in this class, the highest being constantTable[54]
        // in initEncryptedStrings3.
        constantTable = new int[55];
        constantTable[0] = (0xa3 ^ 0xb1 ^ (0xa9 ^ 0xb4)) & (52 + 150 - 85 + 48 ^ 127 + 109 - 77 + 11 ^ -StringDecoder7.D("", (byte) 60, 68).length());
        constantTable[1] = -StringDecoder7.C("", (byte) 60,67).length();
        constantTable[2] = -(~3 & 0x5dff) & (~0x200 & 0x40005ffb);
        constantTable[3] = (0x46 ^ 0x66) + (142 + 171 - 280 + 144) - (0xe5 ^ 0xa1) + (0x8c ^ 0xbd);
        constantTable[4] = StringDecoder7.F("", (byte) 60,70).length();
        constantTable[5] = ~0x95e & 0x40095e;
        constantTable[6] = 64 + 53 - 9 + 24 + (0xf7 ^ 0xac) - (92 + 98 - 120 + 86) + (143 + 128 - 190 + 65);
        constantTable[7] = 0x39 ^ 0x55;
        constantTable[8] = -(~0x19b0 & 0x79ff) & (~0x820 & 0x60686e);
        constantTable[9] = 157 + 0 - 96 + 107 + (114 + 170 - 127 + 74) - (~0x3e82 & 0x3fde) + (47 + 104 - -27 + 16);
        constantTable[10] = ~0x5482 & 0x20005482;
        constantTable[11] = 0x18 ^ 0x48;
        constantTable[12] = 90 + 47 - 16 + 11;
        constantTable[13] = 0xc1 ^ 0x93 ^ (0x7c ^ 0x63);
        constantTable[14] = StringDecoder7.F("", (byte) 60,70).length();
        constantTable[15] = 0x2d ^ 9 ^ (0x68 ^ 0x73);
        constantTable[16] = 185 + 83 - 223 + 173 ^ 68 + 84 - 113 + 136;
        constantTable[17] = -(~0x4c20 & 0x5e32) & (~0x6ce2 & 0xe07ef3);
        constantTable[18] = 54 + 236 - 60 + 11 ^ 53 + 154 - 88 + 77;
        constantTable[19] = 0xa4 ^ 0xbc ^ (0xf4 ^ 0xac);
        constantTable[20] = 0x57 ^ 0x11 ^ (0x48 ^ 0x6d);
        constantTable[21] = 0xd7 ^ 0xb3 ^ (0x21 ^ 0x61);
        constantTable[22] = 2 ^ 0x40;
        constantTable[23] = ~0xfe & 0x3fe;
        constantTable[24] = 96 + 66 - 35 + 15 ^ 69 + 100 - 57 + 54;
        constantTable[25] = 94 + 98 - 111 + 49;
        constantTable[26] = -(~0x7f1e & 0x30007f1e);
        constantTable[27] = ~0x2cd2 & 0x30002cd2;
        constantTable[28] = -(-(~0x12 & 0x6cf6) & (~0x300 & 0x50006fe3));
        constantTable[29] = 0x58 ^ 3;
        constantTable[30] = -(~0 & 0x7ffffffd);
        constantTable[31] = -(~0x3c43 & 0x10003c43);
        constantTable[32] = ~0x228a & 0x800228a;
        constantTable[33] = -(-(~0x4042 & 0x4def) & (~0x5052 & 0x78005dfe));
        constantTable[34] = ~0x75e7 & 0x480075e7;
        constantTable[35] = ~0xe5b & 0x26e5b;
        constantTable[36] = 0xaf ^ 0xa2;
        constantTable[37] = ~0x6b64 & 0x136b64;
        constantTable[38] = 58 + 150 - 87 + 45 + (147 + 103 - 117 + 21) - (~ 0x56e4 & 0x57e7) + (0x65 ^ 0x16);
        constantTable[39] = 0x26 ^ 0x2e;
        constantTable[40] = 0x80 ^ 0xb8;
        constantTable[41] = StringDecoder7.D("", (byte) 60,68).length();
        constantTable[42] = 0xad ^ 0xa9;
        constantTable[43] = 0xc5 ^ 0xc0;
        constantTable[44] = 0x33 ^ 0x35;
        constantTable[45] = 0x17 ^ 0x10;
        constantTable[46] = 0x4f ^ 0x3b ^ (0x46 ^ 0x3b);
        constantTable[47] = 0x7b ^ 0x71;
        constantTable[48] = 0xbc ^ 0xb7;
        constantTable[49] = 0xa9 ^ 0xa5;
        constantTable[50] = 0x50 ^ 0x5c ^ StringDecoder7.F("", (byte) 60,70).length();
        constantTable[51] = 0x84 ^ 0x8b;
        constantTable[52] = 0x29 ^ 0x5f ^ (0x11 ^ 0x77);
        constantTable[53] = 0x34 ^ 0x28 ^ (0xa ^ 7);
        constantTable[54] = 0x37 ^ 0x25;
    }

    /**
     * The mask fields all start at 0 and get their real values in the static initializer. Call
     * sites combine them in pairs, with &, ^ or alone, into the int and long arguments of the
     * readStringN methods, so calling those methods before initialization would pass the wrong
     * keys.
     */
    static long maskLong01 = 0L;
    static int maskInt02 = 0;
    static long maskLong02 = 0L;
    static int maskInt03 = 0;
    static int maskInt04 = 0;
    static long maskLong04 = 0L;
    static int maskInt05 = 0;
    static long maskLong05 = 0L;
    static int maskInt06 = 0;
    static long maskLong06 = 0L;
    static int maskInt07 = 0;
    static long maskLong07 = 0L;
    static int maskInt08 = 0;
    static long maskLong08 = 0L;
    static int maskInt09 = 0;
    static long maskLong09 = 0L;
    static int maskInt10 = 0;
    static long maskLong10 = 0L;
    static int maskInt11 = 0;
    static long maskLong11 = 0L;
    static int maskInt12 = 0;
    static long maskLong12 = 0L;
    static int maskInt13 = 0;
    static int maskInt14 = 0;
    static int maskInt15 = 0;
    static int maskInt16 = 0;
    static long maskLong13 = 0L;
    static int maskInt17 = 0;
    static long maskLong14 = 0L;
    /**
     * Holds the Base64 ciphertexts that decryptString12 reads by id. It is allocated with
     * maskInt29 slots in the static initializer and then filled by initEncryptedStrings3.
     */
    static String[] encryptedStrings10 = null;
    static int maskInt18 = 0;
    static long maskLong15 = 0L;
    static int maskInt19 = 0;
    static long maskLong16 = 0L;
    static int maskInt20 = 0;
    static long maskLong17 = 0L;
    static int maskInt21 = 0;
    static long maskLong18 = 0L;
    static int maskInt22 = 0;
    static long maskLong19 = 0L;
    static int maskInt23 = 0;
    static long maskLong20 = 0L;
    static int maskInt24 = 0;
    static long maskLong21 = 0L;
    static int maskInt25 = 0;
    static long maskLong22 = 0L;
    static int maskInt26 = 0;
    static long maskLong23 = 0L;
    static int maskInt27 = 0;
    static long maskLong24 = 0L;
    static int maskInt28 = 0;
    static long maskLong25 = 0L;
    static int maskInt29 = 0;
    static long maskLong26 = 0L;
    static int maskInt30 = 0;
    static long maskLong27 = 0L;
    static long maskLong28 = 0L;
    static long maskLong29 = 0L;
    static long maskLong30 = 0L;
    static long maskLong31 = 0L;
    static long maskLong32 = 0L;
    static long maskLong33 = 0L;
    /**
     * Seed set by initEncryptedStrings3 and XORed with the same fixed constant that
     * decryptString12 uses.
     */
    static long keySeed = 0L;

    /**
     * Fills encryptedStrings10 slot by slot, with the slot indexes taken from constantTable. The
     * array must already be allocated, which the static initializer does just before calling this
     * method.
     */
    static void initEncryptedStrings3() {
        try {
        // keySeed is assigned inside the try, so it keeps its default of 0 only if the assignment
        // itself never runs.
        keySeed = -8004589538786995800L;

        // Derives constantValue the same way decryptString12 does, minus its extra XOR with 0x62.
        long constantValue = keySeed ^ 0x4c183b97a3268eaL;

        // Unlike decryptString12, a failure to obtain the cipher or the factory is not wrapped
        // here; it reaches the outer catch and is rethrown as it is.
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 103,70));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 103,65));

        // Builds the key with the same byte layout as decryptString12, so both derive key bytes
        // from a long in the same order.
        byte[] key = new byte[constantTable[39]];
        key[constantTable[0]] = (byte) (constantValue >>> constantTable[40]);
        for (int i = constantTable[4]; i < constantTable[39]; ++i) {
            key[i] = (byte) (constantValue << (i * constantTable[39]) >>> constantTable[40]);
            "".length();
            if (StringDecoder7.B("", (byte) 103, 66).length()
                    <= ((0x76 ^ 0x25 ^ (0x55 ^ 0x5a)) & (0x5a ^ 0x1c ^ (0xa ^ 0x10)
                    ^ -StringDecoder7.E("", (byte) 103, 69).length()))) {
                return;
            }
        }

        cipher.init(constantTable[41], factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantTable[39]]));

        // j runs from constantTable[0] up to but not including constantTable[4], and the switch
        // picks which assignments happen for each j. Later arms overwrite slots that earlier arms
        // already set, so the final content of a slot depends on the last arm that writes it.
        for (int i = constantTable[4], j = constantTable[0]; j < i; ++j) {
            // Arms 2 and 4 write only slot constantTable[0], and the default arm leaves the array
            // untouched.
            switch (j) {
                case 0:
                    encryptedStrings10[constantTable[0]] = StringDecoder7.D("", (byte) 103,68);
                    encryptedStrings10[constantTable[4]] = StringDecoder7.D("", (byte) 103,68);
                    encryptedStrings10[constantTable[41]] = StringDecoder7.E("", (byte) 103,69);
                    encryptedStrings10[constantTable[14]] = StringDecoder7.B("", (byte) 103,66);
                    encryptedStrings10[constantTable[42]] = StringDecoder7.B("", (byte) 103,66);
                    encryptedStrings10[constantTable[43]] = StringDecoder7.A("", (byte) 103,65);
                    encryptedStrings10[constantTable[44]] = StringDecoder7.B("", (byte) 103,66);
                    encryptedStrings10[constantTable[45]] = StringDecoder7.B("", (byte) 103,66);
                    encryptedStrings10[constantTable[39]] = StringDecoder7.E("", (byte) 103,69);
                    encryptedStrings10[constantTable[46]] = StringDecoder7.F("", (byte) 103,70);
                    encryptedStrings10[constantTable[47]] = StringDecoder7.A("", (byte) 103,65);
                    encryptedStrings10[constantTable[48]] = StringDecoder7.E("", (byte) 103,69);
                    encryptedStrings10[constantTable[49]] = StringDecoder7.A("", (byte) 103,65);
                    encryptedStrings10[constantTable[36]] = StringDecoder7.D("", (byte) 103,68);
                    encryptedStrings10[constantTable[50]] = StringDecoder7.D("", (byte) 103,68);
                    encryptedStrings10[constantTable[51]] = StringDecoder7.D("", (byte) 103,68);
                    encryptedStrings10[constantTable[52]] = StringDecoder7.E("", (byte) 103,69);
                    encryptedStrings10[constantTable[53]] = StringDecoder7.D("", (byte) 103,68);
                    encryptedStrings10[constantTable[54]] = StringDecoder7.B("", (byte) 103,66);
                    "".length();
                    if (-StringDecoder7.D("", (byte) 103,68).length() > 0) return;
                    break;
                case 1:
                    encryptedStrings10[constantTable[0]] = StringDecoder7.A("", (byte) 103,65);
                    encryptedStrings10[constantTable[4]] = StringDecoder7.C("", (byte) 103,67);
                    encryptedStrings10[constantTable[41]] = StringDecoder7.A("", (byte) 103,65);
                    encryptedStrings10[constantTable[14]] = StringDecoder7.E("", (byte) 103,69);
                    encryptedStrings10[constantTable[42]] = StringDecoder7.E("", (byte) 103,69);
                    encryptedStrings10[constantTable[43]] = StringDecoder7.C("", (byte) 103,67);
                    encryptedStrings10[constantTable[44]] = StringDecoder7.F("", (byte) 103,70);
                    encryptedStrings10[constantTable[45]] = StringDecoder7.F("", (byte) 103,70);
                    encryptedStrings10[constantTable[39]] = StringDecoder7.C("", (byte) 103,67);
                    encryptedStrings10[constantTable[46]] = StringDecoder7.A("", (byte) 103,65);
                    encryptedStrings10[constantTable[47]] = StringDecoder7.A("", (byte) 103,65);
                    encryptedStrings10[constantTable[48]] = StringDecoder7.F("", (byte) 103,70);
                    encryptedStrings10[constantTable[49]] = StringDecoder7.B("", (byte) 103,66);
                    encryptedStrings10[constantTable[36]] = StringDecoder7.D("", (byte) 103,68);
                    encryptedStrings10[constantTable[50]] = StringDecoder7.E("", (byte) 103,69);
                    encryptedStrings10[constantTable[51]] = StringDecoder7.B("", (byte) 103,66);
                    encryptedStrings10[constantTable[52]] = StringDecoder7.F("", (byte) 103,70);
                    encryptedStrings10[constantTable[53]] = StringDecoder7.A("", (byte) 103,65);
                    encryptedStrings10[constantTable[54]] = StringDecoder7.F("", (byte) 103,70);
                    "".length();
                    if ((1 ^ 5) == StringDecoder7.F("", (byte) 103,70).length()) return;
                    break;
                case 2:
                    encryptedStrings10[constantTable[0]] = StringDecoder7.E("", (byte) 103,69);
                    "".length();
                    if (StringDecoder7.E("", (byte) 103,69).length() == 0) return;
                    break;
                case 4:
                    encryptedStrings10[constantTable[0]] = StringDecoder7.B("", (byte) 103,66);
                    break;
                default:
                    break;
            } // switch
            "".length();
            if (null != null) return;
        } // for
        "".length();
        if (StringDecoder7.D("", (byte) 103, 68).length() == 0) {
            return;
        }
        } catch (Throwable thrown) {
            // Passes any Throwable, checked or not, out of the static initializer unchanged rather
            // than wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * The generic cast is erased, so a checked Throwable can leave a method that does not declare
     * it. The method never returns; the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Shared pattern of all readStringN methods: read its Linkage cell; on first use, link a call
     * site through bootstrapHandle with siteType and store it; then invoke the target with the two
     * keys. Cell 19 belongs to readString18, whose text is the last constructor argument.
     */
    static private String readString18(int seedKey, long constantKey) {
        // A null cell means no thread has linked this site yet. Two threads may both link it, but
        // keep keeps only the first result.
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                // A LinkageError is stored as the cell's value, so every later call rethrows the
                // same error instead of linking again.
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) returning String. The cast and
            // argument types here match siteType, and Linkage.site has already checked that the
            // target has that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions, reaches the caller
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18, which supplies the constructor's third argument.
     */
    static private String readString17(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, which supplies the final text of the warning that processRow logs.
     */
    static private String readString16(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the text appended after the player's name in a warning.
     */
    static private String readString15(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15, the text that stands in for the player when the name column could not be read.
     */
    static private String readString14(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14, the text that begins every warning, before the source name.
     */
    static private String readString13(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, the text placed right after the source name in a warning.
     */
    static private String readString12(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, the name of the fourth column passed to handleEntry.
     */
    static private String readString11(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, the start of the message of the UnsupportedOperationException for an unknown
     * algorithm.
     */
    static private String readString10(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the leading part of a rewritten password.
     */
    static private String readString9(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, the part of a rewritten password placed between the algorithm name and the stored
     * password.
     */
    static private String readString8(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8, the algorithm name compared in the arm that selects maskInt07.
     */
    static private String readString7(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, the algorithm name compared in the arm that selects maskInt03.
     */
    static private String readString6(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6, the algorithm name compared in the arm that selects maskInt17.
     */
    static private String readString5(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, the algorithm name compared in the arm that selects maskInt14, which is 1.
     */
    static private String readString4(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, the name of the algorithm column.
     */
    static private String readString3(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3, the name of the password column.
     */
    static private String readString2(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2, the name of the player-name column.
     */
    static private String readString1(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 0, the database file name used by prepare. Cell 1 is skipped here because it holds the
     * bootstrap handle.
     */
    static private String readString0(int seedKey, long constantKey) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedKey, constantKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with bootstrapType's shape, which
     * every readStringN passes to Linkage.site. A failed lookup is stored as a LinkageError, so
     * get rethrows it on this and every later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqliteDataSource.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is converted to the matching LinkageError, so the
                // cell can only ever hold an Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // When the cell holds a stored error, get throws it here instead of returning a handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Shape of a call-site factory: a Lookup, a name and a MethodType in, an Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site must have: it takes an int and a long and returns a String, the
     * same argument order the readStringN methods pass.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use
    private static final class Linkage {
        /**
         * There are 20 cells: 0 and 2 to 19 belong to readString0 through readString18, and 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
        /**
         * Exactly one of value and error is meaningful. A non-null error wins in get.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, and the method then returns whatever the
         * cell holds. When two threads race, both get the first stored Linkage and the loser's
         * result is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Stored errors are rethrown as the same instance on every access, so one failed link
         * fails every later call the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments must be the lookup, a name and a MethodType in that order, because index 2 is
         * compared against the target type below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A factory that returns anything but a CallSite is rejected with
                // ClassCastException, which is then wrapped as a BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Uses equals, so the target must already have exactly the requested type; a
                // merely convertible type is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including any LinkageError, pass through as they are and are not
                // wrapped.
                throw error;
            } catch (Throwable thrown) {
                // Any other Throwable, including the ClassCastException and
                // WrongMethodTypeException thrown above, becomes a BootstrapMethodError with that
                // Throwable as its cause.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap that produces a value rather than a call site. The bootstrap must take
         * at least two parameters, the first being a Lookup.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result passes through an identity handle for the Class at arguments[2],
                // which casts or unboxes it to that class. A mismatch throws, and the throw is
                // wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned directly. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and any other exception maps to IncompatibleClassChangeError.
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
            // The cause is the original exception's cause when it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow: it never returns and lets checked
         * throwables escape readStringN without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static final String emptyMarker;

    static {
        // Must run first, because every following assignment and the array sizes read
        // constantTable.
        initConstantTable();
        emptyMarker = StringDecoder7.B("", (byte) 107, 66);
        // Int masks come either from Integer.reverse of a table entry or from rotations built out
        // of shifts. Where the form is x >>> n | x << -n, it is a rotate right by n, because Java
        // masks int shift counts to their low five bits.
        maskInt26 = Integer.reverse(constantTable[0]);
        maskInt02 = Integer.reverse(constantTable[1]);
        maskLong26 = Long.reverse(6019293992477234953L);
        maskInt27 = (constantTable[2] >>> constantTable[3] | constantTable[2] << (constantTable[3] ^ constantTable[1]) + constantTable[4]) & constantTable[1];
        maskLong29 = Long.reverse(1551723162125702921L);
        maskLong15 = Long.reverse(5044031582654955520L);
        // Rotates constantTable[5] right by constantTable[6]. maskInt04 is later combined with
        // maskInt05 to form the int argument of readString0 in prepare.
        maskInt04 = constantTable[5] >>> constantTable[6] | constantTable[5] << -constantTable[6];
        maskInt05 = (constantTable[1] >>> constantTable[7] | constantTable[1] << (constantTable[7] ^ constantTable[1]) + constantTable[4]) & constantTable[1];
        maskLong18 = Long.reverse(6019293992477234953L);
        maskInt10 = (constantTable[8] >>> constantTable[9] | constantTable[8] << (constantTable[9] ^ constantTable[1]) + constantTable[4]) & constantTable[1];
        maskLong09 = Long.reverse(1551723162125702921L);
        maskLong28 = Long.reverse(5044031582654955520L);
        maskInt16 = Integer.reverse(constantTable[10]);
        maskLong27 = Long.reverse(1551723162125702921L);
        maskLong01 = Long.reverse(5044031582654955520L);
        maskInt21 = constantTable[11] >>> constantTable[12] | constantTable[11] << (constantTable[12] ^ constantTable[1]) + constantTable[4];
        maskLong16 = Long.reverse(1551723162125702921L);
        maskLong14 = Long.reverse(5044031582654955520L);
        maskInt13 = constantTable[1] >>> constantTable[13] | constantTable[1] << -constantTable[13];
        maskInt11 = constantTable[14] >>> constantTable[15] | constantTable[14] << (constantTable[15] ^ constantTable[1]) + constantTable[4];
        maskLong08 = Long.reverse(6019293992477234953L);
        maskInt03 = constantTable[0] >>> constantTable[16] | constantTable[0] << (constantTable[16] ^ constantTable[1]) + constantTable[4];
        maskInt18 = (constantTable[17] >>> constantTable[18] | constantTable[17] << -constantTable[18]) & constantTable[1];
        maskLong02 = Long.reverse(1551723162125702921L);
        maskLong30 = Long.reverse(5044031582654955520L);
        // Reversing Integer.MIN_VALUE, whose only set bit is the highest, moves that bit to the
        // lowest position, so maskInt14 is 1.
        maskInt14 = Integer.reverse(Integer.MIN_VALUE);
        maskInt19 = (constantTable[19] >>> constantTable[20] | constantTable[19] << -constantTable[20]) & constantTable[1];
        maskLong06 = Long.reverse(6019293992477234953L);
        maskInt17 = Integer.reverse(constantTable[2]);
        maskInt08 = (constantTable[21] >>> constantTable[22] | constantTable[21] << (constantTable[22] ^ constantTable[1]) + constantTable[4]) & constantTable[1];
        maskLong20 = Long.reverse(6019293992477234953L);
        maskInt07 = constantTable[23] >>> constantTable[24] | constantTable[23] << (constantTable[24] ^ constantTable[1]) + constantTable[4];
        maskInt22 = constantTable[24] >>> constantTable[25] | constantTable[24] << -constantTable[25];
        maskLong23 = Long.reverse(1551723162125702921L);
        maskLong19 = Long.reverse(5044031582654955520L);
        maskInt24 = Integer.reverse(constantTable[26]);
        maskLong24 = Long.reverse(1551723162125702921L);
        maskLong21 = Long.reverse(5044031582654955520L);
        maskInt06 = Integer.reverse(constantTable[27]);
        maskLong05 = Long.reverse(1551723162125702921L);
        maskLong04 = Long.reverse(5044031582654955520L);
        maskInt09 = Integer.reverse(constantTable[28]);
        maskInt28 = constantTable[1] >>> constantTable[29] | constantTable[1] << -constantTable[29];
        maskLong32 = Long.reverse(6019293992477234953L);
        maskInt20 = (constantTable[30] >>> constantTable[3] | constantTable[30] << (constantTable[3] ^ constantTable[1]) + constantTable[4]) & constantTable[1];
        maskLong10 = Long.reverse(1551723162125702921L);
        maskLong31 = Long.reverse(5044031582654955520L);
        maskInt12 = Integer.reverse(constantTable[31]);
        maskLong17 = Long.reverse(1551723162125702921L);
        maskLong33 = Long.reverse(5044031582654955520L);
        maskInt15 = Integer.reverse(constantTable[32]);
        maskLong12 = Long.reverse(1551723162125702921L);
        maskLong25 = Long.reverse(5044031582654955520L);
        maskInt23 = Integer.reverse(constantTable[33]);
        maskLong07 = Long.reverse(1551723162125702921L);
        maskLong11 = Long.reverse(5044031582654955520L);
        maskInt25 = Integer.reverse(constantTable[34]);
        maskLong22 = Long.reverse(1551723162125702921L);
        maskLong13 = Long.reverse(5044031582654955520L);
        maskInt30 = (constantTable[35] >>> constantTable[36] | constantTable[35] << -constantTable[36]) & constantTable[1];
        maskInt29 = constantTable[37] >>> constantTable[38] | constantTable[37] << (constantTable[38] ^ constantTable[1]) + constantTable[4];
        // Both arrays are sized from mask values, so those masks must be computed before this
        // point. decryptString12 and initEncryptedStrings3 index these arrays by id.
        decryptedStrings5 = new String[maskInt30];
        encryptedStrings10 = new String[maskInt29];
        // Runs last because it writes into encryptedStrings10, which is allocated on the line
        // above.
        initEncryptedStrings3();
    }
}
