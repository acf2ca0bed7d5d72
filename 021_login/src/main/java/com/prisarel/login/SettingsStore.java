/*
 * Configures an account import from a legacy store and then turns each result row into a call to
 * createCondition. configure reads a type and a name from the ConfigStore, upper-cases the type
 * and matches it against three decoded strings. The match picks either a file-backed source or one
 * of two SQL-backed sources, which it stores in limitC, and then reads the table name and six
 * column names. processRow reads one row by those column names and passes the label, both password
 * values, the two timestamps and the ip on to createCondition. Every configuration key and literal
 * comes from a decryptSiteN helper, which resolves a cached CallSite and invokes its target with a
 * site index and key. The static initializer must therefore finish before configure or the
 * constructor can run.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stores its settings in two places: the inherited tableName and limitC, and its own columnNames
 * array. configure writes columnNames through the *Slot constants and processRow reads it through
 * the *Index constants. For each column the two constants must name the same array element, or a
 * row value is read from the wrong configured column.
 */
public class SettingsStore extends AbstractSqlQuery {

    /**
     * The length comes from columnCount, which the static block sets before any instance can
     * exist. If a slot or index is outside this length, configure or processRow throws
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] columnNames = new String[columnCount];

    /**
     * The third argument to super is decoded from call site 27 while the arguments are evaluated.
     * This works only because the call uses static state alone, which class initialization has
     * already set up.
     */
    public SettingsStore(Session session) {
        super(session, DefaultValues.keyB, decryptSite27(site27Index, site27Key ^ site27KeyMask));
    }

    /**
     * Backend selection comes first and the table and column names second. An unrecognised type
     * therefore throws before limitC, tableName or any column name is assigned, so a failed call
     * leaves all of them as they were.
     */
    @Override
    protected void configure(ConfigStore data) {
        // Locale.ENGLISH makes the upper-casing independent of the default locale, so a value such
        // as "mysql" upper-cases the same way on every system. If data.get returns null,
        // toUpperCase throws NullPointerException here.
        String legacyType = data.get(decryptSite0(site0Index, site0Key), decryptSite1(site1Index, site1Key ^ site1KeyMask)).toUpperCase(Locale.ENGLISH);
        // In the file case this name becomes the base of the file name. In the SQL cases it is the
        // third argument to ConfigReader.parse.
        String legacyName = data.get(decryptSite2(site2Index & site2IndexMask, site2Key), decryptSite3(site3Index & site3IndexMask, site3Key));

        // Starting from unmatchedBackend means a type that matches none of the three cases falls
        // through to the default branch below and throws.
        int backend = unmatchedBackend;
        // The hash only narrows the type to one candidate and equals confirms it. A different
        // string with the same hash enters the case but fails equals, so backend stays unmatched.
        // Each decoded literal's hashCode must equal its case label, or that type can never be
        // selected.
        switch (legacyType.hashCode()) {
            case -1841605620:
                // The comparison is against the upper-cased type, so a literal holding any
                // lower-case letter could never match.
                if (legacyType.equals(decryptSite4(site4Index & site4IndexMask, site4Key))) {
                    backend = fileBackend;
                }
                break;
            case 73844866:
                if (legacyType.equals(decryptSite5(site5Index, site5Key ^ site5KeyMask))) {
                    backend = sqlBackend;
                }
                break;
            case 1557169620:
                if (legacyType.equals(decryptSite6(site6Index, site6Key))) {
                    backend = otherSqlBackend;
                }
                break;
            default:
                break;
        }

        // fileBackend, sqlBackend and otherSqlBackend must hold exactly the values these labels
        // test. Otherwise a type that matched above still reaches the default branch and throws.
        switch (backend) {
            case 0:
                // The file is resolved as a child of getPath(). Its name is legacyName followed by
                // a decoded suffix, so a name "users" becomes "users" with that suffix appended,
                // in that directory.
                File file = new File(getPath(), legacyName + decryptSite7(site7Index, site7Key));
                // Each call passes a fresh, empty Properties, so nothing from an earlier configure
                // carries over into the file loader.
                limitC = FileSettingsLoader.create(indexN, file, new Properties());
                break;
            case 1:
            case 2:
                // defaultPort is passed as getInt's second argument, alongside the decoded port
                // key.
                int port = data.getInt(decryptSite8(site8Index & site8IndexMask, site8Key), defaultPort);
                String host = data.getString(decryptSite9(site9Index & site9IndexMask, site9Key));
                String username = data.getString(decryptSite10(site10Index, site10Key));
                String password = data.getString(decryptSite11(site11Index, site11Key ^ site11KeyMask));
                // These three flags decide which entries go into the properties built below. None
                // of them is passed on directly.
                boolean propertyValue = data.getBoolean(decryptSite12(site12Index, site12Key ^ site12KeyMask));
                boolean keepDefaults = data.getBoolean(decryptSite13(site13Index & site13IndexMask, site13Key));
                boolean addProperty = data.getBoolean(decryptSite14(site14Index & site14IndexMask, site14Key));

                // A new Properties object is built on every configure call, so the SQL
                // configurations never share property state.
                Properties properties = new Properties();
                // This entry is always set, to "true" or "false" taken from propertyValue.
                properties.setProperty(decryptSite15(site15Index, site15Key), Boolean.toString(propertyValue));
                // This entry is written only when keepDefaults is false. Its value comes from
                // falseFlag: a flag of 0 writes "false" and any nonzero flag writes "true".
                if (!keepDefaults) {
                    properties.setProperty(decryptSite16(site16Index, site16Key ^ site16KeyMask), Boolean.toString(falseFlag != 0));
                }
                // This entry is written only when addProperty is true, with trueFlag turned into a
                // boolean string by the same rule.
                if (addProperty) {
                    properties.setProperty(decryptSite17(site17Index, site17Key ^ site17KeyMask), Boolean.toString(trueFlag != 0));
                }
                // host, port, name, user, password and the built properties all go into one
                // ConfigReader. Both SQL backends share it.
                ConfigReader configReader = ConfigReader.parse(host, port, legacyName, username, password, properties);

                // Both SQL cases arrive here. Only the type equal to decoded literal 18 uses
                // HikariConfigurer.createDefault; the other SQL type uses
                // HikariDatabaseSettings.createWithoutConsumer.
                limitC = decryptSite18(site18Index, site18Key).equals(legacyType) ?
                        HikariConfigurer.createDefault(indexN, configReader) :
                        HikariDatabaseSettings.createWithoutConsumer(indexN, configReader);
                break;
            default:
                // The message is a decoded prefix followed by the upper-cased type, so a
                // configured "xyz" is reported as "XYZ".
                throw new IllegalArgumentException(decryptSite19(site19Index, site19Key ^ site19KeyMask) + legacyType);
        }

        // This step runs only after a backend was chosen. The table name and the six column names
        // that follow are read with no check for null or empty values.
        this.tableName = data.getString(decryptSite20(site20Index, site20Key ^ site20KeyMask));
        // Each column name is stored at its slot, and processRow later reads it back by the
        // matching index constant.
        this.columnNames[labelSlot] = data.getString(decryptSite21(site21Index, site21Key ^ site21KeyMask));
        this.columnNames[passwdSlot] = data.getString(decryptSite22(site22Index, site22Key ^ site22KeyMask));
        this.columnNames[passwd2Slot] = data.getString(decryptSite23(site23Index, site23Key ^ site23KeyMask));
        this.columnNames[registeredAtSlot] = data.getString(decryptSite24(site24Index, site24Key ^ site24KeyMask));
        this.columnNames[lastLoginSlot] = data.getString(decryptSite25(site25Index & site25IndexMask, site25Key));
        this.columnNames[ipSlot] = data.getString(decryptSite26(site26Index, site26Key));
    }

    /**
     * This runs once per result row and reads the columns by the names configure stored. It must
     * not be called before configure has filled columnNames, or each lookup is by a null name.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // label is kept in the inherited field before createCondition receives it, so that field
        // holds the last processed row's label.
        this.label = resultSet.getString(columnNames[labelIndex]);
        String passwd = resultSet.getString(columnNames[passwdIndex]);
        String passwd2 = resultSet.getString(columnNames[passwd2Index]);
        // JDBC getLong returns 0 for an SQL NULL, so a missing timestamp arrives here as 0 rather
        // than as an absent value.
        long registeredAt = resultSet.getLong(columnNames[registeredAtIndex]);
        long lastLogin = resultSet.getLong(columnNames[lastLoginIndex]);
        // getString returns null for an SQL NULL, and the callback below tests for exactly that
        // case.
        String ip = resultSet.getString(columnNames[ipIndex]);
        // The fourth argument is always null. The callback captures the row's ip, lastLogin and
        // registeredAt, which are effectively final locals, so it sees this row's values whenever
        // it runs.
        this.createCondition(this.label, passwd, passwd2, null, accountData -> {
            // A row without an ip skips decode completely, and create still runs.
            if (ip != null) {
                accountData.openConnection().decode(ip);
            }
            // create receives lastLogin first and registeredAt second, and it runs after the
            // optional ip step.
            accountData.create(lastLogin, registeredAt);
        });
    }

    /**
     * Keys stored as a pair such as site27Key and site27KeyMask are XORed together at the call,
     * and index pairs are ANDed together. Only the combined value reaches the decoder, so a change
     * to either half changes the result.
     */
    private static long site27Key;
    private static long site27KeyMask;
    /**
     * Sets the length of columnNames, which must exceed every *Slot and *Index value.
     */
    private static int columnCount;
    private static int site0Index;
    private static long site0Key;
    private static int site1Index;
    private static long site1Key;
    private static long site1KeyMask;
    private static int site2Index;
    private static int site2IndexMask;
    private static long site2Key;
    private static int site3Index;
    private static int site3IndexMask;
    private static long site3Key;
    /**
     * unmatchedBackend, fileBackend, sqlBackend and otherSqlBackend are compared with the literal
     * case labels in configure's second switch.
     */
    private static int unmatchedBackend;
    private static int site4Index;
    private static int site4IndexMask;
    private static long site4Key;
    private static int fileBackend;
    private static int site5Index;
    private static long site5Key;
    private static long site5KeyMask;
    private static int sqlBackend;
    private static int site6Index;
    private static long site6Key;
    private static int otherSqlBackend;
    private static int site7Index;
    private static long site7Key;
    private static int site8Index;
    private static int site8IndexMask;
    private static long site8Key;
    private static int defaultPort;
    private static int site9Index;
    private static int site9IndexMask;
    private static long site9Key;
    private static int site10Index;
    private static long site10Key;
    private static int site11Index;
    private static long site11Key;
    private static long site11KeyMask;
    private static int site12Index;
    private static long site12Key;
    private static long site12KeyMask;
    private static int site13Index;
    private static int site13IndexMask;
    private static long site13Key;
    private static int site14Index;
    private static int site14IndexMask;
    private static long site14Key;
    private static int site15Index;
    private static long site15Key;
    private static int site16Index;
    private static long site16Key;
    private static long site16KeyMask;
    /**
     * falseFlag and trueFlag become the boolean strings of two optional properties through a != 0
     * test.
     */
    private static int falseFlag;
    private static int site17Index;
    private static long site17Key;
    private static long site17KeyMask;
    private static int trueFlag;
    private static int site18Index;
    private static long site18Key;
    private static int site19Index;
    private static long site19Key;
    private static long site19KeyMask;
    private static int site20Index;
    private static long site20Key;
    private static long site20KeyMask;
    /**
     * Each *Slot field is a write position in columnNames that configure uses.
     */
    private static int labelSlot;
    private static int site21Index;
    private static long site21Key;
    private static long site21KeyMask;
    private static int passwdSlot;
    private static int site22Index;
    private static long site22Key;
    private static long site22KeyMask;
    private static int passwd2Slot;
    private static int site23Index;
    private static long site23Key;
    private static long site23KeyMask;
    private static int registeredAtSlot;
    private static int site24Index;
    private static long site24Key;
    private static long site24KeyMask;
    private static int lastLoginSlot;
    private static int site25Index;
    private static int site25IndexMask;
    private static long site25Key;
    private static int ipSlot;
    private static int site26Index;
    private static long site26Key;
    /**
     * Each *Index field is a read position in columnNames that processRow uses. Each must equal
     * its *Slot counterpart.
     */
    private static int labelIndex;
    private static int passwdIndex;
    private static int passwd2Index;
    private static int registeredAtIndex;
    private static int lastLoginIndex;
    private static int ipIndex;
    /**
     * decodedCount and encodedCount size the two string tables. a reads both tables with the same
     * index, so every index passed to a must be below both counts.
     */
    private static int decodedCount;
    private static int encodedCount;
    /**
     * initStrings assigns this seed, and initStrings combines it with a fixed constant before
     * building a key.
     */
    private static long keySeed;
    /**
     * This initializer runs before the static block because Java runs static initializers in
     * textual order. The constructor reads the value.
     */
    private static int site27Index = 0 >>> 230 | 0 << ~230 + 1;
    private static String[] decodedStrings;
    private static String[] encodedKey;

    // Opaque constants: call-site indices and keys, backend choices and column slots.
    static {
        // Long.reverse mirrors the bit order, so bit 0 moves to bit 63. For example,
        // Long.reverse(1L) equals Long.MIN_VALUE.
        site27Key = Long.reverse(-8217765483767262913L);
        site27KeyMask = Long.reverse(-3891110078048108544L);
        // The pattern x >>> n | x << -n is a right rotation, because Java masks shift counts to
        // their low five bits and ~n + 1 equals -n. The trailing & ~0 changes nothing. For
        // example, with x = 1 and n = 1: 1 >>> 1 is 0 and 1 << -1 is 1 << 31, so the result is
        // Integer.MIN_VALUE.
        columnCount = (786432 >>> 241 | 786432 << -241) & ~0;
        site0Index = Integer.reverse(Integer.MIN_VALUE);
        site0Key = Long.reverse(5184947007287333183L);
        site1Index = Integer.reverse(1073741824);
        site1Key = Long.reverse(-8217765483767262913L);
        site1KeyMask = Long.reverse(-3891110078048108544L);
        site2Index = (96 >>> 69 | 96 << ~69 + 1) & ~0;
        site2IndexMask = Integer.reverse(-1);
        site2Key = Long.reverse(5184947007287333183L);
        site3Index = Integer.reverse(536870912);
        site3IndexMask = (-1 >>> 122 | -1 << ~122 + 1) & ~0;
        site3Key = Long.reverse(5184947007287333183L);
        unmatchedBackend = -1 >>> 255 | -1 << ~255 + 1;
        site4Index = 320 >>> 198 | 320 << -198;
        site4IndexMask = -1 >>> 170 | -1 << ~170 + 1;
        site4Key = Long.reverse(5184947007287333183L);
        fileBackend = Integer.reverse(0);
        site5Index = (393216 >>> 208 | 393216 << -208) & ~0;
        site5Key = Long.reverse(-8217765483767262913L);
        site5KeyMask = Long.reverse(-3891110078048108544L);
        sqlBackend = Integer.reverse(Integer.MIN_VALUE);
        site6Index = (29360128 >>> 182 | 29360128 << -182) & ~0;
        site6Key = Long.reverse(5184947007287333183L);
        otherSqlBackend = (33554432 >>> 184 | 33554432 << ~184 + 1) & ~0;
        site7Index = Integer.reverse(268435456);
        site7Key = Long.reverse(5184947007287333183L);
        site8Index = Integer.reverse(-1879048192);
        site8IndexMask = Integer.reverse(-1);
        site8Key = Long.reverse(5184947007287333183L);
        defaultPort = Integer.reverse(1462763520);
        site9Index = 160 >>> 68 | 160 << -68;
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(5184947007287333183L);
        site10Index = Integer.reverse(-805306368);
        site10Key = Long.reverse(5184947007287333183L);
        site11Index = Integer.reverse(805306368);
        site11Key = Long.reverse(-8217765483767262913L);
        site11KeyMask = Long.reverse(-3891110078048108544L);
        site12Index = (13312 >>> 106 | 13312 << ~106 + 1) & ~0;
        site12Key = Long.reverse(-8217765483767262913L);
        site12KeyMask = Long.reverse(-3891110078048108544L);
        site13Index = 229376 >>> 174 | 229376 << -174;
        site13IndexMask = -1 >>> 65 | -1 << ~65 + 1;
        site13Key = Long.reverse(5184947007287333183L);
        site14Index = (1920 >>> 39 | 1920 << -39) & ~0;
        site14IndexMask = Integer.reverse(-1);
        site14Key = Long.reverse(5184947007287333183L);
        site15Index = 8388608 >>> 243 | 8388608 << -243;
        site15Key = Long.reverse(5184947007287333183L);
        site16Index = Integer.reverse(-2013265920);
        site16Key = Long.reverse(-8217765483767262913L);
        site16KeyMask = Long.reverse(-3891110078048108544L);
        falseFlag = 0 >>> 212 | 0 << ~212 + 1;
        site17Index = 72 >>> 226 | 72 << -226;
        site17Key = Long.reverse(-8217765483767262913L);
        site17KeyMask = Long.reverse(-3891110078048108544L);
        trueFlag = 8 >>> 3 | 8 << -3;
        site18Index = Integer.reverse(-939524096);
        site18Key = Long.reverse(5184947007287333183L);
        site19Index = (655360 >>> 207 | 655360 << -207) & ~0;
        site19Key = Long.reverse(-8217765483767262913L);
        site19KeyMask = Long.reverse(-3891110078048108544L);
        site20Index = (688128 >>> 111 | 688128 << ~111 + 1) & ~0;
        site20Key = Long.reverse(-8217765483767262913L);
        site20KeyMask = Long.reverse(-3891110078048108544L);
        labelSlot = Integer.reverse(0);
        site21Index = Integer.reverse(1744830464);
        site21Key = Long.reverse(-8217765483767262913L);
        site21KeyMask = Long.reverse(-3891110078048108544L);
        passwdSlot = (16384 >>> 142 | 16384 << -142) & ~0;
        site22Index = (736 >>> 101 | 736 << ~101 + 1) & ~0;
        site22Key = Long.reverse(-8217765483767262913L);
        site22KeyMask = Long.reverse(-3891110078048108544L);
        passwd2Slot = Integer.reverse(1073741824);
        site23Index = 768 >>> 165 | 768 << -165;
        site23Key = Long.reverse(-8217765483767262913L);
        site23KeyMask = Long.reverse(-3891110078048108544L);
        registeredAtSlot = (6144 >>> 139 | 6144 << -139) & ~0;
        site24Index = Integer.reverse(-1744830464);
        site24Key = Long.reverse(-8217765483767262913L);
        site24KeyMask = Long.reverse(-3891110078048108544L);
        lastLoginSlot = Integer.reverse(536870912);
        site25Index = Integer.reverse(1476395008);
        site25IndexMask = Integer.reverse(-1);
        site25Key = Long.reverse(5184947007287333183L);
        ipSlot = Integer.reverse(-1610612736);
        site26Index = (108 >>> 194 | 108 << -194) & ~0;
        site26Key = Long.reverse(5184947007287333183L);
        labelIndex = (0 >>> 245 | 0 << -245) & ~0;
        passwdIndex = 8192 >>> 45 | 8192 << -45;
        passwd2Index = Integer.reverse(1073741824);
        registeredAtIndex = (12 >>> 162 | 12 << -162) & ~0;
        lastLoginIndex = Integer.reverse(536870912);
        ipIndex = 83886080 >>> 184 | 83886080 << -184;
        decodedCount = 14336 >>> 73 | 14336 << -73;
        encodedCount = 458752 >>> 110 | 458752 << ~110 + 1;

        // The tables are allocated only after their sizes are set. They must also exist before
        // initStrings runs, since initStrings writes into encodedKey at once.
        decodedStrings = new String[decodedCount];
        encodedKey = new String[encodedCount];

        initStrings();
    }

    // Bootstrap for the call sites below; links them to the string decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves a static method of this class from the name and descriptor built
            // here. asType adapts that handle to the type the caller asked for and throws if the
            // two cannot be converted. The MutableCallSite wrapper lets the target be replaced
            // later.
            return new MutableCallSite(lookup.findStatic(SettingsStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 44, 67), SettingsStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message contains
            // the requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 44, 69) + name + StringDecoder7.F("", (byte) 44, 70)
                    + type.toString(), e);
        }
    }

    // Fills the table of encoded strings that a(int, long) decodes on demand.
    private static void initStrings() {
        try {
            keySeed = -249834190281560143L;
            // The same constant is also XORed into the key in a, so the two methods build their
            // keys by a matching rule.
            long key = keySeed ^ 0xb071385a700724dfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key is split into eight bytes with the most significant byte first, which is the
            // eight-byte input DESKeySpec expects.
            byte[] bArr = new byte[8];
            bArr[0] = (byte)((int)(key >>> 56));
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 keeps byte i alone. For key
                // 0x0102030405060708L and i = 1, the left shift gives 0x0203040506070800 and the
                // right shift gives 0x02.
                bArr[i] = (byte)((int)(key << i * 8 >>> 56));
            }
            // The cipher decrypts with an all-zero eight-byte IV, the same IV that a uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Indices 0 through 27 are filled, each from one of StringDecoder7's A to
                        // F methods. encodedCount must therefore be at least 28, or these writes
                        // throw ArrayIndexOutOfBoundsException.
                        encodedKey[0] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[1] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[2] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[3] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[4] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[5] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[6] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[7] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[8] = StringDecoder7.F("", (byte) 26, 70);
                        encodedKey[9] = StringDecoder7.C("", (byte) 26, 67);
                        encodedKey[10] = StringDecoder7.E("", (byte) 26, 69);
                        encodedKey[11] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[12] = StringDecoder7.F("", (byte) 26, 70);
                        encodedKey[13] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[14] = StringDecoder7.E("", (byte) 26, 69);
                        encodedKey[15] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[16] = StringDecoder7.F("", (byte) 26, 70);
                        encodedKey[17] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[18] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[19] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[20] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[21] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[22] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[23] = StringDecoder7.C("", (byte) 26, 67);
                        encodedKey[24] = StringDecoder7.E("", (byte) 26, 69);
                        encodedKey[25] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[26] = StringDecoder7.C("", (byte) 26, 67);
                        encodedKey[27] = StringDecoder7.B("", (byte) 26, 66);
                        break;
                    case 1:
                        encodedKey[0] = StringDecoder7.E("", (byte) 26, 69);
                        encodedKey[1] = StringDecoder7.C("", (byte) 26, 67);
                        encodedKey[2] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[3] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[4] = StringDecoder7.F("", (byte) 26, 70);
                        encodedKey[5] = StringDecoder7.C("", (byte) 26, 67);
                        encodedKey[6] = StringDecoder7.C("", (byte) 26, 67);
                        encodedKey[7] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[8] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[9] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[10] = StringDecoder7.C("", (byte) 26, 67);
                        encodedKey[11] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[12] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[13] = StringDecoder7.E("", (byte) 26, 69);
                        encodedKey[14] = StringDecoder7.A("", (byte) 26, 65);
                        encodedKey[15] = StringDecoder7.E("", (byte) 26, 69);
                        encodedKey[16] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[17] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[18] = StringDecoder7.E("", (byte) 26, 69);
                        encodedKey[19] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[20] = StringDecoder7.E("", (byte) 26, 69);
                        encodedKey[21] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[22] = StringDecoder7.F("", (byte) 26, 70);
                        encodedKey[23] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[24] = StringDecoder7.B("", (byte) 26, 66);
                        encodedKey[25] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[26] = StringDecoder7.D("", (byte) 26, 68);
                        encodedKey[27] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    case 2:
                        encodedKey[0] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    case 4:
                        encodedKey[0] = StringDecoder7.B("", (byte) 26, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original throwable unchanged, checked or not. Because this
            // happens inside class initialization, a non-Error failure reaches callers wrapped in
            // ExceptionInInitializerError, and the class then becomes unusable.
            throw rethrow(throwable);
        }
    }

    // Looked up by name from bootstrap; decodes and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 0x53 changes only the lowest byte of the key. After the split below, that
        // difference therefore appears in bArr[7] alone.
        long derivedKey = key ^ 0x53L ^ 0xb071385a700724dfL;
        // The first successful call for an index decodes the string and stores it, and every later
        // call returns the stored String without creating a cipher. Two threads can both miss the
        // cache and each decode before storing.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or the key factory produces a RuntimeException with
                // a decoded message, and the original exception is not attached to it.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 115, 67));
            }

            byte[] bArr = new byte[8];
            bArr[0] = (byte)((int)(derivedKey >>> 56));
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }
            // A new cipher is built and initialized for each uncached index, so no cipher state is
            // shared between lookups.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            // The encoded entry is Base64-decoded, decrypted and read as UTF-8. A malformed entry
            // or wrong key surfaces as one of the declared crypto exceptions, or as
            // IllegalArgumentException from Base64, and nothing is cached for that index.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedKey[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked cast to T is erased, so the throwable passes through unwrapped even when it is
     * a checked exception. Declaring a RuntimeException result lets callers write throw
     * rethrow(t), so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds one cell for each call site. A cell stores either the linked value or the LinkageError
     * from the first linking attempt. A stored error is thrown again on every later get, so a
     * failed link is never retried.
     */
    private static final class CallSiteLinkage {
        /**
         * There are 29 cells, numbered 0 to 28. decryptSite0 uses cell 0, bootstrapHandle0 uses
         * cell 1, and decryptSiteN uses cell N + 1, so decryptSite27 uses cell 28.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new entry only if the cell is still empty. When several threads
         * race, each one returns whichever entry won, so all of them see the same linkage.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error if there is one, and otherwise returns the stored value, which
         * may be a CallSite or a MethodHandle depending on the cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with the lookup, name and type, then requires the result to
         * be a CallSite whose target type equals the requested type, which is arguments[2]. Errors
         * pass through unchanged and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and any other exception becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // If the cause is already a LinkageError, that cause is returned as it is and no new
            // error is created.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when it has one, and the exception itself
            // otherwise. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError caused by that exception.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Works the same way as rethrow: it throws any throwable unchanged, including a checked
         * one, past the decryptSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Every decryptSite method follows this pattern: link once per cell, cache the outcome, then
     * invoke the linked target. The cell number only identifies the call site, and the int
     * argument selects which string is decoded. This site supplies the key of the type lookup in
     * configure.
     */
    private static String decryptSite0(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The lookup passed here belongs to this class. decryptType forces the linked
                // target to have the exact type (int, long)String, or site rejects it.
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached, so every later call to this method throws the same
                // error.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match exactly. The (String) cast and the
            // (int, long) arguments form that type, so changing either would throw
            // WrongMethodTypeException.
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            // Checked exceptions raised by the target, such as the crypto exceptions, escape
            // unchanged even though this method declares none.
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Finds the bootstrap method handle once and caches it in cell 1, which every decryptSite
     * method shares. A ReflectiveOperationException is converted by failure, so a failed lookup is
     * remembered as a LinkageError.
     */
    private static MethodHandle bootstrapHandle0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(SettingsStore.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        MethodHandle result = (MethodHandle) linkage.get();
        return result;
    }

    /**
     * (Lookup, String, MethodType)Object, which is the same shape as the bootstrap method declared
     * above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType result = MethodType.methodType(Object.class, parameters);
        return result;
    }

    /**
     * (int, long)String, which matches the parameters and result of a.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        MethodType result = MethodType.methodType(String.class, parameters);
        return result;
    }

    /**
     * Cell 2. Supplies the second argument of the type lookup in configure.
     */
    private static String decryptSite1(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 3. Supplies the key for the legacy name.
     */
    private static String decryptSite2(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 4. Supplies the second argument of the legacy name lookup.
     */
    private static String decryptSite3(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 5. Supplies the literal that selects fileBackend under the first hash case.
     */
    private static String decryptSite4(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 6. Supplies the literal that selects sqlBackend.
     */
    private static String decryptSite5(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 7. Supplies the literal that selects otherSqlBackend.
     */
    private static String decryptSite6(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 8. Supplies the suffix appended to the legacy name in the file case.
     */
    private static String decryptSite7(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 9. Supplies the port key that is read together with defaultPort.
     */
    private static String decryptSite8(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 10. Supplies the host key.
     */
    private static String decryptSite9(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 11. Supplies the username key.
     */
    private static String decryptSite10(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 12. Supplies the password key.
     */
    private static String decryptSite11(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 13. Supplies the key of the flag that becomes the always-set property.
     */
    private static String decryptSite12(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 14. Supplies the key of the keepDefaults flag.
     */
    private static String decryptSite13(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 15. Supplies the key of the addProperty flag.
     */
    private static String decryptSite14(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 16. Supplies the name of the property that is always written.
     */
    private static String decryptSite15(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 17. Supplies the name of the property written only when keepDefaults is false.
     */
    private static String decryptSite16(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 18. Supplies the name of the property written only when addProperty is true.
     */
    private static String decryptSite17(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 19. Supplies the type literal that chooses HikariConfigurer.createDefault over
     * HikariDatabaseSettings.createWithoutConsumer.
     */
    private static String decryptSite18(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 20. Supplies the prefix of the unrecognised-type exception message.
     */
    private static String decryptSite19(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 21. Supplies the table name key.
     */
    private static String decryptSite20(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 22. Supplies the key of the column stored at labelSlot.
     */
    private static String decryptSite21(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 23. Supplies the key of the column stored at passwdSlot.
     */
    private static String decryptSite22(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 24. Supplies the key of the column stored at passwd2Slot.
     */
    private static String decryptSite23(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 25. Supplies the key of the column stored at registeredAtSlot.
     */
    private static String decryptSite24(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 26. Supplies the key of the column stored at lastLoginSlot.
     */
    private static String decryptSite25(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 27. Supplies the key of the column stored at ipSlot.
     */
    private static String decryptSite26(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }

    /**
     * Cell 28, the last one. Supplies the third argument the constructor passes to super.
     */
    private static String decryptSite27(int site, long arg) {
        String result;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle0(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            result = (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, arg);
        } catch (Throwable ternaryResult){
            throw CallSiteLinkage.pass(ternaryResult);
        }
        return result;
    }
}
