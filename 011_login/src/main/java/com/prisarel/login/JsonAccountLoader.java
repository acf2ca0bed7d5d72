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
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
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

public class JsonAccountLoader extends AbstractAccountLoader {

    private static long site0Seed;
    private static int site0Index;
    private static long site0Mask;

    private static long site1Seed;
    private static int site1Index;
    private static long site1Mask;

    private static long site2Seed;
    private static int site2IndexA;
    private static int site2IndexB;

    private static long site3SeedA;
    private static long site3SeedB;
    private static int site3Index;

    private static long site4Seed;
    private static int site4Index;

    private static long site5Seed;
    private static int site5IndexA;
    private static int site5IndexB;

    private static long site6Seed;
    private static int site6IndexA;
    private static int site6IndexB;

    private static long site7SeedA;
    private static long site7SeedB;
    private static int site7Index;

    private static long site8Seed;
    private static int site8Index;

    private static long site9SeedA;
    private static long site9SeedB;
    private static int site9Index;

    private static long site10Seed;
    private static int site10IndexA;
    private static int site10IndexB;

    private static long site11Seed;
    private static int site11Index = 0 >>> 65 | 0 << ~65 + 1;

    private static long site12SeedA;
    private static long site12SeedB;
    private static int site12Index;

    private static long site13SeedA;
    private static long site13SeedB;
    private static int site13Index;

    private static long site14Seed;
    private static int site14IndexA;
    private static int site14IndexB;

    private static long site15SeedA;
    private static long site15SeedB;
    private static int site15Index;

    private static long site16SeedA;
    private static long site16SeedB;
    private static int site16Index;

    private static long site17SeedA;
    private static long site17SeedB;
    private static int site17Index;

    private static long site18Seed;
    private static int site18Index;

    private static long site19SeedA;
    private static long site19SeedB;
    private static int site19Index;

    private static long site20SeedA;
    private static long site20SeedB;
    private static int site20Index;

    private static long site21SeedA;
    private static long site21SeedB;
    private static int site21Index;

    private static long site22Seed;
    private static int site22IndexA;
    private static int site22IndexB;

    private static long site23Seed;
    private static int site23Index;

    private static long keySeed;

    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static String[] encryptedStrings;
    private static int encryptedCount;

    // Indices and keys passed to the string decryption call sites.
    static {
        site0Index = 1 >>> 159 | 1 << -159;
        site0Seed = Long.reverse(-4081630765678610272L);
        site0Mask = Long.reverse(4899916394579099648L);
        site1Index = (98304 >>> 143 | 98304 << ~143 + 1) & ~0;
        site1Seed = Long.reverse(-4081630765678610272L);
        site1Mask = Long.reverse(4899916394579099648L);
        site2IndexA = Integer.reverse(536870912);
        site2IndexB = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
        site2Seed = Long.reverse(-8981547160257709920L);
        site3Index = Integer.reverse(-1610612736);
        site3SeedA = Long.reverse(-4081630765678610272L);
        site3SeedB = Long.reverse(4899916394579099648L);
        site4Index = -1073741824 >>> 189 | -1073741824 << ~189 + 1;
        site4Seed = Long.reverse(-8981547160257709920L);
        site5IndexA = Integer.reverse(-536870912);
        site5IndexB = Integer.reverse(-1);
        site5Seed = Long.reverse(-8981547160257709920L);
        site6IndexA = 536870912 >>> 186 | 536870912 << ~186 + 1;
        site6IndexB = Integer.reverse(-1);
        site6Seed = Long.reverse(-8981547160257709920L);
        site7Index = Integer.reverse(-1879048192);
        site7SeedA = Long.reverse(-4081630765678610272L);
        site7SeedB = Long.reverse(4899916394579099648L);
        site8Index = Integer.reverse(1342177280);
        site8Seed = Long.reverse(-8981547160257709920L);
        site9Index = 11534336 >>> 180 | 11534336 << -180;
        site9SeedA = Long.reverse(-4081630765678610272L);
        site9SeedB = Long.reverse(4899916394579099648L);
        site10IndexA = 25165824 >>> 181 | 25165824 << ~181 + 1;
        site10IndexB = -1 >>> 113 | -1 << ~113 + 1;
        site10Seed = Long.reverse(-8981547160257709920L);
        site11Seed = Long.reverse(-8981547160257709920L);
        site12Index = Integer.reverse(Integer.MIN_VALUE);
        site12SeedA = Long.reverse(-4081630765678610272L);
        site12SeedB = Long.reverse(4899916394579099648L);
        site13Index = Integer.reverse(-1342177280);
        site13SeedA = Long.reverse(-4081630765678610272L);
        site13SeedB = Long.reverse(4899916394579099648L);
        site14IndexA = (3584 >>> 40 | 3584 << -40) & ~0;
        site14IndexB = (-1 >>> 175 | -1 << -175) & ~0;
        site14Seed = Long.reverse(-8981547160257709920L);
        site15Index = Integer.reverse(-268435456);
        site15SeedA = Long.reverse(-4081630765678610272L);
        site15SeedB = Long.reverse(4899916394579099648L);
        site16Index = (1 >>> 28 | 1 << -28) & ~0;
        site16SeedA = Long.reverse(-4081630765678610272L);
        site16SeedB = Long.reverse(4899916394579099648L);
        site17Index = Integer.reverse(-2013265920);
        site17SeedA = Long.reverse(-4081630765678610272L);
        site17SeedB = Long.reverse(4899916394579099648L);
        site18Index = Integer.reverse(1207959552);
        site18Seed = Long.reverse(-8981547160257709920L);
        site19Index = Integer.reverse(-939524096);
        site19SeedA = Long.reverse(-4081630765678610272L);
        site19SeedB = Long.reverse(4899916394579099648L);
        site20Index = 163840 >>> 13 | 163840 << ~13 + 1;
        site20SeedA = Long.reverse(-4081630765678610272L);
        site20SeedB = Long.reverse(4899916394579099648L);
        site21Index = Integer.reverse(-1476395008);
        site21SeedA = Long.reverse(-4081630765678610272L);
        site21SeedB = Long.reverse(4899916394579099648L);
        site22IndexA = 5767168 >>> 242 | 5767168 << ~242 + 1;
        site22IndexB = (-1 >>> 13 | -1 << -13) & ~0;
        site22Seed = Long.reverse(-8981547160257709920L);
        site23Index = Integer.reverse(-402653184);
        site23Seed = Long.reverse(-8981547160257709920L);
        decryptedCount = (196608 >>> 45 | 196608 << -45) & ~0;
        encryptedCount = (48 >>> 97 | 48 << ~97 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    @Override
    protected void execute(AliasIndex aliasIndex) {
        String storageType = aliasIndex.getString(decryptSite0(site0Index, site0Seed ^ site0Mask), decryptSite1(site1Index, site1Seed ^ site1Mask));

        if (decryptSite2(site2IndexA & site2IndexB, site2Seed).equals(storageType)) {
            throw new UnsupportedOperationException(decryptSite3(site3Index, site3SeedA ^ site3SeedB));
        } else if (decryptSite4(site4Index, site4Seed).equals(storageType)) {
            File file = new File(getDataFolder(), decryptSite5(site5IndexA & site5IndexB, site5Seed));
            dataSource = SqlConnectionProvider.create(plugin, file, new Properties());
        } else {
            String username = aliasIndex.getString(decryptSite6(site6IndexA & site6IndexB, site6Seed), decryptSite7(site7Index, site7SeedA ^ site7SeedB));
            String password = aliasIndex.getValue(decryptSite8(site8Index, site8Seed));
            String database = aliasIndex.getValue(decryptSite9(site9Index, site9SeedA ^ site9SeedB));
            String host = aliasIndex.getValue(decryptSite10(site10IndexA & site10IndexB, site10Seed));
            dataSource = HikariDatabaseSource.createBare(plugin, PoolSettings.parse(username, password, database, host, new Properties(),
                    PluginHost.instance.getSettings()));
        }
    }

    public JsonAccountLoader(AuthPlugin context) {
        super(context, CallSiteFactory.DEFAULT, decryptSite11(site11Index, site11Seed), decryptSite12(site12Index, site12SeedA ^ site12SeedB));
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int stringIndex, long encryptionSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = encryptionSeed ^ 0x22L ^ 0x1ea6c92a4a4dfd79L;
        
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 99, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 368686957217503971L;
            long key = keySeed ^ 0x1ea6c92a4a4dfd79L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 29, 68);
                    } break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 29, 69);
                    } break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                    } break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
                    } break;
                    default: {
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void readRow(ResultSet row) {
        try {
            JSONObject jsonData = new JSONObject(row.getString(decryptSite13(site13Index, site13SeedA ^ site13SeedB)));
            tableName = jsonData.getString(decryptSite14(site14IndexA & site14IndexB, site14Seed));
            long loginInMillis = jsonData.getLong(decryptSite15(site15Index, site15SeedA ^ site15SeedB));
            long logoutInMillis = jsonData.has(decryptSite16(site16Index, site16SeedA ^ site16SeedB)) ? 
                    jsonData.getLong(decryptSite17(site17Index, site17SeedA ^ site17SeedB)) : System.currentTimeMillis();
            boolean premium = jsonData.getBoolean(decryptSite18(site18Index, site18Seed));
            String realName = jsonData.has(decryptSite19(site19Index, site19SeedA ^ site19SeedB)) ? 
                    jsonData.getString(decryptSite20(site20Index, site20SeedA ^ site20SeedB)) : null;
            String uuid = jsonData.has(decryptSite21(site21Index, site21SeedA ^ site21SeedB)) ? 
                    jsonData.getString(decryptSite22(site22IndexA & site22IndexB, site22Seed)) : null;
            String cachedName = decryptSite23(site23Index, site23Seed) + uuid;
            
            Consumer<AccountSettings> consumer = account -> account.setSessionTimes(loginInMillis, logoutInMillis);
            if (premium) {
                importPremiumAccount(tableName, cachedName, realName, null, null, consumer);
            } else {
                importAccount(tableName, cachedName, realName, null, consumer);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(JsonAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 90, 65), JsonAccountLoader.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + name + StringDecoder7.D("", (byte) 90, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(JsonAccountLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite23(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily links and caches call sites (or their linkage errors) by cell index.
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle boot, Object... args) {
            Object cs;
            try {
                cs = boot.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }

            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
