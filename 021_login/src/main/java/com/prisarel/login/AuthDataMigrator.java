/*
 * Reads stored account rows and imports each one as a login account, after opening the database
 * those rows come from. migrateTo reads a storage type from the given configuration, picks an
 * embedded file database or one of three networked connection kinds, and stores the connection in
 * limitC. processRow then takes one result row, decodes its binary password record by format into
 * a hash string, and imports it as a normal or premium account. Every text literal comes from a
 * decryptSite helper, which goes through decode to a lazily linked MutableCallSite whose target is
 * a, the method that decrypts and caches entries of encodedStrings. The static initializer must
 * fill encodedStrings before any helper runs, and each link result, including a failure, is kept
 * once per cell in the BootstrapLinkage table.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.List;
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
 * Subclass hooks: processRow handles one row, migrateTo opens the source connection, and
 * createCondition builds a per-label configuration. label, limitC, indexN and sourceType are
 * inherited fields.
 */
public class AuthDataMigrator extends AbstractSqlQuery {

    /**
     * Each decrypt call gets an int index into the string tables and a long key. The key is often
     * stored as two reversed longs that are XORed at the call, and some indexes as two ints that
     * are ANDed. Here Integer.reverse(0) is 0 and siteInt17B is Integer.reverse(-1), which is -1,
     * so siteInt17A & siteInt17B gives index 0. Changing one half of a pair changes which string
     * or key the call uses.
     */
    private static int siteInt17A = Integer.reverse(0);
    private static int siteInt17B = Integer.reverse(-1);
    private static long siteLong17 = Long.reverse(-8790378221417597144L);
    /**
     * The (x >>> n | x << ~n + 1) pattern is a right rotation with n taken modulo 32, and & ~0
     * changes nothing. For 8192 and 77: 77 mod 32 is 13, 8192 >>> 13 is 1, and the left shift by
     * 19 pushes the bit out, so siteInt18 is 1.
     */
    private static int siteInt18 = (8192 >>> 77 | 8192 << ~77 + 1) & ~0;
    private static long siteLong18 = Long.reverse(-8790378221417597144L);
    private static int siteInt46 = Integer.reverse(1073741824);
    private static long siteLong46A = Long.reverse(5332910210016278312L);
    private static long siteLong46B = Long.reverse(-3746994889972252672L);
    /**
     * Integer.reverse(0) is 0 and Integer.reverse(Integer.MIN_VALUE) is 1, so createCondition
     * opens its ConfigSource with a false flag and lenient mode on.
     */
    private static int conditionFileFlag = Integer.reverse(0);
    private static int conditionLenientFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int siteInt19 = Integer.reverse(-1073741824);
    private static long siteLong19 = Long.reverse(-8790378221417597144L);
    private static int siteInt20A = Integer.reverse(536870912);
    private static int siteInt20B = (-1 >>> 12 | -1 << ~12 + 1) & ~0;
    private static long siteLong20 = Long.reverse(-8790378221417597144L);
    private static int siteInt21 = Integer.reverse(-1610612736);
    private static long siteLong21A = Long.reverse(5332910210016278312L);
    private static long siteLong21B = Long.reverse(-3746994889972252672L);
    private static int siteInt22 = (393216 >>> 144 | 393216 << ~144 + 1) & ~0;
    private static long siteLong22A = Long.reverse(5332910210016278312L);
    private static long siteLong22B = Long.reverse(-3746994889972252672L);
    private static int siteInt23A = 234881024 >>> 153 | 234881024 << -153;
    private static int siteInt23B = Integer.reverse(-1);
    private static long siteLong23 = Long.reverse(-8790378221417597144L);
    /**
     * Same values as the condition flags: configReader in migrateTo gets a false flag and lenient
     * mode on.
     */
    private static int readerFileFlag = Integer.reverse(0);
    private static int readerLenientFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * -1 matches no case of the storage switch in migrateTo, so an unrecognised storage name
     * reaches the default branch and throws.
     */
    private static int defaultTarget = Integer.reverse(-1);
    private static int siteInt25A = (Integer.MIN_VALUE >>> 28 | Integer.MIN_VALUE << -28) & ~0;
    private static int siteInt25B = Integer.reverse(-1);
    private static long siteLong25 = Long.reverse(-8790378221417597144L);
    /**
     * targetB is 0, the embedded file database branch in migrateTo; targetC below is
     * Integer.reverse(Integer.MIN_VALUE), which is 1.
     */
    private static int targetB = Integer.reverse(0);
    private static int siteInt26 = Integer.reverse(-1879048192);
    private static long siteLong26 = Long.reverse(-8790378221417597144L);
    private static int targetC = Integer.reverse(Integer.MIN_VALUE);
    private static int siteInt27 = Integer.reverse(1342177280);
    private static long siteLong27A = Long.reverse(5332910210016278312L);
    private static long siteLong27B = Long.reverse(-3746994889972252672L);
    /**
     * 2048 is 2 to the 11th. Rotating right by 202 mod 32, which is 10, gives 2, and the left part
     * shifts out, so targetD is 2.
     */
    private static int targetD = (2048 >>> 202 | 2048 << -202) & ~0;
    private static int siteInt24 = Integer.reverse(-805306368);
    private static long siteLong24A = Long.reverse(5332910210016278312L);
    private static long siteLong24B = Long.reverse(-3746994889972252672L);
    /**
     * -1073741824 has only the top two bits set, so its bit reverse is 3. Targets A to D therefore
     * cover 3, 0, 1 and 2, and 1 to 3 share the networked branch.
     */
    private static int targetA = Integer.reverse(-1073741824);
    private static int siteInt28 = (393216 >>> 47 | 393216 << -47) & ~0;
    private static long siteLong28A = Long.reverse(5332910210016278312L);
    private static long siteLong28B = Long.reverse(-3746994889972252672L);
    private static int siteInt29 = Integer.reverse(-1342177280);
    private static long siteLong29A = Long.reverse(5332910210016278312L);
    private static long siteLong29B = Long.reverse(-3746994889972252672L);
    private static int siteInt30 = Integer.reverse(1879048192);
    private static long siteLong30A = Long.reverse(5332910210016278312L);
    private static long siteLong30B = Long.reverse(-3746994889972252672L);
    private static int siteInt31A = Integer.reverse(-268435456);
    private static int siteInt31B = -1 >>> 147 | -1 << ~147 + 1;
    private static long siteLong31 = Long.reverse(-8790378221417597144L);
    private static int siteInt32A = 134217728 >>> 151 | 134217728 << -151;
    private static int siteInt32B = Integer.reverse(-1);
    private static long siteLong32 = Long.reverse(-8790378221417597144L);
    private static int siteInt33 = Integer.reverse(-2013265920);
    private static long siteLong33A = Long.reverse(5332910210016278312L);
    private static long siteLong33B = Long.reverse(-3746994889972252672L);
    private static int siteInt34A = (603979776 >>> 89 | 603979776 << -89) & ~0;
    private static int siteInt34B = Integer.reverse(-1);
    private static long siteLong34 = Long.reverse(-8790378221417597144L);
    private static int siteInt35 = Integer.reverse(-939524096);
    private static long siteLong35 = Long.reverse(-8790378221417597144L);
    private static int siteInt36 = Integer.reverse(671088640);
    private static long siteLong36A = Long.reverse(5332910210016278312L);
    private static long siteLong36B = Long.reverse(-3746994889972252672L);
    private static int siteInt37 = Integer.reverse(-1476395008);
    private static long siteLong37A = Long.reverse(5332910210016278312L);
    private static long siteLong37B = Long.reverse(-3746994889972252672L);
    private static int siteInt38 = 360448 >>> 46 | 360448 << ~46 + 1;
    private static long siteLong38 = Long.reverse(-8790378221417597144L);
    private static int siteInt39 = -536870910 >>> 157 | -536870910 << -157;
    private static long siteLong39A = Long.reverse(5332910210016278312L);
    private static long siteLong39B = Long.reverse(-3746994889972252672L);
    /**
     * 0 rotated stays 0. With this default a missing port leaves the host string unchanged,
     * because only a positive port is appended.
     */
    private static int defaultPort = (0 >>> 42 | 0 << ~42 + 1) & ~0;
    private static int siteInt40 = Integer.reverse(402653184);
    private static long siteLong40A = Long.reverse(5332910210016278312L);
    private static long siteLong40B = Long.reverse(-3746994889972252672L);
    /**
     * -1 falls to the default of the driver switch, which returns without assigning limitC.
     */
    private static int defaultSubTarget = Integer.reverse(-1);
    private static int siteInt43 = Integer.reverse(-1744830464);
    private static long siteLong43A = Long.reverse(5332910210016278312L);
    private static long siteLong43B = Long.reverse(-3746994889972252672L);
    /**
     * subTargetB is 0 and subTargetC below is 1; they select the PropertiesWriter and
     * HikariConfigurer connections.
     */
    private static int subTargetB = (0 >>> 87 | 0 << -87) & ~0;
    private static int siteInt44 = Integer.reverse(1476395008);
    private static long siteLong44A = Long.reverse(5332910210016278312L);
    private static long siteLong44B = Long.reverse(-3746994889972252672L);
    private static int subTargetC = Integer.reverse(Integer.MIN_VALUE);
    private static int siteInt42A = Integer.reverse(-671088640);
    private static int siteInt42B = -1 >>> 5 | -1 << -5;
    private static long siteLong42 = Long.reverse(-8790378221417597144L);
    /**
     * 2 to the 29th rotated right by 156 mod 32, which is 28, gives 2, so subTargetA selects the
     * DataSourceSettings connection.
     */
    private static int subTargetA = (536870912 >>> 156 | 536870912 << -156) & ~0;
    private static int siteInt45 = Integer.reverse(939524096);
    private static long siteLong45A = Long.reverse(5332910210016278312L);
    private static long siteLong45B = Long.reverse(-3746994889972252672L);
    /**
     * Worked index: -402653184 has bits 31, 30, 29 and 27 set. Rotating right by 155 mod 32, which
     * is 27, leaves 29, so processRow reads its label column name from table entry 29.
     */
    private static int siteInt0 = -402653184 >>> 155 | -402653184 << ~155 + 1;
    private static long siteLong0A = Long.reverse(5332910210016278312L);
    private static long siteLong0B = Long.reverse(-3746994889972252672L);
    private static int siteInt1 = Integer.reverse(2013265920);
    private static long siteLong1 = Long.reverse(-8790378221417597144L);
    private static int siteInt2 = Integer.reverse(-134217728);
    private static long siteLong2A = Long.reverse(5332910210016278312L);
    private static long siteLong2B = Long.reverse(-3746994889972252672L);
    private static int siteInt3 = Integer.reverse(67108864);
    private static long siteLong3 = Long.reverse(-8790378221417597144L);
    /**
     * Integer.reverse(0) is 0, so warn gets an empty argument array.
     */
    private static int noArgs = Integer.reverse(0);
    private static int siteInt4 = 69206016 >>> 21 | 69206016 << ~21 + 1;
    private static long siteLong4A = Long.reverse(5332910210016278312L);
    private static long siteLong4B = Long.reverse(-3746994889972252672L);
    private static int siteInt5 = Integer.reverse(1140850688);
    private static long siteLong5A = Long.reverse(5332910210016278312L);
    private static long siteLong5B = Long.reverse(-3746994889972252672L);
    private static int siteInt7 = Integer.reverse(-1006632960);
    private static long siteLong7A = Long.reverse(5332910210016278312L);
    private static long siteLong7B = Long.reverse(-3746994889972252672L);
    private static int siteInt8A = (18874368 >>> 19 | 18874368 << ~19 + 1) & ~0;
    private static int siteInt8B = (-1 >>> 137 | -1 << -137) & ~0;
    private static long siteLong8 = Long.reverse(-8790378221417597144L);
    private static int siteInt9 = (77594624 >>> 117 | 77594624 << -117) & ~0;
    private static long siteLong9A = Long.reverse(5332910210016278312L);
    private static long siteLong9B = Long.reverse(-3746994889972252672L);
    private static int siteInt6 = (76 >>> 225 | 76 << ~225 + 1) & ~0;
    private static long siteLong6A = Long.reverse(5332910210016278312L);
    private static long siteLong6B = Long.reverse(-3746994889972252672L);
    private static int siteInt10A = -2147483629 >>> 31 | -2147483629 << ~31 + 1;
    private static int siteInt10B = -1 >>> 174 | -1 << -174;
    private static long siteLong10 = Long.reverse(-8790378221417597144L);
    private static int siteInt11 = Integer.reverse(335544320);
    private static long siteLong11A = Long.reverse(5332910210016278312L);
    private static long siteLong11B = Long.reverse(-3746994889972252672L);
    private static int siteInt12 = 20992 >>> 73 | 20992 << -73;
    private static long siteLong12A = Long.reverse(5332910210016278312L);
    private static long siteLong12B = Long.reverse(-3746994889972252672L);
    private static int siteInt13 = (10752 >>> 104 | 10752 << -104) & ~0;
    private static long siteLong13A = Long.reverse(5332910210016278312L);
    private static long siteLong13B = Long.reverse(-3746994889972252672L);
    private static int siteInt14 = 90177536 >>> 53 | 90177536 << ~53 + 1;
    private static long siteLong14 = Long.reverse(-8790378221417597144L);
    private static int siteInt15 = Integer.reverse(872415232);
    private static long siteLong15A = Long.reverse(5332910210016278312L);
    private static long siteLong15B = Long.reverse(-3746994889972252672L);
    private static int siteInt16 = Integer.reverse(-1275068416);
    private static long siteLong16A = Long.reverse(5332910210016278312L);
    private static long siteLong16B = Long.reverse(-3746994889972252672L);
    private static int siteInt41 = 385875968 >>> 247 | 385875968 << ~247 + 1;
    private static long siteLong41A = Long.reverse(5332910210016278312L);
    private static long siteLong41B = Long.reverse(-3746994889972252672L);
    /**
     * 2 to the 15th rotated right by 174 mod 32, which is 14, gives 2, so only entries that split
     * into exactly two pieces become properties.
     */
    private static int pairLength = 32768 >>> 174 | 32768 << ~174 + 1;
    private static int keyIndex = Integer.reverse(0);
    /**
     * keyIndex is 0, and 16 rotated right by 68 mod 32, which is 4, gives 1, so the first piece is
     * the key and the second is the value.
     */
    private static int valueIndex = (16 >>> 68 | 16 << -68) & ~0;
    /**
     * 770048 is 47 times 2 to the 14th, and rotating right by 238 mod 32, which is 14, gives 47;
     * encodedStringCount works out to 47 the same way. Both tables hold indexes 0 to 46, and an
     * index outside that range throws from a.
     */
    private static int decodedStringCount = 770048 >>> 238 | 770048 << ~238 + 1;
    private static int encodedStringCount = 752 >>> 132 | 752 << -132;

    /**
     * Cache of decrypted text, filled lazily by a; a null entry means the entry has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 input for a, written once by initEncryptedStrings.
     */
    private static String[] encodedStrings;
    /**
     * Set in initEncryptedStrings and XORed there with the same constant that a mixes into every
     * per-site key.
     */
    private static long keySeed;

    static {
        // Static field initializers run first in textual order, so both counts are already 47
        // here. The tables must exist before initEncryptedStrings writes into encodedStrings, and
        // that must finish before any decryptSite call reads them.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncryptedStrings();
    }

    /**
     * Reads a label, a binary record and two premium columns from the current row and imports one
     * account. An empty record skips the row, an unknown format id logs a warning and skips it,
     * and malformed bytes raise IllegalArgumentException naming the label. The record starts with
     * an 8-byte big-endian format id, which must fit in an int, followed by format-specific bytes.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // label is an inherited field, so it is set before parsing, and it is what the IOException
        // message reports.
        label = resultSet.getString(decryptSite0(siteInt0, siteLong0A ^ siteLong0B));
        byte[] rawData = resultSet.getBytes(decryptSite1(siteInt1, siteLong1));
        // An empty byte array imports nothing; a SQL NULL column, which getBytes returns as null,
        // fails here with a NullPointerException.
        if (rawData.length == 0) return;
        String data;
        // A stream over an in-memory array lets in.available() report exactly the bytes left,
        // which the readExactly calls rely on.
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(rawData))) {
            // readLong consumes the first 8 bytes. toIntExact throws ArithmeticException, which is
            // not caught below, when the id lies outside the int range, for example 2 to the 32nd.
            int formatId = Math.toIntExact(in.readLong());
            DataFormat dataFormat = DataFormat.byId(formatId);
            // A null from byId means the id names no known format; the row is logged with the
            // source type and the id and is skipped, and the migration goes on.
            if (dataFormat == null) {
                Logger2.warn(decryptSite2(siteInt2, siteLong2A ^ siteLong2B) + sourceType.getName() + decryptSite3(siteInt3, siteLong3) + formatId, new Object[noArgs]);
                return;
            }
            // The cases follow the declaration order of DataFormat, so reordering its constants
            // changes how each stored record is parsed.
            switch (dataFormat.ordinal()) {
                case 0:
                case 1:
                case 2:
                case 5: {
                    // These formats keep the rest of the record as plain UTF-8 text with no length
                    // prefix.
                    data = new String(readExactly(in, in.available()), StandardCharsets.UTF_8);
                    break;
                }
                case 3:
                case 4: {
                    String hash = new String(readExactly(in, in.available()), StandardCharsets.UTF_8);
                    // The rest of the record is a bare hash, prefixed here with fixed text and the
                    // format's algorithmName.
                    data = decryptSite4(siteInt4, siteLong4A ^ siteLong4B) + dataFormat.algorithmName + decryptSite5(siteInt5, siteLong5A ^ siteLong5B) + hash;
                    break;
                }
                case 6:
                case 9: {
                    // the whole record, including the leading id, is encoded
                    in.reset();
                    // With no mark set, reset rewinds the array stream to its start, so the
                    // encoded bytes include the 8-byte id. The Base64 output has no trailing
                    // padding characters.
                    String hash = Base64.getEncoder().withoutPadding().encodeToString(readExactly(in, in.available()));
                    data = decryptSite6(siteInt6, siteLong6A ^ siteLong6B) + hash;
                    break;
                }
                case 7:
                case 8: {
                    // readUTF reads a two-byte length and then modified UTF-8, so the hash must
                    // come before the salt; bytes after the salt are ignored.
                    String hash = in.readUTF();
                    String salt = in.readUTF();
                    data = decryptSite7(siteInt7, siteLong7A ^ siteLong7B) + dataFormat.algorithmName
                        + decryptSite8(siteInt8A & siteInt8B, siteLong8) + hash
                        + decryptSite9(siteInt9, siteLong9A ^ siteLong9B) + salt;
                    break;
                }
                default:
                    // Any other format constant has no parser and stops the migration with an
                    // unchecked exception naming the format.
                    throw new UnsupportedOperationException(decryptSite10(siteInt10A & siteInt10B, siteLong10) + dataFormat + decryptSite11(siteInt11, siteLong11A ^ siteLong11B));
            }
        } catch (IOException ex) {
            // An EOFException from a record shorter than 8 bytes, and any other stream error, is
            // reported as IllegalArgumentException carrying only the label and not the original
            // cause.
            throw new IllegalArgumentException(decryptSite12(siteInt12, siteLong12A ^ siteLong12B) + label);
        }

        // The premium flag picks the import path; the parsed UUID is passed to both paths.
        boolean premium = resultSet.getBoolean(decryptSite13(siteInt13, siteLong13A ^ siteLong13B));
        UUID premiumUuid = UuidHelper.parseUuid(resultSet.getString(decryptSite14(siteInt14, siteLong14)));
        // The premium path takes null for its third and fifth arguments; the normal path takes
        // null for its third.
        if (premium) importPremiumAccount(label, data, (String) null, premiumUuid, (UUID) null);
        else importAccount(label, data, null, premiumUuid);
    }

    /**
     * Reads length bytes with one read call and throws IllegalArgumentException if fewer arrive.
     * For an in-memory array stream with length equal to available(), one call returns all of
     * them, for example 20 requested and 20 read. Other streams may return fewer per call, which
     * this method reports as an error instead of looping. A length of 0 reads 0 and returns an
     * empty array.
     */
    public static byte[] readExactly(InputStream inputStream, int length) throws IOException {
        byte[] buffer = new byte[length];
        int read = inputStream.read(buffer);
        if (read != length) throw new IllegalArgumentException(decryptSite15(siteInt15, siteLong15A ^ siteLong15B) + length + decryptSite16(siteInt16, siteLong16A ^ siteLong16B) + read);
        return buffer;
    }

    /**
     * Passes the session, the AccountInfo.MIGRATION value and two decrypted strings to the
     * superclass. The decryptSite calls are allowed inside super(...) because they are static.
     */
    public AuthDataMigrator(Session session) {
        super(session, AccountInfo.MIGRATION, decryptSite17(siteInt17A & siteInt17B, siteLong17), decryptSite18(siteInt18, siteLong18));
    }

    /**
     * Chooses and opens the source connection from the storage setting and stores it in limitC.
     * Hash 3274 leads to the embedded file database, and the other three matching names lead to a
     * networked connection built from host, port, user, password, database and extra properties.
     * An unmatched name throws UnsupportedOperationException.
     */
    @Override
    protected void migrateTo(ConfigSource source) {
        // Lowercasing with Locale.ROOT keeps the result independent of the default locale, which
        // matters because the switch compares against fixed hash codes.
        String storage = source.getString(decryptSite19(siteInt19, siteLong19), decryptSite20(siteInt20A & siteInt20B, siteLong20)).toLowerCase(Locale.ROOT);
        // The embedded branch resolves its database file under this subfolder of the inherited
        // base folder.
        File baseDir = new File(baseFolder(), decryptSite21(siteInt21, siteLong21A ^ siteLong21B));
        // configReader reads a separate file in the base folder and only supplies the extra
        // property list; every other setting comes from source.
        ConfigSource configReader = new ConfigSource(decryptSite22(siteInt22, siteLong22A ^ siteLong22B), new File(baseFolder() + File.separator + decryptSite23(siteInt23A & siteInt23B, siteLong23)), readerFileFlag != 0);
        configReader.setLenient(readerLenientFlag != 0);
        // storage names are encrypted, so the type is matched by hash code and then by equality
        int target = defaultTarget;
        switch (storage.hashCode()) {
            case -2105481388:
                if (storage.equals(decryptSite24(siteInt24, siteLong24A ^ siteLong24B))) {
                    target = targetA;
                }
                break;
            case 3274:
                if (storage.equals(decryptSite25(siteInt25A & siteInt25B, siteLong25))) {
                    target = targetB;
                }
                break;
            case 104382626:
                if (storage.equals(decryptSite26(siteInt26, siteLong26))) {
                    target = targetC;
                }
                break;
            case 839186932:
                if (storage.equals(decryptSite27(siteInt27, siteLong27A ^ siteLong27B))) {
                    target = targetD;
                }
                break;
            default:
                break;
        }
        // 0 is the embedded file case; 1 to 3 share the networked setup and differ only in the
        // driver switch further down.
        switch (target) {
            case 0:
                // Uses an empty Properties set and a path joined from two decrypted parts under
                // baseDir with the platform separator.
                limitC = ReflectiveConnectionFactory.create(indexN, DriverType.EMBEDDED, new File(baseDir, decryptSite28(siteInt28, siteLong28A ^ siteLong28B) + File.separator + decryptSite29(siteInt29, siteLong29A ^ siteLong29B)), new Properties());
                break;
            case 1:
            case 2:
            case 3: {
                // Each setting falls back to its own decrypted default when it is absent from
                // source.
                String host = source.getString(decryptSite30(siteInt30, siteLong30A ^ siteLong30B), decryptSite31(siteInt31A & siteInt31B, siteLong31));
                String user = source.getString(decryptSite32(siteInt32A & siteInt32B, siteLong32), decryptSite33(siteInt33, siteLong33A ^ siteLong33B));
                String password = source.getString(decryptSite34(siteInt34A & siteInt34B, siteLong34), decryptSite35(siteInt35, siteLong35));
                String database = source.getString(decryptSite36(siteInt36, siteLong36A ^ siteLong36B), decryptSite37(siteInt37, siteLong37A ^ siteLong37B));
                List<String> extList = configReader.getStringList(decryptSite38(siteInt38, siteLong38));
                // The port is appended to host after a decrypted separator only when it is
                // positive; with the default 0, the host is used as configured.
                int port = source.getInt(decryptSite39(siteInt39, siteLong39A ^ siteLong39B), defaultPort);
                if (port > 0) host += decryptSite40(siteInt40, siteLong40A ^ siteLong40B) + port;
                Properties properties = new Properties();
                // Each list entry is split by the decrypted separator, read as a regular
                // expression. Entries that do not yield exactly two pieces, such as one with no
                // separator, are dropped silently, and a repeated key keeps its last value.
                extList.forEach(s -> {
                    String[] split = s.split(decryptSite41(siteInt41, siteLong41A ^ siteLong41B));
                    if (split.length == pairLength) {
                        properties.setProperty(split[keyIndex], split[valueIndex]);
                    }
                });
                // The storage name is matched a second time to pick the driver: hash -2105481388
                // gives 2, 104382626 gives 0 and 839186932 gives 1.
                int subTarget = defaultSubTarget;
                switch (storage.hashCode()) {
                    case -2105481388:
                        if (storage.equals(decryptSite42(siteInt42A & siteInt42B, siteLong42))) {
                            subTarget = subTargetA;
                        }
                        break;
                    case 104382626:
                        if (storage.equals(decryptSite43(siteInt43, siteLong43A ^ siteLong43B))) {
                            subTarget = subTargetB;
                        }
                        break;
                    case 839186932:
                        if (storage.equals(decryptSite44(siteInt44, siteLong44A ^ siteLong44B))) {
                            subTarget = subTargetC;
                        }
                        break;
                    default:
                        break;
                }
                // Each branch builds the connection settings with the secret resolved for its
                // provider and assigns limitC; the default returns without assigning it.
                switch (subTarget) {
                    case 0:
                        limitC = PropertiesWriter.open(indexN, ConfigReader.create(host, database, user, password, properties, SecretProvider.PROPERTIES.resolve()));
                        return;
                    case 1:
                        limitC = HikariConfigurer.open(indexN, ConfigReader.create(host, database, user, password, properties, SecretProvider.HIKARI.resolve()));
                        return;
                    case 2:
                        limitC = DataSourceSettings.open(indexN, ConfigReader.create(host, database, user, password, properties, SecretProvider.DATA_SOURCE.resolve()));
                        return;
                    default:
                        return;
                }
            }
            default:
                // Reached for an unmatched storage name; the message includes the lowercased name.
                throw new UnsupportedOperationException(decryptSite45(siteInt45, siteLong45A ^ siteLong45B) + storage);
        }
    }

    /**
     * Builds a ConfigSource named after the label and backed by a fixed file in the base folder,
     * with a false flag and lenient mode on. Every call makes a new instance.
     */
    @Override
    protected ConfigSource createCondition(String label) {
        ConfigSource userMem = new ConfigSource(label, new File(baseFolder() + File.separator + decryptSite46(siteInt46, siteLong46A ^ siteLong46B)), conditionFileFlag != 0);
        userMem.setLenient(conditionLenientFlag != 0);
        return userMem;
    }

    // Fills the encrypted string table; only the first round is run.
    private static void initEncryptedStrings() {
        // Any failure, checked or not, leaves the try unchanged through rethrow. In a static
        // initializer, any throwable that is not an Error surfaces as ExceptionInInitializerError,
        // and the class then cannot be used.
        try {
            keySeed = 1508504652355878994L;
            // The key is keySeed XORed with the constant that a also mixes into every per-site
            // key.
            long key = keySeed ^ 0xde37082ed1b599eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 big-endian bytes: shifting left by i*8 and then right
            // by 56 isolates byte i from the top, so 0x0102030405060708 gives 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            // DESKeySpec takes the first 8 bytes of the array as the key.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Entries 0 to 46 are written here, and each later decryption at an index
                        // reads the value placed at that index.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[34] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[35] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[36] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[38] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[39] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[40] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[41] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[42] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[43] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[44] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[45] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[46] = StringDecoder7.C("", (byte) 27, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[29] = StringDecoder7.A("", (byte) 27, 65);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[36] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 27, 67);
                        encodedStrings[38] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[39] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[40] = StringDecoder7.F("", (byte) 27, 70);
                        encodedStrings[41] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[42] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[43] = StringDecoder7.B("", (byte) 27, 66);
                        encodedStrings[44] = StringDecoder7.D("", (byte) 27, 68);
                        encodedStrings[45] = StringDecoder7.E("", (byte) 27, 69);
                        encodedStrings[46] = StringDecoder7.D("", (byte) 27, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // throw rethrow(...) lets the compiler treat this path as ended, even though rethrow
            // itself is what throws.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable without wrapping it and without declaring checked types: the cast to T
     * is unchecked and erased, so checked exceptions pass the compiler. The RuntimeException
     * return type only lets callers write throw rethrow(x); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by name by the bootstrap method below.
    private static String a(int index, long siteLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-site key is the site's long XORed with 0x33 and the shared constant. It is used
        // only on the first call for this index.
        long rawKey = siteLong ^ 0x33L ^ 0xde37082ed1b599eL;
        // The cache is keyed by index only: once an entry is filled, later calls with that index
        // return it whatever key they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 73, 67));
            }
            // Same big-endian split as in initEncryptedStrings: byte i holds bits 63-8i down to
            // 56-8i of rawKey.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (rawKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((rawKey << i * 8) >>> 56);
            }
            // Each cache miss builds and initialises its own cipher instance, so no cipher state
            // is shared between indexes or threads.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // encodedStrings[index] is Base64-decoded, decrypted with doFinal and read as UTF-8. A
            // wrong key or a corrupted entry throws BadPaddingException or
            // IllegalBlockSizeException to the caller and leaves the cache entry null, so the next
            // call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Links a decrypt call site: finds a static method of this class by a name built from bytes
     * and a type parsed from a descriptor, adapts it with asType to the requested type mt, and
     * wraps it in a MutableCallSite. Any lookup or adaptation failure is rethrown as a
     * RuntimeException whose message includes dynMethod and mt.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String dynMethod, MethodType mt) {
        try {
            return new MutableCallSite(caller.findStatic(AuthDataMigrator.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 109, 65), AuthDataMigrator.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65) + dynMethod + StringDecoder7.C("", (byte) 109, 67) + mt.toString(), e);
        }
    }

    /**
     * (int, long) returning String, the exact type decode passes to invokeExact; it must stay in
     * step with the parameters and result of a.
     */
    private static MethodType decryptType() {
        Class<?>[] paramArray = {int.class, long.class};
        return MethodType.methodType(String.class, paramArray);
    }

    /**
     * The (Lookup, String, MethodType) returning Object shape of bootstrap; bootstrapHandle looks
     * the method up by this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramArray);
    }

    // The bootstrap handle is cached in cell 1.
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for the bootstrap handle; the decryptSite helpers use cells 0 and 2
        // to 47, never 1.
        BootstrapLinkage linkage = BootstrapLinkage.linkages.get(1);
        if (linkage == null) {
            try {
                // On success the handle is stored with no error. Because keep uses compareAndSet,
                // an entry stored first by a racing thread wins and is the one returned.
                linkage = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(AuthDataMigrator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError and cached,
                // so every later call rethrows the same error without retrying.
                linkage = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(1, null, error);
            }
        }
        // get throws the cached error or returns the handle.
        return (MethodHandle) linkage.get();
    }

    // Each call site links once and keeps its call site in its own cell.
    private static String decode(int cell, int index, long siteLong) {
        // An already linked cell skips bootstrap entirely.
        BootstrapLinkage linkage = BootstrapLinkage.linkages.get(cell);
        if (linkage == null) {
            try {
                // site calls bootstrap with the lookup, a name and decryptType, and checks the
                // type of the resulting CallSite. Any failure arrives as a LinkageError, including
                // BootstrapMethodError, and is cached for this cell.
                linkage = BootstrapLinkage.keep(cell, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError siteErr) {
                linkage = BootstrapLinkage.keep(cell, null, siteErr);
            }
        }
        try {
            // invokeExact needs the static types to equal the target's exactly: int and long
            // arguments and a String result, matching decryptType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, siteLong);
        } catch (Throwable throwable) {
            // Decryption failures, including checked cipher exceptions from a, pass through
            // unwrapped.
            throw BootstrapLinkage.pass(throwable);
        }
    }

    /**
     * Each helper forwards to decode with its own fixed cell: decryptSite0 uses cell 0, and
     * decryptSiteN for N from 1 to 46 uses cell N + 1. The cell only caches the link; which string
     * comes back depends on the index and key arguments.
     */
    private static String decryptSite0(int siteInt, long siteLong) {
        return decode(0, siteInt, siteLong);
    }

    private static String decryptSite1(int siteInt, long siteLong) {
        return decode(2, siteInt, siteLong);
    }

    private static String decryptSite2(int siteInt, long siteLong) {
        return decode(3, siteInt, siteLong);
    }

    private static String decryptSite3(int siteInt, long siteLong) {
        return decode(4, siteInt, siteLong);
    }

    private static String decryptSite4(int siteInt, long siteLong) {
        return decode(5, siteInt, siteLong);
    }

    private static String decryptSite5(int siteInt, long siteLong) {
        return decode(6, siteInt, siteLong);
    }

    private static String decryptSite6(int siteInt, long siteLong) {
        return decode(7, siteInt, siteLong);
    }

    private static String decryptSite7(int siteInt, long siteLong) {
        return decode(8, siteInt, siteLong);
    }

    private static String decryptSite8(int siteInt, long siteLong) {
        return decode(9, siteInt, siteLong);
    }

    private static String decryptSite9(int siteInt, long siteLong) {
        return decode(10, siteInt, siteLong);
    }

    private static String decryptSite10(int siteInt, long siteLong) {
        return decode(11, siteInt, siteLong);
    }

    private static String decryptSite11(int siteInt, long siteLong) {
        return decode(12, siteInt, siteLong);
    }

    private static String decryptSite12(int siteInt, long siteLong) {
        return decode(13, siteInt, siteLong);
    }

    private static String decryptSite13(int siteInt, long siteLong) {
        return decode(14, siteInt, siteLong);
    }

    private static String decryptSite14(int siteInt, long siteLong) {
        return decode(15, siteInt, siteLong);
    }

    private static String decryptSite15(int siteInt, long siteLong) {
        return decode(16, siteInt, siteLong);
    }

    private static String decryptSite16(int siteInt, long siteLong) {
        return decode(17, siteInt, siteLong);
    }

    private static String decryptSite17(int siteInt, long siteLong) {
        return decode(18, siteInt, siteLong);
    }

    private static String decryptSite18(int siteInt, long siteLong) {
        return decode(19, siteInt, siteLong);
    }

    private static String decryptSite19(int siteInt, long siteLong) {
        return decode(20, siteInt, siteLong);
    }

    private static String decryptSite20(int siteInt, long siteLong) {
        return decode(21, siteInt, siteLong);
    }

    private static String decryptSite21(int siteInt, long siteLong) {
        return decode(22, siteInt, siteLong);
    }

    private static String decryptSite22(int siteInt, long siteLong) {
        return decode(23, siteInt, siteLong);
    }

    private static String decryptSite23(int siteInt, long siteLong) {
        return decode(24, siteInt, siteLong);
    }

    private static String decryptSite24(int siteInt, long siteLong) {
        return decode(25, siteInt, siteLong);
    }

    private static String decryptSite25(int siteInt, long siteLong) {
        return decode(26, siteInt, siteLong);
    }

    private static String decryptSite26(int siteInt, long siteLong) {
        return decode(27, siteInt, siteLong);
    }

    private static String decryptSite27(int siteInt, long siteLong) {
        return decode(28, siteInt, siteLong);
    }

    private static String decryptSite28(int siteInt, long siteLong) {
        return decode(29, siteInt, siteLong);
    }

    private static String decryptSite29(int siteInt, long siteLong) {
        return decode(30, siteInt, siteLong);
    }

    private static String decryptSite30(int siteInt, long siteLong) {
        return decode(31, siteInt, siteLong);
    }

    private static String decryptSite31(int siteInt, long siteLong) {
        return decode(32, siteInt, siteLong);
    }

    private static String decryptSite32(int siteInt, long siteLong) {
        return decode(33, siteInt, siteLong);
    }

    private static String decryptSite33(int siteInt, long siteLong) {
        return decode(34, siteInt, siteLong);
    }

    private static String decryptSite34(int siteInt, long siteLong) {
        return decode(35, siteInt, siteLong);
    }

    private static String decryptSite35(int siteInt, long siteLong) {
        return decode(36, siteInt, siteLong);
    }

    private static String decryptSite36(int siteInt, long siteLong) {
        return decode(37, siteInt, siteLong);
    }

    private static String decryptSite37(int siteInt, long siteLong) {
        return decode(38, siteInt, siteLong);
    }

    private static String decryptSite38(int siteInt, long siteLong) {
        return decode(39, siteInt, siteLong);
    }

    private static String decryptSite39(int siteInt, long siteLong) {
        return decode(40, siteInt, siteLong);
    }

    private static String decryptSite40(int siteInt, long siteLong) {
        return decode(41, siteInt, siteLong);
    }

    private static String decryptSite41(int siteInt, long siteLong) {
        return decode(42, siteInt, siteLong);
    }

    private static String decryptSite42(int siteInt, long siteLong) {
        return decode(43, siteInt, siteLong);
    }

    private static String decryptSite43(int siteInt, long siteLong) {
        return decode(44, siteInt, siteLong);
    }

    private static String decryptSite44(int siteInt, long siteLong) {
        return decode(45, siteInt, siteLong);
    }

    private static String decryptSite45(int siteInt, long siteLong) {
        return decode(46, siteInt, siteLong);
    }

    /**
     * The last helper uses cell 47, the top of the 48-cell table.
     */
    private static String decryptSite46(int siteInt, long siteLong) {
        return decode(47, siteInt, siteLong);
    }

    /**
     * One linking result, either a value or the error it failed with, stored at most once per cell
     * of the shared table.
     */
    private static final class BootstrapLinkage {

        /**
         * 48 cells, 0 to 47: cell 1 holds the bootstrap handle, and each other cell holds one call
         * site.
         */
        static final AtomicReferenceArray<BootstrapLinkage> linkages = new AtomicReferenceArray<>(48);

        /**
         * Every keep call in this file passes either a result with no error or null with an error.
         */
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the read after it returns whichever
         * entry got there first, so all callers for a cell see the same result.
         */
        static BootstrapLinkage keep(int index, Object result, LinkageError failure) {
            linkages.compareAndSet(index, null, new BootstrapLinkage(result, failure));
            return linkages.get(index);
        }

        /**
         * A stored failure is rethrown on every access, so a cell that failed to link never
         * retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with the given arguments and requires a CallSite whose
         * target type equals argumentArray[2], the requested MethodType.
         */
        static Object site(MethodHandle original, Object... argumentArray) {
            try {
                Object result = original.invokeWithArguments(argumentArray);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(argumentArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Calls a bootstrap handle that must take at least two parameters, the first a Lookup. Its
         * result is then converted to the class in argumentArray[2] through an identity handle,
         * whose invoke applies the cast or unboxing conversion.
         */
        static Object constant(MethodHandle original, Object... argumentArray) {
            try {
                if (original.type().parameterCount() < 2 || original.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object constantValue = original.invokeWithArguments(argumentArray);
                return MethodHandles.identity((Class<?>) argumentArray[2]).invoke(constantValue);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts, and anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError target = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                target = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                target = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                target = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            target.initCause(failure.getCause() == null ? failure : failure.getCause());
            return target;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; decode uses it to pass on any throwable
         * from the call site target.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
