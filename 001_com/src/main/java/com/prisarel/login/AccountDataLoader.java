/*
 * Imports account rows from a database table and sets up the storage backend they are read from.
 * bindParameters picks a local or remote SQL storage from the configured mode, prepare builds the
 * LoadContext for a table, and processRow turns each row into a registered account, unpacking a
 * binary password column whose leading long selects how the password string is rebuilt. Column
 * names, config keys and message text come from siteN helpers. Each helper lazily links a
 * MutableCallSite whose target is the static method a, which decrypts one Base64 entry of
 * encodedStrings and caches the plaintext in decryptedCache. The static initializer computes every
 * index and key constant, sizes both string arrays and fills encodedStrings, and Linkage keeps
 * each linked call site, or the LinkageError that stopped it, in a shared 48-slot atomic array.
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
 * Plugs into AbstractDatabaseQuery through three overrides: bindParameters assigns storage,
 * prepare returns the LoadContext for a table, and processRow handles one ResultSet row at a time.
 * All string lookups go through static state shared by every instance, so instances differ only in
 * the plugin and config passed to the superclass.
 */
public class AccountDataLoader extends AbstractDatabaseQuery {
    /**
     * Each siteN helper is paired with an index field, a key field and, for some sites, an
     * IndexMask or KeyMask field; callers pass index & IndexMask and key ^ KeyMask, so the masks
     * are applied at the call site rather than stored pre-combined.
     */
    private static long site43KeyMask;
    private static int site22Index;
    private static int site42Index;
    private static long site24KeyMask;
    private static int site44Index;
    private static int site6Index;
    private static long site39Key;
    private static int site25Index;
    private static long site40KeyMask;
    private static long site20Key;
    private static int site27StorageType;
    private static int site9IndexMask;
    private static long site39KeyMask;
    /**
     * Set at its declaration, which runs before the static block because static initializers run
     * in textual order; Integer.reverse(0) is 0.
     */
    private static int site14Index = Integer.reverse(0);
    private static int site18Index;
    private static long site13KeyMask;
    private static long site27Key;
    private static long site19Key;
    private static int site34Index;
    private static long site11Key;
    private static int site32IndexMask;
    private static int site13Index;
    private static long site6Key;
    private static int site24StorageType;
    private static long site0KeyMask;
    private static int site12Index;
    private static long site8KeyMask;
    private static long site21Key;
    private static long site4Key;
    private static long site3KeyMask;
    private static long site46Key;
    private static long site34KeyMask;
    private static int site29Index;
    private static int site11Index;
    private static long site12KeyMask;
    private static long site30Key;
    /**
     * Exclusive upper bound for a configured port. Integer.reverse(-65536) moves the sixteen set
     * high bits of 0xFFFF0000 to the low end, giving 65535.
     */
    private static int maxPort;
    private static long site14KeyMask;
    /**
     * Port used when the config has none; it is 0, which fails the port > 0 check, so no port is
     * appended to the host.
     */
    private static int defaultPort;
    /**
     * Index of the split part used as the property key, 0; the value comes from
     * propertyValueIndex.
     */
    private static int propertyKeyIndex;
    private static int site41Index;
    private static int site23IndexMask;
    private static long site18Key;
    private static long site46KeyMask;
    private static long site1Key;
    private static long site5Key;
    private static int site38Index;
    private static long site31Key;
    private static int site25StorageType;
    private static int site9Index;
    private static int site33Index;
    private static int site37Index;
    private static long site16KeyMask;
    private static int site0Index;
    private static long site15Key;
    /**
     * Length of encodedStrings: 24064 rotated right by 233, taken mod 32 as 9, is 24064 / 512 =
     * 47, matching the entries 0 to 46 filled by initEncryptedStrings.
     */
    private static int encodedStringsSize;
    private static long site5KeyMask;
    private static long site7Key;
    private static long site25Key;
    private static long site23Key;
    private static long site26KeyMask;
    private static int site20Index;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so prepare calls
     * setOption(true).
     */
    private static int prepareContextOption;
    private static int site37IndexMask;
    private static int site10Index;
    private static int site15Index;
    private static long site36Key;
    private static int site21Index;
    private static int site4Index;
    private static long site9Key;
    private static int site39Index;
    private static int site5Index;
    private static int site17Index;
    private static int site7Index;
    private static int site1Index;
    private static int site23Index;
    private static int site30Index;
    private static int site43Index;
    private static long site45KeyMask;
    private static long site40Key;
    private static int site40Index;
    private static long site34Key;
    private static long site16Key;
    /**
     * -1, the driver type kept when no hash case in bindParameters matches; it reaches the default
     * branch, which returns without assigning storage.
     */
    private static int unmatchedDriverType;
    private static long site26Key;
    private static long site41Key;
    private static int site19Index;
    private static int site33IndexMask;
    private static int site43DriverType;
    /**
     * -1 from Integer.reverse(-1); a mode that no hash case matches keeps this value, and
     * bindParameters then throws UnsupportedOperationException.
     */
    private static int unmatchedStorageType;
    private static int site20IndexMask;
    private static int site28Index;
    private static long site28Key;
    private static long site45Key;
    private static long site32Key;
    private static int site21IndexMask;
    private static long site38Key;
    /**
     * 6160384 rotated right by 17 (177 mod 32) is 6160384 / 131072 = 47, so the cache has one slot
     * per encoded string.
     */
    private static int decryptedCacheSize;
    private static long site13Key;
    private static int site6IndexMask;
    private static int site31Index;
    private static int site35Index;
    private static long site43Key;
    private static int site26StorageType;
    private static long site3Key;
    private static int site26Index;
    private static long site24Key;
    private static int site45DriverType;
    private static long site2KeyMask;
    private static long site17Key;
    private static long site2Key;
    private static int site46Index;
    private static long site12Key;
    private static long site17KeyMask;
    private static long site22Key;
    private static long site37Key;
    /**
     * Plaintext per index, filled lazily by a; a null slot triggers decryption on the next lookup,
     * and a filled slot is returned directly.
     */
    private static String[] decryptedCache;
    private static long site44Key;
    private static int site31IndexMask;
    private static int site36Index;
    private static int site3Index;
    private static int site24Index;
    private static long site44KeyMask;
    private static int site45Index;
    /**
     * 1048576 is 2^20; rotating it right by 20 (116 mod 32) gives 1, so parts[1] becomes the
     * property value.
     */
    private static int propertyValueIndex;
    private static long site8Key;
    /**
     * Base64 ciphertexts indexed like decryptedCache; initEncryptedStrings must fill them before a
     * reads any slot.
     */
    private static String[] encodedStrings;
    private static long site0Key;
    private static long site10Key;
    private static long site22KeyMask;
    private static long site15KeyMask;
    private static int site32Index;
    private static long site29Key;
    /**
     * Integer.reverse(0) is 0, so the properties LoadContext in bindParameters gets false as its
     * third argument.
     */
    private static int propertiesContextFlag;
    private static int site27Index;
    private static long site35Key;
    private static int site1IndexMask;
    /**
     * Integer.MIN_VALUE rotated right by 30 (158 mod 32) moves its single bit to position 1,
     * giving 2, so only lines that split into exactly a key and a value are kept.
     */
    private static int propertyPartCount;
    private static long site33Key;
    private static long site35KeyMask;
    /**
     * Integer.reverse(0) is 0, so prepare passes false as the LoadContext's third argument.
     */
    private static int prepareContextFlag;
    private static int site16Index;
    private static int site8Index;
    private static int site44DriverType;
    private static long site42Key;
    private static int site38IndexMask;
    /**
     * Set inside initEncryptedStrings and XORed there with a fixed constant to form that method's
     * 8-byte key.
     */
    private static long stringKeySeed;
    /**
     * Sites that have a KeyMask all use this same reversed constant as key and the same reversed
     * mask; sites without a mask share a second reversed constant that is passed to a directly.
     */
    private static long site14Key = Long.reverse(-1980234019612695463L);
    /**
     * 268435456 is 2^28; rotating right by 28 (220 mod 32) gives 1, so the properties context gets
     * setOption(true).
     */
    private static int propertiesContextOption;
    private static int site2Index;

    static {
        // Index constants are mostly written x >>> n | x << -n, a rotate right by n mod 32 because
        // Java keeps only the low five bits of an int shift count; ~n + 1 equals -n, and & ~0
        // changes nothing. Example: site16Index = 8192 >>> 12 | 8192 << -12 = 2 | (8192 << 20,
        // which overflows to 0) = 2.
        site14KeyMask = Long.reverse(-288230376151711744L);
        site15Index = (131072 >>> 209 | 131072 << -209) & ~0;
        site15Key = Long.reverse(-1980234019612695463L);
        site15KeyMask = Long.reverse(-288230376151711744L);
        site16Index = (8192 >>> 12 | 8192 << -12) & ~0;
        site16Key = Long.reverse(-1980234019612695463L);
        site16KeyMask = Long.reverse(-288230376151711744L);
        prepareContextFlag = Integer.reverse(0);
        prepareContextOption = Integer.reverse(Integer.MIN_VALUE);
        site19Index = (100663296 >>> 121 | 100663296 << -121) & ~0;
        site19Key = Long.reverse(1766760870359557209L);
        site20Index = (8 >>> 33 | 8 << -33) & ~0;
        // Integer.reverse(-1) is still -1, so index & site20IndexMask leaves the index unchanged;
        // the other IndexMask fields are -1 as well.
        site20IndexMask = Integer.reverse(-1);
        site20Key = Long.reverse(1766760870359557209L);
        site21Index = 320 >>> 38 | 320 << ~38 + 1;
        site21IndexMask = -1 >>> 92 | -1 << ~92 + 1;
        site21Key = Long.reverse(1766760870359557209L);
        site22Index = (805306368 >>> 27 | 805306368 << -27) & ~0;
        site22Key = Long.reverse(-1980234019612695463L);
        site22KeyMask = Long.reverse(-288230376151711744L);
        site23Index = (14680064 >>> 213 | 14680064 << -213) & ~0;
        site23IndexMask = Integer.reverse(-1);
        site23Key = Long.reverse(1766760870359557209L);
        propertiesContextFlag = Integer.reverse(0);
        propertiesContextOption = (268435456 >>> 220 | 268435456 << -220) & ~0;
        // The four storage types come out as 3 for site24 (Integer.reverse of 0xC0000000), 0 for
        // site25, 1 for site26 (reverse of bit 31) and 2 for site27 (2^29 rotated right by 28);
        // these are the case labels bindParameters switches on.
        unmatchedStorageType = Integer.reverse(-1);
        site25Index = Integer.reverse(268435456);
        site25Key = Long.reverse(1766760870359557209L);
        site25StorageType = 0 >>> 214 | 0 << -214;
        site26Index = 37748736 >>> 214 | 37748736 << ~214 + 1;
        site26Key = Long.reverse(-1980234019612695463L);
        site26KeyMask = Long.reverse(-288230376151711744L);
        site26StorageType = Integer.reverse(Integer.MIN_VALUE);
        site27Index = Integer.reverse(1342177280);
        site27Key = Long.reverse(1766760870359557209L);
        site27StorageType = 536870912 >>> 124 | 536870912 << ~124 + 1;
        site24Index = (184549376 >>> 216 | 184549376 << -216) & ~0;
        site24Key = Long.reverse(-1980234019612695463L);
        site24KeyMask = Long.reverse(-288230376151711744L);
        site24StorageType = Integer.reverse(-1073741824);
        site28Index = Integer.reverse(805306368);
        site28Key = Long.reverse(1766760870359557209L);
        site29Index = Integer.reverse(-1342177280);
        site29Key = Long.reverse(1766760870359557209L);
        site30Index = Integer.reverse(1879048192);
        site30Key = Long.reverse(1766760870359557209L);
        site31Index = (7864320 >>> 83 | 7864320 << ~83 + 1) & ~0;
        site31IndexMask = Integer.reverse(-1);
        site31Key = Long.reverse(1766760870359557209L);
        site32Index = (Integer.MIN_VALUE >>> 251 | Integer.MIN_VALUE << -251) & ~0;
        site32IndexMask = Integer.reverse(-1);
        site32Key = Long.reverse(1766760870359557209L);
        site33Index = 17 >>> 64 | 17 << -64;
        site33IndexMask = Integer.reverse(-1);
        site33Key = Long.reverse(1766760870359557209L);
        site34Index = Integer.reverse(1207959552);
        site34Key = Long.reverse(-1980234019612695463L);
        site34KeyMask = Long.reverse(-288230376151711744L);
        site35Index = Integer.reverse(-939524096);
        site35Key = Long.reverse(-1980234019612695463L);
        site35KeyMask = Long.reverse(-288230376151711744L);
        site36Index = 80 >>> 130 | 80 << -130;
        site36Key = Long.reverse(1766760870359557209L);
        site37Index = (86016 >>> 76 | 86016 << -76) & ~0;
        site37IndexMask = Integer.reverse(-1);
        site37Key = Long.reverse(1766760870359557209L);
        site38Index = Integer.reverse(1744830464);
        site38IndexMask = Integer.reverse(-1);
        site38Key = Long.reverse(1766760870359557209L);
        site39Index = (6029312 >>> 82 | 6029312 << ~82 + 1) & ~0;
        site39Key = Long.reverse(-1980234019612695463L);
        site39KeyMask = Long.reverse(-288230376151711744L);
        site40Index = 196608 >>> 109 | 196608 << ~109 + 1;
        site40Key = Long.reverse(-1980234019612695463L);
        site40KeyMask = Long.reverse(-288230376151711744L);
        defaultPort = Integer.reverse(0);
        maxPort = Integer.reverse(-65536);
        site41Index = 1073741830 >>> 62 | 1073741830 << ~62 + 1;
        site41Key = Long.reverse(1766760870359557209L);
        unmatchedDriverType = (-1 >>> 139 | -1 << ~139 + 1) & ~0;
        site44Index = Integer.reverse(1476395008);
        site44Key = Long.reverse(-1980234019612695463L);
        site44KeyMask = Long.reverse(-288230376151711744L);
        // Driver types come out as 0 here, 1 for site45 (2^23 rotated right by 23) and 2 for
        // site43 (Integer.reverse of 2^30), selecting PRIMARY, SECONDARY and TERTIARY in
        // bindParameters.
        site44DriverType = Integer.reverse(0);
        site45Index = 442368 >>> 46 | 442368 << -46;
        site45Key = Long.reverse(-1980234019612695463L);
        site45KeyMask = Long.reverse(-288230376151711744L);
        site45DriverType = (8388608 >>> 247 | 8388608 << -247) & ~0;
        site43Index = Integer.reverse(939524096);
        site43Key = Long.reverse(-1980234019612695463L);
        site43KeyMask = Long.reverse(-288230376151711744L);
        site43DriverType = Integer.reverse(1073741824);
        site46Index = Integer.reverse(-1207959552);
        site46Key = Long.reverse(-1980234019612695463L);
        site46KeyMask = Long.reverse(-288230376151711744L);
        site0Index = 7680 >>> 232 | 7680 << -232;
        site0Key = Long.reverse(-1980234019612695463L);
        site0KeyMask = Long.reverse(-288230376151711744L);
        site1Index = (2031616 >>> 240 | 2031616 << ~240 + 1) & ~0;
        site1IndexMask = (-1 >>> 8 | -1 << -8) & ~0;
        site1Key = Long.reverse(1766760870359557209L);
        site2Index = 512 >>> 36 | 512 << ~36 + 1;
        site2Key = Long.reverse(-1980234019612695463L);
        site2KeyMask = Long.reverse(-288230376151711744L);
        site3Index = 17301504 >>> 51 | 17301504 << ~51 + 1;
        site3Key = Long.reverse(-1980234019612695463L);
        site3KeyMask = Long.reverse(-288230376151711744L);
        site4Index = (17 >>> 255 | 17 << -255) & ~0;
        site4Key = Long.reverse(1766760870359557209L);
        site5Index = Integer.reverse(-1006632960);
        site5Key = Long.reverse(-1980234019612695463L);
        site5KeyMask = Long.reverse(-288230376151711744L);
        site6Index = Integer.reverse(603979776);
        site6IndexMask = Integer.reverse(-1);
        site6Key = Long.reverse(1766760870359557209L);
        site7Index = 2424832 >>> 176 | 2424832 << ~176 + 1;
        site7Key = Long.reverse(1766760870359557209L);
        site8Index = 4980736 >>> 209 | 4980736 << -209;
        site8Key = Long.reverse(-1980234019612695463L);
        site8KeyMask = Long.reverse(-288230376151711744L);
        site9Index = (78 >>> 97 | 78 << -97) & ~0;
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(1766760870359557209L);
        site10Index = (10485760 >>> 178 | 10485760 << -178) & ~0;
        site10Key = Long.reverse(1766760870359557209L);
        site11Index = Integer.reverse(-1811939328);
        site11Key = Long.reverse(1766760870359557209L);
        site12Index = (10752 >>> 8 | 10752 << -8) & ~0;
        site12Key = Long.reverse(-1980234019612695463L);
        site12KeyMask = Long.reverse(-288230376151711744L);
        site13Index = (86 >>> 97 | 86 << -97) & ~0;
        site13Key = Long.reverse(-1980234019612695463L);
        site13KeyMask = Long.reverse(-288230376151711744L);
        site17Index = Integer.reverse(872415232);
        site17Key = Long.reverse(-1980234019612695463L);
        site17KeyMask = Long.reverse(-288230376151711744L);
        site18Index = 1474560 >>> 79 | 1474560 << -79;
        site18Key = Long.reverse(1766760870359557209L);
        site42Index = 23552 >>> 137 | 23552 << ~137 + 1;
        site42Key = Long.reverse(1766760870359557209L);
        propertyPartCount = (Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << -158) & ~0;
        propertyKeyIndex = 0 >>> 35 | 0 << -35;
        propertyValueIndex = 1048576 >>> 116 | 1048576 << ~116 + 1;
        decryptedCacheSize = 6160384 >>> 177 | 6160384 << ~177 + 1;
        encodedStringsSize = (24064 >>> 233 | 24064 << ~233 + 1) & ~0;
        // Both arrays must exist before initEncryptedStrings writes encodedStrings and before any
        // siteN call reaches a, so they are allocated just before that call.
        decryptedCache = new String[decryptedCacheSize];
        encodedStrings = new String[encodedStringsSize];
        // Runs last, so every index and key field above is already set before any string can be
        // requested; anything it throws makes initialization of this class fail.
        initEncryptedStrings();
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Stores the account name in the inherited name field before decoding the password, so the
        // warning and error paths below can report it.
        name = rs.getString(site0(site0Index, site0Key ^ site0KeyMask));
        byte[] raw = rs.getBytes(site1(site1Index & site1IndexMask, site1Key));
        // An empty password column skips the row without registering anything.
        if (raw.length == 0) return;
        String password;
        // try-with-resources closes the stream; since it wraps an in-memory array, reads fail only
        // on short or malformed data, as an EOFException or another IOException.
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw))) {
            // The first 8 bytes hold the mode as a big-endian long. Math.toIntExact throws
            // ArithmeticException, which the IOException handler does not catch, if it lies
            // outside int range. A raw value of only 5 bytes throws EOFException here and becomes
            // the IllegalArgumentException below.
            int mode = Math.toIntExact(in.readLong());
            OperationType operationType = OperationType.fromCode(mode);
            // An unknown code is reported, with the raw length joined to a message fragment and
            // the code as text, and the row is skipped instead of failing the whole load.
            if (operationType == null) {
                warnUnsupported(name, raw.length + site2(site2Index, site2Key ^ site2KeyMask), Integer.toString(mode));
                return;
            }
            switch (operationType) {
                case PLAINTEXT_MODE:
                case BCRYPT_MODE:
                case ARGON2D_MODE:
                case ARGON2I_MODE:
                    // available() on the in-memory stream is the number of unread bytes, so this
                    // takes everything after the 8-byte header; for a 40-byte raw value that is 32
                    // bytes read as UTF-8.
                    password = new String(readExact(in, in.available()), StandardCharsets.UTF_8);
                    break;
                case SALT_MODE:
                case DOB_MODE: {
                    String passwordText = new String(readExact(in, in.available()), StandardCharsets.UTF_8);
                    // The password string becomes prefix + the mode's label + separator + the
                    // remaining text, so the mode travels with the stored value.
                    password = site3(site3Index, site3Key ^ site3KeyMask) + operationType.label + site4(site4Index, site4Key) + passwordText;
                    break;
                }
                case MLOG_COMPRESSED_MODE:
                case MLOG_PLAINTEXT_MODE: {
                    // Two length-prefixed modified-UTF-8 strings follow the header, read in order
                    // as algorithm then pepper; any bytes after them are not read.
                    String algo = in.readUTF();
                    String pepper = in.readUTF();
                    password = site5(site5Index, site5Key ^ site5KeyMask) + operationType.label + site6(site6Index & site6IndexMask, site6Key) + algo + site7(site7Index, site7Key) + pepper;
                    break;
                }
                case DRTL_MODE:
                case BINARY_MODE: {
                    // reset returns to the mark, which for a never-marked ByteArrayInputStream is
                    // position 0, so the Base64 text also covers the 8-byte header. Example: 8
                    // header bytes plus 3 payload bytes make 11 bytes, encoded without padding as
                    // 15 characters, 12 for three full groups and 3 for the last two bytes.
                    in.reset();
                    String encoded = Base64.getEncoder().withoutPadding().encodeToString(readExact(in, in.available()));
                    password = site8(site8Index, site8Key ^ site8KeyMask) + encoded;
                    break;
                }
                default:
                    // Reached only for an OperationType that has no case above; the message
                    // includes that type.
                    throw new UnsupportedOperationException(site9(site9Index & site9IndexMask, site9Key) + operationType + site10(site10Index, site10Key));
            }
        } catch (IOException e) {
            // A short read or malformed UTF string becomes an unchecked IllegalArgumentException
            // naming the account; it ends this row and propagates to the caller of processRow.
            throw new IllegalArgumentException(site11(site11Index, site11Key) + name);
        }
        // These columns are read only after the password decodes; rows skipped above never reach
        // them.
        boolean logged = rs.getBoolean(site12(site12Index, site12Key ^ site12KeyMask));
        UUID uuid = UuidUtils.parse(rs.getString(site13(site13Index, site13Key ^ site13KeyMask)));
        // The logged column chooses registerExtended, with null third and fifth arguments, over
        // plain register; both get the same name, password string and UUID.
        if (logged) {
            registerExtended(name, password, null, uuid, null);
        } else {
            register(name, password, null, uuid);
        }
    }

    /**
     * Hands the plugin, config and two looked-up strings to AbstractDatabaseQuery; these lookups
     * run during construction, after the static initializer has filled the string tables.
     */
    public AccountDataLoader(AuthContext plugin, ConfigSource config) {
        super(plugin, config, site14(site14Index, site14Key ^ site14KeyMask),
                site15(site15Index, site15Key ^ site15KeyMask));
    }

    /**
     * Builds the LoadContext for the given table over a file in the data folder, using the flag
     * false and option true computed in the static block.
     */
    @Override
    protected LoadContext prepare(String table) {
        LoadContext context = new LoadContext(table, new File(getDataFolder() + File.separator + site16(site16Index, site16Key ^ site16KeyMask)), prepareContextFlag != 0);
        context.setOption(prepareContextOption != 0);
        return context;
    }

    /**
     * Reads length bytes with a single read call and rejects any other count, including -1 at end
     * of stream. It does not loop, so it suits a source that delivers all available bytes at once,
     * like the in-memory stream in processRow. Example: asking for 10 bytes when 6 remain returns
     * 6, and the message carries both 10 and 6. A length of 0 returns an empty array.
     */
    public static byte[] readExact(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int total = in.read(data);
        if (total != length) {
            throw new IllegalArgumentException(site17(site17Index, site17Key ^ site17KeyMask) + length + site18(site18Index, site18Key) + total);
        }
        return data;
    }

    /**
     * Fills encodedStrings with StringDecoder7 results, which a later Base64-decodes and decrypts.
     * It also builds a DES cipher from stringKeySeed in the same way a does. Any Throwable is
     * rethrown unchanged through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = -7338920134337945305L;
            // The seed is XORed with the same 64-bit constant that a folds into its key.
            long key = stringKeySeed ^ 0x8b7cb6164f050c2aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Splits the long into 8 big-endian bytes: byte 0 is the top 8 bits, and for each i
            // from 1 a left shift by 8i followed by an unsigned right shift by 56 isolates byte i.
            // Example: 0x0102030405060708L gives the bytes 01, 02 and so on up to 08.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            // An all-zero IV of 8 bytes, the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, only case 0 of the switch runs, and it writes all 47 entries from
            // 0 to 46.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[34] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[36] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[37] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[38] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[39] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[40] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[41] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[42] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[43] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[44] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[45] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[46] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[35] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[36] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[38] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[39] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[40] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[41] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[42] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[43] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[44] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[45] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[46] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 44, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow's generic cast lets a checked exception leave this method even though it
            // declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap method for the string call sites: finds a static method of this class by name and
     * descriptor, adapts it to the requested type with asType, and wraps it in a MutableCallSite.
     * Any lookup failure becomes a RuntimeException whose message includes the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AccountDataLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 110, 65), AccountDataLoader.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 110, 67) + name + StringDecoder7.D("", (byte) 110, 68) + type.toString(), e);
        }
    }

    // Resolved by name from the call-site bootstrap, so it keeps the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds 0x3f and a fixed 64-bit constant into the caller's key; the result's 8 big-endian
        // bytes become the DES key, split the same way as in initEncryptedStrings.
        long desKey = key ^ 0x3fL ^ 0x8b7cb6164f050c2aL;
        // Only the first lookup for an index decrypts; later lookups return the cached String
        // whatever key they pass. An index outside 0 to 46 throws ArrayIndexOutOfBoundsException
        // right here.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory per decryption, since the key depends on the
                // argument; failure to obtain them becomes a RuntimeException, while init and
                // doFinal failures propagate as the checked exceptions in the throws clause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int j = 1; j < 8; j++) keyBytes[j] = (byte) ((desKey << (j * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the plaintext bytes as UTF-8
            // before caching them.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Assigns the inherited storage from the configured mode: one mode builds local file-based SQL
     * storage, three others build a remote endpoint from host, port, database, user, password and
     * extra driver properties, and any other mode throws.
     */
    @Override
    protected void bindParameters(LoadContext context) {
        // Lowercased with Locale.ROOT so matching ignores case and does not depend on the default
        // locale; the default value for the key is another looked-up string.
        String mode = context.getString(site19(site19Index, site19Key), site20(site20Index & site20IndexMask, site20Key)).toLowerCase(Locale.ROOT);
        File path = new File(getDataFolder(), site21(site21Index & site21IndexMask, site21Key));
        String contextName = site22(site22Index, site22Key ^ site22KeyMask);
        // Extra driver properties are read through a second LoadContext over another file in the
        // data folder, built with flag false and option true.
        File propertiesFile = new File(getDataFolder() + File.separator + site23(site23Index & site23IndexMask, site23Key));
        LoadContext propertiesContext = new LoadContext(contextName, propertiesFile, propertiesContextFlag != 0);
        propertiesContext.setOption(propertiesContextOption != 0);
        // The mode is matched by its hash first, then by equality with the decrypted name.
        int storageType = unmatchedStorageType;
        // hashCode narrows the mode to at most one case and equals confirms it, so a different
        // string with a colliding hash stays unmatched.
        switch (mode.hashCode()) {
            case -2105481388:
                if (mode.equals(site24(site24Index, site24Key ^ site24KeyMask))) {
                    storageType = site24StorageType;
                }
                break;
            case 3274:
                if (mode.equals(site25(site25Index, site25Key))) {
                    storageType = site25StorageType;
                }
                break;
            case 104382626:
                if (mode.equals(site26(site26Index, site26Key ^ site26KeyMask))) {
                    storageType = site26StorageType;
                }
                break;
            case 839186932:
                if (mode.equals(site27(site27Index, site27Key))) {
                    storageType = site27StorageType;
                }
                break;
            default:
                break;
        }
        // 0 is local storage, 1 to 3 share the remote path, and -1 from an unmatched mode reaches
        // default.
        switch (storageType) {
            case 0:
                // The local database is a file inside path; it gets empty Properties and a null
                // last argument.
                storage = SqlStorageFactory.create(plugin, DriverVersion.LOCAL, new File(path, site28(site28Index, site28Key) + File.separator + site29(site29Index, site29Key)), new Properties(), site30(site30Index, site30Key), null);
                break;
            case 1:
            case 2:
            case 3: {
                // Each connection setting comes from the main context with a looked-up default, so
                // a missing key falls back instead of yielding null.
                String host = context.getString(site31(site31Index & site31IndexMask, site31Key), site32(site32Index & site32IndexMask, site32Key));
                String dbName = context.getString(site33(site33Index & site33IndexMask, site33Key), site34(site34Index, site34Key ^ site34KeyMask));
                String user = context.getString(site35(site35Index, site35Key ^ site35KeyMask), site36(site36Index, site36Key));
                String password = context.getString(site37(site37Index & site37IndexMask, site37Key), site38(site38Index & site38IndexMask, site38Key));
                List<String> lines = propertiesContext.getStringList(site39(site39Index, site39Key ^ site39KeyMask));
                // The default port is 0, and only ports 1 to 65534 are appended, so 0, negatives
                // and 65535 or more leave host unchanged. Example: port 3306 gives host +
                // separator + "3306".
                int port = context.getInt(site40(site40Index, site40Key ^ site40KeyMask), defaultPort);
                if (port > 0 && port < maxPort) {
                    host += site41(site41Index, site41Key) + port;
                }
                Properties properties = new Properties();
                // Each line is split by a looked-up separator, which String.split treats as a
                // regular expression; lines that do not give exactly 2 parts are dropped, and a
                // repeated key keeps the last value because later setProperty calls overwrite
                // earlier ones.
                lines.forEach(line -> {
                    String[] parts = line.split(site42(site42Index, site42Key));
                    if (parts.length == propertyPartCount) properties.setProperty(parts[propertyKeyIndex], parts[propertyValueIndex]);
                });
                int driverType = unmatchedDriverType;
                // Maps the same three remote modes again, to driver types 2, 0 and 1 for hashes
                // -2105481388, 104382626 and 839186932, so storage types 3, 1 and 2 pair with
                // TERTIARY, PRIMARY and SECONDARY.
                switch (mode.hashCode()) {
                    case -2105481388:
                        if (mode.equals(site43(site43Index, site43Key ^ site43KeyMask))) {
                            driverType = site43DriverType;
                        }
                        break;
                    case 104382626:
                        if (mode.equals(site44(site44Index, site44Key ^ site44KeyMask))) {
                            driverType = site44DriverType;
                        }
                        break;
                    case 839186932:
                        if (mode.equals(site45(site45Index, site45Key ^ site45KeyMask))) {
                            driverType = site45DriverType;
                        }
                        break;
                    default:
                        break;
                }
                // Each case parses one ServerEndpoint with a different driver and factory and
                // returns at once, so control never falls into the outer default; driver type -1
                // returns and leaves storage as it was.
                switch (driverType) {
                    case 0:
                        storage = DatabaseConfigurer.create(plugin, ServerEndpoint.parse(host, password, dbName, user, properties, DatabaseDriver.PRIMARY.getDriver()));
                        return;
                    case 1:
                        storage = PoolSettings.create(plugin, ServerEndpoint.parse(host, password, dbName, user, properties, DatabaseDriver.SECONDARY.getDriver()));
                        return;
                    case 2:
                        storage = PoolConfigFactory.create(plugin, ServerEndpoint.parse(host, password, dbName, user, properties, DatabaseDriver.TERTIARY.getDriver()));
                        return;
                    default:
                        return;
                }
            }
            default:
                // Unmatched modes fail straight away, with the lowercased mode in the message.
                throw new UnsupportedOperationException(site46(site46Index, site46Key ^ site46KeyMask) + mode);
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so any Throwable, checked or not, is thrown
     * unchanged; the RuntimeException return type only lets callers write throw rethrow(x) so the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Finds the bootstrap method handle once and keeps it in cell 1. A reflective failure is
     * turned into the matching LinkageError by Linkage.failure and stored instead, so every later
     * call rethrows that same error from get without repeating the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try { l = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountDataLoader.class, "", bootstrapType()), null); }
            catch (ReflectiveOperationException e) { l = Linkage.keep(1, null, Linkage.failure(e)); }
            catch (LinkageError e) { l = Linkage.keep(1, null, e); }
        }
        return (MethodHandle) l.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the exact type each siteN target must have, because
     * invokeExact matches types exactly and Linkage.site checks the target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Returns the string for an index and key through a call site built lazily in cell 0. The
     * first call runs the bootstrap with a fresh lookup, an empty name and siteType; Linkage.keep
     * keeps whichever result is stored first, so racing threads end up invoking one site. A stored
     * LinkageError is rethrown on every call, and failures from the target, including a's checked
     * cipher exceptions, are passed on unchanged by Linkage.pass.
     */
    private static String site0(int i, long lk) {
        Linkage l = Linkage.cells.get(0);
        if (l == null) {
            try { l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(0, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Same scheme as site0 but in cell 2, because cell 1 holds the bootstrap handle; from here on
     * siteN uses cell N + 1.
     */
    private static String site1(int i, long lk) {
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try { l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(2, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site2(int i, long lk) {
        Linkage l = Linkage.cells.get(3);
        if (l == null) {
            try { l = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(3, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site3(int i, long lk) {
        Linkage l = Linkage.cells.get(4);
        if (l == null) {
            try { l = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(4, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site4(int i, long lk) {
        Linkage l = Linkage.cells.get(5);
        if (l == null) {
            try { l = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(5, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site5(int i, long lk) {
        Linkage l = Linkage.cells.get(6);
        if (l == null) {
            try { l = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(6, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site6(int i, long lk) {
        Linkage l = Linkage.cells.get(7);
        if (l == null) {
            try { l = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(7, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site7(int i, long lk) {
        Linkage l = Linkage.cells.get(8);
        if (l == null) {
            try { l = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(8, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site8(int i, long lk) {
        Linkage l = Linkage.cells.get(9);
        if (l == null) {
            try { l = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(9, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site9(int i, long lk) {
        Linkage l = Linkage.cells.get(10);
        if (l == null) {
            try { l = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(10, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site10(int i, long lk) {
        Linkage l = Linkage.cells.get(11);
        if (l == null) {
            try { l = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(11, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site11(int i, long lk) {
        Linkage l = Linkage.cells.get(12);
        if (l == null) {
            try { l = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(12, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site12(int i, long lk) {
        Linkage l = Linkage.cells.get(13);
        if (l == null) {
            try { l = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(13, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site13(int i, long lk) {
        Linkage l = Linkage.cells.get(14);
        if (l == null) {
            try { l = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(14, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site14(int i, long lk) {
        Linkage l = Linkage.cells.get(15);
        if (l == null) {
            try { l = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(15, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site15(int i, long lk) {
        Linkage l = Linkage.cells.get(16);
        if (l == null) {
            try { l = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(16, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site16(int i, long lk) {
        Linkage l = Linkage.cells.get(17);
        if (l == null) {
            try { l = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(17, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site17(int i, long lk) {
        Linkage l = Linkage.cells.get(18);
        if (l == null) {
            try { l = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(18, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site18(int i, long lk) {
        Linkage l = Linkage.cells.get(19);
        if (l == null) {
            try { l = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(19, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * The cells are static, so this site is linked once per class and reused by every loader
     * instance, starting with the first bindParameters call.
     */
    private static String site19(int i, long lk) {
        Linkage l = Linkage.cells.get(20);
        if (l == null) {
            try { l = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(20, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site20(int i, long lk) {
        Linkage l = Linkage.cells.get(21);
        if (l == null) {
            try { l = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(21, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site21(int i, long lk) {
        Linkage l = Linkage.cells.get(22);
        if (l == null) {
            try { l = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(22, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site22(int i, long lk) {
        Linkage l = Linkage.cells.get(23);
        if (l == null) {
            try { l = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(23, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site23(int i, long lk) {
        Linkage l = Linkage.cells.get(24);
        if (l == null) {
            try { l = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(24, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Used for the mode comparison in the first hash switch; once linked it returns whatever a has
     * cached for the index.
     */
    private static String site24(int i, long lk) {
        Linkage l = Linkage.cells.get(25);
        if (l == null) {
            try { l = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(25, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site25(int i, long lk) {
        Linkage l = Linkage.cells.get(26);
        if (l == null) {
            try { l = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(26, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site26(int i, long lk) {
        Linkage l = Linkage.cells.get(27);
        if (l == null) {
            try { l = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(27, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site27(int i, long lk) {
        Linkage l = Linkage.cells.get(28);
        if (l == null) {
            try { l = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(28, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site28(int i, long lk) {
        Linkage l = Linkage.cells.get(29);
        if (l == null) {
            try { l = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(29, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site29(int i, long lk) {
        Linkage l = Linkage.cells.get(30);
        if (l == null) {
            try { l = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(30, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site30(int i, long lk) {
        Linkage l = Linkage.cells.get(31);
        if (l == null) {
            try { l = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(31, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site31(int i, long lk) {
        Linkage l = Linkage.cells.get(32);
        if (l == null) {
            try { l = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(32, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site32(int i, long lk) {
        Linkage l = Linkage.cells.get(33);
        if (l == null) {
            try { l = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(33, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site33(int i, long lk) {
        Linkage l = Linkage.cells.get(34);
        if (l == null) {
            try { l = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(34, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site34(int i, long lk) {
        Linkage l = Linkage.cells.get(35);
        if (l == null) {
            try { l = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(35, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site35(int i, long lk) {
        Linkage l = Linkage.cells.get(36);
        if (l == null) {
            try { l = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(36, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site36(int i, long lk) {
        Linkage l = Linkage.cells.get(37);
        if (l == null) {
            try { l = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(37, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site37(int i, long lk) {
        Linkage l = Linkage.cells.get(38);
        if (l == null) {
            try { l = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(38, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site38(int i, long lk) {
        Linkage l = Linkage.cells.get(39);
        if (l == null) {
            try { l = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(39, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site39(int i, long lk) {
        Linkage l = Linkage.cells.get(40);
        if (l == null) {
            try { l = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(40, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site40(int i, long lk) {
        Linkage l = Linkage.cells.get(41);
        if (l == null) {
            try { l = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(41, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site41(int i, long lk) {
        Linkage l = Linkage.cells.get(42);
        if (l == null) {
            try { l = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(42, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site42(int i, long lk) {
        Linkage l = Linkage.cells.get(43);
        if (l == null) {
            try { l = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(43, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site43(int i, long lk) {
        Linkage l = Linkage.cells.get(44);
        if (l == null) {
            try { l = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(44, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site44(int i, long lk) {
        Linkage l = Linkage.cells.get(45);
        if (l == null) {
            try { l = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(45, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    private static String site45(int i, long lk) {
        Linkage l = Linkage.cells.get(46);
        if (l == null) {
            try { l = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(46, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Uses cell 47, the last of the 48 cells, so the array holds site0, the bootstrap handle and
     * site1 to site46.
     */
    private static String site46(int i, long lk) {
        Linkage l = Linkage.cells.get(47);
        if (l == null) {
            try { l = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError e) { l = Linkage.keep(47, null, e); }
        }
        try { return (String) ((CallSite) l.get()).getTarget().invokeExact(i, lk); }
        catch (Throwable t) { throw Linkage.pass(t); }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking, never read until get
     * decides which to return.
     */
    private static final class Linkage {
        /**
         * One slot per linked item, indexed as described on site0 and site1; a null slot means not
         * yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty cell, and the read afterwards returns whichever
         * Linkage won, so a losing thread's new value is dropped and all callers share one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments, then requires a CallSite whose target
         * type equals arguments[2], the requested MethodType; this check keeps the later
         * invokeExact in siteN from failing on a type mismatch. Errors pass through, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, invokes it,
         * and passes the result through an identity handle for the Class in arguments[2], so a
         * result of the wrong type fails there; non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError, keeping the message and using the original cause, or the
         * exception itself when there is none, as the cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by every siteN to pass target
         * failures on without wrapping them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
