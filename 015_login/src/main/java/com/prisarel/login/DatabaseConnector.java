/*
 * Imports user accounts from another login system's database into this one, as a DatabaseQuery
 * subclass. prepare chooses and connects the storage backend from the settings store: one storage
 * type is refused, one opens a SQLite file in the source folder, and any other value connects to
 * MySQL. processRow then reads each row's JSON column. Premium rows are checked with
 * PremiumProfile and saved with a random password through saveAccount; other rows go to
 * handleEntry with their stored hash. Every text literal is fetched through a stringSiteN wrapper,
 * and the static initializer must build constTable and the string tables before any of these run.
 */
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
import java.security.SecureRandom;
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

public class DatabaseConnector extends DatabaseQuery {
    /**
     * The siteN fields hold the arguments of the stringSiteN call of the same number, all set in
     * the static block. At each call a site with an IndexMask passes index & mask, and a site with
     * a KeyMask passes key ^ mask; any other site passes its index and key unchanged.
     */
    static long site25Key;
    static long site13KeyMask;
    static long site6Key;
    static long site29Key;
    static long site2KeyMask;
    static long site18KeyMask;
    static long site26Key;
    static int site6Index;
    static int site26IndexMask;
    static long site15Key;
    /**
     * Holds 85 ints filled by initConstants11. Nearly every later step reads it: the static block,
     * the key-byte loops and the slot numbers used by initStringTable and decodeString.
     */
    static int[] constTable;
    static long site24Key;
    static int site30Index;
    /**
     * Sets the length of decodedStrings; computed in the static block before the array is
     * allocated.
     */
    static int decodedStringCount;
    static long site0Key;
    static long site27Key;
    static int site0IndexMask;
    static long site25KeyMask;
    static long site9Key;
    /**
     * Per-index cache written by decodeString. A null slot means that index has not been decrypted
     * yet.
     */
    static String[] decodedStrings;
    static long site20Key;
    static int site14Index;
    static long site19Key;
    static long site22KeyMask;
    static int site17Index;
    static int site26Index;
    static long site8Key;
    static long site16Key;
    static long site7Key;
    /**
     * Set at the start of initStringTable and XORed with a fixed 64-bit constant to give the key
     * used there.
     */
    static long stringKeySeed;
    static long site27KeyMask;
    static long site22Key;
    static long site13Key;
    static long site11KeyMask;
    static int site29Index;
    static int site12Index;
    static int site23Index;
    static long site8KeyMask;
    static long site19KeyMask;
    static long site12KeyMask;
    static int site10IndexMask;
    static int site15Index;
    static int site13Index;
    static long site1KeyMask;
    static long site17KeyMask;
    static int site5Index;
    static int hashedPasswordFlag;
    static int site4Index;
    /**
     * Base64 text per index, written by initStringTable and read by decodeString at the same
     * index. The two arrays must be indexed the same way.
     */
    static String[] encodedStrings;
    static int site19Index;
    static int site24Index;
    static long site18Key;
    static long site9KeyMask;
    static int site22Index;
    static int site7Index;
    static long site11Key;
    static int site18Index;
    static final String placeholder;
    static int site28IndexMask;
    static long site10Key;
    static long site21Key;
    static long site3Key;
    static int site3Index;
    static int site8Index;
    static long site14KeyMask;
    static long site23Key;
    static int site27Index;
    static long site28Key;
    /**
     * Sets the length of encodedStrings. Every slot that initStringTable writes must be below it,
     * or the static initializer fails.
     */
    static int encodedStringCount;
    static int site2Index;
    static long site14Key;
    static int site10Index;
    static long site30Key;
    static int site11Index;
    static long site15KeyMask;
    static long site1Key;
    static int site21Index;
    static int site1Index;
    static int site16Index;
    static long site2Key;
    static int site9Index;
    static int site0Index;
    static long site4Key;
    static long site5Key;
    static int site30IndexMask;
    static int site20Index;
    static long site16KeyMask;
    static int site25Index;
    static long site17Key;
    static long site12Key;
    static int site28Index;

    // Derives the string-table indices and keys when the class loads.
    static {
        // Must run first: every index, mask and array size below is computed from constTable,
        // which is null until this call fills it.
        initConstants11();
        placeholder = StringDecoder7.F("", (byte) 72, 70);
        // Integer.reverse mirrors the 32 bits, so the stored index is the bit-reversed table entry
        // rather than the entry itself.
        site11Index = Integer.reverse(constTable[0]);
        // Every key in this block is Long.reverse of one of two fixed literals. Every KeyMask is
        // Long.reverse of one further literal, applied only at sites that pass key ^ mask.
        site11Key = Long.reverse(-7489008661626323554L);
        site11KeyMask = Long.reverse(2449958197289549824L);
        // Combines an unsigned right shift and a left shift of the same entry, then masks the
        // result with constTable[3]. The shift amount on the left is derived from constTable[2]
        // together with entries 3 and 4.
        site12Index = (constTable[1] >>> constTable[2]
                | constTable[1] << (constTable[2] ^ constTable[3]) + constTable[4]) & constTable[3];
        site12Key = Long.reverse(-7489008661626323554L);
        site12KeyMask = Long.reverse(2449958197289549824L);
        site0Index = Integer.reverse(constTable[5]);
        site0IndexMask = (constTable[3] >>> constTable[6]
                | constTable[3] << (constTable[6] ^ constTable[3]) + constTable[4]) & constTable[3];
        site0Key = Long.reverse(-5039050464336773730L);
        site1Index = Integer.reverse(constTable[7]);
        site1Key = Long.reverse(-7489008661626323554L);
        site1KeyMask = Long.reverse(2449958197289549824L);
        site2Index = Integer.reverse(constTable[8]);
        site2Key = Long.reverse(-7489008661626323554L);
        site2KeyMask = Long.reverse(2449958197289549824L);
        site3Index = Integer.reverse(constTable[9]);
        site3Key = Long.reverse(-5039050464336773730L);
        site4Index = (constTable[10] >>> constTable[11]
                | constTable[10] << (constTable[11] ^ constTable[3]) + constTable[4]) & constTable[3];
        site4Key = Long.reverse(-5039050464336773730L);
        site5Index = (constTable[12] >>> constTable[13]
                | constTable[12] << (constTable[13] ^ constTable[3]) + constTable[4]) & constTable[3];
        site5Key = Long.reverse(-5039050464336773730L);
        site6Index = Integer.reverse(constTable[14]);
        site6Key = Long.reverse(-5039050464336773730L);
        site7Index = Integer.reverse(constTable[15]);
        site7Key = Long.reverse(-5039050464336773730L);
        site8Index = Integer.reverse(constTable[16]);
        site8Key = Long.reverse(-7489008661626323554L);
        site8KeyMask = Long.reverse(2449958197289549824L);
        site9Index = Integer.reverse(constTable[17]);
        site9Key = Long.reverse(-7489008661626323554L);
        site9KeyMask = Long.reverse(2449958197289549824L);
        site10Index = constTable[18] >>> constTable[19]
                | constTable[18] << (constTable[19] ^ constTable[3]) + constTable[4];
        site10IndexMask = constTable[3] >>> constTable[20]
                | constTable[3] << (constTable[20] ^ constTable[3]) + constTable[4];
        site10Key = Long.reverse(-5039050464336773730L);
        site13Index = (constTable[21] >>> constTable[22]
                | constTable[21] << (constTable[22] ^ constTable[3]) + constTable[4]) & constTable[3];
        site13Key = Long.reverse(-7489008661626323554L);
        site13KeyMask = Long.reverse(2449958197289549824L);
        site14Index = Integer.reverse(constTable[23]);
        site14Key = Long.reverse(-7489008661626323554L);
        site14KeyMask = Long.reverse(2449958197289549824L);
        site15Index = Integer.reverse(constTable[24]);
        site15Key = Long.reverse(-7489008661626323554L);
        site15KeyMask = Long.reverse(2449958197289549824L);
        // The form x >>> n | x << -n is a 32-bit right rotation of x by n (Java masks shift counts
        // to five bits). The rotated value is then masked with constTable[3].
        site16Index = (constTable[25] >>> constTable[26] | constTable[25] << -constTable[26]) & constTable[3];
        site16Key = Long.reverse(-7489008661626323554L);
        site16KeyMask = Long.reverse(2449958197289549824L);
        site17Index = (constTable[27] >>> constTable[28] | constTable[27] << -constTable[28]) & constTable[3];
        site17Key = Long.reverse(-7489008661626323554L);
        site17KeyMask = Long.reverse(2449958197289549824L);
        site18Index = Integer.reverse(constTable[29]);
        site18Key = Long.reverse(-7489008661626323554L);
        site18KeyMask = Long.reverse(2449958197289549824L);
        site20Index = Integer.reverse(constTable[30]);
        site20Key = Long.reverse(-5039050464336773730L);
        site19Index = Integer.reverse(constTable[31]);
        site19Key = Long.reverse(-7489008661626323554L);
        site19KeyMask = Long.reverse(2449958197289549824L);
        site21Index = Integer.reverse(constTable[32]);
        site21Key = Long.reverse(-5039050464336773730L);
        site22Index = (constTable[33] >>> constTable[34]
                | constTable[33] << (constTable[34] ^ constTable[3]) + constTable[4]) & constTable[3];
        site22Key = Long.reverse(-7489008661626323554L);
        site22KeyMask = Long.reverse(2449958197289549824L);
        site24Index = constTable[35] >>> constTable[36]
                | constTable[35] << (constTable[36] ^ constTable[3]) + constTable[4];
        site24Key = Long.reverse(-5039050464336773730L);
        site23Index = constTable[37] >>> constTable[38]
                | constTable[37] << (constTable[38] ^ constTable[3]) + constTable[4];
        site23Key = Long.reverse(-5039050464336773730L);
        site25Index = Integer.reverse(constTable[39]);
        site25Key = Long.reverse(-7489008661626323554L);
        site25KeyMask = Long.reverse(2449958197289549824L);
        site26Index = (constTable[40] >>> constTable[41] | constTable[40] << -constTable[41]) & constTable[3];
        site26IndexMask = (constTable[3] >>> constTable[42]
                | constTable[3] << (constTable[42] ^ constTable[3]) + constTable[4]) & constTable[3];
        site26Key = Long.reverse(-5039050464336773730L);
        site27Index = Integer.reverse(constTable[43]);
        site27Key = Long.reverse(-7489008661626323554L);
        site27KeyMask = Long.reverse(2449958197289549824L);
        // Rotation with no mask: site28Index keeps all 32 bits of the rotated entry.
        site28Index = constTable[44] >>> constTable[45] | constTable[44] << -constTable[45];
        site28IndexMask = (constTable[3] >>> constTable[46] | constTable[3] << -constTable[46]) & constTable[3];
        site28Key = Long.reverse(-5039050464336773730L);
        site29Index = constTable[47] >>> constTable[48] | constTable[47] << -constTable[48];
        site29Key = Long.reverse(-5039050464336773730L);
        site30Index = Integer.reverse(constTable[49]);
        site30IndexMask = (constTable[3] >>> constTable[50]
                | constTable[3] << (constTable[50] ^ constTable[3]) + constTable[4]) & constTable[3];
        site30Key = Long.reverse(-5039050464336773730L);
        hashedPasswordFlag = constTable[0] >>> constTable[51] | constTable[0] << -constTable[51];
        decodedStringCount = (constTable[52] >>> constTable[53]
                | constTable[52] << (constTable[53] ^ constTable[3]) + constTable[4]) & constTable[3];
        encodedStringCount = (constTable[54] >>> constTable[55]
                | constTable[54] << (constTable[55] ^ constTable[3]) + constTable[4]) & constTable[3];
        // Both arrays are sized here, after their counts exist and before initStringTable writes
        // into encodedStrings. Moving the allocation below the call would leave encodedStrings
        // null during filling.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStringTable();
    }

    @Override
    protected void prepare(AuthSession store) throws SQLException {
        // Reads the storage-type setting from the store. The two stringSite calls supply the
        // arguments getString takes.
        String storageType = store.getString(stringSite0(site0Index & site0IndexMask, site0Key), stringSite1(site1Index, site1Key ^ site1KeyMask));
        // The constant is on the left, so a null storageType compares unequal instead of throwing.
        // With null, neither test matches and control goes to the MySQL branch.
        if (stringSite2(site2Index, site2Key ^ site2KeyMask).equals(storageType)) {
            // This storage type is rejected before any connection is made; database is left
            // unchanged.
            throw new UnsupportedOperationException(stringSite3(site3Index, site3Key));
        } else if (stringSite4(site4Index, site4Key).equals(storageType)) {
            // SQLite data is read from a file of fixed name inside getSourceFolder(). Nothing here
            // checks that the file exists before connect is called.
            database = new SqliteDatabase(new File(getSourceFolder(), stringSite5(site5Index, site5Key)));
            "".length();
            if (((0xf9 ^ 0xb6) & ~(0x7e ^ 0x31)) > 0) {
                return;
            }
        } else {
            // MySQL branch, taken for every storage type other than the two tested above. The host
            // read uses the same two-argument getString as the storage type.
            String host = store.getString(stringSite6(site6Index, site6Key), stringSite7(site7Index, site7Key));
            // getStringOrNull can return null for the database name, user and password. Those
            // nulls go to the MysqlDatabase constructor unchanged.
            String databaseName = store.getStringOrNull(stringSite8(site8Index, site8Key ^ site8KeyMask));
            String user = store.getStringOrNull(stringSite9(site9Index, site9Key ^ site9KeyMask));
            String password = store.getStringOrNull(stringSite10(site10Index & site10IndexMask, site10Key));
            database = new MysqlDatabase(host, databaseName, user, password);
        }
        // Reached after the SQLite or MySQL branch sets database, so connect always runs on a
        // freshly built backend. Its SQLException propagates to the caller of prepare.
        database.connect();
    }

    /**
     * Passes ImportSource.DATABASE and two literal strings to DatabaseQuery. Their meaning is
     * defined by that superclass.
     */
    public DatabaseConnector(nLogin login) {
        // The first use of any stringSite call in an instance path; by then the static initializer
        // has filled the string tables.
        super(login, ImportSource.DATABASE, stringSite11(site11Index, site11Key ^ site11KeyMask), stringSite12(site12Index, site12Key ^ site12KeyMask));
    }

    /**
     * Builds a MutableCallSite around a static method of this class, found by a name and
     * descriptor string. The handle is adapted with asType to the caller's requested type, so a
     * callable signature mismatch is converted rather than rejected. Any failure is rethrown as a
     * RuntimeException whose message includes the requested name and type, with the original
     * exception kept as cause. Its parameters and return type match bootstrapType.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseConnector.class,
                    StringDecoder7.B("", (byte) 13, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 13, 68),
                            DatabaseConnector.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69) + name
                    + StringDecoder7.D("", (byte) 13, 68) + type.toString(), exception);
        }
    }

    /**
     * Fills constTable entirely from literal arithmetic and from the lengths of StringDecoder7
     * results. It must run before the static block reads any entry; otherwise constTable is null
     * and the class fails to initialize.
     */
    static void initConstants11() {
        // 85 slots cover indices 0 to 84, the highest index initStringTable uses.
        constTable = new int[85];

        constTable[0]=((0x59 ^ 122) & ~(0x1b ^ 56));
        constTable[1] = ~0x62c3 & 0x1062c3;
        // Some entries depend on the length of a StringDecoder7 result, so their values come from
        // that class at run time rather than being fixed literals here.
        constTable[2]=((0x6e ^ 112)  + StringDecoder7.B("", (byte) 97, 66).length() - -(0x1a ^ 51) + (0x8f ^ 196));
        constTable[3]=(-StringDecoder7.C("", (byte) 97, 67).length());
        constTable[4]=(StringDecoder7.B("", (byte) 97, 66).length());
        constTable[5] = -(~0x144 & 0x316d) & (~0x490 & 0x400034b8);
        constTable[6]=(97+153-122+72);
        constTable[7] = -(-(~0xb10 & 0x7b7b) & (~0x915 & 0x4000797f));
        constTable[8] = -(~0x2000 & 0x7f9f) & (~0x2060 & 0x20007ffe);
        constTable[9] = -(-(~0x633 & 0x6eff) & (~0x1534 & 0x60007dff));
        constTable[10] = ~0x62d & 0x18062d;
        constTable[11]=(189+184-201+70);
        constTable[12] = ~0x4145 & 0x5d45;
        constTable[13]=((0x25 ^ 10) + (131+112-222+185) - (3 ^ 39) + (0x1a ^ 11));
        constTable[14] = ~0x5700 & 0x10005700;
        constTable[15] = -(~0x7832 & 0x70007832);
        constTable[16] = ~0x2943 & 0x50002943;
        constTable[17] = -(~0xdef & 0x30000def);
        constTable[18] = ~0x644 & 0xc644;
        constTable[19]=(0x5c ^ 112);
        constTable[20]=((0x39 ^ 54) + (0x74 ^ 67) - (0xb1 ^ 132) + (52+67-(-30)+30));
        constTable[21] = ~0x4536 & 0xd4536;
        constTable[22]=(93+70-143+186 + StringDecoder7.C("", (byte) 97, 67).length() - (46+99-(-33)+15) + (16+142-113+148));
        constTable[23] = -(~0x3880 & 0x3ff7) & (~0x88 & 0x700007fe);
        constTable[24] = -(-(~0x42a & 0x6ffe) & (~0x1028 & 0x10007bfb));
        constTable[25] = ~0x573f & 0x40573f;
        constTable[26]=(105+139-177+111);
        constTable[27] = -(~0x2e04 & 0x7ebf) & (~0x2e45 & 0x11007eff);
        constTable[28]=(107+145-104+4);
        constTable[29] = ~0x59c4 & 0x480059c4;
        constTable[30] = -(-(~0x4b50 & 0x6b55) & (~0x47f2 & 0x380067f6));
        constTable[31] = ~0x3b8e & 0x28003b8e;
        constTable[32] = -(-(~0xea0 & 0x7ef5) & (~0xba9 & 0x58007bfd));
        constTable[33] = -(~0x3204 & 0x7fff) & (~0x204 & 0xb04ffe);
        constTable[34]=(35 + 44 - (-84) + 48);
        constTable[35]=(0xfc ^ 160);
        constTable[36]=((79 + 63) - 52 + 40);
        constTable[37]=(0x96 ^ 166);
        constTable[38]=(22+126-36+17);
        constTable[39] = -(~0x6714 & 0x68006714);
        constTable[40] = ~0x6e99 & 0x3406e99;
        constTable[41]=((185+90) - 162 + 100);
        constTable[42]=(11+86-82+189);
        constTable[43] = -(~0x2305 & 0x28002305);
        constTable[44] = -(~0x1a10 & 0x3afb) & (~0x100 & 0x2fea);
        constTable[45]=(85 ^ 114);
        constTable[46]=((197 + 24) - 27 +56);
        constTable[47] = -(~0x110 & 0xf30) & (~0x6120 & 0xeef3f);
        constTable[48]=(((94+137-171+82) + (34 + 13-(-97)+75) - (77+128-151+81)) + (0x1c ^ 17));
        constTable[49] = ~0x4155 & 0x78004155;
        constTable[50]=((89+14-(-26)+55));
        constTable[51]=(126 ^ 111 ^ (143 ^ 138));
        constTable[52] = -(~0x6002 & 0x6763) & (~0x9c & 0x3e7fc);
        constTable[53]=((110+177-263+199 ^ 18 + 120 - 63 + 103));
        constTable[54]=((209+48-255+246));
        constTable[55]=(0x21 ^ 98);
        constTable[56]=(99 ^ 107);
        constTable[57]=(0x9d ^ 165);
        // Entries 58 and 59 come from the same call with the same arguments. The slot numbers
        // initStringTable writes through them are therefore equal only if that call returns
        // strings of equal length.
        constTable[58]=StringDecoder7.D("", (byte) 97, 68).length();
        constTable[59]=StringDecoder7.D("", (byte) 97, 68).length();
        constTable[60]=((149 + 155 - 192 + 63 ^ 153 + 77 - 190 + 131));
        constTable[61]=(0x4e ^ 0x4b);
        constTable[62]=((0xc6 ^ 149) ^ (0x77 ^ 34));
        constTable[63]=(0x72 ^ 0x75);
        constTable[64]=((0x49 ^ 26) ^ (0x4b ^ 17));
        constTable[65]=((0x99 ^ 191) ^ (12 ^ 32));
        constTable[66]=((0xa0 ^ 151) ^ (44 ^ 16));
        constTable[67]=(71 ^ 75);
        constTable[68]=((23 ^ 70) ^ (0x26 ^ 122));
        constTable[69]=((32 ^ 25) ^ (0x33 ^ 4));
        constTable[70]=(0x92 ^ 157);
        constTable[71]=((2 ^ 63) ^ (0x6c ^ 65));
        constTable[72]=(14 ^ 31);
        constTable[73]=(0x63 ^ 113);
        constTable[74]=((0x76 ^ 30) ^ (0xcd ^ 182));
        constTable[75]=(41 ^ 60);
        constTable[76]=(169 ^ 191);
        constTable[77]=((0x4d ^ 29) ^ (35 ^ 100));
        constTable[78]=(0x26 ^ 62);
        constTable[79]=(81 ^ 72);
        constTable[80]=(0x76 ^ 108);
        constTable[81]=((0x8a ^ 185) ^ (44 ^ 4));
        constTable[82]=((0x38 ^ 101) ^ (0x1b ^ 90));
        constTable[83]=(179 ^ 174);
        constTable[84]=(45 ^ 51);
    }

    @Override
    protected void processRow(final ResultSet set) {
        // Kept outside the try so the catch block can tell whether the name had been read before
        // the failure.
        String name = null;
        try {
            // The whole account record is one JSON string in a single column. A missing column or
            // malformed JSON throws, and the row is reported through the warning path with the
            // name still null.
            JSONObject data = new JSONObject(set.getString(stringSite13(site13Index, site13Key ^ site13KeyMask)));
            // JSONObject getters throw when a key is missing or has the wrong type, so each of
            // these five reads can end the row in the catch block.
            name = data.getString(stringSite14(site14Index, site14Key ^ site14KeyMask));
            long creationTime = data.getLong(stringSite15(site15Index, site15Key ^ site15KeyMask));
            long lastLoginTime = data.getLong(stringSite16(site16Index, site16Key ^ site16KeyMask));
            boolean premium = data.getBoolean(stringSite17(site17Index, site17Key ^ site17KeyMask));
            String address = data.getString(stringSite18(site18Index, site18Key ^ site18KeyMask));
            if (premium) {
                // the name's account and its premium lookup (PremiumProfile: PREMIUM when the
                // lookup holds a profile for the name)
                AccountRecord session = new AccountRecord(name);
                // Loads the local account state before the two checks below, because isRegistered
                // depends on it.
                session.load();
                // A row marked premium whose name has no premium profile throws, producing the
                // warning with the name filled in. That row is not imported.
                if (new PremiumProfile(name).getStatus() != PremiumProfile.PREMIUM) {
                    throw new RuntimeException(stringSite20(site20Index, site20Key) + name
                            + stringSite19(site19Index, site19Key ^ site19KeyMask));
                }
                // An already registered local account is left as is, so importing the same premium
                // row twice does not overwrite it.
                if (!session.isRegistered()) {
                    // counted as imported by importAccountWithSession
                    this.saveAccount(session, name, address, creationTime, lastLoginTime);
                }
                "".length();
                if (-StringDecoder7.D("", (byte) 36, 68).length() > (0x44 ^ 0x40)) {
                    return;
                }
            } else {
                // Non-premium branch: the stored hash is read as a string and passed on, never
                // verified here.
                String passwordHash = data.getString(stringSite21(site21Index, site21Key));
                // A fixed prefix is joined directly in front of the stored hash before handleEntry
                // receives it. For example, prefix P and hash H give the value P+H.
                this.handleEntry(name, stringSite22(site22Index, site22Key ^ site22KeyMask) + passwordHash, address);
            }
        } catch (Exception exception) {
            // The full stack trace is printed only in debug mode; otherwise only the one-line
            // warning below is logged.
            if (LoginLogger.isDebugMode()) {
                exception.printStackTrace();
            }
            // Message order: the site-24 text, the source's name, the site-23 text, then the
            // subject and the site-27 tail appended below.
            StringBuilder message = new StringBuilder().append(stringSite24(site24Index, site24Key))
                    .append(source.getName()).append(stringSite23(site23Index, site23Key));
            String subject;
            // Null name means the row failed before its name was read, so a fixed text stands in
            // for the player's name.
            if (name == null) {
                subject = stringSite25(site25Index, site25Key ^ site25KeyMask);
                "".length();
                if (-StringDecoder7.C("", (byte) 36, 67).length() > 0) {
                    return;
                }
            } else {
                // With a known name, the subject is the name followed by the site-26 text.
                subject = name + stringSite26(site26Index & site26IndexMask, site26Key);
            }
            LoginLogger.logWarning(message.append(subject).append(stringSite27(site27Index, site27Key ^ site27KeyMask)).toString());
            // Ends the row after logging; the exception is not rethrown to the query loop.
            return;
        }
        "".length();
        if ((0xea ^ 0x83 ^ (0x31 ^ 0x5c)) != (0x7d ^ 0x1d ^ (0xd4 ^ 0xb0))) {
            return;
        }
    }

    /**
     * A premium account: written with a random password (hashed as the build hashes passwords),
     * its address and the source's times, then marked premium (AccountRecord.renewName). The
     * source's own property on the account (its key and value hidden) is not kept.
     */
    final void saveAccount(final AccountRecord session, final String name, final String address, final long creationTime, final long lastLoginTime) {
        // The new password is a fixed prefix plus 32 random URL-safe characters from randomToken.
        // It is never shown to anyone, only hashed.
        String password = stringSite30(site30Index & site30IndexMask, site30Key) + randomToken();
        // The callback sets the created-at and last-activity times from the source row on the
        // imported account, instead of the import time.
        importAccountWithSession(name, BCrypt2aHasher.hash(password), address, account -> {
            account.setTimestamp(creationTime);
            account.setLastActivity(lastLoginTime);
        });
        // Runs after the import call, with the row's address as the argument.
        session.renewName(address);
        "".length();
    }

    // Fills the table of encrypted strings.
    static void initStringTable() {
        try {
            // The seed is fixed, so the derived key is the same on every start.
            stringKeySeed = 8772466575460370457L;
            // The cipher key here is the seed XOR a fixed constant, the same constant that
            // decodeString mixes into each call's key.
            long key = stringKeySeed ^ 0xbe772957b332593fL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 103, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 103, 69));
            // The key array has constTable[56] bytes, and the same entry is both the loop bound
            // below and the shift step per byte.
            byte[] keyBytes = new byte[constTable[56]];
            // Byte 0 is the top bits of the key, taken by an unsigned right shift of
            // constTable[57].
            keyBytes[constTable[0]] = (byte) (int) (key >>> constTable[57]);
            int i = constTable[4];
            while (i < constTable[56]) {
                // Byte i is key shifted left by i * constTable[56] and then right by
                // constTable[57]. Each pass therefore cuts the next slice of the 64-bit key, and
                // the int-to-byte cast keeps the low 8 bits.
                keyBytes[i] = (byte) (int) (key << i * constTable[56] >>> constTable[57]);
                i++;
                "".length();
                if (-StringDecoder7.C("", (byte) 103, 67).length() > 0) {
                    return;
                }
            }
            // The IV is a zero-filled array of the same length as the key. The cipher mode comes
            // from constTable[58].
            cipher.init(constTable[58], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constTable[56]]));
            // The loop runs index from constTable[0] up to, but not including, constTable[4].
            // Which switch cases execute depends on those two entries.
            int count = constTable[4];
            int index = constTable[0];
            while (index < count) {
                // Cases 0 and 1 write the same set of slots. If both run, case 1 runs second and
                // its values replace case 0's. Cases 2 and 4 overwrite only the slot at
                // constTable[0].
                switch (index) {
                    case 0:
                        // Each slot index comes from constTable, so a slot number at or above
                        // encodedStringCount throws ArrayIndexOutOfBoundsException during class
                        // initialization.
                        encodedStrings[constTable[0]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[4]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[58]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[59]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[60]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[61]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[62]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[63]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[56]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[64]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[65]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[66]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[67]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[68]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[69]] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[constTable[70]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[71]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[72]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[73]] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[constTable[74]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[51]] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[constTable[75]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[76]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[77]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[78]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[79]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[80]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[81]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[82]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[83]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[84]] = StringDecoder7.F("", (byte) 103, 70);
                        "".length();
                        if (((98 + 181 - 200 + 110 ^ 125 + 91 - 118 + 52) & (133 + 33 - 33 + 2 ^ 3 + 125 - -3 + 41
                                ^ -StringDecoder7.F("", (byte) 103, 70).length())) < 0) {
                            return;
                        }
                        break;
                    case 1:
                        encodedStrings[constTable[0]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[4]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[58]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[59]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[60]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[61]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[62]] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[constTable[63]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[56]] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[constTable[64]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[65]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[66]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[67]] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[constTable[68]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[69]] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[constTable[70]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[71]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[72]] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[constTable[73]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[74]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[51]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[75]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[76]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[77]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[78]] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[constTable[79]] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[constTable[80]] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[constTable[81]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[82]] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[constTable[83]] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[constTable[84]] = StringDecoder7.A("", (byte) 103, 65);
                        "".length();
                        if (-(0x9e ^ 0x9a) >= 0) {
                            return;
                        }
                        break;
                    case 2:
                        encodedStrings[constTable[0]] = StringDecoder7.D("", (byte) 103, 68);
                        "".length();
                        if (StringDecoder7.A("", (byte) 103, 65).length()
                                >= (84 + 67 - 131 + 114 ^ 80 + 84 - 57 + 23)) {
                            return;
                        }
                        break;
                    // Case 3 and any other index fall through to default and write nothing.
                    case 4:
                        encodedStrings[constTable[0]] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    default:
                        break;
                }
                // Advances to the next case number; the loop bound stays constTable[4].
                index++;
                "".length();
                if (-StringDecoder7.A("", (byte) 103, 65).length()
                        >= StringDecoder7.D("", (byte) 103, 68).length()) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unchanged through
            // rethrow. The JVM then reports it as ExceptionInInitializerError, and the class
            // cannot be used afterwards.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decodeString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x44 and with the constant used in initStringTable. The
        // same caller key therefore always gives the same DES key.
        long derivedKey = key ^ 0x44L ^ 0xbe772957b332593fL;
        // Cached path: a slot is filled at most by one decryption per call that finds it null.
        // Once filled it is returned as is.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key-factory names come from StringDecoder7. If either lookup fails,
                // the RuntimeException thrown carries no cause, so the original exception is lost.
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 80, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 80, 70));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 80, 65));
            }
            "".length();
            if ((0x4f ^ 0x44 ^ (0x63 ^ 0x6c)) == ((2 + 180 - 50 + 88 ^ 132 + 147 - 231 + 107) & (0x27 ^ 0x1b
                    ^ (0xcd ^ 0xb6)
                    ^ -StringDecoder7.C("", (byte) 80, 67).length()))) {
                return null;
            }
            // Same byte layout as in initStringTable: byte 0 from an unsigned right shift, then
            // one shifted slice per remaining byte.
            byte[] keyBytes = new byte[constTable[56]];
            keyBytes[constTable[0]] = (byte) (int) (derivedKey >>> constTable[57]);
            int i = constTable[4];
            while (i < constTable[56]) {
                keyBytes[i] = (byte) (int) (derivedKey << i * constTable[56] >>> constTable[57]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // A new Cipher is obtained and initialized on each uncached call, so no cipher object
            // is shared between indexes or threads.
            cipher.init(constTable[58], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constTable[56]]));
            // Base64-decodes the stored text, runs the cipher over the bytes and reads the output
            // as UTF-8. A wrong key or damaged text throws BadPaddingException or
            // IllegalBlockSizeException to the caller, and the slot stays null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The cast to the type variable T is unchecked, so any Throwable, checked or not, is thrown
     * without being declared or wrapped. The RuntimeException return type lets callers write throw
     * rethrow(x) so the compiler treats the call as ending the path; the method never actually
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns a fresh random token on each call, from a new SecureRandom.
     */
    private static String randomToken() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        // 24 bytes are 192 bits, and Base64 carries 6 bits per character, so the result is exactly
        // 32 URL-safe characters. No padding is needed because 24 is a multiple of 3.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Cell 0 caches the linked call site. The first call builds it through bootstrapHandle and
     * Linkage.site, and later calls reuse it. A LinkageError during linking is stored too, so
     * every later call rethrows that same error instead of trying again.
     */
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site also checks that the new site's target type equals siteType; a site
                // of any other type fails here.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly. The int and
            // long arguments and the String cast give (int, long)String, the type checked at link
            // time. Any exception from the target passes through Linkage.pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of the static method used to create every string call site. It is
     * shared by all thirty-one stringSite wrappers, so the lookup runs once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseConnector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() either returns the stored handle or throws the stored error. A failed lookup is
        // not retried.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same parameter and return types as
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the shape of decodeString and of every stringSite wrapper.
     * Linkage.site compares each new site's target type with this.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as stringSite0, using cell 2. From here on, stringSiteN for N of 1 or more uses
     * cell N + 1, so stringSite30 uses cell 31, the last of the 32 cells.
     */
    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. Its result is compared with the storage type in prepare to pick the refused backend.
     */
    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the message of the UnsupportedOperationException thrown in prepare.
     */
    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the storage-type value that selects SQLite.
     */
    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the file name joined to the source folder for SQLite.
     */
    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the first argument of the host lookup in prepare.
     */
    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the second argument of the host lookup.
     */
    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the key read with getStringOrNull for the MySQL database name.
     */
    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; the key for the MySQL user.
     */
    private static String stringSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; the key for the MySQL password. Its index is passed masked with site10IndexMask.
     */
    private static String stringSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; the first text passed to the superclass constructor.
     */
    private static String stringSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; the second text passed to the superclass constructor.
     */
    private static String stringSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; the name of the result-set column holding each row's JSON.
     */
    private static String stringSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; the JSON key for the account name.
     */
    private static String stringSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; the JSON key for the creation time, read as a long.
     */
    private static String stringSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; the JSON key for the last login time, read as a long.
     */
    private static String stringSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; the JSON key for the premium flag, read as a boolean.
     */
    private static String stringSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; the JSON key for the address.
     */
    private static String stringSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; the text placed after the name when a premium check fails.
     */
    private static String stringSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; the text placed before the name when a premium check fails.
     */
    private static String stringSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; the JSON key for the stored password hash of non-premium rows.
     */
    private static String stringSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; the prefix joined in front of that hash before handleEntry.
     */
    private static String stringSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; the text after the source name in the warning message.
     */
    private static String stringSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; the opening text of the warning message.
     */
    private static String stringSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; the warning subject used when the row failed before its name was read.
     */
    private static String stringSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; the text appended after a known name in the warning.
     */
    private static String stringSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; the closing text of every row warning.
     */
    private static String stringSite27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31, the last cell; gives the fixed prefix of the random password in saveAccount.
     */
    private static String stringSite30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Links each string call site to the decoder on first use and keeps the result.
    private static final class Linkage {
        /**
         * One slot per linked item: 31 string sites and the bootstrap handle, indexed as the
         * wrappers above assign them. A null slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(32);
        /**
         * Exactly one of value and error is set by the wrapper code above: the linked object, or
         * the LinkageError that stopped linking.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the method returns whatever the slot
         * then holds. When two threads link the same cell at once, both get the first stored
         * Linkage, and a later error never replaces an earlier success.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a cell that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals the type argument at position 2, or ClassCastException or
         * WrongMethodTypeException is raised. Errors, including those two after wrapping, leave as
         * BootstrapMethodError, or unchanged if already an Error.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Accepts only a bootstrap handle with at least two parameters whose first is Lookup. It
         * invokes the handle and passes the result through an identity handle for the class at
         * arguments[2], which casts it to that class; a cast failure is wrapped as
         * BootstrapMethodError.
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM itself would raise. A
         * LinkageError cause is returned directly; otherwise the default is
         * IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError for the matching exception types. For example, a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError whose cause is that exception.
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
            // The new error was built with a message only, so its cause is still unset and
            // initCause cannot throw here. The original's own cause is preferred, else the
            // original itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked generic throw as rethrow in the outer class. The wrappers use it to let
         * the target's exceptions, checked or not, reach their callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
