/*
 * Imports login records from a MySQL source. prepare reads host, port, user and password settings
 * from an AuthSession and connects a MysqlDatabase. processRow parses one JSON column of each row,
 * takes a username and a password, prefixes the password and passes both to handleEntry. The
 * column names, JSON keys, setting names and log text come at run time from the linkedStringN
 * helpers: each links a CallSite once through bootstrap and then calls its target with an (index,
 * key) pair, and decryptString turns such a pair into cached text. The static initializer has to
 * run in order: constants23, then the key fields, then the two arrays, then initStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides the two hooks prepare and processRow; source, database and handleEntry are inherited
 * members used below.
 */
public class MySqlStorage extends DatabaseQuery {

    /**
     * The keyIntNN and keyLongNN fields are set once by the static initializer from constants23 or
     * from fixed longs. Call sites pass them as the (index, key) arguments of the linkedStringN
     * helpers, often combining two ints with & or two longs with ^.
     */
    static int keyInt01;
    static int keyInt02;
    static int keyInt03;
    static int keyInt04;
    static int keyInt05;
    static long keyLong01;
    static int[] constants23;
    static long keyLong20;
    static int keyInt06;
    static long keyLong02;
    static long keyLong03;
    static int keyInt07;
    /**
     * Holds decrypted text by string index; a null slot means that index has not been decrypted
     * yet. Its length is keyInt18.
     */
    static String[] decryptedCache;
    static int keyInt08;
    static int keyInt09;
    static long keyLong04;
    /**
     * Set only inside initStrings, where it seeds the key for that method's own cipher.
     */
    static long seed2Long;
    static int keyInt10;
    static long keyLong06;
    static int keyInt11;
    /**
     * Assigned once during class initialization from a StringDecoder7 call, after constants23 is
     * ready.
     */
    static final String decodedSeed;
    static int keyInt12;
    static int keyInt13;
    static long keyLong07;
    static long keyLong08;
    static int keyInt14;
    static int keyInt15;
    static long keyLong09;
    static int keyInt16;
    static int keyInt17;
    static long keyLong10;
    static int keyInt18;
    /**
     * Holds the Base64 ciphertext for each string index that decryptString reads; its length is
     * keyInt28 and initStrings fills it.
     */
    static String[] encryptedStrings15;
    static long keyLong11;
    static long keyLong12;
    static long keyLong13;
    static int keyInt26;
    static long keyLong14;
    static long keyLong15;
    static int keyInt19;
    static int keyInt20;
    static int keyInt21;
    static long keyLong16;
    static int keyInt22;
    static int keyInt23;
    static int keyInt24;
    static int keyInt25;
    static long keyLong17;
    static int keyInt27;
    static long keyLong18;
    static long keyLong19;
    static int keyInt28;

    static {
        // This must come first, because every key field below reads constants23, and an earlier
        // read would hit a null array.
        initConstants27();
        decodedSeed = StringDecoder7.E("", (byte) 11, 69);
        // The pattern a >>> n | a << -n rotates a right by n bits, since int shifts use only the
        // low five bits of the count, so -n acts as 32 - n.
        keyInt12 = MySqlStorage.constants23[0] >>> MySqlStorage.constants23[1] | MySqlStorage.constants23[0] << -MySqlStorage.constants23[1];
        keyInt15 = Integer.reverse(MySqlStorage.constants23[2]);
        // Long.reverse and Integer.reverse flip the bit order. Many fields below reuse the same
        // input, so keyLong06, keyLong03, keyLong02 and others end up equal, as do keyInt15,
        // keyInt27, keyInt01, keyInt08 and keyInt14.
        keyLong06 = Long.reverse(2240350053571547135L);
        // Here the left-shift count is (constants23[4] ^ constants23[2]) + constants23[5], not the
        // negated right-shift count, so the result is a rotation only when those two counts add to
        // a multiple of 32.
        keyInt05 = MySqlStorage.constants23[3] >>> MySqlStorage.constants23[4] | MySqlStorage.constants23[3] << (MySqlStorage.constants23[4] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5];
        keyInt27 = Integer.reverse(MySqlStorage.constants23[2]);
        keyLong03 = Long.reverse(2240350053571547135L);
        keyInt22 = Integer.reverse(MySqlStorage.constants23[6]);
        keyLong02 = Long.reverse(2240350053571547135L);
        keyInt09 = MySqlStorage.constants23[7] >>> MySqlStorage.constants23[8] | MySqlStorage.constants23[7] << (MySqlStorage.constants23[8] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5];
        keyInt01 = Integer.reverse(MySqlStorage.constants23[2]);
        keyLong09 = Long.reverse(2240350053571547135L);
        keyInt07 = MySqlStorage.constants23[9] >>> MySqlStorage.constants23[10] | MySqlStorage.constants23[9] << -MySqlStorage.constants23[10];
        keyInt11 = MySqlStorage.constants23[2] >>> MySqlStorage.constants23[11] | MySqlStorage.constants23[2] << -MySqlStorage.constants23[11];
        keyLong08 = Long.reverse(2240350053571547135L);
        keyInt06 = MySqlStorage.constants23[12] >>> MySqlStorage.constants23[1] | MySqlStorage.constants23[12] << (MySqlStorage.constants23[1] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5];
        keyLong16 = Long.reverse(-1506644836400705537L);
        keyLong15 = Long.reverse(-864691128455135232L);
        keyInt20 = Integer.reverse(MySqlStorage.constants23[13]);
        keyLong12 = Long.reverse(-1506644836400705537L);
        keyLong10 = Long.reverse(-864691128455135232L);
        // The trailing & constants23[2] masks the rotated value. keyInt16, keyInt23 and keyInt21
        // use the same masked form.
        keyInt13 = (MySqlStorage.constants23[14] >>> MySqlStorage.constants23[15] | MySqlStorage.constants23[14] << -MySqlStorage.constants23[15]) & MySqlStorage.constants23[2];
        keyInt08 = Integer.reverse(MySqlStorage.constants23[2]);
        keyLong19 = Long.reverse(2240350053571547135L);
        keyInt24 = MySqlStorage.constants23[16] >>> MySqlStorage.constants23[17] | MySqlStorage.constants23[16] << -MySqlStorage.constants23[17];
        keyInt16 = (MySqlStorage.constants23[2] >>> MySqlStorage.constants23[18] | MySqlStorage.constants23[2] << -MySqlStorage.constants23[18]) & MySqlStorage.constants23[2];
        keyLong01 = Long.reverse(2240350053571547135L);
        keyInt04 = Integer.reverse(MySqlStorage.constants23[19]);
        keyInt23 = (MySqlStorage.constants23[2] >>> MySqlStorage.constants23[1] | MySqlStorage.constants23[2] << (MySqlStorage.constants23[1] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5]) & MySqlStorage.constants23[2];
        keyLong04 = Long.reverse(2240350053571547135L);
        keyInt10 = Integer.reverse(MySqlStorage.constants23[20]);
        keyInt21 = (MySqlStorage.constants23[2] >>> MySqlStorage.constants23[21] | MySqlStorage.constants23[2] << (MySqlStorage.constants23[21] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5]) & MySqlStorage.constants23[2];
        keyLong18 = Long.reverse(2240350053571547135L);
        keyInt25 = MySqlStorage.constants23[22] >>> MySqlStorage.constants23[23] | MySqlStorage.constants23[22] << (MySqlStorage.constants23[23] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5];
        keyLong14 = Long.reverse(2240350053571547135L);
        keyInt02 = Integer.reverse(MySqlStorage.constants23[24]);
        keyInt26 = MySqlStorage.constants23[2] >>> MySqlStorage.constants23[25] | MySqlStorage.constants23[2] << (MySqlStorage.constants23[25] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5];
        keyLong13 = Long.reverse(2240350053571547135L);
        keyInt19 = Integer.reverse(MySqlStorage.constants23[26]);
        keyInt14 = Integer.reverse(MySqlStorage.constants23[2]);
        keyLong17 = Long.reverse(2240350053571547135L);
        keyInt17 = MySqlStorage.constants23[18] >>> MySqlStorage.constants23[27] | MySqlStorage.constants23[18] << (MySqlStorage.constants23[27] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5];
        keyLong07 = Long.reverse(2240350053571547135L);
        keyInt03 = MySqlStorage.constants23[28] >>> MySqlStorage.constants23[29] | MySqlStorage.constants23[28] << -MySqlStorage.constants23[29];
        keyLong20 = Long.reverse(-1506644836400705537L);
        keyLong11 = Long.reverse(-864691128455135232L);
        keyInt18 = MySqlStorage.constants23[6] >>> MySqlStorage.constants23[30] | MySqlStorage.constants23[6] << (MySqlStorage.constants23[30] ^ MySqlStorage.constants23[2]) + MySqlStorage.constants23[5];
        keyInt28 = Integer.reverse(MySqlStorage.constants23[31]);
        // Both arrays have to exist before initStrings writes encryptedStrings15 and before any
        // decryptString call reads decryptedCache. Their sizes come from keys computed just above.
        decryptedCache = new String[keyInt18];
        MySqlStorage.encryptedStrings15 = new String[keyInt28];
        // This runs last because it writes into encryptedStrings15, which the line above has just
        // allocated.
        initStrings();
    }

    /**
     * The constructor runs after class initialization has finished, so the two linked string
     * lookups here already see every key field and both arrays.
     */
    public MySqlStorage(nLogin plugin) {
        // Passes the plugin, ImportSource.MYSQL and two strings resolved through call-site slots 0
        // and 2 of CallLinkage to the DatabaseQuery constructor.
        super(plugin, ImportSource.MYSQL, linkedString0(keyInt12 & keyInt15, keyLong06), linkedString1(keyInt05 & keyInt27, keyLong03));
    }

    // Bootstrap for the string call sites; it is looked up by name, so its name must stay.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The lookup's method name and descriptor both come from StringDecoder7. The descriptor is
        // resolved against this class's loader, so it can name types that loader can see.
        try {
            // asType adapts the found handle to the type the caller asked for. The call site's
            // target therefore has exactly that type, which CallLinkage.site then checks.
            return new MutableCallSite(lookup.findStatic(MySqlStorage.class,
                    StringDecoder7.D("", (byte) 11, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 11, 66),
                            MySqlStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70) + name
                    + StringDecoder7.C("", (byte) 11, 67) + type.toString(), e);
        }
    }

    @Override
    protected void processRow(ResultSet rs) {
        // This starts as null so the catch block can tell whether the failure came before or after
        // the username was read.
        String username = null;

        try {

            // The row carries one JSON text column; a missing column, SQL error or malformed JSON
            // all land in the catch block below.
            JSONObject json = new JSONObject(rs.getString(linkedString2(keyInt13 & keyInt08, keyLong19)));
            // JSONObject.getString throws if the key is missing or not a string, so a row without
            // a username also goes to the catch block with username still null.
            username = json.getString(linkedString3(keyInt24 & keyInt16, keyLong01));
            String password = json.getString(linkedString4(keyInt04 & keyInt23, keyLong04));
            // The stored password gets a fixed prefix from slot 6 before import, so handleEntry
            // receives the prefixed form, not the raw field.
            String hashPass = linkedString5(keyInt10 & keyInt21, keyLong18) + password;
            // The third argument is always null for rows from this source.
            handleEntry(username, hashPass, null);

        } catch (Exception e) {
            // The stack trace prints only in debug mode; the one-line warning below is logged
            // either way.
            if (LoginLogger.isDebugMode()) {
                e.printStackTrace();
            }
            // The warning is built in parts: a leading text, the source name, a joining text, then
            // either a placeholder or the username, and finally a closing text.
            StringBuilder debugError = new StringBuilder().append(linkedString7(keyInt25, keyLong14)).append(source.getName()).append(linkedString6(keyInt02 & keyInt26, keyLong13));
            String usernamePart;
            // If parsing failed before the username was known, a fixed placeholder stands in its
            // place.
            if (username == null) {
                usernamePart = linkedString8(keyInt19 & keyInt14, keyLong17);
                "".length();
                if (-StringDecoder7.D("", (byte) 65, 68).length() > -StringDecoder7.B("", (byte) 65, 66).length()) {
                    return;
                }
            } else {
                // Once a username was read, it is followed by its own separator text.
                usernamePart = username + linkedString9(keyInt17, keyLong07);
            }
            debugError.append(usernamePart);
            // The key here is the XOR of two fields, not a single field as in the neighbouring
            // calls.
            debugError.append(linkedString10(keyInt03, keyLong20 ^ keyLong11));
            // A bad row is logged and skipped; processRow returns normally, so one failing row
            // does not stop the rows after it.
            LoginLogger.logWarning(debugError.toString());
            return;
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    /**
     * Opens the connection that later row processing depends on. Any SQLException from connect
     * propagates to the caller.
     */
    @Override
    protected void prepare(AuthSession configuration) throws SQLException {
        // The host setting is the only one read with a default (from slot 13); the other three may
        // come back as null.
        String host = configuration.getString(linkedString11(keyInt22, keyLong02), linkedString12(keyInt09 & keyInt01, keyLong09));
        String port = configuration.getStringOrNull(linkedString13(keyInt07 & keyInt11, keyLong08));
        String username = configuration.getStringOrNull(linkedString14(keyInt06, keyLong16 ^ keyLong15));
        // The new MysqlDatabase is stored in the inherited database field before connect() runs.
        // The field is therefore set even when connect throws, and port, user or password may be
        // null when passed in.
        String password = configuration.getStringOrNull(linkedString15(keyInt20, keyLong12 ^ keyLong10));
        (database = new MysqlDatabase(host, port, username, password)).connect();
    }

    // Decrypts and caches the string at the given index; linked by name from the bootstrap.
    private static String decryptString(int stringId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key material depends only on seed, XORed with two fixed constants, so the same
        // seed always gives the same key.
        long keyLong = seed ^ 0x2fL ^ 0xebddb2faabfe45b0L;
        // Decryption runs only the first time an index is asked for; later calls return the cached
        // text. The check is not synchronized, so two threads may both decrypt the same index and
        // each store the result.
        if (decryptedCache[stringId] == null) {
            Cipher decrypt;
            SecretKeyFactory skf;
            // The cipher and key-factory names come from StringDecoder7. If either lookup fails, a
            // RuntimeException is thrown without the original exception attached.
            try {
                decrypt = Cipher.getInstance(StringDecoder7.B("", (byte) 17, 66));
                skf = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 17, 65));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 17, 67));
            }
            "".length();
            if (-StringDecoder7.D("", (byte) 17, 68).length() >= 0) {
                return null;
            }
            // The key array has constants23[32] bytes, the same length used for the IV below.
            byte[] key = new byte[constants23[32]];
            // The first key byte is keyLong shifted right by constants23[33] bits. For each later
            // index i, keyLong is first shifted left by i times constants23[32] bits and then
            // shifted right the same way, so byte i takes bits further to the right of the long.
            key[constants23[0]] = (byte) (keyLong >>> constants23[33]);
            int i = constants23[5];
            while (i < constants23[32]) {
                key[i] = (byte) (keyLong << i * constants23[32] >>> constants23[33]);
                i++;
                "".length();
                if (-(0xb7 ^ 0xb3) >= 0) {
                    return null;
                }
            }
            // The cipher mode comes from constants23[17] and the IV is a fresh zero-filled array.
            // A wrong key or corrupt ciphertext raises BadPaddingException or
            // IllegalBlockSizeException, which the method declares.
            decrypt.init(constants23[17], skf.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[constants23[32]]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A null table entry
            // or bad Base64 throws here, and nothing is cached for that index.
            decryptedCache[stringId] = new String(decrypt.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings15[stringId])), StandardCharsets.UTF_8);
        }
        // Returns the cached text, whether it was stored by this call or an earlier one.
        return decryptedCache[stringId];
    }

    // Fills the table of encrypted strings.
    static void initStrings() {
        // Any Throwable in here, checked or not, is rethrown unchanged through rethrow, so a
        // failure aborts class initialization.
        try {
            seed2Long = -3635127153661737L;

            // Unlike decryptString, this key is derived from seed2Long without the extra 0x2f XOR.
            long keyLong = seed2Long ^ 0xebddb2faabfe45b0L;

            // The cipher setup mirrors decryptString's: names from StringDecoder7, a key array of
            // constants23[32] bytes filled from keyLong, and a zero IV.
            Cipher decrypt = Cipher.getInstance(StringDecoder7.C("", (byte) 19, 67));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 19, 68));
            byte[] key = new byte[constants23[32]];
            key[constants23[0]] = (byte) (keyLong >>> constants23[33]);
            int i = constants23[5];
            while (i < constants23[32]) {
                key[i] = (byte) (keyLong << i * constants23[32] >>> constants23[33]);
                i++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            decrypt.init(constants23[17], skf.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[constants23[32]]));

            // The loop runs constants23[5] times, entering case 0, 1, 2 and so on in index order
            // as far as that count allows.
            int count = constants23[5];
            int index = constants23[0];
            while (index < count) {
                // Cases 0 and 1 each fill the same sixteen table slots, so a later case overwrites
                // an earlier one. Cases 2 and 4 rewrite only slot constants23[0], and case 3 and
                // higher indices fall to default and write nothing.
                switch (index) {
                    case 0:
                        encryptedStrings15[constants23[0]] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings15[constants23[5]] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings15[constants23[17]] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings15[constants23[34]] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings15[constants23[35]] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings15[constants23[12]] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings15[constants23[36]] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings15[constants23[18]] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings15[constants23[32]] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings15[constants23[37]] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings15[constants23[38]] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings15[constants23[39]] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings15[constants23[40]] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings15[constants23[41]] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings15[constants23[42]] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings15[constants23[43]] = StringDecoder7.F("", (byte) 19, 70);
                        "".length();
                        if (StringDecoder7.F("", (byte) 19, 70).length() != StringDecoder7.E("", (byte) 19, 69).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings15[constants23[0]] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings15[constants23[5]] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings15[constants23[17]] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings15[constants23[34]] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings15[constants23[35]] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings15[constants23[12]] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings15[constants23[36]] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings15[constants23[18]] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings15[constants23[32]] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings15[constants23[37]] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings15[constants23[38]] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings15[constants23[39]] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings15[constants23[40]] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings15[constants23[41]] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings15[constants23[42]] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings15[constants23[43]] = StringDecoder7.C("", (byte) 19, 67);
                        "".length();
                        if (-StringDecoder7.D("", (byte) 19, 68).length() >= 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings15[constants23[0]] = StringDecoder7.A("", (byte) 19, 65);
                        "".length();
                        if (StringDecoder7.B("", (byte) 19, 66).length() <= -StringDecoder7.B("", (byte) 19, 66).length()) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings15[constants23[0]] = StringDecoder7.F("", (byte) 19, 70);
                        break;
                    default:
                        break;
                }
                // The index moves forward after each case, so each case runs at most once.
                index++;
                "".length();
                if (StringDecoder7.E("", (byte) 19, 69).length() > StringDecoder7.D("", (byte) 19, 68).length()) {
                    return;
                }
            }
            "".length();
            if (((82 + 16 - -48 + 26 ^ 134 + 160 - 218 + 94) & (50 ^ 53 ^ StringDecoder7.E("", (byte) 19, 69).length() ^ -StringDecoder7.F("", (byte) 19, 70).length())) != 0) {
                return;
            }
        } catch (Throwable throwable) {
            // The Throwable escapes unwrapped even when it is a checked exception, because rethrow
            // hides its type from the compiler.
            throw rethrow(throwable);
        }
    }

    /**
     * This has to run before any key field is computed. It fills all 44 entries, indices 0 to 43,
     * each once.
     */
    static void initConstants27() {
        constants23 = new int[44];
        MySqlStorage.constants23[0] = (7 ^ 75) & ~(83 ^ 31);
        MySqlStorage.constants23[1] = (73 ^ 59) + (67 ^ 125) - (112 ^ 64) + (168 ^ 136);
        // Entries 2, 5, 17 and 34 are derived from the lengths of StringDecoder7 results. Their
        // values therefore depend on that class's output, not on arithmetic alone.
        MySqlStorage.constants23[2] = -StringDecoder7.C("", (byte) 110, 67).length();
        MySqlStorage.constants23[3] = 15 + 78 - 92 + 172 ^ 77 + 2 - -27 + 83;
        MySqlStorage.constants23[4] = 24 + 131 - 96 + 137;
        MySqlStorage.constants23[5] = StringDecoder7.B("", (byte) 110, 66).length();
        MySqlStorage.constants23[6] = -(~0x278 & 0x637e) & (~0x1648 & 0x4000774d);
        MySqlStorage.constants23[7] = ~0x4173 & 0x3004173;
        MySqlStorage.constants23[8] = 60 + 116 - 63 + 55 ^ 88 + 94 - 151 + 145;
        MySqlStorage.constants23[9] = -(~0x600 & 0x3fbe) & (~0x4402 & 0x7fbf);
        MySqlStorage.constants23[10] = 95 + 79 - 165 + 168 + (121 ^ 78) - (209 ^ 175) + (152 ^ 197);
        MySqlStorage.constants23[11] = 25 ^ 8;
        MySqlStorage.constants23[12] = 73 ^ 98 ^ (29 ^ 51);
        MySqlStorage.constants23[13] = -(~0x3973 & 0x7b7f) & (~0x894 & 0x60004a9f);
        MySqlStorage.constants23[14] = 8 ^ 20;
        MySqlStorage.constants23[15] = 92 ^ 59 ^ (119 ^ 50);
        MySqlStorage.constants23[16] = 64 ^ 112 ^ (101 ^ 117);
        MySqlStorage.constants23[17] = StringDecoder7.C("", (byte) 110, 67).length();
        MySqlStorage.constants23[18] = 64 ^ 71;
        MySqlStorage.constants23[19] = -(-(~0x50a & 0x6f2f) & (~0x82 & 0x70006aa6));
        MySqlStorage.constants23[20] = -(~0x452 & 0x5dfb) & (~0x2203 & 0x50007bab);
        MySqlStorage.constants23[21] = (5 ^ 105) + (191 ^ 182) - (78 ^ 26) + (220 ^ 176);
        MySqlStorage.constants23[22] = -(~0x1e3 & 0x29ff) & (~0x1044 & 0x3ddf);
        MySqlStorage.constants23[23] = 66 + 19 - -36 + 110;
        MySqlStorage.constants23[24] = -(~0x2216 & 0x6adf) & (~0x415 & 0x30004cdd);
        MySqlStorage.constants23[25] = 73 ^ 22;
        MySqlStorage.constants23[26] = -(~0x4b33 & 0x50004b33);
        MySqlStorage.constants23[27] = (81 ^ 106) + (105 ^ 68) - (20 ^ 51) + (148 + 100 - 153 + 63);
        MySqlStorage.constants23[28] = -(~0x6080 & 0x69c7) & (~0x480 & 0x1edc6);
        MySqlStorage.constants23[29] = 53 + 67 - 60 + 145;
        MySqlStorage.constants23[30] = 235 ^ 171 ^ (75 ^ 49);
        MySqlStorage.constants23[31] = ~0x5b4 & 0x80005b4;
        MySqlStorage.constants23[32] = 23 ^ 31;
        MySqlStorage.constants23[33] = 112 + 21 - 90 + 101 ^ 85 + 143 - 136 + 76;
        MySqlStorage.constants23[34] = StringDecoder7.C("", (byte) 110, 67).length();
        MySqlStorage.constants23[35] = 10 ^ 14;
        MySqlStorage.constants23[36] = 61 ^ 59;
        MySqlStorage.constants23[37] = 119 ^ 126;
        MySqlStorage.constants23[38] = 204 ^ 198;
        MySqlStorage.constants23[39] = 68 + 15 - -69 + 24 ^ 113 + 100 - 47 + 21;
        MySqlStorage.constants23[40] = 34 ^ 46;
        MySqlStorage.constants23[41] = 79 ^ 66;
        MySqlStorage.constants23[42] = 1 ^ 91 ^ (73 ^ 29);
        MySqlStorage.constants23[43] = 57 + 148 - 132 + 94 ^ 12 + 127 - 101 + 130;
    }

    /**
     * Type erasure turns the cast to T into a no-op, so a checked Throwable is thrown without
     * being declared or wrapped. The RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each linkedStringN helper has its own CallLinkage slot. This one uses slot 0, and the others
     * use slots 2 to 16, because slot 1 holds the bootstrap handle.
     */
    private static String linkedString0(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // keep keeps whichever linkage reaches the slot first, so racing threads all end
                // up using one CallSite.
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // A linking failure is cached too, so every later call rethrows the same
                // LinkageError instead of retrying.
                linkage = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) returning String. site
            // has already checked that against stringSiteType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Whatever the target throws, checked or not, passes through unwrapped.
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap MethodHandle that every string slot shares, so the lookup runs
     * once.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(MySqlStorage.class, "",
                                bootstrapMethodType()), null);
            } catch (ReflectiveOperationException reflectiveError) {
                // Reflective lookup errors are turned into LinkageError subclasses so they can be
                // cached and rethrown like the other failures.
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        // get throws the cached error when the lookup failed, so every caller sees the same
        // failure.
        return (MethodHandle) linkage.get();
    }

    /**
     * Builds the (Lookup, String, MethodType) returning Object shape, which matches the bootstrap
     * method above.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Builds the (int, long) returning String shape shared by every string call site and by
     * decryptString.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, never replaced once
     * stored in a slot.
     */
    private static final class CallLinkage {
        /**
         * Holds 17 slots: 0 and 2 to 16 for the string call sites and 1 for the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new linkage only if the slot is still empty. The returned value
         * is whatever the slot then holds, which may be another thread's linkage.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown each time, so a failed link stays failed for the life of the
         * class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type, arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) site;
                // A type mismatch is reported as WrongMethodTypeException, which the catch below
                // wraps in BootstrapMethodError.
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged; any other throwable
                // becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Calls a bootstrap that takes at least two parameters, the first a Lookup, and returns
         * its result passed through an identity handle for the class given as arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle converts the bootstrap's result to that class, so
                // a result of the wrong type fails here.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the reflective error already wraps a LinkageError, that cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveError.getCause();
            }
            // The default mapping is IncompatibleClassChangeError. The checks that follow replace
            // it for access, missing-method and missing-field errors, and only one of them can
            // match.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveError.getMessage());
            }
            // The cause is set to the reflective error's own cause when it has one, otherwise to
            // the reflective error itself.
            linkageError.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
            return linkageError;
        }

        /**
         * This works like rethrow above: erasure lets a checked Throwable escape unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Slot 2; its result is the second string argument passed to the DatabaseQuery constructor.
     */
    private static String linkedString1(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 3; its result is the column label whose value processRow parses as JSON.
     */
    private static String linkedString2(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4; its result is the JSON key read as the username.
     */
    private static String linkedString3(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 5; its result is the JSON key read as the password.
     */
    private static String linkedString4(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 6; its result is the prefix put in front of the password before handleEntry.
     */
    private static String linkedString5(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 7; its result goes between the source name and the username part of the warning.
     */
    private static String linkedString6(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 8; its result starts the warning message in processRow.
     */
    private static String linkedString7(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 9; its result stands in for the username when none was read.
     */
    private static String linkedString8(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 10; its result follows the username in the warning.
     */
    private static String linkedString9(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 11; its result ends the warning message.
     */
    private static String linkedString10(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 12; its result is the setting name read for the host.
     */
    private static String linkedString11(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 13; its result is the default host used when that setting is absent.
     */
    private static String linkedString12(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 14; its result is the setting name read for the port.
     */
    private static String linkedString13(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 15; its result is the setting name read for the database user.
     */
    private static String linkedString14(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16, the last slot of the 17; its result is the setting name read for the database
     * password.
     */
    private static String linkedString15(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }
}
