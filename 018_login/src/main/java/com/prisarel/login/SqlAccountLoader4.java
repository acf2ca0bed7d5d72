/*
 * Loads login accounts from a SQL database. The constructor picks the query, executeStatement
 * builds a connection description and pool options from configuration, and readRow turns each
 * result row into a loaded account with a normalised hash string. Every column name, configuration
 * key, separator and log text is fetched at run time through a decryptSite method. Each such
 * method lazily links a cached call site whose target Base64-decodes and decrypts one slot of
 * encryptedStrings with a DESKeySpec key built from its long argument, then caches the text in
 * decryptedStrings. The static initializer must finish first, because it computes the cfgWord
 * values, sizes both arrays and fills encryptedStrings.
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

public class SqlAccountLoader4
extends SqlQuery {
    /**
     * The cfgWord fields hold the index and key arguments handed to the decryptSite methods, plus
     * the counts, array indices and flags read by executeStatement and readRow. Almost all of them
     * are assigned in the static block at the end of the class, so none should be read before
     * class initialization finishes.
     */
    private static int cfgWord001;
    private static long cfgWord002;
    private static int cfgWord003;
    private static int cfgWord004;
    private static int cfgWord005;
    private static long cfgWord006;
    private static int cfgWord007;
    private static long cfgWord008;
    private static int cfgWord009;
    private static long cfgWord010;
    private static long cfgWord011;
    private static long cfgWord012;
    private static long cfgWord013;
    private static int cfgWord014;
    private static int cfgWord015;
    private static long cfgWord016;
    private static int cfgWord017;
    private static long cfgWord018;
    private static int cfgWord019;
    private static int cfgWord020;
    private static int cfgWord021;
    private static int cfgWord022;
    private static int cfgWord023;
    private static int cfgWord024;
    private static long cfgWord025;
    private static long cfgWord026;
    private static long cfgWord027;
    private static long cfgWord028;
    private static int cfgWord029;
    private static int cfgWord030;
    private static long cfgWord031;
    private static long cfgWord032;
    private static long cfgWord033;
    private static int cfgWord034;
    /**
     * Base64 ciphertexts, one per string slot. initEncodedStrings fills it during class
     * initialization, and only a(int, long) reads it afterwards.
     */
    private static String[] encryptedStrings;
    private static long cfgWord036;
    private static long cfgWord037;
    private static int cfgWord038;
    private static int cfgWord039;
    private static long cfgWord040;
    private static int cfgWord041;
    private static long cfgWord042;
    private static int cfgWord043;
    private static int cfgWord044;
    private static int cfgWord045;
    private static int cfgWord046;
    private static int cfgWord047;
    private static int cfgWord048;
    private static int cfgWord049;
    private static long cfgWord050;
    private static int cfgWord051;
    private static int cfgWord052;
    private static int cfgWord053;
    private static long cfgWord054;
    private static long cfgWord055;
    private static long cfgWord056;
    private static long cfgWord057;
    private static long cfgWord058;
    private static int cfgWord059;
    private static int cfgWord060;
    private static int cfgWord061;
    private static int cfgWord062;
    private static int cfgWord063;
    private static long cfgWord064;
    private static long cfgWord065;
    private static long cfgWord066;
    private static int cfgWord067;
    private static int cfgWord068;
    private static int cfgWord069;
    private static int cfgWord070;
    private static int cfgWord071;
    private static int cfgWord072;
    private static int cfgWord073;
    private static long cfgWord074;
    private static int cfgWord075;
    private static int cfgWord076;
    private static long cfgWord077;
    private static int cfgWord078;
    private static int cfgWord079;
    private static long cfgWord080;
    private static long cfgWord081;
    private static int cfgWord082;
    private static long cfgWord083;
    private static int cfgWord084;
    /**
     * Both shifts act on zero, so this is 0; it is the index argument for the first string the
     * constructor fetches.
     */
    private static int cfgWord085 = 0 >>> 83 | 0 << -83;
    private static int cfgWord086;
    private static int cfgWord087;
    private static int cfgWord088;
    private static int cfgWord089;
    private static int cfgWord090;
    private static int cfgWord091;
    private static long cfgWord092;
    private static long cfgWord093;
    private static long cfgWord094;
    private static long cfgWord095;
    private static long cfgWord096;
    private static int cfgWord097;
    private static long cfgWord098;
    private static int cfgWord099;
    private static int cfgWord100;
    private static long cfgWord101;
    private static int cfgWord102;
    private static int cfgWord103;
    private static long cfgWord104;
    private static int cfgWord105;
    private static int cfgWord106;
    private static long cfgWord107;
    private static int cfgWord108;
    private static long cfgWord109;
    private static long cfgWord110;
    /**
     * Decrypted texts, parallel to encryptedStrings. A null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int cfgWord112;
    private static long cfgWord113;
    private static long cfgWord114;
    private static int cfgWord115;
    private static int cfgWord116;
    private static long cfgWord117;
    private static int cfgWord118;
    private static long cfgWord119;

    // Decrypts the string at the given index once and caches it; the bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x13 and a fixed 64-bit mask to form the key bits. The
        // cache below is keyed by index alone, so once a slot is filled, later calls return that
        // text whatever key they pass.
        long keyBits = key ^ 0x13L ^ 0xa1291fa2941f9bd4L;
        // The check and the store below are not one atomic step, so concurrent first calls for one
        // slot may each decrypt it, and the last store wins.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A failed provider lookup for either the cipher or the key factory becomes an
                // unchecked RuntimeException, so callers see no checked exception from that step.
                throw new RuntimeException(StringDecoder7.E("", (byte)99, 69));
            }
            // The eight key bytes are the 64 bits of keyBits in big-endian order. Byte 0 is the
            // top byte; for i of 1 or more, the left shift by i*8 moves byte i to the top, and the
            // unsigned shift by 56 isolates it. Example: 0x0102030405060708 gives bytes 01 through
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fixed eight-byte array, so the same key
            // and ciphertext always give the same text.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8. An index past the
            // arrays throws ArrayIndexOutOfBoundsException, and undecryptable input can surface as
            // the declared BadPaddingException or IllegalBlockSizeException.
            SqlAccountLoader4.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // The store above always writes a non-null String, so this returns null only if the slot
        // was never filled.
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings during class initialization. It is called only from the static block,
     * after both arrays are allocated, and any failure is rethrown unchecked.
     */
    private static void initEncodedStrings() {
        try {
            // cfgWord027 is assigned only here. The key bits derived from it use the fixed mask
            // but not the 0x13 term applied in a(int, long).
            cfgWord027 = 3473697877799083826L;
            long keyBits = cfgWord027 ^ 0xa1291fa2941f9bd4L;
            // count is 1, so the loop runs once with i = 0, which selects the block that fills
            // slots 0 to 35.
            int count = 1;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        // Each slot receives the text StringDecoder7 returns for that call. Slots
                        // 0 to 35 match the 36 entries the static block allocates, so a slot
                        // beyond them would throw and abort class initialization.
                        encryptedStrings[0] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)119, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)119, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)119, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)119, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte)119, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte)119, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte)119, 69);
                        encryptedStrings[21] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[22] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[23] = StringDecoder7.F("", (byte)119, 70);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[25] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[27] = StringDecoder7.E("", (byte)119, 69);
                        encryptedStrings[28] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[29] = StringDecoder7.F("", (byte)119, 70);
                        encryptedStrings[30] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[31] = StringDecoder7.F("", (byte)119, 70);
                        encryptedStrings[32] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[33] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[34] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[35] = StringDecoder7.C("", (byte)119, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)119, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)119, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)119, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[24] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[26] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[27] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[28] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[29] = StringDecoder7.B("", (byte)119, 66);
                        encryptedStrings[30] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[31] = StringDecoder7.C("", (byte)119, 67);
                        encryptedStrings[32] = StringDecoder7.E("", (byte)119, 69);
                        encryptedStrings[33] = StringDecoder7.D("", (byte)119, 68);
                        encryptedStrings[34] = StringDecoder7.A("", (byte)119, 65);
                        encryptedStrings[35] = StringDecoder7.F("", (byte)119, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)119, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)119, 68);
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // Catching Throwable and passing it to rethrow lets the checked crypto exceptions
            // leave this method without a throws clause. Because the caller is the static
            // initializer, a non-Error throwable then surfaces as ExceptionInInitializerError.
            throw SqlAccountLoader4.rethrow(thrown);
        }
    }

    /**
     * Passes the host, the database type from ConstantsHolder and two strings decrypted through
     * cells 0 and 2 to SqlQuery, then may swap the inherited query.
     */
    public SqlAccountLoader4(PluginHost host) {
        // The key for decryptSite0 is the XOR of two reversed long constants, computed on each
        // construction. Its index is cfgWord085, which is zero.
        super(host, ConstantsHolder.DATABASE_TYPE, SqlAccountLoader4.decryptSite0(cfgWord085, cfgWord056 ^ cfgWord031), SqlAccountLoader4.decryptSite1(cfgWord038, cfgWord065));
        // getDataFolder is inherited and usable here because super has run. If a file with the
        // decrypted name exists there, query is replaced by another decrypted string; otherwise
        // the value set by SqlQuery stays.
        if (new File(this.getDataFolder(), SqlAccountLoader4.decryptSite2(cfgWord099 & cfgWord063, cfgWord074)).exists()) {
            this.query = SqlAccountLoader4.decryptSite3(cfgWord001, cfgWord028);
        }
    }

    /**
     * Builds the data source from the given configuration. It reads one int and four strings,
     * parses optional pool options into Properties, adds one boolean property, and stores the
     * DataSourceConfig result in the inherited dataSource field.
     */
    @Override
    protected void executeStatement(LoginFileStore config) {
        // This is the only numeric lookup and the only one given a second argument, cfgWord007.
        int serverPort = config.getInt(SqlAccountLoader4.decryptSite4(cfgWord067, cfgWord101), cfgWord007);
        String serverHost = config.getKeys(SqlAccountLoader4.decryptSite5(cfgWord049 & cfgWord062, cfgWord055));
        String databaseUser = config.getKeys(SqlAccountLoader4.decryptSite6(cfgWord088, cfgWord026 ^ cfgWord037));
        String databasePassword = config.getKeys(SqlAccountLoader4.decryptSite7(cfgWord039, cfgWord006 ^ cfgWord032));
        String databaseName = config.getKeys(SqlAccountLoader4.decryptSite8(cfgWord118, cfgWord012 ^ cfgWord113));
        // Options collect here. A key that appears twice keeps the later value, because
        // Properties.setProperty replaces an existing entry.
        Properties poolProperties = new Properties();
        String poolOptions = config.getKeys(SqlAccountLoader4.decryptSite9(cfgWord087, cfgWord095));
        // With no options value, the Properties hold only the boolean property added below.
        if (poolOptions != null) {
            String[] optionSplit = poolOptions.split(SqlAccountLoader4.decryptSite10(cfgWord068, cfgWord042 ^ cfgWord077));
            // cfgWord044 is Integer.reverse of 1 << 30, which is 2. So this branch handles text
            // that splits into at least two pieces, and each piece is then split into a key and a
            // value.
            if (optionSplit.length >= cfgWord044) {
                String[] pairs = optionSplit;
                int count = pairs.length;
                // cfgWord034 is Integer.reverse(0), so iteration starts at the first piece.
                int index = SqlAccountLoader4.cfgWord034;
                while (index < count) {
                    String pair = pairs[index];
                    String[] kv = pair.split(SqlAccountLoader4.decryptSite11(cfgWord014, cfgWord080));
                    // cfgWord015 is 2, because 512 >>> 8 is 2 and 512 << 24 overflows to 0;
                    // kv[cfgWord003] is kv[0] and kv[cfgWord089] is kv[1]. String.split takes a
                    // regular expression and drops trailing empty parts, so a piece with no
                    // separator or an empty value yields one part and is skipped.
                    if (kv.length == cfgWord015) {
                        poolProperties.setProperty(kv[cfgWord003], kv[cfgWord089]);
                    }
                    ++index;
                }
            } else {
                // With a single piece, the whole text is split by a second separator and used as
                // one pair only when it yields cfgWord004 parts, which is 2. cfgWord029 is 0, and
                // cfgWord116 is 1 because 64 >>> 6 is 1.
                optionSplit = poolOptions.split(SqlAccountLoader4.decryptSite12(cfgWord051, cfgWord018));
                if (optionSplit.length == cfgWord004) {
                    poolProperties.setProperty(optionSplit[cfgWord029], optionSplit[cfgWord116]);
                }
            }
        }
        // The boolean from missingFileOffset is stored as the text true or false. It is set after
        // the parsed options, so it replaces any option with the same key.
        boolean legacyConfig = config.missingFileOffset(SqlAccountLoader4.decryptSite13(cfgWord020, cfgWord011));
        poolProperties.setProperty(SqlAccountLoader4.decryptSite14(cfgWord059 & cfgWord019, cfgWord054), Boolean.toString(legacyConfig));
        // The arguments go to ServerEntry.create in the order string, int, three strings, then the
        // collected Properties.
        ServerEntry endpoint = ServerEntry.create(serverHost, serverPort, databaseUser, databasePassword, databaseName, poolProperties);
        // Replaces any dataSource assigned before this call.
        this.dataSource = DataSourceConfig.createNoConsumer(this.config, endpoint);
    }

    // Bootstrap for the string call sites; links each site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is found by name among this class's static methods, using a descriptor
            // parsed against this class's loader, and asType adapts it to the requested call-site
            // type. CallSiteLinkage.site later checks that adapted type against decryptType().
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)38, 69), SqlAccountLoader4.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The RuntimeException carries the requested name and type. CallSiteLinkage.site
            // converts it to BootstrapMethodError, which the calling decryptSite method caches, so
            // a failed bootstrap repeats on every later call from that site.
            throw new RuntimeException(StringDecoder7.F("", (byte)38, 70) + name + StringDecoder7.B("", (byte)38, 66) + type.toString(), e);
        }
    }

    /**
     * Converts one result row into an account. It reads four columns and an int flag, derives
     * finalHash from the stored value, and calls one of two loadAccount overloads depending on the
     * flag.
     */
    @Override
    protected void readRow(ResultSet resultSet) throws SQLException {
        // alias is an inherited field, so it is overwritten for each row before being passed to
        // loadAccount.
        this.alias = resultSet.getString(SqlAccountLoader4.decryptSite15(cfgWord017, cfgWord107));
        // The raw column text may be null. Whatever parseUuid returns for it, the later uuid !=
        // null check guards the version test.
        UUID uuid = UuidCodec.parseUuid(resultSet.getString(SqlAccountLoader4.decryptSite16(cfgWord072 & cfgWord043, cfgWord058)));
        String stored = resultSet.getString(SqlAccountLoader4.decryptSite17(cfgWord108, cfgWord013));
        String ip = resultSet.getString(SqlAccountLoader4.decryptSite18(cfgWord090 & cfgWord091, cfgWord117));
        // curr is cfgWord071 (which is 1, since 1048576 >>> 20 is 1 and the left shift overflows)
        // when the int column equals cfgWord070, otherwise cfgWord060. cfgWord060 rotates zero and
        // is 0. ResultSet.getInt returns 0 for SQL NULL.
        int curr = resultSet.getInt(SqlAccountLoader4.decryptSite19(cfgWord009, cfgWord081 ^ cfgWord040)) == cfgWord070 ? cfgWord071 : cfgWord060;
        // finalHash stays null when the stored value is null, equals the decryptSite20 text, or is
        // not recognised below.
        String finalHash = null;
        if (stored != null && !SqlAccountLoader4.decryptSite20(cfgWord046 & cfgWord073, cfgWord008).equals(stored)) {
            // cfgWord079 is Integer.reverse of the top two bits, which is 3. So a value with three
            // or more parts is read as carrying a name in part cfgWord102, which is index 1.
            String[] hashSplit = stored.split(SqlAccountLoader4.decryptSite21(cfgWord103, cfgWord002));
            if (hashSplit.length >= cfgWord079) {
                // Locale.ENGLISH keeps the uppercasing independent of the default locale, whose
                // rules could otherwise change the letters compared below.
                String algo = hashSplit[cfgWord102].toUpperCase(Locale.ENGLISH);
                // cfgWord075 is Integer.reverse(-1), which stays -1. An unrecognised name
                // therefore leaves the index at -1 and reaches the default branch.
                int algorithmIndex = SqlAccountLoader4.cfgWord075;
                String algorithmKey = algo;
                // Switching on hashCode and then calling equals matches how a Java string switch
                // works. The equals check stops a different text with the same hash from matching,
                // and a failed check breaks out with the index unchanged.
                switch (algorithmKey.hashCode()) {
                    case 1615: {
                        if (!algorithmKey.equals(SqlAccountLoader4.decryptSite22(cfgWord052, cfgWord050 ^ cfgWord010))) break;
                        // cfgWord061 rotates zero, so the first name maps to index 0.
                        algorithmIndex = cfgWord061;
                        break;
                    }
                    case 1639: {
                        if (!algorithmKey.equals(SqlAccountLoader4.decryptSite23(cfgWord076, cfgWord094 ^ cfgWord092))) break;
                        // cfgWord005 is Integer.reverse(Integer.MIN_VALUE), which is 1.
                        algorithmIndex = cfgWord005;
                        break;
                    }
                    case 82060: {
                        if (!algorithmKey.equals(SqlAccountLoader4.decryptSite24(cfgWord100, cfgWord033 ^ cfgWord104))) break;
                        // cfgWord069 is 2, because 8388608 >>> 22 is 2 and the left shift by 10
                        // overflows to 0.
                        algorithmIndex = cfgWord069;
                    }
                }
                // Indices 0, 1 and 2 keep the stored text unchanged as finalHash. Any other index
                // logs and leaves finalHash null.
                switch (algorithmIndex) {
                    default: {
                        // The log line joins the inherited source's getName(), the uppercased name
                        // and the full stored value.
                        Logger2.log(SqlAccountLoader4.decryptSite25(cfgWord078 & cfgWord024, cfgWord066) + this.source.getName() + SqlAccountLoader4.decryptSite26(cfgWord097 & cfgWord112, cfgWord110) + algo + SqlAccountLoader4.decryptSite27(cfgWord082 & cfgWord086, cfgWord093) + stored);
                        break;
                    }
                    case 0: 
                    case 1: 
                    case 2: {
                        finalHash = stored;
                        break;
                    }
                }
            } else {
                // A value with fewer than three parts is paired with a separate salt column. If
                // the salt is null, string concatenation writes the text null into finalHash.
                String salt = resultSet.getString(SqlAccountLoader4.decryptSite28(cfgWord105 & cfgWord045, cfgWord096));
                int length = stored.length();
                // Only lengths 64 and 128 are accepted, each with its own decrypted prefix and
                // separator. Example: a 64-character value with salt s becomes the decryptSite29
                // text, the value, the decryptSite30 text and s.
                switch (length) {
                    case 64: {
                        finalHash = SqlAccountLoader4.decryptSite29(cfgWord115, cfgWord098) + stored + SqlAccountLoader4.decryptSite30(cfgWord048, cfgWord119 ^ cfgWord025) + salt;
                        break;
                    }
                    case 128: {
                        finalHash = SqlAccountLoader4.decryptSite31(cfgWord106 & cfgWord022, cfgWord114) + stored + SqlAccountLoader4.decryptSite32(cfgWord021, cfgWord083) + salt;
                        break;
                    }
                    default: {
                        // Any other length is logged with the length and the stored value, and
                        // finalHash stays null.
                        Logger2.log(SqlAccountLoader4.decryptSite33(cfgWord053, cfgWord016 ^ cfgWord036) + this.source.getName() + SqlAccountLoader4.decryptSite34(cfgWord030, cfgWord057) + length + SqlAccountLoader4.decryptSite35(cfgWord023, cfgWord064 ^ cfgWord109) + stored);
                    }
                }
            }
        }
        // When curr is non-zero, the account is loaded even if finalHash is null. The fifth
        // argument is the UUID only when it is non-null and its version equals cfgWord084, which
        // evaluates to 4; otherwise it is null.
        if (curr != 0) {
            this.loadAccount(this.alias, finalHash, ip, uuid, uuid != null && uuid.version() == cfgWord084 ? uuid : null);
        } else if (finalHash != null) {
            this.loadAccount(this.alias, finalHash, ip, uuid);
        }
    }

    /**
     * Throws t unchanged. The cast to T is erased, so checked exceptions leave callers without
     * being declared, and the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Every decryptSite method follows this pattern with its own cell. On first use it builds a
     * call site through the bootstrap handle and stores either the site or the LinkageError raised
     * while building it, then invokes the site's target with the index and key. This one uses cell
     * 0 and supplies the first string passed to SqlQuery.
     */
    private static String decryptSite0(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // keep stores only into an empty cell and returns whatever the cell holds. If two
                // threads link at once, both use the first stored site.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                // Only LinkageError is caught, and BootstrapMethodError from CallSiteLinkage.site
                // is one. Caching it makes every later call fail the same way instead of retrying.
                linked = CallSiteLinkage.keep(0, null, linkage);
            }
        }
        try {
            // invokeExact needs the static types here, (int, long) returning String, to equal the
            // target type exactly; site() has already checked this against decryptType(). Any
            // throwable from the target, checked crypto exceptions included, is passed on
            // unchanged.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves a static method of this class with bootstrapType() and caches the handle in cell 1.
     * Every decryptSite method calls this, but only while its own cell is still empty.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader4.class, "", SqlAccountLoader4.bootstrapType()), null);
            }
            catch (ReflectiveOperationException badBootstrap) {
                // failure() converts a reflective exception into the matching LinkageError so it
                // fits the error slot. Both kinds are cached, so a missing bootstrap fails every
                // site the same way.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(badBootstrap));
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(1, null, linkage);
            }
        }
        // get() throws any cached error. The decryptSite methods catch it as a LinkageError and
        // cache it in their own cells as well.
        return (MethodHandle)linked.get();
    }

    /**
     * The bootstrap signature takes a lookup, a name and a method type and returns Object. It must
     * match the bootstrap method's declaration, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The call-site type takes an int and a long and returns String. It is passed as args[2] to
     * site(), which compares the built target against it, and it must agree with the casts in
     * every invokeExact call.
     */
    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Cell 2; supplies the second string passed to the SqlQuery constructor.
     */
    private static String decryptSite1(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(2, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the file name the constructor looks for in the data folder. Its index
     * argument is cfgWord099 & cfgWord063, and since cfgWord063 is -1, that is just cfgWord099.
     */
    private static String decryptSite2(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(3, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies the replacement query used when that file exists.
     */
    private static String decryptSite3(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(4, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies the configuration key read with getInt in executeStatement.
     */
    private static String decryptSite4(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(5, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; supplies the key for the string passed first to ServerEntry.create.
     */
    private static String decryptSite5(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(6, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; supplies the key for the string passed third to ServerEntry.create.
     */
    private static String decryptSite6(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(7, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; supplies the key for the string passed fourth to ServerEntry.create.
     */
    private static String decryptSite7(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(8, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; supplies the key for the string passed fifth to ServerEntry.create.
     */
    private static String decryptSite8(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(9, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; supplies the key for the optional pool-options text, which may be absent.
     */
    private static String decryptSite9(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(10, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; supplies the regular expression that splits the options text into pieces.
     */
    private static String decryptSite10(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(11, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; supplies the regular expression that splits each piece into a key and a value.
     */
    private static String decryptSite11(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(12, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; supplies the regular expression for the single-pair case, used when the first split
     * gives one piece.
     */
    private static String decryptSite12(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(13, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; supplies the key passed to missingFileOffset.
     */
    private static String decryptSite13(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(14, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; supplies the property name under which the boolean text is stored.
     */
    private static String decryptSite14(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(15, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16; supplies the column read into the inherited alias field.
     */
    private static String decryptSite15(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(16, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17; supplies the column whose text is parsed as a UUID.
     */
    private static String decryptSite16(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(17, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18; supplies the column holding the stored hash value.
     */
    private static String decryptSite17(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(18, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19; supplies the column passed to loadAccount as the ip argument.
     */
    private static String decryptSite18(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(19, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20; supplies the int column compared with cfgWord070 to set curr.
     */
    private static String decryptSite19(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(20, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 21; supplies the text that, when the stored value equals it exactly, means the row has
     * no hash to convert.
     */
    private static String decryptSite20(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(21, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 22; supplies the regular expression that splits the stored value into parts.
     */
    private static String decryptSite21(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(22, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 23; supplies the first accepted name. The case labelled 1615 reaches its equals check
     * only if this text hashes to that value.
     */
    private static String decryptSite22(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(23, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 24; supplies the second accepted name, checked under the case labelled 1639.
     */
    private static String decryptSite23(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(24, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 25; supplies the third accepted name, checked under the case labelled 82060.
     */
    private static String decryptSite24(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(25, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 26; supplies the opening text of the log line for an unrecognised name.
     */
    private static String decryptSite25(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(26, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 27; supplies the text placed between the source name and the unrecognised name.
     */
    private static String decryptSite26(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(27, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 28; supplies the text placed before the stored value in that log line.
     */
    private static String decryptSite27(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(28, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 29; supplies the salt column, read only for values with fewer than three parts.
     */
    private static String decryptSite28(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(29, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 30; supplies the prefix placed before a 64-character stored value.
     */
    private static String decryptSite29(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(30, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 31; supplies the separator between a 64-character value and its salt.
     */
    private static String decryptSite30(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(31, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 32; supplies the prefix placed before a 128-character stored value.
     */
    private static String decryptSite31(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(32, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 33; supplies the separator between a 128-character value and its salt.
     */
    private static String decryptSite32(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(33, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 34; supplies the opening text of the log line for an unsupported length.
     */
    private static String decryptSite33(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(34, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 35; supplies the text placed between the source name and the length.
     */
    private static String decryptSite34(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(35, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 36, the highest cell, which is why the cell array has 37 entries. Supplies the text
     * placed between the length and the stored value.
     */
    private static String decryptSite35(int site, long s) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(SqlAccountLoader4.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader4.decryptType()), null);
            }
            catch (LinkageError linkage) {
                linked = CallSiteLinkage.keep(36, null, linkage);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(site, s);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    static {
        // Statements run in textual order, and all of them precede the array allocation and
        // initEncodedStrings. Moving those last three steps higher would leave cfgWord041 and
        // cfgWord047 at 0 and the arrays too short.
        SqlAccountLoader4.cfgWord056 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord031 = Long.reverse(-4035225266123964416L);
        // x >>> n | x << -n rotates x right by n, because Java keeps only the low five bits of an
        // int shift count, so -n acts as 32 minus (n mod 32). Here 32768 >>> 15 is 1 and 32768 <<
        // 17 overflows to 0, so cfgWord038 is 1.
        SqlAccountLoader4.cfgWord038 = 32768 >>> 15 | 32768 << -15;
        SqlAccountLoader4.cfgWord065 = Long.reverse(-8865198440214123508L);
        // Integer.reverse mirrors the bit order, moving a bit at position p to position 31 - p.
        // 1073741824 has only bit 30 set, so the result is 2.
        SqlAccountLoader4.cfgWord099 = Integer.reverse(1073741824);
        // Rotating -1 keeps every bit set, and & ~0 changes nothing, so cfgWord063 is -1.
        SqlAccountLoader4.cfgWord063 = (-1 >>> 43 | -1 << -43) & ~0;
        SqlAccountLoader4.cfgWord074 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord001 = Integer.reverse(-1073741824);
        SqlAccountLoader4.cfgWord028 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord067 = Integer.reverse(536870912);
        SqlAccountLoader4.cfgWord101 = Long.reverse(-8865198440214123508L);
        // Shift counts are taken modulo 32, so >>> 44 acts as >>> 12 and << -44 acts as << 20.
        SqlAccountLoader4.cfgWord007 = 13541376 >>> 44 | 13541376 << -44;
        // ~72 + 1 equals -72, the same negated shift count in another form.
        SqlAccountLoader4.cfgWord049 = 1280 >>> 72 | 1280 << ~72 + 1;
        SqlAccountLoader4.cfgWord062 = (-1 >>> 29 | -1 << -29) & ~0;
        SqlAccountLoader4.cfgWord055 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord088 = Integer.reverse(1610612736);
        SqlAccountLoader4.cfgWord026 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord037 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord039 = 29360128 >>> 22 | 29360128 << -22;
        SqlAccountLoader4.cfgWord006 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord032 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord118 = 4194304 >>> 19 | 4194304 << ~19 + 1;
        SqlAccountLoader4.cfgWord012 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord113 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord087 = 144 >>> 196 | 144 << ~196 + 1;
        SqlAccountLoader4.cfgWord095 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord068 = (335544320 >>> 217 | 335544320 << ~217 + 1) & ~0;
        SqlAccountLoader4.cfgWord042 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord077 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord044 = Integer.reverse(1073741824);
        SqlAccountLoader4.cfgWord034 = Integer.reverse(0);
        SqlAccountLoader4.cfgWord014 = Integer.reverse(-805306368);
        SqlAccountLoader4.cfgWord080 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord015 = 512 >>> 72 | 512 << -72;
        SqlAccountLoader4.cfgWord003 = Integer.reverse(0);
        SqlAccountLoader4.cfgWord089 = Integer.reverse(Integer.MIN_VALUE);
        SqlAccountLoader4.cfgWord051 = Integer.reverse(805306368);
        SqlAccountLoader4.cfgWord018 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord004 = Integer.reverse(1073741824);
        SqlAccountLoader4.cfgWord029 = (0 >>> 143 | 0 << ~143 + 1) & ~0;
        SqlAccountLoader4.cfgWord116 = 64 >>> 166 | 64 << -166;
        SqlAccountLoader4.cfgWord020 = Integer.reverse(-1342177280);
        SqlAccountLoader4.cfgWord011 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord059 = Integer.reverse(1879048192);
        SqlAccountLoader4.cfgWord019 = (-1 >>> 169 | -1 << -169) & ~0;
        SqlAccountLoader4.cfgWord054 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord017 = Integer.reverse(-268435456);
        SqlAccountLoader4.cfgWord107 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord072 = Integer.reverse(134217728);
        SqlAccountLoader4.cfgWord043 = -1 >>> 228 | -1 << ~228 + 1;
        SqlAccountLoader4.cfgWord058 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord108 = 1088 >>> 134 | 1088 << -134;
        SqlAccountLoader4.cfgWord013 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord090 = Integer.reverse(1207959552);
        SqlAccountLoader4.cfgWord091 = -1 >>> 134 | -1 << -134;
        SqlAccountLoader4.cfgWord117 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord009 = Integer.reverse(-939524096);
        // Long.reverse mirrors all 64 bits. Several key arguments are formed at the call as the
        // XOR of two such reversed longs.
        SqlAccountLoader4.cfgWord081 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord040 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord070 = 32768 >>> 207 | 32768 << ~207 + 1;
        SqlAccountLoader4.cfgWord071 = (1048576 >>> 180 | 1048576 << -180) & ~0;
        SqlAccountLoader4.cfgWord060 = (0 >>> 68 | 0 << -68) & ~0;
        SqlAccountLoader4.cfgWord046 = (1280 >>> 38 | 1280 << -38) & ~0;
        SqlAccountLoader4.cfgWord073 = Integer.reverse(-1);
        SqlAccountLoader4.cfgWord008 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord103 = Integer.reverse(-1476395008);
        SqlAccountLoader4.cfgWord002 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord079 = Integer.reverse(-1073741824);
        SqlAccountLoader4.cfgWord102 = Integer.reverse(Integer.MIN_VALUE);
        SqlAccountLoader4.cfgWord075 = Integer.reverse(-1);
        SqlAccountLoader4.cfgWord052 = (180224 >>> 45 | 180224 << -45) & ~0;
        SqlAccountLoader4.cfgWord050 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord010 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord061 = 0 >>> 4 | 0 << ~4 + 1;
        SqlAccountLoader4.cfgWord076 = (1507328 >>> 240 | 1507328 << ~240 + 1) & ~0;
        SqlAccountLoader4.cfgWord094 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord092 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord005 = Integer.reverse(Integer.MIN_VALUE);
        SqlAccountLoader4.cfgWord100 = (6291456 >>> 114 | 6291456 << -114) & ~0;
        SqlAccountLoader4.cfgWord033 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord104 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord069 = (8388608 >>> 118 | 8388608 << ~118 + 1) & ~0;
        SqlAccountLoader4.cfgWord078 = 419430400 >>> 152 | 419430400 << -152;
        SqlAccountLoader4.cfgWord024 = Integer.reverse(-1);
        SqlAccountLoader4.cfgWord066 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord097 = 425984 >>> 206 | 425984 << -206;
        SqlAccountLoader4.cfgWord112 = Integer.reverse(-1);
        SqlAccountLoader4.cfgWord110 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord082 = Integer.reverse(-671088640);
        SqlAccountLoader4.cfgWord086 = -1 >>> 78 | -1 << -78;
        SqlAccountLoader4.cfgWord093 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord105 = (7168 >>> 232 | 7168 << -232) & ~0;
        SqlAccountLoader4.cfgWord045 = Integer.reverse(-1);
        SqlAccountLoader4.cfgWord096 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord115 = Integer.reverse(-1207959552);
        SqlAccountLoader4.cfgWord098 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord048 = Integer.reverse(2013265920);
        SqlAccountLoader4.cfgWord119 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord025 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord106 = Integer.reverse(-134217728);
        SqlAccountLoader4.cfgWord022 = Integer.reverse(-1);
        SqlAccountLoader4.cfgWord114 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord021 = (8 >>> 190 | 8 << -190) & ~0;
        SqlAccountLoader4.cfgWord083 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord053 = (2162688 >>> 80 | 2162688 << ~80 + 1) & ~0;
        SqlAccountLoader4.cfgWord016 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord036 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord030 = (272 >>> 163 | 272 << -163) & ~0;
        SqlAccountLoader4.cfgWord057 = Long.reverse(-8865198440214123508L);
        SqlAccountLoader4.cfgWord023 = Integer.reverse(-1006632960);
        SqlAccountLoader4.cfgWord064 = Long.reverse(5546320367371463692L);
        SqlAccountLoader4.cfgWord109 = Long.reverse(-4035225266123964416L);
        SqlAccountLoader4.cfgWord084 = 8 >>> 97 | 8 << ~97 + 1;
        SqlAccountLoader4.cfgWord041 = (150994944 >>> 22 | 150994944 << ~22 + 1) & ~0;
        SqlAccountLoader4.cfgWord047 = Integer.reverse(603979776);
        // Both arrays get 36 slots. 150994944 has bits 27 and 24 set, which rotate right by 22 to
        // bits 5 and 2 (32 + 4). Integer.reverse(603979776) mirrors bits 29 and 26 to bits 2 and
        // 5, which is also 36.
        decryptedStrings = new String[cfgWord041];
        encryptedStrings = new String[cfgWord047];
        // This runs last, so every field and array it uses is already set. If it throws, class
        // initialization fails, and later uses of the class fail with NoClassDefFoundError.
        SqlAccountLoader4.initEncodedStrings();
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one instance per
     * cell. Instances are immutable and shared through the static atomic array.
     */
    private static final class CallSiteLinkage {
        /**
         * 37 cells: 0 for decryptSite0, 1 for the bootstrap handle, and 2 to 36 for decryptSite1
         * to decryptSite35.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);
        /**
         * A CallSite in site cells or a MethodHandle in cell 1; null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, and the method returns the cell's
            // content either way. So the first stored result, success or failure, is what every
            // caller of that cell sees from then on.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The stored error is rethrown on every call rather than returned, so a failed link
            // never looks like a null value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                // Invokes the bootstrap with the lookup, name and type in args. The result must be
                // a CallSite whose target type equals args[2] exactly, or ClassCastException or
                // WrongMethodTypeException is raised and converted below.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors, LinkageErrors included, pass through unchanged; anything else becomes
                // BootstrapMethodError. Since that is a LinkageError, the decryptSite catch blocks
                // cache it.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first. Its result
                // then passes through an identity handle for the class in args[2], which casts it
                // to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as it is. Otherwise the default is
            // IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError when the exception is of the matching kind.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself, so the reflective detail is kept.
            linkage.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same erased-cast throw as the outer rethrow. It lets the decryptSite methods
            // rethrow any throwable from invokeExact without wrapping it.
            throw (T)thrown;
        }
    }
}
