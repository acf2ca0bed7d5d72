/*
 * Configures a storage backend from loader options and then, row by row, copies UUIDs into
 * matching accounts of the plugin's record store, counting each account whose update succeeds.
 * loadSettings picks a backend by searching the lowercased type option for marker substrings.
 * processRow hands each row's name and parsed UUID to updateUuid, which validates them, looks up
 * or reloads the account, chooses the final UUID and writes the account back. Option keys, column
 * names and messages come from decodeString0 to decodeString40; each links a call site once,
 * caches it in its own Linkage slot and invokes it with an (int, long) pair. The static block must
 * allocate and fill encryptedStrings before any of those helpers runs, and that includes the
 * constructor.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Fills the AbstractSqlLoader hooks: loadSettings sets keyLongD and processRow handles one
 * ResultSet row. The fields keyLongD, keyLongQ, plugin, tableName and updatedCount used here are
 * not declared in this class.
 */
public class AccountUuidLoader extends AbstractSqlLoader {

    static {
        // Every decodeKey field is Long.reverse of one of three long constants. Call sites either
        // pass one key directly or XOR two keys to form the long argument of a decodeString
        // helper.
        decodeKey36 = Long.reverse(-3746994889972252672L);
        // Expressions of the form x >>> n | x << ~n + 1 (or x << -n) rotate x right by n bits,
        // because ~n + 1 equals -n and Java uses only the low five bits of an int shift count. A
        // count of 127 therefore acts as 31, and 0x00000102 rotated right by 8 gives 0x02000001.
        // The trailing & ~0 ANDs with all ones and leaves the value unchanged.
        decodeMask98 = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1)  & ~0;
        decodeKey110 = Long.reverse(-2985091887257111094L);
        decodeMask104 = (512 >>> 8 | 512 << ~8 + 1);
        // Integer.reverse(-1) is still -1, with all 32 bits set. Masks built this way appear as
        // the right operand of an AND, which then returns the left mask unchanged, as in
        // decodeMask104 & decodeMask2.
        decodeMask2 = Integer.reverse(-1);
        decodeKey39 = Long.reverse(-2985091887257111094L);
        decodeMask45 = (201326592 >>> 26 | 201326592 << -26);
        decodeKey17 = Long.reverse(1914824507321988554L);
        decodeKey55 = Long.reverse(-3746994889972252672L);
        decodeMask73 = Integer.reverse(536870912);
        decodeKey43 = Long.reverse(1914824507321988554L);
        decodeKey94 = Long.reverse(-3746994889972252672L);
        decodeMask25 = ((671088640 >>> 155 | 671088640 << -155));
        decodeMask22 = Integer.reverse(-1);
        decodeKey132 = Long.reverse(-2985091887257111094L);
        decodeMask75 = (8192 >>> 77 | 8192 << ~77 + 1);
        decodeMask30 = Integer.reverse(1610612736);
        decodeKey121 = Long.reverse(1914824507321988554L);
        decodeKey47 = Long.reverse(-3746994889972252672L);
        decodeMask31 = (1835008 >>> 82 | 1835008 << -82)  & ~0;
        decodeKey113 = Long.reverse(1914824507321988554L);
        decodeKey119 = Long.reverse(-3746994889972252672L);
        decodeMask128 = (1 >>> 157 | 1 << ~157 + 1);
        decodeMask28 = Integer.reverse(-1);
        decodeKey116 = Long.reverse(-2985091887257111094L);
        decodeMask8 = Integer.reverse(-1879048192);
        decodeKey53 = Long.reverse(1914824507321988554L);
        decodeKey51 = Long.reverse(-3746994889972252672L);
        decodeMask7 = ((433324032 >>> 209 | 433324032 << -209));
        decodeMask122 = Integer.reverse(1342177280);
        decodeMask112 = Integer.reverse(-1);
        decodeKey67 = Long.reverse(-2985091887257111094L);
        decodeMask61 = Integer.reverse(-805306368);
        decodeMask66 = ((-1 >>> 250 | -1 << -250));
        decodeKey106 = Long.reverse(-2985091887257111094L);
        decodeMask24 = (768 >>> 198 | 768 << ~198 + 1);
        decodeKey59 = Long.reverse(1914824507321988554L);
        decodeKey52 = Long.reverse(-3746994889972252672L);
        decodeMask33 = (27262976 >>> 181 | 27262976 << ~181 + 1)  & ~0;
        decodeMask12 = Integer.reverse(-1);
        decodeKey80 = Long.reverse(-2985091887257111094L);
        decodeMask84 = (3584 >>> 136 | 3584 << ~136 + 1)  & ~0;
        decodeKey21 = Long.reverse(1914824507321988554L);
        decodeKey92 = Long.reverse(-3746994889972252672L);
        decodeMask50 = Integer.reverse(0);
        decodeMask49 = (15 >>> 0 | 15 << -0)  & ~0;
        decodeKey40 = Long.reverse(1914824507321988554L);
        decodeKey108 = Long.reverse(-3746994889972252672L);
        decodeMask88 = Integer.reverse(0);
        decodeMask18 = (512 >>> 165 | 512 << ~165 + 1);
        decodeKey79 = Long.reverse(1914824507321988554L);
        decodeKey54 = Long.reverse(-3746994889972252672L);
        decodeMask70 = Integer.reverse(-2013265920);
        decodeKey102 = Long.reverse(1914824507321988554L);
        decodeKey13 = Long.reverse(-3746994889972252672L);
        decodeMask91 = ((147456 >>> 45 | 147456 << -45));
        decodeKey3 = Long.reverse(-2985091887257111094L);
        decodeMask82 = (-1073741820 >>> 254 | -1073741820 << ~254 + 1)  & ~0;
        decodeMask93 = Integer.reverse(-1);
        decodeKey26 = Long.reverse(-2985091887257111094L);
        decodeMask5 = (-1610612736 >>> 155 | -1610612736 << -155)  & ~0;
        decodeKey65 = Long.reverse(1914824507321988554L);
        decodeKey19 = Long.reverse(-3746994889972252672L);
        decodeMask100 = (168 >>> 227 | 168 << -227)  & ~0;
        decodeKey20 = Long.reverse(1914824507321988554L);
        decodeKey123 = Long.reverse(-3746994889972252672L);
        decodeMask129 = ((2883584 >>> 113 | 2883584 << -113));
        decodeKey14 = Long.reverse(1914824507321988554L);
        decodeKey42 = Long.reverse(-3746994889972252672L);
        decodeMask78 = Integer.reverse(-402653184);
        decodeKey16 = Long.reverse(1914824507321988554L);
        decodeKey35 = Long.reverse(-3746994889972252672L);
        decodeMask87 = (1610612736 >>> 26 | 1610612736 << -26)  & ~0;
        decodeKey118 = Long.reverse(1914824507321988554L);
        decodeKey1 = Long.reverse(-3746994889972252672L);
        decodeMask15 = Integer.reverse(-1744830464);
        decodeKey127 = Long.reverse(1914824507321988554L);
        decodeKey56 = Long.reverse(-3746994889972252672L);
        decodeMask97 = (218103808 >>> 247 | 218103808 << -247)  & ~0;
        decodeKey77 = Long.reverse(1914824507321988554L);
        decodeKey126 = Long.reverse(-3746994889972252672L);
        decodeMask27 = Integer.reverse(-671088640);
        decodeKey4 = Long.reverse(1914824507321988554L);
        decodeKey10 = Long.reverse(-3746994889972252672L);
        decodeMask6 = Integer.reverse(1073741824);
        decodeMask103 = Integer.reverse(Integer.MIN_VALUE);
        decodeMask117 = Integer.reverse(939524096);
        decodeMask96 = Integer.reverse(-1);
        decodeKey111 = Long.reverse(-2985091887257111094L);
        decodeMask71 = (14848 >>> 73 | 14848 << ~73 + 1)  & ~0;
        decodeMask29 = Integer.reverse(-1);
        decodeKey133 = Long.reverse(-2985091887257111094L);
        decodeMask107 = (480 >>> 100 | 480 << ~100 + 1)  & ~0;
        decodeKey99 = Long.reverse(-2985091887257111094L);
        decodeMask32 = Integer.reverse(-134217728);
        decodeKey130 = Long.reverse(1914824507321988554L);
        decodeKey114 = Long.reverse(-3746994889972252672L);
        decodeMask44 = Integer.reverse(67108864);
        decodeKey64 = Long.reverse(-2985091887257111094L);
        decodeMask34 = (16896 >>> 105 | 16896 << -105)  & ~0;
        decodeMask124 = Integer.reverse(-1);
        decodeKey69 = Long.reverse(-2985091887257111094L);
        decodeMask38 = Integer.reverse(1140850688);
        decodeKey101 = Long.reverse(1914824507321988554L);
        decodeKey109 = Long.reverse(-3746994889972252672L);
        decodeMask23 = Integer.reverse(536870912);
        decodeMask90 = Integer.reverse(-1006632960);
        decodeKey81 = Long.reverse(1914824507321988554L);
        decodeKey131 = Long.reverse(-3746994889972252672L);
        decodeMask9 = Integer.reverse(603979776);
        decodeKey74 = Long.reverse(1914824507321988554L);
        decodeKey11 = Long.reverse(-3746994889972252672L);
        // Rotating 0 gives 0, so createIfMissing is 0 and the test createIfMissing != 0 in
        // updateUuid passes false to the first store lookup.
        createIfMissing = (0 >>> 25 | 0 << -25)  & ~0;
        decodeMask62 = Integer.reverse(-1543503872);
        decodeKey89 = Long.reverse(-2985091887257111094L);
        decodeMask105 = Integer.reverse(1677721600);
        decodeKey120 = Long.reverse(1914824507321988554L);
        decodeKey41 = Long.reverse(-3746994889972252672L);
        decodeMask57 = Integer.reverse(0);
        decodeMask85 = (-1073741815 >>> 126 | -1073741815 << ~126 + 1);
        decodeKey86 = Long.reverse(1914824507321988554L);
        decodeKey115 = Long.reverse(-3746994889972252672L);
        decodeMask58 = Integer.reverse(335544320);
        decodeKey72 = Long.reverse(-2985091887257111094L);
        decodeMask83 = Integer.reverse(-1073741824);
        decodeMask68 = Integer.reverse(0);
        decodeMask48 = ((5373952 >>> 177 | 5373952 << -177));
        decodeMask63 = Integer.reverse(-1811939328);
        // The class-qualified name is needed here. decodeMask48 is declared below this block, and
        // Java rejects reading a not-yet-declared static field by its simple name inside an
        // initializer, while assigning it, as the lines above do, is allowed.
        decryptedStrings = new String[AccountUuidLoader.decodeMask48];
        encryptedStrings = new String[AccountUuidLoader.decodeMask63];
        // Runs last because it writes into encryptedStrings, which must already be allocated. It
        // fills indices 0 through 40, so decodeMask63 must be at least 41; otherwise the
        // out-of-bounds exception is rethrown and class initialization fails.
        initEncodedStrings();
    }

    /**
     * Chooses and builds the backend stored in keyLongD. The file name is read first because every
     * branch uses it: the two file-based branches resolve it as a file under the data folder, and
     * the host-based ones pass it as the third ConfigFactory.create argument.
     */
    @Override
    protected void loadSettings(LoaderOptionsBase options) {
        // decodeMask104 & decodeMask2 equals decodeMask104, because decodeMask2 has all bits set.
        // Here the key is passed alone, while the default on the same line XORs two keys.
        String fileName = options.getString(decodeString0(decodeMask104 & decodeMask2, decodeKey39), decodeString1(decodeMask45, decodeKey17 ^ decodeKey55));
        // An empty name stops the whole load before any backend is created.
        if (fileName.isEmpty()) {
            throw new IllegalArgumentException(decodeString2(decodeMask73, decodeKey43 ^ decodeKey94));
        }

        // decodeMask75 != 0 turns an int mask into the boolean default for this option. The result
        // decides in updateUuid whether the row's own UUID is preferred over one computed from the
        // name.
        useProvidedUuid = options.getBoolean(decodeString3(decodeMask25 & decodeMask22, decodeKey132), decodeMask75 != 0);
        String dbType = options.getText(decodeString4(decodeMask30, decodeKey121 ^ decodeKey47)).trim().toLowerCase(Locale.ENGLISH);
        // The type is matched with contains, not equals, and the branches are tried in order. A
        // value holding several markers therefore takes the first matching branch.
        if (dbType.contains(decodeString5(decodeMask31, decodeKey113 ^ decodeKey119))) {
            // Passes an empty Properties object, so no extended settings reach this file-based
            // backend.
            keyLongD = PropertiesFileWriter.load(plugin, resolveDataFile(fileName), new Properties());
        } else if (dbType.contains(decodeString6(decodeMask128 & decodeMask28, decodeKey116))) {
            keyLongD = JdbcDriverConnectionFactory.create(plugin, ConfigFormat.JDBC, resolveDataFile(fileName), new Properties());
        } else {
            // Only types matching neither file marker reach this branch, which reads connection
            // settings; decodeMask7 is the default argument for the port.
            int port = options.getInt(decodeString7(decodeMask8, decodeKey53 ^ decodeKey51), decodeMask7);
            String host = options.getText(decodeString8(decodeMask122 & decodeMask112, decodeKey67));
            String username = options.getString(decodeString9(decodeMask61 & decodeMask66, decodeKey106), decodeString10(decodeMask24, decodeKey59 ^ decodeKey52));
            String password = options.getText(decodeString11(decodeMask33 & decodeMask12, decodeKey80));
            // decodeMask50 is Integer.reverse(0), which is 0, so the default passed for the
            // extended option is false.
            boolean extended = options.getBoolean(decodeString12(decodeMask84, decodeKey21 ^ decodeKey92), decodeMask50 != 0);
            Properties properties = new Properties();
            // Extra driver properties are added only when the extended option is true; otherwise
            // an empty Properties object reaches the factory.
            if (extended) {
                // decodeMask88 is also Integer.reverse(0), so this boolean defaults to false as
                // well.
                boolean flag = options.getBoolean(decodeString13(decodeMask49, decodeKey40 ^ decodeKey108), decodeMask88 != 0);
                String optionA = options.getText(decodeString14(decodeMask18, decodeKey79 ^ decodeKey54));
                String optionB = options.getString(decodeString15(decodeMask70, decodeKey102 ^ decodeKey13), decodeString16(decodeMask91, decodeKey3));
                // Properties is a Hashtable<Object,Object>, so put stores flag as a Boolean
                // object. Reading this entry back with getProperty yields null, since getProperty
                // returns only String values.
                properties.put(decodeString17(decodeMask82 & decodeMask93, decodeKey26), flag);
                properties.put(decodeString18(decodeMask5, decodeKey65 ^ decodeKey19), optionA);
                properties.put(decodeString19(decodeMask100, decodeKey20 ^ decodeKey123), optionB);
            }
            // Each host-based factory receives a fresh ConfigFactory.create result built from the
            // same six values. The three branches differ only in which factory consumes that
            // result.
            if (dbType.contains(decodeString20(decodeMask129, decodeKey14 ^ decodeKey42))) {
                keyLongD = DatabaseHikariFactory.createUnconfigured(plugin, ConfigFactory.create(host, port, fileName, username, password, properties));
            } else if (dbType.contains(decodeString21(decodeMask78, decodeKey16 ^ decodeKey35))) {
                keyLongD = ConfigWriter.createLazy(plugin, ConfigFactory.create(host, port, fileName, username, password, properties));
            } else if (dbType.contains(decodeString22(decodeMask87, decodeKey118 ^ decodeKey1))) {
                keyLongD = DataSourceConfigurator.create(plugin, ConfigFactory.create(host, port, fileName, username, password, properties));
            } else {
                // The exception message appends the trimmed, lowercased type, not the raw option
                // text.
                throw new UnsupportedOperationException(decodeString23(decodeMask15, decodeKey127 ^ decodeKey56) + dbType);
            }
        }
    }

    /**
     * Handles one row. The name column is stored in keyLongQ before the flag is tested, so it
     * holds the last row's name even for skipped rows. Only rows whose boolean column is true have
     * their UUID column parsed and applied.
     */
    @Override
    protected void processRow(ResultSet row) throws SQLException {
        keyLongQ = row.getString(decodeString24(decodeMask71 & decodeMask29, decodeKey133));
        // ResultSet.getBoolean returns false for SQL NULL, so a row with no value in this column
        // is skipped like one marked false.
        if (row.getBoolean(decodeString25(decodeMask107, decodeKey99))) {
            UUID uuid = UuidCodec.parseUuid(row.getString(decodeString26(decodeMask32, decodeKey130 ^ decodeKey114)));
            // A null from parseUuid skips the row without an exception, whereas a null uuid
            // reaching updateUuid would throw.
            if (uuid != null) {
                updateUuid(keyLongQ, uuid);
            }
        }
    }

    /**
     * Writes one UUID into the account called name and increments updatedCount when the store
     * reports success. The checks run in a fixed order (null name, empty name, null uuid, then the
     * UUID version), and each throws before the store is touched.
     */
    private void updateUuid(String name, UUID uuid) {
        if (name == null) {
            throw new IllegalArgumentException(decodeString27(decodeMask44, decodeKey64));
        } else if (name.isEmpty()) {
            throw new IllegalArgumentException(decodeString28(decodeMask34 & decodeMask124, decodeKey69));
        } else if (uuid == null) {
            throw new IllegalArgumentException(decodeString29(decodeMask38, decodeKey101 ^ decodeKey109));
        } else if (uuid.version() != decodeMask23) {
            // The message joins two decoded fragments around the name and the UUID in UuidCodec's
            // compact form, so it names both the account and the offending value.
            throw new IllegalStateException(decodeString30(decodeMask90, decodeKey81 ^ decodeKey131) + name + decodeString31(decodeMask9, decodeKey74 ^ decodeKey11) + UuidCodec.toCompactString(uuid));
        } else {
            RecordStore store = plugin.getRecordStore();
            // The first lookup passes both name and uuid with a create flag of false, because
            // createIfMissing is 0.
            AuthMode account = store.find(name, uuid, null, createIfMissing != 0);

            if (account == null) {
                // processRow does not catch this RuntimeException, so it propagates to
                // processRow's caller.
                throw new RuntimeException(decodeString32(decodeMask62, decodeKey89) + name + decodeString33(decodeMask105, decodeKey120 ^ decodeKey41));

            } else {
                // An account that exists but is not loaded is fetched again by name alone. The
                // flag is again false, since decodeMask57 is Integer.reverse(0), and the reloaded
                // object replaces the first one for all following steps.
                if (!account.isLoaded()) {
                    account = store.find(name, null, null, decodeMask57 != 0);
                    if (account == null) {
                        throw new RuntimeException(decodeString34(decodeMask85, decodeKey86 ^ decodeKey115) + name + decodeString35(decodeMask58, decodeKey72));
                    }
                }

                // setUuid runs first and getUuid then reads the value back. The choice below
                // therefore works on what the account actually holds after the set, which may be
                // null.
                account.setUuid(uuid);
                UUID uuid1 = account.getUuid();
                // If the account holds no UUID, useProvidedUuid picks the row's uuid; otherwise a
                // value derived from the name by UuidCodec.nameUuid is used. If it holds one whose
                // version equals decodeMask83, the row's uuid replaces it only when
                // useProvidedUuid is true. Any other held value is kept.
                if (uuid1 == null) {
                    uuid1 = useProvidedUuid ? uuid : UuidCodec.nameUuid(name);

                } else if (uuid1.version() == decodeMask83) {
                    if (useProvidedUuid) {
                        uuid1 = uuid;
                    }
                }
                // assignUuid receives the chosen value after setUuid has already run, so both
                // setters act on the same account, in this order.
                account.assignUuid(uuid1);

                // decodeMask68 is Integer.reverse(0), which is 0, so an empty DbValueType array is
                // passed. updatedCount grows only when update returns true; a false result is
                // neither counted nor reported.
                if (store.update(tableName, account, new DbValueType[decodeMask68])) {
                    updatedCount++;
                }
            }
        }
    }

    // Resolved by name from the call-site bootstrap, so this name has to stay as it is.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key by XOR-ing l with 0x33 and a fixed 64-bit constant. This runs on every
        // call, but the key is used only when slot i has not been filled yet.
        long l2 = l ^ 0x33L ^ 0xc883961754c52ae4L;
        // decryptedStrings acts as a per-index cache, and a non-null entry is returned as is. Two
        // threads arriving at an empty slot together may both decrypt and both write it.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A failure to obtain either the cipher or the key factory is replaced by a
                // RuntimeException whose message comes from StringDecoder7; the original exception
                // is not attached as cause.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)19, 65));
            }
            // Spreads l2 into 8 bytes, most significant first: byte k is (l2 << 8k) >>> 56, the
            // k-th byte from the top. For l2 = 0x0102030405060708 the array becomes 1, 2, 3, 4, 5,
            // 6, 7, 8, and DESKeySpec takes these 8 bytes as its key material.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l2 >>> 56);
            for (int k = 1; k < keyBytes.length; ++k) {
                keyBytes[k] = (byte) ((l2 << (k * 8)) >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, so the same key and ciphertext always decrypt to the
            // same text.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // The stored entry is Base64 text: it is decoded to bytes, decrypted, and the
            // plaintext is read as UTF-8. A null encryptedStrings[i] would make the Base64 decoder
            // throw.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Runs once from the static block. It sets stringKeySeed, derives a key from it with the same
     * steps a() uses, initializes a cipher with that key, and fills encryptedStrings from
     * StringDecoder7 calls.
     */
    private static void initEncodedStrings() {
        try {
            stringKeySeed = 6029691399111919960L;
            // XORs the seed with the same fixed constant that a() applies to its own derived
            // value.
            long l2 = stringKeySeed ^ 0xc883961754c52ae4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The same most-significant-first byte split as in a(), so a long value maps to key
            // bytes identically in both methods.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l2 >>> 56);
            for (int k = 1; k < keyBytes.length; ++k) {
                keyBytes[k] = (byte) ((l2 << (k * 8)) >>> 56);
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // With k starting at 0 and the test k < 1, the loop body executes once, for k = 0.
            for (int k = 0; k < 1; ++k) {
                switch (k) {
                    case 0:
                        // Fills indices 0 to 40 in order. Each slot gets the result of one of
                        // StringDecoder7's methods A to F, and every call in this case passes an
                        // empty string and the byte 82.
                        encryptedStrings[0] = StringDecoder7.B("" ,(byte)82, 66);
                        encryptedStrings[1] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[2] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[3] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[4] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[5] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[6] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[7] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[8] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[9] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[10] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[11] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[12] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[13] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[14] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[15] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[16] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[17] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[18] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[19] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[20] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[21] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[22] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[23] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[24] = StringDecoder7.B("" ,(byte)82, 66);
                        encryptedStrings[25] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[26] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[27] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[28] = StringDecoder7.B("" ,(byte)82, 66);
                        encryptedStrings[29] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[30] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[31] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[32] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[33] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[34] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[35] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[36] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[37] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[38] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[39] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[40] = StringDecoder7.F("" ,(byte)82, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[1] = StringDecoder7.B("" ,(byte)82, 66);
                        encryptedStrings[2] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[3] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[4] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[5] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[6] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[7] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[8] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[9] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[10] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[11] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[12] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[13] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[14] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[15] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[16] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[17] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[18] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[19] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[20] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[21] = StringDecoder7.B("" ,(byte)82, 66);
                        encryptedStrings[22] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[23] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[24] = StringDecoder7.B("" ,(byte)82, 66);
                        encryptedStrings[25] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[26] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[27] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[28] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[29] = StringDecoder7.A("" ,(byte)82, 65);
                        encryptedStrings[30] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[31] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[32] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[33] = StringDecoder7.E("" ,(byte)82, 69);
                        encryptedStrings[34] = StringDecoder7.F("" ,(byte)82, 70);
                        encryptedStrings[35] = StringDecoder7.B("" ,(byte)82, 66);
                        encryptedStrings[36] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[37] = StringDecoder7.C("" ,(byte)82, 67);
                        encryptedStrings[38] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[39] = StringDecoder7.D("" ,(byte)82, 68);
                        encryptedStrings[40] = StringDecoder7.A("" ,(byte)82, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("" ,(byte)82, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("" ,(byte)82, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow passes any Throwable on unchanged, checked ones included. Because this runs
            // inside the static block, an exception here ends in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * The decodeKey and decodeMask fields are assigned only in the static block. They are read as
     * decodeString arguments or, elsewhere, as defaults, flags, sizes and bounds.
     */
    private static long decodeKey36;
    private static int decodeMask98;
    private static long decodeKey110;
    private static int decodeMask104;
    private static int decodeMask2;
    private static long decodeKey39;
    private static int decodeMask45;
    private static long decodeKey17;
    private static long decodeKey55;
    private static int decodeMask73;
    private static long decodeKey43;
    private static long decodeKey94;
    private static int decodeMask25;
    private static int decodeMask22;
    private static long decodeKey132;
    private static int decodeMask75;
    private static int decodeMask30;
    private static long decodeKey121;
    private static long decodeKey47;
    private static int decodeMask31;
    private static long decodeKey113;
    private static long decodeKey119;
    private static int decodeMask128;
    private static int decodeMask28;
    private static long decodeKey116;
    private static int decodeMask8;
    private static long decodeKey53;
    private static long decodeKey51;
    private static int decodeMask7;
    private static int decodeMask122;
    private static int decodeMask112;
    private static long decodeKey67;
    private static int decodeMask61;
    private static int decodeMask66;
    private static long decodeKey106;
    private static int decodeMask24;
    private static long decodeKey59;
    private static long decodeKey52;
    private static int decodeMask33;
    private static int decodeMask12;
    private static long decodeKey80;
    private static int decodeMask84;
    private static long decodeKey21;
    private static long decodeKey92;
    private static int decodeMask50;
    private static int decodeMask49;
    private static long decodeKey40;
    private static long decodeKey108;
    private static int decodeMask88;
    private static int decodeMask18;
    private static long decodeKey79;
    private static long decodeKey54;
    private static int decodeMask70;
    private static long decodeKey102;
    private static long decodeKey13;
    private static int decodeMask91;
    private static long decodeKey3;
    private static int decodeMask82;
    private static int decodeMask93;
    private static long decodeKey26;
    private static int decodeMask5;
    private static long decodeKey65;
    private static long decodeKey19;
    private static int decodeMask100;
    private static long decodeKey20;
    private static long decodeKey123;
    private static int decodeMask129;
    private static long decodeKey14;
    private static long decodeKey42;
    private static int decodeMask78;
    private static long decodeKey16;
    private static long decodeKey35;
    private static int decodeMask87;
    private static long decodeKey118;
    private static long decodeKey1;
    private static int decodeMask15;
    private static long decodeKey127;
    private static long decodeKey56;
    private static int decodeMask97;
    private static long decodeKey77;
    private static long decodeKey126;
    private static int decodeMask27;
    private static long decodeKey4;
    private static long decodeKey10;
    private static int decodeMask6;
    private static int decodeMask103;
    private static int decodeMask117;
    private static int decodeMask96;
    private static long decodeKey111;
    private static int decodeMask71;
    private static int decodeMask29;
    private static long decodeKey133;
    private static int decodeMask107;
    private static long decodeKey99;
    private static int decodeMask32;
    private static long decodeKey130;
    private static long decodeKey114;
    private static int decodeMask44;
    private static long decodeKey64;
    private static int decodeMask34;
    private static int decodeMask124;
    private static long decodeKey69;
    private static int decodeMask38;
    private static long decodeKey101;
    private static long decodeKey109;
    private static int decodeMask23;
    private static int decodeMask90;
    private static long decodeKey81;
    private static long decodeKey131;
    private static int decodeMask9;
    private static long decodeKey74;
    private static long decodeKey11;
    /**
     * Assigned 0 in the static block and read only by updateUuid, to form the create flag of the
     * first store lookup.
     */
    private static int createIfMissing;
    private static int decodeMask62;
    private static long decodeKey89;
    private static int decodeMask105;
    private static long decodeKey120;
    private static long decodeKey41;
    private static int decodeMask57;
    private static int decodeMask85;
    private static long decodeKey86;
    private static long decodeKey115;
    private static int decodeMask58;
    private static long decodeKey72;
    private static int decodeMask83;
    private static int decodeMask68;
    private static int decodeMask48;
    private static int decodeMask63;
    /**
     * This initializer and the next run after the static block, because static initializers
     * execute in text order. Both fields are read only in the constructor, so they are set before
     * any instance exists.
     */
    private static int decodeMask46 = 0 >>> 38 | 0 << ~38 + 1;
    private static long decodeKey125 = Long.reverse(1914824507321988554L);
    /**
     * Assigned in initEncodedStrings.
     */
    private static long stringKeySeed;
    /**
     * Plaintext cache for a(), indexed like encryptedStrings. Entries stay null until first
     * decrypted, and the array length comes from decodeMask48.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; a() reads the entry at its own index.
     */
    private static String[] encryptedStrings;

    /**
     * Per-instance setting assigned in loadSettings; until then it holds Java's default of false.
     */
    private boolean useProvidedUuid;

    /**
     * Passes both contexts and two decoded strings to AbstractSqlLoader. Constructing the first
     * instance links Linkage slots 37 and 38 if no earlier call has.
     */
    public AccountUuidLoader(PlayerContext playerContext, ServerContext serverContext) {
        super(playerContext, serverContext, decodeString36(decodeMask46, decodeKey125 ^ decodeKey36), decodeString37(decodeMask98, decodeKey110));
    }

    /**
     * Looks up a static method of this class by a name built from a byte array and a descriptor
     * from StringDecoder7.C, adapts it to invokedType with asType, and wraps it in a
     * MutableCallSite. invokedName appears only in the error message.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // asType throws WrongMethodTypeException when the found method cannot be adapted to
            // invokedType. That exception, like a missing method, is caught below.
            return new MutableCallSite(caller.findStatic(AccountUuidLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)114, 67), AccountUuidLoader.class.getClassLoader())).asType(invokedType));
        } catch (Exception exception) {
            // The message places the caller's name and type between two decoded fragments and
            // keeps the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)114, 69) + invokedName + StringDecoder7.B("", (byte)114, 66) + invokedType.toString(), exception);
        }
    }

    /**
     * Maps the configured name to a File inside getDataFolder(). Every occurrence of one decoded
     * substring is replaced by another; then, if the result is long enough, its first
     * decodeMask103 characters are dropped. Shorter names are rejected.
     */
    private File resolveDataFile(String fileName) {
        String normalized = fileName.replace(decodeString38(decodeMask97, decodeKey77 ^ decodeKey126), decodeString39(decodeMask27, decodeKey4 ^ decodeKey10));
        // The length check applies to the replaced text, not to fileName. substring would itself
        // throw if decodeMask103 exceeded that length.
        if (normalized.length() >= decodeMask6) {
            normalized = normalized.substring(decodeMask103);
            return new File(getDataFolder(), normalized);
        }
        // Reports the original fileName, not the replaced form.
        throw new IllegalArgumentException(decodeString40(decodeMask117 & decodeMask96, decodeKey111) + fileName);
    }

    /**
     * Throws t unchanged even when it is checked: the cast to T is unchecked and erased, so no
     * wrapping occurs. The RuntimeException return type lets callers write throw rethrow(t), so
     * the compiler treats the call as ending the block; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Lazily links slot 0 of Linkage.cells. On first use it calls the handle from bootstrapHandle
     * with a lookup on this class, a name and the (int, long)String type, then stores the
     * resulting CallSite or the LinkageError. Later calls reuse that state, so a failed link
     * throws the same error every time. Each call then runs the site's current target with n and
     * l.
     */
    private static String decodeString0(int n, long l) {
        Linkage state = Linkage.cells.get(0);
        if (state == null) {
            try {
                // Linkage.keep stores only into an empty slot. If two threads link at once, the
                // first stored CallSite wins and both continue with it.
                state = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long)String, and the
            // (String) cast is part of that exact signature. Linkage.site has already checked the
            // type match.
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            // Linkage.pass rethrows whatever the target threw, checked exceptions included,
            // without wrapping.
            throw Linkage.pass(problem);
        }
    }

    /**
     * Finds and caches, in slot 1, a static method of this class with bootstrapType's type; all
     * decodeString helpers share this slot. A ReflectiveOperationException becomes the matching
     * LinkageError through Linkage.failure, and either kind of failure is cached, so every later
     * lookup throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage state = Linkage.cells.get(1);
        if (state == null) {
            try {
                state = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountUuidLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                state = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                state = Linkage.keep(1, null, failure);
            }
        }
        // get() throws the cached error if there is one, so a failed lookup never hands back a
        // null handle.
        return (MethodHandle) state.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the usual parameter shape of an invokedynamic bootstrap
     * method; bootstrap above has this same signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the type each decodeString helper invokes and the type Linkage.site
     * demands of every linked target.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking steps as decodeString0 but with slot 2, because slot 1 holds the bootstrap
     * handle. Its string is the default for the file-name option in loadSettings.
     */
    private static String decodeString1(int n, long l) {
        Linkage state = Linkage.cells.get(2);
        if (state == null) {
            try {
                state = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 3; supplies the message of the exception thrown for an empty file name.
     */
    private static String decodeString2(int n, long l) {
        Linkage state = Linkage.cells.get(3);
        if (state == null) {
            try {
                state = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 4; supplies the option key whose boolean sets useProvidedUuid.
     */
    private static String decodeString3(int n, long l) {
        Linkage state = Linkage.cells.get(4);
        if (state == null) {
            try {
                state = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 5; supplies the key of the storage-type option that loadSettings trims and lowercases.
     */
    private static String decodeString4(int n, long l) {
        Linkage state = Linkage.cells.get(5);
        if (state == null) {
            try {
                state = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 6; supplies the first marker searched for in the type, which selects
     * PropertiesFileWriter.load.
     */
    private static String decodeString5(int n, long l) {
        Linkage state = Linkage.cells.get(6);
        if (state == null) {
            try {
                state = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 7; supplies the second marker, tested only when the first is absent, which selects the
     * JDBC factory with ConfigFormat.JDBC.
     */
    private static String decodeString6(int n, long l) {
        Linkage state = Linkage.cells.get(7);
        if (state == null) {
            try {
                state = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 8; supplies the port option key.
     */
    private static String decodeString7(int n, long l) {
        Linkage state = Linkage.cells.get(8);
        if (state == null) {
            try {
                state = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 9; supplies the host option key.
     */
    private static String decodeString8(int n, long l) {
        Linkage state = Linkage.cells.get(9);
        if (state == null) {
            try {
                state = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 10; supplies the username option key.
     */
    private static String decodeString9(int n, long l) {
        Linkage state = Linkage.cells.get(10);
        if (state == null) {
            try {
                state = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 11; supplies the username default passed to getString.
     */
    private static String decodeString10(int n, long l) {
        Linkage state = Linkage.cells.get(11);
        if (state == null) {
            try {
                state = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 12; supplies the password option key.
     */
    private static String decodeString11(int n, long l) {
        Linkage state = Linkage.cells.get(12);
        if (state == null) {
            try {
                state = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 13; supplies the key of the option that turns on the extra connection properties.
     */
    private static String decodeString12(int n, long l) {
        Linkage state = Linkage.cells.get(13);
        if (state == null) {
            try {
                state = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 14; supplies the key of the boolean stored as the first extra property.
     */
    private static String decodeString13(int n, long l) {
        Linkage state = Linkage.cells.get(14);
        if (state == null) {
            try {
                state = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 15; supplies the key read into optionA.
     */
    private static String decodeString14(int n, long l) {
        Linkage state = Linkage.cells.get(15);
        if (state == null) {
            try {
                state = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 16; supplies the key read into optionB.
     */
    private static String decodeString15(int n, long l) {
        Linkage state = Linkage.cells.get(16);
        if (state == null) {
            try {
                state = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 17; supplies the default value for optionB.
     */
    private static String decodeString16(int n, long l) {
        Linkage state = Linkage.cells.get(17);
        if (state == null) {
            try {
                state = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 18; supplies the property name under which flag is stored.
     */
    private static String decodeString17(int n, long l) {
        Linkage state = Linkage.cells.get(18);
        if (state == null) {
            try {
                state = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 19; supplies the property name for optionA.
     */
    private static String decodeString18(int n, long l) {
        Linkage state = Linkage.cells.get(19);
        if (state == null) {
            try {
                state = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 20; supplies the property name for optionB.
     */
    private static String decodeString19(int n, long l) {
        Linkage state = Linkage.cells.get(20);
        if (state == null) {
            try {
                state = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 21; supplies the marker selecting DatabaseHikariFactory.createUnconfigured, the first
     * host-based type tested.
     */
    private static String decodeString20(int n, long l) {
        Linkage state = Linkage.cells.get(21);
        if (state == null) {
            try {
                state = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 22; supplies the marker selecting ConfigWriter.createLazy.
     */
    private static String decodeString21(int n, long l) {
        Linkage state = Linkage.cells.get(22);
        if (state == null) {
            try {
                state = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 23; supplies the marker selecting DataSourceConfigurator.create, the last type tested
     * before the type is rejected.
     */
    private static String decodeString22(int n, long l) {
        Linkage state = Linkage.cells.get(23);
        if (state == null) {
            try {
                state = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 24; supplies the prefix of the unsupported-type message, to which the normalized type
     * is appended.
     */
    private static String decodeString23(int n, long l) {
        Linkage state = Linkage.cells.get(24);
        if (state == null) {
            try {
                state = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 25; supplies the column name whose value processRow stores in keyLongQ.
     */
    private static String decodeString24(int n, long l) {
        Linkage state = Linkage.cells.get(25);
        if (state == null) {
            try {
                state = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 26; supplies the boolean column that decides whether a row is applied.
     */
    private static String decodeString25(int n, long l) {
        Linkage state = Linkage.cells.get(26);
        if (state == null) {
            try {
                state = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 27; supplies the column holding the UUID text.
     */
    private static String decodeString26(int n, long l) {
        Linkage state = Linkage.cells.get(27);
        if (state == null) {
            try {
                state = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 28; message for a null name in updateUuid.
     */
    private static String decodeString27(int n, long l) {
        Linkage state = Linkage.cells.get(28);
        if (state == null) {
            try {
                state = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 29; message for an empty name.
     */
    private static String decodeString28(int n, long l) {
        Linkage state = Linkage.cells.get(29);
        if (state == null) {
            try {
                state = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 30; message for a null uuid.
     */
    private static String decodeString29(int n, long l) {
        Linkage state = Linkage.cells.get(30);
        if (state == null) {
            try {
                state = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 31; first fragment of the version-mismatch message, placed before the name.
     */
    private static String decodeString30(int n, long l) {
        Linkage state = Linkage.cells.get(31);
        if (state == null) {
            try {
                state = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 32; second fragment, placed between the name and the compact UUID.
     */
    private static String decodeString31(int n, long l) {
        Linkage state = Linkage.cells.get(32);
        if (state == null) {
            try {
                state = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 33; text before the name when the first store lookup returns null.
     */
    private static String decodeString32(int n, long l) {
        Linkage state = Linkage.cells.get(33);
        if (state == null) {
            try {
                state = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 34; text after the name in that same message.
     */
    private static String decodeString33(int n, long l) {
        Linkage state = Linkage.cells.get(34);
        if (state == null) {
            try {
                state = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 35; text before the name when reloading an unloaded account returns null.
     */
    private static String decodeString34(int n, long l) {
        Linkage state = Linkage.cells.get(35);
        if (state == null) {
            try {
                state = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 36; text after the name in the reload failure message.
     */
    private static String decodeString35(int n, long l) {
        Linkage state = Linkage.cells.get(36);
        if (state == null) {
            try {
                state = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(36, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 37; first string handed to the AbstractSqlLoader constructor.
     */
    private static String decodeString36(int n, long l) {
        Linkage state = Linkage.cells.get(37);
        if (state == null) {
            try {
                state = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(37, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 38; second string handed to the AbstractSqlLoader constructor.
     */
    private static String decodeString37(int n, long l) {
        Linkage state = Linkage.cells.get(38);
        if (state == null) {
            try {
                state = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(38, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 39; text that resolveDataFile replaces in the file name.
     */
    private static String decodeString38(int n, long l) {
        Linkage state = Linkage.cells.get(39);
        if (state == null) {
            try {
                state = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(39, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 40; replacement text used by resolveDataFile.
     */
    private static String decodeString39(int n, long l) {
        Linkage state = Linkage.cells.get(40);
        if (state == null) {
            try {
                state = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(40, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Slot 41, the last of the 42 cells; prefix of the invalid-path message.
     */
    private static String decodeString40(int n, long l) {
        Linkage state = Linkage.cells.get(41);
        if (state == null) {
            try {
                state = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                state = Linkage.keep(41, null, failure);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(n, l);
        } catch (Throwable problem) {
            throw Linkage.pass(problem);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking produced, one per slot in
     * cells. Instances are immutable, and keep never replaces a filled slot.
     */
    private static final class Linkage {

        /**
         * 42 cells: slot 1 holds the bootstrap handle, slot 0 serves decodeString0, and
         * decodeStringN uses slot N + 1 for N from 1 to 40.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(42);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only if the slot is still null, and the method then returns
         * whatever the slot holds. A losing thread therefore gets the winner's state, not its own.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on each call, so a link that failed once keeps failing without
         * a retry.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with the given arguments and requires the result to be a
         * CallSite whose target type equals args[2]. Errors propagate as they are; any other
         * throwable, including the ClassCastException and WrongMethodTypeException raised by these
         * checks, is wrapped in BootstrapMethodError. That class is a LinkageError, so the
         * decodeString helpers catch and cache it.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the third argument, which the decodeString helpers fill with
                // siteType(); this check depends on callers keeping that position.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Calls a handle shaped like a bootstrap method and returns its result rather than a call
         * site. The handle must take at least two parameters with Lookup first, and the result
         * passes through MethodHandles.identity for the class in args[2], which casts it to that
         * type or throws.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else maps to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            // initCause receives the underlying cause when there is one, else the exception
            // itself, so the original failure stays reachable from the new error.
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow(): the erased cast lets checked exceptions from
         * invokeExact leave decodeString helpers that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
