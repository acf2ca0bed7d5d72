/*
 * Configures a Hikari connection pool for the remote mode of AbstractDatabaseConnector by
 * supplying a driver class name, a JDBC URL, credentials and twelve default driver properties. The
 * three static factories choose the consumer and PoolType, and the private constructor hands them
 * to the superclass together with ModeConstants.REMOTE. Every literal string these hooks use comes
 * from a decodeStringN method, which links one call site per slot through CallSiteLinkage on first
 * use and then invokes its target with an int index and a long key. The static initializer must
 * run first: it sets those index and key fields, creates the two string arrays and fills the
 * stored-string array. Method a decrypts one stored Base64 string with DES on demand and caches
 * the plain text by index.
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
 * The overridden hooks below are what the superclass calls to learn the driver, URL and extra
 * properties; nothing in this class holds per-instance state.
 */
public class SettingsSaver extends AbstractDatabaseConnector {

    /**
     * The Index, IndexMask, Key and KeyMask fields form the argument pairs for the decodeStringN
     * calls; an index is sometimes ANDed with its IndexMask and a key sometimes XORed with its
     * KeyMask at the call. All of them are assigned in the static block before any instance
     * exists.
     */
    private static long property12ValueKeyMask;
    private static int property8NameIndex;
    private static long property11NameKey;
    private static int property7NameIndex;
    private static long urlPart1Key;
    private static int property2ValueIndex;
    private static int property8ValueIndex;
    private static int property9ValueIndex;
    private static int property10NameIndex;
    private static long urlPart2KeyMask;
    private static long property1NameKeyMask;
    private static long property10ValueKey;
    private static long property2NameKey;
    private static int property12ValueIndex;
    private static long property6NameKeyMask;
    private static int property6ValueIndex;
    private static int property7ValueIndex;
    private static int property1ValueIndex;
    /**
     * Holds the stored Base64 strings that method a reads by index; loadEncryptedStrings fills
     * slots 0 to 27, so its length must be at least 28.
     */
    private static String[] encryptedStrings9;
    private static long driverKey;
    private static int urlPart1Index;
    private static long property8NameKey;
    private static long property8ValueKeyMask;
    private static long property1ValueKey;
    private static long property3ValueKey;
    private static long urlPart0Key;
    private static int property8NameIndexMask;
    private static long property5ValueKey;
    private static long property10ValueKeyMask;
    private static int property10NameIndexMask;
    private static int property5NameIndex;
    private static long urlPart1KeyMask;
    private static long property7NameKeyMask;
    /**
     * Sets the length of encryptedStrings9 in the static block; loadEncryptedStrings writes up to
     * slot 27, so a smaller value makes class initialization fail with an index error.
     */
    private static int encryptedStringCount;
    private static int property9NameIndexMask;
    /**
     * Cache of decrypted plain text indexed like encryptedStrings9; a null slot means that string
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings3;
    private static long property9ValueKey;
    /**
     * Integer.reverse(-1) is -1, so this mask keeps every bit of whatever it is ANDed with.
     */
    private static int driverIndexMask;
    private static int property4NameIndex;
    private static int property5ValueIndex;
    private static long property3NameKey;
    private static int property4NameIndexMask;
    private static int urlPart2Index;
    private static long property5ValueKeyMask;
    private static int urlPart0Index;
    private static long property9NameKey;
    private static int property9NameIndex;
    private static long property10NameKey;
    private static long property5NameKey;
    private static long property4NameKey;
    private static int property4ValueIndex;
    private static int property10ValueIndex;
    private static int property1NameIndex;
    private static int property3NameIndex;
    private static long urlPart0KeyMask;
    private static long property1NameKey;
    private static long property11ValueKey;
    private static int property2ValueIndexMask;
    private static int property11NameIndex;
    private static long property5NameKeyMask;
    private static long property9ValueKeyMask;
    private static long property7NameKey;
    private static int property2NameIndex;
    private static long property6NameKey;
    private static int property11ValueIndex;
    private static long property3ValueKeyMask;
    private static long property12ValueKey;
    private static long property7ValueKey;
    private static long property11ValueKeyMask;
    private static long property8ValueKey;
    private static int property11NameIndexMask;
    private static long property12NameKey;
    private static long property6ValueKey;
    private static long property7ValueKeyMask;
    private static int property3ValueIndex;
    /**
     * Integer.reverse(0) is 0, so ANDing any index with this field yields 0, whatever
     * driverIndexMask holds.
     */
    private static int maskIntDefault = Integer.reverse(0);
    private static int property12NameIndex;
    private static int property6NameIndex;
    /**
     * Assigned at the start of loadEncryptedStrings rather than in the static block, so it reads 0
     * until that method runs.
     */
    private static long keySeed;
    /**
     * Sets the length of decryptedStrings3; method a indexes both arrays with the same index, so
     * an index must fit both lengths.
     */
    private static int decryptedStringCount;
    private static long property4ValueKey;
    private static long property2ValueKey;
    private static long urlPart2Key;

    /**
     * Called once from the end of the static block, after both arrays exist; it writes into
     * encryptedStrings9 and would throw a NullPointerException if that array had not been created
     * yet.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -7247018988331769763L;
            long key = keySeed ^ 0xA85E39CEBE60D237L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // The loop bound is rounds, so with rounds set to 1 the body runs once with round
            // equal to 0.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Fills slots 0 to 27 of encryptedStrings9 in order, each with the return
                        // of one StringDecoder7 call; these are the strings method a later
                        // Base64-decodes and decrypts.
                        encryptedStrings9[0] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[1] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[2] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[3] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[4] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[5] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[6] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[7] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[8] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[9] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings9[10] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings9[11] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[12] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings9[13] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings9[14] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[15] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings9[16] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[17] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings9[18] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[19] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings9[20] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings9[21] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[22] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[23] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[24] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings9[25] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[26] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[27] = StringDecoder7.F("", (byte) 71, 70);
                        break;
                    case 1:
                        encryptedStrings9[0] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[1] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[2] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[3] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[4] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings9[5] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings9[6] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[7] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings9[8] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings9[9] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings9[10] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings9[11] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings9[12] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings9[13] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[14] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[15] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings9[16] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[17] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[18] = StringDecoder7.F("", (byte) 71, 70);
                        encryptedStrings9[19] = StringDecoder7.C("", (byte) 71, 67);
                        encryptedStrings9[20] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings9[21] = StringDecoder7.A("", (byte) 71, 65);
                        encryptedStrings9[22] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[23] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[24] = StringDecoder7.D("", (byte) 71, 68);
                        encryptedStrings9[25] = StringDecoder7.B("", (byte) 71, 66);
                        encryptedStrings9[26] = StringDecoder7.E("", (byte) 71, 69);
                        encryptedStrings9[27] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    case 2:
                        encryptedStrings9[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 4:
                        encryptedStrings9[0] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the caught throwable as it is, without wrapping; because this runs inside
            // the static initializer, a non-Error exception then surfaces to the first user of the
            // class as ExceptionInInitializerError and the class stays unusable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a connector with no HikariConfig consumer and PoolType.DEFAULT; it differs from of
     * only in the pool type passed on.
     */
    public static SettingsSaver createWithKey(BungeePluginWrapper<?> plugin, ServerEntry properties) {
        return new SettingsSaver(plugin, properties, null, PoolType.DEFAULT);
    }

    /**
     * Builds a connector with PoolType.CUSTOM and the given consumer, which is handed to the
     * superclass unchanged; the consumer may be null, as of shows.
     */
    public static SettingsSaver createWithConsumer(BungeePluginWrapper<?> plugin,
                                                   ServerEntry properties,
                                                   Consumer<HikariConfig> consumer) {
        return new SettingsSaver(plugin, properties, consumer, PoolType.CUSTOM);
    }


    /**
     * Private so instances come only from the three factories, which fix the consumer and PoolType
     * combination.
     */
    private SettingsSaver(BungeePluginWrapper<?> plugin,
                          ServerEntry properties,
                          Consumer<HikariConfig> consumer,
                          PoolType poolType) {
        // Passes ModeConstants.REMOTE as the mode; every other argument is forwarded as given.
        super(ModeConstants.REMOTE, plugin, properties, consumer, poolType);
    }

    @Override
    protected void configure(HikariConfig config, ServerEntry properties) {
        // getDriverClassName and buildJdbcUrl decode their strings lazily, so the first configure
        // call also links the call sites for slots 0, 2, 3 and 28.
        config.setDriverClassName(getDriverClassName());
        // The URL is built from the same ServerEntry, so host, port and database must be set on it
        // before the superclass calls configure.
        config.setJdbcUrl(buildJdbcUrl(properties));
        // Username and password are copied straight from the ServerEntry and are not decoded or
        // altered here.
        config.setUsername(properties.getUsername());
        config.setPassword(properties.getPassword());
    }

    @Override
    protected String buildJdbcUrl(ServerEntry properties) {
        // Builds the URL as piece one, host, piece two, port, piece three, database, in that
        // order; the three fixed pieces come from slots 0, 2 and 3. For host h, port p and
        // database d the result is the first piece followed by h, the second piece, p, the third
        // piece and d, with no separators added by this method.
        return new StringBuilder().append(decodeString0(urlPart0Index, urlPart0Key ^ urlPart0KeyMask)).append(properties.getHost()).append(
                decodeString1(
                        urlPart1Index,
                        urlPart1Key ^ urlPart1KeyMask)).append(
                properties.getPort()
                ).append(
                decodeString2(
                        urlPart2Index,
                        urlPart2Key ^ urlPart2KeyMask)).append(
                properties.getDatabase()).toString();
    }

    @Override
    protected String getDriverClassName() {
        // maskIntDefault is 0, so the index passed on is 0 whatever driverIndexMask holds; the key
        // is passed without an XOR mask, unlike the URL pieces.
        return decodeString27(maskIntDefault & driverIndexMask, driverKey);
    }

    @Override
    protected void applyOptionalProperties(Properties properties, boolean dot) {
        // The superclass runs first, so any entry it adds is kept, because each call below uses
        // putIfAbsent and never overwrites a key that is already present.
        super.applyOptionalProperties(properties, dot);
        // When dot is false only the superclass properties are applied; when true, twelve name and
        // value pairs are added in turn.
        if (dot) {
            // Each pair is a decoded name and a decoded value; the first pair uses slots 4 and 5,
            // and the name key is XORed with its mask before the call.
            properties.putIfAbsent(
                    decodeString3(property1NameIndex, property1NameKey ^ property1NameKeyMask), decodeString4(property1ValueIndex, property1ValueKey));
            // Second pair, slots 6 and 7; property2ValueIndexMask is -1 rotated, which is still
            // -1, so the AND leaves the value index unchanged.
            properties.putIfAbsent(
                    decodeString5(property2NameIndex, property2NameKey), decodeString6(property2ValueIndex & property2ValueIndexMask, property2ValueKey));
            // Third pair, slots 8 and 9; here the value key is XORed with its mask and the name
            // key is used as it is.
            properties.putIfAbsent(
                    decodeString7(property3NameIndex, property3NameKey), decodeString8(property3ValueIndex, property3ValueKey ^ property3ValueKeyMask));
            // Fourth pair, slots 10 and 11; property4NameIndexMask is Integer.reverse(-1), which
            // is -1, so the AND keeps the name index intact.
            properties.putIfAbsent(
                    decodeString9(property4NameIndex & property4NameIndexMask, property4NameKey), decodeString10(property4ValueIndex, property4ValueKey));
            // Fifth pair, slots 12 and 13; both keys are XORed with their masks before the call.
            properties.putIfAbsent(
                    decodeString11(property5NameIndex, property5NameKey ^ property5NameKeyMask), decodeString12(property5ValueIndex, property5ValueKey ^ property5ValueKeyMask));
            // Sixth pair, slots 14 and 15; only the name key is masked.
            properties.putIfAbsent(
                    decodeString13(property6NameIndex, property6NameKey ^ property6NameKeyMask), decodeString14(property6ValueIndex, property6ValueKey));
            // Seventh pair, slots 16 and 17; both keys are masked.
            properties.putIfAbsent(
                    decodeString15(property7NameIndex, property7NameKey ^ property7NameKeyMask), decodeString16(property7ValueIndex, property7ValueKey ^ property7ValueKeyMask));
            // Eighth pair, slots 18 and 19; the name index is ANDed with a mask of -1 and the
            // value key is masked.
            properties.putIfAbsent(
                    decodeString17(property8NameIndex & property8NameIndexMask, property8NameKey), decodeString18(property8ValueIndex, property8ValueKey ^ property8ValueKeyMask));
            // Ninth pair, slots 20 and 21, built the same way as the eighth.
            properties.putIfAbsent(
                    decodeString19(property9NameIndex & property9NameIndexMask, property9NameKey), decodeString20(property9ValueIndex, property9ValueKey ^ property9ValueKeyMask));
            // Tenth pair, slots 22 and 23, built the same way as the eighth.
            properties.putIfAbsent(
                    decodeString21(property10NameIndex & property10NameIndexMask, property10NameKey), decodeString22(property10ValueIndex, property10ValueKey ^ property10ValueKeyMask));
            // Eleventh pair, slots 24 and 25, built the same way as the eighth.
            properties.putIfAbsent(
                    decodeString23(property11NameIndex & property11NameIndexMask, property11NameKey), decodeString24(property11ValueIndex, property11ValueKey ^ property11ValueKeyMask));
            // Twelfth pair, slots 26 and 27; the name index and key go through unmasked, while the
            // value key is XORed with its mask.
            properties.putIfAbsent(
                    decodeString25(property12NameIndex, property12NameKey), decodeString26(property12ValueIndex, property12ValueKey ^ property12ValueKeyMask));
        }
    }

    /**
     * Same as createWithConsumer with a null consumer, so the pool type is CUSTOM, not DEFAULT as
     * in createWithKey.
     */
    public static SettingsSaver of(BungeePluginWrapper<?> plugin, ServerEntry properties) {
        return createWithConsumer(plugin, properties, null);
    }

    // Found by name from the call-site bootstrap; decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants to get the 64-bit value that becomes
        // the DES key bytes; a different caller key gives a different DES key for the same index.
        long derivedKey = key ^ 0x7CL ^ 0xA85E39CEBE60D237L;
        // Decrypts only when the slot is still empty; later calls with the same index return the
        // cached string and ignore the key, so the first key used for an index decides its cached
        // value.
        if (decryptedStrings3[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Lookup failures such as an unknown algorithm are caught here and turned into an
                // unchecked RuntimeException; failures in init and doFinal are instead thrown as
                // the checked exceptions declared on the method.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66));
            }
            // DESKeySpec reads the first eight bytes of the array, so the whole 64-bit key is
            // packed into exactly eight bytes.
            byte[] keyBytes = new byte[8];
            // Packs the key big-endian: the top eight bits go to byte 0.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Multiplication binds tighter than the shifts, so this is (derivedKey << i*8) >>>
                // 56, which moves byte i to the bottom. For the value 0x0102030405060708 and i
                // equal to 3, the left shift gives 0x0405060708000000 and the unsigned right shift
                // leaves 0x04.
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; a fresh eight-byte IV array is passed each time.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored string is Base64-decoded, decrypted and read back as UTF-8; a wrong key
            // or corrupted input makes doFinal throw, and the slot then stays null so the next
            // call tries again.
            decryptedStrings3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings9[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached value, which is the value just stored when decryption ran on this
        // call.
        return decryptedStrings3[index];
    }
    static {
        // Integer.reverse flips the bit order, for example Integer.reverse(1) is
        // Integer.MIN_VALUE, and -1 reverses to itself.
        driverIndexMask = Integer.reverse(-1);
        // Long.reverse flips the order of all 64 bits; the same pair of reversed constants is
        // reused for many key fields below.
        driverKey = Long.reverse(-8933276914662590759L);
        // Rotation form with ~68 + 1, which is -68; the shift counts act modulo 32, so this
        // rotates right by 68 modulo 32.
        urlPart0Index = (16 >>> 68 | 16 << ~68 + 1) & ~0;
        urlPart0Key = Long.reverse(-5042166836614482215L);
        urlPart0KeyMask = Long.reverse(4467570830351532032L);
        // Same rotation written with a literal negative count; -204 and ~204 + 1 are the same
        // number.
        urlPart1Index = 8192 >>> 204 | 8192 << -204;
        urlPart1Key = Long.reverse(-5042166836614482215L);
        urlPart1KeyMask = Long.reverse(4467570830351532032L);
        urlPart2Index = 805306368 >>> 220 | 805306368 << ~220 + 1;
        urlPart2Key = Long.reverse(-5042166836614482215L);
        urlPart2KeyMask = Long.reverse(4467570830351532032L);
        // Indices here are produced either by Integer.reverse or by a rotation, and the field name
        // tells which decode call each feeds.
        property1NameIndex = Integer.reverse(536870912);
        property1NameKey = Long.reverse(-5042166836614482215L);
        property1NameKeyMask = Long.reverse(4467570830351532032L);
        property1ValueIndex = Integer.reverse(-1610612736);
        property1ValueKey = Long.reverse(-8933276914662590759L);
        property2NameIndex = Integer.reverse(1610612736);
        property2NameKey = Long.reverse(-8933276914662590759L);
        property2ValueIndex = (28672 >>> 204 | 28672 << ~204 + 1) & ~0;
        // Rotating -1 by any amount gives -1 again, so this mask keeps every bit of
        // property2ValueIndex.
        property2ValueIndexMask = (-1 >>> 228 | -1 << ~228 + 1) & ~0;
        property2ValueKey = Long.reverse(-8933276914662590759L);
        property3NameIndex = (65536 >>> 141 | 65536 << -141) & ~0;
        property3NameKey = Long.reverse(-8933276914662590759L);
        property3ValueIndex = Integer.reverse(-1879048192);
        property3ValueKey = Long.reverse(-5042166836614482215L);
        property3ValueKeyMask = Long.reverse(4467570830351532032L);
        property4NameIndex = Integer.reverse(1342177280);
        property4NameIndexMask = Integer.reverse(-1);
        property4NameKey = Long.reverse(-8933276914662590759L);
        property4ValueIndex = Integer.reverse(-805306368);
        property4ValueKey = Long.reverse(-8933276914662590759L);
        property5NameIndex = 25165824 >>> 181 | 25165824 << ~181 + 1;
        property5NameKey = Long.reverse(-5042166836614482215L);
        property5NameKeyMask = Long.reverse(4467570830351532032L);
        property5ValueIndex = Integer.reverse(-1342177280);
        property5ValueKey = Long.reverse(-5042166836614482215L);
        property5ValueKeyMask = Long.reverse(4467570830351532032L);
        property6NameIndex = Integer.reverse(1879048192);
        property6NameKey = Long.reverse(-5042166836614482215L);
        property6NameKeyMask = Long.reverse(4467570830351532032L);
        property6ValueIndex = (1920 >>> 167 | 1920 << ~167 + 1) & ~0;
        property6ValueKey = Long.reverse(-8933276914662590759L);
        property7NameIndex = (65536 >>> 44 | 65536 << ~44 + 1) & ~0;
        property7NameKey = Long.reverse(-5042166836614482215L);
        property7NameKeyMask = Long.reverse(4467570830351532032L);
        property7ValueIndex = 536870914 >>> 125 | 536870914 << ~125 + 1;
        property7ValueKey = Long.reverse(-5042166836614482215L);
        property7ValueKeyMask = Long.reverse(4467570830351532032L);
        // Rotation with a negative count; the shift counts are reduced modulo 32 as in the other
        // rotations.
        property8NameIndex = 1179648 >>> 80 | 1179648 << -80;
        property8NameIndexMask = Integer.reverse(-1);
        property8NameKey = Long.reverse(-8933276914662590759L);
        property8ValueIndex = (159383552 >>> 119 | 159383552 << ~119 + 1) & ~0;
        property8ValueKey = Long.reverse(-5042166836614482215L);
        property8ValueKeyMask = Long.reverse(4467570830351532032L);
        property9NameIndex = Integer.reverse(671088640);
        property9NameIndexMask = Integer.reverse(-1);
        property9NameKey = Long.reverse(-8933276914662590759L);
        property9ValueIndex = Integer.reverse(-1476395008);
        property9ValueKey = Long.reverse(-5042166836614482215L);
        property9ValueKeyMask = Long.reverse(4467570830351532032L);
        property10NameIndex = Integer.reverse(1744830464);
        property10NameIndexMask = Integer.reverse(-1);
        property10NameKey = Long.reverse(-8933276914662590759L);
        property10ValueIndex = 2944 >>> 39 | 2944 << ~39 + 1;
        property10ValueKey = Long.reverse(-5042166836614482215L);
        property10ValueKeyMask = Long.reverse(4467570830351532032L);
        property11NameIndex = Integer.reverse(402653184);
        property11NameIndexMask = Integer.reverse(-1);
        property11NameKey = Long.reverse(-8933276914662590759L);
        property11ValueIndex = Integer.reverse(-1744830464);
        property11ValueKey = Long.reverse(-5042166836614482215L);
        property11ValueKeyMask = Long.reverse(4467570830351532032L);
        property12NameIndex = Integer.reverse(1476395008);
        property12NameKey = Long.reverse(-8933276914662590759L);
        property12ValueIndex = Integer.reverse(-671088640);
        property12ValueKey = Long.reverse(-5042166836614482215L);
        property12ValueKeyMask = Long.reverse(4467570830351532032L);
        // Must be large enough for every index that method a will see, because it indexes
        // decryptedStrings3 directly.
        decryptedStringCount = Integer.reverse(939524096);
        // Must be at least 28, since loadEncryptedStrings writes slots 0 to 27.
        encryptedStringCount = (58720256 >>> 85 | 58720256 << -85) & ~0;
        // A fresh array is all null, which method a reads as "not decrypted yet".
        decryptedStrings3 = new String[decryptedStringCount];
        encryptedStrings9 = new String[encryptedStringCount];
        // Runs last so the arrays and all index and key fields are in place; anything it throws
        // aborts class initialization.
        loadEncryptedStrings();
    }
    /**
     * Has the shape a call-site bootstrap needs: a lookup, a name and a requested type in, and an
     * Object out, matching bootstrapType. It finds a static method of this class by a name built
     * from a byte array and a descriptor from StringDecoder2, adapts it to the requested type and
     * wraps it in a MutableCallSite; the name argument is used only in the failure message.
     */
    private static Object bootstrapStaticCallSite(MethodHandles.Lookup lookup,
                                                  String name,
                                                  MethodType type) {
        try {
            // A MutableCallSite lets its target be replaced later; the decodeStringN methods read
            // getTarget on every call, so they would see such a change.
            return new MutableCallSite(
                    lookup.findStatic(
                            SettingsSaver.class,
                            new String(
                                    new byte[] {97},
                                    StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder2.decodeBravo("", ((byte) 95), 66),
                                    SettingsSaver.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // The message joins two decoded fixed pieces with the requested name and type so the
            // failing link can be identified; the original exception is kept as the cause.
            StringBuilder message =
                    new StringBuilder()
                            .append(DesStringDecoderD.decodeEcho("", ((byte) 95), 69))
                            .append(name)
                            .append(DescriptionTable.decodeAlpha("", ((byte) 95), 65))
                            .append(type.toString());
            // A RuntimeException is not an Error, so when CallSiteLinkage.site runs this method it
            // wraps the exception in BootstrapMethodError.
            throw new RuntimeException(message.toString(), e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so any throwable, checked or not, leaves the method
     * as it is; the declared RuntimeException return lets callers write throw sneakyThrow(e) so
     * the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Decodes the first URL piece through call-site slot 0; every decodeStringN follows this
     * pattern with its own slot.
     */
    private static String decodeString0(int conditionMask, long seed) {
        // The slot number must be unique per method and below the 29 cells in CallSiteLinkage; two
        // methods sharing a slot would share one linked site.
        int slotIndex = 0;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        // An empty cell means no thread has linked this slot yet; once it holds a result, success
        // or failure, linking is never tried again.
        if (linked == null) {
            try {
                // Links by running the bootstrap handle from slot 1 with this class's lookup, an
                // empty name and the (int, long) to String type; site checks that the result is a
                // CallSite of exactly that type.
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                // BootstrapMethodError is a LinkageError, so a bootstrap failure wrapped by site
                // is cached here too, as is a failure already cached in slot 1 and rethrown by
                // bootstrapHandle. Later calls rethrow the same error.
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            // The (String) cast fixes the symbolic return type of invokeExact; without it the call
            // would have type (int, long) to Object, not match the target, and throw
            // WrongMethodTypeException.
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target or a cached linkage error threw without wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method handle once and caches it in slot 1, shared by every
     * decodeStringN method.
     */
    private static MethodHandle bootstrapHandle() {
        int slotIndex = 1;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        // Same cache-once pattern as the decode methods, but the cell stores a MethodHandle rather
        // than a CallSite.
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                MethodHandles.lookup()
                                        .findStatic(
                                                SettingsSaver.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports a missing or inaccessible method as a checked
                // ReflectiveOperationException; failure turns it into the matching LinkageError so
                // it can be cached and rethrown like any other linkage failure.
                linked = CallSiteLinkage.keep(slotIndex, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                // Linkage errors raised while resolving are cached unchanged.
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        // Returns the cached handle, or throws the cached error; callers inside the decode methods
        // catch that error and cache it in their own slot.
        return (MethodHandle) linked.get();
    }

    /**
     * The lookup, String and MethodType parameters with an Object return are the shape any handle
     * from bootstrapHandle must have, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class[] parameters =
                new Class[] {
                        MethodHandles.Lookup.class, String.class, MethodType.class
                };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape every decode call site must have; site compares the linked
     * target against exactly this type.
     */
    private static MethodType stringDecodeType() {
        Class[] parameters =
                new Class[] {
                        Integer.TYPE, Long.TYPE
                };
        return MethodType.methodType(String.class, parameters);
    }

    // Links each string call site once through the bootstrap method and caches the result or the linkage error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);
        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * The linkage failure for this slot; when set, get throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so when two threads link the same slot the first
         * result stored wins and both get it back from the cell. A later success can never replace
         * a failure already stored.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Stored errors are rethrown on every access, so a slot that failed once keeps failing
         * without running the bootstrap again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2], the requested MethodType passed by the decode methods.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors such as an already wrapped BootstrapMethodError pass through unchanged.
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, including the ClassCastException and
                // WrongMethodTypeException above, is wrapped in BootstrapMethodError so callers
                // catching LinkageError can cache it.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned itself,
         * otherwise the error kind follows the exception type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, with no new wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default; the checks below replace it, and
                // since an exception is at most one of these types, at most one replacement
                // applies.
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                // A NoSuchFieldException becomes NoSuchFieldError; the cause set next is the
                // exception's own cause when it has one, otherwise the exception itself, so the
                // original detail stays reachable.
                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the decode methods so the Throwable from
         * invokeExact needs no throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Slot 2; buildJdbcUrl appends this result between the host and the port.
     */
    private static String decodeString1(int conditionMask, long seed) {
        int slotIndex = 2;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 3; buildJdbcUrl appends this result between the port and the database.
     */
    private static String decodeString2(int conditionMask, long seed) {
        int slotIndex = 3;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the name of the first default property.
     */
    private static String decodeString3(int conditionMask, long seed) {
        int slotIndex = 4;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the value of the first default property.
     */
    private static String decodeString4(int conditionMask, long seed) {
        int slotIndex = 5;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6; name of the second default property.
     */
    private static String decodeString5(int conditionMask, long seed) {
        int slotIndex = 6;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7; value of the second default property, called with an index ANDed with a mask of -1.
     */
    private static String decodeString6(int conditionMask, long seed) {
        int slotIndex = 7;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8; name of the third default property.
     */
    private static String decodeString7(int conditionMask, long seed) {
        int slotIndex = 8;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9; value of the third default property, called with an XOR-masked key.
     */
    private static String decodeString8(int conditionMask, long seed) {
        int slotIndex = 9;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10; name of the fourth default property.
     */
    private static String decodeString9(int conditionMask, long seed) {
        int slotIndex = 10;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11; value of the fourth default property.
     */
    private static String decodeString10(int conditionMask, long seed) {
        int slotIndex = 11;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12; name of the fifth default property.
     */
    private static String decodeString11(int conditionMask, long seed) {
        int slotIndex = 12;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13; value of the fifth default property.
     */
    private static String decodeString12(int conditionMask, long seed) {
        int slotIndex = 13;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 14; name of the sixth default property.
     */
    private static String decodeString13(int conditionMask, long seed) {
        int slotIndex = 14;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 15; value of the sixth default property, called with an unmasked key.
     */
    private static String decodeString14(int conditionMask, long seed) {
        int slotIndex = 15;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 16; name of the seventh default property.
     */
    private static String decodeString15(int conditionMask, long seed) {
        int slotIndex = 16;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 17; value of the seventh default property.
     */
    private static String decodeString16(int conditionMask, long seed) {
        int slotIndex = 17;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 18; name of the eighth default property.
     */
    private static String decodeString17(int conditionMask, long seed) {
        int slotIndex = 18;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 19; value of the eighth default property.
     */
    private static String decodeString18(int conditionMask, long seed) {
        int slotIndex = 19;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 20; name of the ninth default property.
     */
    private static String decodeString19(int conditionMask, long seed) {
        int slotIndex = 20;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 21; value of the ninth default property.
     */
    private static String decodeString20(int conditionMask, long seed) {
        int slotIndex = 21;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 22; name of the tenth default property.
     */
    private static String decodeString21(int conditionMask, long seed) {
        int slotIndex = 22;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 23; value of the tenth default property.
     */
    private static String decodeString22(int conditionMask, long seed) {
        int slotIndex = 23;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 24; name of the eleventh default property.
     */
    private static String decodeString23(int conditionMask, long seed) {
        int slotIndex = 24;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 25; value of the eleventh default property.
     */
    private static String decodeString24(int conditionMask, long seed) {
        int slotIndex = 25;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 26; name of the twelfth default property, called with an unmasked index and key.
     */
    private static String decodeString25(int conditionMask, long seed) {
        int slotIndex = 26;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 27; value of the twelfth default property.
     */
    private static String decodeString26(int conditionMask, long seed) {
        int slotIndex = 27;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 28, the last of the 29 cells; getDriverClassName returns this result, so a linkage
     * failure here makes every configure call fail.
     */
    private static String decodeString27(int conditionMask, long seed) {
        int slotIndex = 28;
        CallSiteLinkage linked =
                CallSiteLinkage.cells.get(
                        slotIndex);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                slotIndex,
                                CallSiteLinkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringDecodeType()),
                                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(slotIndex, null, error);
            }
        }

        try {
            return (String)
                    ((CallSite) linked.get())
                            .getTarget()
                            .invokeExact(conditionMask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


}
