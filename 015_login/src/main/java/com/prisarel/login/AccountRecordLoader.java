package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

public class AccountRecordLoader
extends DatabaseQuery {
    static int intConst01;
    static long longConst02;
    static int intConst03;
    static long longConst04;
    static int intConst05;
    static int intConst06;
    static long longConst07;
    static int intConst08;
    static long longConst09;
    static long longConst10;
    static int intConst11;
    static int intConst12;
    static long longConst13;
    static long longConst14;
    static int intConst15;
    static long longConst16;
    static int intConst17;
    static int intConst18;
    static int intConst19;
    static int intConst20;
    static int intConst21;
    static long longConst22;
    static long longConst23;
    static long longConst24;
    static long longConst25;
    static long longConst26;
    static int intConst27;
    static int intConst28;
    static int intConst29;
    static int intConst30;
    static long longConst31;
    static long longConst32;
    static final String label;
    static long longConst34;
    static int intConst35;
    static long longConst36;
    static long longConst37;
    static int intConst38;
    static int intConst39;
    static long longConst40;
    static long longConst41;
    static long longConst42;
    static int intConst43;
    static long longConst44;
    static int intConst45;
    static int intConst46;
    static long longConst47;
    static long longConst48;
    static String[] decodedStrings;
    static long longConst50;
    static int intConst51;
    static int intConst52;
    static long longConst53;
    static long longConst54;
    static long longConst55;
    static long longConst56;
    static int intConst57;
    static long longConst58;
    static int intConst59;
    static long longConst60;
    static int intConst61;
    static long longConst62;
    static long longConst63;
    static long longConst64;
    static long longConst65;
    static long longConst66;
    static int intConst67;
    static int intConst68;
    static int intConst69;
    static long longConst70;
    static long longConst71;
    static int intConst72;
    static long longConst73;
    static long longConst74;
    static long longConst75;
    static long longConst76;
    static long longConst77;
    static int intConst78;
    static int[] constantTable;
    static int intConst80;
    static int intConst81;
    static int intConst82;
    static int intConst83;
    static long longConst84;
    static long longConst85;
    static int intConst86;
    static int intConst87;
    static long longConst88;
    static long longConst89;
    static long longConst90;
    static int intConst91;
    static long longConst92;
    static long longConst93;
    static int intConst94;
    static int intConst95;
    static String[] encodedStrings;
    static long longConst97;
    static int intConst98;
    static long longConst99;
    static int intConst100;

    static {
        // Must run first, because every constantTable read in this block and in initStrings
        // indexes the table it builds.
        AccountRecordLoader.initConstants45();
        label = StringDecoder7.E("\u0583\u0585\u0581\u0585\u0581\u0574\u0582\u0586\u057f\u0582\u0588", (byte) 84, 69);
        // "x >>> s | x << -s" rotates x right by s, because an int shift uses only the low five
        // bits of its distance. For s = 3, -3 & 31 = 29, so the result equals
        // Integer.rotateRight(x, 3). The trailing & constantTable[2] then masks the rotated value.
        intConst29 = (AccountRecordLoader.constantTable[0] >>> AccountRecordLoader.constantTable[1] | AccountRecordLoader.constantTable[0] << -AccountRecordLoader.constantTable[1]) & AccountRecordLoader.constantTable[2];
        // Long.reverse mirrors the bit order and is its own inverse. Fields set from the same
        // literal hold equal values; for example longConst22, longConst09 and longConst70 are all
        // equal.
        longConst22 = Long.reverse(-3327540363937671401L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, so this is 1. The constructor's
        // intConst08 & intConst68 therefore keeps only bit 0 of intConst68 and gives 0 or 1.
        intConst08 = Integer.reverse(Integer.MIN_VALUE);
        // The same rotation, except the left distance is (s ^ constantTable[2]) +
        // constantTable[4]. It equals a right rotation by s only when that sum is congruent to 32
        // - s modulo 32.
        intConst68 = (AccountRecordLoader.constantTable[2] >>> AccountRecordLoader.constantTable[3] | AccountRecordLoader.constantTable[2] << (AccountRecordLoader.constantTable[3] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4]) & AccountRecordLoader.constantTable[2];
        longConst09 = Long.reverse(-3327540363937671401L);
        intConst19 = (AccountRecordLoader.constantTable[5] >>> AccountRecordLoader.constantTable[6] | AccountRecordLoader.constantTable[5] << -AccountRecordLoader.constantTable[6]) & AccountRecordLoader.constantTable[2];
        longConst64 = Long.reverse(7913444305979086615L);
        longConst88 = Long.reverse(-4899916394579099648L);
        // The rotation without the trailing mask, so the full 32-bit result is kept.
        intConst51 = AccountRecordLoader.constantTable[7] >>> AccountRecordLoader.constantTable[8] | AccountRecordLoader.constantTable[7] << -AccountRecordLoader.constantTable[8];
        longConst50 = Long.reverse(7913444305979086615L);
        longConst14 = Long.reverse(-4899916394579099648L);
        intConst67 = Integer.reverse(AccountRecordLoader.constantTable[9]);
        longConst70 = Long.reverse(-3327540363937671401L);
        intConst61 = AccountRecordLoader.constantTable[10] >>> AccountRecordLoader.constantTable[11] | AccountRecordLoader.constantTable[10] << (AccountRecordLoader.constantTable[11] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4];
        longConst02 = Long.reverse(7913444305979086615L);
        longConst74 = Long.reverse(-4899916394579099648L);
        intConst81 = Integer.reverse(AccountRecordLoader.constantTable[12]);
        longConst71 = Long.reverse(7913444305979086615L);
        longConst34 = Long.reverse(-4899916394579099648L);
        intConst11 = Integer.reverse(AccountRecordLoader.constantTable[13]);
        intConst78 = Integer.reverse(AccountRecordLoader.constantTable[14]);
        longConst99 = Long.reverse(-3327540363937671401L);
        intConst12 = Integer.reverse(AccountRecordLoader.constantTable[15]);
        longConst76 = Long.reverse(-3327540363937671401L);
        intConst39 = (AccountRecordLoader.constantTable[16] >>> AccountRecordLoader.constantTable[17] | AccountRecordLoader.constantTable[16] << (AccountRecordLoader.constantTable[17] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4]) & AccountRecordLoader.constantTable[2];
        longConst26 = Long.reverse(7913444305979086615L);
        longConst10 = Long.reverse(-4899916394579099648L);
        intConst06 = Integer.reverse(AccountRecordLoader.constantTable[18]);
        longConst75 = Long.reverse(-3327540363937671401L);
        intConst46 = Integer.reverse(AccountRecordLoader.constantTable[19]);
        intConst95 = (AccountRecordLoader.constantTable[2] >>> AccountRecordLoader.constantTable[20] | AccountRecordLoader.constantTable[2] << (AccountRecordLoader.constantTable[20] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4]) & AccountRecordLoader.constantTable[2];
        longConst97 = Long.reverse(-3327540363937671401L);
        intConst94 = (AccountRecordLoader.constantTable[21] >>> AccountRecordLoader.constantTable[22] | AccountRecordLoader.constantTable[21] << (AccountRecordLoader.constantTable[22] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4]) & AccountRecordLoader.constantTable[2];
        longConst85 = Long.reverse(7913444305979086615L);
        longConst63 = Long.reverse(-4899916394579099648L);
        intConst57 = AccountRecordLoader.constantTable[23] >>> AccountRecordLoader.constantTable[24] | AccountRecordLoader.constantTable[23] << (AccountRecordLoader.constantTable[24] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4];
        longConst66 = Long.reverse(-3327540363937671401L);
        intConst01 = (AccountRecordLoader.constantTable[25] >>> AccountRecordLoader.constantTable[26] | AccountRecordLoader.constantTable[25] << (AccountRecordLoader.constantTable[26] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4]) & AccountRecordLoader.constantTable[2];
        longConst77 = Long.reverse(7913444305979086615L);
        longConst53 = Long.reverse(-4899916394579099648L);
        intConst91 = (AccountRecordLoader.constantTable[27] >>> AccountRecordLoader.constantTable[28] | AccountRecordLoader.constantTable[27] << (AccountRecordLoader.constantTable[28] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4]) & AccountRecordLoader.constantTable[2];
        intConst28 = Integer.reverse(AccountRecordLoader.constantTable[2]);
        longConst55 = Long.reverse(-3327540363937671401L);
        intConst18 = Integer.reverse(AccountRecordLoader.constantTable[29]);
        longConst32 = Long.reverse(7913444305979086615L);
        longConst58 = Long.reverse(-4899916394579099648L);
        intConst43 = (AccountRecordLoader.constantTable[30] >>> AccountRecordLoader.constantTable[31] | AccountRecordLoader.constantTable[30] << -AccountRecordLoader.constantTable[31]) & AccountRecordLoader.constantTable[2];
        longConst60 = Long.reverse(-3327540363937671401L);
        intConst59 = Integer.reverse(AccountRecordLoader.constantTable[32]);
        longConst65 = Long.reverse(-3327540363937671401L);
        intConst52 = Integer.reverse(AccountRecordLoader.constantTable[33]);
        longConst13 = Long.reverse(7913444305979086615L);
        longConst41 = Long.reverse(-4899916394579099648L);
        intConst35 = AccountRecordLoader.constantTable[34] >>> AccountRecordLoader.constantTable[35] | AccountRecordLoader.constantTable[34] << -AccountRecordLoader.constantTable[35];
        intConst15 = AccountRecordLoader.constantTable[2] >>> AccountRecordLoader.constantTable[36] | AccountRecordLoader.constantTable[2] << (AccountRecordLoader.constantTable[36] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4];
        longConst36 = Long.reverse(-3327540363937671401L);
        intConst20 = Integer.reverse(AccountRecordLoader.constantTable[37]);
        longConst31 = Long.reverse(-3327540363937671401L);
        intConst03 = Integer.reverse(AccountRecordLoader.constantTable[38]);
        longConst25 = Long.reverse(-3327540363937671401L);
        intConst45 = AccountRecordLoader.constantTable[39] >>> AccountRecordLoader.constantTable[40] | AccountRecordLoader.constantTable[39] << (AccountRecordLoader.constantTable[40] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4];
        longConst47 = Long.reverse(7913444305979086615L);
        longConst23 = Long.reverse(-4899916394579099648L);
        intConst83 = (AccountRecordLoader.constantTable[41] >>> AccountRecordLoader.constantTable[42] | AccountRecordLoader.constantTable[41] << -AccountRecordLoader.constantTable[42]) & AccountRecordLoader.constantTable[2];
        longConst84 = Long.reverse(7913444305979086615L);
        longConst89 = Long.reverse(-4899916394579099648L);
        intConst86 = (AccountRecordLoader.constantTable[43] >>> AccountRecordLoader.constantTable[44] | AccountRecordLoader.constantTable[43] << -AccountRecordLoader.constantTable[44]) & AccountRecordLoader.constantTable[2];
        longConst73 = Long.reverse(7913444305979086615L);
        longConst92 = Long.reverse(-4899916394579099648L);
        intConst100 = Integer.reverse(AccountRecordLoader.constantTable[45]);
        longConst90 = Long.reverse(7913444305979086615L);
        longConst54 = Long.reverse(-4899916394579099648L);
        intConst27 = Integer.reverse(AccountRecordLoader.constantTable[46]);
        longConst04 = Long.reverse(-3327540363937671401L);
        intConst17 = AccountRecordLoader.constantTable[47] >>> AccountRecordLoader.constantTable[48] | AccountRecordLoader.constantTable[47] << (AccountRecordLoader.constantTable[48] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4];
        longConst93 = Long.reverse(-3327540363937671401L);
        intConst82 = (AccountRecordLoader.constantTable[49] >>> AccountRecordLoader.constantTable[50] | AccountRecordLoader.constantTable[49] << -AccountRecordLoader.constantTable[50]) & AccountRecordLoader.constantTable[2];
        longConst42 = Long.reverse(7913444305979086615L);
        longConst16 = Long.reverse(-4899916394579099648L);
        intConst05 = Integer.reverse(AccountRecordLoader.constantTable[51]);
        intConst98 = AccountRecordLoader.constantTable[2] >>> AccountRecordLoader.constantTable[52] | AccountRecordLoader.constantTable[2] << (AccountRecordLoader.constantTable[52] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4];
        longConst07 = Long.reverse(-3327540363937671401L);
        intConst69 = Integer.reverse(AccountRecordLoader.constantTable[53]);
        longConst62 = Long.reverse(7913444305979086615L);
        longConst56 = Long.reverse(-4899916394579099648L);
        intConst72 = Integer.reverse(AccountRecordLoader.constantTable[54]);
        longConst40 = Long.reverse(7913444305979086615L);
        longConst44 = Long.reverse(-4899916394579099648L);
        intConst21 = Integer.reverse(AccountRecordLoader.constantTable[55]);
        longConst37 = Long.reverse(-3327540363937671401L);
        intConst38 = AccountRecordLoader.constantTable[56] >>> AccountRecordLoader.constantTable[57] | AccountRecordLoader.constantTable[56] << (AccountRecordLoader.constantTable[57] ^ AccountRecordLoader.constantTable[2]) + AccountRecordLoader.constantTable[4];
        intConst30 = Integer.reverse(AccountRecordLoader.constantTable[2]);
        longConst48 = Long.reverse(-3327540363937671401L);
        intConst80 = AccountRecordLoader.constantTable[58] >>> AccountRecordLoader.constantTable[17] | AccountRecordLoader.constantTable[58] << -AccountRecordLoader.constantTable[17];
        intConst87 = Integer.reverse(AccountRecordLoader.constantTable[59]);
        // Both arrays are sized before initStrings fills encodedStrings. Any index given to the
        // string lookup must be below both lengths, or it throws ArrayIndexOutOfBoundsException.
        decodedStrings = new String[intConst80];
        encodedStrings = new String[intConst87];
        // Runs last, once the tables and arrays exist. A failure inside it leaves the static
        // initializer, which the JVM reports as ExceptionInInitializerError, and the class then
        // cannot be used.
        AccountRecordLoader.initStrings();
    }

    // Bootstrap method for the string call sites.
    static Object _1217081259(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Every string site is bound to the same static method of this class, found by a name and
        // a descriptor decoded here. The site name is used only in the error message. asType
        // adapts the found handle to the requested type and throws WrongMethodTypeException if it
        // cannot, which the catch below wraps.
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader.class, StringDecoder7.C("\u043f\u0444\u0444\u044d\u044a\u0449\u044d\u044d\u044d\u044f\u044f", (byte) 31, 67), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u043a\u045c\u045e\u043e\u0462\u0481\u0479\u048f\u047b\u044a\u0488\u047e\u048c\u0486\u044f\u0474\u0496\u0495\u048d\u0493\u048d\u0462", (byte) 31, 67), AccountRecordLoader.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // The message is a decoded prefix, then the site name, a decoded separator and the
            // requested type.
            throw new RuntimeException(StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07e0\u07d8\u07d7\u07ee\u07e7\u07ee\u07d2\u07ee\u07ec\u07f1\u07e6\u07e8\u07f5\u07d9\u07d9\u046c", (byte) 31, 68) + name + StringDecoder7.B("\u00f7", (byte) 31, 66) + type.toString(), exception);
        }
    }

    /**
     * The second string's argument is intConst08 & intConst68, which is 0 or 1.
     */
    public AccountRecordLoader(nLogin nLogin2) {
        super(nLogin2, ImportSource.sharedSetL, AccountRecordLoader.siteString21(intConst29, longConst22), AccountRecordLoader.siteString22(intConst08 & intConst68, longConst09));
    }

    /**
     * Turns one row into one imported account. It never throws: on any failure it logs a warning
     * and skips the row, so the remaining rows still load.
     */
    @Override
    protected void processRow(ResultSet resultSet) {
        String name = null;
        try {
            // The column holds a JSON document. Malformed text makes the JSONObject constructor
            // throw, and that lands in the catch below.
            JSONObject json = new JSONObject(resultSet.getString(AccountRecordLoader.siteString0(intConst01, longConst77 ^ longConst53)));
            // The name is read first so that the warning for any later failure can name the
            // account. If this read itself fails, name stays null and the fallback subject is
            // used.
            name = json.getString(AccountRecordLoader.siteString1(intConst91 & intConst28, longConst55));
            String password = json.getString(AccountRecordLoader.siteString2(intConst18, longConst32 ^ longConst58));
            // A password that already starts with either prefix is imported unchanged.
            if (!password.startsWith(AccountRecordLoader.siteString3(intConst43, longConst60)) && !password.startsWith(AccountRecordLoader.siteString4(intConst59, longConst65))) {
                int length = password.length();
                // Each pair of lengths maps to one prefix that is prepended in front of the value.
                // A 32-character value becomes the prefix followed by the same 32 characters,
                // while a 33-character value falls to default.
                switch (length) {
                    case 31: 
                    case 32: {
                        password = AccountRecordLoader.siteString5(intConst52, longConst13 ^ longConst41) + password;
                        "".length();
                        if (StringDecoder7.B("\u0189\u018a", (byte)117, 66).length() < 0) {
                            return;
                        }
                        break;
                    }
                    case 63: 
                    case 64: {
                        password = AccountRecordLoader.siteString6(intConst35 & intConst15, longConst36) + password;
                        "".length();
                        if (-StringDecoder7.B("\u0189\u018a\u018b", (byte)117, 66).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 127: 
                    case 128: {
                        password = AccountRecordLoader.siteString7(intConst20, longConst31) + password;
                        "".length();
                        if (StringDecoder7.C("\u0534", (byte)117, 67).length() == 0) {
                            return;
                        }
                        break;
                    }
                    default: {
                        // Unrecognized lengths are logged at trace level with the source name, the
                        // length and the value. The row is then skipped without import and without
                        // a warning.
                        LoginLogger.logTrace(AccountRecordLoader.siteString10(intConst03, longConst25) + this.source.getName() + AccountRecordLoader.siteString9(intConst45, longConst47 ^ longConst23) + length + AccountRecordLoader.siteString8(intConst83, longConst84 ^ longConst89) + password);
                        return;
                    }
                }
            }
            // The salt is required. If it is missing, getString throws JSONException and the row
            // ends in the warning path.
            String salt = json.getString(AccountRecordLoader.siteString11(intConst86, longConst73 ^ longConst92));
            Long timestamp = null;
            Long lastActivity = null;
            // Both time fields are optional. The has() test keeps a missing key from throwing, and
            // a present key whose value is not a number still throws from getLong.
            if (json.has(AccountRecordLoader.siteString12(intConst100, longConst90 ^ longConst54))) {
                timestamp = json.getLong(AccountRecordLoader.siteString13(intConst27, longConst04));
            }
            if (json.has(AccountRecordLoader.siteString14(intConst17, longConst93))) {
                lastActivity = json.getLong(AccountRecordLoader.siteString15(intConst82, longConst42 ^ longConst16));
            }
            // Only when both fields are absent is the plain import used. If either is present, the
            // session callback applies whichever values exist.
            if (timestamp == null && lastActivity == null) {
                this.handleEntry(name, password, salt);
            } else {
                // A lambda may capture only effectively final locals, and timestamp and
                // lastActivity are reassigned above, hence these copies.
                final Long timestampCopy = timestamp;
                final Long lastActivityCopy = lastActivity;
                this.importAccountWithSession(name, password, salt, session -> AccountRecordLoader.applyLimits(timestampCopy, lastActivityCopy, session));
                "".length();
                if ((0x8e ^ 0x8a) < (0x32 ^ 0x36)) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            // The stack trace is printed only in debug mode. The warning below is logged in every
            // case.
            if (LoginLogger.isDebugMode()) {
                ex.printStackTrace();
            }
            StringBuilder message = new StringBuilder().append(AccountRecordLoader.siteString17(intConst05 & intConst98, longConst07)).append(this.source.getName()).append(AccountRecordLoader.siteString16(intConst69, longConst62 ^ longConst56));
            String subject;
            // A null name means the failure came before the name was read, or while it was being
            // read.
            if (name == null) {
                subject = AccountRecordLoader.siteString18(intConst72, longConst40 ^ longConst44);
                "".length();
                if (StringDecoder7.B("\u0189\u018a\u018b", (byte)117, 66).length() <= 0) {
                    return;
                }
            } else {
                subject = name + AccountRecordLoader.siteString19(intConst21, longConst37);
            }
            LoginLogger.logWarning(message.append(subject).append(AccountRecordLoader.siteString20(intConst38 & intConst30, longConst48)).toString());
            // The exception is not rethrown, so the caller continues with the next row.
            return;
        }
        "".length();
        if (StringDecoder7.C("\u0534\u0535\u0536", (byte)117, 67).length() <= StringDecoder7.F("\u0551\u0552", (byte)117, 70).length()) {
            return;
        }
    }

    /**
     * Builds the 89-entry table from constant arithmetic and from the lengths of decoded strings.
     * Changing a decoder's output changes entries here, and every use of the table shifts with it.
     * Reads elsewhere go up to index 88.
     */
    static void initConstants45() {
        AccountRecordLoader.constantTable = new int[89];
        // In Java, + and - bind tighter than &, and & binds tighter than ^. For example, 1 + 2 ^ 4
        // is (1 + 2) ^ 4 = 7.
        AccountRecordLoader.constantTable[0] = (0xe ^ 0x4f ^ (0xe2 ^ 0xb4)) & (114 + 124 - 125 + 42 ^ 114 + 6 - -9 + 11 ^ -StringDecoder7.B("\u0103", (byte)50, 66).length());
        AccountRecordLoader.constantTable[1] = 131 + 68 - 133 + 85 ^ 53 + 152 - 186 + 147;
        AccountRecordLoader.constantTable[2] = -StringDecoder7.B("\u0103", (byte)50, 66).length();
        AccountRecordLoader.constantTable[3] = (0x78 ^ 0x56) + (26 + 60 - -18 + 44) - (1 ^ 0x31) + (0x47 ^ 0x14);
        AccountRecordLoader.constantTable[4] = StringDecoder7.B("\u0103", (byte)50, 66).length();
        AccountRecordLoader.constantTable[5] = StringDecoder7.F("\u050e\u050f", (byte)50, 70).length();
        AccountRecordLoader.constantTable[6] = (0xc5 ^ 0x8f) + (0xb4 ^ 0xa2) - (0x46 ^ 0x10) + (36 + 169 - 66 + 75);
        // "~a & b" keeps the bits of b that are clear in a. For example, ~0x3 & 0x7 = 0x4.
        AccountRecordLoader.constantTable[7] = -(~0x701 & 0x1fef) & (~0x312 & 0x61bff);
        AccountRecordLoader.constantTable[8] = (0x92 ^ 0xa4) + (107 + 130 - 189 + 106) - (0x64 ^ 0x43) + (0x16 ^ 0x1e);
        AccountRecordLoader.constantTable[9] = ~0x3d8f & 0x20003d8f;
        AccountRecordLoader.constantTable[10] = ~0x4a06 & 0x4f06;
        AccountRecordLoader.constantTable[11] = 0x30 ^ 0x13 ^ (0x42 ^ 0x49);
        AccountRecordLoader.constantTable[12] = -(~0x483 & 0x7e97) & (~0xe0 & 0x60007af3);
        AccountRecordLoader.constantTable[13] = -(~0x860 & 0x2eee) & (~0x5052 & 0x573076df);
        AccountRecordLoader.constantTable[14] = -(~0x35d1 & 0x200035d1);
        AccountRecordLoader.constantTable[15] = ~0x4ec9 & 0x10004ec9;
        AccountRecordLoader.constantTable[16] = 0xba ^ 0xb3;
        AccountRecordLoader.constantTable[17] = (0x1b ^ 0x7d) + (0x16 ^ 0x56) - (0xb ^ 3) + (0x13 ^ 0x31);
        AccountRecordLoader.constantTable[18] = ~0x7352 & 0x50007352;
        AccountRecordLoader.constantTable[19] = -(~0x751c & 0x3000751c);
        AccountRecordLoader.constantTable[20] = 30 + 93 - 77 + 200;
        AccountRecordLoader.constantTable[21] = -(~0x804 & 0x5eed) & (~0x2811 & 0x30007ef9);
        AccountRecordLoader.constantTable[22] = 45 + 107 - 63 + 129;
        AccountRecordLoader.constantTable[23] = -(~0 & 0x5ffd) & (~2 & 0x1a005ffe);
        AccountRecordLoader.constantTable[24] = 54 + 71 - 62 + 78 ^ 90 + 4 - -21 + 33;
        AccountRecordLoader.constantTable[25] = -(~0x14c4 & 0x55ef) & (~0x2d5 & 0x7bff);
        AccountRecordLoader.constantTable[26] = 0x9e ^ 0xb4;
        AccountRecordLoader.constantTable[27] = ~0x7f0c & 0xf07f0c;
        AccountRecordLoader.constantTable[28] = 0x15 ^ 2 ^ (0x79 ^ 0x3a);
        AccountRecordLoader.constantTable[29] = ~0x2eac & 0x8002eac;
        AccountRecordLoader.constantTable[30] = ~0x5872 & 0x8805872;
        AccountRecordLoader.constantTable[31] = 28 + 75 - 39 + 101 + (77 + 67 - 117 + 186) - (87 + 47 - 51 + 99) + (0xb3 ^ 0xa0);
        AccountRecordLoader.constantTable[32] = -(~0x814 & 0x7e9f) & (~0x870 & 0x48007efa);
        AccountRecordLoader.constantTable[33] = -(-(~0x6001 & 0x639f) & (~0x6040 & 0x380063dd));
        AccountRecordLoader.constantTable[34] = -(~0xe & 0x43df) & (~0x380c & 0x2fbdc);
        AccountRecordLoader.constantTable[35] = 9 + 186 - 17 + 59;
        AccountRecordLoader.constantTable[36] = (0xef ^ 0xa2) + (160 + 74 - 67 + 8) - (144 + 82 - 68 + 4) + (0x63 ^ 0x11);
        AccountRecordLoader.constantTable[37] = -(-(~0x1081 & 0x5ff7) & (~0x3082 & 0x58007ff7));
        AccountRecordLoader.constantTable[38] = -(~5 & 0x77ef) & (~4 & 0x680077ed);
        AccountRecordLoader.constantTable[39] = -(~0x1361 & 0x1f73) & (~0x126 & 0x17d37);
        AccountRecordLoader.constantTable[40] = 0xce ^ 0xc2;
        AccountRecordLoader.constantTable[41] = ~0x6206 & 0x18006206;
        AccountRecordLoader.constantTable[42] = 19 + 155 - 120 + 194;
        AccountRecordLoader.constantTable[43] = -(~0x3c8c & 0x7fec) & (~0x2c20 & 0x3206f7f);
        AccountRecordLoader.constantTable[44] = 0x4d ^ 0x18;
        AccountRecordLoader.constantTable[45] = ~0x281a & 0x5800281a;
        AccountRecordLoader.constantTable[46] = -(-(~0x1429 & 0x573f) & (~0x202a & 0x2800633f));
        AccountRecordLoader.constantTable[47] = -(~0x818 & 0x1bf9) & (~0x40e & 0xf7ee);
        AccountRecordLoader.constantTable[48] = 0x4d ^ 0x66;
        AccountRecordLoader.constantTable[49] = -(~0x1820 & 0x7bf3) & (~0xc00 & 0x7406fd2);
        AccountRecordLoader.constantTable[50] = 0x3c ^ 0x29 ^ StringDecoder7.F("\u050e\u050f\u0510", (byte)50, 70).length();
        AccountRecordLoader.constantTable[51] = ~0x11a0 & 0x780011a0;
        AccountRecordLoader.constantTable[52] = 21 + 114 - 83 + 78;
        AccountRecordLoader.constantTable[53] = -(-(~0x502d & 0x5d7d) & (~0x90 & 0x8000ddf));
        AccountRecordLoader.constantTable[54] = -(~0x77 & 0x7aff) & (~0x548 & 0x4007fcf);
        AccountRecordLoader.constantTable[55] = -(-(~6 & 0x7eff) & (~3 & 0x7c007efb));
        AccountRecordLoader.constantTable[56] = ~0x4c3 & 0x6e3;
        AccountRecordLoader.constantTable[57] = 0 + 24 - -91 + 12 + (81 + 55 - 73 + 113) - (~0x66a4 & 0x67be) + (136 + 45 - 147 + 141);
        AccountRecordLoader.constantTable[58] = 0x2f ^ 0xc;
        AccountRecordLoader.constantTable[59] = -(~0x22ef & 0x3c0022ef);
        AccountRecordLoader.constantTable[60] = 0xc5 ^ 0x9d ^ (0xe7 ^ 0xb7);
        AccountRecordLoader.constantTable[61] = 0x4e ^ 2 ^ (0x76 ^ 2);
        AccountRecordLoader.constantTable[62] = StringDecoder7.E("\u050e\u050f\u0510", (byte)50, 69).length();
        AccountRecordLoader.constantTable[63] = 0x4c ^ 0x48;
        AccountRecordLoader.constantTable[64] = 0x4b ^ 0x4e;
        AccountRecordLoader.constantTable[65] = 10 + 112 - 21 + 48 ^ 144 + 140 - 237 + 100;
        AccountRecordLoader.constantTable[66] = 0xc ^ 0xb;
        AccountRecordLoader.constantTable[67] = StringDecoder7.B("\u0103\u0104", (byte)50, 66).length() ^ (0x15 ^ 0x1d);
        AccountRecordLoader.constantTable[68] = 0x76 ^ 0x42 ^ (0x9e ^ 0xa1);
        AccountRecordLoader.constantTable[69] = 0x71 ^ 0x7c;
        AccountRecordLoader.constantTable[70] = 0xad ^ 0xa3;
        AccountRecordLoader.constantTable[71] = 0xb ^ 0x22 ^ (0x59 ^ 0x7f);
        AccountRecordLoader.constantTable[72] = 110 + 82 - 190 + 127 ^ 77 + 86 - 38 + 20;
        AccountRecordLoader.constantTable[73] = 0x7b ^ 0x6a;
        AccountRecordLoader.constantTable[74] = 0xa1 ^ 0xb3;
        AccountRecordLoader.constantTable[75] = 0x84 ^ 0xb5 ^ (0x6e ^ 0x4c);
        AccountRecordLoader.constantTable[76] = 0x3f ^ 0x7f ^ (0x1e ^ 0x4a);
        AccountRecordLoader.constantTable[77] = 0xd0 ^ 0xa0 ^ (0x7e ^ 0x1b);
        AccountRecordLoader.constantTable[78] = 0xb4 ^ 0xa3;
        AccountRecordLoader.constantTable[79] = 147 + 55 - 176 + 149 ^ 89 + 8 - 44 + 130;
        AccountRecordLoader.constantTable[80] = 157 + 101 - 118 + 32 ^ 173 + 27 - 117 + 99;
        AccountRecordLoader.constantTable[81] = 0x65 ^ 0x7e;
        AccountRecordLoader.constantTable[82] = 0x41 ^ 0x5d;
        AccountRecordLoader.constantTable[83] = 0x1c ^ 0x16 ^ (0xa1 ^ 0xb6);
        AccountRecordLoader.constantTable[84] = 0x3e ^ 0x36 ^ (0x5c ^ 0x4a);
        AccountRecordLoader.constantTable[85] = 0x38 ^ 0x27;
        AccountRecordLoader.constantTable[86] = 0xdc ^ 0xc3 ^ (0x70 ^ 0x4f);
        AccountRecordLoader.constantTable[87] = 0x25 ^ 0xe ^ (0xb ^ 1);
        AccountRecordLoader.constantTable[88] = StringDecoder7.B("\u0103\u0104\u0105", (byte)50, 66).length() ^ (0x80 ^ 0xa1);
    }

    /**
     * Derives a DES key, then fills encodedStrings for each index from constantTable[0] up to, but
     * not including, count. Only cases whose index falls in that range run. Cases 1, 2 and 4 write
     * slots that case 0 also fills, so when they run they replace those entries.
     */
    static void initStrings() {
        try {
            // Set here instead of in the static block. It must hold this value before the key
            // below is derived from it.
            longConst24 = -1663765727249937482L;
            long key = longConst24 ^ 0xd0f8e85fd97c9f7fL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u011d\u011f\u012e\u010b\u0120\u0120\u0122\u010f\u0131\u012d\u0126\u0137\u011a\u0136\u0148\u014c\u014d\u0153\u0159\u0153", (byte)45, 65));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u0480\u0482\u0491", (byte)45, 68));
            // Same key-byte layout as in the decrypt method. The two must stay identical, or the
            // keys they build will differ.
            byte[] array = new byte[AccountRecordLoader.constantTable[60]];
            array[AccountRecordLoader.constantTable[0]] = (byte)(key >>> AccountRecordLoader.constantTable[61]);
            int n = AccountRecordLoader.constantTable[4];
            while (n < AccountRecordLoader.constantTable[60]) {
                array[n] = (byte)(key << n * AccountRecordLoader.constantTable[60] >>> AccountRecordLoader.constantTable[61]);
                ++n;
                "".length();
                if (StringDecoder7.D("\u045c\u045d", (byte)45, 68).length() >= (0x11 ^ 0x15)) {
                    return;
                }
            }
            cipher.init(AccountRecordLoader.constantTable[5], secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[AccountRecordLoader.constantTable[60]]));
            int count = AccountRecordLoader.constantTable[4];
            int index = AccountRecordLoader.constantTable[0];
            while (index < count) {
                switch (index) {
                    case 0: {
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[0]] = StringDecoder7.A("\u0130\u010e\u012f\u013f\u0153\u012a\u0125\u0133\u0114\u0119\u012d\u013c\u015e\u013b\u0133\u014a\u0142\u013f\u0133\u0157\u0157\u0165\u012c\u012d", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[4]] = StringDecoder7.E("\u0519\u0536\u051e\u054d\u0539\u053a\u0565\u0566\u0565\u053a\u055e\u053a\u0548\u0559\u053d\u0528\u0571\u0549\u0572\u054d\u054e\u0575\u053c\u053d", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[5]] = StringDecoder7.B("\u011c\u0110\u014c\u0148\u0152\u0158\u0157\u014d\u0156\u0119\u014d\u014b\u014b\u014a\u011c\u015a\u0155\u014c\u013a\u011f\u0140\u0165\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[62]] = StringDecoder7.A("\u011a\u0129\u010d\u014a\u0140\u0155\u0141\u0111\u014f\u013a\u0139\u015c\u014a\u013b\u012a\u0140\u0118\u014b\u0165\u0163\u011d\u0155\u012c\u012d", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[63]] = StringDecoder7.D("\u0488\u049e\u0474\u048b\u0490\u048e\u04b9\u0475\u04a6\u04af\u0499\u047a\u04a1\u0492\u047a\u048d\u0480\u04a6\u04b2\u04b1\u0489\u04b8\u048f\u0490", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[64]] = StringDecoder7.E("\u0533\u0534\u0538\u0539\u0552\u0525\u051a\u053c\u0567\u0545\u053c\u0531", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[65]] = StringDecoder7.B("\u0131\u0152\u0153\u010f\u012e\u0111\u0127\u010b\u0133\u0146\u012d\u0149\u015c\u011f\u0155\u0160\u014a\u012c\u0135\u0143\u0144\u0155\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[66]] = StringDecoder7.D("\u04ac\u048c\u04ac\u0477\u0496\u047a\u04a3\u048f\u0494\u04b9\u048e\u0478\u04ad\u04b0\u047d\u04ba\u04a1\u04be\u0482\u04a3\u04c9\u04c8\u048f\u0490", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[60]] = StringDecoder7.D("\u0471\u04ab\u046f\u046e\u04b6\u04ba\u0479\u04b5\u048e\u04b2\u04b5\u0484", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[16]] = StringDecoder7.B("\u0148\u012d\u011d\u012b\u0124\u0145\u012f\u0134\u0138\u0148\u014d\u011c\u0149\u014a\u0130\u0129\u0161\u0141\u014e\u0154\u011d\u0155\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[67]] = StringDecoder7.C("\u04ae\u0480\u0474\u04a8\u04aa\u0472\u04b2\u04ae\u04ab\u04af\u04b9\u0484", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[68]] = StringDecoder7.D("\u04ae\u04a7\u048f\u048f\u0478\u0475\u048d\u048d\u04ae\u048d\u04bd\u0491\u0492\u04b1\u04b0\u0484\u04bf\u048e\u04b2\u04c0\u0499\u04b8\u048f\u0490", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[40]] = StringDecoder7.A("\u012c\u0133\u0127\u014f\u0148\u0117\u0143\u012c\u0136\u014f\u0117\u0121", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[69]] = StringDecoder7.C("\u0488\u0474\u04a1\u0482\u04b3\u0477\u0486\u046e\u0494\u0486\u047d\u04b2\u04be\u04a3\u04b8\u0496\u04c1\u0497\u04be\u04c6\u04a7\u0492\u048f\u0490", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[70]] = StringDecoder7.B("\u011b\u012c\u0126\u0153\u0154\u0150\u0114\u0132\u0119\u012f\u0128\u0121", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[71]] = StringDecoder7.A("\u0131\u0126\u0125\u0136\u0128\u0136\u0113\u0142\u0130\u013a\u0128\u0121", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[72]] = StringDecoder7.A("\u0133\u0141\u014a\u0142\u010c\u0132\u010a\u0117\u0152\u012c\u0152\u0121", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[73]] = StringDecoder7.C("\u046e\u04a4\u04a2\u04a5\u04ac\u04ad\u0494\u049d\u04be\u0486\u048b\u0484", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[74]] = StringDecoder7.B("\u0132\u014f\u010d\u0143\u014a\u0142\u0130\u0117\u0126\u0127\u0146\u0121", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[75]] = StringDecoder7.B("\u0140\u013d\u0144\u012f\u0151\u012b\u0116\u0146\u010c\u012b\u0113\u0121", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[76]] = StringDecoder7.B("\u0141\u010e\u0129\u012e\u011e\u0153\u0139\u0133\u0112\u0118\u015d\u011c\u015c\u012b\u0138\u012d\u0160\u014b\u0140\u0158\u014f\u013f\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[77]] = StringDecoder7.E("\u052e\u052c\u0564\u0522\u051e\u053d\u0524\u056a\u0542\u0560\u0565\u0525\u053f\u053a\u0522\u053f\u0540\u0553\u055c\u054e\u0564\u0575\u053c\u053d", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[50]] = StringDecoder7.C("\u0472\u04a1\u0484\u04af\u04af\u0476\u0494\u04b1\u0473\u048c\u04aa\u04b5\u047d\u04c3\u04b3\u04b9\u04c3\u04a2\u04b2\u04c7\u04bd\u04b8\u048f\u0490", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[78]] = StringDecoder7.A("\u0109\u014b\u0129\u0143\u0110\u014e\u014d\u0113\u0129\u013c\u0130\u0135\u0131\u013b\u0159\u0156\u015c\u012c\u0140\u0123\u011f\u0165\u0154\u0162\u013d\u0159\u0154\u0127\u0147\u014d\u0127\u0144\u0124\u0129\u0133\u0170\u0136\u016f\u016e\u0165\u0150\u0163\u014b\u0139\u0156\u014c\u0173\u0178\u015a\u0159\u0141\u0172\u0151\u015f\u014c\u014d", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[79]] = StringDecoder7.B("\u0111\u0145\u0121\u0120\u0147\u0132\u0152\u0117\u0124\u013a\u0156\u0121", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[24]] = StringDecoder7.E("\u0561\u0564\u0551\u051e\u0541\u053b\u0536\u0532\u0543\u054c\u0540\u0531", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[80]] = StringDecoder7.E("\u0537\u052c\u054c\u0535\u0536\u055f\u0520\u0522\u054a\u053c\u053c\u0531", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[81]] = StringDecoder7.D("\u048a\u047f\u049f\u0488\u0489\u04b2\u0473\u0475\u049d\u048f\u048f\u0484", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[82]] = StringDecoder7.F("\u054b\u0540\u051c\u0537\u0538\u053f\u0550\u0544\u053a\u0543\u0536\u0566\u053b\u0521\u052a\u055f\u053b\u052a\u0572\u0552\u0576\u0575\u053c\u053d", (byte)45, 70);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[83]] = StringDecoder7.D("\u049e\u0493\u046f\u048a\u048b\u0492\u04a3\u0497\u048d\u0496\u0489\u04b9\u048e\u0474\u047d\u04b2\u048e\u047d\u04c5\u04a5\u04c9\u04c8\u048f\u0490", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[84]] = StringDecoder7.E("\u051f\u054e\u0531\u055c\u055c\u0523\u0541\u055e\u0520\u0539\u0557\u0562\u052a\u0570\u0560\u0566\u0570\u054f\u055f\u0574\u056a\u0565\u053c\u053d", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[85]] = StringDecoder7.B("\u0131\u0152\u0153\u0148\u010e\u0149\u014a\u012f\u0155\u0156\u0156\u0121", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[86]] = StringDecoder7.C("\u0496\u04b4\u047f\u0490\u0487\u048e\u04b6\u04ac\u04b9\u04b6\u04a9\u0484", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[87]] = StringDecoder7.E("\u054d\u0534\u053d\u0536\u0546\u0563\u053f\u0556\u0562\u0561\u053c\u0531", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[88]] = StringDecoder7.C("\u04ad\u0472\u0471\u0494\u0479\u04b1\u0486\u0492\u048b\u0490\u0497\u0498\u0478\u04b2\u048b\u0490\u049c\u0495\u04a5\u0498\u04c7\u04b3\u0488\u04be\u049c\u0485\u04ab\u04d0\u04be\u04ac\u04b3\u04c9\u048e\u04af\u048d\u04a0\u04b4\u04c6\u04c8\u04b5\u0496\u04db\u04a7\u04a4", (byte)45, 67);
                        "".length();
                        if (((0x5e ^ 0x78) & ~(0x85 ^ 0xa3)) != 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[0]] = StringDecoder7.E("\u0540\u051e\u053f\u054f\u0563\u053a\u0535\u0543\u0524\u0529\u053f\u0546\u054b\u0542\u0559\u0528\u0540\u0530\u054e\u054c\u056c\u0575\u053c\u053d", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[4]] = StringDecoder7.F("\u0519\u0536\u051e\u054d\u0539\u053a\u0565\u0566\u0565\u053a\u055e\u055c\u053d\u052e\u0541\u0571\u052c\u0554\u0571\u0576\u0542\u0565\u053c\u053d", (byte)45, 70);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[5]] = StringDecoder7.F("\u052c\u0520\u055c\u0558\u0562\u0568\u0567\u055d\u0566\u0529\u055a\u056a\u0568\u052e\u0568\u0539\u0547\u0572\u052d\u0565\u0543\u0553\u0552\u0538\u0546\u054e\u053c\u055a\u0567\u0568\u0570\u0555", (byte)45, 70);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[62]] = StringDecoder7.B("\u011a\u0129\u010d\u014a\u0140\u0155\u0141\u0111\u014f\u013a\u013b\u0130\u0136\u0154\u011b\u0153\u015c\u0115\u0164\u0157\u0143\u0165\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[63]] = StringDecoder7.B("\u0125\u013b\u0111\u0128\u012d\u012b\u0156\u0112\u0143\u014c\u0136\u015d\u015c\u0119\u014f\u0162\u013c\u014f\u0157\u012d\u0152\u0165\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[64]] = StringDecoder7.B("\u0150\u0152\u0110\u0126\u010c\u0137\u0156\u0117\u0151\u0113\u0117\u0121", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[65]] = StringDecoder7.A("\u0131\u0152\u0153\u010f\u012e\u0111\u0127\u010b\u0133\u0146\u012e\u012b\u014e\u0147\u0119\u0155\u015f\u015d\u0134\u015d\u0121\u0165\u012c\u012d", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[66]] = StringDecoder7.B("\u0149\u0129\u0149\u0114\u0133\u0117\u0140\u012c\u0131\u0156\u012a\u0119\u0130\u0133\u015c\u0152\u0132\u011f\u0138\u013a\u0151\u0155\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[60]] = StringDecoder7.D("\u0484\u0484\u0495\u04b1\u04a9\u04b1\u047b\u0473\u047b\u04b6\u048c\u04ad\u0498\u0498\u04be\u04b7\u047b\u047e\u04b6\u04a9\u04a1\u04c8\u048f\u0490", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[16]] = StringDecoder7.F("\u0558\u053d\u052d\u053b\u0534\u0555\u053f\u0544\u0548\u0558\u055a\u054e\u0543\u053b\u056e\u0550\u054c\u0533\u053e\u0531\u055f\u0565\u053c\u053d", (byte)45, 70);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[67]] = StringDecoder7.E("\u052a\u051a\u0520\u0559\u0521\u055e\u0562\u0522\u0567\u0537\u0555\u054b\u053a\u055b\u056d\u0569\u0540\u054c\u0549\u055f\u052d\u0565\u053c\u053d", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[68]] = StringDecoder7.A("\u014b\u0144\u012c\u012c\u0115\u0112\u012a\u012a\u014b\u012a\u015b\u015a\u0149\u0135\u0149\u0119\u0121\u015b\u012c\u014d\u0125\u0165\u012c\u012d", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[40]] = StringDecoder7.E("\u055d\u054c\u0536\u055e\u0567\u053d\u0531\u0557\u0553\u0533\u055e\u0531", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[69]] = StringDecoder7.D("\u0488\u0474\u04a1\u0482\u04b3\u0477\u0486\u046e\u0494\u0486\u047a\u0476\u0493\u04b3\u049d\u0480\u0485\u04c1\u0494\u04c7\u04c1\u04b8\u048f\u0490", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[70]] = StringDecoder7.A("\u011e\u0125\u0110\u0122\u0114\u0143\u0138\u012f\u0155\u012b\u0134\u0121", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[71]] = StringDecoder7.A("\u014c\u013b\u014f\u010d\u0151\u0120\u0155\u015a\u0124\u0112\u0129\u0153\u0153\u0155\u012b\u0129\u0142\u011e\u0152\u0136\u0153\u0165\u012c\u012d", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[72]] = StringDecoder7.C("\u0474\u0473\u04b2\u0489\u0484\u04a9\u04b9\u04ae\u049c\u047d\u0476\u0484", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[73]] = StringDecoder7.C("\u0484\u0483\u04a2\u048c\u0476\u0482\u0483\u04b5\u0489\u04ae\u049b\u0484", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[74]] = StringDecoder7.E("\u054b\u0541\u0543\u055c\u0554\u0532\u051a\u055d\u0540\u056b\u055a\u0531", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[75]] = StringDecoder7.A("\u011c\u012a\u010c\u012c\u0152\u0117\u0159\u0158\u0142\u0119\u012c\u0121", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[76]] = StringDecoder7.C("\u04a4\u0471\u048c\u0491\u0481\u04b6\u049c\u0496\u0475\u047b\u04bf\u048a\u04bc\u04a3\u048b\u04a2\u0484\u0497\u0496\u047a\u04bf\u04c8\u048f\u0490", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[77]] = StringDecoder7.B("\u011e\u011c\u0154\u0112\u010e\u012d\u0114\u015a\u0132\u0150\u0155\u0135\u012c\u0129\u012a\u0131\u0140\u014c\u0161\u0144\u0164\u0155\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[50]] = StringDecoder7.D("\u0472\u04a1\u0484\u04af\u04af\u0476\u0494\u04b1\u0473\u048c\u04ab\u048f\u04ac\u04ad\u04c4\u0490\u04b8\u04a4\u049f\u04b9\u049b\u04be\u0485\u0498\u04a6\u04af\u049d\u0498\u048d\u048f\u0490\u04bc", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[78]] = StringDecoder7.C("\u046c\u04ae\u048c\u04a6\u0473\u04b1\u04b0\u0476\u048c\u049f\u0493\u0498\u0494\u049e\u04bc\u04b9\u04bf\u048f\u04a3\u0486\u0482\u04c8\u04b7\u04c5\u04a0\u04bc\u04b7\u048a\u04aa\u04b0\u048a\u04a7\u0487\u048c\u0496\u04d3\u0499\u04d2\u04d1\u04c8\u04b3\u04c6\u04ae\u04da\u04c0\u04ad\u04d6\u04c4\u04c3\u04e7\u04bd\u04b8\u04b5\u04e8\u04af\u04b0", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[79]] = StringDecoder7.D("\u04b0\u0472\u04ad\u04aa\u0481\u04b5\u0489\u0495\u0498\u0475\u0493\u0484", (byte)45, 68);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[24]] = StringDecoder7.C("\u04a9\u04a3\u0476\u046f\u0472\u0477\u04af\u04a7\u0486\u04b8\u047e\u0484", (byte)45, 67);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[80]] = StringDecoder7.E("\u0539\u052d\u0524\u051b\u0526\u053d\u0534\u053d\u056a\u056c\u0526\u056b\u053e\u0563\u053a\u0572\u0567\u052b\u053f\u0553\u0565\u0565\u053c\u053d", (byte)45, 69);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[81]] = StringDecoder7.B("\u013f\u0109\u0151\u0145\u0141\u0127\u0153\u0138\u0115\u0154\u0150\u0136\u012f\u014c\u011a\u013f\u015b\u011b\u0136\u0117\u013d\u0155\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[82]] = StringDecoder7.B("\u013b\u0130\u010c\u0127\u0128\u012f\u0140\u0134\u012a\u0133\u0124\u0156\u0115\u0154\u0150\u0156\u013a\u0140\u015f\u015b\u0162\u012f\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[83]] = StringDecoder7.A("\u013b\u0130\u010c\u0127\u0128\u012f\u0140\u0134\u012a\u0133\u0124\u013a\u013b\u015d\u011a\u012f\u015c\u0156\u0138\u014e\u0136\u0155\u012c\u012d", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[84]] = StringDecoder7.B("\u010f\u013e\u0121\u014c\u014c\u0113\u0131\u014e\u0110\u0129\u0148\u0149\u0155\u014f\u013b\u0150\u013c\u0137\u015a\u0157\u0160\u0146\u0127\u013b\u0157\u014c\u0141\u016d\u0127\u0147\u0146\u0162", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[85]] = StringDecoder7.B("\u0133\u0144\u012a\u0141\u0126\u0137\u0152\u0127\u0131\u013b\u0138\u0121", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[86]] = StringDecoder7.B("\u010e\u0128\u0155\u013d\u014d\u011f\u0113\u0125\u0135\u0134\u0137\u0113\u012a\u0111\u0160\u012e\u015c\u014c\u0165\u0153\u0153\u0155\u012c\u012d", (byte)45, 66);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[87]] = StringDecoder7.A("\u011f\u012a\u014c\u010c\u0115\u0120\u012e\u0121\u0130\u0151\u015a\u0121", (byte)45, 65);
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[88]] = StringDecoder7.D("\u04ad\u0472\u0471\u0494\u0479\u04b1\u0486\u0492\u048b\u0490\u0497\u0498\u0478\u04b2\u048b\u0490\u049c\u0495\u04a5\u0498\u04c7\u04b3\u0488\u04be\u049c\u0485\u04ab\u04d0\u04be\u04ac\u04b3\u04c9\u048b\u04cc\u04a4\u04c4\u04aa\u04b5\u04d5\u049b\u04b7\u0494\u04bb\u049b\u04d5\u049f\u04d6\u04db\u04d3\u04c1\u04c4\u04c3\u04c5\u04d8\u04af\u04b0", (byte)45, 68);
                        "".length();
                        if (StringDecoder7.F("\u0509\u050a\u050b", (byte)45, 70).length() != StringDecoder7.B("\u00f9\u00fa\u00fb", (byte)45, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[0]] = StringDecoder7.B("\u013c\u0154\u0144\u0136\u0128\u0114\u0114\u0133\u014a\u012f\u0124\u0121", (byte)45, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 4: 
                        AccountRecordLoader.encodedStrings[AccountRecordLoader.constantTable[0]] = StringDecoder7.E("\u0522\u0564\u053a\u0538\u0567\u0553\u0561\u0526\u054b\u055c\u0543\u054b\u0527\u054e\u0548\u0544\u0528\u052b\u0574\u0564\u056f\u0575\u053c\u053d", (byte)45, 69);
                        break;
                    default: 
                        break;
                }
                ++index;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if ((0x45 ^ 0x41) != (0x2c ^ 0x28)) {
                return;
            }
        }
        catch (Throwable thrown) {
            // Any failure, checked or not, escapes unchanged so that class initialization fails.
            throw AccountRecordLoader.rethrow(thrown);
        }
    }

    @Override
    protected void prepare(AuthSession encryptedFileStore) throws SQLException {
        // This setting alone chooses a MySQL connection, built from the configured address and
        // credentials, over a local SQLite file.
        if (encryptedFileStore.getFlag(AccountRecordLoader.siteString23(intConst19, longConst64 ^ longConst88))) {
            // The port comes from getInt with intConst11 as its default and is appended in
            // decimal. With host h and port 1234, the address is h, then the separator, then
            // "1234".
            String serverAddress = encryptedFileStore.getString(AccountRecordLoader.siteString26(intConst51, longConst50 ^ longConst14), AccountRecordLoader.siteString27(intConst67, longConst70)) + AccountRecordLoader.siteString25(intConst61, longConst02 ^ longConst74) + encryptedFileStore.getInt(AccountRecordLoader.siteString24(intConst81, longConst71 ^ longConst34), intConst11);
            String databaseName = encryptedFileStore.getString(AccountRecordLoader.siteString28(intConst78, longConst99), AccountRecordLoader.siteString29(intConst12, longConst76));
            String username = encryptedFileStore.getString(AccountRecordLoader.siteString30(intConst39, longConst26 ^ longConst10), AccountRecordLoader.siteString31(intConst06, longConst75));
            String password = encryptedFileStore.getString(AccountRecordLoader.siteString32(intConst46 & intConst95, longConst97), AccountRecordLoader.siteString33(intConst94, longConst85 ^ longConst63));
            this.database = new MysqlDatabase(serverAddress, databaseName, username, password);
            "".length();
            if (-(76 + 26 - -37 + 55 ^ 189 + 191 - 278 + 96) > 0) {
                return;
            }
        } else {
            // The SQLite file lives in the data folder under a fixed name. new File does not
            // create it.
            File file = new File(this.getSourceFolder(), AccountRecordLoader.siteString34(intConst57, longConst66));
            this.database = new SqliteDatabase(file);
        }
        this.database.connect();
    }

    // Decrypts the string at the given index once and caches it.
    private static String _1084254343(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the argument XORed with 0x3d and with a fixed mask. A caller must pass
        // the long that the entry at this index was encrypted under. Any other value gives a
        // different key, and doFinal then either fails its padding check with BadPaddingException
        // or returns different text.
        long key = seed ^ 0x3dL ^ 0xd0f8e85fd97c9f7fL;
        // The cache is keyed by index alone. The long argument shapes the result only on the first
        // call for an index, and every later call returns the stored string whatever long it
        // passes. The check and the store are not synchronized, so two first calls may both
        // decrypt, and the later store is the one kept.
        if (AccountRecordLoader.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher is built for each first-time decode instead of being held in a
                // static field, because Cipher instances are not thread-safe and the cache above
                // takes no lock.
                cipher = Cipher.getInstance(StringDecoder7.D("\u0426\u0428\u0437\u0414\u0429\u0429\u042b\u0418\u043a\u0436\u042f\u0440\u0423\u043f\u0451\u0455\u0456\u045c\u0462\u045c", (byte)15, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u050f\u0511\u0520", (byte)15, 70));
            }
            catch (Exception exception) {
                // A missing algorithm or provider is rethrown unchecked, so the checked exceptions
                // in the throws clause cover only key, parameter and decryption failures.
                throw new RuntimeException(StringDecoder7.D("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07b0\u07a8\u07a7\u07be\u07b7\u07be\u07a2\u07be\u07bc\u07c1\u07b6\u07b8\u07c5\u07a9\u07a9", (byte)15, 68));
            }
            "".length();
            if (StringDecoder7.F("\u04eb", (byte)15, 70).length() < -StringDecoder7.A("\u00bd", (byte)15, 65).length()) {
                return null;
            }
            // Byte 0 is the key shifted down by constantTable[61]. Byte n is the key shifted left
            // by n times the array length and then down by constantTable[61], and the cast to byte
            // keeps only the low eight bits. A long shift uses only the low six bits of its
            // distance, so a distance of 70 acts as 6.
            byte[] array = new byte[AccountRecordLoader.constantTable[60]];
            array[AccountRecordLoader.constantTable[0]] = (byte)(key >>> AccountRecordLoader.constantTable[61]);
            int n = AccountRecordLoader.constantTable[4];
            while (n < AccountRecordLoader.constantTable[60]) {
                array[n] = (byte)(key << n * AccountRecordLoader.constantTable[60] >>> AccountRecordLoader.constantTable[61]);
                ++n;
                "".length();
                if (StringDecoder7.E("\u04eb\u04ec\u04ed", (byte)15, 69).length() <= ((0xd7 ^ 0xad ^ (0xe5 ^ 0xae)) & (127 + 76 - 66 + 14 ^ 154 + 127 - 280 + 165 ^ -StringDecoder7.C("\u0402", (byte)15, 67).length()))) {
                    return null;
                }
            }
            // DESKeySpec reads the first eight bytes of the array and throws InvalidKeyException
            // if it is shorter. The IV is a fresh zero-filled array of the same length, and the
            // stored text decrypts correctly only if it was encrypted with that same IV.
            cipher.init(AccountRecordLoader.constantTable[5], secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[AccountRecordLoader.constantTable[60]]));
            // Base64.getDecoder() throws IllegalArgumentException on malformed input. That
            // exception is unchecked, so it is not in the throws clause. The decrypted bytes are
            // read as UTF-8.
            AccountRecordLoader.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AccountRecordLoader.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return AccountRecordLoader.decodedStrings[index];
    }

    /**
     * A null argument leaves the matching session field untouched. Each value is unboxed only
     * after its null check, so a null never causes a NullPointerException here.
     */
    static void applyLimits(Long timestamp, Long lastActivity, AccountRecord session) {
        if (timestamp != null) {
            session.setTimestamp((long)timestamp);
        }
        if (lastActivity != null) {
            session.setLastActivity((long)lastActivity);
        }
    }

    /**
     * Same rethrow as CallSiteLinker.pass. It lets a checked exception from the static initializer
     * leave a method that declares none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each siteStringN links its own slot on first use, then invokes the target with its (int,
     * long) pair. This one yields the column label that processRow reads from the ResultSet. Slot
     * 1 belongs to bootstrapHandle, and using it here would cast its MethodHandle to CallSite and
     * fail.
     */
    private static String siteString0(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-853738012", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                // Only LinkageError is stored. Any other Error from linking propagates and is not
                // cached, so the next call tries again.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types at the call to match siteType1 exactly. The
            // (String) cast is part of that match, and without it the call type returns Object and
            // throws WrongMethodTypeException.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Whatever the target throws, including checked exceptions, reaches the caller
            // unwrapped.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links the bootstrap method once into slot 1. A ReflectiveOperationException is turned into a
     * LinkageError through failure(), so it is cached and replayed like any other link failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                // The name literal and bootstrapType() must match the bootstrap method's
                // declaration exactly. Renaming that method or changing its signature makes
                // findStatic fail with NoSuchMethodException, which is then cached as
                // NoSuchMethodError.
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AccountRecordLoader.class, "_1217081259", AccountRecordLoader.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the signature the bootstrap method declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String. This is the type every site is linked with and the exact type
     * every invokeExact call below must use.
     */
    private static MethodType siteType1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2. Yields the JSON key for the account name.
     */
    private static String siteString1(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "720013115", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 3. Yields the JSON key for the password.
     */
    private static String siteString2(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-1897928151", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 4. Yields the first of the two prefixes that exempt a password from the length rules.
     */
    private static String siteString3(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-1556167464", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 5. Yields the second exempting prefix.
     */
    private static String siteString4(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-1628970722", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 6. Yields the prefix added to 31- and 32-character passwords.
     */
    private static String siteString5(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-1801227364", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 7. Yields the prefix added to 63- and 64-character passwords.
     */
    private static String siteString6(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1447045799", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 8. Yields the prefix added to 127- and 128-character passwords.
     */
    private static String siteString7(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1812055201", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 9. Yields the trace text placed just before the password value.
     */
    private static String siteString8(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-2028753664", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 10. Yields the trace text placed just before the length.
     */
    private static String siteString9(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1136580383", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 11. Yields the opening of the trace message.
     */
    private static String siteString10(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "825718951", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 12. Yields the JSON key for the salt.
     */
    private static String siteString11(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1684575307", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 13. Yields the key tested with has() for the timestamp.
     */
    private static String siteString12(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1199216038", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 14. Yields the key read with getLong() for the timestamp. It must decode to the same
     * text as slot 13, or the has() test no longer guards the read.
     */
    private static String siteString13(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1981708499", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 15. Yields the key tested with has() for the last activity.
     */
    private static String siteString14(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-2046582638", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 16. Yields the key read for the last activity, and it must match slot 15 in the same
     * way.
     */
    private static String siteString15(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-2005650128", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 17. Yields the warning text that follows the source name.
     */
    private static String siteString16(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-1503777990", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 18. Yields the opening of the warning.
     */
    private static String siteString17(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-1307113716", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 19. Yields the subject used when no name was read.
     */
    private static String siteString18(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "208817132", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 20. Yields the text appended after the account name in the warning.
     */
    private static String siteString19(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-1500830766", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 21. Yields the closing text of the warning.
     */
    private static String siteString20(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(21);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(21, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1397077697", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 22. Yields the first string passed to the superclass constructor.
     */
    private static String siteString21(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(22);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(22, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "151841762", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 23. Yields the second string passed to the superclass constructor.
     */
    private static String siteString22(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(23);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(23, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "925142048", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 24. Yields the boolean setting that selects MySQL over SQLite.
     */
    private static String siteString23(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(24);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(24, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1990728114", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 25. Yields the setting key for the port.
     */
    private static String siteString24(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(25);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(25, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-106428632", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 26. Yields the separator placed between host and port.
     */
    private static String siteString25(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(26);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(26, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "471474808", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 27. Yields the setting key for the host.
     */
    private static String siteString26(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(27);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(27, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-267277938", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 28. Yields the default host.
     */
    private static String siteString27(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(28);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(28, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "761949088", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 29. Yields the setting key for the database name.
     */
    private static String siteString28(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(29);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(29, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "365433939", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 30. Yields the default database name.
     */
    private static String siteString29(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(30);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(30, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-1665340413", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 31. Yields the setting key for the user name.
     */
    private static String siteString30(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(31);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(31, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1623239832", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 32. Yields the default user name.
     */
    private static String siteString31(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(32);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(32, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-681124259", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 33. Yields the setting key for the database password.
     */
    private static String siteString32(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(33);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(33, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "403907268", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 34. Yields the default database password.
     */
    private static String siteString33(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(34);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(34, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "1433763697", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 35, the last slot. Yields the SQLite file name.
     */
    private static String siteString34(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(35);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(35, CallSiteLinker.site(AccountRecordLoader.bootstrapHandle(), MethodHandles.lookup(), "-5885941", AccountRecordLoader.siteType1()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Write-once cell holding either a linked value or the LinkageError that linking raised. get()
     * rethrows a stored error on every later call, so a failed link is never retried.
     */
    private static final class CallSiteLinker {
        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 35 each hold one call site. A
         * new site method needs a free slot and a larger length, or cells.get throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(36);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError linkageError) {
            // compareAndSet keeps whichever cell is stored first for the index. A thread that
            // loses the race drops its own cell and returns the winner, so all callers of one slot
            // see the same CallSite or the same cached error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, linkageError));
            return cells.get(index);
        }

        /**
         * A cell built with an error rethrows that same error instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals the requested type exactly, because the site methods call invokeExact
         * on it. Errors pass through unchanged. Any other Throwable, including the
         * ClassCastException and WrongMethodTypeException thrown here, becomes a
         * BootstrapMethodError, which is a LinkageError, so the caller caches it.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the requested MethodType. Index 0 is the lookup and index 1
                // the site name.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a handle with at least two parameters whose first is a Lookup. The identity
         * handle for the Class in objectArray[2] casts the bootstrap result, so a result of the
         * wrong type raises ClassCastException, which is wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError subtype that matches it. If the
         * cause is already a LinkageError, that cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. Each check below replaces it, and the
            // three exception types are disjoint, so at most one replacement happens.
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
            // The cause is the underlying cause when there is one, else the reflective exception
            // itself. initCause may be called only once, and these errors are built with the
            // message constructor, which sets no cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable, checked or not, unchanged and without wrapping. T erases to
         * Throwable, so the cast never fails. Callers write "throw pass(t)" so the compiler sees
         * the branch end, and the RuntimeException return value is never produced.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
