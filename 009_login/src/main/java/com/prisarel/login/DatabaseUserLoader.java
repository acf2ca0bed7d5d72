/*
 * Loads user accounts from an SQL database. loadConfig builds a pooled data source from
 * configuration values, and processRow turns each result row into a player entry with a name,
 * UUID, password string and premium flag. Each literal the code needs, such as config keys, column
 * names and separators, is fetched by index from a table of Base64 ciphertext and decrypted once
 * on first use. The static initializer must run first: it sets the int and long constants used as
 * table indices and keys, sizes both tables and fills the ciphertext table. Each linkedStringN
 * reaches the decryptor a through a call site that is built once and kept in Linkage.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of AbstractSqlLoader that supplies the configuration and per-row hooks; dataSource,
 * plugin, queryName, playerName, getDataFolder, addPlayer and reportError used below are inherited
 * members.
 */
public class DatabaseUserLoader extends AbstractSqlLoader {

    /**
     * These int and long fields get their values during class initialization and are then read as
     * table indices, decryption keys, array sizes and small constants; none is final, so changing
     * one changes every expression built on it.
     */
    private static int cipherInt1;

    private static long cipherLong2;

    private static int cipherInt3;

    private static int cipherInt4;

    private static long cipherLong5;

    private static int cipherInt6;

    private static int cipherInt7;

    private static int cipherInt8;

    private static long cipherLong9;

    private static int cipherInt10;

    private static int cipherInt11;

    private static long cipherLong12;

    private static long cipherLong13;

    private static long cipherLong14;

    private static int cipherInt15;

    private static long cipherLong16;

    private static int cipherInt17;

    private static int cipherInt18;

    private static long cipherLong19;

    private static long cipherLong20;

    private static long cipherLong21;

    private static long cipherLong22;

    private static int cipherInt23;

    private static long cipherLong24;

    private static int cipherInt25;

    private static long cipherLong26;

    private static int cipherInt27;

    private static long cipherLong28;

    private static long cipherLong29;

    private static int cipherInt30;

    private static int cipherInt31;

    private static int cipherInt32;

    private static int cipherInt33;

    private static int cipherInt34;

    private static long cipherLong35;

    private static int cipherInt36;

    private static int cipherInt37;

    private static long cipherLong38;

    private static long cipherLong39;

    private static int cipherInt40;

    private static int cipherInt41;

    private static int cipherInt42;

    private static long cipherLong43;

    private static int cipherInt44;

    private static long cipherLong45;

    private static long cipherLong46;

    private static int cipherInt47;

    private static int cipherInt48;

    private static long cipherLong49;

    private static int cipherInt50;

    private static long cipherLong51;

    private static int cipherInt52;

    /**
     * Field initializers like this one run before the static block below, in textual order;
     * rotating zero by any distance still gives 0.
     */
    private static int cipherInt53 = 0 >>> 118 | 0 << ~118 + 1;

    private static long cipherLong54;

    private static int cipherInt55;

    private static long cipherLong56;

    private static int cipherInt57;

    private static long cipherLong58;

    private static long cipherLong59;

    private static long cipherLong60;

    private static long cipherLong61;

    /**
     * Ciphertext table of Base64 text, one entry per slot, sized and filled during static
     * initialization and read by a when a slot is first decrypted.
     */
    private static String[] encryptedStrings;

    private static int cipherInt63;

    private static long cipherLong64;

    private static int cipherInt65;

    private static long cipherLong66;

    private static int cipherInt67;

    private static long cipherLong68;

    private static long cipherLong69;

    private static long cipherLong70;

    private static long cipherLong71;

    private static long cipherLong72;

    private static int cipherInt73;

    private static int cipherInt74;

    private static long cipherLong75;

    private static int cipherInt76;

    private static long cipherLong77;

    private static int cipherInt78;

    private static int cipherInt79;

    private static int cipherInt80;

    private static int cipherInt81;

    private static int cipherInt82;

    private static long cipherLong83;

    private static int cipherInt84;

    private static int cipherInt85;

    private static int cipherInt86;

    private static int cipherInt87;

    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means it has not been decrypted
     * yet, and a fills it on first request.
     */
    private static String[] decryptedStrings;

    private static int cipherInt89;

    private static long cipherLong90;

    private static int cipherInt91;

    private static int cipherInt92;

    private static long cipherLong93;

    private static long cipherLong94;

    private static long cipherLong95;

    private static int cipherInt96;

    private static long cipherLong97;

    private static int cipherInt98;

    private static int cipherInt99;

    private static int cipherInt100;

    private static int cipherInt101;

    private static long cipherLong102;

    private static int cipherInt103;

    private static long cipherLong104;

    private static int cipherInt105;

    private static long cipherLong106;

    private static int cipherInt107;

    private static int cipherInt108;

    private static long cipherLong109;

    /**
     * Initialized inline, so it already holds its value when the static block runs; the
     * constructor XORs it with cipherLong49 to form the key it passes to linkedString11.
     */
    private static long cipherLong110 = Long.reverse(-636871083848552738L);

    private static long cipherLong111;

    private static int cipherInt112;

    static {
        // Long.reverse and Integer.reverse mirror the bit order of a literal; for example
        // Integer.reverse(Integer.MIN_VALUE) on the next line moves the top bit to the bottom,
        // giving 1.
        DatabaseUserLoader.cipherLong49 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt55 = Integer.reverse(Integer.MIN_VALUE);
        DatabaseUserLoader.cipherLong66 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt34 = Integer.MIN_VALUE >>> 222 | Integer.MIN_VALUE << ~222 + 1;
        DatabaseUserLoader.cipherLong60 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt6 = Integer.reverse(-1073741824);
        DatabaseUserLoader.cipherLong93 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong5 = Long.reverse(5332261958806667264L);
        // The form x >>> n | x << ~n + 1 rotates x right by n mod 32, because ~n + 1 equals -n and
        // int shifts use only the low five bits of the distance: 524288 is bit 19 and 241 mod 32
        // is 17, so the bit lands on bit 2 and cipherInt40 becomes 4.
        DatabaseUserLoader.cipherInt40 = 524288 >>> 241 | 524288 << ~241 + 1;
        DatabaseUserLoader.cipherInt27 = Integer.reverse(-1);
        DatabaseUserLoader.cipherLong2 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt86 = Integer.reverse(1462763520);
        DatabaseUserLoader.cipherInt91 = Integer.reverse(-1610612736);
        DatabaseUserLoader.cipherLong61 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong21 = Long.reverse(5332261958806667264L);
        // The trailing & ~0 ANDs with all ones, so it leaves the rotated value unchanged.
        DatabaseUserLoader.cipherInt103 = (98304 >>> 206 | 98304 << ~206 + 1) & ~0;
        DatabaseUserLoader.cipherLong12 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong16 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt84 = (-536870912 >>> 253 | -536870912 << ~253 + 1) & ~0;
        DatabaseUserLoader.cipherLong71 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong38 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt87 = (1073741824 >>> 123 | 1073741824 << ~123 + 1) & ~0;
        // -1 has every bit set, so any rotation leaves -1; loadConfig ANDs cipherInt87 with this
        // value, which keeps cipherInt87 unchanged.
        DatabaseUserLoader.cipherInt81 = -1 >>> 174 | -1 << -174;
        DatabaseUserLoader.cipherLong51 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt65 = Integer.reverse(-1879048192);
        DatabaseUserLoader.cipherLong9 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong94 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt31 = 5120 >>> 233 | 5120 << ~233 + 1;
        DatabaseUserLoader.cipherInt82 = -1 >>> 142 | -1 << ~142 + 1;
        DatabaseUserLoader.cipherLong90 = Long.reverse(-4816211538048373026L);
        // This line uses -151 directly as the left-shift distance, which is the same rotate.
        // 16777216 is bit 24 and 151 mod 32 is 23, so the result is 2, the smallest number of
        // pieces for which loadConfig loops over entries.
        DatabaseUserLoader.cipherInt18 = (16777216 >>> 151 | 16777216 << -151) & ~0;
        DatabaseUserLoader.cipherInt10 = (0 >>> 243 | 0 << -243) & ~0;
        DatabaseUserLoader.cipherInt76 = Integer.reverse(-805306368);
        DatabaseUserLoader.cipherLong58 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong56 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt112 = Integer.reverse(1073741824);
        DatabaseUserLoader.cipherInt42 = Integer.reverse(0);
        DatabaseUserLoader.cipherInt23 = 131072 >>> 209 | 131072 << ~209 + 1;
        DatabaseUserLoader.cipherInt105 = 384 >>> 133 | 384 << -133;
        DatabaseUserLoader.cipherLong75 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong95 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt100 = (128 >>> 134 | 128 << ~134 + 1) & ~0;
        DatabaseUserLoader.cipherInt3 = (0 >>> 47 | 0 << -47) & ~0;
        DatabaseUserLoader.cipherInt78 = 524288 >>> 179 | 524288 << ~179 + 1;
        DatabaseUserLoader.cipherInt50 = (1703936 >>> 145 | 1703936 << ~145 + 1) & ~0;
        DatabaseUserLoader.cipherLong102 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt73 = (7168 >>> 73 | 7168 << ~73 + 1) & ~0;
        DatabaseUserLoader.cipherInt32 = Integer.reverse(-1);
        DatabaseUserLoader.cipherLong69 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt15 = (491520 >>> 239 | 491520 << ~239 + 1) & ~0;
        DatabaseUserLoader.cipherLong43 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong106 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt44 = 2048 >>> 71 | 2048 << ~71 + 1;
        DatabaseUserLoader.cipherLong109 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt98 = 272 >>> 132 | 272 << ~132 + 1;
        DatabaseUserLoader.cipherLong46 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong28 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt108 = Integer.reverse(1207959552);
        DatabaseUserLoader.cipherLong22 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong14 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt4 = Integer.reverse(-939524096);
        DatabaseUserLoader.cipherInt89 = Integer.reverse(-1);
        DatabaseUserLoader.cipherLong77 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt11 = 512 >>> 137 | 512 << ~137 + 1;
        DatabaseUserLoader.cipherInt101 = Integer.reverse(Integer.MIN_VALUE);
        DatabaseUserLoader.cipherInt92 = 0 >>> 81 | 0 << -81;
        DatabaseUserLoader.cipherInt8 = -1610612736 >>> 155 | -1610612736 << -155;
        DatabaseUserLoader.cipherInt17 = -1 >>> 12 | -1 << -12;
        DatabaseUserLoader.cipherLong35 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt107 = Integer.reverse(-1476395008);
        DatabaseUserLoader.cipherLong29 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong19 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt30 = (1610612736 >>> 29 | 1610612736 << ~29 + 1) & ~0;
        DatabaseUserLoader.cipherInt37 = Integer.reverse(Integer.MIN_VALUE);
        DatabaseUserLoader.cipherInt7 = Integer.reverse(-1);
        DatabaseUserLoader.cipherInt96 = 176 >>> 35 | 176 << ~35 + 1;
        DatabaseUserLoader.cipherLong104 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong45 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt1 = (0 >>> 32 | 0 << ~32 + 1) & ~0;
        DatabaseUserLoader.cipherInt85 = Integer.reverse(-402653184);
        DatabaseUserLoader.cipherInt25 = -1 >>> 121 | -1 << ~121 + 1;
        DatabaseUserLoader.cipherLong111 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt63 = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
        DatabaseUserLoader.cipherInt74 = Integer.reverse(402653184);
        DatabaseUserLoader.cipherLong26 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong83 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt99 = (262144 >>> 17 | 262144 << ~17 + 1) & ~0;
        DatabaseUserLoader.cipherInt48 = Integer.reverse(-1744830464);
        DatabaseUserLoader.cipherLong70 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong24 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt47 = (872415232 >>> 89 | 872415232 << -89) & ~0;
        DatabaseUserLoader.cipherLong72 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong20 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt52 = (13824 >>> 137 | 13824 << ~137 + 1) & ~0;
        DatabaseUserLoader.cipherLong97 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong13 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt41 = 1835008 >>> 16 | 1835008 << ~16 + 1;
        DatabaseUserLoader.cipherInt57 = -1 >>> 50 | -1 << -50;
        DatabaseUserLoader.cipherLong64 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt67 = Integer.reverse(-1207959552);
        DatabaseUserLoader.cipherLong68 = Long.reverse(-4816211538048373026L);
        DatabaseUserLoader.cipherInt36 = (240 >>> 163 | 240 << -163) & ~0;
        DatabaseUserLoader.cipherLong59 = Long.reverse(-636871083848552738L);
        DatabaseUserLoader.cipherLong39 = Long.reverse(5332261958806667264L);
        DatabaseUserLoader.cipherInt79 = 128 >>> 69 | 128 << ~69 + 1;
        // -134217728 has only its top five bits set, so reversing it gives the low five bits, 31;
        // this line and the next give both string tables 31 slots, matching the indices 0 to 30
        // that loadEncryptedStrings fills.
        DatabaseUserLoader.cipherInt33 = Integer.reverse(-134217728);
        DatabaseUserLoader.cipherInt80 = Integer.reverse(-134217728);
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings; if it
        // ran earlier, the NullPointerException inside its try would be rethrown and class
        // initialization would fail.
        DatabaseUserLoader.decryptedStrings = new String[DatabaseUserLoader.cipherInt33];
        DatabaseUserLoader.encryptedStrings = new String[DatabaseUserLoader.cipherInt80];
        // Runs last so that every constant above is already set; any exception here aborts class
        // initialization, and later uses of the class then fail.
        loadEncryptedStrings();
    }

    /**
     * Reads connection settings through the given ConfigReader, gathers extra properties, and
     * replaces the inherited dataSource with one built by PooledDatabaseConfigurator.createLazy.
     * The setting names and separators come from linkedString0 to linkedString10, and each is
     * resolved once per class and then cached.
     */
    @Override
    protected void loadConfig(ConfigReader AuthPlayer) {
        // Int setting whose default is cipherInt86; the first argument to linkedString0 is
        // cipherInt40 & cipherInt27, which is 4 & -1, so table slot 4 is requested.
        int poolSize = AuthPlayer.getInt(DatabaseUserLoader.linkedString0(DatabaseUserLoader.cipherInt40 & DatabaseUserLoader.cipherInt27, DatabaseUserLoader.cipherLong2), DatabaseUserLoader.cipherInt86);
        String host = AuthPlayer.getString(DatabaseUserLoader.linkedString1(DatabaseUserLoader.cipherInt91, DatabaseUserLoader.cipherLong61 ^ DatabaseUserLoader.cipherLong21));
        String user = AuthPlayer.getString(DatabaseUserLoader.linkedString2(DatabaseUserLoader.cipherInt103, DatabaseUserLoader.cipherLong12 ^ DatabaseUserLoader.cipherLong16));
        String password = AuthPlayer.getString(DatabaseUserLoader.linkedString3(DatabaseUserLoader.cipherInt84, DatabaseUserLoader.cipherLong71 ^ DatabaseUserLoader.cipherLong38));
        String database = AuthPlayer.getString(DatabaseUserLoader.linkedString4(DatabaseUserLoader.cipherInt87 & DatabaseUserLoader.cipherInt81, DatabaseUserLoader.cipherLong51));
        // Extra connection properties collect here and go to ConfigFactory.create together with
        // the individual settings.
        Properties properties = new Properties();
        String extra = AuthPlayer.getString(DatabaseUserLoader.linkedString5(DatabaseUserLoader.cipherInt65, DatabaseUserLoader.cipherLong9 ^ DatabaseUserLoader.cipherLong94));
        // If the extra setting is missing, properties ends up holding only the boolean entry added
        // below.
        if (extra != null) {
            // String.split treats its argument as a regular expression, so the separator from
            // linkedString6 is matched as a pattern, and trailing empty pieces are dropped.
            String[] splitExtra = extra.split(DatabaseUserLoader.linkedString6(DatabaseUserLoader.cipherInt31 & DatabaseUserLoader.cipherInt82, DatabaseUserLoader.cipherLong90));
            // cipherInt18 is 2 (see the static block). With two or more pieces, each piece is
            // parsed as its own name/value pair; with fewer, the whole setting is treated as a
            // single pair.
            if (splitExtra.length >= DatabaseUserLoader.cipherInt18) {
                String[] array = splitExtra;
                int length = array.length;
                // cipherInt10 is 0, so the loop starts at the first piece.
                for (int i = DatabaseUserLoader.cipherInt10; i < length; i++) {
                    String[] kv = array[i].split(DatabaseUserLoader.linkedString7(DatabaseUserLoader.cipherInt76, DatabaseUserLoader.cipherLong58 ^ DatabaseUserLoader.cipherLong56));
                    // cipherInt112 is 2, and cipherInt42 and cipherInt23 are 0 and 1. Only a piece
                    // that splits into exactly two parts becomes a property, with the first part
                    // as the name and the second as the value; for example, a piece that splits
                    // into three parts adds nothing and raises no error.
                    if (kv.length == DatabaseUserLoader.cipherInt112) {
                        // setProperty replaces an earlier value, so when a name repeats, the last
                        // piece wins.
                        properties.setProperty(kv[DatabaseUserLoader.cipherInt42], kv[DatabaseUserLoader.cipherInt23]);
                    }
                }
            } else {
                // Single-pair case: cipherInt100 is 2, cipherInt3 is 0 and cipherInt78 is 1, so
                // the same exact-two-parts rule applies to the whole setting.
                String[] kv = extra.split(DatabaseUserLoader.linkedString8(DatabaseUserLoader.cipherInt105, DatabaseUserLoader.cipherLong75 ^ DatabaseUserLoader.cipherLong95));
                if (kv.length == DatabaseUserLoader.cipherInt100) {
                    properties.setProperty(kv[DatabaseUserLoader.cipherInt3], kv[DatabaseUserLoader.cipherInt78]);
                }
            }
        }
        // Read as a boolean and stored as the text true or false. It is set after the extra
        // entries on every call, so it is always present and overrides an extra entry with the
        // same name.
        boolean flag = AuthPlayer.getBoolean(DatabaseUserLoader.linkedString9(DatabaseUserLoader.cipherInt50, DatabaseUserLoader.cipherLong102));
        properties.setProperty(DatabaseUserLoader.linkedString10(DatabaseUserLoader.cipherInt73 & DatabaseUserLoader.cipherInt32, DatabaseUserLoader.cipherLong69), Boolean.toString(flag));
        // dataSource is assigned only after every setting has been read, so an exception from any
        // lookup above leaves the previous data source in place.
        dataSource = PooledDatabaseConfigurator.createLazy(plugin, ConfigFactory.create(host, poolSize, user, password, database, properties));
    }

    /**
     * Fills encryptedStrings during class initialization, storing in each slot the string
     * StringDecoder7 returns for that call's arguments. Any Throwable is passed through rethrow as
     * the same object, so class initialization fails with it.
     */
    private static void loadEncryptedStrings() {
        try {
            // cipherLong54 is set here rather than in the static block; it is XORed with the same
            // constant that a uses, producing the long whose eight bytes form the key below.
            DatabaseUserLoader.cipherLong54 = 8895945144789275887L;
            long keyLong = DatabaseUserLoader.cipherLong54 ^ 0x4a98f946585c541bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits keyLong into eight bytes, most significant first. Byte 0 is the top eight
            // bits, and byte i is keyLong shifted left by 8*i and then down by 56, so byte 7 is
            // the low eight bits; DESKeySpec reads the first eight bytes of the array.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IvParameterSpec gets an eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop runs once with round 0, so case 0 supplies slots 0 to
            // 30.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each result is stored as-is as the Base64 text for its slot; a later
                        // decodes it only when that slot is first requested.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 108, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 108, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The same Throwable object leaves unchanged, including checked exceptions from the
            // cipher setup, with no wrapping and no throws clause.
            throw DatabaseUserLoader.rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key long is XORed with 0x52 and with the constant also used in
        // loadEncryptedStrings, then split into eight key bytes, most significant first, as there.
        long keyLong = key ^ 0x52L ^ 0x4a98f946585c541bL;
        // Only a null slot is decrypted; later calls return the cached string without touching the
        // cipher, so a wrong key shows up only on the first request for a slot.
        if (DatabaseUserLoader.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 15, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // Decrypt mode with the same eight-byte key layout and IV size as
            // loadEncryptedStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it with doFinal and reads the bytes as
            // UTF-8. Bad padding or a wrong block size throws before the slot is written, so the
            // slot stays null and the next call tries again.
            DatabaseUserLoader.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DatabaseUserLoader.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DatabaseUserLoader.decryptedStrings[index];
    }

    /**
     * Passes two strings from linkedString11 and linkedString12 to the parent constructor. Then,
     * if a file named by linkedString13 exists in the data folder, it replaces the inherited
     * queryName with the string from linkedString14; without that file, queryName keeps whatever
     * the parent set.
     */
    public DatabaseUserLoader(PluginContext PlayerContext, ConfigSource ServerContext) {
        super(PlayerContext, ServerContext, linkedString11(DatabaseUserLoader.cipherInt53, DatabaseUserLoader.cipherLong110 ^ DatabaseUserLoader.cipherLong49), linkedString12(DatabaseUserLoader.cipherInt55, DatabaseUserLoader.cipherLong66));
        if (new File(this.getDataFolder(), linkedString13(DatabaseUserLoader.cipherInt34, DatabaseUserLoader.cipherLong60)).exists()) {
            this.queryName = linkedString14(DatabaseUserLoader.cipherInt6, DatabaseUserLoader.cipherLong93 ^ DatabaseUserLoader.cipherLong5);
        }
    }

    // Bootstrap that binds a string call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static method with the type parsed from a descriptor supplied by
        // StringDecoder7, adapts it with asType to the requested type, and wraps it in a
        // MutableCallSite. If the types cannot be adapted, asType throws WrongMethodTypeException,
        // which the catch below turns into a RuntimeException.
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseUserLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 87, 69),
                            DatabaseUserLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins two StringDecoder7 pieces with the site name and type, and keeps
            // the lookup failure as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 87, 69) + name
                    + StringDecoder7.A("", (byte) 87, 65) + type.toString(), e);
        }
    }

    /**
     * Maps one result row to a player entry. It reads a name, UUID, hash, real name and premium
     * marker, turns the hash into a password string, then calls one of two addPlayer overloads or
     * adds nothing. Column names come from linkedString15 to linkedString30, and playerName is an
     * inherited field that each row overwrites.
     */
    @Override
    protected void processRow(ResultSet row) throws SQLException {
        this.playerName = row.getString(DatabaseUserLoader.linkedString15(DatabaseUserLoader.cipherInt15, DatabaseUserLoader.cipherLong43 ^ DatabaseUserLoader.cipherLong106));
        // uuid is checked for null before version() is called at the end of this method.
        UUID uuid = UuidCodec.parseUuid(row.getString(DatabaseUserLoader.linkedString16(DatabaseUserLoader.cipherInt44, DatabaseUserLoader.cipherLong109)));
        String hash = row.getString(DatabaseUserLoader.linkedString17(DatabaseUserLoader.cipherInt98, DatabaseUserLoader.cipherLong46 ^ DatabaseUserLoader.cipherLong28));
        String realName = row.getString(DatabaseUserLoader.linkedString18(DatabaseUserLoader.cipherInt108, DatabaseUserLoader.cipherLong22 ^ DatabaseUserLoader.cipherLong14));
        // cipherInt11, cipherInt101 and cipherInt92 are 1, 1 and 0. So premium is 1 only when the
        // column holds exactly 1, and 0 for any other value, including SQL NULL, which getInt
        // reads as 0.
        int premium = row.getInt(DatabaseUserLoader.linkedString19(DatabaseUserLoader.cipherInt4 & DatabaseUserLoader.cipherInt89, DatabaseUserLoader.cipherLong77)) == DatabaseUserLoader.cipherInt11 ? DatabaseUserLoader.cipherInt101 : DatabaseUserLoader.cipherInt92;
        // Stays null unless one of the hash forms below is recognized; whether it is null then
        // decides if a non-premium row is added.
        String password = null;
        // A null hash, or one equal to the sentinel from linkedString20, leaves password null
        // without reporting an error.
        if (hash != null && !DatabaseUserLoader.linkedString20(DatabaseUserLoader.cipherInt8 & DatabaseUserLoader.cipherInt17, DatabaseUserLoader.cipherLong35).equals(hash)) {
            // The separator from linkedString21 is a regular expression, and split drops trailing
            // empty parts, so those do not count toward the three parts needed below.
            String[] splitHash = hash.split(DatabaseUserLoader.linkedString21(DatabaseUserLoader.cipherInt107, DatabaseUserLoader.cipherLong29 ^ DatabaseUserLoader.cipherLong19));
            // cipherInt30 is 0x60000000 rotated right by 29, which is 3. A hash with at least
            // three parts carries its own algorithm name in part 1 (cipherInt37 is 1); a hash with
            // fewer parts goes to the salt-column branch.
            if (splitHash.length >= DatabaseUserLoader.cipherInt30) {
                // Upper-casing with Locale.ENGLISH makes the comparison independent of the
                // server's default locale; a Turkish default, for instance, would map i to a
                // dotted capital I.
                String algorithm = splitHash[DatabaseUserLoader.cipherInt37].toUpperCase(Locale.ENGLISH);
                String key = algorithm;
                // cipherInt7 is -1, the value that means the name was not recognized.
                int algorithmIndex = DatabaseUserLoader.cipherInt7;
                // Matching on hashCode first and then on equals selects one of three names; the
                // equals check is needed because different strings can share a hash code.
                switch (key.hashCode()) {
                    case 1615:
                        if (key.equals(DatabaseUserLoader.linkedString22(DatabaseUserLoader.cipherInt96, DatabaseUserLoader.cipherLong104 ^ DatabaseUserLoader.cipherLong45))) {
                            // cipherInt1, cipherInt63 and cipherInt99 are 0, 1 and 2, one for each
                            // recognized name.
                            algorithmIndex = DatabaseUserLoader.cipherInt1;
                        }
                        break;
                    case 1639:
                        if (key.equals(DatabaseUserLoader.linkedString23(DatabaseUserLoader.cipherInt85 & DatabaseUserLoader.cipherInt25, DatabaseUserLoader.cipherLong111))) {
                            algorithmIndex = DatabaseUserLoader.cipherInt63;
                        }
                        break;
                    case 82060:
                        if (key.equals(DatabaseUserLoader.linkedString24(DatabaseUserLoader.cipherInt74, DatabaseUserLoader.cipherLong26 ^ DatabaseUserLoader.cipherLong83))) {
                            algorithmIndex = DatabaseUserLoader.cipherInt99;
                        }
                        break;
                    default:
                        break;
                }
                // For all three recognized names, the stored hash is kept unchanged as the
                // password string. Any other name is passed to reportError while password is still
                // null, and the row keeps a null password.
                switch (algorithmIndex) {
                    case 0:
                    case 1:
                    case 2:
                        password = hash;
                        break;
                    default:
                        this.reportError(this.playerName, password, algorithm);
                        break;
                }
            } else {
                // With no embedded algorithm name, the salt comes from a separate column and the
                // hash length chooses the format. Lengths of 64 and 128 each get their own prefix
                // and separator before the salt is appended; any other length is reported with the
                // length added to the message.
                String salt = row.getString(DatabaseUserLoader.linkedString25(DatabaseUserLoader.cipherInt48, DatabaseUserLoader.cipherLong70 ^ DatabaseUserLoader.cipherLong24));
                int length = hash.length();
                switch (length) {
                    case 64:
                        // For example, a 64-character hash h with salt s becomes the prefix from
                        // linkedString26, then h, then the separator from linkedString27, then s.
                        password = DatabaseUserLoader.linkedString26(DatabaseUserLoader.cipherInt47, DatabaseUserLoader.cipherLong72 ^ DatabaseUserLoader.cipherLong20) + hash + DatabaseUserLoader.linkedString27(DatabaseUserLoader.cipherInt52, DatabaseUserLoader.cipherLong97 ^ DatabaseUserLoader.cipherLong13) + salt;
                        break;
                    case 128:
                        // Same layout for a 128-character hash, using the prefix and separator
                        // from linkedString28 and linkedString29.
                        password = DatabaseUserLoader.linkedString28(DatabaseUserLoader.cipherInt41 & DatabaseUserLoader.cipherInt57, DatabaseUserLoader.cipherLong64) + hash + DatabaseUserLoader.linkedString29(DatabaseUserLoader.cipherInt67, DatabaseUserLoader.cipherLong68) + salt;
                        break;
                    default:
                        // password is still null here, so reportError receives null for it.
                        this.reportError(this.playerName, password, DatabaseUserLoader.linkedString30(DatabaseUserLoader.cipherInt36, DatabaseUserLoader.cipherLong59 ^ DatabaseUserLoader.cipherLong39) + length);
                        break;
                }
            }
        }
        // Premium rows are added even when password is null. cipherInt79 is 4, so the last
        // argument is the UUID only when it is non-null and its version() is 4; otherwise it is
        // null.
        if (premium != 0) {
            this.addPlayer(this.playerName, password, realName, uuid, uuid != null && uuid.version() == DatabaseUserLoader.cipherInt79 ? uuid : null);
        } else if (password != null) {
            this.addPlayer(this.playerName, password, realName, uuid);
        }
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, be thrown without being
     * declared, and the same object is thrown. The RuntimeException return type lets callers write
     * throw rethrow(t) to satisfy the compiler, but the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the string for slot p0 through the call site in Linkage cell 0; loadConfig uses it
     * as the name of the int setting. On first use it builds the site through bootstrapHandle and
     * Linkage.site. If linking throws a LinkageError, that error is stored instead, so every later
     * call rethrows the same error rather than retrying.
     */
    private static String linkedString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads can both see null here and both build a site; Linkage.keep stores only the
        // first, and both threads use that one.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types, (int, long) plus the String cast as the
            // return type, to match the target exactly; Linkage.site checked this against siteType
            // when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows unchanged, so the caller sees the same exception a threw, such
            // as BadPaddingException, even though this method declares none.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method handle once and keeps it in cell 1, where every linkedString
     * method shares it. A lookup failure is cached in the same way as a link failure, so each
     * later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseUserLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are converted by Linkage.failure into a matching
                // LinkageError before being cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same parameter and return types as bootstrap: a Lookup, a String and a MethodType in, an
     * Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String is the type of a and of every linkedString method; Linkage.site compares
     * each built target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as linkedString0, on cell 2 because cell 1 holds the bootstrap handle;
     * loadConfig uses the result as the setting name read into host.
     */
    private static String linkedString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; loadConfig uses the result as the setting name read into user.
     */
    private static String linkedString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; loadConfig uses the result as the setting name read into the local password.
     */
    private static String linkedString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; loadConfig uses the result as the setting name read into database.
     */
    private static String linkedString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; loadConfig uses the result as the name of the optional extra-properties setting,
     * whose absence skips the parsing.
     */
    private static String linkedString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the result is the regular expression that splits the extra setting into pieces.
     */
    private static String linkedString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the result is the regular expression that splits each piece into a name and a value.
     */
    private static String linkedString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the result is the regular expression used when the extra setting is parsed as a
     * single pair.
     */
    private static String linkedString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; the result names the boolean setting that loadConfig always copies into properties.
     */
    private static String linkedString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; the result is the property name under which that boolean's text is stored.
     */
    private static String linkedString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; the constructor passes the result as the first string argument to the parent
     * constructor.
     */
    private static String linkedString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; the constructor passes the result as the second string argument to the parent
     * constructor.
     */
    private static String linkedString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; the result is the file name looked up in the data folder to decide whether
     * queryName changes.
     */
    private static String linkedString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; the result becomes queryName when that file exists.
     */
    private static String linkedString14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; processRow reads this column into the inherited playerName.
     */
    private static String linkedString15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; processRow reads this column and parses it with UuidCodec.parseUuid.
     */
    private static String linkedString16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; processRow reads the stored hash from this column.
     */
    private static String linkedString17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; processRow reads the real name from this column and passes it to both addPlayer
     * overloads.
     */
    private static String linkedString18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; processRow reads this int column, where only the value 1 marks a premium row.
     */
    private static String linkedString19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; the result is the sentinel that, when equal to the hash, means there is no usable
     * password.
     */
    private static String linkedString20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; the result is the regular expression that splits a hash into parts.
     */
    private static String linkedString21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; the result is compared with the upper-cased algorithm name when its hash code is
     * 1615, and a match selects index 0.
     */
    private static String linkedString22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; compared under hash code 1639, and a match selects index 1.
     */
    private static String linkedString23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; compared under hash code 82060, and a match selects index 2.
     */
    private static String linkedString24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; the column that supplies the salt when the hash has fewer than three parts.
     */
    private static String linkedString25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; the prefix placed before a 64-character hash.
     */
    private static String linkedString26(int p0, long p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; the separator placed between a 64-character hash and the salt.
     */
    private static String linkedString27(int p0, long p1) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; the prefix placed before a 128-character hash.
     */
    private static String linkedString28(int p0, long p1) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; the separator placed between a 128-character hash and the salt.
     */
    private static String linkedString29(int p0, long p1) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31, the last slot of the 32-cell array; the message text to which an unsupported hash
     * length is appended before reportError.
     */
    private static String linkedString30(int p0, long p1) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown.
    private static final class Linkage {
        /**
         * Thirty-two cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 31 each hold
         * one call site for linkedString0 to linkedString30. A null cell means nothing has been
         * linked there yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(32);
        /**
         * The linked object, a CallSite or MethodHandle, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so the first result, success or failure,
         * wins and is returned to every racing caller, and later attempts are discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link fails the same way each
         * time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, and checks that the result is a
         * CallSite. Errors pass through untouched; any other throwable, including the
         * ClassCastException and WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError, a LinkageError that linkedString callers cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the linkedString methods pass; a target of any
                // other type would make their invokeExact throw, so the mismatch is caught at link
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup, and otherwise
         * throws BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the bootstrap, then passes its result through an identity handle for the
                // class in arguments[2]; invoke adapts the value to that class, so a value that
                // cannot be converted throws, and the catch below wraps that in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that is already a
         * LinkageError is returned as-is; IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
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
            // initCause succeeds because each error above was built with only a message. The cause
            // is the exception's own cause when it has one and otherwise the exception itself, so
            // a plain NoSuchMethodException becomes the cause of its NoSuchMethodError.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; it lets the Throwable declared by
         * invokeExact leave the String-returning linkedString methods without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
