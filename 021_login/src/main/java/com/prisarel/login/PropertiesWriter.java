/*
 * Sets up a remote Hikari connection pool. The static factories build an instance with a primary
 * or secondary role, and configure, driverClassName and jdbcUrl fill the HikariConfig from the
 * credentials plus fixed strings. Those fixed strings, and the default pairs in applyProperties,
 * come from the site$ methods. On first use each site$ method links a MutableCallSite through
 * bootstrap and Linkage$, then invokes its (int, long) target with a table index and a key seed.
 * The static initializer must finish first: it sets every key field, sizes both string tables and
 * fills encodedStrings through loadEncodedStrings. Link results and link failures are kept per
 * site in one shared AtomicReferenceArray, and only the first stored entry per cell is used.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of HikariDatabase whose instances are always DatabaseType.REMOTE. The constructor is
 * private, so instances come only from create and createSecondary.
 */
public class PropertiesWriter extends HikariDatabase {
    /**
     * Each siteKey group feeds one site$ call in applyProperties. The int, or two ints combined
     * with &, is the table index. The long, or two longs combined with ^, is the key seed handed
     * to the linked target.
     */
    private static int encodedStringCount;
    private static long siteKeyLongA9;
    private static long siteKeyLong20;
    private static int siteKeyInt21;
    private static long siteKeyLongB8;
    private static int siteKeyInt1;
    private static long jdbcUrlKey;
    private static int siteKeyInt3;
    private static long siteKeyLongA8;
    private static int siteKeyIntB22;
    private static int siteKeyIntA16;
    private static long siteKeyLongB10;
    private static int decodedStringCount;
    private static int usernameKeyInt;
    private static int siteKeyIntB4;
    private static long passwordKeyLong;
    private static int siteKeyInt10;
    private static long siteKeyLongA15;
    private static int driverNameMaskB;
    private static long siteKeyLongB7;
    private static int siteKeyIntA22;
    private static long usernameKeyA;
    private static int siteKeyInt19;
    private static int siteKeyInt12;
    private static long siteKeyLongB9;
    private static long siteKeyLongB1;
    private static long siteKeyLongB11;
    private static long siteKeyLong17;
    private static int siteKeyInt15;
    private static int siteKeyInt14;
    private static long siteKeyLongB14;
    /**
     * Parallel to encodedStrings. An entry stays null until the first successful decode of that
     * index and is then returned unchanged on every later call.
     */
    private static String[] decodedStrings;
    private static int siteKeyInt6;
    private static long siteKeyLong23;
    /**
     * Assigned inside loadEncodedStrings rather than here, and read back there at once to build
     * that method's key.
     */
    private static long desKeySeed;
    private static long siteKeyLong19;
    private static long siteKeyLong16;
    private static int siteKeyInt18;
    private static int siteKeyInt13;
    private static long siteKeyLongA14;
    private static long siteKeyLongA21;
    private static int siteKeyInt5;
    private static int siteKeyInt23;
    private static long siteKeyLongB13;
    private static long driverNameKey;
    private static long siteKeyLongA2;
    private static long siteKeyLongB18;
    private static long siteKeyLongA7;
    private static long siteKeyLongA10;
    private static long usernameKeyB;
    private static int siteKeyInt17;
    private static long siteKeyLongA13;
    private static int siteKeyInt9;
    private static long siteKeyLong22;
    private static int siteKeyInt8;
    private static long siteKeyLong4;
    private static int jdbcUrlIntB;
    private static int jdbcUrlIntA;
    private static long siteKeyLongB21;
    private static int siteKeyInt20;
    private static long siteKeyLongB12;
    /**
     * Base64 entries written once by loadEncodedStrings during class initialization. a reads them
     * by index only.
     */
    private static String[] encodedStrings;
    private static long siteKeyLongA12;
    private static long siteKeyLongA18;
    private static int siteKeyInt7;
    private static long siteKeyLongA6;
    private static long siteKeyLongA3;
    private static long siteKeyLongB2;
    private static long siteKeyLongB6;
    private static int passwordKeyInt;
    private static long siteKeyLong0;
    private static int siteKeyIntB16;
    private static long siteKeyLong5;
    private static int siteKeyIntA4;
    /**
     * Rotating 0 by any distance still gives 0, so the AND in driverClassName yields 0 whatever
     * driverNameMaskB holds.
     */
    private static int driverNameMaskA = (0 >>> 51 | 0 << ~51 + 1) & ~0;
    private static long siteKeyLongA11;
    private static int siteKeyInt2;
    private static long siteKeyLongB15;
    private static long siteKeyLongA1;
    private static int siteKeyInt0;
    private static int siteKeyInt11;
    private static long siteKeyLongB3;

    static {
        // Integer.reverse and Long.reverse mirror the bit order, and ~n + 1 equals -n. So each x
        // >>> n | x << ~n + 1 (or << -n) is a right rotation of x by n mod 32. Every key field
        // gets a fixed value before any site$ call can run.
        driverNameMaskB = Integer.reverse(-1);
        driverNameKey = Long.reverse(1077534795640982627L);
        jdbcUrlIntA = Integer.reverse(Integer.MIN_VALUE);
        jdbcUrlIntB = Integer.reverse(-1);
        jdbcUrlKey = Long.reverse(1077534795640982627L);
        usernameKeyInt = Integer.reverse(1073741824);
        usernameKeyA = Long.reverse(-5407648667772531613L);
        usernameKeyB = Long.reverse(-5044031582654955520L);
        passwordKeyInt = Integer.reverse(-1073741824);
        passwordKeyLong = Long.reverse(1077534795640982627L);
        siteKeyInt0 = Integer.reverse(536870912);
        siteKeyLong0 = Long.reverse(1077534795640982627L);
        siteKeyInt1 = Integer.reverse(-1610612736);
        siteKeyLongA1 = Long.reverse(-5407648667772531613L);
        siteKeyLongB1 = Long.reverse(-5044031582654955520L);
        siteKeyInt2 = (786432 >>> 209 | 786432 << -209) & ~0;
        siteKeyLongA2 = Long.reverse(-5407648667772531613L);
        siteKeyLongB2 = Long.reverse(-5044031582654955520L);
        siteKeyInt3 = Integer.reverse(-536870912);
        siteKeyLongA3 = Long.reverse(-5407648667772531613L);
        siteKeyLongB3 = Long.reverse(-5044031582654955520L);
        siteKeyIntA4 = Integer.reverse(268435456);
        siteKeyIntB4 = (-1 >>> 118 | -1 << ~118 + 1) & ~0;
        siteKeyLong4 = Long.reverse(1077534795640982627L);
        siteKeyInt5 = 4608 >>> 73 | 4608 << ~73 + 1;
        siteKeyLong5 = Long.reverse(1077534795640982627L);
        siteKeyInt6 = Integer.reverse(1342177280);
        siteKeyLongA6 = Long.reverse(-5407648667772531613L);
        siteKeyLongB6 = Long.reverse(-5044031582654955520L);
        siteKeyInt7 = Integer.reverse(-805306368);
        siteKeyLongA7 = Long.reverse(-5407648667772531613L);
        siteKeyLongB7 = Long.reverse(-5044031582654955520L);
        siteKeyInt8 = (12 >>> 192 | 12 << -192) & ~0;
        siteKeyLongA8 = Long.reverse(-5407648667772531613L);
        siteKeyLongB8 = Long.reverse(-5044031582654955520L);
        siteKeyInt9 = Integer.reverse(-1342177280);
        siteKeyLongA9 = Long.reverse(-5407648667772531613L);
        siteKeyLongB9 = Long.reverse(-5044031582654955520L);
        siteKeyInt10 = Integer.reverse(1879048192);
        siteKeyLongA10 = Long.reverse(-5407648667772531613L);
        siteKeyLongB10 = Long.reverse(-5044031582654955520L);
        siteKeyInt11 = (960 >>> 6 | 960 << ~6 + 1) & ~0;
        siteKeyLongA11 = Long.reverse(-5407648667772531613L);
        siteKeyLongB11 = Long.reverse(-5044031582654955520L);
        siteKeyInt12 = Integer.reverse(134217728);
        siteKeyLongA12 = Long.reverse(-5407648667772531613L);
        siteKeyLongB12 = Long.reverse(-5044031582654955520L);
        siteKeyInt13 = Integer.reverse(-2013265920);
        siteKeyLongA13 = Long.reverse(-5407648667772531613L);
        siteKeyLongB13 = Long.reverse(-5044031582654955520L);
        siteKeyInt14 = Integer.reverse(1207959552);
        siteKeyLongA14 = Long.reverse(-5407648667772531613L);
        siteKeyLongB14 = Long.reverse(-5044031582654955520L);
        siteKeyInt15 = 1610612738 >>> 157 | 1610612738 << ~157 + 1;
        siteKeyLongA15 = Long.reverse(-5407648667772531613L);
        siteKeyLongB15 = Long.reverse(-5044031582654955520L);
        siteKeyIntA16 = Integer.reverse(671088640);
        siteKeyIntB16 = -1 >>> 41 | -1 << ~41 + 1;
        siteKeyLong16 = Long.reverse(1077534795640982627L);
        siteKeyInt17 = Integer.reverse(-1476395008);
        siteKeyLong17 = Long.reverse(1077534795640982627L);
        siteKeyInt18 = (22 >>> 160 | 22 << ~160 + 1) & ~0;
        siteKeyLongA18 = Long.reverse(-5407648667772531613L);
        siteKeyLongB18 = Long.reverse(-5044031582654955520L);
        siteKeyInt19 = Integer.reverse(-402653184);
        siteKeyLong19 = Long.reverse(1077534795640982627L);
        siteKeyInt20 = 384 >>> 68 | 384 << ~68 + 1;
        siteKeyLong20 = Long.reverse(1077534795640982627L);
        siteKeyInt21 = Integer.reverse(-1744830464);
        siteKeyLongA21 = Long.reverse(-5407648667772531613L);
        siteKeyLongB21 = Long.reverse(-5044031582654955520L);
        siteKeyIntA22 = 208 >>> 131 | 208 << ~131 + 1;
        siteKeyIntB22 = Integer.reverse(-1);
        siteKeyLong22 = Long.reverse(1077534795640982627L);
        siteKeyInt23 = 216 >>> 35 | 216 << ~35 + 1;
        siteKeyLong23 = Long.reverse(1077534795640982627L);
        // Rotating 57344 right by 235 mod 32 = 11 gives 28, and Integer.reverse(939524096) also
        // gives 28. Both tables therefore hold 28 entries, matching indices 0 to 27 written by
        // loadEncodedStrings.
        decodedStringCount = 57344 >>> 235 | 57344 << -235;
        encodedStringCount = Integer.reverse(939524096);
        // Allocation must come after the counts and before loadEncodedStrings, which writes into
        // encodedStrings.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last so the tables exist. Any failure inside it propagates out of the initializer
        // and leaves the class failed to initialize.
        loadEncodedStrings();
    }

    // Bootstrap for the string call sites: links them to the static decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method type comes from a descriptor string resolved with this class's loader. asType
        // adapts the found handle to the type the call site asked for, and the MutableCallSite
        // wraps the adapted handle.
        try {
            return new MutableCallSite(lookup.findStatic(PropertiesWriter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 94, 69), PropertiesWriter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as a RuntimeException with the original
            // as cause. Its message carries the requested name and type.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 94, 69) + name + StringDecoder7.D("", (byte) 94, 68)
                    + type.toString(), e);
        }
    }

    @Override
    protected void applyProperties(Properties properties, boolean applyDefaults) {
        // The parent's handling runs first, so its settings are in place before the defaults below
        // are considered.
        super.applyProperties(properties, applyDefaults);
        // Only when applyDefaults is true are twelve key/value pairs added. putIfAbsent leaves any
        // key already present untouched, so these act purely as fallbacks.
        if (applyDefaults) {
            // Each pair builds its key and value from two separate sites. The & or ^ on paired
            // fields is evaluated before the call, and a site that failed to link throws its
            // stored LinkageError on every call.
            properties.putIfAbsent(site$0(siteKeyInt0, siteKeyLong0), site$1(siteKeyInt1, siteKeyLongA1 ^ siteKeyLongB1));
            properties.putIfAbsent(site$2(siteKeyInt2, siteKeyLongA2 ^ siteKeyLongB2), site$3(siteKeyInt3, siteKeyLongA3 ^ siteKeyLongB3));
            properties.putIfAbsent(site$4(siteKeyIntA4 & siteKeyIntB4, siteKeyLong4), site$5(siteKeyInt5, siteKeyLong5));
            properties.putIfAbsent(site$6(siteKeyInt6, siteKeyLongA6 ^ siteKeyLongB6), site$7(siteKeyInt7, siteKeyLongA7 ^ siteKeyLongB7));
            properties.putIfAbsent(site$8(siteKeyInt8, siteKeyLongA8 ^ siteKeyLongB8), site$9(siteKeyInt9, siteKeyLongA9 ^ siteKeyLongB9));
            properties.putIfAbsent(site$10(siteKeyInt10, siteKeyLongA10 ^ siteKeyLongB10), site$11(siteKeyInt11, siteKeyLongA11 ^ siteKeyLongB11));
            properties.putIfAbsent(site$12(siteKeyInt12, siteKeyLongA12 ^ siteKeyLongB12), site$13(siteKeyInt13, siteKeyLongA13 ^ siteKeyLongB13));
            properties.putIfAbsent(site$14(siteKeyInt14, siteKeyLongA14 ^ siteKeyLongB14), site$15(siteKeyInt15, siteKeyLongA15 ^ siteKeyLongB15));
            properties.putIfAbsent(site$16(siteKeyIntA16 & siteKeyIntB16, siteKeyLong16), site$17(siteKeyInt17, siteKeyLong17));
            properties.putIfAbsent(site$18(siteKeyInt18, siteKeyLongA18 ^ siteKeyLongB18), site$19(siteKeyInt19, siteKeyLong19));
            properties.putIfAbsent(site$20(siteKeyInt20, siteKeyLong20), site$21(siteKeyInt21, siteKeyLongA21 ^ siteKeyLongB21));
            properties.putIfAbsent(site$22(siteKeyIntA22 & siteKeyIntB22, siteKeyLong22), site$23(siteKeyInt23, siteKeyLong23));
        }
    }

    /**
     * Delegates to the three-argument create with a null consumer, so the result is a PRIMARY
     * instance.
     */
    public static PropertiesWriter create(Platform<?> platform,
            DatabaseCredentials credentials) {
        return create(platform, credentials, null);
    }

    @Override
    protected String driverClassName() {
        // The first call links site$24. Later calls reuse that link and the cached string, so the
        // result is the same text each time.
        return site$24(driverNameMaskA & driverNameMaskB, driverNameKey);
    }

    @Override
    protected void configure(HikariConfig config,
            DatabaseCredentials credentials) {
        // Settings are filled in order: the driver class, then the URL built by jdbcUrl, then
        // username and password read straight from credentials.
        config.setDriverClassName(driverClassName());
        // This override does not call super.configure, so these four setters are all the
        // configuration done here.
        config.setJdbcUrl(jdbcUrl(credentials));
        config.setUsername(credentials.username());
        config.setPassword(credentials.password());
    }

    @Override
    protected String jdbcUrl(DatabaseCredentials credentials) {
        // Joins, left to right: the site$25 fragment, host, the site$26 fragment, port, the
        // site$27 fragment, then database. Despite their names, usernameKey* and passwordKey* only
        // seed the two inner fragments and play no part in the credentials.
        return site$25(jdbcUrlIntA & jdbcUrlIntB, jdbcUrlKey) + credentials.host() + site$26(usernameKeyInt, usernameKeyA ^ usernameKeyB)
                + credentials.port() + site$27(passwordKeyInt, passwordKeyLong)
                + credentials.database();
    }

    // Prepares the DES cipher and fills the table of encoded strings.
    private static void loadEncodedStrings() {
        try {
            // The key here is this seed XORed with the same constant a mixes in. a additionally
            // XORs in 0x5d, so the two keys differ.
            desKeySeed = -4164788555040411859L;
            long key = desKeySeed ^ 0xc3998f44e2131a1dL;
            // The cipher and key factory are obtained by name before any table entry is written. A
            // lookup failure therefore leaves encodedStrings empty.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first. Byte i is key << 8i
            // >>> 56, so 0x0102030405060708L gives 01, 02 and so on through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes,
            // and the IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With chunkCount at 1 the loop runs once and only case 0 executes. It writes indices
            // 0 to 27, every slot of the 28-entry table.
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encodedStrings[2] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[8] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[9] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[12] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[13] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[14] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encodedStrings[15] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encodedStrings[16] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[17] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encodedStrings[18] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encodedStrings[19] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[20] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[21] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encodedStrings[22] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[23] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encodedStrings[24] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encodedStrings[25] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encodedStrings[26] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encodedStrings[27] = StringDecoder7.C("",
                                (byte) 3, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[6] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[7] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[9] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encodedStrings[10] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[12] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[13] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[14] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[15] = StringDecoder7.A("",
                                (byte) 3, 65);
                        encodedStrings[16] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[17] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[18] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encodedStrings[19] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[20] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[21] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[22] = StringDecoder7.E("",
                                (byte) 3, 69);
                        encodedStrings[23] = StringDecoder7.C("",
                                (byte) 3, 67);
                        encodedStrings[24] = StringDecoder7.B("",
                                (byte) 3, 66);
                        encodedStrings[25] = StringDecoder7.F("",
                                (byte) 3, 70);
                        encodedStrings[26] = StringDecoder7.D("",
                                (byte) 3, 68);
                        encodedStrings[27] = StringDecoder7.E("",
                                (byte) 3, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 3, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 3, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow$ passes the failure on unchanged, checked exceptions included, so the static
            // initializer sees the original throwable.
            throw rethrow$(undeclared$);
        }
    }

    public static PropertiesWriter create(Platform<?> platform,
            DatabaseCredentials credentials,
            Consumer<HikariConfig> consumer) {
        // This factory passes the consumer through, which may be null, and fixes the role to
        // PRIMARY.
        return new PropertiesWriter(platform,
                credentials, consumer, DatabaseRole.PRIMARY);
    }

    private PropertiesWriter(Platform<?> platform,
            DatabaseCredentials credentials,
            Consumer<HikariConfig> consumer,
            DatabaseRole role) {
        // The type is fixed to DatabaseType.REMOTE for every instance. Role and consumer come from
        // the factory used.
        super(DatabaseType.REMOTE, platform,
                credentials, consumer, role);
    }

    // Decrypts the encoded string at the given index with a DES key derived from the seed, caching the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived before the cache check but only used when the slot is empty. Once an
        // index is cached, the seed passed in no longer affects the result.
        long key = seed ^ 0x5dL ^ 0xc3998f44e2131a1dL;
        // An index outside 0 to 27 throws ArrayIndexOutOfBoundsException here, before any cipher
        // work.
        if (decodedStrings[index] == null) {
            // A new Cipher and key factory are built on each miss, so no cipher object is shared
            // between calls.
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become a RuntimeException with a fixed message, and the caught
                // exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 58, 67));
            }
            // Same most-significant-first byte split as in loadEncodedStrings, applied to this
            // method's key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, runs it through one doFinal and reads the bytes as
            // UTF-8. If doFinal throws, the slot is never assigned and stays null, so the next
            // call for that index tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static PropertiesWriter createSecondary(Platform<?> platform,
            DatabaseCredentials credentials) {
        // Same as the two-argument create but with DatabaseRole.SECONDARY. It always passes a null
        // consumer.
        return new PropertiesWriter(platform,
                credentials, null, DatabaseRole.SECONDARY);
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without being
     * declared. The RuntimeException return type only lets callers write throw rethrow$(x); the
     * method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links through bootstrap with a lookup from this class and
     * type$1, and later calls read the stored CallSite. A LinkageError during linking is stored
     * too, so every later call throws that same error instead of retrying.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape. The int and long arguments and
            // the String cast must stay as they are, or the call throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Failures from the target, including checked ones, pass through Linkage$.pass
            // unchanged.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cached in cell 1 and shared by all 28 site$ methods. It resolves a static method of this
     * class with type$0's (Lookup, String, MethodType) Object shape, the same shape as bootstrap.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PropertiesWriter.class, "", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is first turned into a LinkageError by
                // Linkage$.failure so it fits the cell. Like a direct LinkageError, it is then
                // rethrown by get on every call.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        // Parameter order must match what Linkage$.site passes: a Lookup, a name, then the
        // requested MethodType.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        // The shape every site$ method has and every linked CallSite target must have.
        // Linkage$.site compares the target type against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        // Same pattern as site$0 but in cell 2. For N of 1 or more, site$N uses cell N + 1,
        // because cell 1 belongs to handle$0.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        // site$0 through site$23 back the twelve pairs in applyProperties: even-numbered sites
        // give keys and odd-numbered sites give values.
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$23(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$24(int p0, long p1) {
        // Backs driverClassName and uses cell 25.
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$25(int p0, long p1) {
        // Backs the fragment before the host in jdbcUrl and uses cell 26.
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$26(int p0, long p1) {
        // Backs the fragment between host and port in jdbcUrl and uses cell 27.
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$27(int p0, long p1) {
        // Backs the fragment between port and database in jdbcUrl. Cell 28 is the last of the 29
        // cells, so a new site needs the array in Linkage$ to grow.
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Lazily linked call site targets, one cell per site.
    private static final class Linkage$ {
        /**
         * Size 29 covers cells 0 to 28: one cell per site$ method plus cell 1 for handle$0.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(29);
        /**
         * Holds the linked CallSite or MethodHandle. When error is set, get throws it instead of
         * returning this value.
         */
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race the first stored entry
            // wins. Every caller then gets that entry back from cells.get, not necessarily the one
            // it built.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Replays the stored linkage failure, throwing the same error object on each call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Invokes the bootstrap handle with the lookup, name and type, in that order.
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result is accepted only if it is a CallSite whose target type equals
                // arguments[2], the requested type. The ClassCastException or
                // WrongMethodTypeException thrown here is caught below and wrapped.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters, the first of them a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through identity on the class in arguments[2],
                // which casts it to that class. Errors are handled the same way as in site.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, with no new error built.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Otherwise the result is chosen by type, with later checks overriding earlier ones.
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, else the exception itself,
            // so the stack trace still leads back to the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow$. The site$ methods use it to pass target failures on
         * without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
