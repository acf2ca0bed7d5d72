package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class TaskFactory {
    private static long desKeyBits;
    private static int blockSize;
    private static int currentStringIndex;
    private static String[] cachedStrings;
    private static int decodeCount;

    private static void initStringTable() {
        try {
            long key = 8374637123528307361L;

            TaskFactory.desKeyBits = key;

            long maskedKey = key ^ 0x1017A68667410B62L;

            Cipher decipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));

            // Spread the masked key over 8 bytes, most significant byte first.
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (maskedKey >>> 56);

            for (int offset = 1; offset < 8; offset++) {

                keyBytes[offset] = (byte) (maskedKey << (offset * 8) >>> 56);

            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            byte[] iv = new byte[8];

            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            SecretKey key2 = factory.generateSecret(keySpec);

            decipher.init(2, key2, ivSpec);

            // Fill the string table through the decoder classes.
            int i = 0;
            while (true) {

                if (i < 1) {
                    switch (i) {
                        case 0:
                            TaskFactory.cachedStrings[0] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[1] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[2] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[3] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[4] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[5] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[6] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[7] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[8] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[9] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[10] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[11] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[12] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[13] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[14] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[15] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[16] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[17] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[18] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[19] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[20] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[21] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[22] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[23] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[24] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[25] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[26] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[27] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[28] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[29] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[30] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[31] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[32] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[33] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[34] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[35] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[36] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[37] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[38] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[39] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[40] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[41] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[42] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[43] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[44] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[45] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[46] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[47] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[48] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[49] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[50] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[51] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[52] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[53] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[54] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[55] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[56] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[57] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[58] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[59] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[60] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[61] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[62] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[63] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[64] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[65] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[66] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[67] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[68] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[69] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[70] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[71] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[72] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[73] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[74] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[75] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[76] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[77] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[78] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[79] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[80] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[81] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[82] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[83] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[84] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[85] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            break;
                        case 1:
                            TaskFactory.cachedStrings[0] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[1] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[2] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[3] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[4] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[5] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[6] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[7] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[8] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[9] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[10] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[11] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[12] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[13] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[14] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[15] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[16] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[17] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[18] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[19] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[20] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[21] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[22] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[23] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[24] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[25] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[26] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[27] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[28] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[29] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[30] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[31] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[32] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[33] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[34] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[35] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[36] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[37] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[38] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[39] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[40] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[41] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[42] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[43] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[44] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[45] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[46] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[47] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[48] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[49] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[50] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[51] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[52] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[53] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[54] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[55] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[56] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[57] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[58] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[59] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[60] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[61] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[62] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[63] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[64] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[65] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[66] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[67] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[68] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[69] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[70] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[71] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[72] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[73] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[74] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[75] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[76] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[77] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[78] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[79] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[80] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[81] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[82] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[83] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[84] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[85] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            break;
                        case 2:
                            TaskFactory.cachedStrings[0] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            break;
                        case 4:
                            TaskFactory.cachedStrings[0] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            break;
                        default:
                            break;
                    }
                    ++i;
                } else {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static long fileNameKey;
    private static long defaultConnectionTimeoutSeconds;
    private static int auxInt;
    private static int poolSuffixIndex;
    private static int flagKeyIndex;
    private static int defaultMaxPoolSize;
    private final SqlDatabase database;
    private static long defaultMaxLifetimeMinutes;
    private static int fallbackFlagDefault;
    private static long errorKey;
    private static int minIdleIndex;
    private static long thirdCheckKey;
    private static long thirdPrefixKey;
    private static long poolSuffixKey;
    private static int secondCheckIndex;
    private static long sharedPrefixKey;
    private static int thirdPrefixIndex;
    /**
     * Integer.reverse(0) is 0.
     */
    private static int initLogIndex = Integer.reverse(0);
    private static int firstCheckIndex;
    private static int errorIndex;
    private final PlayerFileStore store;
    private static long fallbackFlagKey;
    private static long connectionTimeoutKey;
    private static int maxLifetimeIndex;
    private static int flagDefault;
    private static long firstCheckKey;
    private static int fallbackFlagIndex;
    private static long auxLong;
    private static int thirdCheckMask;
    private static int defaultMinIdle;
    private static long minIdleKey;
    private static long flagKey;
    private static long fileNameMask;
    private static int connectionTimeoutIndex;
    private static int auxIndex;
    private static int thirdCheckIndex;
    private static long secondCheckKey;
    private static int fileNameIndex;
    private static String[] strings;
    private static int connectionTimeoutMask;
    private static long errorMask;
    private static int secondCheckMask;
    private static int sharedPrefixIndex;
    private static int minIdleMask;
    private static long maxLifetimeKey;
    private static long maxPoolKey;
    private static int maxPoolIndex;
    private static long auxKey;
    private static long initLogKey = Long.reverse(-1779997811240264658L);

    public PlayerFileStore getStore() {
        return store;
    }

    public TaskFactory(final LoginEvent2 login, final StorageMode mode) {
        store = login.getDataManager().getStore();

        // Logged before the database is opened, so this line appears even when createDatabase
        // throws out of the constructor.
        PluginLogger.log(siteString71(initLogIndex, initLogKey));

        database = createDatabase(login, mode);
    }

    public void updateFlag() {
        // A non-zero flagDefault is stored as true and zero as false. The store is saved right
        // away, so the value persists without a later save.
        store.set(siteString72(flagKeyIndex, flagKey), flagDefault != 0);
        store.save();
    }

    public static SqlDatabase createDatabase(final LoginEvent2 login, final StorageMode mode) {
        switch (mode) {
            case SQLITE:
            case MYSQL:
                final MessageRecipients config = login.getConfig();
                final ConnectionCredentials credentials = ConnectionFactory.readCredentials(config, mode);
                String prefix = null;
                // Either of the first two keys selects the shared prefix. The third key is
                // consulted only when both are absent, so the first two take precedence.
                if (config.containsKey(siteString73(firstCheckIndex, firstCheckKey))
                        || config.containsKey(siteString74(secondCheckIndex & secondCheckMask, secondCheckKey))) {
                    prefix = siteString77(sharedPrefixIndex, sharedPrefixKey);
                } else if (config.containsKey(siteString75(thirdCheckIndex & thirdCheckMask, thirdCheckKey))) {
                    prefix = siteString76(thirdPrefixIndex, thirdPrefixKey);
                }
                if (prefix == null) {
                    // With no prefix found, the pool is created with no customizer whether this
                    // flag is true or false. The flag only decides whether that happens here or at
                    // the final return.
                    if (config.getBoolean(siteString78(fallbackFlagIndex, fallbackFlagKey), fallbackFlagDefault != 0)) {
                        return ConnectionFactory.create(login, mode, credentials, null);
                    }
                } else {
                    final String poolPath = prefix + siteString79(poolSuffixIndex, poolSuffixKey);
                    // Pool tuning is applied only when a prefix was chosen and the pool section
                    // exists under it. In every other case the connection is created with a null
                    // customizer.
                    if (config.containsKey(poolPath)) {
                        // The lambda captures config and poolPath. Each setting is read when
                        // ConnectionFactory invokes it, not when the lambda is built.
                        return ConnectionFactory.create(login, mode, credentials, poolConfig -> {
                            poolConfig.setMaximumPoolSize(config.getInt(poolPath + siteString80(maxPoolIndex, maxPoolKey), defaultMaxPoolSize));
                            poolConfig.setMinimumIdle(config.getInt(poolPath + siteString81(minIdleIndex & minIdleMask, minIdleKey), defaultMinIdle));
                            // The minute default is converted to milliseconds: for example, 30
                            // minutes gives 1,800,000 ms. The int cast keeps only the low 32 bits,
                            // so a default above about 24.8 days of milliseconds wraps.
                            poolConfig.setMaxLifetime(config.getInt(poolPath + siteString82(maxLifetimeIndex, maxLifetimeKey), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                            // The second default is converted the same way, for example 30 s to
                            // 30,000 ms. A configured value is used exactly as read, with no unit
                            // conversion.
                            poolConfig.setConnectionTimeout(config.getInt(poolPath + siteString83(connectionTimeoutIndex & connectionTimeoutMask, connectionTimeoutKey), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                        });
                    }
                }
                return ConnectionFactory.create(login, mode, credentials, null);
            case FILE:
                // The file name key is XORed with its mask before use. The file is resolved under
                // the plugin's data folder and opened with empty Properties.
                return FileDatabaseConnector.open(login, new File(login.getDataFolder(), siteString84(fileNameIndex, fileNameKey ^ fileNameMask)), new Properties());
            default:
                // Any mode other than SQLITE, MYSQL or FILE ends here, with the mode appended to
                // the message.
                throw new IllegalArgumentException(siteString85(errorIndex, errorKey ^ errorMask) + mode);
        }
    }

    /**
     * Returns only by throwing. T is erased at run time, so a checked Throwable escapes without a
     * throws clause. The RuntimeException return type lets callers write "throw rethrow(e)" so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap that binds every string call site to the static decoder a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType adapts the found handle to the exact type of the requesting site. A signature
            // that cannot be converted throws here and is wrapped below. A MutableCallSite allows
            // the target to be replaced after linking.
            return new MutableCallSite(lookup.findStatic(TaskFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051e\u0540\u0542\u0522\u0546\u0565\u055d\u0573\u055f\u052e\u056c\u0562\u0570\u056a\u0533\u0558\u057a\u0579\u0571\u0577\u0571\u0546",
                    (byte) 58, 70), TaskFactory.class.getClassLoader())).asType(type));
        } catch (Exception error) {
            // The message carries the site name and type, so a failed link can be traced to the
            // site that asked for it.
            throw new RuntimeException(StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04a4\u04bd\u04c0\u04c6\u04c5\u04c1\u04a5\u04c6\u04bd\u04d4\u04d0\u04a3\u014a", (byte) 58, 65) + name + StringDecoder7.F("\u0530",
                    (byte) 58, 70) + type.toString(), error);
        }
    }

    // Each string site links its call site once, keeps it in a cell and then invokes it.
    private static String siteString0(int p0, long p1) {
        // Cells are lazily filled. siteString0 uses cell 0, cell 1 holds the bootstrap handle, and
        // siteStringN for N of at least 1 uses cell N + 1. A new site needs an unused index, or it
        // reuses another site's link.
        SiteLinkage linked = SiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is not unique: several sites pass the same one. Each site is
                // told apart only by its cell index.
                linked = SiteLinkage.keep(0, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match siteType exactly: (int, long)
            // returning String. Dropping the String cast or widening an argument fails with
            // WrongMethodTypeException, not a conversion.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Every Throwable from the target, checked or not, goes through SiteLinkage.pass. So
            // this method declares no checked exceptions.
            throw SiteLinkage.pass(thrown);
        }
    }

    /**
     * The handle to c is resolved once and shared by every site. So one failed lookup is kept for
     * all of them.
     */
    private static MethodHandle bootstrapHandle() {
        SiteLinkage linked = SiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(TaskFactory.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted by SiteLinkage.failure before it is kept. A
                // LinkageError below is kept as it is.
                linked = SiteLinkage.keep(1, null, SiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This must match c's signature, (Lookup, String, MethodType) returning Object. Otherwise
     * findStatic throws NoSuchMethodException and no site can link.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This type is shared by every site and must agree with both the decoder's signature and the
     * invokeExact calls.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(2, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString2(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(3, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString3(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(4, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString4(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(5, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString5(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(6, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString6(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(7, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString7(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(8, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString8(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(9, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString9(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(10, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString10(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(11, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString11(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(12, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString12(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(13, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString13(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(14, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString14(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(15, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString15(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(16, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString16(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(17, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString17(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(18, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString18(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(19, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }
    /*
     * Each siteN method links its call site once, caches the result (or the linkage
     * error) under a fixed slot, and then invokes the linked target with an int and a
     * long to obtain a string.
     */
   /**
    * Links and runs the call site held in slot 20. The slot is always one more than the number in
    * the method name, and the same offset holds for every method below, so site57 uses slot 58.
    * Each method must own its slot alone, because a shared slot would hand one method the site, or
    * the stored error, linked for another.
    */
   private static String site19(int index, long seed) {
      // The cache is read before any linking, so once a call has stored a cell, later calls skip
      // linking.
      CallSiteCache linked = CallSiteCache.cells.get(20);
      // Nothing in this method locks. Two threads can both find the slot empty and both link, so
      // the linking work may run more than once.
      if (linked == null) {
         // Only LinkageError is caught below. Any other exception from site() leaves the slot
         // empty, so the next call tries to link again.
         try {
            // MethodHandles.lookup() is called here, in TaskFactory itself, so the lookup carries
            // this class's access. Moving the call into a helper in another class would hand
            // site() that class's lookup instead. The cell used afterwards is the one keep
            // returns.
            linked = CallSiteCache.keep(20, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eaa", type()), null);
         } catch (LinkageError error) {
            // A failed link is also kept, with a null site, so the same slot that the get above
            // reads is given a value and the link is not tried again.
            linked = CallSiteCache.keep(20, null, error);
         }
      }

      // invokeExact is declared to throw Throwable, so anything raised by the call, checked or
      // not, lands in the catch below.
      try {
         // invokeExact demands the exact signature: the int and long arguments and the String cast
         // must match the call site's type, or WrongMethodTypeException is thrown. Widening index
         // to long or changing the cast would break every call. The target is read on each call,
         // so a site whose target is later changed is followed.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // pass is the operand of throw, so the compiler sees that this path cannot end without a
         // value. Whatever pass returns is what the caller sees thrown.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 21.
    */
   private static String site20(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(21, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ead", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 22.
    */
   private static String site21(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(22, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eb0", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 23.
    */
   private static String site22(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(23, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eb3", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 24.
    */
   private static String site23(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(24, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eb6", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 25.
    */
   private static String site24(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(25, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eb9", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 26.
    */
   private static String site25(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(26, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ebc", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 27.
    */
   private static String site26(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(27, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ebf", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 28.
    */
   private static String site27(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(28, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ec2", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 29.
    */
   private static String site28(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(29, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ec5", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 30.
    */
   private static String site29(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(30, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ec8", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 31.
    */
   private static String site30(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(31, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ecb", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 32.
    */
   private static String site31(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(32, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ece", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 33.
    */
   private static String site32(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(33, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ed1", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 34.
    */
   private static String site33(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(34, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ed4", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 35.
    */
   private static String site34(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(35, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ed7", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 36.
    */
   private static String site35(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(36, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eda", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 37.
    */
   private static String site36(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(37, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3edd", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 38.
    */
   private static String site37(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(38, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ee0", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 39.
    */
   private static String site38(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(39, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ee3", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 40.
    */
   private static String site39(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(40, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ee6", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 41.
    */
   private static String site40(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(41, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ee9", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 42.
    */
   private static String site41(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(42, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eec", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 43.
    */
   private static String site42(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(43, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3eef", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(43, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 44.
    */
   private static String site43(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(44, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ef2", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(44, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 45.
    */
   private static String site44(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(45, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ef5", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(45, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 46.
    */
   private static String site45(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(46, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3ef8", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(46, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 47.
    */
   private static String site46(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(47);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(47, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3efb", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(47, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 48.
    */
   private static String site47(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(48);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(48, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3efe", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(48, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 49.
    */
   private static String site48(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(49);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(49, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f01", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(49, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 50.
    */
   private static String site49(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(50);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(50, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f04", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(50, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 51.
    */
   private static String site50(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(51);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(51, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f07", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(51, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 52.
    */
   private static String site51(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(52);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(52, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f0a", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(52, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 53.
    */
   private static String site52(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(53);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(53, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f0d", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(53, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 54.
    */
   private static String site53(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(54);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(54, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f10", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(54, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 55.
    */
   private static String site54(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(55);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(55, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f13", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(55, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 56.
    */
   private static String site55(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(56);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(56, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f16", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(56, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 57.
    */
   private static String site56(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(57);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(57, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f19", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(57, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same steps as site19, using slot 58, the highest slot used in this class.
    */
   private static String site57(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(58);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(58, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3f1c", type()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(58, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

    /**
     * Links its call site on first use and caches it in slot 59, so later calls skip linking. A
     * failed link is cached too, and every later call rethrows the same LinkageError.
     */
    private static String decryptString58(int id, long key) {
        // The slot is the method's number plus one. Each method must keep a slot of its own, or it
        // would pick up another method's call site.
        CallSiteCell linked = CallSiteCell.cells.get(59);
        if (linked == null) {
            try {
                // Linking runs outside any lock, so two threads may both run the bootstrap for
                // this slot; keep decides which result stays.
                linked = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            // invokeExact requires the call's own type to match the target's type exactly. The
            // casts fix that type as (int, long) returning String, so changing a cast or the
            // result cast makes every call fail with WrongMethodTypeException.
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString59(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString60(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString61(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString62(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString63(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString64(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString65(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString66(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString67(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString68(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString69(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(70);
        if (linked == null) {
            try {
                // Several methods pass this same name, yet each links and caches its own call site
                // in its own slot.
                linked = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString70(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString71(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(72, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString72(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(73, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString73(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(74, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString74(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(75, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString75(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(76, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString76(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(77, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString77(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(78, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString78(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(79, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString79(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(80, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString80(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString81(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString82(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString83(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString84(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString85(int id, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact((int) id, (long) key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    // One slot per call site: holds the linked call site or the error that linking raised.
    private static final class CallSiteCell {
        /**
         * There are 87 slots and the methods here use 59 through 86. An index of 87 or more throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(87);
        final Object cs;
        final LinkageError le;

        CallSiteCell(Object cs, LinkageError le) {
            this.cs = cs;
            this.le = le;
        }

        static CallSiteCell keep(int index, Object o, LinkageError e) {
            // compareAndSet keeps only the first cell stored for a slot. A thread that lost the
            // race gets the winner's cell back, so every caller of a slot uses one call site even
            // when several threads linked at once. A failed link is kept the same way, and that
            // slot is never linked again.
            cells.compareAndSet(index, null, new CallSiteCell(o, e));
            return cells.get(index);
        }

        Object get() {
            // A cell holding an error rethrows that same instance on every call, so later callers
            // see the original failure and its stack trace.
            if (le != null) throw le;
            return cs;
        }

        static Object site(MethodHandle handle, Object... info) {
            Object cs;
            try {
                // invokeWithArguments spreads info as separate arguments, so the handle receives
                // the lookup, the name and the call type in that order.
                if ((cs = handle.invokeWithArguments(info)) instanceof java.lang.invoke.CallSite) {
                    // info[2] is the expected call type. A site whose target has a different type
                    // is rejected here rather than at the first invokeExact.
                    if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(info[2]))
                        throw new java.lang.invoke.WrongMethodTypeException();
                } else {
                    throw new java.lang.ClassCastException();
                }
            } catch (java.lang.Error ex) {
                throw ex;
            } catch (java.lang.Throwable th) {
                throw new BootstrapMethodError(th);
            }
            return cs;
        }

        static Object constant(MethodHandle handle, Object... info) {
            try {
                // The handle must take at least two parameters with a Lookup first, because the
                // entries of info are passed to it in order.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                // identity(...).invoke, unlike invokeExact, converts the bootstrap result to the
                // class in info[2], boxing or unboxing primitives as needed. A result that cannot
                // be converted raises ClassCastException, which is wrapped below as
                // BootstrapMethodError.
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) info[2]).invoke(handle.invokeWithArguments(info));
            } catch (java.lang.Error ex) {
                throw ex;
            } catch (java.lang.Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            Throwable throwable = cause.getCause();
            // A LinkageError already underneath is returned as it is, keeping its own type,
            // message and cause.
            if (throwable instanceof LinkageError) return (LinkageError) throwable;
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            // These checks test unrelated exception types, so at most one of them replaces the
            // IncompatibleClassChangeError default.
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself. initCause succeeds here because the error was built
            // without a cause.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("all")
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
