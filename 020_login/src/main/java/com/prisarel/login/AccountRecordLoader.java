package com.prisarel.login;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecordLoader extends AbstractAccountLoader {

    // Table indexes and key parts passed to the string decryption call sites.
    private static int site26Index;
    private static int site13Index;
    private static long site0Key;
    private static long site28KeyMask;
    private static long site9Key;
    private static int site18Index;
    private static long site1KeyMask;
    private static long site27KeyMask;
    private static int site0Index;
    private static long site4Key;
    private static String[] decryptedCache;
    private static long site30Key;
    private static long site14Key;
    private static int site9IndexMask;
    private static int site21Index;
    private static long site22Key;
    private static long site25Key;
    private static int site20Index;
    private static int site4Index;
    private static long site6Key;
    private static int site21Choice;
    private static long site2KeyMask;
    private static long site16KeyMask;
    private static int site24IndexMask;
    private static long keySeed;
    private static int site29Index;
    private static int site32Index;
    private static int noChoice;
    private static long site15KeyMask;
    private static String[] encryptedStrings;
    private static int site16Index;
    private static long site21Key;
    private static int site5Index;
    private static int site10Index;
    private static int site17Index;
    private static long site19Key;
    private static int site2Index;
    private static long site24Key;
    private static long site31Key;
    private static long site29Key;
    private static long site18Key;
    private static int site12Index;
    private static int site12IndexMask;
    private static int site6Index;
    private static long site11Key;
    private static long site29KeyMask;
    private static long site13KeyMask;
    private static int site30Index;
    private static long site26Key;
    private static int site18IndexMask;
    private static int site14IndexMask;
    private static long site8Key;
    private static int site8IndexMask;
    private static long site0KeyMask;
    private static int site15Index;
    private static long site27Key;
    private static int site3Index;
    private static int site1Index;
    private static long site5Key;
    private static int site28Index;
    private static int site22Index;
    private static int site20Choice;
    private static int site19Index;
    private static long site21KeyMask;
    private static long site23Key;
    private static int site23Index;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int site22Choice;
    private static int site25Index;
    private static long site2Key;
    private static long site10KeyMask;
    private static long site16Key;
    private static int site7Index;
    private static long site15Key;
    private static int site27Index;
    private static int site30IndexMask;
    private static long site6KeyMask;
    private static long site20Key;
    private static int site14Index;
    private static int site31Index = (0 >>> 34 | 0 << ~34 + 1) & ~0;
    private static int site8Index;
    private static long site7KeyMask;
    private static long site1Key;
    private static long site32Key;
    private static long site3Key;
    private static long site12Key;
    private static int hashPartCount;
    private static long site10Key;
    private static long site7Key;
    private static int site11Index;
    private static long site4KeyMask;
    private static int site9Index;
    private static long site17Key;
    private static int algorithmPartIndex;
    private static long site28Key;
    private static long site13Key;
    private static int site24Index;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 54, 69), AccountRecordLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 54, 65) + name + StringDecoder7.B("", (byte) 54, 66) + methodType.toString(), ex);
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        accountName = resultSet.getString(decryptSite0(site0Index, site0Key ^ site0KeyMask));
        UUID uuid = UuidUtils.parseUuid(resultSet.getString(decryptSite1(site1Index, site1Key ^ site1KeyMask)));
        String s = resultSet.getString(decryptSite2(site2Index, site2Key ^ site2KeyMask));
        String ecs = resultSet.getString(decryptSite3(site3Index, site3Key));
        String userName = resultSet.getString(decryptSite4(site4Index, site4Key ^ site4KeyMask));
        boolean registered = decryptSite6(site6Index, site6Key ^ site6KeyMask).equals(resultSet.getString(decryptSite5(site5Index, site5Key)));
        if (s != null) {
            String[] password = s.split(decryptSite7(site7Index, site7Key ^ site7KeyMask));
            if (password.length == hashPartCount) {
                String algo = password[algorithmPartIndex].toUpperCase(Locale.ENGLISH);
                String algoName = decryptSite8(site8Index & site8IndexMask, site8Key);
                if (!algoName.equalsIgnoreCase(algo)) {
                    throw new UnsupportedOperationException(decryptSite9(site9Index & site9IndexMask, site9Key) + algo);
                }
            } else {
                String salt = ecs != null ? decryptSite10(site10Index, site10Key ^ site10KeyMask) + ecs : decryptSite11(site11Index, site11Key);
                // the stored hash length selects the prefix
                switch (s.length()) {
                    case 128: {
                        s = decryptSite14(site14Index & site14IndexMask, site14Key) + s + salt;
                        break;
                    }
                    case 64: {
                        s = decryptSite13(site13Index, site13Key ^ site13KeyMask) + s + salt;
                        break;
                    }
                    case 32: {
                        s = decryptSite12(site12Index & site12IndexMask, site12Key) + s + salt;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        Long loginTime = resultSet.getLong(decryptSite15(site15Index, site15Key ^ site15KeyMask));
        Long lastSeen = resultSet.getLong(decryptSite16(site16Index, site16Key ^ site16KeyMask));
        String lastIP = resultSet.getString(decryptSite17(site17Index, site17Key));
        createRecord(accountName, s, userName, uuid, record -> {
            if (lastIP != null) {
                record.getProfile().setName(lastIP);
            }
            if (registered) {
                record.markRegistered();
            }
            record.setLoginTimes(loginTime, lastSeen);
        });
    }

    @Override
    protected void runQuery(ConfigFile configFile) {
        String engine = configFile.get(decryptSite18(site18Index & site18IndexMask, site18Key), decryptSite19(site19Index, site19Key)).toUpperCase(Locale.ENGLISH);
        int choice = noChoice;
        switch (engine.hashCode()) {
            case 2282:
                if (engine.equals(decryptSite20(site20Index, site20Key))) {
                    choice = site20Choice;
                }
                break;
            case 73844866:
                if (engine.equals(decryptSite21(site21Index, site21Key ^ site21KeyMask))) {
                    choice = site21Choice;
                }
                break;
            case 1954237522:
                if (engine.equals(decryptSite22(site22Index, site22Key))) {
                    choice = site22Choice;
                }
                break;
            default:
                break;
        }
        switch (choice) {
            case 0: {
                int port = configFile.getInt(decryptSite23(site23Index, site23Key), ConfigDefaults.defaults.getDefaultPort());
                String host = configFile.getString(decryptSite24(site24Index & site24IndexMask, site24Key));
                String user = configFile.getString(decryptSite25(site25Index, site25Key));
                String password = configFile.getString(decryptSite26(site26Index, site26Key));
                String db = configFile.getString(decryptSite27(site27Index, site27Key ^ site27KeyMask));
                store = SessionStore.createDefault(
                        settings,
                        EndpointConfig.create(host, port, db, user, password, new Properties())
                );
                break;
            }
            case 1: {
                throw new UnsupportedOperationException(decryptSite28(site28Index, site28Key ^ site28KeyMask));
            }
            case 2: {
                throw new UnsupportedOperationException(decryptSite29(site29Index, site29Key ^ site29KeyMask));
            }
            default: {
                throw new IllegalArgumentException(decryptSite30(site30Index & site30IndexMask, site30Key) + engine);
            }
        }
    }

    public AccountRecordLoader(LoginPlugin loginPlugin) {
        super(loginPlugin, ConfigKeys.accountTable, decryptSite31(site31Index, site31Key), decryptSite32(site32Index, site32Key));
    }

    static {
        site31Key = Long.reverse(272223530680346238L);
        site32Index = 2 >>> 1 | 2 << -1;
        site32Key = Long.reverse(272223530680346238L);
        site18Index = Integer.reverse(1073741824);
        site18IndexMask = Integer.reverse(-1);
        site18Key = Long.reverse(272223530680346238L);
        site19Index = (50331648 >>> 56 | 50331648 << -56) & ~0;
        site19Key = Long.reverse(272223530680346238L);
        noChoice = Integer.reverse(-1);
        site21Index = 262144 >>> 208 | 262144 << -208;
        site21Key = Long.reverse(6757406994093860478L);
        site21KeyMask = Long.reverse(6773413839565225984L);
        site21Choice = Integer.reverse(0);
        site20Index = Integer.reverse(-1610612736);
        site20Key = Long.reverse(272223530680346238L);
        site20Choice = 1073741824 >>> 222 | 1073741824 << -222;
        site22Index = Integer.reverse(1610612736);
        site22Key = Long.reverse(272223530680346238L);
        site22Choice = Integer.reverse(1073741824);
        site23Index = Integer.reverse(-536870912);
        site23Key = Long.reverse(272223530680346238L);
        site24Index = Integer.reverse(268435456);
        site24IndexMask = Integer.reverse(-1);
        site24Key = Long.reverse(272223530680346238L);
        site25Index = Integer.reverse(-1879048192);
        site25Key = Long.reverse(272223530680346238L);
        site26Index = (2621440 >>> 210 | 2621440 << ~210 + 1) & ~0;
        site26Key = Long.reverse(272223530680346238L);
        site27Index = Integer.reverse(-805306368);
        site27Key = Long.reverse(6757406994093860478L);
        site27KeyMask = Long.reverse(6773413839565225984L);
        site28Index = (192 >>> 68 | 192 << -68) & ~0;
        site28Key = Long.reverse(6757406994093860478L);
        site28KeyMask = Long.reverse(6773413839565225984L);
        site29Index = Integer.reverse(-1342177280);
        site29Key = Long.reverse(6757406994093860478L);
        site29KeyMask = Long.reverse(6773413839565225984L);
        site30Index = (14680064 >>> 116 | 14680064 << ~116 + 1) & ~0;
        site30IndexMask = -1 >>> 41 | -1 << ~41 + 1;
        site30Key = Long.reverse(272223530680346238L);
        site0Index = 7864320 >>> 51 | 7864320 << ~51 + 1;
        site0Key = Long.reverse(6757406994093860478L);
        site0KeyMask = Long.reverse(6773413839565225984L);
        site1Index = (Integer.MIN_VALUE >>> 251 | Integer.MIN_VALUE << -251) & ~0;
        site1Key = Long.reverse(6757406994093860478L);
        site1KeyMask = Long.reverse(6773413839565225984L);
        site2Index = 1140850688 >>> 154 | 1140850688 << ~154 + 1;
        site2Key = Long.reverse(6757406994093860478L);
        site2KeyMask = Long.reverse(6773413839565225984L);
        site3Index = Integer.reverse(1207959552);
        site3Key = Long.reverse(272223530680346238L);
        site4Index = (2432 >>> 71 | 2432 << ~71 + 1) & ~0;
        site4Key = Long.reverse(6757406994093860478L);
        site4KeyMask = Long.reverse(6773413839565225984L);
        site6Index = (320 >>> 36 | 320 << ~36 + 1) & ~0;
        site6Key = Long.reverse(6757406994093860478L);
        site6KeyMask = Long.reverse(6773413839565225984L);
        site5Index = 88080384 >>> 214 | 88080384 << -214;
        site5Key = Long.reverse(272223530680346238L);
        site7Index = Integer.reverse(1744830464);
        site7Key = Long.reverse(6757406994093860478L);
        site7KeyMask = Long.reverse(6773413839565225984L);
        hashPartCount = Integer.reverse(536870912);
        algorithmPartIndex = (268435456 >>> 188 | 268435456 << -188) & ~0;
        site8Index = Integer.reverse(-402653184);
        site8IndexMask = Integer.reverse(-1);
        site8Key = Long.reverse(272223530680346238L);
        site9Index = Integer.reverse(402653184);
        site9IndexMask = -1 >>> 21 | -1 << ~21 + 1;
        site9Key = Long.reverse(272223530680346238L);
        site10Index = 3200 >>> 7 | 3200 << ~7 + 1;
        site10Key = Long.reverse(6757406994093860478L);
        site10KeyMask = Long.reverse(6773413839565225984L);
        site11Index = Integer.reverse(1476395008);
        site11Key = Long.reverse(272223530680346238L);
        site12Index = Integer.reverse(-671088640);
        site12IndexMask = Integer.reverse(-1);
        site12Key = Long.reverse(272223530680346238L);
        site13Index = Integer.reverse(939524096);
        site13Key = Long.reverse(6757406994093860478L);
        site13KeyMask = Long.reverse(6773413839565225984L);
        site14Index = -805306367 >>> 188 | -805306367 << ~188 + 1;
        site14IndexMask = Integer.reverse(-1);
        site14Key = Long.reverse(272223530680346238L);
        site15Index = Integer.reverse(2013265920);
        site15Key = Long.reverse(6757406994093860478L);
        site15KeyMask = Long.reverse(6773413839565225984L);
        site16Index = Integer.reverse(-134217728);
        site16Key = Long.reverse(6757406994093860478L);
        site16KeyMask = Long.reverse(6773413839565225984L);
        site17Index = Integer.reverse(67108864);
        site17Key = Long.reverse(272223530680346238L);
        decryptedCount = Integer.reverse(-2080374784);
        encryptedCount = Integer.reverse(-2080374784);
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Fills the table of Base64 ciphertexts that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            keySeed = 9108017581268460474L;
            long key = keySeed ^ 0x93fbc23995bc0477L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int numIterations = 1; numIterations < 8; ++numIterations) {
                bytes[numIterations] = (byte) (key << numIterations * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int index = 0; index < length; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 27, 67);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 27, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 27, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 27, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Linked by name from bootstrap(); decrypts and caches table entry i.
    private static String a(int i, long l)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        long key = l ^ 0x7aL ^ 0x93fbc23995bc0477L;
        if (AccountRecordLoader.decryptedCache[i] == null)
        {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try
            {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 54, 66));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int numIterations = 1; numIterations < 8; ++numIterations)
            {
                bytes[numIterations] = (byte) (key << numIterations * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            AccountRecordLoader.decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return AccountRecordLoader.decryptedCache[i];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private static String decryptSite0(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(0);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(0, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(0, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static MethodHandle bootstrapHandle() {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(1);
        if (cs == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                MethodHandle field = lookup.findStatic(AccountRecordLoader.class, "", type);
                cs = AccountRecordLoader.CallSiteLinker.keep(1, field, null);
            } catch (ReflectiveOperationException re) {
                cs = AccountRecordLoader.CallSiteLinker.keep(1, null, AccountRecordLoader.CallSiteLinker.failure(re));
            } catch (LinkageError le) {
                cs = AccountRecordLoader.CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parms = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parms);
    }

    private static MethodType siteType() {
        Class<?>[] parms = {int.class, long.class};
        return MethodType.methodType(String.class, parms);
    }




    private static String decryptSite1(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(2);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(2, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(2, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite2(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(3);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(3, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(3, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite3(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(4);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(4, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(4, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite4(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(5);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(5, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(5, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite5(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(6);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(6, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(6, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite6(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(7);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(7, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(7, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }

    private static String decryptSite7(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(8);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(8, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(8, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite8(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(9);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(9, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(9, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite9(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(10);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(10, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(10, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite10(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(11);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(11, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(11, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite11(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(12);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(12, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(12, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite12(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(13);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(13, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(13, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite13(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(14);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(14, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(14, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite14(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(15);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(15, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(15, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite15(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(16);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(16, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(16, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite16(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(17);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(17, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(17, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite17(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(18);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(18, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(18, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite18(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(19);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(19, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(19, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite19(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(20);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(20, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(20, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite20(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(21);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(21, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(21, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite21(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(22);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(22, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(22, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite22(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(23);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(23, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(23, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite23(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(24);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(24, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(24, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite24(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(25);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(25, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(25, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite25(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(26);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(26, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(26, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite26(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(27);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(27, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(27, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite27(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(28);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(28, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(28, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite28(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(29);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(29, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(29, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite29(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(30);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(30, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(30, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite30(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(31);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(31, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(31, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite31(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(32);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(32, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(32, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }


    private static String decryptSite32(int op, long key) {
        AccountRecordLoader.CallSiteLinker cs = AccountRecordLoader.CallSiteLinker.cells.get(33);
        if (cs == null) {
            try {
                Object s = AccountRecordLoader.CallSiteLinker.site(
                        AccountRecordLoader.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        AccountRecordLoader.siteType()
                );
                cs = AccountRecordLoader.CallSiteLinker.keep(33, s, null);
            } catch (LinkageError ctxErr) {
                cs = AccountRecordLoader.CallSiteLinker.keep(33, null, ctxErr);
            }
        }
        try {
            MethodHandle target = ((CallSite) cs.get()).getTarget();
            return (String) target.invokeExact(op, key);
        } catch (Throwable t) {
            throw AccountRecordLoader.CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<AccountRecordLoader.CallSiteLinker> cells = new AtomicReferenceArray<>(34);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static AccountRecordLoader.CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new AccountRecordLoader.CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bsm.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException re) {
            if (re.getCause() instanceof LinkageError) {
                return (LinkageError) re.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException) {
                err = new IllegalAccessError(re.getMessage());
            }
            if (re instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(re.getMessage());
            }
            if (re instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(re.getMessage());
            }
            err.initCause(re.getCause() == null ? re : re.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
