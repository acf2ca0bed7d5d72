/*
 * Imports rows from a legacy database source. canConvert checks that the parent test passes and
 * that a config file in the source folder holds the required entries. prepare builds a
 * MysqlDatabase from that config and connects it. processRow turns each result row into one
 * handleEntry call, or into a logged warning when the row cannot be handled. Every column name,
 * config key and message text comes from a site$ method, which links a call site once per slot
 * through CallSiteLinkage and then invokes its (int, long) to String target. The static
 * initializer fills the constants table, derives the int and long key fields from it, sizes the
 * two string arrays and fills encryptedStrings6, so all of this exists before any instance is
 * built.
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

public class LegacyDatabaseMigrator extends DatabaseQuery {
    /**
     * Most int and long fields below are assigned once in the static initializer, either by
     * rotating or reversing entries of the constants table or by Long.reverse of a fixed literal.
     * The site$ methods later receive them as (index, key) argument pairs, often combined with &
     * or ^ at the call.
     */
    static long longKey01;
    static int intKey01;
    static long longKey02;
    static long longKey03;
    static int intKey02;
    /**
     * Cache of decoded strings, indexed like encryptedStrings6. A null slot means that index has
     * not been decoded yet, so decryptString8 does the cipher work only on first use. The static
     * initializer allocates it with intKey21 entries.
     */
    static String[] decryptedStrings3;
    static long longKey04;
    static long longKey05;
    static long longKey06;
    static long longKey07;
    static long longKey08;
    static long longKey09;
    static int intKey03;
    static int intKey04;
    static int intKey05;
    static long longKey10;
    static long longKey11;
    static long longKey12;
    static int intKey06;
    static int intKey07;
    static long longKey13;
    static int intKey08;
    static long longKey14;
    static long longKey15;
    static long longKey16;
    static int intKey09;
    static int intKey10;
    static int intKey11;
    static int intKey12;
    static int intKey13;
    static long longKey17;
    static long longKey18;
    static long longKey19;
    static int intKey14;
    static int intKey15;
    static int intKey16;
    static long longKey20;
    static long longKey21;
    static long longKey22;
    static long longKey23;
    static long longKey24;
    static int intKey17;
    static int intKey18;
    static int intKey19;
    static int intKey20;
    static int intKey21;
    static int intKey22;
    static int intKey23;
    static long longKey25;
    static long longKey26;
    static int intKey24;
    static int intKey25;
    static long longKey27;
    static int intKey26;
    static long longKey28;
    static int intKey27;
    static long longKey29;
    static long longKey30;
    static int intKey28;
    static int intKey29;
    static long longKey31;
    static long longKey32;
    static long longKey33;
    /**
     * Table of 93 ints filled by initConstants. Array indices, lengths, shift counts and rotation
     * inputs all come from it, so it must be filled before any key field is derived.
     */
    static int[] constants;
    static int intKey30;
    static long longKey34;
    static int intKey31;
    static long longKey35;
    /**
     * Base64 text per index, written by initEncryptedStrings2 and read by decryptString8. Its
     * length is intKey47.
     */
    static String[] encryptedStrings6;
    static long longKey36;
    static int intKey32;
    static long longKey37;
    static long longKey38;
    static int intKey33;
    static int intKey34;
    static long longKey39;
    static int intKey35;
    static long longKey40;
    static long longKey41;
    static long longKey42;
    static int intKey36;
    static long longKey43;
    static long longKey44;
    static long longKey45;
    static long longKey46;
    static int intKey37;
    static int intKey38;
    static int intKey39;
    static long longKey47;
    static int intKey40;
    static int intKey41;
    static int intKey42;
    static long longKey48;
    static int intKey43;
    static long longKey49;
    static long longKey50;
    static int intKey44;
    static long longKey51;
    static int intKey45;
    static long longKey52;
    static int intKey46;
    static int intKey47;
    static long longKey53;
    static long longKey54;
    static long longKey55;
    static int intKey48;
    static long longKey56;
    static int intKey49;
    static int intKey50;
    static int intKey51;
    static long longKey57;
    static int intKey52;

    /**
     * Handles one result row by reading columns by name and checking the uppercased third column
     * against three known texts. It then passes the first column, a combined string and a fourth
     * column to handleEntry. Any exception is caught, logged as a warning and swallowed, including
     * a missing column or an unknown third-column value. As a result, one bad row never ends the
     * caller's pass over the remaining rows.
     */
    @Override
    protected void processRow(ResultSet set) {
        // Declared outside the try so the catch block can still name the row when a later step
        // fails. It stays null only if the very first getString throws.
        String str = null;
        try {
            str = set.getString(site$0(intKey01, longKey37));
            String str2 = set.getString(site$1(intKey14, longKey19));
            // toUpperCase makes the match below ignore case. A null column value throws
            // NullPointerException at this call, which the catch block turns into a logged
            // warning.
            String m = set.getString(site$2(intKey50, longKey13 ^ longKey49)).toUpperCase();
            // Starting code, kept when no case below matches. Whatever its value, the second
            // switch accepts only 0, 1 and 2.
            int i = intKey51;
            // String match in two stages: the hashCode picks a case and the equals call confirms
            // it, because different strings can share a hash. The third case, for example, sets
            // its code only when m really equals the site$5 text, not merely any string whose hash
            // is 76158.
            switch (m.hashCode()) {
                case -1850268089:
                    if (m.equals(site$3(intKey16 & intKey45, longKey05))) {
                        // intKey36 is Integer.reverse(Integer.MIN_VALUE). The only set bit, bit
                        // 31, moves to bit 0, so this case yields code 1.
                        i = intKey36;
                        "".length();
                        if (StringDecoder7.A("", (byte) 36, 65).length() == 0) {
                            return;
                        }
                    }
                    break;
                case -1850265334:
                    if (m.equals(site$4(intKey46, longKey07 ^ longKey36))) {
                        // intKey28 equals constants[46], as the static initializer shows, so this
                        // case's code is whatever that entry holds.
                        i = intKey28;
                    }
                    break;
                case 76158:
                    if (m.equals(site$5(intKey13, longKey11 ^ longKey16))) {
                        // intKey03 rotates constants[0], and constants[0] is 0. Any rotation of 0
                        // is 0, so this case yields code 0.
                        i = intKey03;
                        "".length();
                        if ((StringDecoder7.D("", (byte) 36, 68).length()
                                & ~StringDecoder7.A("", (byte) 36, 65).length()) < 0) {
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            String n;
            // Codes 0, 1 and 2 share one path. The code only serves to reject unknown values,
            // because the combined string carries m itself.
            switch (i) {
                case 0:
                case 1:
                case 2:
                    // The combined value is the site$7 prefix, then the uppercased m, then the
                    // site$6 separator, then the second column, in that order. String
                    // concatenation appends a null second column as the text "null".
                    n = site$7(intKey41, longKey02 ^ longKey47) + m + site$6(intKey07, longKey35 ^ longKey08) + str2;
                    "".length();
                    if (((0x13 ^ 0x2d) & ~(0xf8 ^ 0xc6)) == StringDecoder7.C("", (byte) 36, 67).length()) {
                        return;
                    }
                    // The fourth column is read only here, after the combined value is built.
                    // handleEntry is not declared in this class, so the call goes to the inherited
                    // method.
                    handleEntry(str, n, set.getString(site$8(intKey43, longKey12 ^ longKey54)));
                    break;
                default:
                    // Unknown values end here. The catch block below takes this exception, so the
                    // row is logged and skipped instead of stopping the import.
                    throw new UnsupportedOperationException(site$9(intKey29, longKey52 ^ longKey29) + m);
            }
        } catch (Exception e) {
            // The stack trace is printed only in debug mode, but the warning below is written
            // every time.
            if (LoginLogger.isDebugMode()) {
                e.printStackTrace();
            }
            // The warning is built from a fixed lead-in, the source's name, a separator, the row
            // detail and a closing text, appended in that order.
            StringBuilder builder = new StringBuilder().append(site$11(intKey17, longKey21 ^ longKey06))
                    .append(this.source.getName()).append(site$10(intKey42 & intKey08, longKey51));
            String detail;
            // If the first column was never read, a fixed placeholder stands in for it. Otherwise
            // its value is followed by a suffix.
            if (str == null) {
                detail = site$12(intKey35 & intKey33, longKey34);
                "".length();
                if (StringDecoder7.F("", (byte) 36, 70).length() == 0) {
                    return;
                }
            } else {
                detail = str + site$13(intKey38 & intKey22, longKey53);
            }
            LoginLogger.logWarning(builder.append(detail).append(site$14(intKey25, longKey43 ^ longKey01)).toString());
            return;
        }
        "".length();
        if (StringDecoder7.D("", (byte) 36, 68).length() == ((39 + 88 - 50 + 77
                ^ 30 + 95 - 107 + 140) & (0x5b ^ 0x2f ^ (0xdb ^ 0xab)
                ^ -StringDecoder7.C("", (byte) 36, 67).length()))) {
            return;
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString8(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed values. XOR with 0x17 flips bits 0, 1, 2 and 4, so a
        // given index only decodes with the seed its caller passes, and a different seed yields a
        // different key.
        long key = seed ^ 0x17L ^ 0xfd79eecd4bba3333L;
        // A cached result is returned at once. The slot is not locked, so two threads that find it
        // null at the same time each run the cipher and each write the slot.
        if (decryptedStrings3[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 105, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 105, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 105, 70));
            }
            "".length();
            if (StringDecoder7.B("", (byte) 105, 66).length()
                    <= StringDecoder7.C("", (byte) 105, 67).length()) {
                return null;
            }

            // constants[64] is 8, so the key array holds 8 bytes.
            byte[] keyBytes = new byte[constants[64]];
            // constants[0] is 0 and constants[65] is 56, so byte 0 of the key array is the top
            // byte of the 64-bit key.
            keyBytes[constants[0]] = (byte) ((int) (key >>> constants[65]));

            // Each later byte shifts the key left by 8 bits per position and keeps the top byte,
            // which splits the key big-endian. For key 0x0102030405060708 and i = 1, the shift
            // gives 0x0203040506070800 and >>> 56 leaves 0x02. Because the loop starts at
            // constants[3], any index between 0 and that start stays zero.
            for (int i = constants[3]; i < constants[64]; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * constants[64] >>> constants[65]));
                "".length();
                if (((0xc2 ^ 0x83 ^ (0x4b ^ 0x69)) & (215 + 166 - 308 + 148 ^ 71 + 144 - 144 + 119
                        ^ -StringDecoder7.E("", (byte) 105, 69).length()))
                        == StringDecoder7.D("", (byte) 105, 68).length()) {
                    return null;
                }
            }

            // The IV is 8 zero bytes, the same length as the key. The cipher mode comes from
            // constants[46].
            cipher.init(constants[46], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[64]]));
            // The Base64 text is decoded to bytes, run through the cipher and read as UTF-8. If
            // any step throws, the slot stays null, so the next call with this index tries again.
            decryptedStrings3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings3[index];
    }

    /**
     * Opens the source database from values read out of session. The address joins a string
     * setting, a site$16 separator and an integer setting, the integer read with intKey02 as the
     * second argument to getInt. Three more string settings follow. The new MysqlDatabase is
     * stored in the database field before connect runs, so the field is already set even when
     * connect throws. Any SQLException is passed on to the caller.
     */
    @Override
    protected void prepare(AuthSession session) throws SQLException {
        // Both arguments of each getString call come from site$ methods. The integer is turned
        // into decimal text by concatenation.
        String address = session.getString(site$17(intKey24, longKey20 ^ longKey42), site$18(intKey48, longKey39 ^ longKey15))
                + site$16(intKey32, longKey40 ^ longKey57)
                + session.getInt(site$15(intKey37, longKey27 ^ longKey50), intKey02);
        String firstValue = session.getString(site$19(intKey34, longKey32 ^ longKey41), site$20(intKey49 & intKey06, longKey23));
        String secondValue = session.getString(site$21(intKey31, longKey33 ^ longKey04), site$22(intKey15, longKey48));
        String thirdValue = session.getString(site$23(intKey44, longKey56 ^ longKey10), site$24(intKey39, longKey03));
        // The three values are passed in the order they were read, and the MysqlDatabase
        // constructor decides how each is used.
        this.database = new MysqlDatabase(address, firstValue, secondValue, thirdValue);
        this.database.connect();
    }

    /**
     * Fills all 93 entries with fixed arithmetic, except a few that take the length of a
     * StringDecoder7 result and so are known only at run time. It must run before anything reads
     * constants, and the static initializer calls it first for that reason. Example: constants[67]
     * = 0x2f ^ 4 ^ (0x4c ^ 0x63) = 0x2b ^ 0x2f = 4, and constants[68] = (0xe0 ^ 0x96) ^ (0xe4 ^
     * 0x97) = 0x76 ^ 0x73 = 5.
     */
    static void initConstants() {
        constants = new int[93];
        // Evaluates 4 & ~4 = 0. This entry is the first index of both string arrays and of the key
        // bytes, and it is the rotation input behind several zero-valued key fields.
        constants[0] = (0x7f ^ 0x7b) & ~(0x4f ^ 0x4b);
        // 73 + 61 - 71 + 95 = 158. It is used as a shift distance, and Java uses only the low five
        // bits of an int shift count, so 158 acts as 30.
        constants[1] = 73 + 61 - 71 + 95;
        // This entry's value depends on the length of a StringDecoder7 result. Several key fields
        // mask with it or add it into shift distances.
        constants[2] = -StringDecoder7.B("", (byte) 115, 66).length();
        constants[3] = StringDecoder7.C("", (byte) 115, 67).length();
        constants[4] = -(~0xe5 & 0x1eff) & (~0x4082 & 0x20005e9b);
        constants[5] = 0 + 151 - 126 + 228;
        constants[6] = ~0xd45 & 0x80d45;
        constants[7] = 0x21 ^ 0x2e ^ (0xea ^ 0xb7);
        constants[8] = -(~0 & 0x7fffffff);
        constants[9] = 0xce ^ 0x9e ^ (0xb7 ^ 0xb8);
        constants[10] = -(~0x1e6 & 0x600001e6);
        constants[11] = 43 + 41 - -42 + 70 ^ 157 + 144 - 162 + 25;
        constants[12] = (0x94 ^ 0x81) + (0xa0 ^ 0xa8) - -(0xc2 ^ 0xaa) + (0x16 ^ 0x29);
        constants[13] = 232 + 52 - 68 + 26 ^ 93 + 56 - 14 + 26;
        constants[14] = -(~0 & 0x7ffffffd);
        constants[15] = (0xf6 ^ 0x91) + (0xc2 ^ 0xc6) - (0x25 ^ 0x73) + (0x37 ^ 0x5d);
        constants[16] = ~0x5729 & 0x10005729;
        constants[17] = -(-(~0x607c & 0x7e7f) & (~0x61c8 & 0x70007fca));
        constants[18] = 0xef ^ 0xb7 ^ (0x69 ^ 0x50);
        constants[19] = -(~0x2100 & 0x6968) & (~0x288 & 0x28004aef);
        constants[20] = 0x27 ^ 0x2f ^ (0x46 ^ 0x14);
        constants[21] = -(-StringDecoder7.D("", (byte) 115, 68).length() & (~0 & 0x3fffffff));
        constants[22] = 0xe ^ 0x70;
        constants[23] = -(~0x600 & 0x379b) & (~0x241 & 0x300033db);
        constants[24] = -(~0x7d3b & 0x50007d3b);
        constants[25] = -(~0x1014 & 0x5fbe) & (~0x1016 & 0x57305fbf);
        constants[26] = -(~0x4005 & 0x65ff) & (~0x1206 & 0x700037ff);
        constants[27] = ~0x5c06 & 0x5fc6;
        constants[28] = (0x97 ^ 0xc3) + (0x50 ^ 0x43) - (0xd0 ^ 0x8f) + (19 + 62 - 5 + 114);
        constants[29] = -(~0x10d & 0x4b6f) & (~0x580 & 0x8004fe1);
        constants[30] = -(~0x4800 & 0x5ee7) & (~0x100 & 0x457e6);
        constants[31] = 0x10 ^ 0x33 ^ (0x26 ^ 0x4b);
        constants[32] = -(~0x4584 & 0x5ff5) & (~0x4085 & 0x7ef5);
        constants[33] = 0x10 ^ 0x41 ^ (0x15 ^ 0x4d);
        constants[34] = -(~0x44d & 0x4e7d) & (~0 & 0x134a2f);
        constants[35] = 0x8b ^ 0xa0 ^ (0x71 ^ 0xa);
        constants[36] = ~0x36aa & 0x50036aa;
        constants[37] = 0x2d ^ 0xc ^ (0x2f ^ 0x18);
        constants[38] = -(~0 & 0x7ffffff6);
        constants[39] = 64 + 149 - 98 + 44;
        constants[40] = 117 + 159 - 122 + 33;
        constants[41] = -(-(~0x820 & 0x4ff1) & (~0x180a & 0x18005fda));
        constants[42] = 39 + 131 - -23 + 26;
        constants[43] = 0x46 ^ 0x4a;
        constants[44] = 0x61 ^ 0x5e;
        constants[45] = -(~0x4cb & 0x680004cb);
        // Also depends on a StringDecoder7 length. It serves both as the mode argument to
        // cipher.init and as an array index, so its value must suit both uses.
        constants[46] = StringDecoder7.A("", (byte) 115, 65).length();
        // 75 + 47 + 16 + 22 = 160, and 160 is a multiple of 32, so any int shift by this entry
        // moves nothing.
        constants[47] = 75 + 47 - -16 + 22;
        constants[48] = ~0x5280 & 0x58005280;
        constants[49] = -(-(~0x40 & 0x2ffd) & (~0x4040 & 0x28006ffc));
        constants[50] = -(~0x101 & 0x4b57) & (~0x1008 & 0x38005a5d);
        constants[51] = -(-(~0x7822 & 0x7d76) & (~0x5a08 & 0x48005f5b));
        constants[52] = ~0x12ac & 0x780012ac;
        constants[53] = -(-(~0x6008 & 0x7bfd) & (~0x6008 & 0x8007bfc));
        constants[54] = 0x73 ^ 0x47;
        constants[55] = ~0x41f & 0x400041f;
        constants[56] = (0xce ^ 0xaf) + (0xb6 ^ 0x98) - (0xd4 ^ 0xb1) + (119 + 42 - 102 + 121);
        constants[57] = -(~0x1a69 & 0x3feb) & (~0x5046 & 0x84075c7);
        constants[58] = 107 + 23 - -22 + 62;
        constants[59] = ~0x4608 & 0x44004608;
        constants[60] = -(~0xa04 & 0x4f8e) & (~0x2032 & 0x17dbb);
        constants[61] = 158 + 0 - 9 + 44 + (0x45 ^ 0x49) - (0x7c ^ 0x4d) + (0x89 ^ 0xc6);
        constants[62] = 0xc9 ^ 0x8f;
        constants[63] = 0x80 ^ 0x86 ^ (0xc ^ 0x2b);
        // 0x14 ^ 0x1c = 8. It is the key length, the IV length and the bit width per step in the
        // key-splitting shifts.
        constants[64] = 0x14 ^ 0x1c;
        // Addition binds tighter than ^, giving (103 + 25 - 73 + 127) ^ (57 + 63 - 58 + 80) = 182
        // ^ 142 = 56. That is the shift that leaves only the top byte of a long.
        constants[65] = 103 + 25 - 73 + 127 ^ 57 + 63 - 58 + 80;
        constants[66] = StringDecoder7.D("", (byte) 115, 68).length();
        constants[67] = 0x2f ^ 4 ^ (0x4c ^ 0x63);
        constants[68] = 0xe0 ^ 0x96 ^ (0xe4 ^ 0x97);
        constants[69] = 0x13 ^ 0x15;
        constants[70] = 0x94 ^ 0x93;
        // & binds tighter than ^, so this is 6 ^ 0xc ^ (0x2f & ~0x2f) = 6 ^ 0xc ^ 0 = 10.
        constants[71] = 6 ^ 0xc ^ (0x30 ^ 0x1f) & ~(0x54 ^ 0x7b);
        constants[72] = 0x32 ^ 0x39;
        constants[73] = 0x73 ^ 0x7e;
        constants[74] = 0xd0 ^ 0x99 ^ (0xef ^ 0xa8);
        constants[75] = 0x64 ^ 0x6b;
        // 167 ^ 183 = 16. The entries from constants[67] through here, together with
        // constants[64], [33], [43] and [71] to [75], give the indices 4 to 16 used in
        // initEncryptedStrings2.
        constants[76] = 163 + 156 - 168 + 16 ^ 156 + 163 - 304 + 168;
        constants[77] = 0x7d ^ 0x6f ^ StringDecoder7.E("", (byte) 115, 69).length();
        constants[78] = 0xa1 ^ 0xb5 ^ (0x4d ^ 0x4b);
        constants[79] = 91 + 122 - 83 + 23 ^ 57 + 113 - 68 + 36;
        constants[80] = 0x95 ^ 0xad ^ (0x73 ^ 0x5f);
        constants[81] = 0x3c ^ 0x7e ^ (0x90 ^ 0xc7);
        constants[82] = 0x39 ^ 0x2e;
        constants[83] = 0xbf ^ 0xa7;
        constants[84] = 0x1d ^ 0x38 ^ (0x7e ^ 0x42);
        constants[85] = 2 ^ 0x67 ^ 85 + 122 - 196 + 116;
        constants[86] = 0xa8 ^ 0xb3;
        constants[87] = 0x96 ^ 0xb4 ^ (0x84 ^ 0xba);
        constants[88] = 56 + 58 - 83 + 109 ^ 76 + 117 - 155 + 107;
        constants[89] = 119 + 163 - 185 + 90 ^ 61 + 107 - 13 + 10;
        constants[90] = 0x7c ^ 0x46 ^ (0x4b ^ 0x6e);
        constants[91] = 0x21 ^ 1;
        constants[92] = 0x6f ^ 0x4d;
    }

    static {
        // initConstants must come first because every derivation below reads the table. The arrays
        // must be allocated before initEncryptedStrings2 runs, because it writes into
        // encryptedStrings6.
        initConstants();
        // x >>> n | x << m is a 32-bit rotation when m is -n modulo 32. Here x is constants[0],
        // which is 0, so intKey12 is 0 whatever the distances are.
        intKey12 = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        // Long.reverse mirrors the bit order of the literal. The same literals recur throughout
        // this block, so fields such as longKey28 and longKey25 hold identical values.
        longKey28 = Long.reverse(-4965159616002722211L);
        longKey17 = Long.reverse(-1729382256910270464L);
        intKey30 = constants[4] >>> constants[5] | constants[4] << -constants[5];
        longKey25 = Long.reverse(-4965159616002722211L);
        longKey09 = Long.reverse(-1729382256910270464L);
        intKey20 = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[2]) + constants[3];
        longKey24 = Long.reverse(5987594677762324061L);
        intKey26 = constants[8] >>> constants[9] | constants[8] << -constants[9];
        longKey22 = Long.reverse(-4965159616002722211L);
        longKey14 = Long.reverse(-1729382256910270464L);
        intKey05 = Integer.reverse(constants[4]);
        longKey30 = Long.reverse(-4965159616002722211L);
        longKey38 = Long.reverse(-1729382256910270464L);
        intKey09 = Integer.reverse(constants[10]);
        intKey40 = Integer.reverse(constants[2]);
        longKey31 = Long.reverse(5987594677762324061L);
        intKey18 = (constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[2]) + constants[3]) & constants[2];
        intKey19 = (constants[2] >>> constants[13] | constants[2] << -constants[13]) & constants[2];
        longKey55 = Long.reverse(5987594677762324061L);
        intKey52 = (constants[14] >>> constants[15] | constants[14] << -constants[15]) & constants[2];
        longKey18 = Long.reverse(-4965159616002722211L);
        longKey44 = Long.reverse(-1729382256910270464L);
        intKey23 = Integer.reverse(constants[16]);
        longKey45 = Long.reverse(5987594677762324061L);
        intKey27 = Integer.reverse(constants[17]);
        longKey26 = Long.reverse(5987594677762324061L);
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1. canConvert returns true
        // through this value.
        intKey04 = Integer.reverse(Integer.MIN_VALUE);
        // Rotating constants[0], which is 0, and then masking gives 0. canConvert uses this value
        // when a required entry is missing.
        intKey11 = (constants[0] >>> constants[18] | constants[0] << (constants[18] ^ constants[2]) + constants[3]) & constants[2];
        // Integer.reverse(0) is 0, so the fallback comparison in canConvert, intKey10 != 0, is
        // false.
        intKey10 = Integer.reverse(constants[0]);
        intKey24 = constants[19] >>> constants[20] | constants[19] << (constants[20] ^ constants[2]) + constants[3];
        longKey20 = Long.reverse(-4965159616002722211L);
        longKey42 = Long.reverse(-1729382256910270464L);
        intKey48 = (constants[21] >>> constants[22] | constants[21] << -constants[22]) & constants[2];
        longKey39 = Long.reverse(-4965159616002722211L);
        longKey15 = Long.reverse(-1729382256910270464L);
        intKey32 = Integer.reverse(constants[23]);
        longKey40 = Long.reverse(-4965159616002722211L);
        longKey57 = Long.reverse(-1729382256910270464L);
        intKey37 = Integer.reverse(constants[24]);
        longKey27 = Long.reverse(-4965159616002722211L);
        longKey50 = Long.reverse(-1729382256910270464L);
        intKey02 = Integer.reverse(constants[25]);
        intKey34 = Integer.reverse(constants[26]);
        longKey32 = Long.reverse(-4965159616002722211L);
        longKey41 = Long.reverse(-1729382256910270464L);
        intKey49 = (constants[27] >>> constants[28] | constants[27] << -constants[28]) & constants[2];
        intKey06 = Integer.reverse(constants[2]);
        longKey23 = Long.reverse(5987594677762324061L);
        intKey31 = Integer.reverse(constants[29]);
        longKey33 = Long.reverse(-4965159616002722211L);
        longKey04 = Long.reverse(-1729382256910270464L);
        intKey15 = constants[30] >>> constants[31] | constants[30] << (constants[31] ^ constants[2]) + constants[3];
        longKey48 = Long.reverse(5987594677762324061L);
        intKey44 = constants[32] >>> constants[33] | constants[32] << -constants[33];
        longKey56 = Long.reverse(-4965159616002722211L);
        longKey10 = Long.reverse(-1729382256910270464L);
        intKey39 = (constants[34] >>> constants[35] | constants[34] << -constants[35]) & constants[2];
        longKey03 = Long.reverse(5987594677762324061L);
        intKey01 = (constants[36] >>> constants[37] | constants[36] << (constants[37] ^ constants[2]) + constants[3]) & constants[2];
        longKey37 = Long.reverse(5987594677762324061L);
        intKey14 = (constants[38] >>> constants[39] | constants[38] << (constants[39] ^ constants[2]) + constants[3]) & constants[2];
        longKey19 = Long.reverse(5987594677762324061L);
        intKey50 = constants[24] >>> constants[40] | constants[24] << (constants[40] ^ constants[2]) + constants[3];
        longKey13 = Long.reverse(-4965159616002722211L);
        longKey49 = Long.reverse(-1729382256910270464L);
        intKey51 = Integer.reverse(constants[2]);
        intKey13 = Integer.reverse(constants[41]);
        longKey11 = Long.reverse(-4965159616002722211L);
        longKey16 = Long.reverse(-1729382256910270464L);
        intKey03 = constants[0] >>> constants[42] | constants[0] << -constants[42];
        intKey16 = (constants[43] >>> constants[44] | constants[43] << -constants[44]) & constants[2];
        intKey45 = Integer.reverse(constants[2]);
        longKey05 = Long.reverse(5987594677762324061L);
        // Same derivation as intKey04: reversing Integer.MIN_VALUE gives 1, the code set by the
        // first case in processRow.
        intKey36 = Integer.reverse(Integer.MIN_VALUE);
        intKey46 = Integer.reverse(constants[45]);
        longKey07 = Long.reverse(-4965159616002722211L);
        longKey36 = Long.reverse(-1729382256910270464L);
        // constants[47] is 160, and both 160 and -160 are multiples of 32, so both shifts move
        // nothing and intKey28 equals constants[46].
        intKey28 = constants[46] >>> constants[47] | constants[46] << -constants[47];
        intKey41 = Integer.reverse(constants[48]);
        longKey02 = Long.reverse(-4965159616002722211L);
        longKey47 = Long.reverse(-1729382256910270464L);
        intKey07 = Integer.reverse(constants[49]);
        longKey35 = Long.reverse(-4965159616002722211L);
        longKey08 = Long.reverse(-1729382256910270464L);
        intKey29 = Integer.reverse(constants[50]);
        longKey52 = Long.reverse(-4965159616002722211L);
        longKey29 = Long.reverse(-1729382256910270464L);
        intKey43 = Integer.reverse(constants[51]);
        longKey12 = Long.reverse(-4965159616002722211L);
        longKey54 = Long.reverse(-1729382256910270464L);
        intKey17 = Integer.reverse(constants[52]);
        longKey21 = Long.reverse(-4965159616002722211L);
        longKey06 = Long.reverse(-1729382256910270464L);
        intKey42 = Integer.reverse(constants[53]);
        intKey08 = constants[2] >>> constants[54] | constants[2] << -constants[54];
        longKey51 = Long.reverse(5987594677762324061L);
        intKey35 = Integer.reverse(constants[55]);
        intKey33 = constants[2] >>> constants[56] | constants[2] << (constants[56] ^ constants[2]) + constants[3];
        longKey34 = Long.reverse(5987594677762324061L);
        intKey38 = (constants[57] >>> constants[58] | constants[57] << -constants[58]) & constants[2];
        intKey22 = Integer.reverse(constants[2]);
        longKey53 = Long.reverse(5987594677762324061L);
        intKey25 = Integer.reverse(constants[59]);
        longKey43 = Long.reverse(-4965159616002722211L);
        longKey01 = Long.reverse(-1729382256910270464L);
        intKey21 = constants[60] >>> constants[61] | constants[60] << (constants[61] ^ constants[2]) + constants[3];
        intKey47 = (constants[62] >>> constants[63] | constants[62] << -constants[63]) & constants[2];
        // intKey21 and intKey47 set the sizes of the cache and of the source array. Any index
        // passed to decryptString8 must be below both sizes, or an ArrayIndexOutOfBoundsException
        // follows.
        decryptedStrings3 = new String[intKey21];
        encryptedStrings6 = new String[intKey47];
        // Runs last so that the constants and the arrays it relies on already exist.
        initEncryptedStrings2();
    }

    /**
     * Fills encryptedStrings6 with Base64 text taken from StringDecoder7, stepping through cases
     * from 0 up to count - 1. It also builds an 8-byte key from longKey46 the same way
     * decryptString8 does. Any throwable, checked or not, leaves through rethrow$ without being
     * wrapped.
     */
    static void initEncryptedStrings2() {
        try {
            // longKey46 is assigned here rather than in the static block. It goes through the same
            // fixed XOR as in decryptString8, but without the 0x17.
            longKey46 = -5012699060622321443L;
            long key = longKey46 ^ 0xfd79eecd4bba3333L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 5, 70));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 5, 69));
            byte[] keyBytes = new byte[constants[64]];
            keyBytes[constants[0]] = (byte) ((int) (key >>> constants[65]));

            // Same big-endian split as in decryptString8: byte i is (key << 8i) >>> 56.
            for (int i = constants[3]; i < constants[64]; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * constants[64] >>> constants[65]));
                "".length();
                if (null != null) {
                    return;
                }
            }

            cipher.init(constants[46], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[64]]));
            // count is the length of a StringDecoder7 result, so how many of the steps below run
            // is decided at run time.
            int count = constants[3];

            // Step 0 writes 35 slots and step 1 writes the same 35 indices again from other
            // sources. Steps 2 and 4 rewrite only slot 0. Each slot ends up with the value from
            // the last step that writes it, and step 3 or any step above 4 changes nothing.
            for (int step = constants[0]; step < count; ++step) {
                switch (step) {
                    // Indices come from the constants table. For example, constants[67] to
                    // constants[70] are 4 to 7 and constants[64] is 8, and this step fills slots 4
                    // through 16 among others.
                    case 0:
                        encryptedStrings6[constants[0]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[3]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[46]] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings6[constants[66]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[67]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[68]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[69]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[70]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[64]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[33]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[71]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[72]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[43]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[73]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[74]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[75]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[76]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[77]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[78]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[79]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[80]] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings6[constants[81]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[37]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[82]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[83]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[84]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[85]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[86]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[87]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[88]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[89]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[90]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[91]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[63]] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings6[constants[92]] = StringDecoder7.E("", (byte) 5, 69);
                        "".length();
                        if (StringDecoder7.E("", (byte) 5, 69).length()
                                == StringDecoder7.C("", (byte) 5, 67).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings6[constants[0]] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings6[constants[3]] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings6[constants[46]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[66]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[67]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[68]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[69]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[70]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[64]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[33]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[71]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[72]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[43]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[73]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[74]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[75]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[76]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[77]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[78]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[79]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[80]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[81]] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings6[constants[37]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[82]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[83]] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings6[constants[84]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[85]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[86]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[87]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[88]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[89]] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings6[constants[90]] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings6[constants[91]] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings6[constants[63]] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings6[constants[92]] = StringDecoder7.F("", (byte) 5, 70);
                        "".length();
                        if (StringDecoder7.C("", (byte) 5, 67).length() < 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings6[constants[0]] = StringDecoder7.D("", (byte) 5, 68);
                        "".length();
                        if (StringDecoder7.C("", (byte) 5, 67).length()
                                != StringDecoder7.A("", (byte) 5, 65).length()) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings6[constants[0]] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    default:
                        break;
                }
                "".length();
                if (((50 + 22 - -88 + 71 ^ 105 + 30 - 121 + 182) & (0x8a ^ 0xbb ^ (0x15 ^ 7)
                        ^ -StringDecoder7.D("", (byte) 5, 68).length())) != 0) {
                    return;
                }
            }
            "".length();
            if ((0xa7 ^ 0xc3 ^ (0x13 ^ 0x72)) <= 0) {
                return;
            }
        } catch (Throwable undeclared$) {
            // rethrow$ lets a checked Throwable leave a method that declares none. If it escapes
            // class initialization, the JVM reports it as ExceptionInInitializerError unless it is
            // already an Error.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Passes the import type and two site$ strings to the DatabaseQuery constructor. Class
     * initialization runs before the first instance is built, so the key fields used here are
     * already set.
     */
    public LegacyDatabaseMigrator(nLogin login) {
        super(login, ImportSource.TYPE, site$25(intKey12, longKey28 ^ longKey17), site$26(intKey30, longKey25 ^ longKey09));
    }

    /**
     * Accepts a file only when the parent check passes and the config file in the source folder
     * passes seven checks: six entries present and one key set non-empty. i becomes intKey04 (1)
     * on success and intKey11 (0) otherwise, and only bit 0 decides the result. When the parent
     * check fails, intKey10 is 0, so the method returns false.
     */
    @Override
    public boolean canConvert(File file) {
        if (super.canConvert(file)) {
            // The config file name comes from site$27 and is resolved against the source folder,
            // not against the file argument.
            File configFile = new File(this.getSourceFolder(), site$27(intKey20, longKey24));
            AuthSession session = new AuthSession(configFile);
            int i;
            // && stops at the first failed test, so later lookups run only when every earlier one
            // passed.
            if (session.containsKey2(site$28(intKey26, longKey22 ^ longKey14))
                    && !session.readKeySet(site$29(intKey05, longKey30 ^ longKey38)).isEmpty()
                    && session.containsKey2(site$30(intKey09 & intKey40, longKey31))
                    && session.containsKey2(site$31(intKey18 & intKey19, longKey55))
                    && session.containsKey2(site$32(intKey52, longKey18 ^ longKey44))
                    && session.containsKey2(site$33(intKey23, longKey45))
                    && session.containsKey2(site$34(intKey27, longKey26))) {
                i = intKey04;
                "".length();
                if (null != null) {
                    return ((0xd2 ^ 0xb4 ^ (0x30 ^ 0x4b)) & (0x31 ^ 0x44 ^ (0xf4 ^ 0x9c)
                            ^ -StringDecoder7.E("", (byte) 109, 69).length()) & 1) != 0;
                }
            } else {
                i = intKey11;
            }
            return (i & 1) != 0;
        } else {
            return intKey10 != 0;
        }
    }

    /**
     * Finds a static method of this class by a name and a descriptor, both taken from
     * StringDecoder7. It adapts that method with asType to the requested type and wraps it in a
     * MutableCallSite. A lookup or conversion failure becomes a RuntimeException whose message
     * includes the call name and type, with the original kept as the cause.
     */
    static Object bootstrap4(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LegacyDatabaseMigrator.class, StringDecoder7.C("", (byte) 22, 67), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 22, 68), LegacyDatabaseMigrator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 22, 65) + name + StringDecoder7.D("", (byte) 22, 68) + type.toString(), e);
        }
    }

    /**
     * Returns the string for (index, key) through call-site slot 0. The first call links the site
     * and stores it with keep, and later calls reuse it. invokeExact requires the target's type to
     * be exactly (int, long) String, which site() checks at link time. A linking error is cached
     * and rethrown on every later call, and anything the target throws leaves unchanged through
     * pass.
     */
    private static String site$0(int index, long key) {
        // A null cell means no thread has linked this slot yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site() calls the bootstrap handle with this class's lookup, an empty name and
                // the (int, long) String type. keep stores the result only if the slot is still
                // empty and returns whichever cell got there first.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                // The error is stored as well, so linking is tried once and every call after a
                // failure throws the same error.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // get() throws the cached error if there is one; otherwise the call site's current
            // target is invoked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and keeps it in slot 1, which every site$ method shares.
     * A ReflectiveOperationException is mapped to a LinkageError by failure and then cached like
     * any other linking error.
     */
    private static MethodHandle handle$0() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LegacyDatabaseMigrator.class, "", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType) returning Object, matching the three
     * arguments that site() passes on.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) returning String type. Every site$ call site must have exactly this type,
     * and site() checks it against args[2].
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking steps as site$0, using slot 2. processRow calls it for the second column's
     * name, and a failure in one slot does not affect the others.
     */
    private static String site$1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3. processRow calls it for the name of the column whose value it uppercases and
     * matches.
     */
    private static String site$2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4. It gives the text compared in the first case of processRow's match.
     */
    private static String site$3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5. It gives the text compared in the second case of the match.
     */
    private static String site$4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6. It gives the text compared in the third case of the match.
     */
    private static String site$5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7. It gives the separator placed between the uppercased value and the second column.
     */
    private static String site$6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8. It gives the prefix at the start of the combined value passed to handleEntry.
     */
    private static String site$7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9. It gives the name of the fourth column, which is read only on the accepted path.
     */
    private static String site$8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10. It gives the opening text of the exception thrown for an unknown value.
     */
    private static String site$9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11. It gives the text appended after the source name in the warning.
     */
    private static String site$10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12. It gives the lead-in text of the row warning.
     */
    private static String site$11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13. It gives the placeholder used in the warning when the first column was never read.
     */
    private static String site$12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 14. It gives the suffix appended after the first column's value in the warning.
     */
    private static String site$13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 15. It gives the closing text of the warning.
     */
    private static String site$14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 16. It gives the first argument of the getInt call in prepare.
     */
    private static String site$15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 17. It gives the separator between the two parts of the address.
     */
    private static String site$16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 18. It gives the first argument of the getString call for the address's string part.
     */
    private static String site$17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 19. It gives the second argument of that same getString call.
     */
    private static String site$18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 20. It gives the first argument of the getString call that yields firstValue.
     */
    private static String site$19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 21. It gives the second argument for firstValue.
     */
    private static String site$20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 22. It gives the first argument of the getString call that yields secondValue.
     */
    private static String site$21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 23. It gives the second argument for secondValue.
     */
    private static String site$22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 24. It gives the first argument of the getString call that yields thirdValue.
     */
    private static String site$23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 25. It gives the second argument for thirdValue.
     */
    private static String site$24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 26. It gives the first string handed to the DatabaseQuery constructor.
     */
    private static String site$25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 27. It gives the second string handed to the DatabaseQuery constructor.
     */
    private static String site$26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 28. It gives the config file name that canConvert resolves in the source folder.
     */
    private static String site$27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 29. It gives the first entry canConvert requires to be present.
     */
    private static String site$28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 30. It gives the name passed to readKeySet, whose result must not be empty.
     */
    private static String site$29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 31. It gives the second required entry.
     */
    private static String site$30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 32. It gives the third required entry.
     */
    private static String site$31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 33. It gives the fourth required entry.
     */
    private static String site$32(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 34. It gives the fifth required entry.
     */
    private static String site$33(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 35, the last of the 36 cells. It gives the sixth required entry.
     */
    private static String site$34(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Throws its argument as it is: after erasure the cast to T is unchecked, so a checked
     * Throwable passes without wrapping. The RuntimeException return type lets callers write throw
     * rethrow$(...) to satisfy the compiler; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and handles, one cell per slot.
    private static final class CallSiteLinkage
    {
        /**
         * 36 slots: 0 holds the site$0 call site, 1 holds the shared bootstrap handle, and 2 to 35
         * hold the call sites of site$1 to site$34.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        /**
         * Each call to keep sets exactly one side: either a linked value with a null error, or a
         * null value with the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet replaces only null, so the first cell stored wins and later ones are
         * dropped. Returning the slot's contents rather than the new cell makes racing threads all
         * use the same outcome.
         */
        static CallSiteLinkage keep(final int numSlot, final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(numSlot, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(numSlot);
        }

        /**
         * Rethrows the stored LinkageError on every call instead of trying to link again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with the three arguments and accepts the result only if it is
         * a CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged. Any other throwable is wrapped in BootstrapMethodError, including the
         * ClassCastException and WrongMethodTypeException thrown here.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                final java.lang.invoke.CallSite site = (java.lang.invoke.CallSite)callSite;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (final Error e) {
                throw e;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with Lookup first. It then
         * treats args[2] as a Class and passes the bootstrap's result through
         * MethodHandles.identity for that class, so a result of the wrong type fails the
         * conversion. Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object type = args[2];

                java.lang.invoke.MethodHandle makeConst = MethodHandles.identity((Class<?>) type);
                return makeConst.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(final ReflectiveOperationException ref) {
            if (ref.getCause() instanceof LinkageError) {
                return (LinkageError)ref.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ref.getMessage());
            if (ref instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ref.getMessage());
            }
            if (ref instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ref.getMessage());
            }
            if (ref instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ref.getMessage());
            }
            linkageError.initCause((ref.getCause() == null) ? ref : ref.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-cast rethrow as rethrow$. The site$ methods use it so that a target's
         * checked exception leaves unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable th) throws T {
            throw (T) th;
        }

        static {
            // The size matches the slots used, 0 through 35.
            cells = new AtomicReferenceArray<CallSiteLinkage>(36);
        }
    }
}
