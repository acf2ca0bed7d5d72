/*
 * Builds a Hikari pool configuration for one database server: the driver class, a JDBC URL made
 * from the server's name, index and host, the server's user and password, and, for cloud use,
 * twelve extra connection properties. Every fixed text it uses is stored in encrypted form in
 * encryptedStrings, which the static initializer fills. The method a turns a text into plain text
 * on first use and caches the result in decryptedStrings. Within this class, a is reached only
 * through call sites. Each linkedDecryptN links a MutableCallSite through bootstrap on its first
 * call, keeps that link or its failure in a CallSiteLink slot, and then invokes the site's target
 * with an index and a key. The static initializer must finish before any lookup, because a reads
 * both arrays it creates.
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
 * The constructor is private, so instances come only from the static create and createBare
 * factories. The subclass overrides customize, buildJdbcUrl, addProperties and getDriverClassName
 * to supply its own values.
 */
public class HikariDatabaseSource
        extends AbstractHikariConfigurer {
    /**
     * An int written as x >>> n | x << -n is a right rotation by n. Java uses only the low five
     * bits of an int shift distance, so the two halves shift by complementary amounts modulo 32.
     * Each ...Index field holds such a constant and selects a slot in encryptedStrings and
     * decryptedStrings.
     */
    private static int sixthValueIndex = -1073741821 >>> 126 | -1073741821 << -126;
    /**
     * Long.reverse mirrors the 64-bit order of its argument. addProperties XORs each ...KeyMask
     * field with its paired key before the call, so a receives key ^ mask rather than either field
     * alone. Several key and mask fields reverse the same constant and therefore hold equal
     * values.
     */
    private static long fourthNameKeyMask = Long.reverse(-2449958197289549824L);
    /**
     * Length of decryptedStrings. Every id passed to a must be below it, or the cache lookup
     * throws an index error.
     */
    private static int cacheSize = Integer.reverse(939524096);
    private static long seventhNameKey = Long.reverse(-9176583445934270782L);
    private static long eleventhValueKey = Long.reverse(-9176583445934270782L);
    private static long twelfthValueKey = Long.reverse(-9176583445934270782L);
    private static long sixthValueKeyMask = Long.reverse(-2449958197289549824L);
    private static long ninthValueKeyMask = Long.reverse(-2449958197289549824L);
    /**
     * Integer.reverse mirrors the 32-bit order of its argument. This index and its mask are
     * combined with & in buildJdbcUrl.
     */
    private static int urlSecondSeparatorIndex = Integer.reverse(-1073741824);
    private static int thirdValueIndex = Integer.reverse(-1879048192);
    private static long driverKey = Long.reverse(6820202430485731010L);
    /**
     * Rotating -1 leaves every bit set, so this mask is -1. ANDing fifthNameIndex with it gives
     * fifthNameIndex unchanged.
     */
    private static int fifthNameIndexMask = -1 >>> 218 | -1 << -218;
    private static long urlSeparatorKey = Long.reverse(6820202430485731010L);
    /**
     * Integer.reverse(-1) is still -1, so urlPrefixIndex & urlPrefixMask equals urlPrefixIndex.
     * The same holds for the other two URL masks and for sixthNameIndexMask.
     */
    private static int urlPrefixMask = Integer.reverse(-1);
    private static int secondValueIndex = 234881024 >>> 153 | 234881024 << -153;
    /**
     * initDecryptedStrings writes this during class initialization. The method a never reads it
     * and builds its key from its own argument instead.
     */
    private static long keySeed;
    /**
     * Per-id cache written by a. A null slot means that id has not yet been decrypted, or that its
     * last attempt failed.
     */
    private static String[] decryptedStrings;
    private static int urlSeparatorMask = Integer.reverse(-1);
    private static int urlSecondSeparatorMask = Integer.reverse(-1);
    private static long eighthNameKeyMask = Long.reverse(-2449958197289549824L);
    private static long secondNameKeyMask = Long.reverse(-2449958197289549824L);
    private static long twelfthNameKey = Long.reverse(-9176583445934270782L);
    private static long ninthValueKey = Long.reverse(-9176583445934270782L);
    private static long secondNameKey = Long.reverse(-9176583445934270782L);
    private static int tenthNameIndex = Integer.reverse(1744830464);
    /**
     * In two's complement ~n + 1 equals -n, so x << ~n + 1 is the same shift as x << -n and the
     * whole term is again a right rotation. The & ~0 keeps every bit.
     */
    private static int twelfthNameIndex = (109051904 >>> 214 | 109051904 << ~214 + 1) & ~0;
    private static long twelfthNameKeyMask = Long.reverse(-2449958197289549824L);
    private static long tenthValueKey = Long.reverse(-9176583445934270782L);
    private static long firstNameKeyMask = Long.reverse(-2449958197289549824L);
    private static long firstValueKey = Long.reverse(-9176583445934270782L);
    private static int thirdNameIndexMask = -1 >>> 13 | -1 << ~13 + 1;
    /**
     * Base64 texts that a decrypts, one per id. initDecryptedStrings writes slots 0 to 27, so
     * encryptedCount must be at least 28 or class initialization fails.
     */
    private static String[] encryptedStrings;
    private static int urlPrefixIndex = (4096 >>> 236 | 4096 << ~236 + 1) & ~0;
    private static long urlPrefixKey = Long.reverse(6820202430485731010L);
    private static long eighthNameKey = Long.reverse(-9176583445934270782L);
    private static long eleventhValueKeyMask = Long.reverse(-2449958197289549824L);
    private static long thirdValueKey = Long.reverse(-9176583445934270782L);
    private static long twelfthValueKeyMask = Long.reverse(-2449958197289549824L);
    private static long secondValueKey = Long.reverse(6820202430485731010L);
    private static long fourthValueKeyMask = Long.reverse(-2449958197289549824L);
    private static long fifthValueKey = Long.reverse(6820202430485731010L);
    private static long thirdValueKeyMask = Long.reverse(-2449958197289549824L);
    private static int sixthNameIndexMask = Integer.reverse(-1);
    private static long seventhValueKeyMask = Long.reverse(-2449958197289549824L);
    private static long firstValueKeyMask = Long.reverse(-2449958197289549824L);
    /**
     * Length of encryptedStrings, built with the same rotation form as the index fields.
     */
    private static int encryptedCount = 917504 >>> 175 | 917504 << -175;
    private static int ninthValueIndex = 21 >>> 96 | 21 << ~96 + 1;
    private static long sixthNameKey = Long.reverse(6820202430485731010L);
    private static int fourthNameIndex = 1310720 >>> 145 | 1310720 << -145;
    private static long fourthNameKey = Long.reverse(-9176583445934270782L);
    private static int eighthValueIndex = (76 >>> 66 | 76 << ~66 + 1) & ~0;
    private static int sixthNameIndex = Integer.reverse(1879048192);
    private static long urlSecondSeparatorKey = Long.reverse(6820202430485731010L);
    private static long fourthValueKey = Long.reverse(-9176583445934270782L);
    private static int eleventhNameIndex = Integer.reverse(402653184);
    private static int eighthNameIndex = 2359296 >>> 177 | 2359296 << -177;
    private static long sixthValueKey = Long.reverse(-9176583445934270782L);
    private static int firstNameIndex = (65536 >>> 110 | 65536 << -110) & ~0;
    private static int eleventhValueIndex = (209715200 >>> 23 | 209715200 << ~23 + 1) & ~0;
    private static int seventhValueIndex = Integer.reverse(-2013265920);
    private static int firstValueIndex = 41943040 >>> 215 | 41943040 << -215;
    private static long fifthNameKey = Long.reverse(6820202430485731010L);
    private static long eleventhNameKey = Long.reverse(6820202430485731010L);
    private static int tenthValueIndex = -536870910 >>> 157 | -536870910 << -157;
    private static long seventhValueKey = Long.reverse(-9176583445934270782L);
    private static int seventhNameIndex = 1024 >>> 38 | 1024 << ~38 + 1;
    private static int twelfthValueIndex = Integer.reverse(-671088640);
    private static long eighthValueKeyMask = Long.reverse(-2449958197289549824L);
    private static int secondNameIndex = 402653184 >>> 122 | 402653184 << ~122 + 1;
    private static int fifthNameIndex = Integer.reverse(805306368);
    private static long thirdNameKey = Long.reverse(6820202430485731010L);
    private static long eighthValueKey = Long.reverse(-9176583445934270782L);
    private static long ninthNameKeyMask = Long.reverse(-2449958197289549824L);
    private static long tenthNameKey = Long.reverse(-9176583445934270782L);
    private static long tenthNameKeyMask = Long.reverse(-2449958197289549824L);
    private static long firstNameKey = Long.reverse(-9176583445934270782L);
    private static long seventhNameKeyMask = Long.reverse(-2449958197289549824L);
    private static long tenthValueKeyMask = Long.reverse(-2449958197289549824L);
    private static int thirdNameIndex = Integer.reverse(268435456);
    /**
     * driverIndex and driverKey feed getDriverClassName through linkedDecrypt27. The key is passed
     * without a mask.
     */
    private static int driverIndex = Integer.reverse(0);
    private static int ninthNameIndex = Integer.reverse(671088640);
    private static int fifthValueIndex = Integer.reverse(-1342177280);
    private static int fourthValueIndex = Integer.reverse(-805306368);
    private static int urlSeparatorIndex = 131072 >>> 176 | 131072 << -176;
    private static long ninthNameKey = Long.reverse(-9176583445934270782L);

    static {
        // Both arrays must exist before initDecryptedStrings writes into encryptedStrings, and
        // before any linkedDecrypt call reaches a, which reads both.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        HikariDatabaseSource.initDecryptedStrings();
    }

    /**
     * Always passes PluginHost.DATABASE to the parent, together with the given configurer, which
     * may be null, and the chosen defaults.
     */
    private HikariDatabaseSource(PluginContext<?> plugin, ServerEndpoint server, Consumer<HikariConfig> configurer, ConfigurerDefaults defaults) {
        super(PluginHost.DATABASE, plugin, server, configurer, defaults);
    }

    /**
     * Throws the given Throwable as it is, checked or not, without declaring it. The cast to T is
     * unchecked and erased, so nothing gets wrapped. The RuntimeException return type lets callers
     * write throw rethrow(t), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Fills cfg in this order: the driver class from getDriverClassName, the URL built from
     * server, then the server's user and password as they are given. The first two steps each
     * trigger a decryption on their first use.
     */
    @Override
    protected void customize(HikariConfig cfg, ServerEndpoint server) {
        cfg.setDriverClassName(this.getDriverClassName());
        cfg.setJdbcUrl(this.buildJdbcUrl(server));
        cfg.setUsername(server.getUser());
        cfg.setPassword(server.getPassword());
    }

    // Resolved by its name "a" in bootstrap, so the name must not change.
    private static String a(int id, long v) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with two fixed constants. XOR undoes itself, so the caller's key ^
        // mask and these constants together fix the final 64 bits used as the DES key material.
        long key = v ^ 0x7bL ^ 0xF582F528D48DF3F7L;
        // Decrypts only on a cache miss, so each id costs one cipher run. Later calls return the
        // cached string without looking at v, so a repeat call with a different key still gets the
        // first result.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)111, 68));
            }
            // Splits key into eight bytes, most significant first. Byte 0 is key >>> 56, and byte
            // ki is found by shifting it to the top and back down. For example, key
            // 0x0102030405060708 gives bytes 01, 02 and so on up to 08, since 0x0203040506070800
            // >>> 56 is 0x02 for ki = 1.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int ki = 1; ki < 8; ++ki) {
                keyBytes[ki] = (byte)(key << ki * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same key and
            // ciphertext always give the same plain text.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. A wrong
            // key or damaged input raises the declared BadPaddingException or
            // IllegalBlockSizeException and leaves the slot null, so the next call tries again.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    @Override
    protected String buildJdbcUrl(ServerEndpoint server) {
        // The URL is a concatenation in fixed order: the first piece, the server name, the second
        // piece, the server index, the third piece and the server host. The three pieces come from
        // CallSiteLink slots 0, 2 and 3. Reordering the terms changes the URL the pool connects
        // to.
        return linkedDecrypt0(urlPrefixIndex & urlPrefixMask, urlPrefixKey) + server.getName() + linkedDecrypt1(urlSeparatorIndex & urlSeparatorMask, urlSeparatorKey) + server.getIndex() + linkedDecrypt2(urlSecondSeparatorIndex & urlSecondSeparatorMask, urlSecondSeparatorKey) + server.getHost();
    }

    @Override
    protected void addProperties(Properties props, boolean isCloud) {
        // Runs the parent first so that its entries are already in props. The putIfAbsent calls
        // below then leave any key already present untouched.
        super.addProperties(props, isCloud);
        // Non-cloud sources get only what the parent adds.
        if (isCloud) {
            // Each line decrypts one property name and one value and adds them as a pair. Names
            // and values use separate call sites, so slots 4 to 27 back the twelve pairs in order.
            // Where a mask field appears, the key is XORed with it, or the index ANDed with it,
            // before the call.
            props.putIfAbsent(linkedDecrypt3(firstNameIndex, firstNameKey ^ firstNameKeyMask), linkedDecrypt4(firstValueIndex, firstValueKey ^ firstValueKeyMask));
            props.putIfAbsent(linkedDecrypt5(secondNameIndex, secondNameKey ^ secondNameKeyMask), linkedDecrypt6(secondValueIndex, secondValueKey));
            props.putIfAbsent(linkedDecrypt7(thirdNameIndex & thirdNameIndexMask, thirdNameKey), linkedDecrypt8(thirdValueIndex, thirdValueKey ^ thirdValueKeyMask));
            props.putIfAbsent(linkedDecrypt9(fourthNameIndex, fourthNameKey ^ fourthNameKeyMask), linkedDecrypt10(fourthValueIndex, fourthValueKey ^ fourthValueKeyMask));
            props.putIfAbsent(linkedDecrypt11(fifthNameIndex & fifthNameIndexMask, fifthNameKey), linkedDecrypt12(fifthValueIndex, fifthValueKey));
            props.putIfAbsent(linkedDecrypt13(sixthNameIndex & sixthNameIndexMask, sixthNameKey), linkedDecrypt14(sixthValueIndex, sixthValueKey ^ sixthValueKeyMask));
            props.putIfAbsent(linkedDecrypt15(seventhNameIndex, seventhNameKey ^ seventhNameKeyMask), linkedDecrypt16(seventhValueIndex, seventhValueKey ^ seventhValueKeyMask));
            props.putIfAbsent(linkedDecrypt17(eighthNameIndex, eighthNameKey ^ eighthNameKeyMask), linkedDecrypt18(eighthValueIndex, eighthValueKey ^ eighthValueKeyMask));
            props.putIfAbsent(linkedDecrypt19(ninthNameIndex, ninthNameKey ^ ninthNameKeyMask), linkedDecrypt20(ninthValueIndex, ninthValueKey ^ ninthValueKeyMask));
            props.putIfAbsent(linkedDecrypt21(tenthNameIndex, tenthNameKey ^ tenthNameKeyMask), linkedDecrypt22(tenthValueIndex, tenthValueKey ^ tenthValueKeyMask));
            // eleventhNameKey goes in without a mask, as secondValueKey, thirdNameKey,
            // fifthNameKey, fifthValueKey and sixthNameKey do above. The method a still XORs it
            // with its own constants.
            props.putIfAbsent(linkedDecrypt23(eleventhNameIndex, eleventhNameKey), linkedDecrypt24(eleventhValueIndex, eleventhValueKey ^ eleventhValueKeyMask));
            props.putIfAbsent(linkedDecrypt25(twelfthNameIndex, twelfthNameKey ^ twelfthNameKeyMask), linkedDecrypt26(twelfthValueIndex, twelfthValueKey ^ twelfthValueKeyMask));
        }
    }

    /**
     * Uses full defaults together with the caller's configurer. The two-argument create below
     * routes here with a null configurer.
     */
    public static HikariDatabaseSource create(PluginContext<?> plugin, ServerEndpoint server, Consumer<HikariConfig> configurer) {
        return new HikariDatabaseSource(plugin, server, configurer, ConfigurerDefaults.FULL);
    }

    /**
     * Uses bare defaults and no configurer.
     */
    public static HikariDatabaseSource createBare(PluginContext<?> plugin, ServerEndpoint server) {
        return new HikariDatabaseSource(plugin, server, null, ConfigurerDefaults.BARE);
    }

    /**
     * CallSiteLink.linkSite calls this through bootstrapHandle with a lookup, a name and the
     * requested type. The name plays no part in the lookup: the target is always the static method
     * a, with its descriptor parsed from a StringDecoder7.C result using this class's loader.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts a's handle to the requested type, and throws if the two types cannot
            // be converted.
            MethodHandle target = lookup.findStatic(HikariDatabaseSource.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)118, 67), HikariDatabaseSource.class.getClassLoader())).asType(type);
            // A MutableCallSite allows its target to be replaced, but no shown code replaces it,
            // so each site keeps a's adapted handle.
            return new MutableCallSite(target);
        }
        catch (Exception e) {
            // A lookup or descriptor failure becomes a RuntimeException that carries the name and
            // type. linkSite then wraps it in a BootstrapMethodError, which the linkedDecrypt
            // methods cache as that slot's failure.
            throw new RuntimeException(StringDecoder7.D("", (byte)118, 68) + name + StringDecoder7.C("", (byte)118, 67) + type.toString(), e);
        }
    }

    /**
     * Runs once from the static initializer and fills encryptedStrings from StringDecoder7
     * results. The texts are decrypted later, on demand, by a.
     */
    private static void initDecryptedStrings() {
        try {
            keySeed = 4857654181057291521L;
            long seed = keySeed ^ 0xF582F528D48DF3F7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // Uses the same most-significant-first byte split as a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with i = 0, which fills slots 0 to 27 through case 0.
            int elements = 1;
            for (int i = 0; i < elements; ++i) {
                switch (i) {
                    case 0: {
                        // Slot n holds the text that a decrypts for id n. Changing or reordering
                        // these lines changes which string each linkedDecrypt call returns.
                        encryptedStrings[0] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)65, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)65, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)65, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)65, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)65, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)65, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)65, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)65, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte)65, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte)65, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte)65, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)65, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte)65, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[22] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[23] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[24] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[25] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[26] = StringDecoder7.F("", (byte)65, 70);
                        encryptedStrings[27] = StringDecoder7.A("", (byte)65, 65);
                        // continue moves on to the next i; with one element, the loop then ends.
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)65, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)65, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)65, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)65, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)65, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)65, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)65, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)65, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)65, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)65, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)65, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)65, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)65, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)65, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte)65, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte)65, 67);
                        encryptedStrings[27] = StringDecoder7.B("", (byte)65, 66);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)65, 67);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)65, 66);
                        continue;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, such as an index past the end of encryptedStrings or a cipher error, is
            // rethrown unchanged. Because this runs during static initialization, a failure that
            // is not an Error reaches the loading code as an ExceptionInInitializerError.
            throw HikariDatabaseSource.rethrow(throwable);
        }
    }

    /**
     * Same as create with a null configurer, so the source gets ConfigurerDefaults.FULL, not BARE.
     */
    public static HikariDatabaseSource create(PluginContext<?> plugin, ServerEndpoint server) {
        return HikariDatabaseSource.create(plugin, server, null);
    }

    @Override
    protected String getDriverClassName() {
        // Decrypted through slot 28 of CallSiteLink.cells.
        return linkedDecrypt27(driverIndex, driverKey);
    }

    /**
     * Returns the plain text for index i and key through slot 0. The first call links a call site
     * and stores it, or stores the LinkageError if linking fails. Every later call reuses what was
     * stored, so a failed link keeps failing with the same error and is never retried.
     */
    private static String linkedDecrypt0(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)0);
        if (link == null) {
            try {
                // If two threads both see null, both link, but keep stores only the first result
                // and returns it to both.
                link = CallSiteLink.keep((int)0, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)0, null, failure);
            }
        }
        try {
            // invokeExact needs the static call type, (int, long) returning String, to match the
            // target exactly. linkSite has already checked that the site's type equals sigString.
            // Exceptions from a, checked or not, pass through unchanged via pass.
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Caches, in slot 1, the handle of the static bootstrap-typed method that all 28 linkedDecrypt
     * methods share. A reflective failure is turned into a LinkageError and cached, so every later
     * call rethrows it from get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get((int)1);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)1, MethodHandles.lookup().findStatic(HikariDatabaseSource.class, "", HikariDatabaseSource.sigBootstrap()), null);
            }
            catch (ReflectiveOperationException failure) {
                // toLinkageError keeps the stored failure a LinkageError, which is the type get
                // throws.
                link = CallSiteLink.keep((int)1, null, CallSiteLink.toLinkageError(failure));
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)1, null, failure);
            }
        }
        return (MethodHandle)link.get();
    }

    /**
     * The type (Lookup, String, MethodType) returning Object, which matches bootstrap's
     * parameters.
     */
    private static MethodType sigBootstrap() {
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The type (int, long) returning String, which matches a. linkSite compares each site's target
     * type with it.
     */
    private static MethodType sigString() {
        Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Slot 2. Yields the piece that buildJdbcUrl places between the server name and the server
     * index.
     */
    private static String linkedDecrypt1(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)2);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)2, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)2, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 3. Yields the piece between the server index and the host.
     */
    private static String linkedDecrypt2(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)3);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)3, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)3, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 4. First property name in addProperties, called with firstNameKey ^ firstNameKeyMask.
     */
    private static String linkedDecrypt3(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)4);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)4, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)4, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 5. First property value.
     */
    private static String linkedDecrypt4(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)5);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)5, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)5, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 6. Second property name.
     */
    private static String linkedDecrypt5(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)6);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)6, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)6, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 7. Second property value, whose key arrives unmasked.
     */
    private static String linkedDecrypt6(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)7);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)7, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)7, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 8. Third property name, whose index is ANDed with thirdNameIndexMask.
     */
    private static String linkedDecrypt7(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)8);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)8, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)8, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 9. Third property value.
     */
    private static String linkedDecrypt8(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)9);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)9, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)9, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 10. Fourth property name.
     */
    private static String linkedDecrypt9(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)10);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)10, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)10, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 11. Fourth property value.
     */
    private static String linkedDecrypt10(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)11);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)11, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)11, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 12. Fifth property name.
     */
    private static String linkedDecrypt11(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)12);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)12, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)12, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 13. Fifth property value.
     */
    private static String linkedDecrypt12(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)13);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)13, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)13, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 14. Sixth property name.
     */
    private static String linkedDecrypt13(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)14);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)14, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)14, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 15. Sixth property value.
     */
    private static String linkedDecrypt14(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)15);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)15, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)15, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 16. Seventh property name.
     */
    private static String linkedDecrypt15(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)16);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)16, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)16, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 17. Seventh property value.
     */
    private static String linkedDecrypt16(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)17);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)17, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)17, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 18. Eighth property name.
     */
    private static String linkedDecrypt17(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)18);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)18, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)18, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 19. Eighth property value.
     */
    private static String linkedDecrypt18(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)19);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)19, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)19, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 20. Ninth property name.
     */
    private static String linkedDecrypt19(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)20);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)20, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)20, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 21. Ninth property value.
     */
    private static String linkedDecrypt20(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)21);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)21, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)21, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 22. Tenth property name.
     */
    private static String linkedDecrypt21(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)22);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)22, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)22, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 23. Tenth property value.
     */
    private static String linkedDecrypt22(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)23);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)23, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)23, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 24. Eleventh property name.
     */
    private static String linkedDecrypt23(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)24);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)24, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)24, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 25. Eleventh property value.
     */
    private static String linkedDecrypt24(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)25);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)25, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)25, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 26. Twelfth property name.
     */
    private static String linkedDecrypt25(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)26);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)26, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)26, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 27. Twelfth property value, the last pair addProperties adds.
     */
    private static String linkedDecrypt26(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)27);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)27, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)27, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 28, the highest index in cells. Yields the driver class name.
     */
    private static String linkedDecrypt27(int i, long key) {
        CallSiteLink link = CallSiteLink.cells.get((int)28);
        if (link == null) {
            try {
                link = CallSiteLink.keep((int)28, CallSiteLink.linkSite(HikariDatabaseSource.bootstrapHandle(), MethodHandles.lookup(), "", HikariDatabaseSource.sigString()), null);
            }
            catch (LinkageError failure) {
                link = CallSiteLink.keep((int)28, null, failure);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Write-once holder for either a linked object or the LinkageError raised while linking it.
     * One holder is kept per slot in cells.
     */
    private static final class CallSiteLink {
        /**
         * There are 29 slots: 1 for the bootstrap handle, and 0 plus 2 to 28 for the 28
         * linkedDecrypt methods. An index outside 0 to 28 throws IndexOutOfBoundsException.
         */
        private static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(29);
        private final Object value;
        private final LinkageError error;

        /**
         * In every shown use, exactly one of the two arguments is non-null.
         */
        private CallSiteLink(Object linked, LinkageError failure) {
            this.value = linked;
            this.error = failure;
        }

        private static CallSiteLink keep(int i, Object linked, LinkageError failure) {
            // compareAndSet succeeds only while the slot is empty, so the first stored holder wins
            // and later ones are dropped. Reading the slot back returns the winner, even to a
            // thread whose own attempt lost.
            cells.compareAndSet(i, null, new CallSiteLink(linked, failure));
            return cells.get(i);
        }

        /**
         * The same unchecked rethrow as rethrow. It lets a's checked crypto exceptions leave the
         * linkedDecrypt methods without being declared.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Runs bootstrap with args, which callers pass as lookup, name and expected MethodType. It
         * accepts the result only if it is a CallSite whose target type equals args[2].
         */
        private static Object linkSite(MethodHandle bootstrap, Object ... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // A result that is not a CallSite, or a type mismatch, throws here. The catch
                // below then wraps it as a BootstrapMethodError.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Throws the stored error on every call if linking failed, otherwise returns the link.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Checks that bootstrap takes at least two parameters, the first a Lookup, then calls it
         * with args. The result passes through MethodHandles.identity for the class in args[2],
         * which converts it to that type or throws ClassCastException, later wrapped as a
         * BootstrapMethodError.
         */
        private static Object linkConstant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
         * returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
         * and any other type becomes IncompatibleClassChangeError, each with the same message.
         */
        private static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            // The cause is e's own cause when it has one, and e itself otherwise. For example, a
            // NoSuchMethodException with no cause yields a NoSuchMethodError whose cause is that
            // exception.
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }
    }
}
