/*
 * Reads user records from a SQL source and imports them. bindParameters picks a connection kind
 * from the config and stores the result in the inherited cancelNoResultFlag field; processRow then
 * turns each row into a name, a prefixed password, a salt and a UUID for importUser. The strings
 * used in processRow, bindParameters and the constructor each come from a numbered stringSite
 * method. Each such method links a MutableCallSite once through bootstrap, keeps it in a Linkage
 * cell and invokes it with an int index and a long key. Method a deciphers the encryptedStrings7
 * entry at an index and caches the text in decryptedCache.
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
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Subclass hook pair: bindParameters sets up the connection and processRow handles one row at a
 * time; the static initializer must finish before either can resolve a string.
 */
public class SqlUserRepository extends AbstractSqlDataSource {

    /**
     * The int and long fields below come in pairs: each int is the index argument and each long,
     * sometimes XORed with a second long, is the key argument of one stringSite call. Their values
     * are fixed in the static block.
     */
    private static int sqlTableIndex;
    private static long sqlTableSeedLong;
    private static long seedHighB;
    private static long clockSeed;
    private static long sessionSeedC;
    private static long sessionSeedD;
    private static long lookupSeedB;
    private static long sessionSeedB;
    private static long nonceSeed;
    private static long tokenSeedA;
    private static int thresholdBits;
    private static long sessionSeedA;
    private static long tokenSeedB;
    private static int rowLimitBits;
    private static long rowSeed;
    private static long columnSeedB;
    /**
     * Initialized at its declaration, so it is set before the static block runs and is ready for
     * the constructor's stringSite19 call.
     */
    private static long configSeed = Long.reverse(1278326447350744003L);
    private static long lookupSeed;
    private static long columnSeedC;
    /**
     * Lazily filled text cache, one slot per index; a null slot means that index has not been
     * deciphered yet. It is sized from decryptedCount in the static block and shares indices with
     * encryptedStrings7.
     */
    private static String[] decryptedCache;
    private static int decryptedCount;
    private static long fileSeed;
    private static int hashOffsetBits;
    private static long tagSeedA;
    private static int maxRetryBits;
    private static long tagSeedB;
    private static long desKeySeed;
    private static long ivSeedHigh;
    private static long ivSeedLow;
    private static long tagSeed;
    /**
     * Base64 input entries read by a at the same index as decryptedCache; filled by
     * initEncryptedStrings during class initialization.
     */
    private static String[] encryptedStrings7;
    private static long keySeedB;
    private static long dataSeedA;
    private static long dataSeedB;
    private static long dataSeedC;
    private static long keySeedA;
    private static long lookupSeedA;

    private static int hashMaskBits;
    private static int encryptedCount;
    private static int stateBits;

    private static int columnIndexA;
    private static int keyMaskBits;
    private static int poolSizeBits;
    private static int keyShiftBits;
    private static int indexBitsB;
    private static int defaultMode;
    private static int stateMaskA;
    private static int timeoutMask;
    private static int pageSizeMask;
    private static int indexBitsA;
    private static int flagsMask;

    private static int modeBits;
    private static int flagMaskHigh;
    private static int columnMaskA;
    /**
     * Integer.reverse of zero is zero, so the constructor's first stringSite call passes index 0.
     */
    private static int fileHashBits = Integer.reverse(0);
    private static int allOnesMask;
    private static int columnMaskB;
    private static int saltBits;
    private static int bitmaskZero;
    private static int fileNameMask;
    private static int modeMask;
    private static int cacheFlags;
    private static int retentionBits;
    private static int bufferBits;
    private static int capacityFlags;

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // Column labels for the four values are resolved through separate call sites, so each
        // label is deciphered only on its first use and then served from decryptedCache.
        String name = resultSet.getString(stringSite0(columnIndexA, tokenSeedB));
        String password = resultSet.getString(stringSite1(maxRetryBits, tokenSeedA));
        String salt = resultSet.getString(stringSite2(rowLimitBits & hashMaskBits, rowSeed));
        // The raw UUID text is handed to UuidUtils.parseUuid before import; how a null or
        // malformed column is handled depends on that method.
        UUID uuid = UuidUtils.parseUuid(resultSet.getString(stringSite3(hashOffsetBits, columnSeedB ^ dataSeedB)));

        // The stored password is passed with a resolved prefix in front of it, and no completion
        // callback is passed (null).
        importUser(
                name,
                stringSite4(sqlTableIndex & allOnesMask, nonceSeed) + password,
                salt,
                uuid,
                (Consumer) null
        );
    }

    @Override
    protected void bindParameters(ConfigFile config) {
        // The mode is read with a resolved default and lower-cased with Locale.ENGLISH, so
        // matching is case-insensitive and does not change under locales with special casing
        // rules, such as dotless i.
        String mode = config.getString(stringSite5(cacheFlags, tagSeedA ^ tagSeedB), stringSite6(saltBits, tagSeed)).toLowerCase(Locale.ENGLISH);
        // defaultMode is Integer.reverse(-1), which is still -1 because every bit is set, so a
        // mode matching neither string falls through to the default branch below.
        int modeIndex = defaultMode;
        // The switch on hashCode only narrows the candidates; the equals check in each case
        // confirms the match, because different strings can share a hash code.
        switch (mode.hashCode()) {
            case -894935028:
                if (mode.equals(stringSite7(indexBitsA, dataSeedA ^ sqlTableSeedLong))) {
                    modeIndex = bitmaskZero;
                }
                break;
            case 104382626:
                if (mode.equals(stringSite8(modeBits & modeMask, lookupSeed))) {
                    modeIndex = indexBitsB;
                }
                break;
            default:
                break;
        }
        // The second switch acts on the index picked above. With 0 it opens a file-backed source,
        // with indexBitsB's value it opens a host-based source, and with anything else it throws.
        switch (modeIndex) {
            case 0: {
                // The file is placed inside the data folder under a resolved name; its existence
                // is not checked here.
                File file = new File(getDataFolder(), stringSite9(fileNameMask, fileSeed));
                // The result replaces the inherited cancelNoResultFlag, which holds the connection
                // source that the superclass works with.
                cancelNoResultFlag = SqlConnectionFactory.create(keyLongM, file, new Properties());
                break;
            }

            case 1: {
                // Each config read pairs a resolved key with a resolved default, so a missing key
                // yields that default and not null.
                String label = config.getString(stringSite10(pageSizeMask & stateMaskA, clockSeed), stringSite11(bufferBits, lookupSeedA ^ lookupSeedB));
                String user = config.getString(stringSite12(keyMaskBits, keySeedA), stringSite13(keyShiftBits, dataSeedC ^ seedHighB));
                String password = config.getString(stringSite14(poolSizeBits & columnMaskA, sessionSeedC), stringSite15(flagMaskHigh & columnMaskB, sessionSeedA));
                String host = config.getString(stringSite16(capacityFlags & stateBits, sessionSeedB), stringSite17(retentionBits, keySeedB ^ columnSeedC));
                // An empty Properties object is passed, so only the label, host, user and
                // password, plus the fixed DatabaseType2 value, shape the endpoint.
                Properties properties = new Properties();

                cancelNoResultFlag = HikariConfigFactory.createAlternate(
                        keyLongM,
                        ServerEndpoint.parse(
                                label,
                                host,
                                user,
                                password,
                                properties,
                                DatabaseType2.cancelNoResultFlag.getValue()
                        )
                );
                break;
            }
            // The message ends with the lower-cased mode, so the rejected value is shown as it was
            // compared.
            default: throw new IllegalArgumentException(stringSite18(flagsMask & timeoutMask, sessionSeedD) + mode);
        }
    }

    static {
        // The x >>> n | x << -n form rotates an int right by n; Java takes int shift counts modulo
        // 32, so large or negative n only change the distance through that modulus.
        thresholdBits = 1073741824 >>> 254 | 1073741824 << -254;
        ivSeedLow = Long.reverse(5745897277702276035L);
        ivSeedHigh = Long.reverse(6773413839565225984L);
        cacheFlags = Integer.reverse(1073741824);
        tagSeedA = Long.reverse(5745897277702276035L);
        tagSeedB = Long.reverse(6773413839565225984L);
        // ~n + 1 equals -n in two's complement, so this is the same right rotation written another
        // way.
        saltBits = 24576 >>> 141 | 24576 << ~141 + 1;
        tagSeed = Long.reverse(1278326447350744003L);
        defaultMode = Integer.reverse(-1);
        indexBitsA = Integer.reverse(536870912);
        dataSeedA = Long.reverse(5745897277702276035L);
        sqlTableSeedLong = Long.reverse(6773413839565225984L);
        bitmaskZero = Integer.reverse(0);
        // The trailing & ~0 masks with all ones and leaves the rotated value unchanged.
        modeBits = (2560 >>> 233 | 2560 << ~233 + 1) & ~0;
        modeMask = (-1 >>> 10 | -1 << ~10 + 1) & ~0;
        lookupSeed = Long.reverse(1278326447350744003L);
        indexBitsB = (67108864 >>> 250 | 67108864 << ~250 + 1) & ~0;
        fileNameMask = (6144 >>> 106 | 6144 << -106) & ~0;
        fileSeed = Long.reverse(1278326447350744003L);
        pageSizeMask = (7168 >>> 106 | 7168 << -106) & ~0;
        stateMaskA = Integer.reverse(-1);
        clockSeed = Long.reverse(1278326447350744003L);
        bufferBits = 2097152 >>> 50 | 2097152 << ~50 + 1;
        lookupSeedA = Long.reverse(5745897277702276035L);
        lookupSeedB = Long.reverse(6773413839565225984L);
        keyMaskBits = Integer.reverse(-1879048192);
        keySeedA = Long.reverse(1278326447350744003L);
        keyShiftBits = Integer.reverse(1342177280);
        dataSeedC = Long.reverse(5745897277702276035L);
        seedHighB = Long.reverse(6773413839565225984L);
        poolSizeBits = Integer.reverse(-805306368);
        columnMaskA = (-1 >>> 198 | -1 << -198) & ~0;
        sessionSeedC = Long.reverse(1278326447350744003L);
        flagMaskHigh = Integer.reverse(805306368);
        columnMaskB = (-1 >>> 204 | -1 << -204) & ~0;
        sessionSeedA = Long.reverse(1278326447350744003L);
        capacityFlags = Integer.reverse(-1342177280);
        stateBits = Integer.reverse(-1);
        sessionSeedB = Long.reverse(1278326447350744003L);
        retentionBits = 939524096 >>> 122 | 939524096 << ~122 + 1;
        keySeedB = Long.reverse(5745897277702276035L);
        columnSeedC = Long.reverse(6773413839565225984L);
        flagsMask = Integer.reverse(-268435456);
        timeoutMask = (-1 >>> 77 | -1 << ~77 + 1) & ~0;
        sessionSeedD = Long.reverse(1278326447350744003L);
        columnIndexA = Integer.reverse(134217728);
        tokenSeedB = Long.reverse(1278326447350744003L);
        maxRetryBits = Integer.reverse(-2013265920);
        tokenSeedA = Long.reverse(1278326447350744003L);
        rowLimitBits = Integer.reverse(1207959552);
        hashMaskBits = (-1 >>> 17 | -1 << -17) & ~0;
        rowSeed = Long.reverse(1278326447350744003L);
        hashOffsetBits = 4980736 >>> 18 | 4980736 << ~18 + 1;
        columnSeedB = Long.reverse(5745897277702276035L);
        dataSeedB = Long.reverse(6773413839565225984L);
        sqlTableIndex = Integer.reverse(671088640);
        allOnesMask = Integer.reverse(-1);
        nonceSeed = Long.reverse(1278326447350744003L);
        // Both arrays get the same length from the same reversed constant, which keeps
        // decryptedCache and encryptedStrings7 index-aligned.
        decryptedCount = Integer.reverse(-1476395008);
        encryptedCount = Integer.reverse(-1476395008);
        decryptedCache = new String[decryptedCount];
        encryptedStrings7 = new String[encryptedCount];
        // This runs last, after every index and key field is assigned, so nothing that depends on
        // those fields runs before they hold their values.
        initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings7 during class initialization. Any failure is rethrown unchanged
     * through sneakyThrow, which makes class initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = -4341423236297146894L;
            byte[] keyBytes = new byte[8];
            // The key material is the seed XORed with a mask; the eight bytes below are taken from
            // it most significant byte first.
            long strKey = (desKeySeed ^ 0xaa0f132d369a7f3eL);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            keyBytes[0] = (byte) (strKey >>> 56);
            // Each step shifts the next byte into the top eight bits and reads it with >>> 56. For
            // example, 0x1122334455667788 gives the bytes 11, 22, 33, 44, 55, 66, 77, 88 in that
            // order.
            long tempKey = strKey << 8;
            keyBytes[1] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[2] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[3] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[4] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[5] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[6] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[7] = (byte) (tempKey >>> 56);
            // The IV is eight zero bytes, so the same key and input always give the same output.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // With max fixed at 1, the loop body runs only for i = 0, which assigns entries 0
            // through 20 from StringDecoder7 calls.
            for (int i = 0, max = 1; i < max; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings7[0] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings7[1] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[2] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings7[3] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings7[4] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings7[5] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[6] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[7] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings7[8] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings7[9] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings7[10] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings7[11] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings7[12] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[13] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings7[14] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[15] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings7[16] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[17] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[18] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[19] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[20] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    case 1:
                        encryptedStrings7[0] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[1] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[2] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[3] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[4] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[5] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings7[6] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[7] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[8] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings7[9] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings7[10] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[11] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings7[12] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings7[13] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings7[14] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings7[15] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[16] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[17] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings7[18] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings7[19] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings7[20] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    case 2:
                        encryptedStrings7[0] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    case 4:
                        encryptedStrings7[0] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow rethrows checked exceptions such as those from the crypto API without
            // wrapping them; the throw keyword makes the catch block end abruptly as far as flow
            // checks go.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Bootstrap for every string site: it looks up a static method of this class, adapts it to the
     * requested type mt with asType, and wraps it in a MutableCallSite. Linkage.site later checks
     * that the adapted type equals mt.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlUserRepository.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 28, 68), SqlUserRepository.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            // Lookup or type failures are wrapped in a RuntimeException whose message includes the
            // requested name and type, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 28, 70) + name + StringDecoder7.C("", (byte) 28, 67) + mt.toString(), e);
        }
    }

    // resolved by name from bootstrap
    private static String a(int dIdx, long strKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs undo the masking applied to the key argument. XOR is order-independent, so the
        // value used is key ^ 122 ^ 0xaa0f132d369a7f3eL.
        strKey ^= 122;
        strKey ^= 0xaa0f132d369a7f3eL;

        // A slot is filled once; later calls with the same index return the cached text and ignore
        // the key. Two threads arriving together may both decipher before either writes, but each
        // writes a string produced from the same inputs.
        if (decryptedCache[dIdx] == null) {
            byte[] keyBytes = new byte[8];
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory factory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is reported as a
                // RuntimeException without the original cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 118, 67));
            }
            // The same top-byte extraction as in initEncryptedStrings: keyBytes[0] gets bits
            // 63..56 and keyBytes[7] gets bits 7..0 of the unmasked key.
            keyBytes[0] = (byte) (strKey >>> 56);
            long tempKey = strKey << 8;
            keyBytes[1] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[2] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[3] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[4] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[5] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[6] = (byte) (tempKey >>> 56);
            tempKey <<= 8;
            keyBytes[7] = (byte) (tempKey >>> 56);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded and then deciphered, and the resulting bytes are read as
            // UTF-8. A null entry, bad padding or a wrong key makes this throw, so the slot stays
            // null.
            decryptedCache[dIdx] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings7[dIdx])), java.nio.charset.StandardCharsets.UTF_8);
        }

        return decryptedCache[dIdx];
    }

    public SqlUserRepository(AuthContext authContext, PluginRegistry pluginRegistry) {
        // Both superclass string arguments are resolved before super runs, which is allowed
        // because stringSite19 and stringSite20 are static.
        super(authContext, pluginRegistry, stringSite19(fileHashBits, configSeed), stringSite20(thresholdBits, ivSeedLow ^ ivSeedHigh));
    }

    /**
     * Casting to the type variable T performs no check at run time because of erasure, so any
     * Throwable, checked or not, leaves here unchanged. Callers write throw sneakyThrow(t) so that
     * the call reads as a throw statement.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // each string site links its call site lazily on first use and caches it in its own cell
    private static String stringSite0(int index, long key) {
        // Cell 0 belongs to this site. The other sites use cells 2 through 21, and cell 1 holds
        // the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, an empty name and the (int, long) ->
                // String type. If bootstrapHandle throws a stored LinkageError, it is caught here
                // and kept in this cell as well.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored rather than retried, so every later call to this site
                // rethrows the same LinkageError from Linkage.get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) -> String; the
            // String cast and the int and long arguments give that type, otherwise the call would
            // throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including checked ones, are rethrown as they are rather
            // than wrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and shares it through cell 1 among all string
     * sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlUserRepository.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError subtype
                // before being stored, so later callers see an Error, the way class linkage
                // failures are reported.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) -> Object shape matches the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The exact type every string site invokes, which is also checked against the linked target in
     * Linkage.site.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * One-time link result for a cell: it holds either the linked value or the LinkageError raised
     * while linking, never both, as each keep call passes a null for one of them.
     */
    private static final class Linkage {
        /**
         * The 22 cells are indexed 0 through 21, matching the highest cell used, 21 for
         * stringSite20.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first Linkage stored in a cell win. A thread that loses
            // the race discards its own result and returns the stored one, so all callers share
            // one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the stored linkage error on every access, so a site that failed to link
                // keeps failing in the same way.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the site type in that order;
                // invokeWithArguments spreads them into the bootstrap's three parameters.
                Object resolved = bootstrap.invokeWithArguments(args);
                if (!(resolved instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) resolved).getTarget();
                // args[2] is the requested MethodType; a target of any other type is rejected
                // before it is stored, so invokeExact at the site cannot see a different type.
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return resolved;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Calls a bootstrap whose type takes a Lookup first and at least two parameters, then
         * passes its result through an identity handle for the class in args[2]. That identity
         * call throws if the result is not of that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType extracted = bootstrap.type();
                if (extracted.parameterCount() < 2 || extracted.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already sitting in the cause is returned as it is, without wrapping.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Starts from IncompatibleClassChangeError and switches to IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception is of the matching
            // reflective type.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause chain keeps the deepest known origin: the exception's own cause if it has
            // one, otherwise the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow; callers write throw Linkage.pass(t) so that the
         * call reads as a throw statement.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            @SuppressWarnings("unchecked") T throwable = (T) error;
            throw throwable;
        }
    }
}
