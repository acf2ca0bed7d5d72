/*
 * Reads account rows from an external SQL or file store and adds each one as an account through
 * the superclass: `dispatch` reads the configured storage type and opens a matching backend, and
 * `mapRow` turns each result row into an `addAccount` call. Every column name, config key and
 * message text used here is kept as Base64 ciphertext in `keyMaskF`, which is filled during class
 * initialisation. These texts are produced on demand by 37 `decryptSite` methods. Each method
 * links a `MutableCallSite` once, keeps it in the shared `CallSiteLinkage.cells` array, and then
 * calls its target with an int index and a long seed. Method `a` decrypts one `keyMaskF` entry and
 * memoises it in `decodedStrings`. The static block must finish, with both arrays allocated and
 * `keyMaskF` filled, before the constructor or any `decryptSite` call can work.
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlDataStorage extends SqlQuery2 {
    private static int maskInt01;
    private static int maskInt02;
    private static int maskInt03;
    /**
     * Ciphertext table, sized by `encodedCount` in the static block and filled by
     * `initEncryptedStrings`. Method `a()` Base64-decodes entry `index` of it, so every index
     * reaching `a()` must be below `encodedCount`.
     */
    private static String[] keyMaskF;
    /**
     * ANDed with `keyMaskG` in the constructor to form the index for the first string handed to
     * the superclass. `Integer.reverse` mirrors the bit order, so, for example, `reverse(1)` would
     * give `Integer.MIN_VALUE`.
     */
    private static int decryptKey = Integer.reverse(0);
    private static long maskLong04;
    private static long maskLong05;
    private static int maskInt06;
    private static int maskInt07;
    private static int maskInt08;
    private static long maskLong09;
    /**
     * Seed for `decryptSite0` in the constructor. The same reversed literal also initialises
     * `keyMaskAC`, `keyMaskAR` and several `maskLong` fields, so all of them hold equal values.
     */
    private static long bungeeMode = Long.reverse(-4431166754588527793L);
    private static int maskInt10;
    private static long maskLong11;
    private static int maskInt12;
    private static int maskInt13;
    private static int maskInt14;
    private static long maskLong15;
    /**
     * Length of `keyMaskF`. `initEncryptedStrings` writes indices 0 to 36, so this must be at
     * least 37, or class initialisation fails with an `ArrayIndexOutOfBoundsException`.
     */
    private static int encodedCount;
    /**
     * Java uses only the low five bits of an int shift distance, and `~n + 1` equals `-n`. So `x
     * >>> n | x << ~n + 1` rotates `x` right by `n` mod 32. For `n = 172` that is a rotation by
     * 12.
     */
    private static int keyMaskS = 4096 >>> 172 | 4096 << ~172 + 1;
    /**
     * ANDed with `keyMaskS` for the constructor's second index. Reversing -1 keeps every bit set,
     * so the AND leaves `keyMaskS` unchanged.
     */
    private static int keyMaskY = Integer.reverse(-1);
    private static long keyMaterial;
    private static long maskLong16;
    private static int maskInt17;
    private static int maskInt18;
    private static long maskLong19;
    private static long maskLong20;
    private static long maskLong21;
    private static int maskInt22;
    private static int maskInt23;
    private static int maskInt24;
    /**
     * Assigned inside `initEncryptedStrings` rather than here, so it holds its literal only once
     * that method has started.
     */
    private static long keyMaskM;
    private static long maskLong25;
    /**
     * Seed for `decryptSite1`, the constructor's second string.
     */
    private static long keyMaskAC = Long.reverse(-4431166754588527793L);
    private static long maskLong26;
    private static long maskLong27;
    private static long maskLong28;
    private static long maskLong29;
    private static int maskInt30;
    private static int maskInt31;
    private static long maskLong32;
    private static long maskLong33;
    /**
     * Index for `decryptSite10`, which yields the first argument of the storage-type lookup in
     * `dispatch`. Because the shift distance `-123` is taken mod 32, this is a rotate right by 27.
     */
    private static int keyMaskAM = 268435456 >>> 123 | 268435456 << -123;
    /**
     * Seed for `decryptSite10`, paired with `keyMaskAM`.
     */
    private static long keyMaskAR = Long.reverse(-4431166754588527793L);
    private static long maskLong34;
    private static long maskLong35;
    private static long maskLong36;
    private static long maskLong37;
    /**
     * Length of `decodedStrings`. Method `a()` indexes that cache directly, so an index at or past
     * this length throws `ArrayIndexOutOfBoundsException` before any decryption.
     */
    private static int decodedCount;
    private static long maskLong38;
    private static long maskLong39;
    private static long maskLong40;
    private static int maskInt41;
    private static long maskLong42;
    private static int maskInt43;
    private static int maskInt44;
    private static int maskInt45;
    private static int maskInt46;
    private static int maskInt47;
    private static int maskInt48;
    private static int maskInt49;
    private static int maskInt50;
    private static long maskLong51;
    private static int maskInt52;
    private static int maskInt53;
    private static int maskInt54;
    private static long maskLong55;
    /**
     * Index for `decryptSite11`, whose seed is `keyBb ^ maskLong110`. `& ~0` ANDs with all one
     * bits and keeps the rotated value unchanged.
     */
    private static int maskInt56 = (3 >>> 96 | 3 << ~96 + 1) & ~0;
    private static int maskInt57;
    private static int maskInt58;
    private static int maskInt59;
    private static long maskLong60;
    private static int maskInt61;
    private static int maskInt62;
    private static long maskLong63;
    private static long maskLong64;
    private static long maskLong65;
    private static long maskLong66;
    private static int maskInt67;
    private static long maskLong68;
    private static int maskInt69;
    private static long maskLong70;
    private static int maskInt71;
    private static int maskInt72;
    private static int maskInt73;
    private static long maskLong74;
    private static long maskLong75;
    private static long maskLong76;
    private static long maskLong77;
    private static int maskInt78;
    private static long maskLong79;
    private static int maskInt80;
    private static long maskLong81;
    private static int maskInt82;
    private static int maskInt83;
    private static int maskInt84;
    private static long maskLong85;
    private static long maskLong86;
    /**
     * ANDed with `decryptKey` for the constructor's first index. It holds the bit-mirror of -1,
     * which is again -1.
     */
    private static int keyMaskG = Integer.reverse(-1);
    private static long maskLong87;
    private static int maskInt88;
    private static long maskLong89;
    private static int maskInt90;
    private static int maskInt91;
    private static int maskInt92;
    private static long maskLong93;
    /**
     * Value `dispatch` assigns when the storage type matches the name from `decryptSite15`.
     */
    private static int secondaryPattern;
    /**
     * Memo of decrypted text per index. A null slot means not yet decrypted. A filled slot is
     * never cleared, so later calls with that index return it whatever seed they pass.
     */
    private static String[] decodedStrings;
    private static int maskInt94;
    private static int maskInt95;
    private static int maskInt96;
    private static long maskLong97;
    private static long maskLong98;
    /**
     * XORed with `maskLong09` to seed `decryptSite15` in `dispatch`.
     */
    private static long primaryPattern;
    private static int maskInt99;
    private static long maskLong100;
    private static int maskInt101;
    private static int maskInt102;
    private static int maskInt103;
    /**
     * XORed with `maskLong110` to seed `decryptSite11`, which yields the second argument of the
     * storage-type lookup.
     */
    private static long keyBb;
    private static long maskLong104;
    private static int maskInt105;
    private static long maskLong106;
    private static long maskLong107;
    private static long maskLong108;
    private static long maskLong109;
    private static long maskLong110;

    static {
        // Runs after the field initialisers above, which execute in declaration order, so fields
        // such as `keyMaskS` already hold values here. Many seeds are built as XOR pairs of these
        // longs at their call sites, for example `maskLong05 ^ maskLong86` in `mapRow`, so
        // changing one field changes every string seeded with it.
        keyBb = Long.reverse(-2125323745374833841L);
        maskLong110 = Long.reverse(2305843009213693952L);
        // Rotating -1 by any distance gives -1, and `& ~0` keeps every bit, so this field holds
        // -1. `dispatch` starts from it, so a type that matches none of the five names selects no
        // numbered case and reaches the exception.
        maskInt47 = (-1 >>> 15 | -1 << ~15 + 1) & ~0;
        maskInt54 = Integer.reverse(536870912);
        maskLong38 = Long.reverse(-2125323745374833841L);
        maskLong104 = Long.reverse(2305843009213693952L);
        maskInt73 = 0 >>> 139 | 0 << ~139 + 1;
        maskInt08 = 41943040 >>> 55 | 41943040 << ~55 + 1;
        maskLong85 = Long.reverse(-2125323745374833841L);
        // XORed with `maskLong85` to seed `decryptSite13`, whatever its name suggests.
        keyMaterial = Long.reverse(2305843009213693952L);
        // A negative literal distance works like `~n + 1`. Here `-142` is used mod 32, so this
        // rotates 16384 right by 142 mod 32 = 14.
        maskInt07 = (16384 >>> 142 | 16384 << -142) & ~0;
        maskInt41 = Integer.reverse(1610612736);
        maskLong09 = Long.reverse(-2125323745374833841L);
        primaryPattern = Long.reverse(2305843009213693952L);
        secondaryPattern = 32 >>> 164 | 32 << ~164 + 1;
        maskInt43 = Integer.reverse(-536870912);
        maskLong34 = Long.reverse(-2125323745374833841L);
        maskLong109 = Long.reverse(2305843009213693952L);
        maskInt48 = Integer.reverse(-1073741824);
        maskInt83 = 64 >>> 35 | 64 << -35;
        maskLong15 = Long.reverse(-2125323745374833841L);
        maskLong37 = Long.reverse(2305843009213693952L);
        maskInt72 = (512 >>> 7 | 512 << ~7 + 1) & ~0;
        maskInt06 = (36 >>> 34 | 36 << ~34 + 1) & ~0;
        maskLong100 = Long.reverse(-4431166754588527793L);
        maskInt17 = (10240 >>> 106 | 10240 << ~106 + 1) & ~0;
        maskLong25 = Long.reverse(-2125323745374833841L);
        maskLong66 = Long.reverse(2305843009213693952L);
        maskInt82 = 90112 >>> 205 | 90112 << ~205 + 1;
        maskLong32 = Long.reverse(-4431166754588527793L);
        maskInt02 = Integer.reverse(805306368);
        maskLong65 = Long.reverse(-2125323745374833841L);
        maskLong87 = Long.reverse(2305843009213693952L);
        maskInt101 = 1744830464 >>> 27 | 1744830464 << -27;
        maskLong55 = Long.reverse(-2125323745374833841L);
        maskLong40 = Long.reverse(2305843009213693952L);
        maskInt49 = 7168 >>> 9 | 7168 << ~9 + 1;
        maskLong39 = Long.reverse(-2125323745374833841L);
        maskLong29 = Long.reverse(2305843009213693952L);
        maskInt80 = (1966080 >>> 241 | 1966080 << ~241 + 1) & ~0;
        maskLong20 = Long.reverse(-2125323745374833841L);
        maskLong77 = Long.reverse(2305843009213693952L);
        maskInt30 = Integer.reverse(134217728);
        maskLong42 = Long.reverse(-2125323745374833841L);
        maskLong16 = Long.reverse(2305843009213693952L);
        maskInt103 = Integer.reverse(-2013265920);
        maskLong108 = Long.reverse(-2125323745374833841L);
        maskLong27 = Long.reverse(2305843009213693952L);
        maskInt13 = (18874368 >>> 212 | 18874368 << -212) & ~0;
        maskLong75 = Long.reverse(-2125323745374833841L);
        maskLong74 = Long.reverse(2305843009213693952L);
        maskInt59 = 39845888 >>> 181 | 39845888 << ~181 + 1;
        maskInt23 = -1 >>> 16 | -1 << ~16 + 1;
        maskLong26 = Long.reverse(-4431166754588527793L);
        maskInt99 = Integer.reverse(671088640);
        maskLong70 = Long.reverse(-4431166754588527793L);
        maskInt105 = Integer.reverse(-1476395008);
        maskInt96 = Integer.reverse(-1);
        maskLong106 = Long.reverse(-4431166754588527793L);
        maskInt69 = Integer.reverse(1744830464);
        maskInt71 = -1 >>> 2 | -1 << ~2 + 1;
        maskLong51 = Long.reverse(-4431166754588527793L);
        maskInt45 = (2097152 >>> 180 | 2097152 << -180) & ~0;
        maskInt78 = Integer.reverse(0);
        maskInt67 = Integer.reverse(-67108864);
        maskInt102 = (512 >>> 73 | 512 << -73) & ~0;
        maskInt53 = Integer.reverse(-402653184);
        maskLong33 = Long.reverse(-2125323745374833841L);
        maskLong19 = Long.reverse(2305843009213693952L);
        maskInt31 = (0 >>> 2 | 0 << -2) & ~0;
        maskInt57 = (393216 >>> 238 | 393216 << -238) & ~0;
        maskLong81 = Long.reverse(-4431166754588527793L);
        maskInt03 = Integer.reverse(1073741824);
        maskInt18 = Integer.reverse(0);
        maskInt62 = (4096 >>> 76 | 4096 << -76) & ~0;
        maskInt92 = Integer.reverse(-1);
        maskInt46 = 6400 >>> 72 | 6400 << ~72 + 1;
        maskLong21 = Long.reverse(-4431166754588527793L);
        maskInt22 = Integer.reverse(0);
        maskInt91 = 104 >>> 98 | 104 << -98;
        maskLong76 = Long.reverse(-2125323745374833841L);
        maskLong28 = Long.reverse(2305843009213693952L);
        maskInt88 = Integer.reverse(Integer.MIN_VALUE);
        maskInt58 = 1811939328 >>> 90 | 1811939328 << -90;
        maskLong35 = Long.reverse(-2125323745374833841L);
        maskLong04 = Long.reverse(2305843009213693952L);
        maskInt90 = Integer.reverse(1073741824);
        maskInt01 = Integer.reverse(939524096);
        maskLong97 = Long.reverse(-2125323745374833841L);
        maskLong64 = Long.reverse(2305843009213693952L);
        maskInt61 = Integer.reverse(-1207959552);
        maskLong05 = Long.reverse(-2125323745374833841L);
        maskLong86 = Long.reverse(2305843009213693952L);
        maskInt12 = Integer.reverse(2013265920);
        maskLong60 = Long.reverse(-2125323745374833841L);
        maskLong107 = Long.reverse(2305843009213693952L);
        maskInt52 = Integer.reverse(-134217728);
        maskLong98 = Long.reverse(-2125323745374833841L);
        maskLong89 = Long.reverse(2305843009213693952L);
        maskInt44 = Integer.reverse(67108864);
        maskInt94 = -1 >>> 159 | -1 << ~159 + 1;
        maskLong79 = Long.reverse(-4431166754588527793L);
        maskInt50 = (8448 >>> 232 | 8448 << ~232 + 1) & ~0;
        maskInt95 = (-1 >>> 56 | -1 << ~56 + 1) & ~0;
        maskLong93 = Long.reverse(-4431166754588527793L);
        maskInt10 = Integer.reverse(1140850688);
        maskLong68 = Long.reverse(-4431166754588527793L);
        maskInt84 = (71680 >>> 43 | 71680 << ~43 + 1) & ~0;
        maskLong36 = Long.reverse(-2125323745374833841L);
        maskLong11 = Long.reverse(2305843009213693952L);
        maskInt24 = 4718592 >>> 209 | 4718592 << ~209 + 1;
        maskInt14 = Integer.reverse(-1);
        maskLong63 = Long.reverse(-4431166754588527793L);
        // Both counts must be set before the arrays are allocated, and `keyMaskF` must exist
        // before `initEncryptedStrings` writes into it. Reordering these lines would leave a null
        // array and fail class initialisation with a `NullPointerException`.
        decodedCount = (9472 >>> 232 | 9472 << -232) & ~0;
        encodedCount = (2368 >>> 6 | 2368 << -6) & ~0;
        decodedStrings = new String[decodedCount];
        keyMaskF = new String[encodedCount];
        // Any failure inside is rethrown unchanged. Since this runs during static initialisation,
        // a non-Error throwable reaches the JVM and is wrapped in `ExceptionInInitializerError`,
        // and the class becomes unusable.
        initEncryptedStrings();
    }

    /**
     * Resolves two strings through `decryptSite0` and `decryptSite1` while building the superclass
     * arguments, so the static block must already have filled `keyMaskF`. `ConfigKeys2.SOURCE` is
     * passed through as the source key that `getFile` later names.
     */
    public SqlDataStorage(CallSiteStrings PluginInstance) {
        super(PluginInstance, ConfigKeys2.SOURCE, decryptSite0(decryptKey & keyMaskG, bungeeMode), decryptSite1(keyMaskS & keyMaskY, keyMaskAC));
    }

    // Decrypts and caches the entry at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 4 and a fixed constant to give the 64-bit key. The key is derived
        // on every call but is used only when the cache slot is still empty.
        long key = seed ^ 4L ^ 0x18432695E0B41867L;
        // There is no locking: two threads missing on the same index may both decrypt it, and the
        // later store wins.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new `Cipher` and key factory are created on each cache miss. A lookup failure
                // becomes an unchecked `RuntimeException`, so callers never see
                // `NoSuchAlgorithmException`.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 6, 69));
            }

            // Splits the key into eight big-endian bytes, the length `DESKeySpec` needs. Byte 0 is
            // the top byte, and byte `i` shifts left by `8*i` before taking the top byte. For
            // example, key `0x0102030405060708` gives bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Mode 2 is `Cipher.DECRYPT_MODE`. The IV is a fixed eight-byte array, so equal
            // ciphertext under an equal key always yields equal text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8. A wrong
            // key or bad padding throws out of this method before the slot is assigned, so the
            // slot stays null and the next call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(keyMaskF[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * The file sits in the directory that contains the plugin's own data folder, named after the
     * source key. The name is lower-cased with `Locale.ENGLISH`, so it does not vary with locale
     * rules such as Turkish dotted i. For example, folder `plugins/Self` and key name `Foo` give
     * `plugins/foo`.
     */
    @Override
    protected File getFile() {
        return new File(this.plugin.getDataFolder().getParentFile(), this.sourceKey.getName().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Maps one result row to one account. Six columns are read by decrypted names, one text
     * fragment in the stored password is rewritten, and the row goes to the superclass's
     * `addAccount` together with a callback that stamps both session dates.
     */
    @Override
    protected void mapRow(ResultSet PlayerName) throws SQLException {
        // Stored in the inherited `label` field before the other columns are read, so after this
        // call the field holds this row's value. It is also passed as the account name below.
        this.label = PlayerName.getString(decryptSite2(maskInt61, maskLong05 ^ maskLong86));
        String password = PlayerName.getString(decryptSite3(maskInt12, maskLong60 ^ maskLong107));
        String address = PlayerName.getString(decryptSite4(maskInt52, maskLong98 ^ maskLong89));
        // JDBC `getLong` returns 0 for SQL NULL, so a row without a timestamp gets both dates set
        // to 0.
        long timestamp = PlayerName.getLong(decryptSite5(maskInt44 & maskInt94, maskLong79));
        // Both ids go through `UuidConverter.parse`. Whether the second result is null decides
        // which `addAccount` overload runs.
        UUID uniqueId = UuidConverter.parse(PlayerName.getString(decryptSite6(maskInt50 & maskInt95, maskLong93)));
        UUID secondaryId = UuidConverter.parse(PlayerName.getString(decryptSite7(maskInt10, maskLong68)));
        // A null password skips the rewrite and is passed on as null. `String.replace` swaps every
        // literal occurrence of the first decrypted text and does not treat it as a regex.
        if (password != null) {
            password = password.replace(decryptSite8(maskInt84, maskLong36 ^ maskLong11), decryptSite9(maskInt24 & maskInt14, maskLong63));
        }

        // `timestamp` is effectively final, so the lambda can capture it. Both arguments get the
        // same value: a stored 1000 gives `setDates(1000, 1000)`.
        Consumer<LoginSession> consumer = session -> session.setDates(timestamp, timestamp);
        // Rows with a secondary id use the six-argument overload. Rows without one still import
        // through the five-argument overload rather than being skipped.
        if (secondaryId != null) {
            this.addAccount(this.label, password, address, uniqueId, secondaryId, consumer);
        } else {
            this.addAccount(this.label, password, address, uniqueId, consumer);
        }

    }

    /**
     * Selects a backend from the configured storage type and assigns `this.storage`. The two
     * file-based branches also set `this.tableName`. A type that picks none of the five branches
     * throws `UnsupportedOperationException` naming it.
     */
    @Override
    protected void dispatch(ConnectionChannel MessageRecipients) {
        // `Locale.ROOT` lower-casing makes the name match independent of case and of the default
        // locale. Both `getString` arguments are decrypted on every call.
        String storageType = MessageRecipients.getString(decryptSite10(keyMaskAM, keyMaskAR), decryptSite11(maskInt56, keyBb ^ maskLong110)).toLowerCase(Locale.ROOT);
        // Starts from the value that stands for no match. Each hash case confirms with `equals`
        // because different strings can share a `hashCode`, and only a confirmed match changes the
        // value.
        int ConnectionName = maskInt47;
        switch(storageType.hashCode()) {
            case -2105481388:
                if (storageType.equals(decryptSite12(maskInt83, maskLong15 ^ maskLong37))) {
                    ConnectionName = maskInt72;
                }
                break;
            case -894935028:
                if (storageType.equals(decryptSite13(maskInt08, maskLong85 ^ keyMaterial))) {
                    ConnectionName = maskInt07;
                }
                break;
            case 3274:
                if (storageType.equals(decryptSite14(maskInt54, maskLong38 ^ maskLong104))) {
                    ConnectionName = maskInt73;
                }
                break;
            case 104382626:
                if (storageType.equals(decryptSite15(maskInt41, maskLong09 ^ primaryPattern))) {
                    ConnectionName = secondaryPattern;
                }
                break;
            case 839186932:
                if (storageType.equals(decryptSite16(maskInt43, maskLong34 ^ maskLong109))) {
                    ConnectionName = maskInt48;
                }
                break;
            default:
                break;
        }
        // The value chosen above selects the backend. Cases 2, 3 and 4 share one block that reads
        // remote connection settings and returns from inside it.
        switch(ConnectionName) {
            case 0:
                // First file backend: the table name and file name are decrypted. The file lies in
                // the same directory as the config that was passed in, and is opened through
                // `JdbcConnectionFactory` with `DriverType.LOCAL` and an empty `Properties`.
                this.tableName = decryptSite17(maskInt06, maskLong100);
                this.storage = JdbcConnectionFactory.create(this.plugin, DriverType.LOCAL, new File(MessageRecipients.getFile().getParentFile(), decryptSite18(maskInt17, maskLong25 ^ maskLong66)), new Properties());
                break;
            case 1:
                // Second file backend: it also sets a table name and a sibling file of the config,
                // but builds its storage through `PropertiesLoader`.
                this.tableName = decryptSite19(maskInt82, maskLong32);
                this.storage = PropertiesLoader.create(this.plugin, new File(MessageRecipients.getFile().getParentFile(), decryptSite20(maskInt02, maskLong65 ^ maskLong87)), new Properties());
                break;
            case 2:
            case 3:
            case 4:
                {
                    // Address, user, password and database are each read with two decrypted
                    // `getString` arguments. They pass unchanged into `ConnectionConfig.of` below.
                    String address = MessageRecipients.getString(decryptSite21(maskInt101, maskLong55 ^ maskLong40), decryptSite22(maskInt49, maskLong39 ^ maskLong29));
                    String user = MessageRecipients.getString(decryptSite23(maskInt80, maskLong20 ^ maskLong77), decryptSite24(maskInt30, maskLong42 ^ maskLong16));
                    String password = MessageRecipients.getString(decryptSite25(maskInt103, maskLong108 ^ maskLong27), decryptSite26(maskInt13, maskLong75 ^ maskLong74));
                    String database = MessageRecipients.getString(decryptSite27(maskInt59 & maskInt23, maskLong26), decryptSite28(maskInt99, maskLong70));
                    Properties properties = new Properties();
                    String options = MessageRecipients.getString(decryptSite29(maskInt105 & maskInt96, maskLong106), decryptSite30(maskInt69 & maskInt71, maskLong51));
                    // Extra connection options are read as a list of key/value pairs.
                    if (options.length() >= maskInt45 && options.charAt(maskInt78) == maskInt67) {
                        // Text from index `maskInt102` onward is split by a decrypted separator.
                        // `String.split` treats that separator as a regular expression and drops
                        // trailing empty pieces.
                        String[] pairs = options.substring(maskInt102).split(decryptSite31(maskInt53, maskLong33 ^ maskLong19));
                        int length = pairs.length;

                        // Each piece is split again, and only pieces that yield exactly
                        // `maskInt03` parts are stored, so malformed pieces are skipped without
                        // error. A repeated key keeps its last value because `Properties.put`
                        // replaces.
                        for(int i = maskInt31; i < length; ++i) {
                            String[] pair = pairs[i].split(decryptSite32(maskInt57, maskLong81));
                            if (pair.length == maskInt03) {
                                properties.put(pair[maskInt18], pair[maskInt62]);
                            }
                        }
                    }

                    // A second lookup on the same type string, covering three hash codes, picks
                    // the connection provider. Any type that reaches this block but none of these
                    // three cases confirms falls to the inner default, which returns with
                    // `storage` unchanged.
                    int driverIndex = maskInt92;
                    switch(storageType.hashCode()) {
                        case -2105481388:
                            if (storageType.equals(decryptSite33(maskInt58, maskLong35 ^ maskLong04))) {
                                driverIndex = maskInt90;
                            }
                            break;
                        case 104382626:
                            if (storageType.equals(decryptSite34(maskInt91, maskLong76 ^ maskLong28))) {
                                driverIndex = maskInt88;
                            }
                            break;
                        case 839186932:
                            if (storageType.equals(decryptSite35(maskInt46, maskLong21))) {
                                driverIndex = maskInt22;
                            }
                            break;
                        default:
                            break;
                    }
                    // The three providers receive the same connection values and differ only in
                    // factory class and `AuthMode3` value. Every branch returns, so control never
                    // falls out of the block into the outer default.
                    switch(driverIndex) {
                        case 0:
                            this.storage = DatabaseSettingsConfigurator.create(this.plugin, ConnectionConfig.of(address, database, user, password, properties, AuthMode3.PRIMARY.getValue()));
                            return;
                        case 1:
                            this.storage = JdbcSourceConfig.create(this.plugin, ConnectionConfig.of(address, database, user, password, properties, AuthMode3.SECONDARY.getValue()));
                            return;
                        case 2:
                            this.storage = HikariDataSourceProvider.create(this.plugin, ConnectionConfig.of(address, database, user, password, properties, AuthMode3.TERTIARY.getValue()));
                            return;
                        default:
                            return;
                    }
                }
            default:
                // Reached by any type whose chosen value is outside 0 to 4. The message is a
                // decrypted prefix followed by the lower-cased type.
                throw new UnsupportedOperationException(decryptSite36(maskInt01, maskLong97 ^ maskLong64) + storageType);
        }
    }

    /**
     * Links one call site. It finds a static method of this class whose name comes from a one-byte
     * array and whose descriptor comes from `StringDecoder7.D`, adapts it with `asType` to the
     * requested type, and wraps it in a `MutableCallSite`. Any failure becomes a
     * `RuntimeException` whose message carries the requested name and type, with the original kept
     * as cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlDataStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)125, 68), SqlDataStorage.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte)125, 65) + name + StringDecoder7.E("", (byte)125, 69) + type.toString(), ex);
        }
    }

    /**
     * Sets `keyMaskM`, derives a key from it, builds a DES cipher in the same byte order as `a()`,
     * and fills `keyMaskF` with text from the `StringDecoder7` methods. It must run before any
     * `a()` call, since `a()` decodes these entries.
     */
    private static void initEncryptedStrings() {
        try {
            keyMaskM = -950439677894426297L;
            long key = keyMaskM ^ 0x18432695E0B41867L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each switch case writes `keyMaskF` entries by index, so a case run later would
            // overwrite entries an earlier one set.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch(pass) {
                    case 0:
                        // Entries 0 to 36 are written here, one per slot, each from one of
                        // `StringDecoder7`'s A to F with the same byte argument.
                        keyMaskF[0] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[1] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[2] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[3] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[4] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[5] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[6] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[7] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[8] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[9] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[10] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[11] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[12] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[13] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[14] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[15] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[16] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[17] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[18] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[19] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[20] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[21] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[22] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[23] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[24] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[25] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[26] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[27] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[28] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[29] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[30] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[31] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[32] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[33] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[34] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[35] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[36] = StringDecoder7.D("", (byte)125, 68);
                        break;
                    case 1:
                        keyMaskF[0] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[1] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[2] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[3] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[4] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[5] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[6] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[7] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[8] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[9] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[10] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[11] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[12] = StringDecoder7.B("", (byte)125, 66);
                        keyMaskF[13] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[14] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[15] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[16] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[17] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[18] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[19] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[20] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[21] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[22] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[23] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[24] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[25] = StringDecoder7.C("", (byte)125, 67);
                        keyMaskF[26] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[27] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[28] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[29] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[30] = StringDecoder7.D("", (byte)125, 68);
                        keyMaskF[31] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[32] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[33] = StringDecoder7.F("", (byte)125, 70);
                        keyMaskF[34] = StringDecoder7.E("", (byte)125, 69);
                        keyMaskF[35] = StringDecoder7.A("", (byte)125, 65);
                        keyMaskF[36] = StringDecoder7.F("", (byte)125, 70);
                        break;
                    case 2:
                        keyMaskF[0] = StringDecoder7.B("", (byte)125, 66);
                        break;
                    case 4:
                        keyMaskF[0] = StringDecoder7.B("", (byte)125, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Catches every `Throwable`, including the checked cipher exceptions, and throws it on
            // unchanged, so the static block needs no checked-exception handling.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to `T` is erased, so the throwable is thrown as it is, checked or not, without
     * being declared. The `RuntimeException` return type only lets callers write `throw
     * rethrow(x)` so the compiler treats that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 and supplies the constructor's first string. On first use it asks the bootstrap
     * handle for a call site typed `(int, long) -> String`. A `LinkageError` is stored in place of
     * the site, so every later call rethrows that same error. It then calls the site's current
     * target with the index and seed.
     */
    private static String decryptSite0(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // `keep` returns whatever the cell holds, so if another thread linked first, that
                // thread's site is used and this one is dropped.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(0, null, caught);
            }
        }

        try {
            // `invokeExact` requires the call's types to match the target exactly. That is why the
            // result is cast to `String` and the arguments stay int and long; a mismatch throws
            // `WrongMethodTypeException`.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            // `pass` throws the caught throwable unchanged, so exceptions from the target or from
            // a cached linkage error reach the caller as they are.
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Shared by every `decryptSite` method and kept in cell 1, so the static method lookup with
     * `bootstrapType` happens once. Reflection failures become a matching `LinkageError` through
     * `failure`, and either kind of error is cached so later calls rethrow it without a new
     * lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlDataStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException caught) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(caught));
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(1, null, caught);
            }
        }

        // `get` throws the cached error if there is one, otherwise returns the stored
        // `MethodHandle`.
        return (MethodHandle)linkage.get();
    }

    /**
     * Describes `(Lookup, String, MethodType) -> Object`, the same parameter shape as `bootstrap`,
     * and the three arguments `CallSiteLinkage.site` passes in that order.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Describes `(int, long) -> String`, the call-site type each `decryptSite` method requests.
     * `site` rejects a returned call site whose target has any other type.
     */
    private static MethodType decryptType() {
        final Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Cell 2. Supplies the second string the constructor passes to the superclass, linked and
     * invoked the same way as `decryptSite0`.
     */
    private static String decryptSite1(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(2, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 3. Gives the column name whose value `mapRow` stores in `label`.
     */
    private static String decryptSite2(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(3, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 4. Gives the password column name in `mapRow`. A separate cell means this use links
     * independently of the other columns.
     */
    private static String decryptSite3(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(4, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 5. Gives the address column name in `mapRow`.
     */
    private static String decryptSite4(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(5, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 6. Gives the timestamp column read with `getLong` in `mapRow`.
     */
    private static String decryptSite5(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(6, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 7. Gives the column holding the first UUID passed to `UuidConverter.parse`.
     */
    private static String decryptSite6(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(7, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 8. Gives the column holding the secondary UUID, whose presence picks the `addAccount`
     * overload.
     */
    private static String decryptSite7(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(8, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 9. Gives the text `mapRow` searches for in a non-null password.
     */
    private static String decryptSite8(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(9, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 10. Gives the replacement text for each occurrence found in the password.
     */
    private static String decryptSite9(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(10, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 11. Gives the first `getString` argument for the storage type in `dispatch`.
     */
    private static String decryptSite10(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(11, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 12. Gives the second `getString` argument for the storage type.
     */
    private static String decryptSite11(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(12, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 13. Gives the type name confirmed under hash case -2105481388 in the first match.
     */
    private static String decryptSite12(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(13, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 14. Gives the type name confirmed under hash case -894935028.
     */
    private static String decryptSite13(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(14, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 15. Gives the type name confirmed under hash case 3274.
     */
    private static String decryptSite14(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(15, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 16. Gives the type name confirmed under hash case 104382626 in the first match.
     */
    private static String decryptSite15(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(16, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 17. Gives the type name confirmed under hash case 839186932 in the first match.
     */
    private static String decryptSite16(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(17, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 18. Gives the table name for the `JdbcConnectionFactory` branch.
     */
    private static String decryptSite17(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(18, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 19. Gives the file name opened next to the config file in the same branch.
     */
    private static String decryptSite18(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(19, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 20. Gives the table name for the `PropertiesLoader` branch.
     */
    private static String decryptSite19(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(20, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 21. Gives the file name for the `PropertiesLoader` branch.
     */
    private static String decryptSite20(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(21, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 22. Gives the first `getString` argument for the remote address.
     */
    private static String decryptSite21(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(22, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 23. Gives the second `getString` argument for the remote address.
     */
    private static String decryptSite22(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(23, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 24. Gives the first `getString` argument for the remote user.
     */
    private static String decryptSite23(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(24, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 25. Gives the second `getString` argument for the remote user.
     */
    private static String decryptSite24(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(25, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 26. Gives the first `getString` argument for the remote password.
     */
    private static String decryptSite25(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(26, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 27. Gives the second `getString` argument for the remote password.
     */
    private static String decryptSite26(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(27, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 28. Gives the first `getString` argument for the database name. Its index is `maskInt59
     * & maskInt23`.
     */
    private static String decryptSite27(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(28, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 29. Gives the second `getString` argument for the database name.
     */
    private static String decryptSite28(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(29, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 30. Gives the first `getString` argument for the extra options text.
     */
    private static String decryptSite29(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(30, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 31. Gives the second `getString` argument for the extra options text.
     */
    private static String decryptSite30(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(31, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 32. Gives the regex that splits the options text into pieces.
     */
    private static String decryptSite31(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(32, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 33. Gives the regex that splits each piece into its parts.
     */
    private static String decryptSite32(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(33, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 34. Gives the name confirmed under hash case -2105481388 in the provider match.
     */
    private static String decryptSite33(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(34, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 35. Gives the name confirmed under hash case 104382626 in the provider match.
     */
    private static String decryptSite34(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(35, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 36. Gives the name confirmed under hash case 839186932 in the provider match.
     */
    private static String decryptSite35(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(36, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Cell 37, the last one. Gives the prefix of the unsupported-type exception message.
     */
    private static String decryptSite36(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError caught) {
                linkage = CallSiteLinkage.keep(37, null, caught);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable caught) {
            throw CallSiteLinkage.pass(caught);
        }
    }

    /**
     * Holds one linked value or linkage error per slot, shared by the `decryptSite` methods and
     * `bootstrapHandle`. A slot is never replaced once set, so linking succeeds or fails at most
     * once per slot for the life of the class.
     */
    private static final class CallSiteLinkage {
        /**
         * 38 slots: 0 for `decryptSite0`, 1 for the bootstrap handle, and 2 to 37 for
         * `decryptSite1` to `decryptSite36`.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(38);
        final Object value;
        /**
         * Non-null when linking failed. `value` is then null, and `get` throws this error instead
         * of returning it.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` only writes into an empty slot, so concurrent first calls race and the
         * earliest store wins. Reading the slot back gives every caller that winner, including a
         * caller whose own result was discarded.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the same error object on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with lookup, name and type, then checks that the result is a
         * `CallSite` whose target type equals `args[2]`. Errors pass through. Any other throwable,
         * including the `ClassCastException` and `WrongMethodTypeException` raised by these
         * checks, is wrapped in `BootstrapMethodError`, a `LinkageError` that callers then cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error caught) {
                throw caught;
            } catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        /**
         * Requires at least two bootstrap parameters with `Lookup` first. It calls the bootstrap
         * and passes the result through an identity handle for the class in `args[2]`, whose
         * `invoke` converts the result to that type. Failures are wrapped the same way as in
         * `site`.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error caught) {
                throw caught;
            } catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        /**
         * Turns a reflective exception into a `LinkageError`. A `LinkageError` cause is returned
         * as it is. Otherwise `IllegalAccessException`, `NoSuchMethodException` and
         * `NoSuchFieldException` map to their Error counterparts, and any other type maps to
         * `IncompatibleClassChangeError`.
         */
        static LinkageError failure(ReflectiveOperationException caught) {
            if (caught.getCause() instanceof LinkageError) {
                return (LinkageError)caught.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(caught.getMessage());
            if (caught instanceof IllegalAccessException) {
                result = new IllegalAccessError(caught.getMessage());
            }
            if (caught instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(caught.getMessage());
            }
            if (caught instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(caught.getMessage());
            }
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself, so the stack of the underlying failure is kept.
            result.initCause(caught.getCause() == null ? caught : caught.getCause());
            return result;
        }

        /**
         * The same erased-cast throw as `rethrow`: the throwable leaves unchanged whether checked
         * or not, and the return type lets callers write `throw pass(x)`.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T)value;
        }
    }
}
